/*
 * Holds a response whose words_result list carries text lines, alongside a direction, a log id and
 * a count.
 */
package com.cytaria.scan.onekey.bean

class ScanBeanOS {
    /**
     * direction : -1
     * log_id : 2275310815721146034
     * words_result_num : 1
     * words_result : [{"words":"2345671890\n"}]
     */

    var direction= 0
    /**
     * This is a Long because the sample id 2275310815721146034 is larger than the Int maximum of
     * 2147483647.
     */
    var log_id:Long=0
    var words_result_num = 0
    /**
     * The list is null until set, and words_result_num is stored separately rather than taken from
     * this list's size.
     */
    var words_result: List<WordsResultBean>? = null

    class WordsResultBean {
        /**
         * words : 2345671890
         */
        var words: String? = null
    }

}
