/*
 * Binds home feed posts to list rows, each with a title, a summary and a creation time. The
 * adapter reads from the caller's list on every call, so the count and rows follow that list. Rows
 * are reused through a holder stored in the view tag, and each bind rewrites all three texts.
 */
package com.jalmeto.tust.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.datas.MainData;

import java.util.List;

/**
 * Rows of the home feed: title, summary and the time the post was created.
 */
public class MainAdapter extends BaseAdapter {
    /**
     * Shared with the caller, not copied.
     */
    private List<MainData> listDatas;
    private LayoutInflater inflater;

    public MainAdapter(Context context, List<MainData> listDatas) {
        this.listDatas = listDatas;
        inflater = LayoutInflater.from(context);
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
        // Positions double as ids; they are not tied to a post.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainData data = listDatas.get(position);
        ViewHolder viewHolder;
        // Only a new row needs inflating and view lookups; a recycled row carries its holder as
        // its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated against the parent without attaching, so the row gets list layout params.
            convertView = inflater.inflate(R.layout.fragment_main_item, parent, false);
            viewHolder.tvTitle = ButterKnife.findById(convertView, R.id.tv_title);
            viewHolder.tvSummary = ButterKnife.findById(convertView, R.id.tv_summary);
            viewHolder.tvDate = ButterKnife.findById(convertView, R.id.tv_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvTitle.setText(data.getTitle());
        viewHolder.tvSummary.setText(data.getSummary());
        // The creation time string carried by the post object, shown without formatting.
        viewHolder.tvDate.setText(data.getCreatedAt());
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvSummary;
        TextView tvDate;
    }
}
