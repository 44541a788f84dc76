// Stand-in for ShareSDK's OnekeyShare (outside service, not available here): keeps each share it is given, hands the title, text,
// link and picture to Android's share sheet and reports success.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
    /** The shares made, in order: the share service's side of the stand-in. */
    public static final List<OnekeyShare> shared = new ArrayList<>();
    /** What went to the platform, after the customize callback. */
    public Platform.ShareParams params;
    private String platform;
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imageUrl;
    private Bitmap imageData;
    private String imagePath;
    private String videoUrl;
    private ShareContentCustomizeCallback shareContentCustomizeCallback;

    /** There is no platform client to authorise through here, so this has nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    /**
     * Builds the share content, lets the callback adjust it for the platform set (if any), then
     * keeps the share, opens the system chooser with the title, the text, the link (url, else titleUrl, else videoUrl) and the
     * picture, if any, through the app's FileProvider
     * and reports success as the SDK does when no listener is set.
     */
    public void show(Context context) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        sp.setText(text);
        sp.setImageData(imageData);
        sp.setImageUrl(imageUrl);
        sp.setImagePath(imagePath);
        if (shareContentCustomizeCallback != null) {
            shareContentCustomizeCallback.onShare(new Platform(platform), sp);
        }
        params = sp;
        shared.add(this);
        String link = url != null ? url : sp.getTitleUrl() != null ? sp.getTitleUrl() : videoUrl;
        StringBuilder body = new StringBuilder();
        if (sp.getText() != null) body.append(sp.getText());
        if (link != null) body.append(body.length() > 0 ? "\n" : "").append(link);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, sp.getTitle())
                .putExtra(Intent.EXTRA_TEXT, body.toString());
        File picture = picture(context, sp);
        if (picture != null) {
            send.setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", picture));
        }
        context.startActivity(Intent.createChooser(send, sp.getTitle()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }

    /** The picture to hand on: the file at imagePath, else imageData written to the cache; null when there is none. */
    private static File picture(Context context, Platform.ShareParams sp) {
        if (sp.getImagePath() != null) return new File(sp.getImagePath());
        if (sp.getImageData() == null) return null;
        File file = new File(context.getCacheDir(), "share_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            sp.getImageData().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public ShareContentCustomizeCallback getShareContentCustomizeCallback() {
        return shareContentCustomizeCallback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback shareContentCustomizeCallback) {
        this.shareContentCustomizeCallback = shareContentCustomizeCallback;
    }
}
