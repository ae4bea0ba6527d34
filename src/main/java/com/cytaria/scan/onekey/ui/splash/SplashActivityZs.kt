/*
 * Runs the launch screen: it fetches agreement links in the background, shows an agreement dialog
 * until the user accepts once, then asks for phone and storage permissions at most once every two
 * days, and finally opens MainActivityZs after a 4-second wait. Control runs from initView to
 * checkAndRequestPermission, then requestStoragePermissions, then next, which posts mGoMainTask on
 * mHandler until openHome starts the main screen. permissionDialog is shared by the permission
 * steps and next(). Dynamic launcher shortcuts are registered once, from next().
 */
package com.cytaria.scan.onekey.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.api.ApiResultOS
import com.cytaria.scan.onekey.api.NEW_URL
import com.cytaria.scan.onekey.api.ZsRetrofitClientOS
import com.cytaria.scan.onekey.bean.AgreementConfigOS
import com.cytaria.scan.onekey.config.OSAppConfig
import com.cytaria.scan.onekey.dialog.PermissionDialog
import com.cytaria.scan.onekey.ui.MainActivityZs
import com.cytaria.scan.onekey.ui.base.BaseOSActivity
import com.cytaria.scan.onekey.util.ChannelUtilOS
import com.cytaria.scan.onekey.util.LogUtils
import com.cytaria.scan.onekey.util.MmkvUtilOS
import com.cytaria.scan.onekey.util.SPUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.Date

import com.cytaria.scan.onekey.permission.RxPermissions

class SplashActivityZs : BaseOSActivity() {

    private val mHandler = Handler()
    /**
     * Kept as a field so that onDestroy can remove it from mHandler if the activity is destroyed
     * during the wait.
     */
    private val mGoMainTask = Runnable {
        LogUtils.eTag("splash", "goMain")
        openHome()
    }
    /**
     * Each permission step replaces this; the safe-call dismiss does nothing on launches where no
     * explanation dialog was created.
     */
    private var permissionDialog: PermissionDialog? = null
    private val handler = Handler(Looper.getMainLooper())
    val phonePermissions = arrayOf(Manifest.permission.READ_PHONE_STATE)
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun setLayoutId(): Int {
        return R.layout.activity_splash_os
    }

    override fun initData() {

    }

    /**
     * The stored "permission" time defaults to 0, so the first launch always asks. The window is
     * 2*24*60*60*1000 = 172,800,000 ms: a relaunch 100,000,000 ms after the last ask goes straight
     * to next() with no prompts.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // ask again at most once every two days
        if (Date().time - MmkvUtilOS.getLong("permission", 0) > 2 * 24 * 60 * 60 * 1000) {
            // The time is saved before the request runs, so an interrupted request still counts as
            // an ask.
            MmkvUtilOS.setLong("permission", Date().time)
            // The explanation dialog for type "0" is created only while this flag is unset; the
            // flag is set at once, even though the show runs 500 ms later.
            if (!MmkvUtilOS.getBoolean("permissdialog_isShow")) {
                permissionDialog = PermissionDialog(this, "0")
                Handler(Looper.getMainLooper()).postDelayed({
                    permissionDialog?.show()
                }, 500)
                MmkvUtilOS.set("permissdialog_isShow", true)
            }

            // phonePermissions has one entry, so requestEach emits once and the storage step
            // starts once, whatever the answer.
            RxPermissions(this)
                .requestEach(*phonePermissions)
                .subscribe {
                    permissionDialog?.dismiss()
                    requestStoragePermissions()
                }
        } else {
            next()
        }
    }

    @SuppressLint("CheckResult")
    private fun requestStoragePermissions() {
        // The same once-only pattern as the phone step, using its own flag and dialog type "1".
        if (!MmkvUtilOS.getBoolean("permissdialog_isShow1")) {
            permissionDialog = PermissionDialog(this, "1")
            Handler(Looper.getMainLooper()).postDelayed({
                permissionDialog?.show()
            }, 500)
            MmkvUtilOS.set("permissdialog_isShow1", true)
        }

        // all() folds the per-permission results into one Boolean that is true only if every
        // permission was granted.
        RxPermissions(this)
            .requestEach(*storagePermissions)
            .all { it.granted }
            .subscribe { granted ->
                permissionDialog?.dismiss()
                // One answer for both storage permissions; both outcomes call next(), so a storage
                // denial never blocks startup.
                if (granted) {
                    next()
                } else {
                    next()
                }
            }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Runs in parallel and does not hold up the agreement dialog or the permission flow.
        getAgreementList()

        if(!OSAppConfig.isAgree()){
            AgreementDialogOS.showAgreementDialog(this,
                object : AgreementDialogOS.AgreementCallBack{
                    override fun onAgree() {
                        // The agreement is saved before initUM() and the permission requests, so
                        // later launches take the else branch.
                        OSAppConfig.saveAgreement(true)
                        // initUM is called only from here, so on later launches this activity does
                        // not initialise analytics.
                        initUM()
                        checkAndRequestPermission()
                    }

                    override fun onDisagree() {
                        // Declining closes the splash without ever reaching next(), so no
                        // permission request or main screen follows.
                        finish()
                    }

                }
            )
        }else{

            checkAndRequestPermission()
        }
    }

    /**
     * Stores the shortcut tag under the extra key "intent", which is separate from the "tag" extra
     * that openHome sets. It never actually returns null.
     */
    private fun createIntent(tag: String): Intent? {
        val intent = Intent(this, MainActivityZs::class.java)
        intent.action = Intent.ACTION_MAIN
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        intent.putExtra("intent", tag)
        return intent
    }

    private fun createShortcut() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                // The flag is written only after setDynamicShortcuts succeeds. If anything throws
                // first, the catch leaves it unset and the next call to next() tries again.
                if (!SPUtils.getInstance().getBoolean("isShortcutCreated", false)) {
                    val shortcutManager: ShortcutManager? =
                        getSystemService(ShortcutManager::class.java)
                    val infoList = ArrayList<ShortcutInfo>()
                    // The id and the label are the same string. The ranks 0, 1 and 2 order the
                    // three shortcuts.
                    val shortcutInfo1 = createShortcutInfo(
                        "文字识别",
                        "文字识别",
                        0,
                        R.mipmap.icon_scan_text,
                        "TextScan"
                    )
                    if (shortcutInfo1 != null) {
                        infoList.add(shortcutInfo1)
                    }

                    val shortcutInfo2 = createShortcutInfo(
                        "证件处理",
                        "证件处理",
                        1,
                        R.mipmap.icon_scan_document,
                        "DocumentScan"
                    )
                    if (shortcutInfo2 != null) {
                        infoList.add(shortcutInfo2);
                    }
                    val shortcutInfo3 = createShortcutInfo(
                        "二维码扫描",
                        "二维码扫描",
                        2,
                        R.mipmap.icon_scan_qrcode,
                        "QrCodeScan"
                    )
                    if (shortcutInfo3 != null) {
                        infoList.add(shortcutInfo3)
                    }
                    if (shortcutManager != null) {
                        // Assigning dynamicShortcuts replaces any dynamic shortcuts already
                        // registered with this list.
                        shortcutManager.dynamicShortcuts = infoList
                    }
                    SPUtils.getInstance().put("isShortcutCreated", true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null below API 25. createShortcut already checks the API level, so that branch only
     * matters for other callers.
     */
    private fun createShortcutInfo(
        id: String,
        label: String,
        rank: Int,
        icon: Int,
        tag: String
    ): ShortcutInfo? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val intent = createIntent(tag)
            if (intent != null) {
                return ShortcutInfo.Builder(this, id)
                    .setShortLabel(label)
                    .setLongLabel(label)
                    .setRank(rank)
                    .setIcon(Icon.createWithResource(this, icon))
                    .setIntent(intent)
                    .build()
            }
        }
        return null
    }

    private fun getAgreementList(){
        // This scope is not tied to the activity, so the request keeps running after the splash
        // finishes.
        CoroutineScope(Dispatchers.IO).launch {
            var response: ApiResultOS<List<AgreementConfigOS>>? = null
            try {
                response = ZsRetrofitClientOS(NEW_URL).service.getAgreementConfig()
            } catch (e: Exception) {
                // Any network or parsing failure ends the coroutine silently, and any previously
                // stored links stay unchanged.
                return@launch
            }
            try {
                // Only protocol types 1, 2, 7 and 8 are stored, each under its own key; other
                // types are ignored. A later entry of the same type overwrites an earlier one.
                if (response != null && response.code == 200 && response.data != null) {
                    for (config in response.data!!) {
                        if (config?.protocolType == 1) {
                            MmkvUtilOS.set("privacy_agreement", config.protocolUrl)
                        }

                        if (config?.protocolType == 2) {
                            MmkvUtilOS.set("user_agreement", config.protocolUrl)
                        }

                        if (config?.protocolType == 7) {
                            MmkvUtilOS.set("sdk_list_agreement", config.protocolUrl)
                        }

                        if (config?.protocolType == 8) {
                            MmkvUtilOS.set("detailed_list_agreement", config.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }



    }

    /**
     * 初始化友盟SDK
     */
    private fun initUM() {
        // preInit is called before init, and both receive the same channel from ChannelUtilOS.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", ChannelUtilOS.getChannel(this)) //预初始化
        UMConfigure.init(
            this,
            "YOUR_UMENG_APPKEY",
            ChannelUtilOS.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
    }

    /**
     * Reached from both storage outcomes and from the branch that skips the prompts, so startup
     * always continues.
     */
    fun next() {
        permissionDialog?.dismiss()
        // Waits 4000 ms before mGoMainTask runs openHome. Back presses are swallowed meanwhile, so
        // the user cannot leave the splash.
        mHandler.postDelayed(mGoMainTask, 4000)
        // Called after the delayed task is posted, so shortcut registration runs during the wait.
        createShortcut()
    }

    private fun openHome() {
        val intent = Intent(this, MainActivityZs::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("tag", "splash")
        startActivity(intent)
        // finish() takes the splash off the back stack, so Back from the main screen does not
        // return here.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears both handlers. mHandler is the one holding mGoMainTask.
        handler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == event.keyCode) {
            // Returning true consumes Back; every other key falls through to the default handling.
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

}
