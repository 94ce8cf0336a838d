/*
 * Backs a ListView of PanData groups, showing each group's name in one TextView per row. Rows are
 * recycled: a row and its ViewHolder are created only when convertView is null, and the holder is
 * stored as the row's tag so reused rows reach the TextView without searching the view tree.
 */
package com.jalmeto.tust.pan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.pan.datas.PanData;

import java.util.List;

/**
 * Lists the user's groups under the personal space header; a row shows the group's name.
 */
public class PandAdapter extends BaseAdapter {

    private List<PanData> listDatas;
    private LayoutInflater inflater;

    public PandAdapter(Context context, List<PanData> lists) {
        listDatas = lists;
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
        // Ids are list positions, not the groups' own ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_pan_item, null);
            viewHolder.tvName = ButterKnife.findById(convertView, R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        viewHolder.tvName.setText("" + listDatas.get(position).getName());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
    }
}
