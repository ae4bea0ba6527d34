/*
 * Mutable holder for one feedback entry; its text fields start null and feedbackType starts at 1.
 */
package com.cytaria.scan.onekey.bean

class FeedbackBeanOS {

    var appSource: String? = null
    var appVersion: String? = null
    var contactInformation: String? = null
    var content: String? = null
    var deviceId: String? = null
    var feedbackType: Int = 1
}
