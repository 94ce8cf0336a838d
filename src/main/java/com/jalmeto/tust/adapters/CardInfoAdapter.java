/*
 * Adapts a caller-supplied list of card or e-account fields to list rows, one title and value per
 * row. getView inflates a row only when the list offers no recycled view and keeps the two text
 * views in a tagged holder, so later binds skip the id lookups. Each bind overwrites both texts
 * and the value colour.
 */
package com.jalmeto.tust.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.datas.CardInfoList;

import java.util.List;

/**
 * Fields of the card or the e-account: a title and its value, money values in red.
 */
public class CardInfoAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller's later changes to this list show after the
     * list view is told to refresh.
     */
    private List<CardInfoList> listDatas;
    private LayoutInflater inflater;

    public CardInfoAdapter(Context context, List<CardInfoList> listDatas) {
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
        // The id is just the row's position, not a stable key for the field.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardInfoList data = listDatas.get(position);
        ViewHolder viewHolder;
        // A null convertView means no row can be reused; otherwise the tag set below already holds
        // the looked-up views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_card_info_item, null);
            viewHolder.tvTitle = ButterKnife.findById(convertView, R.id.tv_title);
            viewHolder.tvSubtitle = ButterKnife.findById(convertView, R.id.tv_subtitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvTitle.setText(data.getTitle());
        // Concatenating with "" turns whatever type the subtitle has into text.
        viewHolder.tvSubtitle.setText("" + data.getSubtitle());
        // Set on every bind, in both cases, because a reused row keeps its old colour; without the
        // else branch a recycled red row would stay red.
        viewHolder.tvSubtitle.setTextColor(data.getIsRed() ? Color.RED : Color.DKGRAY);
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvSubtitle;
    }
}
