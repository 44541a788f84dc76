// A small stand-in for OkGo 3 (com.lzy.okgo), written from the app's calls.
package com.lzy.okgo.callback;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Streams the body to destFileDir/destFileName and answers that File. A null dir means the app's
 * external Downloads dir (getExternalFilesDir), or its cache dir when there is no external storage.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir;
        // A null dir gives app-specific storage here, while OkGo 3 falls back to a download folder
        // on shared external storage.
        if (destFileDir != null) dir = new File(destFileDir);
        else {
            Context context = OkGo.getInstance().getContext();
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) dir = context.getCacheDir();
        }
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        // A null destFileName throws here, while OkGo 3 takes the file name from the response or
        // the url.
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        if (body == null) throw new IOException("empty body");
        long total = body.contentLength(), done = 0, lastPost = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                long now = SystemClock.uptimeMillis();
                if (now - lastPost >= 300 || done == total) {
                    lastPost = now;
                    postProgress(total > 0 ? (float) done / total : 0f);
                }
            }
        }
        return file;
    }

    private void postProgress(float fraction) {
        final Progress progress = new Progress();
        progress.fraction = fraction;
        OkGo.getInstance().getDelivery().post(() -> downloadProgress(progress));
    }
}
