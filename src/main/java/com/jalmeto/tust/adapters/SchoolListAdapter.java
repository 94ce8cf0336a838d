/*
 * Shows college names as plain text rows for a picker. Rows are recycled, but with no holder the
 * text view is found again on every bind. getItem returns the name string itself.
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

import java.util.List;

/**
 * The college names of the picker in SchoolActivity.
 */
public class SchoolListAdapter extends BaseAdapter {
    /**
     * Names in display order, kept by reference.
     */
    private List<String> listDatas;
    private LayoutInflater inflater;

    public SchoolListAdapter(Context context, List<String> listDatas) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled one is rebound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.school_list_item, parent, false);
        }
        // Looked up on each call, since no holder is kept in the tag.
        TextView name = ButterKnife.findById(convertView, R.id.tv_name);
        name.setText(listDatas.get(position));
        return convertView;
    }
}
