/*
 * Shows the text from an OCR or QR-code scan, saves it as a numbered history record, and lets the
 * user copy, export, share or send it off for correction. Callers go through actionStart, which
 * leaves the type, image path and text in companion fields that initView and initData read when
 * the screen opens, so a later launch overwrites an earlier one's values. initData assigns
 * historyId and builds the HistoryBeanOS that the export, share and correction paths all reuse.
 * Edits come back through onActivityResult, which updates the text, the on-screen view and the
 * stored record together.
 */
package com.cytaria.scan.onekey.ui.zsscan

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.bean.HistoryBeanOS
import com.cytaria.scan.onekey.bean.ScanBeanOS
import com.cytaria.scan.onekey.dialog.TextDCDialogOS
import com.cytaria.scan.onekey.permission.RxPermissions
import com.cytaria.scan.onekey.ui.base.BaseOSActivity
import com.cytaria.scan.onekey.util.DateUtilOS
import com.cytaria.scan.onekey.util.LogUtils
import com.cytaria.scan.onekey.util.MmkvUtilOS
import com.cytaria.scan.onekey.util.RxUtilsOS
import com.cytaria.scan.onekey.util.ScanResultUtilsOS
import com.cytaria.scan.onekey.util.StatusBarUtilOS
import com.baidu.ocr.ui.util.PermissionWarningDialog
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer
import java.io.File
import java.util.Calendar

class ScanResultActivityScanOS : BaseOSActivity() {

    /**
     * Set from the export dialog's callback; it is true only after an export reports success, and
     * the share button checks it before looking for the file.
     */
    var isDC: Boolean = false
    /**
     * Number of this screen's history record, taken from the persisted counter in initData; it
     * also names the exported file.
     */
    var historyId = 0
    /**
     * Built in initData for types 1 and 2 only; for any other type it stays null, so the
     * correction screen gets null and a returned edit stores nothing.
     */
    var historyBean : HistoryBeanOS? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_scan_result_os
    }

    companion object {

        /**
         * Shared across launches; it is the text that is shown, copied, exported and saved. A type
         * 1 call with a null or empty list leaves the previous value in place.
         */
        var mResult: String? = null
        var mType = 0
        var mImageUrl: String? = null

        /**
         * Type 1 joins the recognised words, each followed by a newline, so the words "A" and "B"
         * give "A\nB\n"; it then starts this screen and finishes the caller. Type 2 takes result
         * as given and keeps the caller on the back stack. Any other type starts nothing.
         */
        fun actionStart(
            activity: Activity,
            type: Int,
            imageUrl: String?=null,
            result: String?=null,
            list: MutableList<ScanBeanOS.WordsResultBean>? = null
        ) {
            mType = type
            mImageUrl = imageUrl
            val intent = Intent(activity, ScanResultActivityScanOS::class.java)
            // initView reads this extra for the title, defaulting to 1, while initData goes by the
            // companion mType.
            intent.putExtra("type", mType)

            when (type) {
                1 -> {
                    if (!list.isNullOrEmpty()) {
                        var text=""
                        for (words in list) {
                            text += words.words + "\n"
                        }
                        mResult=text

                    }
                    activity.startActivity(intent)
                    activity.finish()
                }
                2 -> {
                    mResult = result
                    activity.startActivity(intent)
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlScanTop = findViewById<RelativeLayout>(R.id.rl_scan_top)
        StatusBarUtilOS.setPaddingSmart(this, rlScanTop)

        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }

        val tvTitle=findViewById<TextView>(R.id.title_re)
        val type =intent.getIntExtra("type",1)
        tvTitle.text=if (type==1){
            "文字识别"
        }else{
            "二维码扫描"
        }

        val llCopy = findViewById<LinearLayout>(R.id.ll_scan_1)
        // Copies whatever mResult holds at click time, so after a correction the edited text is
        // the one copied.
        RxUtilsOS.doubleClick(llCopy, object : RxUtilsOS.OnEvent {
            override fun onEventClick() {
               MobclickAgent.onEvent(this@ScanResultActivityScanOS, "yjsmw_copy")
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

                val clipData = ClipData.newPlainText("Label", mResult)
                cm.setPrimaryClip(clipData)


                Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()

            }
        })
        val llExport = findViewById<LinearLayout>(R.id.ll_scan_2)
        RxUtilsOS.doubleClick(llExport, object : RxUtilsOS.OnEvent {
            override fun onEventClick() {
               MobclickAgent.onEvent(this@ScanResultActivityScanOS, "yjsmw_dc")
                checkAndRequestPermission()
            }
        })

        val tvJd=findViewById<TextView>(R.id.tv_jd)
        RxUtilsOS.doubleClick(tvJd,object : RxUtilsOS.OnEvent {
            override fun onEventClick() {
               MobclickAgent.onEvent(this@ScanResultActivityScanOS, "yjsmw_jd")
                // Request code 200 ties this launch to onActivityResult, which applies the
                // corrected text.
                CheckResultActivityScanOS.actionStart(this@ScanResultActivityScanOS,REQUEST_CODE_CHANGE_RESULT,historyBean = historyBean)
            }
        })

        val ivShare=findViewById<ImageView>(R.id.iv_share)
        RxUtilsOS.doubleClick(ivShare,object : RxUtilsOS.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ScanResultActivityScanOS, "yjsmw_share")

                // Sharing needs the file written by the export dialog first
                if (isDC){
                    // The name must match the file the export dialog writes:
                    // "<historyId>-<app_name>.txt" in filesDir. With historyId = 5 that is
                    // "5-<app_name>.txt".
                    val file = File(
                        filesDir,
                        historyId.toString() + "-" + resources.getString(R.string.app_name) + ".txt"
                    )
                    ShareFileScan.openFileByApp(this@ScanResultActivityScanOS, file)
                }else{
                    Toast.makeText(application, "请先导出指定格式，再分享!", Toast.LENGTH_SHORT).show()
                }

            }

        })
    }

    override fun initData() {
        val tvScanContent=findViewById<TextView>(R.id.tv_scan_content)
        tvScanContent.text= mResult

        val tvJd=findViewById<TextView>(R.id.tv_jd)
        // For a type other than 1 or 2, tv_jd keeps the visibility set in the layout.
        when(mType){
            1->{
                tvJd.visibility= View.VISIBLE
            }
            2->{
                tvJd.visibility= View.GONE
            }
        }



        // The counter persists across launches and advances each time this screen opens, even for
        // a type that saves no record. A stored 4 becomes 5, which is written back and used as the
        // id.
        historyId = MmkvUtilOS.getInt("history_id")
        historyId += 1
        MmkvUtilOS.set("history_id", historyId)

        // Both branches build the same record, with the current time stored in yyyy/MM/dd HH:mm
        // form, and insert it into history.
        when(mType){
            1->{
                historyBean= HistoryBeanOS()
                historyBean?.id=(historyId)
                historyBean?.imageUrl=(mImageUrl)
                historyBean?.isSelected=(false)
                historyBean?.result=(mResult)
                historyBean?.time=(DateUtilOS.dateToStr(Calendar.getInstance().time,"yyyy/MM/dd HH:mm"))
                historyBean?.let {
                    ScanResultUtilsOS.insertHistory(it)
                }
            }
            2->{

                historyBean= HistoryBeanOS()
                historyBean?.id=(historyId)
                historyBean?.imageUrl=(mImageUrl)
                historyBean?.isSelected=(false)
                historyBean?.result=(mResult)
                historyBean?.time=(DateUtilOS.dateToStr(Calendar.getInstance().time,"yyyy/MM/dd HH:mm"))
                historyBean?.let {
                    ScanResultUtilsOS.insertHistory(it)
                }
            }
        }



    }


    /**
     * Opens the export dialog once storage access is granted, or shows a warning dialog if either
     * permission is refused.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEach emits one Permission per requested permission; all() answers once, granted
        // only when both storage permissions are, so the export dialog opens once.
        val rxPermission = RxPermissions(this)
        rxPermission
            .requestEach(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .all { it.granted }
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (granted) {
                        // The dialog gets historyId, the same number the share button uses to find
                        // the exported file.
                        val textDCDialog = TextDCDialogOS(this@ScanResultActivityScanOS, historyId, mResult)
                        textDCDialog.setOnSelectButtonListener(object : TextDCDialogOS.OnSelectButtonListener {
                            override fun sure(success: Boolean) {
                                // A failed export sets isDC back to false, so sharing is refused
                                // after a failed retry even if an earlier export succeeded.
                                isDC = success
                                if (success) {
                                    Toast.makeText(application, "导出成功!", Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
                        textDCDialog.show()
                    } else {

                        val permissionWarningDialog =
                            PermissionWarningDialog(this@ScanResultActivityScanOS)
                        permissionWarningDialog.show()

                    }
                }
            })
    }

    /**
     * This is an instance value, so it is set at construction, before initView wires up the
     * correction button that uses it.
     */
    val REQUEST_CODE_CHANGE_RESULT=200

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the correction screen that carries data changes anything.
        // The new text then replaces mResult and the bean's result, is shown on screen, and the
        // stored record is updated. With no bean, the view is given null text and nothing is
        // stored.
        if (requestCode==REQUEST_CODE_CHANGE_RESULT&& resultCode == Activity.RESULT_OK){
            data?.let {
                mResult = it.getStringExtra("changeResult")
                LogUtils.e("edit result $mResult")
                historyBean?.result=mResult
                findViewById<TextView>(R.id.tv_scan_content).text=historyBean?.result
                historyBean?.let {
                    ScanResultUtilsOS.updateHistory(it)
                }
            }
        }
    }
}
