/*
 * Encodes text as a QR bitmap with ZXing and converts the bit matrix into ARGB pixels.
 */
package com.alvator.android.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object QRCodeUtil {
    /**
     * 生成二维码图片；内容为空、尺寸不合法或编码失败时为 null
     * @param errorCorrection 容错级别 L/M/Q/H
     * @param margin 白边宽度
     */
    fun createQRCodeBitmap(
        content: String?, width: Int, height: Int, characterSet: String = "UTF-8",
        errorCorrection: String = "H", margin: String = "2", colorBlack: Int = Color.BLACK, colorWhite: Int = Color.WHITE
    ): Bitmap? {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) return null
        return try {
            val hints = mapOf(
                EncodeHintType.CHARACTER_SET to characterSet,
                EncodeHintType.ERROR_CORRECTION to errorCorrection,
                EncodeHintType.MARGIN to margin
            )
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            // Fills pixels row by row: index i maps to column i % width and row i / width, so with
            // width 200, index 401 is column 1 of row 2. Set bits become colorBlack.
            val pixels = IntArray(width * height) { i -> if (matrix.get(i % width, i / width)) colorBlack else colorWhite }
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
