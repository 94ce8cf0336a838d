/*
 * Shows mobile payment orders, one row with merchant name, date, amount and a result text. Rows
 * are recycled with a tagged holder of four text views. The result text is derived from the
 * order's status code, and all other fields are shown as received.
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
import com.jalmeto.tust.datas.PayHistoryData;

import java.util.List;

/**
 * Orders of mobile pay: merchant, date, amount and whether it went through.
 */
public class PayHistoryAdapter extends BaseAdapter {
    /**
     * Kept by reference from the caller; the list order is the row order.
     */
    private List<PayHistoryData> listDatas;
    private LayoutInflater inflater;

    public PayHistoryAdapter(Context context, List<PayHistoryData> listDatas) {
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
        PayHistoryData data = listDatas.get(position);
        ViewHolder viewHolder;
        // A row is created only when no recycled view is offered.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_pay_history_item, null);
            viewHolder.tvName = ButterKnife.findById(convertView, R.id.tv_name);
            viewHolder.tvDate = ButterKnife.findById(convertView, R.id.tv_date);
            viewHolder.tvMoney = ButterKnife.findById(convertView, R.id.tv_money);
            viewHolder.tvStatus = ButterKnife.findById(convertView, R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(data.getName());
        viewHolder.tvDate.setText(data.getDate());
        // The amount string is shown unchanged, followed by the currency sign 元.
        viewHolder.tvMoney.setText(data.getAmt() + "元");
        // Only status "0" counts as success and shows 交易成功; any other value, such as "1", an empty
        // string or null, shows 交易失败. Calling equals on the literal avoids a NullPointerException
        // on a null status.
        viewHolder.tvStatus.setText("0".equals(data.getStatus()) ? "交易成功" : "交易失败");
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvDate;
        TextView tvMoney;
        TextView tvStatus;
    }
}
