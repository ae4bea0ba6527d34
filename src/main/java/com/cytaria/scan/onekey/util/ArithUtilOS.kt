package com.cytaria.scan.onekey.util

import java.math.BigDecimal
import java.math.RoundingMode

object ArithUtilOS {
    /**
     * Rounds half up to the given number of decimals, e.g. 2.25 with scale 1 gives 2.3.
     */
    fun round(value: Double, scale: Int): Double {
        // toString() keeps the printed decimal: 1.005 at scale 2 gives 1.01, where
        // BigDecimal(1.005) would give 1.00.
        return BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
    }
}
