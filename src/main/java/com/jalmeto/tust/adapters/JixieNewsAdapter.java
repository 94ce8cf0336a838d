/*
 * Feeds a list of news or notice entries to a list view, one row with title and date per entry. A
 * row is inflated once, and its two text views are kept in a holder stored as the view's tag for
 * later reuse. The url of each entry is not shown here; callers get the whole entry back through
 * getItem.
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
import com.jalmeto.tust.datas.JixieNews;

import java.util.List;

/**
 * News and notice rows: title and date.
 */
public class JixieNewsAdapter extends BaseAdapter {
    /**
     * The entries shown, kept by reference from the caller.
     */
    private List<JixieNews> listDatas;
    private LayoutInflater inflater;

    public JixieNewsAdapter(Context context, List<JixieNews> listDatas) {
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
        JixieNews news = listDatas.get(position);
        ViewHolder viewHolder;
        // A fresh row is built only when no recycled one is handed in.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false lets the row take layout params from the
            // list without adding it; the list view attaches rows itself.
            convertView = inflater.inflate(R.layout.jixie_news_item, parent, false);
            viewHolder.title = ButterKnife.findById(convertView, R.id.tv_title);
            viewHolder.date = ButterKnife.findById(convertView, R.id.tv_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind so a reused row never shows a previous entry.
        viewHolder.title.setText(news.getTitle());
        viewHolder.date.setText(news.getDate());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView date;
    }
}
