/*
 * Downloads an APK through OkGo into the app's external Downloads directory when a client binds
 * with an apkUrl extra, and shows the progress in a notification. onBind stores the URL and starts
 * the request, then returns a binder through which the client reaches the service and can register
 * an OnDownloadListener. The notification manager and builder are created in the request's
 * onStart, and later progress and success updates use them. On success the notification switches
 * to a tap-to-install intent, and installation is also started directly.
 */
package com.alvator.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.alvator.android.MyApplication;
import com.alvator.android.R;
import com.alvator.android.utils.ApkUtil;

import java.io.File;

public class DownloadService extends Service {
    /**
     * Every update uses the same id, so the progress notification is replaced in place rather than
     * stacked.
     */
    private static final int notifyId = 1011;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private Notification notification;
    private String apkUrl = "";
    public static String CALENDAR_ID = "channel_02";
    /**
     * Every callback checks this for null, so events that arrive before a client registers are not
     * forwarded.
     */
    private OnDownloadListener listener;

    public DownloadService() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service; START_NOT_STICKY keeps it from
        // being recreated again. Starting the service does not download anything, because the
        // download begins only in onBind.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    private void init() {
        File sdCard = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);//应用外部存储的下载目录

        String dirPath = null;
        // getExternalFilesDir returns null when shared storage is unavailable; dirPath then stays
        // null and is passed on as it is.
        if (sdCard != null) {
            dirPath = sdCard.getAbsolutePath();
        }
        String name = "sqrj.apk";
        // Tagged with the class name so the request can be found or cancelled by that tag. A null
        // apkUrl is turned into an empty string here.
        OkGo.<File>get(TextUtils.isEmpty(apkUrl) ? "" : apkUrl).tag(DownloadService.class.getName())
                .execute(new FileCallback(dirPath, name) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        initNotification();
                        if (listener != null) {
                            listener.start();
                        }
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        Toast.makeText(DownloadService.this, "结束下载", Toast.LENGTH_SHORT).show();
                        builder.setContentTitle("下载完成")
                                .setContentText("点击安装")
                                .setAutoCancel(true);
                        Intent intent = ApkUtil.INSTANCE.installApkReturnIntent(DownloadService.this, response.body());
                        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code
                        // 0, so a tap opens the installer for this file.
                        PendingIntent pendingIntent = PendingIntent.getActivity(DownloadService.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        notification = builder
                                .setContentIntent(pendingIntent)
                                .build();
                        notificationManager.notify(notifyId, notification);
                        ApkUtil.INSTANCE.installApk(DownloadService.this, response.body());
                        if (listener != null) {
                            listener.done(response.body());
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (listener != null) {
                            listener.finish();
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        Toast.makeText(DownloadService.this, "下载错误", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.error(response.message());
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // fraction runs from 0 to 1 and is truncated, so 0.456 becomes 45 percent.
                        int progress1 = (int) (progress.fraction * 100);
                        builder.setProgress(100, progress1, false);
                        builder.setContentText("下载进度:" + progress1 + "%");
                        notification = builder.build();
                        notificationManager.notify(notifyId, notification);
                        if (listener != null) {
                            listener.downloading(100, progress1);
                        }
                    }
                });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind reads the URL from the binding intent and starts a new download.
        apkUrl = intent.getStringExtra("apkUrl");
        init();
        return new MsgBinder();
    }

    public class MsgBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private void initNotification() {
        notificationManager = (NotificationManager) MyApplication.Companion.instance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates it, so running this for each
            // download does not add more channels.
            NotificationChannel notificationChannel = new NotificationChannel(CALENDAR_ID, "123", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("sqrj");
            notificationChannel.canBypassDnd();
            notificationChannel.setBypassDnd(true);//可否绕过，请勿打扰模式
            notificationChannel.canShowBadge();
            notificationChannel.setShowBadge(true);//桌面launcher的消息角标
            notificationChannel.setSound(null, null);//去掉声音
            notificationChannel.enableLights(true);//设置灯光
            notificationChannel.setLightColor(0xffff0000);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        //初始化 Notification ,bulider新建一个通知
        builder = new NotificationCompat.Builder(this, CALENDAR_ID);
        builder.setContentTitle("视频下载中...")
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(MyApplication.Companion.instance().getResources(), R.mipmap.ic_launcher_round))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)//积极推送，不随意取消
                .setContentText("下载进度:0%")
                .setProgress(100, 0, false);


        notification = builder
                .setSmallIcon(R.mipmap.logo)
                .build();

    }
}
