/*
 * Turns a list of card records into rows showing the record's name, its time, its amount and the
 * balance after it. Rows are reused through a tagged holder of four text views, so only the first
 * bind of a row pays for the lookups. The displayed name joins the transaction name with the
 * merchant name when one is present.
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
import com.jalmeto.tust.datas.CardSearchInfo;

import java.util.List;

/**
 * Card records: where or what, when, the amount and the card balance after it.
 */
public class CardSearchAdapter extends BaseAdapter {
    /**
     * The caller's list, kept by reference; row order is the list order.
     */
    private List<CardSearchInfo> listDatas;
    private LayoutInflater inflater;

    public CardSearchAdapter(Context context, List<CardSearchInfo> listDatas) {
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
        CardSearchInfo data = listDatas.get(position);
        ViewHolder viewHolder;
        // Inflate and look up the views only when no recycled row is passed in; a reused row
        // brings its holder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_card_search_item, null);
            viewHolder.tvName = ButterKnife.findById(convertView, R.id.tv_name);
            viewHolder.tvDate = ButterKnife.findById(convertView, R.id.tv_date);
            viewHolder.tvMoney = ButterKnife.findById(convertView, R.id.tv_money);
            viewHolder.tvBalance = ButterKnife.findById(convertView, R.id.tv_balance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The merchant name is appended only if it has text after trimming, so a null or blank
        // merchant leaves just the transaction name; for example "A" and " B " give "A B".
        String name = data.getTranName();
        if (data.getMercName() != null && data.getMercName().trim().length() > 0) {
            name += " " + data.getMercName().trim();
        }
        viewHolder.tvName.setText(name);
        viewHolder.tvDate.setText(data.getJnDateTime());
        // Amount and balance are shown as they arrive, followed by the currency sign 元; the
        // balance also gets the label 余额：.
        viewHolder.tvMoney.setText(data.getTranAmt() + "元");
        viewHolder.tvBalance.setText("余额：" + data.getCardBalance() + "元");
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvDate;
        TextView tvMoney;
        TextView tvBalance;
    }
}
