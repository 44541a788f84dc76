/*
 * Names the video cache folder under the app's cache directory and deletes it with everything
 * inside. PreloadManager recreates it with mkdirs.
 */
package com.alvator.android.utils.cache

import android.content.Context
import java.io.File

/**
 * 视频缓存目录(PreloadManager 预加载的数据存放在此)
 */
object ProxyVideoCacheManager {
    fun getCacheDir(context: Context): File = File(context.cacheDir, "video-cache")

    /**
     * 删除全部视频缓存
     */
    fun clearAllCache(context: Context) {
        getCacheDir(context).deleteRecursively()
    }
}
