/*
 * Hosts the streaming player screen: a toolbar whose menu starts or stops DownloadService, a
 * PlayMainFragment placed in R.id.content, and a dialog that opens a typed stream address in
 * LocalPlayActivity. Starting a download takes the first stored thread record, appends the token
 * saved in the "pan" preferences to its URL and sends it with ACTION_START; stopping sends
 * ACTION_STOP. isDowndoing is the only state linking the two actions.
 */
package com.jalmeto.tust.play;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.play.datas.FileInfo;
import com.jalmeto.tust.play.datas.ThreadInfo;
import com.jalmeto.tust.play.db.ThreadDAO;
import com.jalmeto.tust.play.db.ThreadDAOImpl;
import com.jalmeto.tust.play.fragments.PlayMainFragment;
import com.jalmeto.tust.play.services.DownloadService;

import java.util.List;

/**
 * 流媒体播放module
 */
public class PlayActivity extends AppCompatActivity {
    /**
     * Filled by the generated binder in onCreate; setupToolbar uses it, so binding has to come
     * first.
     */
    @Bind(R.id.toolbar)Toolbar mToolbar;

    private FragmentTransaction mTransaction;
    private PlayMainFragment playMainFragment;//主界面fragment

    public static final String TAG = PlayActivity.class.getSimpleName();
    private MenuItem mMenuRemove;
    private Dialog mDialog;//添加
    private EditText mEt;
    /**
     * Set once start is pressed here, so a second start only reports "already downloading"; stop
     * clears it. The service itself ignores a start for the file it is already downloading.
     */
    private boolean isDowndoing = false;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String mToken;//Token

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        ButterKnife.bind(this);
        setupToolbar();
        // after a recreation the fragment manager restores the main fragment itself
        if (savedInstanceState == null) {
            init();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_play, menu);
        // The remove item is hidden each time the menu is inflated.
        mMenuRemove = menu.findItem(R.id.play_remove);
        mMenuRemove.setVisible(false);

        return true;
    }
    //初始化Toolbar
    private void setupToolbar() {
        mToolbar.setTitle("科大Player");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // The menu click listener is installed only when an action bar was obtained.
            setToolbarMenuClick();
        }
    }

    private void init() {
        playMainFragment = new PlayMainFragment();
        mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.add(R.id.content, playMainFragment);
        mTransaction.commit();
    }
    //设置Menu点击事件
    private void setToolbarMenuClick(){
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true for every item, whether listed here or not.
                switch (item.getItemId()){
                    case R.id.play_start://开始下载
                        startDowndingFile();
                        break;
                    case R.id.play_add://添加流媒体
                        setAddDialogView();
                        break;
                    case R.id.play_stop://暂停下载
                        // Stop is sent to the service and the flag cleared whether or not a
                        // download was started here.
                        Intent intent = new Intent(PlayActivity.this, DownloadService.class);
                        intent.setAction(DownloadService.ACTION_STOP);
                        startService(intent);
                        toast("已暂停");
                        isDowndoing = false;
                        break;
                }
                return true;
            }
        });
    }
    //开始下载服务
    private void startDowndingFile(){
        ThreadDAO dao = new ThreadDAOImpl(PlayActivity.this);
        List<ThreadInfo> list = dao.getThread();
        // With no stored thread record nothing happens and no message is shown; with several, only
        // the first is used.
        if (list.size()>0){
            if(!isDowndoing){
                getTotken();
                ThreadInfo threadInfo = list.get(0);
                // The token is appended as a "?token=" query; when none is saved mToken is null
                // and concatenation appends the text "null".
                FileInfo info = new FileInfo(threadInfo.getId(), threadInfo.getUrl()+"?token="+mToken,
                        threadInfo.getName(), 0, threadInfo.getFinished());
                Intent intent = new Intent(this, DownloadService.class);
                intent.setAction(DownloadService.ACTION_START);
                intent.putExtra("fileInfo", info);
                startService(intent);
                toast("开始下载");
                isDowndoing = true;
            }else{
                toast("正在下载中");
            }
        }
    }
    //获取token
    private void getTotken(){
        preferences = getSharedPreferences("pan", MODE_PRIVATE);
        editor = preferences.edit();
        // Gives null as the token when the "pan" preferences hold no "token" key.
        mToken = preferences.getString("token",null);
    }
    //设置添加流媒体
    private void setAddDialogView(){
        // A new dialog is built on every add click, and mEt then points at the newest one's input
        // field.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_add_play,null);
        mDialog = new Dialog(this,R.style.DialogProgress);
        mDialog.setContentView(dialogView);
        mEt = ButterKnife.findById(dialogView, R.id.et_add);
        Button btnCancel = ButterKnife.findById(dialogView, R.id.btn_cancel);
        Button btnYes = ButterKnife.findById(dialogView, R.id.btn_yes);
        setDialogCancelClick(btnCancel);
        setDialogYesClick(btnYes);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The dialog is 80 % of the screen width: 864 px on a 1080 px wide screen.
        int width = (int) (metric.widthPixels*0.8);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = width;
        mDialog.getWindow().setAttributes(lp);
        mDialog.show();
    }
    private void setDialogCancelClick(Button button){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel just closes the dialog, and the typed text goes with it.
                mDialog.dismiss();
            }
        });
    }
    private void setDialogYesClick(Button button){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused; a string of spaces is passed on.
                if (mEt.getText().toString().length()<=0){
                    toast("请输入流媒体地址");
                }else {
                    Intent intent = new Intent(PlayActivity.this,LocalPlayActivity.class);
                    // These three extras are the ones LocalPlayActivity reads; "http" makes it
                    // pass the text to setVideoPath instead of building a file Uri.
                    intent.putExtra("url",mEt.getText().toString());
                    intent.putExtra("title","");
                    intent.putExtra("type","http");
                    startActivity(intent);
                    mDialog.dismiss();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in setupToolbar closes this screen, and the item still goes on to
        // super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
