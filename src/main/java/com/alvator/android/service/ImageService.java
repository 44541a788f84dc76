/*
 * Measures remote images off the main thread. A caller's list of image entities is serialized to
 * JSON into an intent, parsed back on the worker thread, and each picture is loaded synchronously
 * so its pixel width and height can be written onto its entity. The updated list is then posted on
 * the default EventBus. A null or empty list posts the string "finish" instead.
 */
package com.alvator.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvator.android.mvp.entity.DetailsInfoImgEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImageService extends IntentService {

    public ImageService(String name) {
        super(name);
    }

    /**
     * The system creates the service through this no-argument constructor; the name only labels
     * the worker thread.
     */
    public ImageService() {
        super("ImageService");
    }

    public static void startService(Context context, List<DetailsInfoImgEntity> GirlItemData, String subType) {
        Intent intent = new Intent(context, ImageService.class);
        // Gson writes this JSON, but onHandleIntent reads it with fastjson, so the entity's field
        // names must map the same way in both libraries.
        String data = new Gson().toJson(GirlItemData);
        intent.putExtra("data", data);
        intent.putExtra("subtype", subType);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String data = intent.getStringExtra("data");
        List<DetailsInfoImgEntity> girlItemDatas = JSON.parseArray(data, DetailsInfoImgEntity.class);
        String subType = intent.getStringExtra("subtype");
        handleGirlItemData(girlItemDatas, subType);
    }

    private void handleGirlItemData(List<DetailsInfoImgEntity> girlItemDatas, String subType) {

        if (girlItemDatas == null || girlItemDatas.size() == 0) {
            EventBus.getDefault().post("finish");
            return;
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        for (DetailsInfoImgEntity girlItemData : girlItemDatas) {
            try {
                // Blocks the worker thread until the image is fetched and decoded. A null bitmap
                // leaves the entity's size fields unchanged.
                Bitmap bitmap = imageLoader.loadImageSync(girlItemData.getPicUrl());
                if (bitmap != null) {
                    girlItemData.setWidth(bitmap.getWidth());
                    girlItemData.setHeight(bitmap.getHeight());
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        // Posts the same list instance, with sizes filled in wherever loading succeeded.
        // Subscribers receive it by its List type.
        EventBus.getDefault().post(girlItemDatas);
    }
}
