/*
 * Formats money amounts and sales counts, checks phone, password and code input, masks phone
 * numbers, and writes or reads plain text on the system clipboard. Each function is stateless and
 * independent; the two clipboard functions only share the system ClipboardManager.
 */
package com.alvator.android.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object StringUtils {

    /**
     * 金额显示：最多两位小数，去掉末尾的 0，如 12.50 -> "12.5"，3.00 -> "3"
     */
    fun convertNumFormat(num: Double): String =
        BigDecimal.valueOf(num).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    /**
     * 固定两位小数，如 3 -> "3.00"
     */
    fun convertTwoDecimalNoFormat(num: Double): String = DecimalFormat("0.00").format(num)

    /**
     * 销量显示：一万及以上显示为 "x.x万"
     */
    fun digitalProcessing(volume: String): String {
        val num = volume.toDoubleOrNull() ?: return volume
        if (num < 10000) return volume
        // Example: 12345 gives 1.2345, which rounds to 1.2, so the result is "1.2万". For 99960,
        // 9.996 rounds to 10.0, stripTrailingZeros makes 1E+1, and toPlainString turns that back
        // into "10万".
        return BigDecimal.valueOf(num / 10000).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "万"
    }

    /**
     * 复制到剪贴板
     */
    fun copy(text: String, context: Context) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /**
     * 剪贴板中的文字，没有时为 ""
     */
    fun getPasteVersionContent(context: Context): String {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = cm.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        // Only the first clip item is read. coerceToText also turns a URI or intent item into
        // text, and a null result falls back to "".
        return clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
    }

    /**
     * Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more, e.g. "13812345678". Spaces
     * or a country prefix fail.
     */
    fun isPhone(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)

    /**
     * 6-16 位数字字母混合，不能全为数字，不能全为字母，首位不能为数字
     */
    fun isPassword(pwd: String): Boolean = Regex("^[A-Za-z](?=.*\\d)[A-Za-z0-9]{5,15}$").matches(pwd)

    /**
     * Char.isDigit also accepts non-ASCII Unicode digits, and an empty code passes when length is
     * 0.
     */
    fun isCheckCode(code: String, length: Int): Boolean = code.length == length && code.all { it.isDigit() }

    /**
     * 手机号中间四位打码，如 138****1234
     */
    fun phoneRep(phone: String): String =
        if (phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone
}
