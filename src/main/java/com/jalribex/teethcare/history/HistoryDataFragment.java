/*
 * Fragment that only inflates the history-data layout into its container, without attaching it,
 * and adds no behaviour of its own.
 */
package com.jalribex.teethcare.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalribex.teethcare.R;

public class HistoryDataFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_data, container, false);
    }
}
