/*
 * Keeps app settings as flags in the SPUtils store named app_config, reading each one from that
 * store on every access instead of caching it. Each Boolean read passes its own default: the
 * first-run flag and the two toutiao flags start true, agreement and notice visibility start
 * false, and notice style starts true. The token flag is the exception: it lives only in memory,
 * so it is false again each time the process starts.
 */
package com.cytaria.scan.onekey.config

import com.cytaria.scan.onekey.util.SPUtils

/**
 *@className  OSAppConfig
 */
object OSAppConfig {
    const val CONFIG_NAME = "app_config"

    //协议是否同意
    const val AGREEMENT_STATUS = "agreement_status"

    //是否为第一次运行APP
    const val IS_FIRST_APP = "is_first_app"
    const val IS_TOUTIAO_FIRST = "is_toutiao_first"
    const val IS_TOUTIAO_SCOEND = "is_toutiao_scoend"
    const val FIRST_TOUTIAO_TIME = "first_toutiao_time"

    const val NOTICE_SHOW = "notice_show"
    const val NOTICE_STYLE = "notice_style"

    /**
     * Read-only here; the flag is written through saveFirstApp.
     */
    val isFirstApp: Boolean
        get() {
            return SPUtils.getInstance(CONFIG_NAME).getBoolean(IS_FIRST_APP, true)
        }

    var isToutiaoFirst: Boolean
        get() {
            return SPUtils.getInstance(CONFIG_NAME).getBoolean(IS_TOUTIAO_FIRST, true)
        }
        set(value) {
            SPUtils.getInstance(CONFIG_NAME).put(IS_TOUTIAO_FIRST, value)
        }

    var isToutiaoScoend: Boolean
        get() {
            return SPUtils.getInstance(CONFIG_NAME).getBoolean(IS_TOUTIAO_SCOEND, true)
        }
        set(value) {
            SPUtils.getInstance(CONFIG_NAME).put(IS_TOUTIAO_SCOEND, value)
        }

    var toutiaoFirstTime: Int
        get() {
            // No default is passed, so the value for a key never written comes from SPUtils.
            return SPUtils.getInstance(CONFIG_NAME).getInt(FIRST_TOUTIAO_TIME)
        }
        set(value) {
            SPUtils.getInstance(CONFIG_NAME).put(FIRST_TOUTIAO_TIME, value)
        }

    fun isAgree(): Boolean {
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(AGREEMENT_STATUS, false)
    }

    /**
     * Reads the same key that saveNotice writes, so saveNotice(true) makes this return true.
     */
    fun isWhite(): Boolean {
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(NOTICE_STYLE, true)


    }

    fun isShowNotice(): Boolean {
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(NOTICE_SHOW, false)
    }

    fun saveNotice(white: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(NOTICE_STYLE, white)
    }

    fun saveNoticeShow(isShow: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(NOTICE_SHOW, isShow)

    }

    fun saveFirstApp(isFirstApp: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(IS_FIRST_APP, isFirstApp)
    }

    fun saveAgreement(agreed: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(AGREEMENT_STATUS, agreed)
    }


    /**
     * Public and also changed through setGotToken, so either path updates the same field.
     */
    var gotTOKEN: Boolean = false
    fun setGotToken(got: Boolean) {
        gotTOKEN = got
    }

    fun hasGotToken(): Boolean {
        return gotTOKEN
    }
}
