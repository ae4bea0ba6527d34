package com.cytaria.scan.onekey.permission

/**
 * One permission's answer: its name, whether it is granted, and whether the system would show a
 * rationale for it (false once the user refused it for good).
 */
data class Permission(
    val name: String,
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean = false
)
