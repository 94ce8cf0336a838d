/*
 * Hosts the cloud-disk browser. It loads the saved token and user id, sends the user to
 * PanLoginActivity when either is missing, and otherwise shows PanFragment's group list in
 * R.id.content. Each folder the user opens is a new PanGroupFragment added to that container while
 * the fragment below is hidden; listFolders mirrors this stack, and its top entry decides the
 * toolbar title and whether the download item shows. Both fragment callbacks lead to openFolder,
 * and a video listing reported through getMenuDatas can be queued into the download database from
 * the menu.
 */
package com.jalmeto.tust.pan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.pan.datas.GroupData;
import com.jalmeto.tust.pan.fragments.PanFragment;
import com.jalmeto.tust.pan.fragments.PanGroupFragment;
import com.jalmeto.tust.pan.utils.ComparatorDir;
import com.jalmeto.tust.play.datas.ThreadInfo;
import com.jalmeto.tust.play.db.ThreadDAO;
import com.jalmeto.tust.play.db.ThreadDAOImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 科大云盘: the groups list, then one PanGroupFragment per opened folder, stacked in one container.
 * Back closes the deepest folder before leaving.
 */
public class PanActivity extends AppCompatActivity implements PanFragment.JumpGroupFragmentListener,
        PanGroupFragment.JumpFragmentListener {
    public static final String TAG = PanActivity.class.getSimpleName();
    private static final String TITLE = "科大云盘";

    @Bind(R.id.toolbar) Toolbar mToolbar;

    private ActionBar actionBar;
    private MenuItem mMenuDownload;
    private PanFragment panFragment;
    // opened folders, the deepest last
    private List<Folder> listFolders = new ArrayList<>();

    /**
     * Both are read from the "pan" preferences in getUserInfo; null means no saved sign-in.
     */
    private String mToken;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pan);
        ButterKnife.bind(this);

        setupToolbar();
        // getUserInfo must run before isLogin, which decides from the two values it loads.
        getUserInfo();
        isLogin();
    }

    private void setupToolbar() {
        mToolbar.setTitle(TITLE);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void getUserInfo() {
        SharedPreferences preferences = getSharedPreferences("pan", MODE_PRIVATE);
        mToken = preferences.getString("token", null);
        mUserId = preferences.getString("userId", null);
    }

    private void isLogin() {
        // Both values are needed. With either missing, the login screen opens and finish() removes
        // this activity, so Back from the login screen does not return to it.
        if (mToken != null && mUserId != null) {
            setupPanFragment();
        } else {
            Intent i = new Intent(this, PanLoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void setupPanFragment() {
        String url = "http://pan.tust.edu.cn/v1/users/" + mUserId + "/groups?token=" + mToken
                + "&locale=zh_CN";
        // after a recreation the framework has brought the fragments back: take them up again, the
        // deepest folder shown
        panFragment = (PanFragment) getSupportFragmentManager().findFragmentByTag(PanFragment.TAG);
        // With no fragment under PanFragment.TAG this is a fresh start, so the group list is
        // created and added; otherwise the restored instance is reused and no second copy is
        // added.
        if (panFragment == null) {
            panFragment = new PanFragment(url, mToken, mUserId);
            getSupportFragmentManager().beginTransaction().add(R.id.content, panFragment, PanFragment.TAG).commit();
        }
        // The listener is set on both paths, so a restored instance also reports to this activity.
        panFragment.setListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PanGroupFragment fragment;
        // Restored folders carry the tags folder0, folder1 and so on, so the loop asks for the tag
        // matching the stack's current size until one is missing. With folder0 and folder1
        // restored, it hides panFragment, pushes folder0, hides folder0 and pushes folder1,
        // leaving only folder1 visible. The title comes from the arguments because openFolder
        // stored it there.
        while ((fragment = (PanGroupFragment) getSupportFragmentManager()
                .findFragmentByTag("folder" + listFolders.size())) != null) {
            fragment.setFragmentListener(this);
            transaction.hide(currentFragment());
            listFolders.add(new Folder(fragment, fragment.getArguments().getString("title")));
        }
        transaction.commit();
        // Sets the title and download item for the restored top folder, or the base title when no
        // folder was found.
        updateTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pan, menu);
        // Kept so updateMenu can toggle it; until this runs mMenuDownload is null and updateMenu
        // does nothing.
        mMenuDownload = menu.findItem(R.id.pan_download);
        updateMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the whole browser at once, unlike Back, which pops one folder.
                finish();
                break;
            case R.id.pan_download:
                addDownloads();
                break;
            case R.id.pan_search:
                Intent intent = new Intent(this, PanSearchActivity.class);
                intent.putExtra("token", mToken);
                intent.putExtra("id", mUserId);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onJumpGroupFragment(String url, String path, String token, String title) {
        // Opening a folder from the group list and from inside a folder take the same path, each
        // adding one level to the stack.
        openFolder(url, path, token, title);
    }

    @Override
    public void onJumpFragment(String url, String path, String token, String title) {
        openFolder(url, path, token, title);
    }

    @Override
    public void getMenuDatas(boolean isVedioFolder, List<GroupData> listDatas) {
        // directories first; the list is the fragment's own, so its rows follow
        Collections.sort(listDatas, new ComparatorDir());
        // The listing goes to the deepest open folder and is kept only when isVedioFolder is true;
        // null there hides the download item. With no folder open, only the menu is refreshed.
        if (listFolders.size() > 0) {
            listFolders.get(listFolders.size() - 1).files = isVedioFolder ? listDatas : null;
        }
        updateMenu();
    }

    /**
     * Hides the shown list and adds a PanGroupFragment for the folder on top of it.
     */
    private void openFolder(String url, String path, String token, String title) {
        // The title goes into the fragment's arguments so setupPanFragment can read it back after
        // a recreation.
        PanGroupFragment fragment = new PanGroupFragment(url, path, token);
        fragment.getArguments().putString("title", title);
        fragment.setFragmentListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The hide must be queued before listFolders grows, while currentFragment still returns
        // the fragment being covered.
        transaction.hide(currentFragment());
        // The tag uses the size before the push, so the first folder is folder0 and the next
        // folder1, the scheme setupPanFragment walks.
        transaction.add(R.id.content, fragment, "folder" + listFolders.size());
        transaction.commit();
        listFolders.add(new Folder(fragment, title));
        updateTitle();
    }

    @Override
    public void onBackPressed() {
        if (listFolders.size() > 0) {
            // Popping before the transaction is built makes currentFragment return the parent:
            // with two folders open, folder1 is removed and folder0 shown; with one, panFragment
            // comes back.
            Folder folder = listFolders.remove(listFolders.size() - 1);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(folder.fragment);
            transaction.show(currentFragment());
            transaction.commit();
            updateTitle();
        } else {
            super.onBackPressed();
        }
    }

    private Fragment currentFragment() {
        if (listFolders.size() > 0) {
            return listFolders.get(listFolders.size() - 1).fragment;
        }
        return panFragment;
    }

    private void updateTitle() {
        if (listFolders.size() > 0) {
            actionBar.setTitle(listFolders.get(listFolders.size() - 1).title);
        } else {
            actionBar.setTitle(TITLE);
        }
        updateMenu();
    }

    /**
     * The download entry shows only while the folder shown holds files.
     */
    private void updateMenu() {
        if (mMenuDownload != null) {
            boolean show = listFolders.size() > 0 && listFolders.get(listFolders.size() - 1).files != null;
            mMenuDownload.setVisible(show);
            mMenuDownload.setEnabled(show);
        }
    }

    /**
     * Puts the shown folder's video files into the player's download queue; the token is added
     * when the download starts.
     */
    private void addDownloads() {
        // Nothing happens, not even a toast, unless the shown folder has a video listing.
        if (listFolders.size() < 1 || listFolders.get(listFolders.size() - 1).files == null) {
            return;
        }
        ThreadDAO dao = new ThreadDAOImpl(this);
        int count = 0;
        for (GroupData data : listFolders.get(listFolders.size() - 1).files) {
            // Directories, entries whose icon is not "video" and ids already queued are skipped.
            // For a listing with a subfolder and two videos, one of them already queued, one row
            // is inserted and the toast reports 1.
            if (data.isDir() || !"video".equals(data.getIcon()) || dao.isExists(data.getId())) {
                continue;
            }
            ThreadInfo info = new ThreadInfo();
            info.setId(data.getId());
            info.setUrl("http://pan.tust.edu.cn/v1/roots/" + data.getRootId() + "/files/" + data.getId());
            info.setName(data.getName());
            info.setFinished(0);
            dao.insertThread(info);
            count++;
        }
        if (count > 0) {
            toast("已添加" + count + "个视频到下载列表");
        } else {
            toast("没有新的视频可下载");
        }
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One stack entry: the folder's fragment and the title shown while it is on top.
     */
    private static class Folder {
        PanGroupFragment fragment;
        String title;
        // the folder's entries once loaded, if it holds files
        List<GroupData> files;

        Folder(PanGroupFragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }
}
