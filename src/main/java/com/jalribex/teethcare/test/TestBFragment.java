/*
 * Minimal fragment that inflates fragment_test_b and logs the same lifecycle callbacks as
 * TestAFragment under the tag Test, prefixed with B, so a replace shows A's and B's steps side by
 * side.
 */
package com.jalribex.teethcare.test;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalribex.teethcare.R;

public class TestBFragment extends Fragment {

    /**
     * The view is returned uninflated into the container, with attachToRoot false, and the
     * fragment manager adds it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Test", "B.onCreateView()");
        return inflater.inflate(R.layout.fragment_test_b, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("Test", "B.onAttach()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("Test", "B.onDetach()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Test", "B.onDestroy()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("Test", "B.onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("Test", "B.onStop()");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("Test", "B.onHiddenChanged()");
    }
}
