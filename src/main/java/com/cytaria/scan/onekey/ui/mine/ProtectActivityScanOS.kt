/*
 * Builds a settings screen that shows the app version, keeps a push toggle in sync with ACOS, and
 * wires each row to an action: an update check, web pages for the agreements, the about and
 * feedback screens, and two account-removal flows. The update check builds an UpdateRequestOS and
 * sends it on an IO coroutine. It parses the returned configValue JSON with Gson and either shows
 * a NewVersionDialogOS on the main thread or shows a toast. Both removal flows post the same
 * resetAndExitTask on exitHandler with a 3000 ms delay. That task wipes local state and closes
 * every activity.
 */
package com.cytaria.scan.onekey.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.api.NEW_URL
import com.cytaria.scan.onekey.api.ZsRetrofitClientOS
import com.cytaria.scan.onekey.bean.UpdateInfoBeanOS
import com.cytaria.scan.onekey.bean.UpdateRequestOS
import com.cytaria.scan.onekey.config.ACOS
import com.cytaria.scan.onekey.config.OSAppConfig
import com.cytaria.scan.onekey.dialog.DeleteOSDialog
import com.cytaria.scan.onekey.dialog.DeleteUserOSDialog
import com.cytaria.scan.onekey.dialog.NewVersionDialogOS
import com.cytaria.scan.onekey.ext.click
import com.cytaria.scan.onekey.ui.base.BaseOSActivity
import com.cytaria.scan.onekey.ui.web.WebHelperOS
import com.cytaria.scan.onekey.util.ActivityUtilScan
import com.cytaria.scan.onekey.util.AppSizeUtilsOS
import com.cytaria.scan.onekey.util.AppUtils
import com.cytaria.scan.onekey.util.ChannelUtilOS
import com.cytaria.scan.onekey.util.DeviceUtils
import com.cytaria.scan.onekey.util.MmkvUtilOS
import com.cytaria.scan.onekey.util.RxUtilsOS
import com.cytaria.scan.onekey.util.ScanResultUtilsOS
import com.cytaria.scan.onekey.util.StatusBarUtilOS
import com.cytaria.scan.onekey.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

class ProtectActivityScanOS : BaseOSActivity() {
    private val REQUEST_NOTIFA = 0x01 //开启通知
    private val REQUEST_BACKRUN = 0x02 //允许后台运行
    private var notificationEnabled = false
    private var manufacturer: String? = null
    private val REQUEST_CODE_SET_WALLPAPER = 0x03
    private val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 0x04

    /**
     * Main-looper handler whose pending callbacks and messages are all dropped in onDestroy.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the dialog from the latest check that found a newer version; each such check builds a
     * new one.
     */
    private var mVersionDialogOS : NewVersionDialogOS? = null
    override fun setLayoutId() = R.layout.activity_protect_os

    /**
     * Wires the back arrow, which only finishes this activity.
     */
    override fun initData() {
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener {
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        manufacturer = DeviceUtils.getManufacturer()
        val relativeLayout = findViewById<RelativeLayout>(R.id.rl_pro_top)
        // Pads the top bar so it sits below the status bar.
        StatusBarUtilOS.setPaddingSmart(this, relativeLayout)
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.text = "V " + AppUtils.getAppVersionName()
        // The button's selected state mirrors ACOS.push; each click inverts the selection and
        // writes it back, so the two stay equal.
        findViewById<ImageButton>(R.id.iv_check).isSelected = ACOS.getInstance().push
        findViewById<ImageButton>(R.id.iv_check).click {
            findViewById<ImageButton>(R.id.iv_check).isSelected =
                !findViewById<ImageButton>(R.id.iv_check).isSelected
            ACOS.getInstance().push = findViewById<ImageButton>(R.id.iv_check).isSelected
        }
        // Each row registers an OnEvent through RxUtilsOS.doubleClick, and its onEventClick runs
        // the row's action.
        RxUtilsOS.doubleClick(findViewById<RelativeLayout>(R.id.rl_update1), object :
            RxUtilsOS.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivityScanOS, "jcgx")
                // The request carries fixed appSource and configKey values plus the channel from
                // ChannelUtilOS.
                val updateRequest = UpdateRequestOS()
                updateRequest.appSource = "yjsmds"
                updateRequest.channelName = ChannelUtilOS.getChannel(this@ProtectActivityScanOS)
                updateRequest.configKey = "version_message_info"
                // Runs on an IO dispatcher scope not tied to the activity; the job is stored in
                // updateCheckJob, which onDestroy cancels.
                updateCheckJob = CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val result = ZsRetrofitClientOS(NEW_URL).service.getUpdate(updateRequest)
                        // Only code 200 with non-null data goes on; any other response ends in the
                        // up-to-date toast.
                        if (result.code == 200 && result.data != null) {
                            if (result.data?.configValue?.isNotEmpty() == true) {
                                // configValue is a JSON string; malformed JSON makes Gson throw,
                                // which reaches the catch below and shows the failure toast.
                                val updateInfoBean = Gson().fromJson(
                                    result.data?.configValue,
                                    UpdateInfoBeanOS::class.java
                                )
                                val versionData = result.data!!
                                // Only status 1 counts as a published version; any other status is
                                // reported as up to date.
                                if (versionData.status == 1) {
                                    // A null bean or null versionId ends the check with no toast
                                    // and no dialog.
                                    if (updateInfoBean != null && updateInfoBean.versionId != null){
                                        val updataLevel: String?
                                        if (AppSizeUtilsOS.isUpdata(
                                                AppUtils.getAppVersionName(),
                                                updateInfoBean.versionId!!
                                            )
                                        ) {
                                            val versionBody = updateInfoBean.versionBody //版本信息
                                            val downloadUrl = updateInfoBean.downloadUrl //下载地址
                                            updataLevel = updateInfoBean.mustUpdate //是否强制更新
                                            // A dialog can only be built on the main thread
                                            withContext(Dispatchers.Main) {
                                                // A null versionBody, downloadUrl or mustUpdate
                                                // throws NullPointerException here, which the catch
                                                // turns into the failure toast while the job is
                                                // active.
                                                mVersionDialogOS = NewVersionDialogOS(
                                                    this@ProtectActivityScanOS,
                                                    updateInfoBean.versionId!!, versionBody!!, downloadUrl!!, updataLevel!!
                                                )
                                                mVersionDialogOS!!.show()
                                            }
                                        }
                                        else{
                                            ToastUtils.showShort("您已是最新版本")
                                        }
                                    }
                                } else {
                                    ToastUtils.showShort("您已是最新版本")
                                }

                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }
                        } else {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    } catch (e: Exception) {
                        // A failed check is not a latest version; a check cancelled at onDestroy
                        // says nothing.
                        if (isActive) {
                            ToastUtils.showShort("检查更新失败")
                        }
                    }
                }
            }

        })

        RxUtilsOS.doubleClick(findViewById<RelativeLayout>(R.id.rl_invite1), object :
            RxUtilsOS.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivityScanOS, "xhys")
                // Opens the web page keyed "user_agreement"; the privacy row below does the same
                // with "privacy_agreement".
                WebHelperOS.showWeb(this@ProtectActivityScanOS, "user_agreement", "用户协议",0)
            }
        })

        RxUtilsOS.doubleClick(findViewById<RelativeLayout>(R.id.rl_gywm), object : RxUtilsOS.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivityScanOS, "gywm")
                // Starts the screen with no extras; the feedback row does the same.
                startActivity<AboutUsActivityScanOS>()
            }
        })

        RxUtilsOS.doubleClick(findViewById<RelativeLayout>(R.id.rl_yjfk), object : RxUtilsOS.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivityScanOS, "yjfk")
                startActivity<FeedbackActivityScanOS>()
            }
        })


        RxUtilsOS.doubleClick(findViewById<RelativeLayout>(R.id.rl_ys), object : RxUtilsOS.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivityScanOS, "ysxy")
                WebHelperOS.showWeb(this@ProtectActivityScanOS, "privacy_agreement", "隐私政策",0)
            }
        })

        // First step of account cancellation: mode 0 of DeleteOSDialog, whose agree button opens
        // the mode 1 dialog in showUnRegistAccoutTwo.
        RxUtilsOS.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete), object : RxUtilsOS.OnEvent {
            override fun onEventClick() {
                if (null == unRegistAccountDialog) {
                    unRegistAccountDialog = DeleteOSDialog(this@ProtectActivityScanOS,0)
                }
                // The listener is set again on every click, replacing the previous one on the
                // cached dialog.
                unRegistAccountDialog!!.setSureListen(object : DeleteOSDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })


        // Revokes the agreement; confirming shows a toast and schedules the same reset-and-exit
        // task as cancellation.
        RxUtilsOS.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete_user), object : RxUtilsOS.OnEvent {
            override fun onEventClick() {
                if (null == deleteUserDialog) {
                    deleteUserDialog = DeleteUserOSDialog(this@ProtectActivityScanOS)
                }

                deleteUserDialog!!.setSureListen(object : DeleteUserOSDialog.OnClickListen {
                    override fun onClickSure() {
                        Toast.makeText(
                            this@ProtectActivityScanOS,
                            "已撤销协议，3s后将自动退出应用",
                            Toast.LENGTH_SHORT
                        ).show()
                        // After the 3000 ms delay the app resets its local state and exits.
                        // exitHandler is not cleared in onDestroy, so the exit still runs if this
                        // screen is closed first.
                        exitHandler.postDelayed(resetAndExitTask, 3000)
                    }
                })

                deleteUserDialog!!.show()
            }
        })

    }

    /**
     * Runs after super.onDestroy so the base class finishes first; cancelling the job makes
     * isActive false, which silences its failure toast.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Clears only mHandler; the delayed exit task lives on exitHandler and is left pending on
        // purpose.
        mHandler.removeCallbacksAndMessages(null)
        updateCheckJob?.cancel()
    }

    /**
     * Latest job launched from the update row; only this reference is cancelled in onDestroy.
     */
    private var updateCheckJob: Job? = null

    /**
     * The three dialogs are created on first use and reused on later clicks.
     */
    private var unRegistAccountDialog: DeleteOSDialog? = null
    private var unRegistAccountDialogTwo: DeleteOSDialog? = null
    private var deleteUserDialog: DeleteUserOSDialog? = null

    /**
     * Both removal flows post their delayed task here.
     */
    private var exitHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Resets local state in a fixed order: consent timestamp, agreement flag, push flag and scan
     * history. Only then does it pop every activity, so the app closes with nothing of the old
     * session kept.
     */
    private val resetAndExitTask = Runnable {
        // Drops every other queued callback on exitHandler first. For example, confirming twice
        // within 3 s queues two copies; the first to run removes the second, so the reset runs
        // once.
        exitHandler.removeCallbacksAndMessages(null)
        MmkvUtilOS.setLong("permission", 0L)
        OSAppConfig.saveAgreement(false)
        ACOS.getInstance().push = false
        ScanResultUtilsOS.clearHistory()
        ActivityUtilScan.getInstance().popAllActivity()
    }

    /**
     * Second confirmation of account cancellation, reached only from the first dialog's agree
     * button.
     */
    fun showUnRegistAccoutTwo() {
        if (null == unRegistAccountDialogTwo) {
            unRegistAccountDialogTwo = DeleteOSDialog(this,1)
        }
        unRegistAccountDialogTwo!!.setSureListen(object : DeleteOSDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(
                    this@ProtectActivityScanOS,
                    "已注销，3s后将自动退出应用",
                    Toast.LENGTH_SHORT
                ).show()
                // Same 3000 ms delay as the revoke flow, so the toast is visible before the app
                // closes.
                exitHandler.postDelayed(resetAndExitTask, 3000)
            }
        })
        unRegistAccountDialogTwo!!.show()

    }

}
