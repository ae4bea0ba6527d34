/*
 * Shows the saved scan-result history in a three-column grid and lets the user select entries and
 * delete them. History records are read from ScanResultUtilsOS into mHistoryList, which the
 * adapter displays. Selection state lives on each HistoryBeanOS, and the bottom bar's select-all
 * label, selected count and delete button are recalculated from that state. Deleting removes the
 * matching files under filesDir and the stored records, then init() reloads the list or switches
 * to the empty view.
 */
package com.cytaria.scan.onekey.ui.zsscan

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.adapter.HistoryAdapterOS
import com.cytaria.scan.onekey.bean.HistoryBeanOS
import com.cytaria.scan.onekey.dialog.DeleteHistoryDialogOS
import com.cytaria.scan.onekey.ui.base.BaseOSActivity
import com.cytaria.scan.onekey.util.ScanResultUtilsOS
import com.cytaria.scan.onekey.util.StatusBarUtilOS

class TxtHistoryActivityScanOS : BaseOSActivity() {
    /**
     * Set from every item's selection in the checkbox listener, or toggled by the select-all
     * button; deleteHistory uses it to pick between removing everything and removing only selected
     * rows.
     */
    private var isAllSelected = false
    /**
     * Starts true, so the first tap on the edit label enters edit mode; it flips after every tap.
     */
    private var canEdit = true
    private var mAdapterOS: HistoryAdapterOS? = null
    /**
     * Refilled in place rather than reassigned, so the list handed to the adapter when it was
     * created stays the object this activity updates.
     */
    var mHistoryList: MutableList<HistoryBeanOS> = ArrayList()
    override fun initData() {
        init()
    }

    /**
     * Creates the adapter and attaches it to the RecyclerView only once; later calls just refresh
     * it. The checkbox listener is set again on each call.
     */
    private fun dealData() {
        mHistoryList.clear()
        mHistoryList.addAll(ScanResultUtilsOS.getHistoryList())
        if (mAdapterOS == null) {
            mAdapterOS = HistoryAdapterOS(this, mHistoryList)
            mAdapterOS?.setOnItemClickListener(object : HistoryAdapterOS.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    TxtDetailActivityScanOS.actionStart(
                        this@TxtHistoryActivityScanOS,
                        1,
                        mHistoryList[position]
                    )
                }
            })
            findViewById<RecyclerView>(R.id.rcv_history).setAdapter(mAdapterOS)
        } else {
            mAdapterOS?.notifyDataSetChanged()
        }
        mAdapterOS?.setOnCheckBoxClickListener(object : HistoryAdapterOS.OnCheckBoxClickListener {
            override fun onItemClick(id: Int, checkBox: CheckBox) {
                var isDelete = false
                var historyIds = ""
                Log.e("historyIds", id.toString())
                var allSelectFlag = true
                // Example: 3 items with 2 selected gives isDelete true, allSelectFlag false and
                // two comma-joined entries, so the count shows 2. A null isSelected throws here.
                for (i in mHistoryList.indices) {
                    if (mHistoryList[i].isSelected!!) {
                        isDelete = true
                        if (TextUtils.isEmpty(historyIds)) {
                            historyIds = historyIds + id.toString()
                            Log.e("historyIds111", historyIds)
                        } else {
                            historyIds = historyIds + "," + id.toString()
                            Log.e("goodsIds222", historyIds)
                        }
                    } else {
                        //不是所有的都选中
                        allSelectFlag = false
                    }
                }

                // With an empty list the loop never clears the flag, so it stays true.
                isAllSelected = allSelectFlag

                if (isAllSelected) {
                    findViewById<TextView>(R.id.tv_all).setText("反选")
                } else {
                    findViewById<TextView>(R.id.tv_all).setText("全选")
                }
                findViewById<TextView>(R.id.tv_delete).setEnabled(isDelete)
                // The number of comma-separated entries equals the number of selected items.
                if (!TextUtils.isEmpty(historyIds)) {
                    val ids = historyIds.split(",")
                    findViewById<TextView>(R.id.tv_select_num).setText("已选择(" + ids.size + ")")
                } else {
                    findViewById<TextView>(R.id.tv_select_num).setText("已选择(0)")
                }
            }
        })
    }

    /**
     * Runs after the user confirms in DeleteHistoryDialogOS.
     */
    fun deleteHistory() {
        var historyIds = ""
        if (isAllSelected) {
            if (mHistoryList.size > 0) {
                for (i in mHistoryList.indices) {
                    historyIds = historyIds + mHistoryList[i].id.toString() + ","
                }

                // In select-all mode the whole filesDir folder is deleted. The history store is
                // cleared and the view reloaded only if DeleteFolder reports success; otherwise
                // nothing on screen changes.
                val deleted = FileUtilScan.DeleteFolder(filesDir.path)
                Log.e("file path delete all", filesDir.path)
                if (deleted) {
                    updateBottomSatus()
                    ScanResultUtilsOS.clearHistory()
                    init()
                }
            }
        } else {
            // Builds a string with a trailing comma, for example "3,7,", which toDelete splits and
            // whose empty last piece it skips.
            if (mHistoryList.size > 0) {
                for (i in mHistoryList.indices) {
                    if (mHistoryList[i].isSelected!!) {
                        historyIds = historyIds + mHistoryList[i].id.toString() + ","
                    }
                }
                // Resets the bottom bar before the rows are removed, because toDelete never
                // touches it.
                updateBottomSatus()
                toDelete(historyIds)
            }
        }
    }

    private fun getComplete() {
        findViewById<TextView>(R.id.tv_edit).setText("编辑")
        findViewById<RelativeLayout>(R.id.rl_bottom).setVisibility(View.GONE)
    }

    private fun getEdit() {
        findViewById<TextView>(R.id.tv_edit).setText("取消")
        findViewById<RelativeLayout>(R.id.rl_bottom).setVisibility(View.VISIBLE)
    }

    /**
     * Called after isAllSelected was toggled. It updates the labels to match, then marks every
     * item with the new value and redraws the grid.
     */
    private fun getSelectall() {
        Log.e("全选", isAllSelected.toString())
        if (isAllSelected) {
            findViewById<TextView>(R.id.tv_all).setText("反选")
            if (!mHistoryList.isEmpty()) {
                findViewById<TextView>(R.id.tv_select_num).setText("已选择(" + mHistoryList.size + ")")
            } else {
                findViewById<TextView>(R.id.tv_select_num).setText("已选择(0)")
            }
            findViewById<TextView>(R.id.tv_delete).setEnabled(true)
        } else {
            findViewById<TextView>(R.id.tv_all).setText("全选")
            findViewById<TextView>(R.id.tv_select_num).setText("已选择(0)")
            findViewById<TextView>(R.id.tv_delete).setEnabled(false)
        }
        if (mHistoryList.isNotEmpty()) {
            for (i in mHistoryList.indices) {
                mHistoryList[i].isSelected = isAllSelected
            }
        }
        mAdapterOS?.notifyDataSetChanged()
    }

    /**
     * Queries the store directly to choose between the list and the empty placeholder; dealData
     * runs only when there is at least one record.
     */
    private fun init() {
        if (ScanResultUtilsOS.getHistoryList().size > 0) {
            findViewById<TextView>(R.id.tv_edit).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.rl_history).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_no_history).setVisibility(View.GONE)
            dealData()
        } else {
            findViewById<TextView>(R.id.tv_edit).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.rl_history).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_no_history).setVisibility(View.VISIBLE)
        }
    }

    /**
     * For "3,7," the pieces are "3", "7" and ""; the empty piece is skipped. Each id removes its
     * text file and then its record, and init() runs once at the end.
     */
    private fun toDelete(historyIds: String) {
        if (!TextUtils.isEmpty(historyIds)) {
            val ids = historyIds.split(",")
            for (i in ids.indices) {
                if (!TextUtils.isEmpty(ids[i])) {
                    // The file name must match "<id>-<app_name>.txt" exactly.
                    FileUtilScan.DeleteFolder(
                        filesDir.path + "/" + ids[i] + "-" + resources
                            .getString(R.string.app_name) + ".txt"
                    )
                    // findHistoryById must return a record for every id; a null result throws at
                    // the !! below.
                    val historyBean =
                        ScanResultUtilsOS.findHistoryById(ids[i])
                    ScanResultUtilsOS.deleteHistory(historyBean!!)
                }
            }
            init()
        }
    }

    /**
     * Puts the bottom bar back to its state with nothing selected.
     */
    private fun updateBottomSatus() {
        findViewById<TextView>(R.id.tv_all).setText("全选")
        findViewById<TextView>(R.id.tv_select_num).setText("已选择(0)")
        findViewById<TextView>(R.id.tv_delete).setEnabled(false)
    }

    fun getNotifi() {
        mAdapterOS?.notifyDataSetChanged()
    }

    /**
     * Does nothing until dealData has created the adapter.
     */
    fun setCanEdit(canEdit: Boolean) {
        mAdapterOS?.setCanEdit(canEdit)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_txt_history_os
    }

    override fun initView(savedInstanceState: Bundle?) {
        //设置布局沉浸式
        var rlHistoryTop = findViewById<RelativeLayout>(R.id.rl_history_top);
        StatusBarUtilOS.setPaddingSmart(
            this,
            rlHistoryTop
        )
        val rcvHistory = findViewById<RecyclerView>(R.id.rcv_history)
        // Three columns per row.
        rcvHistory.setLayoutManager(GridLayoutManager(this, 3))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Shows or hides the bottom bar based on canEdit before the flip. The adapter then
        // receives the flipped value and redraws.
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            if (canEdit) {
                getEdit()
            } else {
                getComplete()
            }
            canEdit = !canEdit
            setCanEdit(canEdit)
            getNotifi()
        }
        // The toggle happens before getSelectall, which reads the new value.
        findViewById<TextView>(R.id.tv_all).setOnClickListener {
            isAllSelected = !isAllSelected
            getSelectall()
        }
        // Deletion happens only through the dialog's sure() callback.
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            val deleteHistoryDialog = DeleteHistoryDialogOS(this)
            deleteHistoryDialog.setOnSelectButtonListener(object :
                DeleteHistoryDialogOS.OnSelectButtonListener {
                override fun sure() {
                    deleteHistory()
                }

            })
            deleteHistoryDialog.show()

        }

    }
}
