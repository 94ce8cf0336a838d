/*
 * Contract for stored download records: check by id, insert, delete one or all, update finished
 * bytes, list all.
 */
package com.jalmeto.tust.play.db;

import com.jalmeto.tust.play.datas.ThreadInfo;

import java.util.List;

public interface ThreadDAO {

    //对文件信息操作
    //判断文件是否存在
    boolean isExists(String id);

    //插入文件
    void insertThread(ThreadInfo threadInfo);

    void deleteThread(String id);

    void updateThread(String id, long finished);

    void deleteAll();

    List<ThreadInfo> getThread();
}
