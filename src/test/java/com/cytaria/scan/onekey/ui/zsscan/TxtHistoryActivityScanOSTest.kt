/*
 * Checks the text-history screen: the empty view, a three-column grid of stored entries, edit mode
 * with tick boxes, select-all, and deletion confirmed in DeleteHistoryDialogOS. Deletion must
 * remove both the store entries and each entry's exported file, which is named id-appname.txt and
 * kept in filesDir. threeExportedEntries seeds the store and those files before the screen under
 * test starts. items waits briefly so that the list's view holders exist before checkBox or the
 * taps look them up.
 */
package com.cytaria.scan.onekey.ui.zsscan

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.bean.HistoryBeanOS
import com.cytaria.scan.onekey.dialog.DeleteHistoryDialogOS
import com.cytaria.scan.onekey.util.ScanResultUtilsOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class TxtHistoryActivityScanOSTest : AppTest() {
    private val driver = AppDriver()

    /** Three entries as the result screen stores them, each with its exported text file. */
    private fun threeExportedEntries(): List<HistoryBeanOS> {
        // Only entry 1 gets this image path and the others get null, so the detail screen for
        // entry 1 must show the image and the one for entry 2 must hide it.
        val picture = File(driver.app.filesDir, "pic.jpg").apply { writeBytes(ByteArray(10)) }
        val entries = (1..3).map { id ->
            HistoryBeanOS().apply {
                this.id = id
                imageUrl = if (id == 1) picture.absolutePath else null
                result = "第${id}条"
                // Each time string carries the id in its day and minute, so the text shown in a
                // grid cell reveals which entry sits there.
                time = "2026/12/0$id 10:0$id"
                isSelected = false
            }
        }
        // The started detail activity serves as the context for writeTxtToFile. It is finished and
        // the driver settled before the entries are returned.
        val host = driver.start(TxtDetailActivityScanOS::class.java)
        entries.forEach {
            ScanResultUtilsOS.insertHistory(it)
            FileUtilScan.writeTxtToFile(host, it.id, it.result)
        }
        host.finish()
        driver.settle()
        return entries
    }

    private fun exported(id: Int): File {
        // For id 2 this gives filesDir/2-<app_name>.txt, with app_name taken from the string
        // resources.
        return File(driver.app.filesDir, "$id-${driver.app.getString(R.string.app_name)}.txt")
    }

    private fun items(history: TxtHistoryActivityScanOS): RecyclerView {
        // The short wait lets the RecyclerView lay out, so that findViewHolderForAdapterPosition
        // finds holders instead of returning null.
        driver.wait(100)
        return history.findViewById(R.id.rcv_history)
    }

    private fun checkBox(list: RecyclerView, position: Int): CheckBox {
        // The !! fails the test if the position has no laid-out holder.
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.cb_gouxuan_history)
    }

    private fun text(history: TxtHistoryActivityScanOS, id: Int): String {
        return history.findViewById<TextView>(id).text.toString()
    }

    @Test
    fun noEntriesShowTheEmptyViewAndNoEdit() {
        val history = driver.start(TxtHistoryActivityScanOS::class.java)

        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.ll_no_history).visibility)
        assertEquals(View.GONE, history.findViewById<View>(R.id.tv_edit).visibility)
    }

    @Test
    fun entriesShowInAGridAndTickedOnesAreDeletedWithTheirFiles() {
        threeExportedEntries()
        val history = driver.start(TxtHistoryActivityScanOS::class.java)
        val list = items(history)
        assertEquals(3, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(3, list.adapter!!.itemCount)
        // Position 1 showing entry 2's time means the grid lists entries in id order.
        assertEquals("2026/12/02 10:02", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_time).text)
        // Tick boxes are hidden until edit mode is on.
        assertEquals(View.GONE, checkBox(list, 0).visibility)

        driver.tap("编辑")
        assertEquals("取消", text(history, R.id.tv_edit))
        // In edit mode the edit button reads 取消, and the tick boxes show.
        assertEquals(View.VISIBLE, items(history).let { checkBox(it, 0).visibility })
        driver.tap(checkBox(list, 0)).tap(checkBox(list, 2))
        // Ticking positions 0 and 2 gives a count of 2. The select-all label stays 全选 because not
        // every entry is ticked.
        assertEquals("已选择(2)", text(history, R.id.tv_select_num))
        assertEquals("全选", text(history, R.id.tv_all))
        assertTrue(history.findViewById<View>(R.id.tv_delete).isEnabled)

        driver.tap("删除")
        assertTrue(driver.dialogs().single() is DeleteHistoryDialogOS)
        driver.tap("确定")

        // Positions 0 and 2 hold ids 1 and 3, so only id 2 and its exported file may remain.
        assertEquals(listOf(2), ScanResultUtilsOS.getHistoryList().map { it.id })
        assertFalse(exported(1).exists())
        assertTrue(exported(2).exists())
        assertFalse(exported(3).exists())
        assertEquals(1, items(history).adapter!!.itemCount)
    }

    @Test
    fun selectingAllDeletesTheWholeHistoryAndTheFilesFolder() {
        threeExportedEntries()
        val history = driver.start(TxtHistoryActivityScanOS::class.java)
        driver.tap("编辑").tap("全选")
        val list = items(history)
        assertTrue((0..2).all { checkBox(list, it).isChecked })
        // Once every entry is ticked, the select-all button turns into 反选.
        assertEquals("反选", text(history, R.id.tv_all))
        assertEquals("已选择(3)", text(history, R.id.tv_select_num))

        driver.tap("删除").tap("确定")

        assertTrue(ScanResultUtilsOS.getHistoryList().isEmpty())
        // No .txt file may remain anywhere in filesDir after everything is deleted.
        assertFalse(File(driver.app.filesDir.path).list().orEmpty().any { it.endsWith(".txt") })
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.ll_no_history).visibility)
    }

    @Test
    fun cancelKeepsEverythingAndAnEntryOpensItsDetail() {
        threeExportedEntries()
        val history = driver.start(TxtHistoryActivityScanOS::class.java)
        // 取消 in the dialog must keep all three entries. The next 取消, on the edit button, leaves
        // edit mode.
        driver.tap("编辑").tap("全选").tap("删除").tap("取消")
        assertEquals(3, ScanResultUtilsOS.getHistoryList().size)
        driver.tap("取消")
        assertEquals(View.GONE, checkBox(items(history), 0).visibility)

        driver.tap(items(history).findViewHolderForAdapterPosition(0)!!.itemView)
        val detail = driver.top as TxtDetailActivityScanOS
        assertEquals(View.VISIBLE, detail.findViewById<ImageView>(R.id.iv_scan_result).visibility)
        assertEquals("第1条", detail.findViewById<EditText>(R.id.et_scan_content).text.toString())

        // Going back returns to the history list; the second cell opens entry 2, which has no
        // image.
        driver.back().tap(items(history).findViewHolderForAdapterPosition(1)!!.itemView)
        val second = driver.top as TxtDetailActivityScanOS
        assertEquals(View.GONE, second.findViewById<ImageView>(R.id.iv_scan_result).visibility)
        assertEquals("第2条", second.findViewById<EditText>(R.id.et_scan_content).text.toString())
    }
}
