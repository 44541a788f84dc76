/*
 * Holds UI helpers for TextViews and other views. Two methods use one-shot pre-draw listeners:
 * each waits for a measured layout, rewrites text and then removes itself. Others build a colored
 * span, attach a top drawable to a CheckBox, render a View into a bitmap, and open
 * BridgeWebViewActivity with a URL under the "web" extra.
 */
package com.alvator.android.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.alvator.android.mvp.view.web.BridgeWebViewActivity

object ViewUtils {

    /**
     * 把first第一行之后的文字放到second中显示
     */
    fun calculateTag1(first: TextView, second: TextView, text: String) {
        val tv_test1 = first
        val tv_test2 = second
        val string = text
        //监听绘制完成
        first.getViewTreeObserver().addOnPreDrawListener(object:ViewTreeObserver.OnPreDrawListener {
            //重写OnPreDrawListener类的onPreDraw方法
            override fun onPreDraw(): Boolean {
                //获取tv_test1第一行所有文字
                val textStr1: String = string.substring(0, tv_test1.getLayout().getLineEnd(0))
                //获取tv_test1第一行后面的所有文字
                val textStr2: String = string.substring(
                    tv_test1.getLayout().getLineEnd(0),
                    string.length
                )
                if (TextUtils.isEmpty(textStr2)) {
                    tv_test2.setVisibility(View.GONE)
                    tv_test2.setText(null as CharSequence?)
                } else {
                    tv_test2.setVisibility(View.VISIBLE)
                    tv_test2.setText(textStr2)
                }
                // Removing the listener makes the split run once. Returning false cancels this
                // frame so the next draw shows the updated second view.
                tv_test1.getViewTreeObserver().removeOnPreDrawListener(this)
                return false
            }
        })
    }


    /**
     * 让tv2的内容 自动换行时，位置一直在tv1的后面
     */
    fun calculateTag2(tag: TextView, title: TextView, text: String) {
        val tv = title
        val tv1 = tag
        val str = text
        //监听绘制完成
        tv1.getViewTreeObserver().addOnPreDrawListener(object:ViewTreeObserver.OnPreDrawListener {
            //重写OnPreDrawListener类的onPreDraw方法
            override fun onPreDraw(): Boolean {
                val spannableString = SpannableString(str)
                // The first line of title is indented by the tag's width plus the pixels dip2px
                // returns for 10F, so the text starts after the tag. Example: a 60px tag and a
                // 30px gap give a 90px first-line indent. Later lines start at 0.
                val leadingMarginSpan =
                    LeadingMarginSpan.Standard(tag.getWidth() + DensityUtils.dip2px(
                        tag.getContext(),
                        10F
                    ), 0) //0为其余行缩进距离
                spannableString.setSpan(
                    leadingMarginSpan,
                    0,
                    spannableString.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                tv.text = spannableString
                tv1.getViewTreeObserver().removeOnPreDrawListener(this)
                return false
            }
        })
    }


    /**
     *  设置TextView部分字体的颜色
     * @param str   原TextView上的字符串
     * @param colorStart    颜色值
     * @param start    颜色开始位置
     * @param end  颜色结束位置
     */
    fun setTextViewColor(
        str: String,
        colorStart: String,
        start: Int,
        end: Int
    ): SpannableString {
        // Color.parseColor throws on an unparseable color. start and end must lie within str, or
        // setSpan throws. INCLUSIVE_EXCLUSIVE extends the color to text inserted at start but not
        // at end. Example: "Total 12", "#FF0000", 6, 8 colors "12".
        val ss = SpannableString(str)
        ss.setSpan(
            ForegroundColorSpan(Color.parseColor(colorStart)),
            start,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return ss
    }

    /**
     * 此方法是Checkbox设置Drawable图标
     * @param context
     * @param id
     */
    fun setPaddingTopImg(checkBox: CheckBox, context: Context, id: Int) {
        val drawable: Drawable? = ContextCompat.getDrawable(context, id)
        //保证drawable有固定的大小
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, hence the explicit intrinsic-size
            // bounds. A missing resource leaves the CheckBox unchanged.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            checkBox.setCompoundDrawables(null, drawable, null, null)//图片显示在上方
        }
    }

    /**
     * View 转 bitmap
     */
    fun convertViewToBitmap(tempView: View): Bitmap? {
        // An unmeasured view has zero size, and Bitmap.createBitmap rejects zero dimensions, so
        // null is returned first.
        if (tempView.width == 0 || tempView.height == 0) {
            return null
        }
        var bitmap: Bitmap? = null
        try {
            // RGB_565 has no alpha and uses 2 bytes per pixel. A 100×50 view needs 10,000 bytes,
            // and transparent areas render black.
            bitmap = Bitmap.createBitmap(
                tempView.width,
                tempView.height,
                Bitmap.Config.RGB_565
            )
            val canvas = Canvas(bitmap)
            tempView.draw(canvas)
        } catch (e: Exception) {
            e.stackTrace
            return null
        }
        return bitmap
    }

    /**
     * 打开banner的链接（App内部网页）
     */
    fun getBannerDetails(context: Context, url: String) {
        // The URL travels under the "web" key.
        val bundle = Bundle()
        bundle.putString("web", url)
        val intent = Intent(context, BridgeWebViewActivity::class.java)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }
}
