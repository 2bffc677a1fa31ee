/*
 * Shows one day's brushing records as pages of a ViewPager. onCreateView inflates the layout, and
 * getViews finds the pager, falls back to the current date if none was set, and renders. setDate
 * stores a date and re-renders only once the pager exists, so it can be called before or after the
 * view is created.
 */
package com.jalribex.teethcare.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalribex.teethcare.R;
import com.jalribex.teethcare.adapter.MyPagerAdapter;
import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.utils.DBHelper;

import java.util.Calendar;
import java.util.List;

public class RealtimeDataFragment extends Fragment {
    /**
     * Null until getViews runs; setDate uses this to tell whether the view has been created yet.
     */
    ViewPager vp;
    MyPagerAdapter adapter = null;
    /**
     * The day being shown; it can be set by setDate before the view exists and is then used by the
     * first render.
     */
    Calendar c;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_realtime_data, container, false);
        getViews(root);
        return root;
    }

    /**
     * Before onCreateView this only stores the date, and getViews later renders that date instead
     * of today.
     */
    public void setDate(Calendar c){
        this.c = c;
        if (vp != null) {
            renderData();
        }
    }
    private void getViews(View parent) {
        vp = (ViewPager) parent.findViewById(R.id.frag_realtimeData_vp);

        // A view made before any setDate starts on the current date; else on the date set.
        if (c == null)
            c = Calendar.getInstance();

        renderData();

    }

    private void renderData() {
        // Each render queries the database again, passing the stored date and 1. It then replaces
        // the adapter, so the pager shows a fresh set of pages.
        List<BrushingRecord> recordsList = DBHelper.getDbHelper(getContext()).queryBrushRecordByDay(c,1);
        adapter = new MyPagerAdapter(getContext(),recordsList);
        vp.setAdapter(adapter);

    }



}
