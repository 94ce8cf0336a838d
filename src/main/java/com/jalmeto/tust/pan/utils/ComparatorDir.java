/*
 * Sorts GroupData entries with folders ahead of files and folders ordered by name among
 * themselves; two files compare equal, so a stable sort keeps their incoming order.
 */
package com.jalmeto.tust.pan.utils;

import com.jalmeto.tust.pan.datas.GroupData;

import java.util.Comparator;

public class ComparatorDir implements Comparator{

    @Override
    public int compare(Object obj1, Object obj2) {
        GroupData g1 = (GroupData)obj1;
        GroupData g2 = (GroupData)obj2;

        int code = 0;
        if(g1.isDir() && g2.isDir()){
            code = g1.getName().compareTo(g2.getName());
        }else if(!g1.isDir() || g2.isDir()){
            // Reached for file-file pairs, which give 0, and for a file before a folder, which
            // gives 1.
            if(g1.isDir() || !g2.isDir()){
                code = 0;
            }else{
                code = 1;
            }
        }else{
            // directories come before files
            code = -1;
        }
        return code;
    }

}
