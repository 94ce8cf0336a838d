/*
 * Lists one folder of the pan and opens subfolders or files from it. onCreateView reads path,
 * token and url from the arguments, shows the spinner, attaches a GroupAdapter and posts the url
 * through GroupAsyncTask. getJsonData parses the result into listDatas. Clicking a folder builds
 * the next listing URL and hands it to the listener. Clicking a file starts PlayTVActivity with a
 * download URL and the file name. The listener also gets isVedioFolder and the list through
 * getMenuDatas, after a load while visible and each time the fragment is shown again.
 */
package com.jalmeto.tust.pan.fragments;

import android.content.Intent;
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
import com.jalmeto.tust.pan.adapters.GroupAdapter;
import com.jalmeto.tust.pan.datas.GroupData;
import com.jalmeto.tust.ui.PlayTVActivity;
import com.jalmeto.tust.utils.NetRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanGroupFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * This is the token-free listing prefix. Each folder click appends the encoded entry path to
     * it, and it is passed unchanged to child folders, so every level builds on the same prefix.
     */
    private String mPath;
    private String mToken;
    private String mUrl;
    /**
     * Becomes true once any loaded entry has is_dir false. It is never reset.
     */
    private boolean isVedioFolder = false;
    private JumpFragmentListener mListener;
    /**
     * This list backs the adapter. There is no header here, so a list position is a direct index.
     */
    private List<GroupData> listDatas = new ArrayList<>();

    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.listview)
    ListView mListView;

    private GroupAdapter mAdapter;
    private static final String TAG = PanGroupFragment.class.getSimpleName();

    public PanGroupFragment() {
    }

    // kept in the arguments, so the fragment the framework recreates gets them too
    public PanGroupFragment(String url, String path, String token) {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("token", token);
        args.putString("url", url);
        setArguments(args);
    }

    public void setFragmentListener(JumpFragmentListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pan_group, container, false);
        ButterKnife.bind(this, view);
        mPath = getArguments().getString("path");
        mToken = getArguments().getString("token");
        mUrl = getArguments().getString("url");
        setupRefreshColor();
        setupDisplayRefresh();
        mAdapter = new GroupAdapter(getActivity(), listDatas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        new GroupAsyncTask().execute(mUrl);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupData data = listDatas.get(position);
        String path = null;
        try {
            // URLEncoder encodes "/" as %2F and a space as +, so the path "/a b" is appended as
            // "%2Fa+b". Java always supports UTF-8, so the catch does not run in practice.
            path = mPath + URLEncoder.encode(data.getPath(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = path;
        // A folder adds the token and locale and passes mPath, not the new url, as the child's
        // path prefix.
        if (data.isDir()) {
            url += "&token=" + mToken + "&locale=zh_CN";
            mListener.onJumpFragment(url,mPath,mToken,data.getName());
        } else {
            // A file is addressed by its root id and file id plus the token, with no folder path.
            url = "http://pan.tust.edu.cn/v1/roots/" + data.getRootId() +
                    "/files/" + data.getId() + "?token=" + mToken;
            Intent intent = new Intent(getActivity(), PlayTVActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title",data.getName());
            startActivity(intent);
        }
    }

    /**
     * Called when a fragment transaction hides or shows this fragment. mListener must already be
     * set.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // shown again: the menu and the order are this folder's again
        if (!hidden) {
            mListener.getMenuDatas(isVedioFolder, listDatas);
        }
    }

    /**
     * Implemented by the host. onJumpFragment opens a child folder, and getMenuDatas receives the
     * shown folder's entries and video flag.
     */
    public interface JumpFragmentListener {
        void onJumpFragment(String url, String path, String token,String title);

        void getMenuDatas(boolean isVedioFolder, List<GroupData> listDatas);
    }

    /**
     * The body must be a top-level JSON array. Every entry needs id, root_id, path, name, is_dir,
     * icon and modified_at. If a key is missing the loop throws, so entries added before it stay
     * in the list but the adapter is not notified.
     */
    private void getJsonData(String text) {
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                GroupData data = new GroupData();
                data.setId(object.getString("id"));
                data.setRootId(object.getString("root_id"));
                data.setPath(object.getString("path"));
                data.setName(object.getString("name"));
                data.setIsDir(object.getBoolean("is_dir"));
                data.setIcon(object.getString("icon"));
                // The flag comes from is_dir alone, not from the icon. Any file, video or not,
                // sets it.
                if (!object.getBoolean("is_dir")) {
                    isVedioFolder = true;
                }
                // Only non-folder icons read size. An entry with icon "folder" keeps no size,
                // while "video" reads size.display_value.
                if (!object.getString("icon").equals("folder")) {
                    JSONObject size = object.getJSONObject("size");
                    data.setSize(size.getString("display_value"));
                }
                JSONObject modifiedAt = object.getJSONObject("modified_at");
                data.setModiyDate(modifiedAt.getString("display_value"));
                listDatas.add(data);
            }
            mAdapter.notifyDataSetChanged();
            // only the folder shown reports: a closed one, or one under another after a recreation,
            // would give the shown folder its files
            if (isAdded() && !isHidden()) {
                mListener.getMenuDatas(isVedioFolder, listDatas);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (isAdded()) {
                Toast.makeText(getActivity(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unlike PanFragment's listing, this one is fetched with a POST.
     */
    private class GroupAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            return NetRequest.postRequest(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The spinner stops and pull-to-refresh is disabled before parsing, so each folder
            // loads only once.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);
            getJsonData(s);
        }
    }

    private void debug(String message) {
        Log.d(TAG, message);
    }
}
