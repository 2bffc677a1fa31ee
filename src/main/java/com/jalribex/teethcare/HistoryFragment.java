/*
 * Shows the brushing record view for one chosen day, starting on today. Two child fragments share
 * one container. displayData queries DBHelper for that day and shows the realtime fragment, after
 * handing it the date, when records exist, and the no-data fragment otherwise. Tapping the date
 * text opens DatePickerActivity. Its result, or the fragment becoming visible again, refreshes the
 * title and content from selected_date.
 */
package com.jalribex.teethcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalribex.teethcare.history.NoDataFragment;
import com.jalribex.teethcare.history.RealtimeDataFragment;
import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.utils.DBHelper;
import com.jalribex.teethcare.utils.Util;

import java.util.Calendar;
import java.util.List;

public class HistoryFragment extends Fragment implements View.OnClickListener {
	
	private static final int REQ_DATE_PICKER = 1;
    /**
     * Both children stay for the fragment's whole life and are only hidden and shown, never
     * replaced.
     */
    NoDataFragment frag_nodata = new NoDataFragment();
    RealtimeDataFragment frag_realtime = new RealtimeDataFragment();
    
    
    FrameLayout fl_container;
    
    Fragment previous_fragment;

    TextView tv_date;
    
    /**
     * The day being shown. onCreateView sets it to now, it is replaced by a clone of the picker's
     * result, and it is passed back to the picker as the starting date.
     */
    Calendar selected_date;
    
    public HistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	
        View v = inflater.inflate(R.layout.fragment_history, container, false);
        
        selected_date = Calendar.getInstance();
        
        getViews(v);
        
        return v;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only the picker's request code with RESULT_OK is handled, so a cancelled picker leaves
    	// the day as it was.
    	if(requestCode == REQ_DATE_PICKER && resultCode == Activity.RESULT_OK){
    		
    		Calendar date = (Calendar) data.getSerializableExtra("date");
    		selected_date = (Calendar) date.clone();
    		
    		Calendar today = Calendar.getInstance();
    		
    		// Compares year, month and day only, so any time of day on today counts as today and
    		// shows strings16 instead of the formatted date.
    		if(date.get(Calendar.YEAR) == today.get(Calendar.YEAR) && date.get(Calendar.MONTH) == today.get(Calendar.MONTH) && date.get(Calendar.DATE) == today.get(Calendar.DATE)){
    			tv_date.setText(R.string.strings16);
    		}else{
    			tv_date.setText(Util.FormDateTimeString2(date));
    		}
			displayData(date);
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void getViews(View v){
    	
    	// Adds the children only when the child manager holds no fragments yet, so a recreated
    	// view does not add them twice.
    	if(getChildFragmentManager().getFragments().size() == 0){
    		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        	
        	ft.add(R.id.history_fl_container, frag_nodata);
        	ft.hide(frag_nodata);
        	
        	ft.add(R.id.history_fl_container, frag_realtime);
        	ft.hide(frag_realtime);
        	
        	ft.commit();
    	}
    	
    	tv_date = (TextView) v.findViewById(R.id.history_tv_date);
    	tv_date.setOnClickListener(this);
        
        displayData(Calendar.getInstance());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	
    	// Redisplays on becoming visible, so records stored while hidden appear. The title choice
    	// mirrors onActivityResult.
    	if(!hidden){
    		Calendar today = Calendar.getInstance();
    		if(selected_date.get(Calendar.YEAR) == today.get(Calendar.YEAR) && selected_date.get(Calendar.MONTH) == today.get(Calendar.MONTH) && selected_date.get(Calendar.DATE) == today.get(Calendar.DATE)){
    			tv_date.setText(R.string.strings16);
    		}else{
    			tv_date.setText(Util.FormDateTimeString2(selected_date));
    		}
    		displayData(selected_date);
    	}
    }

	/**
	 * Stores the reference without redrawing. The new day appears the next time the fragment
	 * becomes visible.
	 */
	public void setSelected_date(Calendar selected_date) {
		this.selected_date = selected_date;
	}
    
    private void displayData(Calendar cale){
    	// Both children are hidden and then one is shown in a single transaction, so the result
    	// does not depend on which one was visible before.
    	FragmentTransaction ft = getChildFragmentManager().beginTransaction();
    	List<BrushingRecord> records = DBHelper.getDbHelper(getContext()).queryBrushRecordByDay(cale, 1);
    	if (records.size() == 0) {		//无数据
    		previous_fragment = frag_nodata;
    		ft.hide(previous_fragment);
    		ft.hide(frag_realtime);
    		
        	ft.show(frag_nodata);
        	
        	ft.commit();
		}else{						//有数据
			previous_fragment = frag_realtime;
			frag_realtime.setDate(cale);
			ft.hide(frag_nodata);
			ft.hide(frag_realtime);
			ft.show(frag_realtime);
			
			ft.commit();
		}
    	 
    }

	@Override
	public void onClick(View v) {
		if(v == tv_date){
			// Passes the current day so the picker opens on it. REQ_DATE_PICKER routes the answer
			// back to onActivityResult.
			Intent intent = new Intent(getContext(), DatePickerActivity.class);
			intent.putExtra("date", selected_date);
			startActivityForResult(intent, REQ_DATE_PICKER);
			
		}
	}
    
}
