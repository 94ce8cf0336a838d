/*
 * Stand-in for the Bmob SDK's BmobObject, written from the app's calls: the column of every data-service
 * row that the app reads. Subclasses (datas.MainData) add their own columns and are filled by Gson.
 */
package cn.bmob.v3;

public class BmobObject {
    private String createdAt;

    public String getCreatedAt() {
        return createdAt;
    }
}
