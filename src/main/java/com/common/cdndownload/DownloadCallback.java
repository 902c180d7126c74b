/*
 * Callback interface reporting download progress and the finished file's path.
 */
package com.common.cdndownload;

interface DownloadCallback
{
    // 下载进度
    void CDNDownloadProgress(long progress, long total, long percent);

    // 下载文件完成
    void CDNDownloadFinished(String filePath);
}
