/*
 * Turns a list of GroupData entries into list rows with two layouts. A folder row shows only its
 * name, and a file row shows an icon, title, size and date. getItemViewType sorts each entry by
 * isDir, and getView sends it to the matching builder. Each builder keeps its looked-up child
 * views in a holder stored in the row's tag, so a recycled row is only refilled. The list is kept
 * by reference, so the owner adds entries to that same list and then calls notifyDataSetChanged.
 */
package com.jalmeto.tust.pan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.pan.datas.GroupData;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

    private List<GroupData> listDatas;
    private LayoutInflater inflater;

    public GroupAdapter(Context context, List<GroupData> lists) {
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
        return position;
    }

    /**
     * Folders give 1 and files give 0. ListView uses these values as indexes into its recycle
     * bins, so they must stay below getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        GroupData data = listDatas.get(position);
        if (data.isDir()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType returns, here 0 and 1.
        // With it, ListView only hands a builder a convertView of its own type, so the tag casts
        // below match.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupData data = listDatas.get(position);
        int type = getItemViewType(position);
        if (type == 1) {
            convertView = getDirView(convertView, data);
        } else {
            convertView = getFileView(convertView, data);
        }
        return convertView;
    }

    /**
     * On first use this inflates a folder row and caches its TextView in a DirViewHolder tag. A
     * recycled row skips the lookup and only gets the new name.
     */
    private View getDirView(View convertView, GroupData data) {
        DirViewHolder dirViewHolder;
        if (convertView == null) {
            dirViewHolder = new DirViewHolder();
            convertView = inflater.inflate(R.layout.fragment_group_dir_item, null);
            dirViewHolder.textView = ButterKnife.findById(convertView, R.id.tv_name);
            convertView.setTag(dirViewHolder);
        } else {
            dirViewHolder = (DirViewHolder) convertView.getTag();
        }
        // The "" + concatenation turns a null name into the text "null" instead of throwing.
        dirViewHolder.textView.setText("" + data.getName());
        return convertView;
    }

    private View getFileView(View convertView, GroupData data) {
        FileViewHolder fileViewHolder;
        if (convertView == null) {
            fileViewHolder = new FileViewHolder();
            convertView = inflater.inflate(R.layout.fragment_group_file_item, null);
            fileViewHolder.img = ButterKnife.findById(convertView, R.id.img);
            fileViewHolder.tvTitle = ButterKnife.findById(convertView, R.id.tv_title);
            fileViewHolder.tvSize = ButterKnife.findById(convertView, R.id.tv_size);
            fileViewHolder.tvDate = ButterKnife.findById(convertView, R.id.tv_date);
            convertView.setTag(fileViewHolder);
        } else {
            fileViewHolder = (FileViewHolder) convertView.getTag();
        }
        // getIcon must not be null here, or equals throws. Icon "video" picks the video drawable,
        // and any other value picks the generic file drawable.
        if (data.getIcon().equals("video")) {
            fileViewHolder.img.setImageResource(R.drawable.video_icon);
        } else {
            fileViewHolder.img.setImageResource(R.drawable.file);
        }
        fileViewHolder.tvTitle.setText("" + data.getName());
        fileViewHolder.tvSize.setText("" + data.getSize());
        fileViewHolder.tvDate.setText("" + data.getModiyDate());
        return convertView;
    }

    private static class DirViewHolder {
        TextView textView;
    }

    private static class FileViewHolder {
        ImageView img;
        TextView tvTitle;
        TextView tvSize;
        TextView tvDate;
    }
}
