/*
 * Runs HTTP GET and POST requests on a cached thread pool and reports results through
 * OnHttpUtilListener. getInstance lazily creates one shared instance. Each call stores its
 * listener in the listener field, then builds an HttpRequest or HttpFormRequest on a pool thread;
 * POSTs also get headers from HeaderHelper and a random 32-character requestId. logDebug appends a
 * short call-stack excerpt, found by findCallerIndex and getCallStack, but only when
 * HttpConf.isDebug is true, and HttpConf sets it to false.
 */
package com.dormelor.sdk.common.network.core;

import android.util.Log;

import com.fn.sdk.library.HeaderHelper;
import com.fn.sdk.library.HttpFormRequest;
import com.fn.sdk.library.HttpRequest;
import com.fn.sdk.library.HttpResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * http统一入口
 */
public class HttpClient<T> {

    public static HttpClient instance;
    /**
     * Overwritten on every get or post, so it holds only the latest caller's listener; each
     * request receives its own listener directly.
     */
    public OnHttpUtilListener listener;
    /**
     * Reuses idle threads and creates new ones on demand, so the number of concurrent requests has
     * no fixed limit.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    public static final String TAG = "HttpClient";

    /**
     * Created on first call and reused afterwards.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public interface OnHttpUtilListener {
        void onSuccess(final String requestId, HttpResponse res);

        void onResponseError(final String requestId, int code, String msg);

        void onError(final String requestId, int code, String msg);

        void onTimeOut(final String requestId, int code, String msg);
    }

    /**
     * Returns the text after the last dot, so java.util.Map gives Map; a name without a dot comes
     * back whole because lastIndexOf returns -1.
     */
    public static String shortClassName(String className) {
        return className.substring(className.lastIndexOf(".") + 1);
    }

    public static int findCallerIndex(StackTraceElement[] elements) {

        // Skips the first three frames, finds the first frame outside HttpClient, and returns the
        // index just before it, which is the last HttpClient frame; returns -1 when no such frame
        // exists.
        for (int i = 3; i < elements.length; ++i) {
            if (!elements[i].getClassName().equals(HttpClient.class.getName())) {
                return i - 1;
            }
        }

        return -1;
    }

    public static void logInfo(String tag, String info) {
    }

    public static void logDebug(String tag, String debug) {
        if (HttpConf.isDebug) {
            Log.d(tag, getCallStack() + " : \n " + debug);
        }
    }

    /**
     * 获取调用栈
     *
     * @return java.lang.String
     */
    public static String getCallStack() {
        try {

            StackTraceElement[] elements = Thread.currentThread().getStackTrace();

            int index = findCallerIndex(elements);

            // At most two caller frames are printed; fewer remain near the end of the stack, e.g.
            // with 10 elements and index 9, 9 + 2 > 10 gives methodCount 10 - 9 - 1 = 0.
            int methodCount = 2;

            if (index + methodCount > elements.length) {
                methodCount = elements.length - index - 1;
            }

            StringBuilder stringBuilder = new StringBuilder();
            String level = "    ";

            // Walks from the outer frame inward, so the caller's caller prints first, and each
            // following frame is indented four spaces deeper.
            for (int i = methodCount; i > 0; --i) {

                int stackIndex = index + i;

                if (stackIndex >= elements.length) {
                    continue;
                }

                stringBuilder.append("\n");

                stringBuilder.append(level);

                stringBuilder.append(shortClassName(elements[stackIndex].getClassName()));

                stringBuilder.append(".");

                stringBuilder.append(elements[stackIndex].getMethodName());

                stringBuilder.append(" ").append("(").append(elements[stackIndex].getFileName())
                        .append(":").append(elements[stackIndex].getLineNumber()).append(")");

                level += "    ";
            }

            return stringBuilder.toString();

        } catch (Exception e) {
            // Any failure is logged as a warning, and an empty string is returned.
            Log.w("com.fn.sdk", e);
        }

        return "";
    }

    /**
     * get请求
     *
     * @param url      请求地址
     * @param listener 自定义http监听器
     */
    public void get(final String url, final OnHttpUtilListener listener) {
        logDebug("请求url[get]", url);
        logDebug(TAG, String.format("请求[get] url=>%s", url));
        this.listener = listener;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; unlike post, this GET sets no headers and no request id.
                new HttpRequest(url, listener).get();
            }
        });
    }

    /**
     * post请求
     *
     * @param url      请求地址
     * @param listener 自定义http监听器
     */
    public void post(final String url, final OnHttpUtilListener listener) {
        logDebug("请求url[get]", url);
        logDebug(TAG, String.format("请求[get] url=>%s", url));
        this.listener = listener;
        // Dashes are removed from a random UUID to give a 32-character id, which is fixed before
        // the task is queued.
        final String requestId = UUID.randomUUID().toString().replace("-", "");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Headers are read on the pool thread when the request runs, not when post is
                // called.
                Map<String, String> header = HeaderHelper.getHeaders();
                logDebug(TAG, String.format("请求[post] url=>%s ,  header=>%s", url, header.toString()));
                new HttpRequest(url, listener).setHeaders(header).setRequestId(requestId).post();
            }
        });
    }

    /**
     * post 请求
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param listener 自定义http监听器
     */
    public void postWithParams(final String url, final Map<String, String> params, final OnHttpUtilListener listener) {
        Map<String, String> paramsMap;
        // A null map is replaced by a new one; a non-null map is modified in place and gains a
        // requestId entry.
        if (params == null) {
            paramsMap = new HashMap<>();
        } else {
            paramsMap = params;
        }
        final String requestId = UUID.randomUUID().toString().replace("-", "");
        // The same id goes both into the form body and to setRequestId.
        paramsMap.put("requestId", requestId);
        this.listener = listener;
        final Map<String, String> bodyParams = paramsMap;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> header = HeaderHelper.getHeaders();
                logDebug(TAG, String.format("请求[post] url=>%s , param=>%s, header=>%s", url, bodyParams.toString(), header.toString()));
                new HttpFormRequest(url, bodyParams, listener).setHeaders(header).setRequestId(requestId).post();
            }
        });
    }
}
