/*
 * Mutable holder for update details; mustUpdate is a String rather than a Boolean, so callers
 * compare its text.
 */
package com.cytaria.scan.onekey.bean

class UpdateInfoBeanOS {
    var downloadUrl: String? = null
    var mustUpdate: String? = null
    var versionBody: String? = null
    var versionId: String? = null
}
