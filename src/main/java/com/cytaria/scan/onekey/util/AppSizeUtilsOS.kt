package com.cytaria.scan.onekey.util

object AppSizeUtilsOS {
    /**
     * True when the offered dotted version is newer than the current one, e.g. "1.0.3" against
     * "1.0.10"; a missing part counts as 0 and a part that is not a number as 0.
     */
    fun isUpdata(current: String, offered: String): Boolean {
        val currentParts = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val offeredParts = offered.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(currentParts.size, offeredParts.size)) {
            val currentPart = currentParts.getOrElse(i) { 0 }
            val offeredPart = offeredParts.getOrElse(i) { 0 }
            if (currentPart != offeredPart) {
                // The first differing part decides: 3 < 10, so "1.0.10" is newer than "1.0.3";
                // "1.0" and "1.0.0" are equal and give false.
                return offeredPart > currentPart
            }
        }
        return false
    }
}
