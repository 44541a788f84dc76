/*
 * BigDecimal.valueOf uses each double's shortest decimal form. So mul(0.1, 0.2) gives 0.02 instead
 * of 0.020000000000000004, and div(1, 3) gives 0.3333333333.
 */
package com.alvator.android.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 精确的乘除运算；除法结果按 scale 位小数四舍五入，除数为 0 时结果为 0
 */
object ArithUtil {
    fun mul(v1: Number, v2: Number): Double =
        BigDecimal.valueOf(v1.toDouble()).multiply(BigDecimal.valueOf(v2.toDouble())).toDouble()

    fun div(v1: Number, v2: Number, scale: Int = 10): Double {
        if (v2.toDouble() == 0.0) return 0.0
        return BigDecimal.valueOf(v1.toDouble()).divide(BigDecimal.valueOf(v2.toDouble()), scale, RoundingMode.HALF_UP).toDouble()
    }
}
