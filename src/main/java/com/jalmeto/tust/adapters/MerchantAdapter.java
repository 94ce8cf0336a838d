/*
 * Lists merchants in rows of logo, name and description. Text views and the logo view are found
 * once per new row and kept in a holder as the view tag. Each bind starts an image load with
 * Picasso, built from a fixed server prefix plus the merchant's logo path, and sets the two texts
 * straight away.
 */
package com.jalmeto.tust.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.datas.MerchantData;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Merchants of mobile pay: logo (a path on the card system), name and description.
 */
public class MerchantAdapter extends BaseAdapter {
    /**
     * The caller's list, read on every call.
     */
    private List<MerchantData> listDatas;
    private LayoutInflater inflater;
    /**
     * Kept only to hand to Picasso when loading logos.
     */
    private Context mContext;

    public MerchantAdapter(Context context, List<MerchantData> listDatas) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MerchantData data = listDatas.get(position);
        ViewHolder viewHolder;
        // Inflate and look up views only for a new row; otherwise reuse the tagged holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_pay_merchant_item, null);
            viewHolder.ivLogo = ButterKnife.findById(convertView, R.id.iv_logo);
            viewHolder.tvName = ButterKnife.findById(convertView, R.id.tv_name);
            viewHolder.tvInfo = ButterKnife.findById(convertView, R.id.tv_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The logo field is a path joined to the server prefix, so a logo value beginning with a
        // slash yields a full URL. Picasso loads it asynchronously, and a new request on a reused
        // ImageView replaces the earlier one for that view.
        Picasso.with(mContext).load("http://iecard.tust.edu.cn:8070" + data.getLogo()).into(viewHolder.ivLogo);
        // Texts are set immediately while the logo may still be loading.
        viewHolder.tvName.setText(data.getName());
        viewHolder.tvInfo.setText(data.getInfo());
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvInfo;
    }
}
