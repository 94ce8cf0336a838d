/*
 * Supplies the list of pay tools for the pay dialog, each row showing one tool's label. The only
 * view a row needs is its text view, which is stored directly as the row's tag instead of in a
 * holder. getItem returns the whole tool, so a caller can read the value that goes with the chosen
 * label.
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
import com.jalmeto.tust.datas.PayType;

import java.util.List;

/**
 * Pay tools to choose from in the pay dialog; a row shows the tool's label.
 */
public class PayTypeAdapter extends BaseAdapter {
    /**
     * Tools in the order they are offered; the caller owns the list.
     */
    private List<PayType> listDatas;
    private LayoutInflater inflater;

    public PayTypeAdapter(Context context, List<PayType> listDatas) {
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
        TextView tvName;
        // With a single view per row, the TextView itself is the tag; a recycled row casts the tag
        // back to it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_pay_type_item, null);
            tvName = ButterKnife.findById(convertView, R.id.tv_name);
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        // Only the label K is shown; V stays on the item returned by getItem.
        tvName.setText(listDatas.get(position).getK());
        return convertView;
    }
}
