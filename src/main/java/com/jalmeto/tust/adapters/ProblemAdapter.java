/*
 * Lists the notices of one type as rows of title and creation time. Each new row is inflated once
 * and its two text views are kept in a tagged holder; recycled rows reuse them. Texts are
 * rewritten on every bind, so rows never keep stale content.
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
import com.jalmeto.tust.datas.ProblemContent;

import java.util.List;

/**
 * Notices of one type: title and date.
 */
public class ProblemAdapter extends BaseAdapter {
    /**
     * The caller's list of notices, not copied.
     */
    private List<ProblemContent> listDatas;
    private LayoutInflater inflater;

    public ProblemAdapter(Context context, List<ProblemContent> listDatas) {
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
        // The row position serves as the id; the notice's ID field is not used here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProblemContent data = listDatas.get(position);
        ViewHolder viewHolder;
        // New rows get inflated and looked up; reused rows bring their holder as the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_card_problem_item, null);
            viewHolder.tvTitle = ButterKnife.findById(convertView, R.id.tv_title);
            viewHolder.tvDate = ButterKnife.findById(convertView, R.id.tv_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvTitle.setText(data.getTitle());
        // The creation time is shown as the raw string from the notice.
        viewHolder.tvDate.setText(data.getCreateTime());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvDate;
    }
}
