/*
 * Downloads a video through OkGo when the service is started with videoUrl and videoTitle extras,
 * and saves it as the title plus .mp4 in the app's external Downloads directory. Progress appears
 * in a notification that is created in the request's onStart and updated in place. On success a
 * media-scanner broadcast is sent for the file, and any registered OnDownloadListener is told.
 * Binding is refused, so the listener can be set only by code that already holds the service
 * instance.
 */
package com.alvator.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.alvator.android.MyApplication;
import com.alvator.android.R;
import com.alvator.android.utils.ToastUtils;

import java.io.File;

public class DownloadVideoService extends Service {
    private Notification mNotification;
    public static String CALENDAR_ID = "channel_01";// 通知channel ID
    private OnDownloadListener mListener;
    private NotificationManager mNotificationManage;
    private NotificationCompat.Builder mBuilder;
    /**
     * Overwritten on each start; getStringExtra gives null for a missing extra, and the URL check
     * in initDownloadMethod catches that case.
     */
    private String mVideoUrl = "";
    private String mVideoTitle = "抖货视频";
    /**
     * Fixed id, so progress and completion updates all replace the same notification.
     */
    private int notifyId = 1022;

    public DownloadVideoService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service; START_NOT_STICKY stops it from
        // being recreated again.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }
        mVideoUrl = intent.getStringExtra("videoUrl");
        mVideoTitle = intent.getStringExtra("videoTitle");
        // Each start command launches its own download with the extras of that intent.
        initDownloadMethod();
        return super.onStartCommand(intent, flags, startId);
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.mListener = listener;
    }

    /**
     * 视频下载
     */
    private void initDownloadMethod() {
        // A missing or empty URL shows a toast and returns before any request or notification is
        // made.
        if (mVideoUrl == null || mVideoUrl.isEmpty()) {
            ToastUtils.Companion.showShortToast(DownloadVideoService.this, "视频地址为空");
            return;
        }
        File sdCard = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);//应用外部存储的下载目录

        String dirPath = null;
        if (sdCard != null) {
            dirPath = sdCard.getAbsolutePath();
        }
        // The title serves as both the request tag and the file name, so the title 'Demo' is saved
        // as Demo.mp4.
        OkGo.<File>get(mVideoUrl).tag(mVideoTitle)
                .execute(new FileCallback(dirPath, mVideoTitle + ".mp4") {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        initNotification();
                        if (mListener != null) {
                            mListener.start();
                        }
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        ToastUtils.Companion.showShortToast(DownloadVideoService.this, "下载完成");
                        mBuilder.setContentTitle("下载完成")
                                .setContentText("点击播放")
                                .setProgress(0, 0, false)
                                .setAutoCancel(true);
                        mNotification = mBuilder.build();
                        mNotificationManage.notify(notifyId, mNotification);
                        // Asks the media scanner to index the new file so that gallery and player
                        // apps can see it.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(response.body());
                        scanIntent.setData(uri);
                        sendBroadcast(scanIntent);

                        if (mListener != null) {
                            mListener.done(response.body());
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (mListener != null) {
                            mListener.finish();
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        ToastUtils.Companion.showShortToast(DownloadVideoService.this, "下载错误");
                        if (mListener != null) {
                            mListener.error(response.message());
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // fraction runs from 0 to 1 and is truncated, so 0.999 still shows 99
                        // percent.
                        int progress1 = (int) (progress.fraction * 100);
                        mBuilder.setProgress(100, progress1, false);
                        mBuilder.setContentText("下载进度:" + progress1 + "%");
                        mNotification = mBuilder.build();
                        mNotificationManage.notify(notifyId, mNotification);
                        // At 100 percent the progress notification is cancelled, and onSuccess
                        // then posts the completion notification under the same id.
                        if (progress1 == 100) {
                            mNotificationManage.cancel(notifyId);
                        }
                        if (mListener != null) {
                            mListener.downloading(100, progress1);
                        }
                    }
                });
    }

    private void initNotification() {
        mNotificationManage = (NotificationManager) MyApplication.Companion.instance().getSystemService(Context.NOTIFICATION_SERVICE);
        // 8.0及以上通知适配所必须方法
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CALENDAR_ID, "123", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("sqrj");
            notificationChannel.canBypassDnd();
            notificationChannel.setBypassDnd(true);//可否绕过，请勿打扰模式
            notificationChannel.canShowBadge();
            notificationChannel.setShowBadge(true);//桌面launcher的消息角标
            notificationChannel.setSound(null, null);//去掉声音
            notificationChannel.enableLights(true);//设置灯光
            notificationChannel.setLightColor(0xffff0000);
            notificationChannel.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // wait before the first vibration.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});//设置震动
            mNotificationManage.createNotificationChannel(notificationChannel);
        }

        //初始化 Notification ,bulider新建一个通知
        mBuilder = new NotificationCompat.Builder(this, CALENDAR_ID);
        mBuilder.setContentTitle("视频下载中...")
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(MyApplication.Companion.instance().getResources(), R.mipmap.ic_launcher_round))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)//积极推送，不随意取消
                .setContentText("下载进度:0%")
                .setProgress(100, 0, false);

        mNotification = mBuilder
                .setSmallIcon(R.mipmap.logo)
                .build();

    }
}
