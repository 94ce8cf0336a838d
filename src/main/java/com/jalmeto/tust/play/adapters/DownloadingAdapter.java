/*
 * Shows the download queue in a ListView. The first record gets a row with name, progress bar,
 * byte counts and speed, and each later record gets a waiting row with only its name. Rows are
 * recycled through a holder kept in each view's tag, with one holder class per row type. The
 * adapter reads the caller's list directly, so the caller changes that list and then calls
 * notifyDataSetChanged to redraw.
 */
package com.jalmeto.tust.play.adapters;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.play.datas.ThreadInfo;

import java.util.List;

public class DownloadingAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ThreadInfo> listDatas;
    private Context mContext;

    public DownloadingAdapter(Context context, List<ThreadInfo> listDatas) {
        this.listDatas = listDatas;
        this.inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position 0 is the download in progress and all others are queued, so a list of three gives
     * types 0, 1, 1.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    /**
     * With two types, the ListView only hands back a recycled view of the same type, so the tag
     * casts in getDownloadingView and getWaitView always find their own holder class.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThreadInfo threadInfo = listDatas.get(position);
        if (getItemViewType(position) == 0) {
            return getDownloadingView(convertView, threadInfo);
        } else {
            return getWaitView(convertView, threadInfo);
        }
    }

    private View getDownloadingView(View convertView, ThreadInfo threadInfo) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the root's layout_* attributes. The view lookups
            // run once here and are kept in the holder.
            convertView = inflater.inflate(R.layout.fragment_downloading_item, null);
            viewHolder.tvName = ButterKnife.findById(convertView, R.id.tv_name);
            viewHolder.progressBar = ButterKnife.findById(convertView, R.id.progress);
            viewHolder.tvProgress = ButterKnife.findById(convertView, R.id.tv_progress);
            viewHolder.tvSpeed = ButterKnife.findById(convertView, R.id.tv_speed);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with an empty string keeps null out of setText, so a null name shows as
        // the text null.
        viewHolder.tvName.setText("" + threadInfo.getName());
        viewHolder.progressBar.setProgress(threadInfo.getProgress());
        // Shown as bytes done over total bytes, each turned into a unit string by formatSize.
        String progress = formatSize(threadInfo.getFinished()) + " / " + formatSize(threadInfo.getEnd());
        viewHolder.tvProgress.setText(progress);
        viewHolder.tvSpeed.setText(formatSize(2 * threadInfo.getSpeed()) + " / S");

        return convertView;
    }

    private View getWaitView(View convertView, ThreadInfo threadInfo) {
        WaitViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new WaitViewHolder();
            convertView = inflater.inflate(R.layout.fragment_downloading_wait, null);
            viewHolder.tvName = ButterKnife.findById(convertView, R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WaitViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText("" + threadInfo.getName());


        return convertView;
    }

    /**
     * Turns a byte count into a short, locale-aware size string with a unit, using the adapter's
     * context.
     */
    private String formatSize(long size) {
        return Formatter.formatFileSize(mContext, size);
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvSpeed;
        TextView tvProgress;
        ProgressBar progressBar;
    }

    private static class WaitViewHolder {
        TextView tvName;
    }
}
