/*
 * Fills a list with one row per entry of the shared WordTestApp.sBandPlanItems array, and the row
 * count comes from ConstDefine.getDayCount(). getView draws each row from its BandPlanItem: the
 * title and subtitle, then a lock, arrow and progress image that depend on whether the item has
 * started and on its progress. Rows may be recycled, so every colour and image is set again on
 * each call.
 */
package com.iflytek.elpmobile.wordtest;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirex.xneu.R;

public class BandPlanAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    public BandPlanAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is not the array's length, so the array must hold at least this many items or
        // getItem and getView throw ArrayIndexOutOfBoundsException.
        return ConstDefine.getDayCount();
    }

    @Override
    public Object getItem(int position) {
        return WordTestApp.sBandPlanItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse.
            convertView = mInflater.inflate(R.layout.band_planitem, null);
        }

        BandPlanItem item = WordTestApp.sBandPlanItems[position];

        TextView title = (TextView) convertView.findViewById(R.id.textViewDay);
        title.setText(item.getTitle());
        TextView date = (TextView) convertView.findViewById(R.id.textViewDate);
        date.setText(item.getSubTitle());
        // Reset to black first because a recycled row may still carry the highlight colour set
        // below for a row at progress 0.
        title.setTextColor(Color.BLACK);
        date.setTextColor(Color.BLACK);

        final View imgViewLock = convertView.findViewById(R.id.imageViewLock);
        ImageView imgViewExtend = (ImageView) convertView.findViewById(R.id.imageViewExtend);

        ImageView imgViewProgress = (ImageView) convertView.findViewById(R.id.imageViewProgress);
        TextView txtViewProgress = (TextView) convertView.findViewById(R.id.textViewProgress);
        if (item.getIsStarted()) {
            imgViewLock.setVisibility(View.INVISIBLE);
            imgViewExtend.setImageResource(R.drawable.band_arrow_unlock);
            
            String strPro = "0%";
            int resID = R.drawable.band_progress_00;

            int progress = item.getProgress();
            // Only 0 and 100 have cases; a progress of 50, for example, keeps the defaults "0%"
            // and band_progress_00, and its title stays black.
            switch (progress) {
            case 0:
                resID = R.drawable.band_progress_00;
                strPro = "0%";
                title.setTextColor(0xFF57A2D8);
                date.setTextColor(0xFF57A2D8);
                break;
            case 100:
                resID = R.drawable.band_progress_100;
                strPro = "100%";
                break;
            }

            imgViewProgress.setImageResource(resID);
            txtViewProgress.setText(strPro);
            txtViewProgress.setTextColor(Color.parseColor("#0bb2ff"));
        } else {
            // A row that has not started shows the lock and "0%" whatever progress it stores.
            imgViewLock.setVisibility(View.VISIBLE);
            imgViewExtend.setImageResource(R.drawable.band_arrow_lock);
            imgViewProgress.setImageResource(R.drawable.band_progress_lock);
            txtViewProgress.setText("0%");
            txtViewProgress.setTextColor(Color.parseColor("#c7c7c7"));
        }

        return convertView;
    }

}
