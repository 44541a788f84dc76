/*
 * Text view that centers its text and builds its own background from XML attributes: fill colors,
 * an optional border, and either one uniform corner radius or four per-corner radii. The
 * constructor reads every attribute into fields through initAttr and only then assigns the
 * background, because the colorDrawable getter reads those fields at the moment it is called. With
 * ripple enabled on API levels above 21, the background is a RippleDrawable whose mask is a shape
 * drawn with the same corners. Otherwise it is a StateListDrawable with pressed, focused and
 * default layers. Pressed fill colors left at zero are derived from the default color by the
 * lighten-or-darken helpers at the bottom.
 */
package com.alvator.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.alvator.android.R

class ButtonBgUi @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(mContext, attrs, defStyleAttr) {
    /* =================属性========================= */
    // 边框宽度
    private var strokeWidth: Int = 0
    // 边框颜色
    private var strokeColor: Int = 0
    // 选中后边框的颜色
    private var selectStrokeColor: Int = 0
    // 按下颜色
    private var pressedColor: Int = 0
    // 默认颜色
    private var defaultColor: Int = 0
    // 按下有纹理
    private var isRipple: Boolean = false
    // 深浅国度参数
    private var parameter: Float = 0f
    // 圆角半径
    private var raoundRadius: Float = 0f
    //左上角圆角
    private var topLeftRadius: Float = 0f
    // 右上角圆角
    private var topRightRadius: Float = 0f
    // 左下角圆角
    private var bottomLeftRadius: Float = 0f
    // 右下角圆角
    private var bottomRightRadius: Float = 0f

    /**
     * initAttr has to run before background is set, because colorDrawable is recomputed on each
     * read and assigning it earlier would build drawables from fields still at their initial zero
     * values.
     */
    init {
        // 设置文字居中
        gravity = Gravity.CENTER

        // 初始化属性
        initAttr(attrs)

        // 设置背景色
        background = colorDrawable
    }

    // 获取着色图像
    private val colorDrawable: Drawable
        get() {
            // Ripple is on by default, since is_ripple defaults to true. If no pressed color was
            // given (transparent reads as 0), one is derived from defaultColor at level 0.2; for
            // example, gray 128 on every channel becomes 153. The content layer is the resting
            // look, and the shape acts as the ripple mask so the ripple stays inside the corners.
            if (Build.VERSION.SDK_INT > 21 && isRipple) {
                if (pressedColor == 0) {
                    pressedColor = getLightOrDarken(defaultColor, 0.2)
                }
                val colorList = ColorStateList.valueOf(pressedColor)
                return RippleDrawable(colorList, getGradientDrawable(0, 0.0), shape)
            } else {
                // States are matched in the order they are added and the first match wins, so the
                // empty state set, which matches anything, has to stay last. Passing 0 as the
                // color makes getGradientDrawable derive the fill from defaultColor. The focused
                // layer uses twice the pressed level, which is 0.4 with the default parameter of
                // 0.2.
                val stateListDrawable = StateListDrawable()
                //1 按下
                stateListDrawable.addState(
                    intArrayOf(android.R.attr.state_pressed),
                    getGradientDrawable(pressedColor, parameter.toDouble())
                )
                //2选中
                stateListDrawable.addState(
                    intArrayOf(android.R.attr.state_focused),
                    getGradientDrawable(pressedColor, (parameter * 2).toDouble())
                )
                //3其他情况
                stateListDrawable.addState(
                    intArrayOf(),
                    getGradientDrawable(0, 0.0)
                )
                return stateListDrawable
            }
        }

    // 获取形状形象
    private val shape: Drawable
        get() {
            return ShapeDrawable(object : RectShape() {
                override fun draw(canvas: Canvas, paint: Paint) {
                    val width = width.toFloat()
                    val height = height.toFloat()
                    // 矩形大小
                    val rect = RectF(0f, 0f, width, height)
                    // A nonzero uniform radius wins over the per-corner values, the same
                    // precedence getGradientDrawable uses, so the ripple mask and the visible
                    // background share one outline.
                    if (raoundRadius != 0f) {
                        canvas.drawRoundRect(rect, raoundRadius, raoundRadius, paint)
                    } else if (topLeftRadius != 0f || topRightRadius != 0f || bottomRightRadius != 0f || bottomLeftRadius != 0f) {
                        val path = Path()
                        // Each corner takes an x and a y radius, in the order top-left, top-right,
                        // bottom-right, bottom-left that addRoundRect expects.
                        val radii = floatArrayOf(
                            topLeftRadius, topLeftRadius,
                            topRightRadius, topRightRadius,
                            bottomRightRadius, bottomRightRadius,
                            bottomLeftRadius, bottomLeftRadius
                        )
                        path.addRoundRect(rect, radii, Path.Direction.CW)
                        canvas.drawPath(path, paint)
                    } else {
                        canvas.drawRect(rect, paint)
                    }
                }
            })
        }

    // 初始化配置属性
    private fun initAttr(attrs: AttributeSet?) {
        // Every attribute falls back to transparent or zero except is_ripple, which defaults to
        // true, and parameter, which defaults to 0.2. Dimensions come back as whole pixels.
        val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.ButtonBgUi)
        strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.ButtonBgUi_stroke_width, 0)
        strokeColor = typedArray.getColor(R.styleable.ButtonBgUi_stroke_color, Color.TRANSPARENT)
        selectStrokeColor = typedArray.getColor(
            R.styleable.ButtonBgUi_stroke_color_selected,
            Color.TRANSPARENT
        )
        pressedColor = typedArray.getColor(R.styleable.ButtonBgUi_btn_pressed_color, Color.TRANSPARENT)
        defaultColor = typedArray.getColor(R.styleable.ButtonBgUi_btn_default_color, Color.TRANSPARENT)
        isRipple = typedArray.getBoolean(R.styleable.ButtonBgUi_is_ripple, true)
        parameter = typedArray.getFloat(R.styleable.ButtonBgUi_parameter, 0.2f)

        raoundRadius = typedArray.getDimensionPixelOffset(R.styleable.ButtonBgUi_rect_radius, 0)
            .toFloat()

        topLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.ButtonBgUi_btn_topLeft, 0)
            .toFloat()

        topRightRadius =
            typedArray.getDimensionPixelOffset(R.styleable.ButtonBgUi_btn_topRight, 0).toFloat()

        bottomLeftRadius =
            typedArray.getDimensionPixelOffset(R.styleable.ButtonBgUi_btn_bottomLeft, 0)
                .toFloat()
        bottomRightRadius =
            typedArray.getDimensionPixelOffset(R.styleable.ButtonBgUi_btn_bottomRight, 0)
                .toFloat()
        // recycle has to come after the last read, because the TypedArray cannot be used once it
        // is returned.
        typedArray.recycle()
    }


    /**
     * 设置圆角和边框范围
     *
     * @param color      要修改的颜色
     * @param parameter 深浅参数范围(0~1)，即 0% ~ 100%
     * @return
     */
    private fun getGradientDrawable(color: Int, parameter: Double): Drawable {
        val gradientDrawable = GradientDrawable() // 创建drawable
        // A level of exactly 0.0 selects the resting look, built from strokeColor and
        // defaultColor, while any other level builds a pressed or focused layer. So if the
        // parameter attribute is 0, the pressed and focused layers look the same as the default
        // one.
        if (parameter == 0.0) {
            // 设置没有状态下的边框
            if (strokeWidth != 0) {
                gradientDrawable.setStroke(
                    strokeWidth,
                    if (strokeColor == 0) Color.TRANSPARENT else strokeColor
                )
            }
            // 设置没有状态下默认颜色
            if (defaultColor != 0) {
                gradientDrawable.setColor(defaultColor)
            }
        } else {
            // 设置点击时边框状态
            if (strokeWidth != 0) {
                // In pressed and focused layers the border uses selectStrokeColor when it is set,
                // and otherwise falls back to strokeColor.
                val color = if (selectStrokeColor == 0) {
                    if (strokeColor == 0) Color.TRANSPARENT else strokeColor
                } else {
                    selectStrokeColor
                }
                gradientDrawable.setStroke(strokeWidth, color)
            }
            // 设置点击时状态
            if (color == 0) {
                gradientDrawable.setColor(getLightOrDarken(defaultColor, parameter))
            } else {
                gradientDrawable.setColor(color)
            }
        }
        // 设置组合圆角弧度
        if (raoundRadius != 0f) {
            gradientDrawable.cornerRadius = raoundRadius
        } else if (topLeftRadius != 0f || topRightRadius != 0f || bottomRightRadius != 0f || bottomLeftRadius != 0f) {
            gradientDrawable.cornerRadii = floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            )
        }
        return gradientDrawable
    }

    /**
     * 变暗
     *
     * @param colorValue
     * @param level
     * @return
     */
    private fun darkenColor(colorValue: Int, level: Double): Int {
        // Lowers one 0–255 channel by the given fraction of itself and clamps the result at 0; for
        // example, 240 at level 0.2 becomes 192. The toInt call truncates any fraction.
        return Math.max(colorValue.toDouble() - colorValue.toDouble() * level, 0.0).toInt()
    }

    /**
     * 颜色变暗
     *
     * @param color 颜色值
     * @param level 暗度
     * @return 暗后的颜色值。
     */
    private fun drakenColors(color: Int, level: Double): Int {
        var red = Color.red(color)
        var green = Color.green(color)
        var blue = Color.blue(color)

        red = darkenColor(red, level)
        green = darkenColor(green, level)
        blue = darkenColor(blue, level)
        // Alpha is kept as it is; only the RGB channels are scaled.
        val alpha = Color.alpha(color)

        return Color.argb(alpha, red, green, blue)
    }

    /**
     * 变亮
     *
     * @param colorValue
     * @param level
     * @return
     */
    private fun lightColor(colorValue: Int, level: Double): Int {
        // Raises one channel by a fraction of itself, capped at 255; for example, 128 at level 0.2
        // gives 153.6, which truncates to 153.
        return Math.min(colorValue.toDouble() + colorValue.toDouble() * level, 255.0).toInt()
    }

    /**
     * 颜色变亮
     *
     * @param color 颜色值
     * @param level 亮度
     * @return 变亮后颜色值。
     */
    private fun lightColors(color: Int, level: Double): Int {
        var red = Color.red(color)
        var green = Color.green(color)
        var blue = Color.blue(color)

        red = lightColor(red, level)
        green = lightColor(green, level)
        blue = lightColor(blue, level)
        val alpha = Color.alpha(color)

        return Color.argb(alpha, red, green, blue)
    }

    /**
     * 是变亮还是变暗
     *
     * @param colorValue 颜色值
     * @param level      级别
     * @return
     */
    private fun isLightOrDarken(colorValue: Int, level: Double): Boolean {

        val red = Color.red(colorValue)
        val green = Color.green(colorValue)
        val blue = Color.blue(colorValue)
        // Returns true only when every RGB channel would stay below 255 after lightening. A single
        // channel that would reach or pass 255 selects darkening instead; for example, 240 at
        // level 0.2 gives 288, so that color is darkened.
        return red + red * level < 255 && green + green * level < 255 && blue + blue * level < 255
    }

    /**
     * 得到变亮或者变暗
     *
     * @param color 颜色值
     * @param level 变化级别
     * @return
     */
    private fun getLightOrDarken(color: Int, level: Double): Int {
        // The level is clamped to the range 0 to 1 first, so the focused layer's doubled parameter
        // cannot exceed 100%.
        val currentLevel = if (level < 0) 0.0 else if (level > 1) 1.0 else level
        return if (isLightOrDarken(color, currentLevel)) {
            lightColors(color, currentLevel) // 变亮
        } else {
            drakenColors(color, currentLevel) // 变暗
        }
    }
}
