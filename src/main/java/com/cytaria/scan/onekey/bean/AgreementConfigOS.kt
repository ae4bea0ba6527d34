/*
 * Mutable holder for one agreement setting; all four fields stay null until assigned.
 */
package com.cytaria.scan.onekey.bean

class AgreementConfigOS {
    var appSource: String? = null
    var channel: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null
}
