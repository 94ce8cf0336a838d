/*
 * Lists the merchants that can be paid through the campus card and opens the payment screen for
 * the one tapped. When the view is created it asks the card service once for page 1 of ten
 * merchants. A MerchantAsyncTask fetches the reply off the main thread and, on success, replaces
 * listDatas with the parsed entries and refreshes the adapter. Neither scrolling nor a pull
 * gesture starts another request, so the list holds only what that single reply returned.
 */
package com.jalmeto.tust.card;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.MerchantAdapter;
import com.jalmeto.tust.datas.MerchantData;
import com.jalmeto.tust.utils.CardUtils;
import com.jalmeto.tust.utils.NetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMerchantFragment extends Fragment
        implements AdapterView.OnItemClickListener {
    public static final String TAG = "PayMerchant";
    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.listview)
    ListView mListView;
    private MerchantAdapter adapter;
    /**
     * The adapter is built on this same list, so it is refilled in place.
     */
    private List<MerchantData> listDatas = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_merchant, container, false);
        ButterKnife.bind(this, view);
        setupRefreshColor();
        setupListView();
        getListViewDats();
        return view;
    }

    private void setupRefreshColor() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    private void setupDisplayRefresh() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void setupListView() {
        adapter = new MerchantAdapter(getActivity(), listDatas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    private void getListViewDats() {
        // The request is always for page 1 with a page size of 10, and the token is read from
        // CardUtils at call time.
        String url = "http://iecard.tust.edu.cn:8070/Api/Order/GetMerchants?pageSize=10" +
                "&iPlanetDirectoryPro=" + CardUtils.getToken(getActivity())
                + "&schoolcode=tust" +
                "&pageIndex=1"
                + "&schoolCode=tust";
        new MerchantAsyncTask().execute(url);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // pos indexes listDatas directly, the list the adapter shows.
        MerchantData data = listDatas.get(pos);
        Intent intent=new Intent(getActivity(),CardPayActivity.class);
        // The payment screen gets the merchant's ID, logo and name under the keys ID, logo and
        // name.
        intent.putExtra("ID",data.getID());
        intent.putExtra("logo",data.getLogo());
        intent.putExtra("name",data.getName());
        startActivity(intent);
    }

    class MerchantAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return NetRequest.postRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                String success = jsonObject.getString("success");
                // Only a success reply touches the list: it is cleared and rebuilt from obj, so an
                // empty obj empties the list.
                if (success.equals("true")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("obj");
                    listDatas.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        MerchantData data=new MerchantData();
                        Gson gson=new Gson();
                        data=gson.fromJson(jsonObject.toString(),MerchantData.class);
                        listDatas.add(data);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the service's msg is shown and the previous entries stay.
                    String msg=jsonObject.getString("msg");
                    toast(msg);
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON is only logged; the list stays as it was and no
                // message is shown.
                e.printStackTrace();
            }
        }
    }

    private void toast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }
}
