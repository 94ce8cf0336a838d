/*
 * Shows search results as rows with a title, an intro and a join button, and sends a join request
 * when the button is pressed. The click listener builds the request URL and wraps it, with the
 * row's button and position, in a Datas. It then runs a PanSearchAsyncTask and shows a loading
 * indicator. The background step posts the URL and writes the response body back into the same
 * Datas. On the UI thread, getJsonData hides the indicator and reads relation.is_activated; when
 * it is false, it marks the button as pending and sets the item's click flag, which getView reads
 * on later binds.
 */
package com.jalmeto.tust.pan.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.pan.datas.SearchData;
import com.jalmeto.tust.utils.Loading;
import com.jalmeto.tust.utils.NetRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PanSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<SearchData> listDatas;
    private LayoutInflater inflater;
    private String mUserId;
    private String mToken;
    public static final String TAG = PanSearchAdapter.class.getSimpleName();

    /**
     * The list is kept by reference. The user id and token go into every join request URL this
     * adapter builds.
     */
    public PanSearchAdapter(Context context, List<SearchData> lists, String userId, String token) {
        listDatas = lists;
        inflater = LayoutInflater.from(context);
        mUserId = userId;
        mToken = token;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SearchData data = listDatas.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_pan_search_item, null);
            viewHolder.img = ButterKnife.findById(convertView, R.id.img);
            viewHolder.tvTitle = ButterKnife.findById(convertView, R.id.tv_title);
            viewHolder.tvSubTile = ButterKnife.findById(convertView, R.id.tv_info);
            viewHolder.btnAdd = ButterKnife.findById(convertView, R.id.btn_add);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvTitle.setText("" + data.getName());
        viewHolder.tvSubTile.setText("" + data.getIntro());

        //防止点击时Button发生了复用
        if (data.isClick()) {
            viewHolder.btnAdd.setText("审核中...");
            viewHolder.btnAdd.setBackgroundColor(Color.RED);
        } else {
            viewHolder.btnAdd.setText("申请加入");
            viewHolder.btnAdd.setBackgroundResource(R.drawable.text_selector);
        }
        // A new listener on every bind replaces the old one, so the button always acts for the
        // position and item it now shows.
        ButtonOnClickListener listen = new ButtonOnClickListener(position, data, viewHolder);
        viewHolder.btnAdd.setOnClickListener(listen);
        return convertView;
    }

    /**
     * By now datas.url holds the response body, not the URL. Only is_activated false changes
     * anything: the button turns pending, the item's flag is set and a success toast shows. True
     * leaves the row as it was, with no toast. A body that is not JSON, or that lacks relation or
     * is_activated, goes to the catch and shows the error toast.
     */
    private void getJsonData(Datas datas) {
        Loading.hide();
        try {
            JSONObject object = new JSONObject(datas.url);
            JSONObject relation = object.getJSONObject("relation");
            boolean isActivated = relation.getBoolean("is_activated");
            if (!isActivated) {
                datas.button.setText("审核中...");
                datas.button.setBackgroundColor(Color.RED);
                // The flag is set on the list item by position, so the pending state survives
                // later rebinds of that row.
                listDatas.get(datas.position).setIsClick(true);
                toast("申请成功");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            toast("申请出错");
        }
    }

    private void toast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    private static class ViewHolder {
        ImageView img;
        TextView tvTitle;
        TextView tvSubTile;
        Button btnAdd;
    }

    /**
     * Carries one request from click to result: the button to update, the row position and the
     * URL, which doInBackground replaces with the response body.
     */
    private class Datas {
        Button button;
        int position;
        String url;

        public Datas(Button btn, int position, String url) {
            button = btn;
            this.position = position;
            this.url = url;
        }

        @Override
        public String toString() {
            return "position=" + position;
        }
    }

    private class ButtonOnClickListener implements View.OnClickListener {

        int position;
        SearchData data;
        ViewHolder holder;

        public ButtonOnClickListener(int position, SearchData data, ViewHolder holder) {
            this.position = position;
            this.data = data;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The user id goes in the path. The group id, token and fixed locale zh_CN go in the
            // query.
            String url = "http://pan.tust.edu.cn/v1/users/" + mUserId +
                    "/groups?group_id=" + data.getId()
                    + "&token=" + mToken
                    + "&locale=zh_CN";
            Datas datas = new Datas(holder.btnAdd, position, url);
            new PanSearchAsyncTask().execute(datas);
            // The indicator shown here is hidden at the start of getJsonData, before the response
            // is parsed.
            Loading.show(mContext);
        }
    }

    private class PanSearchAsyncTask extends AsyncTask<Datas, Void, Datas> {
        @Override
        protected Datas doInBackground(Datas... params) {
            // Only the first parameter is used; onClick always passes exactly one Datas.
            Datas datas = params[0];
            // url now carries the response body
            datas.url = NetRequest.postRequest(datas.url);
            return datas;
        }

        @Override
        protected void onPostExecute(Datas datas) {
            super.onPostExecute(datas);
            getJsonData(datas);
        }
    }

    private void debug(String message) {
        Log.e(TAG, message);
    }
}
