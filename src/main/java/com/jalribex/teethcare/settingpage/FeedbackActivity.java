/*
 * Collects user feedback and posts it as a form to the feedback URL. Input is checked on the UI
 * thread in onClick. A valid submission sends an empty message to a handler on a private "network"
 * HandlerThread. That handler reads the fields, makes the synchronous POST, then hands the reply
 * back to the UI thread. A reply with message code 1 opens the success screen for a result. When
 * that screen returns, the form is cleared and this screen closes. A switch also saves the user's
 * log-collection preference to the profile.
 */
package com.jalribex.teethcare.settingpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.jalribex.teethcare.BaseActivity;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.adapter.SpinnerAdapter;
import com.jalribex.teethcare.customviews.ShSwitchView;
import com.jalribex.teethcare.netbeans.OtaHttpReturn;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.AppManager;
import com.jalribex.teethcare.utils.HttpJsonUtils2;
import com.jalribex.teethcare.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, ShSwitchView.OnSwitchStateChangeListener {
    EditText et_name, et_email, et_text;
    Button btn_post;
    ImageView iv_back;
    ShSwitchView switchView;
    Spinner sp;

    /**
     * Stays null until the network thread's looper is ready, and is assigned in onLooperPrepared.
     */
    Handler network_handler;
    HandlerThread network_thread = new HandlerThread("network") {
        @Override
        protected void onLooperPrepared() {
            // A Handler built without a looper argument binds to the current thread's looper. Here
            // that is the network thread, so handleMessage and its blocking POST run off the UI
            // thread.
            network_handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    List<NameValuePair> list = new ArrayList<>();
                    final String[] topics = getResources().getStringArray(R.array.feedback_topics);
                    list.add(new BasicNameValuePair("appName", "Teethcare"));
                    list.add(new BasicNameValuePair("osType", "Android"));
                    list.add(new BasicNameValuePair("name", et_name.getText().toString()));
                    list.add(new BasicNameValuePair("email", et_email.getText().toString()));
                    // The spinner is filled from the same string array, so the selected position
                    // maps straight to the topic text that is sent.
                    list.add(new BasicNameValuePair("topic", topics[sp.getSelectedItemPosition()]));
                    list.add(new BasicNameValuePair("content", et_text.getText().toString()));
                    final OtaHttpReturn mReturn = HttpJsonUtils2.doPostFormEncoded_Sync(HttpJsonUtils2.URL_FEEDBACK, list, OtaHttpReturn.class);
                    // The reply is handed to the UI thread because return_feedback starts an
                    // activity.
                    FeedbackActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            return_feedback(mReturn);
                        }
                    });
                }
            };
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        AppManager.getInstance().addActivity(this);

        getViews();
        // The thread has to be running before the first submission, since sendMessage uses the
        // handler it creates.
        network_thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the network thread together with the activity, and any messages
        // still queued are not handled.
        network_thread.quit();
    }

    private void return_feedback(OtaHttpReturn ohr) {
        // A null reply is ignored silently, and the form stays filled so the user can retry.
        if (ohr == null) return;
        if (ohr.getMsgCode() == 1) {
            Intent intent = new Intent(this, FeedbackSuccessActivity.class);
            startActivityForResult(intent, REQ_SUCCESS);
        }
    }

    private static int REQ_SUCCESS = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches only on the request code, so any way of leaving the success screen clears the
        // form and closes this one.
        if (requestCode == REQ_SUCCESS) {
            et_name.setText("");
            et_email.setText("");
            et_text.setText("");
            sp.setSelection(0);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getViews() {
        btn_post = findViewById(R.id.bt_advice);
        btn_post.setOnClickListener(this);
        switchView = findViewById(R.id.feedback_switchView);
        switchView.setOn(Common.userInfo.getCollectLog());
        switchView.setOnSwitchStateChangeListener(this);
        et_name = findViewById(R.id.et_advice_name);
        et_email = findViewById(R.id.et_advice_email);
        et_text = findViewById(R.id.et_advice_text);
        iv_back = findViewById(R.id.aboutUs_iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().killTopActivity();
            }
        });
        sp = findViewById(R.id.feedback_spinner);
        String[] choices = getResources().getStringArray(R.array.feedback_topics);
        SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), R.layout.sp_item, choices);
        sp.setAdapter(adapter);
                sp.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_post) {

            // Checks run in order, and only the first failing one shows its message: empty text,
            // empty email, empty name, topic at position 3, then an email with no "@".
            if (et_text.length() == 0) {
                ToastUtil.showShortToast(FeedbackActivity.this, R.string.feedback_str1);
            } else if (et_email.length() == 0) {
                ToastUtil.showShortToast(FeedbackActivity.this, R.string.feedback_str2);
            } else if (et_name.length() == 0) {
                ToastUtil.showShortToast(FeedbackActivity.this, R.string.feedback_str13);
            } else if (sp.getSelectedItemPosition() == 3) {
                ToastUtil.showShortToast(FeedbackActivity.this, R.string.feedback_str14);
            } else if (!et_email.getText().toString().contains("@")) {
                ToastUtil.showShortToast(FeedbackActivity.this, R.string.feedback_str3);
            } else {
                // The message carries no data, because the handler reads the current field values
                // when it runs.
                network_handler.sendMessage(network_handler.obtainMessage());
            }
        }
    }

    @Override
    public void onSwitchStateChange(View view, boolean isOn) {
        // Each toggle is saved to local storage at once.
        Common.userInfo.setCollectLog(isOn);
        Common.userInfo.SyncToLocal(getApplicationContext());
    }
}
