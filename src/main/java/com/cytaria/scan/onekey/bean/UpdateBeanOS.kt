/*
 * Mutable holder for one configuration entry: a key and value, status, deleted and type integers
 * that start at 0, and timestamps kept as strings.
 */
package com.cytaria.scan.onekey.bean

class UpdateBeanOS {
    var configKey: String? = null
    var remark: String? = null
    var lastValues: String? = null
    var updateTime: String? = null
    var appSource: String? = null
    var name: String? = null
    var status: Int = 0
    var deleted: Int = 0
    var createTime: String? = null
    var id: Int = 0
    var channelName: String? = null
    var type: Int = 0
    var configValue: String? = null
}
