/*
 * Stand-in for the Bmob SDK's BmobObject, written from the app's calls: the columns every row of
 * the data service has. Subclasses (datas.MainData) add their own columns and are filled by Gson.
 */
package cn.bmob.v3;

public class BmobObject {
    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
