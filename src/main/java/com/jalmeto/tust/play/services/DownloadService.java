/*
 * Runs downloads on a worker thread driven by start and stop intents. onStartCommand sends a start
 * to startTask and a stop to the current task's volatile isPause flag, which the worker checks
 * after every buffer it writes. startTask chains tasks: each new DownloadTask joins the one it
 * replaces. As a result, the old task has saved its offset through ThreadDAO and closed the file
 * before the new task reads that offset. A task requests the rest of the file with a Range header
 * and appends it to the .tmp file. It saves its offset on each update, on stop, on a short stream
 * and on an I/O error.
 */
package com.jalmeto.tust.play.services;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.jalmeto.tust.play.datas.FileInfo;
import com.jalmeto.tust.play.datas.ThreadInfo;
import com.jalmeto.tust.play.db.ThreadDAO;
import com.jalmeto.tust.play.db.ThreadDAOImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载服务: downloads one queued file at a time into DOWNLOAD_PATH.
 * ACTION_START (extra "fileInfo") starts or resumes a file from what its queue row has finished;
 * ACTION_STOP stops it and keeps the progress. Every 500 ms it broadcasts ACTION_UPDATE with
 * "finished" (percent), "speed" (bytes in those 500 ms), "progress" and "length" (bytes).
 * At the end the file gets its own name (till then it is name + ".tmp", so 已下载 does not list it),
 * its queue row is deleted and "finished" 100 is sent once.
 */
public class DownloadService extends Service {
    public static final String TAG = DownloadService.class.getSimpleName();
    public static final String DOWNLOAD_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/tust/download/";
    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_UPDATE = "ACTION_UPDATE";

    /**
     * Minimum gap in milliseconds between progress broadcasts and offset saves; the speed extra is
     * the number of bytes read in that window, which can be longer than 500 ms.
     */
    private static final int UPDATE_TIME = 500;

    /**
     * The newest task is the only one that receives stop requests; a replaced task is reachable
     * only through the new task's previous field.
     */
    private DownloadTask mTask;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service, so both branches check
        // for null.
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
            if (fileInfo != null) {
                startTask(fileInfo);
            }
        } else if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            if (mTask != null) {
                // Only a flag is set; the worker sees it after its current read returns, so a stop
                // can lag by up to the 10 s read timeout.
                mTask.isPause = true;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startTask(FileInfo fileInfo) {
        if (mTask != null) {
            // the same file is already coming in
            if (mTask.isAlive() && !mTask.isPause && mTask.fileInfo.getId().equals(fileInfo.getId())) {
                return;
            }
            mTask.isPause = true;
        }
        // Handing over an old task that has already ended is harmless, because join on a finished
        // thread returns at once.
        mTask = new DownloadTask(fileInfo, mTask);
        mTask.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mTask.isPause = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class DownloadTask extends Thread {
        private final FileInfo fileInfo;
        private final ThreadDAO mDao;
        private Thread previous;
        /**
         * volatile because the main thread writes it and the worker reads it inside its loop.
         */
        volatile boolean isPause = false;

        DownloadTask(FileInfo fileInfo, Thread previous) {
            this.fileInfo = fileInfo;
            this.previous = previous;
            mDao = new ThreadDAOImpl(DownloadService.this);
        }

        @Override
        public void run() {
            // a stopped task first saves its progress and lets go of its file
            if (previous != null) {
                try {
                    // Waits until the stopped task has written its last offset and closed the
                    // file, so two threads never write the same .tmp file at once.
                    previous.join();
                } catch (InterruptedException e) {
                    // If interrupted while waiting, the task gives up without touching the file or
                    // the row.
                    return;
                }
                previous = null;
            }
            File dir = new File(DOWNLOAD_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File tmpFile = new File(dir, fileInfo.getName() + ".tmp");
            // The resume offset is the queue row's finished value, or the FileInfo's own value if
            // the file has no row.
            long start = getRowFinished();
            long finished = start;
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            InputStream input = null;
            try {
                conn = (HttpURLConnection) new URL(fileInfo.getUrl()).openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                // Requests only the bytes from the offset on; with offset 0 this is bytes=0-, the
                // whole file.
                conn.setRequestProperty("Range", "bytes=" + start + "-");
                int code = conn.getResponseCode();
                // Only 206 Partial Content is accepted, so a server that ignores Range and answers
                // 200 ends the task without writing anything.
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    debug("下载失败 " + code + " " + fileInfo.getName());
                    return;
                }
                // The response length covers only the remainder, so the total is offset plus it:
                // offset 1000 with 4000 bytes sent gives 5000.
                long length = start + conn.getContentLength();

                raf = new RandomAccessFile(tmpFile, "rw");
                // Cuts the file back to the saved offset, dropping any bytes past the last save,
                // so new data lands exactly where the row says.
                raf.setLength(start);
                raf.seek(start);
                input = conn.getInputStream();
                byte[] buffer = new byte[8 * 1024];
                int len;
                long time = System.currentTimeMillis();
                long lastFinished = finished;
                while ((len = input.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    finished += len;
                    if (System.currentTimeMillis() - time >= UPDATE_TIME) {
                        time = System.currentTimeMillis();
                        // Saving the offset at each update limits a crash's loss to the last
                        // window's bytes.
                        mDao.updateThread(fileInfo.getId(), finished);
                        // 100 is only sent once the file is complete
                        sendUpdate(Math.min(99, percent(finished, length)), finished - lastFinished,
                                finished, length);
                        lastFinished = finished;
                    }
                    // A stop takes effect after at most one more 8 KB write; the .tmp file stays
                    // on disk for a later resume.
                    if (isPause) {
                        mDao.updateThread(fileInfo.getId(), finished);
                        return;
                    }
                }
                raf.close();
                raf = null;
                // A stream that ends early keeps its offset for the next start; the check is
                // skipped when length is 0 or less.
                if (length > 0 && finished < length) {
                    mDao.updateThread(fileInfo.getId(), finished);
                    debug("连接中断 " + fileInfo.getName());
                    return;
                }
                // done: the file takes its name, leaves the queue and the list is told
                File file = new File(dir, fileInfo.getName());
                // Removes an earlier file of the same name so the rename can take its place.
                if (file.exists()) {
                    file.delete();
                }
                tmpFile.renameTo(file);
                // Deleting the row takes the file out of the queue; a later start would fall back
                // to the FileInfo's finished value.
                mDao.deleteThread(fileInfo.getId());
                sendUpdate(100, 0, finished, finished);
            } catch (IOException e) {
                // On a connection or write error, the offset reached is saved so a later start
                // resumes there.
                mDao.updateThread(fileInfo.getId(), finished);
                Log.e(TAG, "download " + fileInfo.getName(), e);
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Checks the queue rows in order, and the first one whose id matches this file gives the
         * offset.
         */
        private long getRowFinished() {
            for (ThreadInfo info : mDao.getThread()) {
                if (info.getId().equals(fileInfo.getId())) {
                    return info.getFinished();
                }
            }
            return fileInfo.getFinished();
        }
    }

    private static int percent(long finished, long length) {
        // Rounds down: 2500 of 5000 gives 50, and 4999 of 5000 gives 99. A length of 0 or less
        // gives 0 rather than dividing by zero, and the product is computed in long.
        return length > 0 ? (int) (finished * 100 / length) : 0;
    }

    private void sendUpdate(int percent, long speed, long progress, long length) {
        Intent intent = new Intent(ACTION_UPDATE);
        intent.putExtra("finished", percent);
        intent.putExtra("speed", speed);
        intent.putExtra("progress", progress);
        intent.putExtra("length", length);
        sendBroadcast(intent);
    }

    private void debug(String s) {
        Log.e(TAG, s);
    }
}
