/*
 * Adapts an array of objects for a spinner, inflating a fresh sp_item row for every position and
 * showing each item's toString text; dropdown rows are left to ArrayAdapter.
 */
package com.jalribex.teethcare.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalribex.teethcare.R;

public class SpinnerAdapter extends ArrayAdapter {
    public SpinnerAdapter(Context context, int resource, Object[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = View.inflate(getContext(), R.layout.sp_item, null);
        ((TextView) v.findViewById(R.id.sp_item_tv)).setText(getItem(position).toString());
        return v;
    }
    @Override
    public int getCount() {
        int count = super.getCount();
        // Subtracting 0 leaves every count unchanged, so this returns ArrayAdapter's own count.
        return count > 0 ? count - 0 : count;
    }

}
