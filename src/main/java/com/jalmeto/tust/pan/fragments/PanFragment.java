/*
 * Shows the user's group list under a personal-space header row and hands item clicks to a
 * listener that opens a folder. onCreateView binds the views and reads url, token and userId from
 * the arguments. init then sets up the spinner, header and adapter and starts GroupAsycnTask on
 * the url. The response is fetched with a GET. On the UI thread the spinner stops and
 * getMainJsonData splits the entries by relation.is_activated. The listener must be set before any
 * click, because onItemClick calls it directly.
 */
package com.jalmeto.tust.pan.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.pan.adapters.PandAdapter;
import com.jalmeto.tust.pan.datas.PanData;
import com.jalmeto.tust.utils.NetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * This list backs the adapter. Because of the header, list row i + 1 shows entry i.
     */
    private List<PanData> listDatas = new ArrayList<>();
    /**
     * Gets the entries whose is_activated is "false". The adapter is never given this list.
     */
    private List<PanData> listApplyDatas = new ArrayList<>();
    private View mHeaderView;
    private String mToken;
    private String mUserId;
    private String mUrl;
    private JumpGroupFragmentListener mListener;
    PandAdapter mAdapter;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.listview)
    ListView mListView;
    public static final String TAG = PanFragment.class.getSimpleName();

    /**
     * Needed for recreation by the framework. Arguments must be present before onCreateView, which
     * reads them without a null check.
     */
    public PanFragment() {
    }

    // kept in the arguments, so the fragment the framework recreates gets them too
    public PanFragment(String url, String token, String userId) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("token", token);
        args.putString("userId", userId);
        setArguments(args);
    }

    public void setListener(JumpGroupFragmentListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pan, container, false);
        ButterKnife.bind(this, view);
        mUrl = getArguments().getString("url");
        mToken = getArguments().getString("token");
        mUserId = getArguments().getString("userId");
        init();
        return view;
    }

    /**
     * initListHeader runs before initDatas sets the adapter. ListView before API 19 only accepts
     * headers added before setAdapter.
     */
    private void init() {
        setupRefreshColor();
        setupDisplayRefresh();
        initListHeader();
        initDatas();
        new GroupAsycnTask().execute(mUrl);
    }

    private void initListHeader() {
        mHeaderView = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_pan_header, null);
        mListView.addHeaderView(mHeaderView);
    }

    private void setupRefreshColor() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    /**
     * Posting delays setRefreshing until the layout has run. Calling it directly before the first
     * layout may not show the spinner.
     */
    private void setupDisplayRefresh() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void initDatas() {
        mAdapter = new PandAdapter(getActivity(), listDatas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Entries are appended to the existing lists without clearing them. is_activated is read with
     * getString, so a JSON boolean false arrives as the text "false".
     */
    private void getMainJsonData(String text) {
        try {
            JSONObject object = new JSONObject(text);
            JSONArray array = object.getJSONArray("entries");
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                PanData data = new PanData();
                data.setId(entry.getString("id"));
                data.setRootId(entry.getString("root_id"));
                data.setName(entry.getString("name"));
                JSONObject relation = entry.getJSONObject("relation");
                data.setIsActivated(relation.getString("is_activated"));
                // Example: is_activated false puts the entry in listApplyDatas, which is not
                // shown. true, or any other value, puts it in the displayed listDatas.
                if (data.getIsActivated().equals("false")) {
                    listApplyDatas.add(data);
                } else {
                    listDatas.add(data);
                }
            }
            // This runs from onPostExecute, so the adapter is notified on the UI thread.
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // isAdded guards the toast, because getActivity gives no context once the fragment is
            // detached.
            if (isAdded()) {
                toast("网络错误，请稍后重试");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header (personal space)
        if (position == 0) {
            // tempUrl, the root listing for the user's own id without a token, is passed as the
            // path prefix. The full url adds the token and locale. %2F is the encoded "/".
            String tempUrl = "http://pan.tust.edu.cn/v1/fileops/list_folder?root_id=" + mUserId +
                    "&path=%2F";
            String url = tempUrl + "&token=" + mToken + "&locale=zh_CN";
            mListener.onJumpGroupFragment(url, tempUrl, mToken,"个人空间");
        } else {
            // The header takes position 0, so position 3 opens listDatas.get(2).
            PanData data = listDatas.get(position - 1);
            String tempUrl = "http://pan.tust.edu.cn/v1/fileops/list_folder?root_id=" + data.getRootId() +
                    "&path=%2F";
            String url = tempUrl + "&token=" + mToken + "&locale=zh_CN";
            mListener.onJumpGroupFragment(url, tempUrl, mToken,data.getName());
        }
    }

    /**
     * Implemented by the host to open a folder listing. It receives the full url, the token-free
     * prefix, the token and a title.
     */
    public interface JumpGroupFragmentListener {
        void onJumpGroupFragment(String url, String path, String token,String title);
    }

    private void toast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void debug(String message) {
        Log.e(TAG, message);
    }

    /**
     * Fetches the group list with a GET and hands the body to getMainJsonData. Before parsing, the
     * spinner is stopped and pull-to-refresh is disabled, so this list loads only once.
     */
    private class GroupAsycnTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            return NetRequest.getRequest(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);
            getMainJsonData(s);
        }
    }
}
