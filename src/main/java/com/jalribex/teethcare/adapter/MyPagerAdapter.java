/*
 * Pages through a list of BrushingRecord objects, inflating one vp_history page per position and
 * filling it from that record. instantiateItem inflates the layout and builds the ViewHolder,
 * which stores itself as the view's tag. renderData then reads that tag, so the holder must exist
 * before a page is rendered. Type 1 records show only a duration. Other records show tooth areas,
 * a round percentage, a bar of time against the target brushing time in Common.userInfo, and a tip
 * chosen by percent. Pages are never reused, and destroyItem simply removes them.
 */
package com.jalribex.teethcare.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalribex.teethcare.R;
import com.jalribex.teethcare.customviews.RxRoundProgress2;
import com.jalribex.teethcare.customviews.TeethModelRelativeLayoutHistory;
import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.Util;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

    Context mContext;
    List<BrushingRecord> mList;
    private LayoutInflater mLayoutInflater = null;

    public MyPagerAdapter(Context context, List<BrushingRecord> list) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem, so an identity check
        // matches a page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.vp_history, null, false);
        // ViewHolder 构造时会把自己设为 view 的 tag
        new ViewHolder(view);
        renderData(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void renderData(View view, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        BrushingRecord mBrushingRecord = mList.get(position);
        // The total is split as seconds, e.g. 125 gives minutes 2 and seconds 5; each part goes
        // through Util.concateZero before they are joined with a colon.
        int time = mList.get(position).getTotalTime();
        String minutes = Util.concateZero(time / 60);
        String seconds = Util.concateZero(time % 60);
        String strTime = minutes + ":" + seconds;
        if (mList.get(position).getType() == 1) {//非实时
            // Each page is freshly inflated, so the other branch never sets ll_realtime visible
            // and relies on the layout's default visibility.
            holder.ll_realtime.setVisibility(View.GONE);
            holder.tv_nonRealTimeDuration.setText(strTime);
            holder.ll_nonRealtime.setVisibility(View.VISIBLE);
        } else {//实时
            holder.modelRelativeLayout.areaDisplay(mBrushingRecord.getArea1(), mBrushingRecord.getArea2(),
                    mBrushingRecord.getArea3(), mBrushingRecord.getArea4(), mBrushingRecord.getArea5(), mBrushingRecord.getArea6());
            holder.rxRoundProgress.setPercent(mBrushingRecord.getPercent());
            holder.ll_nonRealtime.setVisibility(View.GONE);

            holder.tv_duration.setText(strTime);

            // Float division keeps the fraction, e.g. 90 against a brush time of 120 gives 0.75 ×
            // 100 = 75; a longer record gives more than 100, which the ProgressBar clamps to its
            // max.
            int currentProgress = (int) ((float) mList.get(position).getTotalTime() / (float) Common.userInfo.getBrushTime() * 100);
            holder.myProgress.setMax(100);
            holder.myProgress.setProgress(currentProgress);

            // Percent below 60 uses history_str1, exactly 100 uses history_str2 with "100%"
            // formatted in, and 60 to 99 uses history_str3; every tip string is parsed as HTML.
            if (mList.get(position).getPercent() < 60) {
                Spanned spanned = Html.fromHtml(mContext.getResources().getString(R.string.history_str1));
                holder.tv_tips.setText(spanned);
            } else if (mList.get(position).getPercent() == 100) {
                Spanned spanned = Html.fromHtml(String.format(mContext.getResources().getString(R.string.history_str2), "100%"));
                holder.tv_tips.setText(spanned);
            } else {
                Spanned spanned = Html.fromHtml(mContext.getResources().getString(R.string.history_str3));
                holder.tv_tips.setText(spanned);
            }
        }
    }

    class ViewHolder {
        TextView tv_duration;
        TextView tv_tips;
        ProgressBar myProgress;
        TeethModelRelativeLayoutHistory modelRelativeLayout;

        RxRoundProgress2 rxRoundProgress;

        LinearLayout ll_realtime;

        LinearLayout ll_nonRealtime;
        TextView tv_nonRealTimeDuration;

        /**
         * Looks up every child view a page needs once and sets itself as the view's tag, which
         * renderData casts back.
         */
        public ViewHolder(View convertView) {
            modelRelativeLayout = (TeethModelRelativeLayoutHistory) convertView.findViewById(R.id.vp_history_teethModel);
            tv_duration = (TextView) convertView.findViewById(R.id.frag_realtimeData_history_tv_duration);
            tv_tips = (TextView) convertView.findViewById(R.id.frag_realtimeData_history_tv_tips);

            ll_realtime = (LinearLayout) convertView.findViewById(R.id.vp_history_ll_realtime);

            ll_nonRealtime = (LinearLayout) convertView.findViewById(R.id.vp_history_ll_nonRealtime);
            tv_nonRealTimeDuration = (TextView) convertView.findViewById(R.id.vp_history_tv_nonRealTime);

            rxRoundProgress = (RxRoundProgress2) convertView.findViewById(R.id.vp_history_rxRoundProgress);

            myProgress = (ProgressBar) convertView.findViewById(R.id.frag_realtimeData_history_progressBar);
            convertView.setTag(this);
        }
    }
}
