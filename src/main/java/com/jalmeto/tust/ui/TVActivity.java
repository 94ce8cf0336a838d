/*
 * Shows a three-tab screen of TV channels: a toolbar with a back arrow, and a ViewPager whose
 * pages are three fragments, each given a list of TVData items. Each list is built by pairing,
 * index by index, a stream address array with a drawable id array for the same tab. onCreate
 * inflates the layout, binds views and sets up the toolbar, then calls init, which builds the
 * fragments and attaches the pager adapter to the tab strip. The titles array, the fragments list
 * and each pair of channel arrays must stay in step, because positions and indexes are matched
 * directly.
 */
package com.jalmeto.tust.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.datas.TVData;
import com.jalmeto.tust.fragments.TVDfFragment;
import com.jalmeto.tust.fragments.TVGqFragment;
import com.jalmeto.tust.fragments.TVYsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * All channel data lives in per-instance arrays. Only TAG is static, and this class does not read
 * it.
 */
public class TVActivity extends AppCompatActivity {
    public static final String TAG = TVActivity.class.getSimpleName();

    /**
     * Package-visible because the generated binder in the same package assigns it directly; a
     * private field would stop that code compiling. It is null until ButterKnife.bind runs in
     * onCreate.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;                               // 工具栏
    @Bind(R.id.viewpager)
    ViewPager viewPager;                            // viewpager
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;                          // tablayout
    /**
     * Created in setupViewPager and handed to viewPager. It reads fragments and titles whenever
     * the pager asks, so both must be filled before setAdapter.
     */
    FragmentPagerAdapter pagerAdapter;

    // 高清频道
    private Fragment gqFragment;
    /**
     * Replaced by a new list on every initTVGqDatas call rather than cleared, and the fragment
     * built afterwards receives whichever list is current.
     */
    private List<TVData> GqListDatas;
    // 央视频道
    private Fragment ysFragment;
    private List<TVData> YsListDatas;
    // 地方卫视
    private Fragment dfFragment;
    private List<TVData> DfListDatas;

    /**
     * Page order for the adapter is the order of the add calls in initFragments: gq at 0, ys at 1,
     * df at 2, the same order as titles.
     */
    private List<Fragment> fragments;
    /**
     * Tab captions by page position. getPageTitle indexes this array directly, so it needs one
     * entry per fragment, three at present.
     */
    private String[] titles = {"高清频道", "央视频道", "地方卫视"};

    /**
     * Stream addresses for the first tab. Entry i pairs with gqImgs[i], and both arrays hold 24
     * entries, so a new channel must go into both at the same index.
     */
    private String[] gqUrls = {
            "http://tv.ejia.net/hls/cctv1hd.m3u8",    // cctv1
            "http://tv.ejia.net/hls/cctv3hd.m3u8",
            "http://tv.ejia.net/hls/cctv5hd.m3u8",     // cctv5
            "http://tv.ejia.net/hls/cctv5phd.m3u8",   // cctv5 +
            "http://tv.ejia.net/hls/cctv6hd.m3u8",    // cctv6
            "http://tv.ejia.net/hls/cctv8hd.m3u8",    // cctv8
            "http://tv.ejia.net/hls/chchd.m3u8",
            "http://tv.ejia.net/hls/btv1hd.m3u8",   // btv1
            "http://tv.ejia.net/hls/btv2hd.m3u8",   // btv2
            "http://tv.ejia.net/hls/btv6hd.m3u8",   // btv6
            "http://tv.ejia.net/hls/btv11hd.m3u8",
            "http://tv.ejia.net/hls/hunanhd.m3u8",   // 湖南
            "http://tv.ejia.net/hls/zjhd.m3u8",     // 浙江
            "http://tv.ejia.net/hls/jshd.m3u8",     // 江苏
            "http://tv.ejia.net/hls/dfhd.m3u8",     // 东方
            "http://tv.ejia.net/hls/ahhd.m3u8",     // 安徽
            "http://tv.ejia.net/hls/hljhd.m3u8",     // 黑龙江
            "http://tv.ejia.net/hls/lnhd.m3u8",    // 辽宁
            "http://tv.ejia.net/hls/szhd.m3u8",    // 深圳
            "http://tv.ejia.net/hls/gdhd.m3u8",    // 广东
            "http://tv.ejia.net/hls/tjhd.m3u8",      // 天津
            "http://tv.ejia.net/hls/hbhd.m3u8",    // 湖北
            "http://tv.ejia.net/hls/sdhd.m3u8",    // 山东
            "http://tv.ejia.net/hls/cqhd.m3u8",      // 重庆
    };
    /**
     * Second tab's addresses: 16 entries, index-aligned with ysImgs.
     */
    private String[] ysUrls = {
            "http://tv.ejia.net/hls/cctv1.m3u8",      // cctv1
            "http://tv.ejia.net/hls/cctv2.m3u8",
            "http://tv.ejia.net/hls/cctv3.m3u8",
            "http://tv.ejia.net/hls/cctv4.m3u8",
            "http://tv.ejia.net/hls/cctv5.m3u8",
            "http://tv.ejia.net/hls/cctv6.m3u8",
            "http://tv.ejia.net/hls/cctv7.m3u8",
            "http://tv.ejia.net/hls/cctv8.m3u8",
            "http://tv.ejia.net/hls/cctv9.m3u8",
            "http://tv.ejia.net/hls/cctv10.m3u8",
            "http://tv.ejia.net/hls/cctv11.m3u8",
            "http://tv.ejia.net/hls/cctv12.m3u8",
            "http://tv.ejia.net/hls/cctv13.m3u8",
            "http://tv.ejia.net/hls/cctv14.m3u8",
            "http://tv.ejia.net/hls/cctv15.m3u8",
            "http://tv.ejia.net/hls/cctv16.m3u8",
    };
    /**
     * Third tab's addresses: 43 entries, index-aligned with dfImgs. The loop in initTVDfDatas runs
     * to dfImgs.length, so a shorter array here would throw ArrayIndexOutOfBoundsException.
     */
    private String[] dfUrls = {
            "http://tv.ejia.net/hls/btv1.m3u8",      // btv1
            "http://tv.ejia.net/hls/btv2.m3u8",
            "http://tv.ejia.net/hls/btv3.m3u8",
            "http://tv.ejia.net/hls/btv4.m3u8",
            "http://tv.ejia.net/hls/btv5.m3u8",
            "http://tv.ejia.net/hls/btv6.m3u8",
            "http://tv.ejia.net/hls/btv7.m3u8",
            "http://tv.ejia.net/hls/btv8.m3u8",
            "http://tv.ejia.net/hls/btv9.m3u8",
            "http://tv.ejia.net/hls/btv10.m3u8",
            "http://tv.ejia.net/hls/sztv.m3u8",
            "http://tv.ejia.net/hls/ahtv.m3u8",
            "http://tv.ejia.net/hls/hntv.m3u8",
            "http://tv.ejia.net/hls/sxtv.m3u8",
            "http://tv.ejia.net/hls/jltv.m3u8",
            "http://tv.ejia.net/hls/gdtv.m3u8",
            "http://tv.ejia.net/hls/sdtv.m3u8",
            "http://tv.ejia.net/hls/hbtv.m3u8",
            "http://tv.ejia.net/hls/gxtv.m3u8",
            "http://tv.ejia.net/hls/hebtv.m3u8",
            "http://tv.ejia.net/hls/xztv.m3u8",
            "http://tv.ejia.net/hls/nmtv.m3u8",
            "http://tv.ejia.net/hls/qhtv.m3u8",
            "http://tv.ejia.net/hls/sctv.m3u8",
            "http://tv.ejia.net/hls/jstv.m3u8",
            "http://tv.ejia.net/hls/tjtv.m3u8",
            "http://tv.ejia.net/hls/sxrtv.m3u8",
            "http://tv.ejia.net/hls/lntv.m3u8",
            "http://tv.ejia.net/hls/xmtv.m3u8",
            "http://tv.ejia.net/hls/xjtv.m3u8",
            "http://tv.ejia.net/hls/dftv.m3u8",
            "http://tv.ejia.net/hls/hljtv.m3u8",     // 黑龙江
            "http://tv.ejia.net/hls/hunantv.m3u8",
            "http://tv.ejia.net/hls/yntv.m3u8",
            "http://tv.ejia.net/hls/jxtv.m3u8",
            "http://tv.ejia.net/hls/dntv.m3u8",
            "http://tv.ejia.net/hls/zjtv.m3u8",
            "http://tv.ejia.net/hls/gztv.m3u8",
            "http://tv.ejia.net/hls/nxtv.m3u8",
            "http://tv.ejia.net/hls/gstv.m3u8",
            "http://tv.ejia.net/hls/cqtv.m3u8",
            "http://tv.ejia.net/hls/bttv.m3u8",
            "http://tv.ejia.net/hls/lytv.m3u8",
    };
    /**
     * Drawable ids for the first tab, read by position alongside gqUrls. The loop length comes
     * from this array, so any url beyond its length is never turned into an item.
     */
    private int[] gqImgs = {
            R.drawable.cctv1,       // cctv1
            R.drawable.cctv3,
            R.drawable.cctv5,       // cctv5
            R.drawable.cctv5plus,   // cctv5+
            R.drawable.cctv6,       // cctv6
            R.drawable.cctv8,
            R.drawable.chc,     // CHC影院
            R.drawable.btv1,      // btv1
            R.drawable.btv2,      // btv2
            R.drawable.btv6,      // btv6
            R.drawable.btv11,      // btv11
            R.drawable.hunan,      // 湖南
            R.drawable.zj,      // 浙江
            R.drawable.js,      // 江苏
            R.drawable.df,      // 东方
            R.drawable.ah,      // 安徽
            R.drawable.hlj,      // 黑龙江
            R.drawable.ln,      // 辽宁
            R.drawable.sz,      // 深圳
            R.drawable.gd,      // 广东
            R.drawable.tj,      // 天津
            R.drawable.hb,      // 湖北
            R.drawable.sd,      // 山东
            R.drawable.cq,      // 重庆
    };

    /**
     * Sixteen logo ids for the second tab, in ysUrls order.
     */
    private int[] ysImgs = {
            R.drawable.cctv1,
            R.drawable.cctv2,
            R.drawable.cctv3,
            R.drawable.cctv4,
            R.drawable.cctv5,      // cctv5
            R.drawable.cctv6,
            R.drawable.cctv7,
            R.drawable.cctv8,
            R.drawable.cctv9,
            R.drawable.cctv10,
            R.drawable.cctv11,
            R.drawable.cctv12,
            R.drawable.cctv13,
            R.drawable.cctv14,
            R.drawable.cctv15,
            R.drawable.cctv_news,
    };

    /**
     * Forty-three logo ids for the third tab, in dfUrls order.
     */
    private int[] dfImgs = {
            R.drawable.btv1,      //btv1
            R.drawable.btv2,
            R.drawable.btv3,
            R.drawable.btv4,
            R.drawable.btv5,      // btv5
            R.drawable.btv6,
            R.drawable.btv7,
            R.drawable.btv8,
            R.drawable.btv9,
            R.drawable.btv10,
            R.drawable.sz,
            R.drawable.ah,
            R.drawable.hn,
            R.drawable.sx,
            R.drawable.jl,
            R.drawable.gd,
            R.drawable.sd,
            R.drawable.hb,
            R.drawable.gx,
            R.drawable.heb,
            R.drawable.xz,
            R.drawable.nm,
            R.drawable.qh,
            R.drawable.sc,
            R.drawable.js,
            R.drawable.tj,
            R.drawable.shanx,
            R.drawable.ln,
            R.drawable.xm,
            R.drawable.xj,
            R.drawable.df,
            R.drawable.hlj,
            R.drawable.hunan,
            R.drawable.yn,
            R.drawable.jx,
            R.drawable.dn,
            R.drawable.zj,
            R.drawable.gz,
            R.drawable.nx,
            R.drawable.gs,
            R.drawable.cq,
            R.drawable.bt,
            R.drawable.ly,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);
        // Binding must follow setContentView, since the binder searches the inflated view tree. It
        // must also precede setupToolbar, which dereferences mToolbar.
        ButterKnife.bind(this);
        setupToolbar();
        init();
    }


    // 设置toolbar 标题栏
    private void setupToolbar(){
        mToolbar.setTitle("科大TV");
        setSupportActionBar(mToolbar);

        // getSupportActionBar may return null, hence the check. When it is present, the up arrow
        // is shown and made clickable, and its clicks reach onOptionsItemSelected as
        // android.R.id.home.
        ActionBar actionBar = getSupportActionBar() ;
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);   // 显示返回图标
            actionBar.setHomeButtonEnabled(true);        // 返回图标可点击
        }
    }

    // 初始化 fragments
    private void init(){
        // fragments is null on a fresh activity, so initFragments runs here. setupViewPager then
        // calls initFragments again, which replaces the list, the three fragments and the three
        // data lists with new instances before the adapter is made.
        if(fragments == null)
            initFragments();
        setupViewPager();
    }

    // 初始化 Fragments;
    private void initFragments(){

        // A new list on each call means repeated calls do not stack duplicate pages; the adapter
        // always sees exactly three.
        fragments = new ArrayList<>();

        // The data lists must be built first, because each fragment constructor below receives the
        // list field as it stands at that moment. If this step ran later, the fragments would get
        // null or stale lists.
        initTVGqDatas(gqUrls,gqImgs);
        initTVYsDatas(ysUrls,ysImgs);
        initTVDfDatas(dfUrls,dfImgs);

        gqFragment = new TVGqFragment(GqListDatas);
        ysFragment = new TVYsFragment(YsListDatas);
        dfFragment = new TVDfFragment(DfListDatas);

        // Add order fixes page position and must match titles.
        fragments.add(gqFragment);
        fragments.add(ysFragment);
        fragments.add(dfFragment);
    }

    // 初始化TV高清Datas
    private void initTVGqDatas(String[] urls,int[] imgs){
        // Example: with 24 urls and 24 images, the loop runs i = 0 to 23 and yields 24 items, item
        // 0 holding gqUrls[0] and gqImgs[0]. A null imgs leaves the list empty, while a null urls
        // with non-null imgs throws NullPointerException at the first urls[i].
        GqListDatas = new ArrayList<>();
        if(imgs != null){
            for(int i = 0;i<imgs.length;i++){
                TVData tvData = new TVData();
                tvData.setUrl(urls[i]);
                tvData.setImg(imgs[i]);
                GqListDatas.add(tvData);
            }
        }
    }

    /**
     * Same pairing as initTVGqDatas, into YsListDatas: bounded by imgs.length, 16 items with the
     * current tables, empty on a null imgs.
     */
    private void initTVYsDatas(String []urls,int[] imgs){
        YsListDatas= new ArrayList<>();
        if(imgs != null){
            for(int i = 0;i<imgs.length;i++){
                TVData tvData = new TVData();
                tvData.setUrl(urls[i]);
                tvData.setImg(imgs[i]);
                YsListDatas.add(tvData);
            }
        }
    }

    /**
     * Same pairing into DfListDatas, producing 43 items with the current tables.
     */
    private void initTVDfDatas(String[] urls,int[] imgs){
        DfListDatas = new ArrayList<>();
        if(imgs != null){
            for(int i = 0;i<imgs.length;i++){
                TVData tvData = new TVData();
                tvData.setUrl(urls[i]);
                tvData.setImg(imgs[i]);
                DfListDatas.add(tvData);
            }
        }
    }

    // 设置 ViewPager
    private void setupViewPager(){
        // The fragments are rebuilt here as well, so the adapter is always created over the list
        // produced by this call.
        initFragments();
        // getItem returns the stored instances by position. FragmentPagerAdapter keeps created
        // fragments in the fragment manager and asks getItem only when the manager holds none for
        // that position.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // position runs from 0 to getCount() - 1, here 0 to 2, so titles needs at least as
                // many entries as fragments.
                return titles[position];
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter: setupWithViewPager creates one tab per adapter page and takes
        // each tab's text from getPageTitle.
        mTabLayout.setupWithViewPager(viewPager); // 设置ViewPager和TabLayout一起工作
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home id is handled, and it closes this activity. Every item, handled or not,
        // then goes to the superclass, whose result is returned.
        switch (item.getItemId()){
            //在 onCreate() 中使用 setHomeButtonEnabled(true) 和 setDisplayHomeAsUpEnabled(true) 处理按下返回键的事件
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
