/*
 * Performs blocking HTTP GETs and checks connectivity through one shared instance that keeps a
 * context. get folds every outcome into a Result. Its status is the HTTP status when a response
 * arrives, and otherwise one of the ERR_ codes. The body is read only after a 200.
 */
package com.dalnorix.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalnorix.core.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Plain HTTP GET for the request layer and the image loader.
 */
public class HttpWrapper {
    private static final String TAG = "HttpWrapper";
    /**
     * Connect/read timeout in ms of a normal request.
     */
    public static int requestTimeOut = 15 * 1000;
    /**
     * Network error codes a reply carries instead of an HTTP status.
     */
    public static final int ERR_CONNECT = 600;
    public static final int ERR_TIMEOUT = 601;
    public static final int ERR_READ = 602;

    private static HttpWrapper instance;
    private Context context;

    private HttpWrapper(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context fixes the instance, using its application context when available.
     * Contexts passed on later calls are ignored.
     */
    public static synchronized HttpWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new HttpWrapper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns false when there is no connectivity service or no active network.
        return info != null && info.isConnected();
    }

    /**
     * Result of a GET: status is the HTTP status or one of the ERR_ codes; body is set only on 200.
     */
    public static class Result {
        public int status;
        public byte[] body;
    }

    public Result get(String url, int timeOut) {
        Result r = new Result();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setUseCaches(false);
            // getResponseCode connects and waits for the status line, so both the connect timeout
            // and the read timeout surface here as SocketTimeoutException.
            r.status = conn.getResponseCode();
        } catch (SocketTimeoutException e) {
            Logger.e(TAG, "get timeout " + url);
            r.status = ERR_TIMEOUT;
        } catch (Exception e) {
            Logger.e(TAG, "get " + url + " failed: " + e);
            r.status = ERR_CONNECT;
        }
        if (r.status == HttpURLConnection.HTTP_OK) {
            try {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                r.body = out.toByteArray();
            } catch (SocketTimeoutException e) {
                r.status = ERR_TIMEOUT;
            } catch (IOException e) {
                r.status = ERR_READ;
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
        return r;
    }
}
