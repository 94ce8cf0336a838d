/*
 * Backs the downloaded-videos ListView with one row per LocalFileInfo, showing its name and its
 * byte size formatted for reading. Rows are recycled through a ViewHolder kept in each row's tag,
 * so the two TextViews are looked up only when a row is first inflated. The context is kept
 * because the size formatter needs it.
 */
package com.jalmeto.tust.play.adapters;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.play.datas.LocalFileInfo;

import java.util.List;

/**
 * 已下载 list: a row per downloaded video with its name and size.
 */
public class DownloadAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<LocalFileInfo> listDatas;
    private Context mContext;

    public DownloadAdapter(Context context, List<LocalFileInfo> listDatas) {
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
        // Ids are list positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalFileInfo info = listDatas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the layout_ attributes on the row layout's root are not applied.
            convertView = inflater.inflate(R.layout.fragment_download_item, null);
            viewHolder.tvName = ButterKnife.findById(convertView, R.id.tv_name);
            viewHolder.tvSize = ButterKnife.findById(convertView, R.id.tv_size);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The "" prefix shows a null name as the text "null".
        viewHolder.tvName.setText("" + info.getName());
        // formatFileSize turns the byte count into a short size with a unit, such as KB or MB,
        // following the context's locale.
        viewHolder.tvSize.setText(Formatter.formatFileSize(mContext, info.getSize()));
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvSize;
    }
}
