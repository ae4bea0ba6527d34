/*
 * Checks ScanResultUtilsOS's history store: a lookup by a missing id, and deletion down to an
 * empty store.
 */
package com.cytaria.scan.onekey.util

import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.bean.HistoryBeanOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ScanResultUtilsOSTest : AppTest() {

    private fun entry(id: Int, result: String): HistoryBeanOS {
        return HistoryBeanOS().apply {
            this.id = id
            this.result = result
            isSelected = false
        }
    }

    @Test
    fun aMissingIdFindsNothing() {
        ScanResultUtilsOS.insertHistory(entry(1, "a"))

        // Ids are looked up as strings, and an id that was never stored must give null.
        assertNull(ScanResultUtilsOS.findHistoryById("3"))
    }

    @Test
    fun deletingTheLastEntryClearsTheStore() {
        ScanResultUtilsOS.insertHistory(entry(1, "a"))
        ScanResultUtilsOS.insertHistory(entry(2, "b"))

        // The entry passed in carries an empty result yet still removes the stored entry 1, so
        // deletion is expected to match by id alone.
        assertTrue(ScanResultUtilsOS.deleteHistory(entry(1, "")))
        assertEquals(listOf(2), ScanResultUtilsOS.getHistoryList().map { it.id })

        assertTrue(ScanResultUtilsOS.deleteHistory(entry(2, "")))
        assertTrue(ScanResultUtilsOS.getHistoryList().isEmpty())
        // After the last entry goes, MMKV's history_manager value must be an empty string.
        assertEquals("", MmkvUtilOS.getString("history_manager"))
    }
}
