/*
 * Wraps one shared OkHttpClient behind a lazily created singleton and offers four asynchronous
 * helpers: a GET that returns the body as a string, a GET that hands over the raw body stream, a
 * JSON POST that returns a string, and a file download that reports progress. Each helper builds a
 * Request, enqueues it, and answers through a listener from OkHttp's worker thread, so listeners
 * must not touch UI views directly. A non-2xx status and a transport error both end in the
 * listener's failure method, and only the download also deletes the target file.
 */
package com.common.cdndownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 通用文件下载
 */

public class DownloadUtil {
    /**
     * Created by the first get() call and kept for the rest of the process.
     */
    private static DownloadUtil downloadUtil;
    /**
     * All requests share this one client, so its connection pool and dispatcher are reused between
     * calls.
     */
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * Used by both getHttpContent and postHttp; both methods run on OkHttp's worker thread, not
     * the caller's.
     */
    public interface OnGetHttpListener {
        void onSuccess(String content);
        void onFailed();
    }
    /**
     * Sends a GET and reads the whole body into memory before calling onSuccess. A bad status
     * closes the response and calls onFailed with no status or error detail.
     */
    public void getHttpContent(String url, OnGetHttpListener listener) {
        // 创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .build();

        // 创建一个请求
        Call call = okHttpClient.newCall(request);
        // 请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 下面已是子线程，可进行IO操作。

                if (response.isSuccessful()) {
                    // string() reads and closes the body, so this path needs no separate close.
                    String content = response.body().string();
                    listener.onSuccess(content);
                }else{
                    response.close();
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * On success the listener gets an open stream and from then on is responsible for reading and
     * closing it.
     */
    public interface OnGetHttpStreamListener {
        void onSuccess(InputStream is);
        void onFailed();
    }
    public void getHttpStream(String url, OnGetHttpStreamListener listener) {
        // 创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .build();

        // 创建一个请求
        Call call = okHttpClient.newCall(request);
        // 请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 下面已是子线程，可进行IO操作。

                //获取流
                if (response.isSuccessful()) {
                   // The response is not closed here; the connection is released only when the
                   // listener closes this stream.
                   InputStream is = response.body().byteStream();
                    listener.onSuccess(is);
                }else{
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Same flow as getHttpContent, but sends json as a POST body with a UTF-8 JSON content type.
     */
    public void postHttp(String url, String json, OnGetHttpListener listener) {

        // 创建一个Request
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        final Request request = new Request.Builder()
                .url(url)
                .post(reqBody)
                .build();

        // 创建一个请求
        Call call = okHttpClient.newCall(request);
        // 请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 下面已是子线程，可进行IO操作。

                if (response.isSuccessful()) {
                    String content = response.body().string();
                    listener.onSuccess(content);
                }else{
                    response.close();
                    listener.onFailed();
                }
            }
        });
    }
    /**
     * 下载监听
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String path);

        /**
         * @param progress 下载进度
         */
        void onDownloading(long curSize, long totalSize, int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }

    /**
     * @param url      下载连接
     * @param destFileDir 下载文件的路径
     * @param listener 下载监听
     */
    public void download(final String url, final String destFileDir, final String fileName, final OnDownloadListener listener) {

        // 创建一个Request
        final Request request = new Request.Builder().url(url).build();
        // The target is resolved before enqueueing so every failure path can delete it.
        // FileOutputStream below overwrites any existing file of that name.
        final File file = new File(destFileDir, fileName);

        // 创建一个请求
        Call call = okHttpClient.newCall(request);
        // 请求加入调度
        call.enqueue(new Callback() {
            // Deletes whatever file already sits at the target path, even though this call never
            // opened it.
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                if (file.exists())
                    file.delete();
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 下面已是子线程，可进行IO操作。

                InputStream is = null;
                // 2048-byte buffer; every chunk read fires one onDownloading call, so progress
                // arrives per chunk.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {


                    if(response.isSuccessful()) {
                        is = response.body().byteStream();
                        // contentLength() is -1 when the server sends no length, which is why
                        // progress falls back to 0 below.
                        long total = response.body().contentLength();
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Example: with sum 512000 of total 2048000, 512000 / 2048000 * 100
                            // gives 25. If the length is unknown, every callback reports 0.
                            int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                            // 下载中
                            listener.onDownloading(sum, total,progress);
                        }
                        // Success is reported with the absolute path before the streams are closed
                        // in finally.
                        fos.flush();
                        // 下载完成
                        listener.onDownloadSuccess(file.getAbsolutePath());
                    }else{
                        // 下载失败
                        response.close();
                        if (file.exists())
                            file.delete();
                        listener.onDownloadFailed();
                    }
                } catch (Exception e) {
                    // 下载失败
                    if (file.exists())
                        file.delete();

                    // Any exception while reading or writing lands here, including one thrown by a
                    // listener callback. A throwing onDownloadSuccess therefore deletes the
                    // finished file and reports failure.
                    listener.onDownloadFailed();
                } finally {
                    // Close errors are swallowed so they never reach OkHttp's callback.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Returns the text after the last slash. A URL with no slash comes back whole, because
     * lastIndexOf returns -1 and the substring starts at 0.
     */
    private  String getNameFromUrl(String url){
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
