/*
 * Keeps scan history as a single Gson-serialized JSON array under the MMKV key "history_manager".
 * Every operation loads the whole list, changes it in memory, and writes it all back. Clearing
 * stores an empty string, which getHistoryList reads as an empty list.
 */
package com.cytaria.scan.onekey.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytaria.scan.onekey.bean.HistoryBeanOS

object ScanResultUtilsOS {
    fun getHistoryList(): MutableList<HistoryBeanOS> {
        val jsonString = MmkvUtilOS.getString("history_manager")
        // Both a missing value and a cleared value give a new empty list.
        if (TextUtils.isEmpty(jsonString)) return arrayListOf()
        val type = object : TypeToken<List<HistoryBeanOS>>() {}.type
        // The TypeToken keeps the generic element type for Gson, which builds an ArrayList, so the
        // MutableList return type holds.
        return Gson().fromJson(jsonString, type)
    }

    fun insertHistory(historyEntity: HistoryBeanOS) {
        val historyList = getHistoryList()
        // Entries are appended without checking for duplicate ids, which is why the lookups below
        // use findLast.
        historyList.add(historyEntity)
        setHistoryList(historyList)
    }

    fun deleteHistory(bean: HistoryBeanOS): Boolean {
        return try {
            val historyList = getHistoryList()
            // Only the last entry with a matching id is removed.
            val itemToRemove = historyList.findLast { it.id == bean.id }
            if (itemToRemove != null) historyList.remove(itemToRemove)

            // An empty list is cleared directly, because setHistoryList skips writing empty lists.
            if (historyList.isNotEmpty()) {
                setHistoryList(historyList)
            } else {
                MmkvUtilOS.set("history_manager", "")
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    fun clearHistory() {
        MmkvUtilOS.set("history_manager", "")
    }

    fun findHistoryById(id: String): HistoryBeanOS? {
        val list = getHistoryList()
        if (list.isNotEmpty()) {
            // Ids are compared by their string form, so for example "7" matches a numeric id of 7.
            return list.findLast { TextUtils.equals(id, it.id.toString()) }
        }
        return null
    }

    fun updateHistory(historyEntity: HistoryBeanOS): Boolean {
        return try {
            val historyList = getHistoryList()
            // Every entry with a matching id gets the new result, and no other field is copied.
            historyList.forEach { entity ->
                if (entity.id == historyEntity.id) {
                    entity.result = historyEntity.result
                }
            }
            // The list is rewritten even when no id matched.
            setHistoryList(historyList)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun setHistoryList(list: List<HistoryBeanOS>) {
        // An empty list is not written, so the old stored value stays unchanged.
        if (list.isEmpty()) return
        val jsonString = Gson().toJson(list)
        MmkvUtilOS.set("history_manager", jsonString)
    }
}
