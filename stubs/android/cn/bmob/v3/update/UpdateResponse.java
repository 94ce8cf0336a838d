/*
 * Stand-in for the Bmob SDK's UpdateResponse, written from the app's calls: the newest row of the
 * data service's AppVersion table, filled by Gson.
 */
package cn.bmob.v3.update;

public class UpdateResponse {
    /** Version name, e.g. "1.0". */
    public String version;
    /** Version code, compared with the app's versionCode. */
    public int version_i;
    public String update_log;
    /** Where the new version can be downloaded. */
    public String path;
}
