/*
 * Mutable record of one history entry: an id, an image URL, result text, a time string and a
 * selection flag.
 */
package com.cytaria.scan.onekey.bean

class HistoryBeanOS {

    var id:Int =0
    var imageUrl:String? = null
    var result:String? = null
    var time:String? = null
    /**
     * The flag is declared nullable but starts as false, so readers must still handle null if it
     * is assigned.
     */
    var isSelected: Boolean? = false

    override fun toString(): String {
        return "HistoryBeanScan(id=$id, imageUrl=$imageUrl, result=$result, time=$time, isSelected=$isSelected)"
    }


}
