/*
 * Stand-in for com.wx.wheelview.widget.WheelView (wheelview 1.3.x, not served by Maven Central):
 * a plain scrolling list; tapping a row selects it. Only the members the app calls.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView implements AdapterView.OnItemClickListener {
    /** Holo draws lines between the rows; the others draw none. */
    public enum Skin { Common, Holo, None }

    private ArrayWheelAdapter<T> wheelAdapter;
    private int currentPosition;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
        setDivider(skin == Skin.Holo ? new ColorDrawable(Color.parseColor("#5680B8")) : null);
        setDividerHeight(skin == Skin.Holo ? 2 : 0);
    }

    public void setWheelData(List<T> data) {
        wheelAdapter.setData(data);
    }

    @Override
    public void setSelection(int position) {
        currentPosition = position;
        if (wheelAdapter != null) {
            wheelAdapter.setSelected(position);
        }
        super.setSelection(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelection(position);
    }
}
