/*
 * Lists the day names from the weekarray2 string array, each with a checkbox, and tracks the
 * checked state in a map from index 0–6 to a boolean. The constructor and setPostion both rebuild
 * that map from a list of checked indices. getCheckItem reads the map back as a list, and each
 * row's checkbox writes its changes into the map as the user taps it.
 */
package com.jalribex.teethcare.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalribex.teethcare.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WeekendAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private String[] weekarray;
    private HashMap<Integer,Boolean> hashMap;
    public WeekendAdapter(Context context,ArrayList<Integer> list){
        inflater = LayoutInflater.from(context);
        weekarray = context.getResources().getStringArray(R.array.weekarray2);

        hashMap = new HashMap<>();
        // Each of the seven indices gets an explicit entry, so the map lookups in getView and
        // getCheckItem find a value for 0–6; list values outside 0–6 are ignored.
        for(int i=0;i<7;i++){
            if(list.contains(i)){
                hashMap.put(i,true);
            }
            else {
                hashMap.put(i,false);
            }
        }
    }
    @Override
    public int getCount() {
        return weekarray.length;
    }

    @Override
    public String getItem(int position) {
        return weekarray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setPostion(ArrayList<Integer> list){
        for(int i=0;i<7;i++){
            if(list.contains(i)){
                hashMap.put(i,true);
            }
            else {
                hashMap.put(i,false);
            }
        }
        this.notifyDataSetChanged();
    }

    public ArrayList<Integer> getCheckItem(){
        ArrayList<Integer> list = new ArrayList<>();
        for(int i=0;i<7;i++){
            // Results come out in ascending order, e.g. checks on 5 and 1 return [1, 5].
            if(hashMap.get(i)){
                list.add(i);
            }
        }
        return list;
    }
    @Override
    public View getView(final int postion, View view, ViewGroup viewGroup) {
        ViewHolder holder ;
        if(view==null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.weekenditem,null);
            holder.checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkBox_week_item);
            holder.tv = (TextView) view.findViewById(R.id.tv_week_item);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder) view.getTag();
        }
        holder.tv.setText(weekarray[postion]);

        // The listener is replaced before setChecked, so restoring the stored state on a recycled
        // row writes back to this row's position, not to the position the view showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                hashMap.put(postion,b);
            }
        });

        holder.checkBox.setChecked(hashMap.get(postion));
        return view;
    }

    class ViewHolder{
        public AppCompatCheckBox checkBox;
        public TextView tv;
    }

}
