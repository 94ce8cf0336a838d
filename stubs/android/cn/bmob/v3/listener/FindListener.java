/*
 * Stand-in for the Bmob SDK's FindListener, written from the app's calls. The row type is read
 * from the subclass's type argument (new FindListener<MainData>() {...}).
 */
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {
    public abstract void onSuccess(List<T> list);

    public abstract void onError(int code, String msg);
}
