/*
 * Builds the home screen: a news list loaded from Bmob, newest first, under a header that holds an
 * auto-turning image banner and an eight-item shortcut grid. onCreateView binds the views and
 * calls init, which inflates the header, starts the banner request in the background and queries
 * the first ten news rows. Scrolling to the bottom and stopping loads the next ten, using the skip
 * offset in index, while pull-to-refresh replaces the list with the newest ten. All three query
 * callbacks write into the one listDatas object the list adapter reads, and isLoading keeps a
 * second load-more from starting while one is pending.
 */
package com.jalmeto.tust.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.MainAdapter;
import com.jalmeto.tust.adapters.MainRecycerAdapter;
import com.jalmeto.tust.card.CardActivity;
import com.jalmeto.tust.datas.MainData;
import com.jalmeto.tust.datas.MainRecycer;
import com.jalmeto.tust.pan.PanActivity;
import com.jalmeto.tust.play.PlayActivity;
import com.jalmeto.tust.ui.BannerActivity;
import com.jalmeto.tust.ui.HelpActivity;
import com.jalmeto.tust.ui.NewsActivity;
import com.jalmeto.tust.ui.NewsContentActivity;
import com.jalmeto.tust.ui.NoticeActivity;
import com.jalmeto.tust.ui.TVActivity;
import com.jalmeto.tust.ui.ZiXiActivity;
import com.jalmeto.tust.utils.NetRequest;
import com.jalmeto.tust.utils.NetworkImageHolderView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends android.support.v4.app.Fragment implements MainRecycerAdapter.OnItemClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = MainFragment.class.getSimpleName();

    /**
     * Parallel lists filled by BannerAsyncTask: the banner shows imgs, and a tap on banner page i
     * opens urls entry i.
     */
    private List<String> imgs = new ArrayList<>();
    private List<String> urls = new ArrayList<>();

    private View bannerView;
    ConvenientBanner convenientBanner;
    private RecyclerView mRecyclerView;
    private MainRecycerAdapter recycerAdapter;
    /**
     * recyerImgs and recyerTitles are paired by index, and the positions in the grid click switch
     * follow the same order; e.g. index 2 pairs the pan icon with the third title and opens
     * PanActivity.
     */
    private int[] recyerImgs = new int[]{R.drawable.news, R.drawable.guangbo, R.drawable.pan, R.drawable.tv, R.drawable.player, R.drawable.zixi, R.drawable.help, R.drawable.card};
    private String[] recyerTitles = new String[]{"科大新闻", "科大公告", "科大云盘", "科大TV", "科大Player", "自习教室", "Help小站", "一卡通"};
    private List<MainRecycer> recycerDatas;    //RecyclerView申明

    @Bind(R.id.listview)
    ListView mListView;
    private MainAdapter adapter;
    /**
     * The adapter keeps this same list object, so the callbacks change it in place and then call
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    private List<MainData> listDatas;//Listview申明

    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Written by onScroll and read by onScrollStateChanged to tell whether the last row is on
     * screen; both count the banner header as a row.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Set when a load-more starts and cleared in each branch of its callback.
     */
    private boolean isLoading = false;//是否在加载......
    /**
     * Skip offset of the last page requested. It grows by 10 on each load-more, falls back by 10
     * when that load fails, and goes back to 0 only when a pull-to-refresh returns rows.
     */
    private int index = 0;//已跳过的条数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Binding must come before init, because init uses mListView and mSwipeRefreshLayout.
        ButterKnife.bind(this, view);
        init();//初始化

        return view;
    }

    private void init() {
        // Inflated without a parent because the view becomes the list header; the banner and grid
        // are found inside it.
        bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_banner, null);//bannner
        convenientBanner = (ConvenientBanner) bannerView.findViewById(R.id.convenientBanner);
        mRecyclerView = (RecyclerView) bannerView.findViewById(R.id.recyclerview);
        setupRefreshColor();//设置颜色

        // Returns at once; the banner and grid are filled later, when the task's onPostExecute
        // runs on the UI thread.
        getBannerDatas();

        listDatas = new ArrayList<>();
        adapter = new MainAdapter(getActivity(), listDatas);
        // Added before setAdapter, which older ListView versions require. From here on list
        // positions are one higher than listDatas indexes.
        mListView.addHeaderView(bannerView);//添加头部
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        initDatas();
    }


    //设置刷新的颜色
    private void setupRefreshColor() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }


    //显示刷新动画
    private void setupDisplayRefresh() {
        // Posted to the view's queue, so setRefreshing runs on the UI thread after the layout work
        // already queued.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * 初始化listview的数据
     */
    private void initDatas() {
        BmobQuery<MainData> query = new BmobQuery<>();
        query.setLimit(10);//设置初始加载10条效果
        query.order("-createdAt");
        // On success the rows are appended; an empty result leaves the list as it is, and an error
        // is only logged.
        query.findObjects(getActivity(), new FindListener<MainData>() {
            @Override
            public void onSuccess(List<MainData> list) {
                if (list.size() > 0) {
                    for (MainData data : list) {
                        listDatas.add(data);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int i, String s) {
                Log.i(TAG, i + s);
            }
        });
    }

    private void getBannerDatas() {
        String url = "http://203.0.113.10/tust/banner.php";
        new BannerAsyncTask().execute(url);
    }

    class BannerAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the raw response text is handed to onPostExecute.
            return NetRequest.getRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A parse error or a missing key jumps to the catch below; if that happens inside
                // the loop, the lists keep the entries already added.
                JSONObject jsonObject = new JSONObject(s);
                String code = jsonObject.getString("code");
                // The code is compared as a string, so a JSON response whose code is the number
                // 200 also passes, because getString converts it. On any other code the banner
                // stays empty.
                if (code.equals("200")) {
                    JSONArray array = jsonObject.getJSONArray("data");
                    imgs.clear();
                    urls.clear();
                    for (int i = 0; i < array.length(); i++) {
                        jsonObject = array.getJSONObject(i);
                        imgs.add(jsonObject.getString("imgUrl"));
                        urls.add(jsonObject.getString("url"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The shortcut grid is built with the banner, so it is set up whatever the answer.
            setupBanner();
        }
    }

    /**
     * Builds the shortcut grid as well as the banner; the banner has no pages when its request
     * failed.
     */
    private void setupBanner() {
        initRecycerDatas();
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, imgs)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

        recycerAdapter = new MainRecycerAdapter(recycerDatas);
        recycerAdapter.setOnItemClickListener(this);
        // Four columns, so the eight shortcuts fill two rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerView.setAdapter(recycerAdapter);

        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), BannerActivity.class);
                // position indexes urls, which is kept parallel to the imgs list the banner pages
                // come from.
                intent.putExtra("url", urls.get(position));
                startActivity(intent);
            }
        });
    }

    private void initRecycerDatas() {
        recycerDatas = new ArrayList<>();
        // The loop bound comes from recyerImgs, so recyerTitles needs at least as many entries.
        for (int i = 0; i < recyerImgs.length; i++) {
            MainRecycer recycer = new MainRecycer();
            recycer.setImg(recyerImgs[i]);
            recycer.setText(recyerTitles[i]);
            recycerDatas.add(recycer);
        }
    }

    //RecyclerView 点击监听事件
    @Override
    public void onItemClick(View view, int position) {
        // Positions follow the order of recyerImgs and recyerTitles, so reordering those arrays
        // also requires reordering these cases.
        switch (position) {
            case 0://news
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                startActivity(intent);
                break;
            case 1://notitce
                Intent intent1 = new Intent(getActivity(), NoticeActivity.class);
                startActivity(intent1);
                break;
            case 2://pan
                Intent intent2 = new Intent(getActivity(), PanActivity.class);
                startActivity(intent2);
                break;
            case 3://tv
                Intent intent3 = new Intent(getActivity(), TVActivity.class);
                startActivity(intent3);
                break;
            case 4://player
                Intent intent4 = new Intent(getActivity(), PlayActivity.class);
                startActivity(intent4);
                break;
            case 5://zixi
                Intent intent5 = new Intent(getActivity(), ZiXiActivity.class);
                startActivity(intent5);
                break;
            case 6://help
                Intent intent6 = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent6);
                break;
            case 7://card
                Intent intent7 = new Intent(getActivity(), CardActivity.class);
                startActivity(intent7);
                break;
            default:
                break;
        }
    }

    //Listview点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtract one for the banner header; a tap on the header itself opens nothing.
        if (position == 0) {
            return;
        }
        MainData data = listDatas.get(position - 1);
        String path;
        try {
            // The article url is encoded as UTF-8 so characters such as ?, & and = stay inside the
            // one query parameter; e.g. "a?b=1" is sent as "a%3Fb%3D1".
            path = "http://203.0.113.10/tust/newscontent.php?url="
                    + URLEncoder.encode(data.getUrl(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(getActivity(), NewsContentActivity.class);
        intent.putExtra("url", path);
        startActivity(intent);
    }

    //停止滑动
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastVisibleItem equals totalItemCount only when the last row is shown. E.g. with the
        // header plus 10 rows, total is 11; first visible 5 and 6 visible gives 11, so stopping
        // there loads more.
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!isLoading) {
                isLoading = true;
                // The offset moves forward before the query: after the first ten rows the first
                // load-more skips 10, the next one skips 20.
                index = index + 10;
                onloadDatas(index);
            }
        }
    }

    //滑动时
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Stored for onScrollStateChanged, which gets no item counts of its own.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    //加载数据
    private void onloadDatas(int index) {
        // The refresh spinner also serves as the load-more indicator; every callback branch below
        // turns it off.
        setupDisplayRefresh();
        BmobQuery<MainData> query = new BmobQuery<>();
        query.setLimit(10);
        query.setSkip(index);
        query.order("-createdAt");
        query.findObjects(getActivity(), new FindListener<MainData>() {
            @Override
            public void onSuccess(List<MainData> list) {
                // Both branches clear isLoading and hide the spinner, so another load-more can
                // start later.
                if (list.size() > 0) {
                    for (MainData data : list) {
                        listDatas.add(data);
                    }
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    toast("没有更多动态啦!");
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(int i, String s) {
                Log.i(TAG, i + s);
                toast("加载出错啦!");
                // The page was not loaded, so the next load-more asks for it again.
                MainFragment.this.index -= 10;
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Called by SwipeRefreshLayout, which already shows its spinner; each callback branch
        // hides it.
        BmobQuery<MainData> query = new BmobQuery<>();
        query.setLimit(10);
        query.order("-createdAt");
        query.findObjects(getActivity(), new FindListener<MainData>() {
            @Override
            public void onSuccess(List<MainData> list) {
                if (list.size() > 0) {
                    // The list is cleared only once rows have arrived, so an empty or failed
                    // refresh keeps the current list.
                    listDatas.clear();
                    for (MainData data : list) {
                        listDatas.add(data);
                    }
                    adapter.notifyDataSetChanged();
                    // Reset so that the next load-more skips the ten rows just loaded.
                    index = 0;
                    mSwipeRefreshLayout.setRefreshing(false);
                    toast("刷新成功");
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(int i, String s) {
                Log.i(TAG, i + s);
                toast("刷新失败啦!");
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    //Toast
    private void toast(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }
}
