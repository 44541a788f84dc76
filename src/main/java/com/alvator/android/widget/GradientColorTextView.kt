/*
 * Text view that draws its own text, filled with a horizontal two-color gradient spanning the
 * measured width, and centers it by its measured text bounds rather than by the view's layout.
 */
package com.alvator.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.TextView

/**
 * 文字部分颜色渐变
 */
class GradientColorTextView(context: Context, attrs: AttributeSet) : TextView(context, attrs) {

    private val mTextBound = Rect()
    private var mPaint: Paint? = null
    private var mLinearGradient: LinearGradient? = null
    private var mViewWidth: Int = 0

    override fun onDraw(canvas: Canvas) {
        // The width is re-read on every draw, so the gradient follows the current measured width.
        mViewWidth = measuredWidth
        mPaint = paint
        val mTxt = text.toString()
        // The bounds of the whole string feed the centering math below.
        mPaint!!.getTextBounds(mTxt, 0, mTxt.length, mTextBound)

        //字体颜色渐变，着色器
        mLinearGradient = LinearGradient(
            0f,
            0f,
            mViewWidth.toFloat(),
            0f,
            intArrayOf(0xFFF20C34.toInt(), 0xFFF16E12.toInt()),
            null,
            Shader.TileMode.REPEAT
        )

        mPaint!!.setShader(mLinearGradient)
        //文字居中绘制的起点横坐标和基线纵坐标(相对于textview的坐标系)
        val startX = (measuredWidth / 2 - mTextBound.width() / 2).toFloat()
        // The baseline is half the view height plus half the text-bound height, using integer
        // division; for example, height 100 and bound 30 give 65. super.onDraw is not called, so
        // this drawText is the only text drawn.
        val endY = (measuredHeight / 2 + mTextBound.height() / 2).toFloat()
        canvas.drawText(mTxt, startX, endY, mPaint!!)
    }
}
