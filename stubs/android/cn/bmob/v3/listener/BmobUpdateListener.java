/*
 * Stand-in for the Bmob SDK's BmobUpdateListener, written from the app's calls.
 * updateStatus: 0 = a newer version exists, 1 = none newer, -1 = the check failed.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.update.UpdateResponse;

public interface BmobUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
