/*
 * Runs image downloads on a pool of two threads. addTask queues an ImageTask, and load returns its
 * Bitmap from the disk cache or else fetches the URL, stores the bytes under the MD5 of the URL
 * and decodes them. The Bitmap, or null on failure, then goes to the task's Handler. The singleton
 * must be started with a Context before it accepts tasks. unInit drops the pool, so addTask calls
 * are ignored until start runs again.
 */
package com.dalnorix.core.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.http.HttpWrapper;
import com.dalnorix.core.image.BitmapTools;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Image download queue: each ImageTask's Bitmap (from the picture cache, else fetched and cached
 * under MD5(url)) is posted to the task's handler with what = its message number.
 */
public class DownLoadService {
    private static final String TAG = "DownLoadService";
    private static DownLoadService instance;
    /**
     * Null before start and after unInit; addTask checks it under the same lock that guards start
     * and unInit.
     */
    private ExecutorService queue;
    private Context context;
    private final LocalCacheManager localCacheManager = new LocalCacheManager();

    /**
     * The picture cache: one file per image under GlobalEnv's pic path, named by MD5 of its URL.
     */
    public static class LocalCacheManager {
        File file(String md5Key) {
            return new File(GlobalEnv.getInstance().getPicCachePath(), md5Key);
        }

        public boolean remove(String md5Key) {
            return file(md5Key).delete();
        }
    }

    public static synchronized DownLoadService getInstance() {
        if (instance == null) {
            instance = new DownLoadService();
        }
        return instance;
    }

    /**
     * Later calls only replace the Context that load passes to HttpWrapper; an existing pool is
     * kept.
     */
    public synchronized void start(Context context) {
        this.context = context;
        if (queue == null) {
            queue = Executors.newFixedThreadPool(2, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // daemon: a pending download never keeps the process alive
                    Thread t = new Thread(r, "DownLoadService");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
    }

    public synchronized void unInit() {
        if (queue != null) {
            // shutdownNow interrupts running downloads and discards queued ones, whose handlers
            // then get no message.
            queue.shutdownNow();
            queue = null;
        }
    }

    public LocalCacheManager getLocalCacheManager() {
        return localCacheManager;
    }

    public synchronized void addTask(final ImageTask task) {
        if (queue == null || task == null || TextUtils.isEmpty(task.getUrl())) {
            Logger.w(TAG, "addTask ignored: " + (task == null ? null : task.getUrl()));
            return;
        }
        queue.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. The bitmap may be null, and the handler still receives
                // the message with that null as obj.
                Bitmap bitmap = load(task.getUrl());
                Handler handler = task.getHandler();
                if (handler != null) {
                    Message msg = handler.obtainMessage(task.getMessageNumber(), bitmap);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private Bitmap load(String url) {
        // A cached file that fails to decode falls through to a new download, which then writes
        // over it.
        File file = localCacheManager.file(GeneralUtils.MD5(url));
        if (file.exists()) {
            Bitmap bitmap = BitmapTools.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        HttpWrapper.Result r = HttpWrapper.getInstance(context).get(url, HttpWrapper.requestTimeOut);
        // A null body means the request failed, so no file is written.
        if (r.body == null) {
            Logger.e(TAG, "download " + url + " failed: " + r.status);
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(r.body);
        } catch (Exception e) {
            Logger.e(TAG, "cache " + url + " failed: " + e);
            file.delete();
            return BitmapFactory.decodeByteArray(r.body, 0, r.body.length);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // On success the image is decoded from the newly written file through BitmapTools, the
        // same path a later cache hit takes.
        return BitmapTools.decodeFile(file.getAbsolutePath());
    }
}
