/*
 * Each call to send builds a multipart entity that holds the given text as the form field
 * nns_feedback. It logs that field together with AppInfo.N300_a, then starts a new SendMessage
 * thread for it. The thread's run only writes an error log; it does not use the entity.
 */
package com.dalnorix.core.service;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.core.utils.Logger;

import org.apache.http.entity.mime.MultipartEntity;

public class SendPostService {
    public static SendPostService sendPost = null;

    private SendPostService() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized SendPostService getInstance() {
        if (sendPost == null) {
            sendPost = new SendPostService();
        }
        return sendPost;
    }

    public void send(String mString) {
        new SendMessage(mString).start();

    }

    class SendMessage extends Thread {
        private StringParams opinion = null;
        private MultipartEntity mEntity = new MultipartEntity();

        /**
         * Runs on the caller's thread, so the entity is built and logged before start() is called.
         */
        public SendMessage(String value) {
            opinion = new StringParams("nns_feedback");
            opinion.setValue(value);
            mEntity.addPart(opinion.getName(), opinion.getBody());
            Logger.w("mira: --> post反馈 - 入口地址 =" + AppInfo.N300_a + " / 值对象 ="
                    + opinion.toString());
        }

        @Override
        public void run() {
            Logger.e("--------->RUN 方法未构建！！！");
        }
    }
}
