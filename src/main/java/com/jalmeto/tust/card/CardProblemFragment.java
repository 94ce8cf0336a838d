/*
 * Shows a list of card notices for one type code, fetched once when the view is created. The code
 * arrives through the fragment arguments and goes into a paged request URL. The request runs on a
 * background AsyncTask while the swipe layout shows its spinner. The JSON reply is parsed on the
 * main thread into ProblemContent items in listDatas, the same list the ProblemAdapter renders, so
 * the list is refilled in place and the adapter notified. Tapping a row opens CardContentActivity
 * with a detail URL built from that item's ID.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.ProblemAdapter;
import com.jalmeto.tust.datas.ProblemContent;
import com.jalmeto.tust.utils.NetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardProblemFragment extends Fragment{


    public static final String TAG = "CardProblemFragment";

    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.listview)
    ListView mListView;
    @Bind(R.id.rel_view)
    RelativeLayout relView;

    /**
     * Shared with the adapter by reference: the task clears and refills this same instance, so it
     * must not be replaced by a new list or the adapter would keep rendering the old one.
     */
    private List<ProblemContent> listDatas = new ArrayList<>();
    private ProblemAdapter adapter;
    /**
     * Notice type code sent as typeCode in the request; empty until onCreateView reads it from the
     * arguments.
     */
    private String Code = "";

    public CardProblemFragment() {
    }

    /**
     * Puts the code into the arguments Bundle as well as the field because onCreateView reads it
     * back from the arguments, which the framework keeps when it recreates the fragment through
     * the no-argument constructor.
     */
    public CardProblemFragment(String Code) {
        this.Code = Code;
        Bundle args = new Bundle();
        args.putString("Code", Code);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_problem, container, false);

        // Must come first: every setup call below uses the bound views.
        ButterKnife.bind(this, view);
        Code = getArguments().getString("Code");

        setupRefreshColor();
        setupListView();
        clickListView();
        // Runs after setupListView so the adapter exists when the task's result calls
        // notifyDataSetChanged.
        getDatas();

        return view;
    }

    private void setupRefreshColor() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    private void setupDisplayRefresh() {
        // Queued with post so the indicator is switched on from the view's message queue rather
        // than in the middle of onCreateView.
        mSwipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
        );
    }

    private void setupListView() {
        adapter = new ProblemAdapter(getActivity(), listDatas);
        mListView.setAdapter(adapter);
    }

    private void clickListView() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listDatas directly, since the adapter was built over that same
                // list.
                ProblemContent mProblemContent = listDatas.get(position);
                String url = "http://iecard.tust.edu.cn:8070/infopub/notice/detail?id=" + mProblemContent.getID() + "&needHeader=false";
                Intent mIntent = new Intent(getActivity(), CardContentActivity.class);
                mIntent.putExtra("url", url);
                startActivity(mIntent);
            }
        });
    }

    private void getDatas() {
        // Only page 1, with at most 30 items, is ever requested for the current Code.
        String url = "http://iecard.tust.edu.cn:8070/Api/SynNotice/GetContents?pageSize=30&typeCode=" + Code + "&pageIndex=1&schoolCode=tust";
        setupDisplayRefresh();
        new CardFragAsyncTask().execute(url);
    }

    class CardFragAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Runs off the main thread and hands the raw response text to onPostExecute.
         */
        @Override protected String doInBackground(String... params) {
            return NetRequest.postRequest(params[0]);
        }

        @Override protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mSwipeRefreshLayout.setRefreshing(false);
            // Disabling the layout after the first result means pull-to-refresh is never offered;
            // the spinner only marks this one load.
            mSwipeRefreshLayout.setEnabled(false);

            listDatas.clear();

            try {
                JSONObject jsonObject = new JSONObject(s);
                // Both keys are read as strings; a missing key throws JSONException and ends in
                // the catch below.
                String success = jsonObject.getString("success");
                String msg = jsonObject.getString("msg");
                // Outcomes: success true with the load message fills the list; success true with
                // the empty message swaps the list for relView; any other success value shows the
                // server's msg as a toast. Success true with any other msg changes nothing
                // visible.
                if (success.equals("true")) {
                    if (msg.equals("数据获取成功")) {
                        JSONArray obj = jsonObject.getJSONArray("obj");
                        for (int a = 0; a < obj.length(); a++) {
                            // jsonObject is reused for each array element, since the outer object
                            // is not needed once obj has been read.
                            jsonObject = obj.getJSONObject(a);
                            ProblemContent mProblemContent = new ProblemContent();
                            Gson gson = new Gson();
                            // Each element is turned back into text and mapped by Gson onto
                            // ProblemContent by field name; keys without a matching field are
                            // ignored.
                            mProblemContent = gson.fromJson(jsonObject.toString(), ProblemContent.class);
                            listDatas.add(mProblemContent);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (msg.equals("获取数据为空！")) {
                        // Hiding the whole swipe layout, list included, leaves relView as the
                        // visible content.
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        relView.setVisibility(View.VISIBLE);
                    }
                } else {
                    toast("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any parse failure, including a body that is not JSON, gets the same fixed
                // network-error message.
                toast("网络错误，请稍后重试");
            }
        }
    }

    private void toast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

}
