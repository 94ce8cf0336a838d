/*
 * Builds a LocalFileInfo for each plain file directly inside one folder, in sorted order, marking
 * a file as video when its name ends in a listed extension, whatever the case.
 */
package com.jalmeto.tust.play.utils;

import com.jalmeto.tust.play.datas.LocalFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the files of a folder; video files get type 1.
 */
public class FileManager {
    /**
     * Names are lower-cased before endsWith, so every entry must be lower-case and include its
     * dot.
     */
    private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".avi", ".mkv", ".flv", ".rmvb", ".rm",
            ".wmv", ".mov", ".ts", ".m4v", ".mpg", ".mpeg", ".webm"};

    // null when the folder does not exist
    public static List<LocalFileInfo> getFilesList(String dirPath) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        // listFiles also gives null when the folder cannot be read, which returns null too.
        if (!dir.isDirectory() || files == null) {
            return null;
        }
        // File sorts by pathname, so the list comes out in name order.
        Arrays.sort(files);
        List<LocalFileInfo> list = new ArrayList<>();
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            LocalFileInfo info = new LocalFileInfo();
            info.setName(file.getName());
            info.setPath(file.getAbsolutePath());
            info.setSize(file.length());
            info.setType(isVideo(file.getName()) ? LocalFileInfo.TYPE_VIDEO : LocalFileInfo.TYPE_OTHER);
            list.add(info);
        }
        return list;
    }

    private static boolean isVideo(String name) {
        // A fixed locale keeps case folding independent of the device language, so "CLIP.MP4"
        // matches ".mp4".
        String lower = name.toLowerCase(Locale.US);
        for (String type : VIDEO_TYPES) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }
}
