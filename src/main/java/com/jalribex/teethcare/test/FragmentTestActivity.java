/*
 * Test screen that runs one FragmentTransaction per button tap on the same two fragment instances,
 * so the lifecycle logs of TestAFragment and TestBFragment show what each operation does. Every
 * tap builds a fresh transaction and commits it.
 */
package com.jalribex.teethcare.test;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.jalribex.teethcare.BaseActivity;
import com.jalribex.teethcare.R;

public class FragmentTestActivity extends BaseActivity implements View.OnClickListener {

    Button btn_add, btn_attach, btn_detach, btn_hide, btn_remove, btn_replace, btn_show;
    TestAFragment testAFragment;
    TestBFragment testBFragment;

    /**
     * Both fragments are built once here and reused by every transaction, so add, attach, detach,
     * hide, show and remove all act on the same A instance.
     */
    public FragmentTestActivity() {

        testAFragment = new TestAFragment();
        testBFragment = new TestBFragment();
    }

    private void getViews() {
        btn_add = (Button) findViewById(R.id.test_btn_add);
        btn_add.setOnClickListener(this);

        btn_attach = (Button) findViewById(R.id.test_btn_attach);
        btn_attach.setOnClickListener(this);

        btn_detach = (Button) findViewById(R.id.test_btn_detach);
        btn_detach.setOnClickListener(this);

        btn_hide = (Button) findViewById(R.id.test_btn_hide);
        btn_hide.setOnClickListener(this);

        btn_remove = (Button) findViewById(R.id.test_btn_remove);
        btn_remove.setOnClickListener(this);

        btn_replace = (Button) findViewById(R.id.test_btn_replace);
        btn_replace.setOnClickListener(this);

        btn_show = (Button) findViewById(R.id.test_btn_show);
        btn_show.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_test);

        getViews();
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (v == btn_add) {
            ft.add(R.id.test_fl, testAFragment);
        } else if (v == btn_attach) {
            ft.attach(testAFragment);
        } else if (v == btn_detach) {
            ft.detach(testAFragment);
        } else if (v == btn_hide) {
            ft.hide(testAFragment);
        } else if (v == btn_remove) {
            ft.remove(testAFragment);
        } else if (v == btn_replace) {
            // Replace removes the fragments in the test_fl container, A included, and adds B
            // there.
            ft.replace(R.id.test_fl, testBFragment);
        } else if (v == btn_show) {
            ft.show(testAFragment);
        }

        // commit schedules the transaction to run later instead of running it at once.
        ft.commit();
    }
}
