/*
 * Shows a toolbar whose title area slides a list of colleges open and shut, and hosts one
 * JixieFragment in R.id.content. Tapping a college closes the list. When both of its news and
 * notice URLs are set, it also renames the title and hands those URLs and the position to the news
 * and notice fragment singletons. Three parallel arrays hold names, news URLs and notice URLs by
 * list position. isSchoolListVisible records whether the list is open, and only
 * openAndCloseSchoolList flips it; both the title selector and item taps call it.
 */
package com.jalmeto.tust.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.SchoolListAdapter;
import com.jalmeto.tust.school.JixieFragment;
import com.jalmeto.tust.school.jixieNewsFragment;
import com.jalmeto.tust.school.jixieNoticeFragment;

import java.util.ArrayList;
import java.util.List;

public class SchoolActivity extends AppCompatActivity {
    public static final String TAG = "SchoolActivity";
    /**
     * Package-private rather than private so the generated ViewBinder can assign it;
     * ButterKnife.bind in onCreate fills all three fields.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Container set to GONE after the close animation and back to VISIBLE before the open one.
     */
    @Bind(R.id.rel_list)
    RelativeLayout parentSchoolList;
    @Bind(R.id.school_list)
    ListView mSchoolListView;
    //界面选择器根view
    private View mToolbarView;
    //选择器
    private RelativeLayout selector;
    //右边开合的图像
    private ImageView mImageView;
    private SchoolListAdapter schoolListAdapter;
    /**
     * Copy of schoolLists given to the adapter; its order defines the positions that index the URL
     * arrays.
     */
    private List<String> schoolListDatas;
    //标题
    private TextView title;
    //List出现和消失的动画
    private Animation animStart;
    /**
     * Both animations are reloaded from resources on every open or close rather than cached.
     */
    private Animation animEnd;
    //学院List的值
    private String[] schoolLists = {
            "机械工程学院", "电子信息与自动化学院", "食品工程与生物技术学院", "材料科学与化学工程学院",
            "生物工程学院", "海洋与环境学院", "包装与印刷工程学院", "艺术设计学院", "经济与管理学院", "法政学院",
            "计算机科学与信息工程学院", "理学院", "外国语学院", "国际学院", "体育部", "继续教育学院", "应用文理学院",
            "马克思主义教育学院", "造纸学院"
    };
    //新闻 Url(根据ListView的position取得, "0" 表示暂无)
    private String[] schoolNewsUrl = {"http://203.0.113.10/tust/school/jixie/mechanicalnews.php?page=1"
            , "http://203.0.113.10/tust/school/dianxin/dianzixinxinews.php?page=1"
            , "http://203.0.113.10/tust/school/shipin/shipinnews.php?page=1"
            , "http://203.0.113.10/tust/school/cailiao/cailiaonews.php?page=1"
            , "0"
            , "http://203.0.113.10/tust/school/haiyang/haiyangnews.php?page=1"
            , "0"
            , "0"//艺术设计学院暂无
            , "http://203.0.113.10/tust/school/jingguan/jingguannews.php?page=1"
            , "0"//法政学院暂无
            , "http://203.0.113.10/tust/school/jisuanji/jisuanjinews.php?page=1"
            , "http://203.0.113.10/tust/school/lixueyuan/lixueyuannews.php?page=1"
            , "http://203.0.113.10/tust/school/waiyu/waiyunews.php?page=1"
            , "http://203.0.113.10/tust/school/guoji/guojinews.php?page=1"
            , "0"
            , "0"
            , "http://203.0.113.10/tust/school/yingyong/yingyongnews.php?page=1"
            , "http://203.0.113.10/tust/school/makesi/makesinews.php?page=1"
            , "http://203.0.113.10/tust/school/zaozhi/zaozhinews.php?page=1"};
    //通知 Url
    private String[] schoolNoticeUrl = {"http://203.0.113.10/tust/school/jixie/mechanicalnotice.php?page=1"
            , "http://203.0.113.10/tust/school/dianxin/dianzixinxinotice.php?page=1"
            , "http://203.0.113.10/tust/school/shipin/shipinnotice.php?page=1"
            , "http://203.0.113.10/tust/school/cailiao/cailiaonotice.php?page=1"
            , "0"
            , "http://203.0.113.10/tust/school/haiyang/haiyangnotice.php?page=1"
            , "0"
            , "0"//艺术设计学院暂无
            , "http://203.0.113.10/tust/school/jingguan/jingguannotice.php?page=1"
            , "0"//法政学院暂无
            , "http://203.0.113.10/tust/school/jisuanji/jisuanjinotice.php?page=1"
            , "http://203.0.113.10/tust/school/lixueyuan/lixueyuannotice.php?page=1"
            , "http://203.0.113.10/tust/school/waiyu/waiyunotice.php?page=1"
            , "http://203.0.113.10/tust/school/guoji/guojinotice.php?page=1"
            , "0"
            , "0"
            , "http://203.0.113.10/tust/school/yingyong/yingyongnotice.php?page=1"
            , "http://203.0.113.10/tust/school/makesi/makesinotice.php?page=1"
            , "http://203.0.113.10/tust/school/zaozhi/zaozhinotice.php?page=1"};
    //判断学院List是打开还是关闭
    private boolean isSchoolListVisible = true;

    /**
     * Null until setupSeleted adds one, unless onCreate found one already restored in
     * R.id.content.
     */
    private JixieFragment jixieFragment;
    /**
     * Holds the transaction from the last setupSeleted call; each call begins a new one, because a
     * transaction can be committed only once.
     */
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        // Must run before setupToolbar and setupSchoolList, which use mToolbar and
        // mSchoolListView.
        ButterKnife.bind(this);
        // Comes before setupSchoolList, which sets mImageView's arrow and so needs the inflated
        // title view.
        setupToolbarView();
        setupToolbar();
        setupSchoolList();
        // Only position 0 is handled, so this always adds or shows the single JixieFragment in
        // R.id.content; after a recreate the one the fragment manager restored is reused.
        jixieFragment = (JixieFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        setupSeleted(0);
    }

    /**
     * 初始化Toolbar的View
     */
    private void setupToolbarView() {
        // Inflated with no parent; setupToolbar attaches it with mToolbar.addView.
        mToolbarView = LayoutInflater.from(this).inflate(R.layout.school_title, null);
        selector = (RelativeLayout) mToolbarView.findViewById(R.id.selector);
        mImageView = (ImageView) mToolbarView.findViewById(R.id.image);
        title = (TextView) mToolbarView.findViewById(R.id.title);
        openAndCloseSchoolListClick();
    }

    /**
     * 初始化Toolbar
     */
    private void setupToolbar() {
        // The empty title keeps the default activity title from showing beside the custom title
        // view.
        mToolbar.setTitle("");
        mToolbar.addView(mToolbarView);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        //设置左上角按钮能正常返回
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * 初始化学院列表
     */
    private void setupSchoolList() {
        setupSchoolListData();
        schoolListAdapter = new SchoolListAdapter(this, schoolListDatas);
        mSchoolListView.setAdapter(schoolListAdapter);
        setupShoolListClick();
        // The list starts open, matching the initial true of isSchoolListVisible, so it plays the
        // opening animation and shows the up arrow.
        startListAnim();
        mImageView.setImageResource(R.drawable.ic_keyboard_arrow_up_white_48dp);
    }

    /**
     * 填充List值
     */
    private void setupSchoolListData() {
        // A fresh list on each call, so calling it again does not duplicate entries.
        schoolListDatas = new ArrayList<>();
        for (int i = 0; i < schoolLists.length; i++) {
            schoolListDatas.add(schoolLists[i]);
        }
    }


    /**
     * 学院列表开启动画
     */
    private void startListAnim() {
        animStart = AnimationUtils.loadAnimation(this, R.anim.school_list_anim_start);
        //动画执行完后保持当前状态(必须加)
        animStart.setFillAfter(true);
        mSchoolListView.startAnimation(animStart);
    }

    /**
     * 学院列表消失动画
     */
    private void endListAnim() {
        animEnd = AnimationUtils.loadAnimation(this, R.anim.school_list_anim_end);
        //动画执行完后保持当前状态(必须加)
        animEnd.setFillAfter(true);
        mSchoolListView.startAnimation(animEnd);
    }

    /**
     * 设置学院List ListView的点击事件
     */
    private void setupShoolListClick() {
        mSchoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Every tap closes the list first, whether or not the college has data.
                openAndCloseSchoolList();
                //判断链接是否为 0
                boolean isEnable = true;
                // A college is served only if both URLs are set. For example, position 4 has "0"
                // in both arrays, so it shows the toast and leaves the title and fragments
                // unchanged, while position 0 passes. The three arrays must keep the same length,
                // or a tap past the shorter one throws ArrayIndexOutOfBoundsException.
                if (schoolNewsUrl[position].equals("0") || schoolNoticeUrl[position].equals("0")) {
                    //如果链接是 0其中之一则暂时不响应点击事件
                    isEnable = false;
                }

                if (isEnable) {
                    //修改标题
                    title.setText(schoolLists[position]);
                    //响应点击事件
                    //新闻Fragment发送数据
                    jixieNewsFragment newsFragment = jixieNewsFragment.getInstance();
                    // The fragments are reached through their getInstance singletons, not the
                    // fragment manager, and both get the position the URLs came from.
                    newsFragment.onLoadSchoolDatas(schoolNewsUrl[position], position);
                    //通知Fragment发送数据
                    jixieNoticeFragment noticeFragment = jixieNoticeFragment.getInstance();
                    noticeFragment.onLoadSchoolDatas(schoolNoticeUrl[position], position);
                } else {
                    Toast.makeText(SchoolActivity.this, "该学院暂无更多动态!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 点击后动画展开和隐藏学院列表
     */
    private void openAndCloseSchoolListClick() {
        // Tapping the title area toggles the list through the same method the item taps use.
        selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAndCloseSchoolList();
            }
        });
    }

    /**
     * 打开和关闭列表
     */
    private void openAndCloseSchoolList() {
        // Closing plays the end animation now and hides the container only later, so the animation
        // can be seen before the container disappears.
        if (isSchoolListVisible) {
            endListAnim();
            //开个线程，过一会再隐藏
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits 300 ms off the UI thread, then posts back, because views may be
                        // changed only on the UI thread.
                        sleep(300);
                        parentSchoolList.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reopened meanwhile: the list stays.
                                if (!isSchoolListVisible) {
                                    parentSchoolList.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        // If interrupted, nothing is posted and the container is not set to GONE,
                        // though the flag already says closed.
                        e.printStackTrace();
                    }
                }
            }.start();
            // Set at once, before the delayed hide runs. A reopen within the 300 ms sets it back
            // to true, and the posted check then leaves the container shown.
            isSchoolListVisible = false;
            mImageView.setImageResource(R.drawable.ic_keyboard_arrow_down_white_48dp);
        } else {
            // Visibility comes back first, undoing a GONE from an earlier close, before the
            // opening animation plays.
            parentSchoolList.setVisibility(View.VISIBLE);
            startListAnim();
            isSchoolListVisible = true;
            mImageView.setImageResource(R.drawable.ic_keyboard_arrow_up_white_48dp);
        }
    }


    /**
     * 点击事件选择
     */
    private void setupSeleted(int position) {
        FragmentManager manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // Only case 0 exists, so any other position commits an empty transaction.
        switch (position) {
            case 0:
                if (jixieFragment == null) {
                    jixieFragment = new JixieFragment();
                    // Added only when none exists, so repeated calls never stack a second
                    // JixieFragment in the container.
                    transaction.add(R.id.content, jixieFragment);
                } else {
                    transaction.show(jixieFragment);
                }
                break;
        }
        // commit schedules the change to run later on the main thread rather than applying it at
        // once.
        transaction.commit();
    }

    /**
     * Toolbar的左边按钮事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow, enabled in setupToolbar, finishes the activity; super is still called
        // and its result returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
