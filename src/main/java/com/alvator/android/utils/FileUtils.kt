/*
 * Builds directories and files under an app cache root, reads a manifest meta-data value, and
 * saves bitmaps as pictures. The root is resolved again on each call: the external cache directory
 * when shared storage is mounted, the internal cache directory otherwise. mkdirs turns a relative
 * path into one under that root, and makedir then creates each missing level. createFile uses
 * createDir to create missing parent folders. saveFile writes into the app's external Pictures
 * folder and, if asked, hands the same bitmap to saveImage for a MediaStore copy, which starts
 * only after the local stream has closed.
 */
package com.alvator.android.utils

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log
import com.alvator.android.MyApplication
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    private val TAG = FileUtils::class.java.simpleName


    /**
     * True only when the state is exactly MEDIA_MOUNTED, so a read-only mount or removed card
     * counts as unavailable.
     */
    fun isSdCardAvailable(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * Every caller that builds paths from this root gets whichever cache directory the current
     * storage state selects, so the root can differ between calls.
     */
    fun createRootPath(): String {
        var cacheRootPath : String
        if(isSdCardAvailable()){
            cacheRootPath = MyApplication.instance().externalCacheDir!!.path

        }else{
            cacheRootPath =  MyApplication.instance().cacheDir.path
        }
        return cacheRootPath
    }

    /**
     * Recursive: if the parent is missing, it first calls itself on the parent, then creates this
     * level with mkdir.
     */
    fun createDir(dirPath: String ):String{
        try {
            val file = File(dirPath)
            if (file.parentFile.exists()) {
                Log.i(TAG, "----- 创建文件夹" + file.absolutePath)
                file.mkdir()
                // Only this branch returns the absolute path; the recursive branch falls through
                // and returns dirPath exactly as passed.
                return file.absolutePath
            } else {
                createDir(file.parentFile.absolutePath)
                Log.i(TAG, "----- 创建文件夹" + file.absolutePath)
                file.mkdir()
            }
        } catch (e: Exception) {
            // Any exception, such as a null parentFile for a single-segment relative path, is
            // printed and the input path is returned unchanged.
            e.printStackTrace()
        }
        return dirPath
    }

    /**
     * Returns an absolute path under the cache root, creating it if it is missing; an empty string
     * means a level could not be created.
     */
    fun mkdirs(path: String): String {
        var tempPath: String = path
        val rootPath = createRootPath()
        // A path is treated as relative when the root string appears nowhere in it; then a slash
        // is inserted only if the path lacks a leading one, so "img" and "/img" both become
        // "<root>/img".
        if (tempPath.indexOf(createRootPath()) == -1) {  //path属于相对路径
            tempPath = "$rootPath${if (tempPath.indexOf("/") == 0) "" else "/"}$tempPath"
        }
        //文件（夹）不存在
        if (!File(tempPath).exists()) {
            // An existing path is returned as is; only a missing one goes through makedir, whose
            // result may be "".
            tempPath =  makedir(tempPath)
        }
        return tempPath
    }

    /**
     * Removes the root, splits the rest on "/", and rebuilds it level by level from the root. For
     * "<root>/a/b" the parts are "", "a", "b"; the empty part is skipped, then "<root>/a" and
     * "<root>/a/b" are created in that order.
     */
    private fun makedir(path: String): String{
        val rootPath:String = createRootPath()
        // 得到相对路径所对应的绝对路径的各级父文件夹
        val dirs = path.replace(rootPath, "").split("/".toRegex()).dropLastWhile { it.isEmpty() }

        val pathBuffer = StringBuffer(rootPath)
        for (dir in dirs) {
            if ("" == dir || dir == rootPath) {
                continue
            }
            pathBuffer.append("/").append(dir)
            val file = File(pathBuffer.toString())
            if (!file.exists() && !file.mkdirs()) {
                // Stops at the first level that neither exists nor can be made, so the caller
                // cannot tell how far creation got.
                return ""
            }
        }
        return pathBuffer.toString()
    }


    /**
     * Returns the file's absolute path, or "" if an exception occurs, for example when the file
     * has no parent.
     */
    fun createFile(file: File):String{
        try {
            if (file.parentFile.exists()) {
                Log.i(TAG, "----- 创建文件" + file.absolutePath)
                // createNewFile returns false without throwing when the file already exists, so an
                // existing file still yields its path.
                file.createNewFile()
                return file.absolutePath
            } else {
                // Missing parent folders are created recursively before the file itself.
                createDir(file.parentFile.absolutePath)
                file.createNewFile()
                Log.i(TAG, "----- 创建文件" + file.absolutePath)
                return file.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Reads the "APP_ID" string from this package's application meta-data; the result is null when
     * that key is absent.
     */
    fun getApplicationId(appContext: Context): String? {
        try {
            val info = appContext.packageManager.getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
                ?: throw IllegalArgumentException(" get application info = null, has no meta data! ")
            val key = "APP_ID"
            Log.d(TAG, appContext.packageName + " " + info.metaData.getString(key))
            return info.metaData.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package is rethrown as IllegalArgumentException, so callers get an
            // unchecked exception.
            throw IllegalArgumentException(" get application info error! ", e)
        }

    }




    /**
     * Returns the written file, or null if the bitmap or the Pictures folder is null, compression
     * reports failure, or an I/O error occurs.
     */
    fun saveFile(bitmap: Bitmap?, isSavePicToAlbum: Boolean): File? {
        if(bitmap ==null){
            return null
        }
        val appDir: File? = MyApplication.instance().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        appDir?.let {
            try {
                // The name comes from the current time in milliseconds, so two saves in the same
                // millisecond point at the same file.
                val fileName = System.currentTimeMillis().toString()
                val file =  File("${appDir.absolutePath}/$fileName.jpg")
                // A file with the same name is removed first so the new image replaces it.
                if (file.exists()) {
                    file.delete()
                }
                // use closes the stream even when compress throws, and its result is the compress
                // return value.
                val compressed = FileOutputStream(file).use { fos -> bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos) }
                if (compressed) {
                    // The album copy runs only after the stream is closed, so the local file is
                    // complete.
                    if (isSavePicToAlbum) {
                        saveImage(file.absolutePath, fileName, bitmap)
                    }
                    return file
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        return null
    }

    @Deprecated(message = "不要用这个")
    private fun AddPictureToAlbum(bmp: Bitmap, file: File) {
        try {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis().toString());
                put(MediaStore.Images.ImageColumns.DESCRIPTION, "sqrj");
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, " DCIM/Pictures");  //保存的路径
                var contentResolver = MyApplication.instance().contentResolver
                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                uri?.let {
                    val fileDescriptor: ParcelFileDescriptor? = contentResolver.openFileDescriptor(uri, "w")
                    var fos = FileOutputStream(fileDescriptor?.fileDescriptor)
                    fos.flush()
                    fos.close()
                }
            } else {
                contentValues.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Adds a MediaStore image row and writes the bitmap into it again as JPEG quality 90,
     * separately from the local file.
     */
    fun saveImage(filePath: String, fileName: String, bitmap: Bitmap) {
        try {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
              // From Android Q onward the row is placed by relative path; before Q the DATA column
              // points the entry at the existing local file path.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                  put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Image");  //保存的路径
              }else{
                  put(MediaStore.MediaColumns.DATA,filePath);
              }
                put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
            }

            // insert can return null; then nothing is written and no error is raised.
            val uri = MyApplication.instance().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            uri?.let {
                // If the resolver gives no output stream, the row is left without written image
                // data.
                MyApplication.instance().contentResolver.openOutputStream(uri)?.let {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                    it.flush()
                    it.close()
                }
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }


}
