/*
 * Downloads the first PRELOAD_LENGTH bytes of each video URL into the video cache folder on one
 * background thread. addPreloadTask files a job keyed by URL, skipping URLs whose job is still
 * running and targets already on disk. preload writes to a temporary file and renames it only if
 * the job was not cancelled. removeAllPreloadTask cancels and forgets every job. A single lazily
 * created instance is shared.
 */
package com.alvator.android.utils.cache

import android.content.Context
import com.alvator.android.MyApplication
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 视频预加载：后台取每个地址的前 PRELOAD_LENGTH 字节存到视频缓存目录，已有的不再取
 */
class PreloadManager private constructor(private val context: Context) {
    /**
     * One worker thread means jobs run one at a time, in submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val tasks = LinkedHashMap<String, Future<*>>()

    @Synchronized
    fun addPreloadTask(url: String, position: Int) {
        // Only a still-running job blocks its URL; one that has finished or been cancelled may be
        // submitted again.
        if (url.isEmpty() || tasks[url]?.isDone == false) return
        // The name combines the URL's hash code with the position, so the same URL at another
        // position gets its own file but shares one map entry.
        val file = File(ProxyVideoCacheManager.getCacheDir(context), "${url.hashCode()}_$position")
        if (file.exists()) return
        tasks[url] = executor.submit { preload(url, file) }
    }

    private fun preload(url: String, file: File) {
        // Writing to a .tmp file first means a half-downloaded file never takes the final name
        // that addPreloadTask checks.
        val tmp = File(file.path + ".tmp")
        try {
            file.parentFile?.mkdirs()
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.setRequestProperty("Range", "bytes=0-${PRELOAD_LENGTH - 1}")
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.inputStream.use { input ->
                tmp.outputStream().use { out ->
                    val buf = ByteArray(8192)
                    var total = 0
                    // The limit is checked before each read, so a server that ignores Range can
                    // add up to one 8 KB buffer past the limit. cancel(true) interrupts the thread
                    // and ends the loop at the next check.
                    while (total < PRELOAD_LENGTH && !Thread.currentThread().isInterrupted) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        total += n
                    }
                }
            }
            conn.disconnect()
            // An interrupted copy stays as .tmp and is removed in finally; after a successful
            // rename, that delete finds nothing.
            if (!Thread.currentThread().isInterrupted) tmp.renameTo(file)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            tmp.delete()
        }
    }

    /**
     * 取消全部预加载任务
     */
    @Synchronized
    fun removeAllPreloadTask() {
        tasks.values.forEach { it.cancel(true) }
        tasks.clear()
    }

    companion object {
        private const val PRELOAD_LENGTH = 512 * 1024

        @Volatile
        private var instance: PreloadManager? = null

        fun getInstance(context: Context?): PreloadManager = instance ?: synchronized(this) {
            // A null context falls back to the application instance, and only applicationContext
            // is kept, so no Activity is held.
            instance ?: PreloadManager((context ?: MyApplication.instance()).applicationContext).also { instance = it }
        }
    }
}
