/*
 * Callbacks for an APK download: start, progress as a maximum and a current value, the finished
 * file, finish, or an error message.
 */
package com.alvator.android.service;

import java.io.File;

public interface OnDownloadListener {

    /**
     * 下载成功
     */
    void done(File apk);

    /**
     * 下载进度
     */
    void downloading(int max, int progress);

    /**
     * 下载开始
     */
    void start();

    /**
     * 下载结束
     */
    void finish();

    /**
     * 下载异常
     */
    void error(String msg);
}
