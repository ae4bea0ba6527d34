/*
 * Mutable holder for the three keys of an update request; each stays null until set.
 */
package com.cytaria.scan.onekey.bean

class UpdateRequestOS {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
