/*
 * Hosts the home screen, where five tiles start text or document OCR, QR scanning, history or
 * settings, each logging a Umeng event first. View setup also picks a random deep-clean size and
 * stores it in ACOS for the deep-clean screen. initData asks MainViewModelOS for version info, and
 * startObserve shows an update dialog when AppSizeUtilsOS.isUpdata reports true. Camera and
 * scanner screens are launched for a result, and onActivityResult routes each request code on to
 * the recognition or scan-result screen.
 */
package com.cytaria.scan.onekey.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.Observer

import com.baidu.ocr.ui.camera.CameraActivity
import com.baidu.ocr.ui.util.PermissionWarningDialog
import com.google.gson.Gson
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.bean.UpdateBeanOS
import com.cytaria.scan.onekey.bean.UpdateInfoBeanOS
import com.cytaria.scan.onekey.bean.UpdateRequestOS
import com.cytaria.scan.onekey.config.ACOS
import com.cytaria.scan.onekey.config.OSAppConfig
import com.cytaria.scan.onekey.dialog.NewVersionDialogOS
import com.cytaria.scan.onekey.ui.base.BaseVMOSFragment
import com.cytaria.scan.onekey.ui.camera.ScanActivity
import com.cytaria.scan.onekey.ui.mine.ProtectActivityScanOS
import com.cytaria.scan.onekey.ui.zsscan.FileUtilScan
import com.cytaria.scan.onekey.ui.zsscan.OcrUtilScan
import com.cytaria.scan.onekey.ui.zsscan.RecognizeActivityScanOS
import com.cytaria.scan.onekey.ui.zsscan.ScanResultActivityScanOS
import com.cytaria.scan.onekey.ui.zsscan.TxtHistoryActivityScanOS
import com.cytaria.scan.onekey.util.AppSizeUtilsOS
import com.cytaria.scan.onekey.util.AppUtils
import com.cytaria.scan.onekey.util.ArithUtilOS
import com.cytaria.scan.onekey.util.ChannelUtilOS
import com.cytaria.scan.onekey.util.LogUtils
import com.cytaria.scan.onekey.util.isInternetAvailable
import com.cytaria.scan.onekey.util.RxUtilsOS
import com.cytaria.scan.onekey.util.StatusBarUtilOS
import com.cytaria.scan.onekey.vm.MainViewModelOS
import com.cytaria.scan.onekey.permission.RxPermissions
import com.umeng.analytics.MobclickAgent

import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeFragmentScanOS : BaseVMOSFragment<MainViewModelOS>() {


    override fun initVM(): MainViewModelOS {
        return getViewModel<MainViewModelOS>()
    }

    override fun setLayoutResId(): Int {
      return R.layout.fragment_home_os
    }

    /**
     * The reply is not returned here; it arrives through getMViewModel().data, which startObserve
     * watches.
     */
    override fun initData() {
        val updateRequest = UpdateRequestOS()
        updateRequest.appSource = "yjsmds"
        updateRequest.channelName = ChannelUtilOS.getChannel(requireContext())
        updateRequest.configKey = "version_message_info"
        getMViewModel().getMainUpdate(updateRequest)
    }

    override fun initView() {
        val rl_home_top = requireView().findViewById<RelativeLayout>(R.id.ll_home_top)
        StatusBarUtilOS.setPaddingSmart(requireActivity(),rl_home_top)
        // Math.random() is in [0, 1), so the raw value lies in [1, 3) before ArithUtilOS.round
        // with 1; for example, a draw of 0.42 gives 1.84. ACOS keeps the value so
        // DeepClearActivityScanOS can count up to it with a GB suffix.
        deepSize = ArithUtilOS.round(Math.random() * 2 + 1, 1)
        ACOS.getInstance().setDeepSize(deepSize)
        val ll_home1 = requireView().findViewById<RelativeLayout>(R.id.ll_home1)
        // ll_home1 and ll_home3 differ only in the Umeng event name; both go through toAiScan,
        // which checks the network and the OCR token before opening the camera.
        RxUtilsOS.doubleClick(ll_home1, object : RxUtilsOS.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "yjsmds_text")
                toAiScan()
            }

        })

        val ll_home3 = requireView().findViewById<RelativeLayout>(R.id.ll_home3)
        RxUtilsOS.doubleClick(ll_home3, object : RxUtilsOS.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "yjsmds_document")
                toAiScan()
            }

        })

        val ll_home2 = requireView().findViewById<RelativeLayout>(R.id.ll_home2)
        // The QR tile needs camera permission first, and the scanner's text comes back in
        // onActivityResult under REQUEST_CODE_SCAN.
        RxUtilsOS.doubleClick(ll_home2, object : RxUtilsOS.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "yjsmds_qrcode")
                checkAndRequestPermission()
            }

        })

        val ll_home4 = requireView().findViewById<RelativeLayout>(R.id.ll_home4)
        RxUtilsOS.doubleClick(ll_home4, object : RxUtilsOS.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "yjsmw_history")
                startActivityZs<TxtHistoryActivityScanOS>(this@HomeFragmentScanOS)
            }

        })

        val iv_setting = requireView().findViewById<ImageView>(R.id.iv_setting)
        RxUtilsOS.doubleClick(iv_setting, object : RxUtilsOS.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "yjsmw_setting")
                startActivityZs<ProtectActivityScanOS>(this@HomeFragmentScanOS)
            }

        })
    }

    override fun startObserve() {
        // configValue holds a JSON string parsed into UpdateInfoBeanOS. A dialog appears only when
        // status is 1, the parse gave an object, versionId is set, and AppSizeUtilsOS.isUpdata
        // with the current version name and versionId returns true.
        getMViewModel().data.observe(this, Observer<UpdateBeanOS> {
            var updateInfoBeanOS:UpdateInfoBeanOS ?= Gson().fromJson(it.configValue,
                UpdateInfoBeanOS::class.java)
            if(it.status == 1 && updateInfoBeanOS !=null && updateInfoBeanOS.versionId!=null ){
                val appVersionName = AppUtils.getAppVersionName()
                val versionId = updateInfoBeanOS.versionId
                if(AppSizeUtilsOS.isUpdata(appVersionName,versionId!!)){
                 // Each qualifying reply builds and shows a new dialog and stores it in
                 // mVersionDialogOS, replacing the earlier reference.
                 mVersionDialogOS = NewVersionDialogOS(
                    requireActivity(),
                    updateInfoBeanOS.versionId,
                    updateInfoBeanOS.versionBody,
                    updateInfoBeanOS.downloadUrl,
                    updateInfoBeanOS.mustUpdate
                )
                    mVersionDialogOS!!.show()
                }
            }

        })
    }

    var mVersionDialogOS :NewVersionDialogOS?=null

    /**
     * The default of 1.0 is overwritten in initView before any tile listener is registered.
     */
    var deepSize:  Double = 1.0



    /**
     * These request codes tie each launched activity to its branch in onActivityResult: 100 for
     * the OCR camera from toCamera, and 101 for ScanActivity from checkAndRequestPermission.
     */
    private val REQUEST_CODE_GENERAL_BASIC = 100

    private val REQUEST_CODE_SCAN = 101
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a successful photo, the network is checked again; with no connection, a toast is
        // shown and nothing opens. RecognizeActivityScanOS is started with no extras.
        if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == Activity.RESULT_OK) {
            if(!isInternetAvailable()){
                Toast.makeText(context,"请检查网络是否连接!",Toast.LENGTH_SHORT).show()
                return
            }
            val intent =  Intent(requireContext(), RecognizeActivityScanOS::class.java)
            startActivity(intent)
        }

        // A null data intent is ignored; otherwise the "result" string is logged and passed to
        // ScanResultActivityScanOS.actionStart along with 2 and two nulls.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            data?.let {
                val result = it.getStringExtra("result")!!
                LogUtils.e("scan result $result")
                ScanResultActivityScanOS.actionStart(activity!!,2,null,result,null)
            }
        }
    }

    /**
     * requestEach emits one result per requested permission, so with only CAMERA requested, each
     * call yields one grant or denial. A grant opens ScanActivity for REQUEST_CODE_SCAN, and a
     * denial shows PermissionWarningDialog.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        //检查权限
        RxPermissions(this)
            .requestEach(Manifest.permission.CAMERA)
            .subscribe { permission ->
                if (permission.granted) {
                    startActivityForResult(
                        Intent(requireContext(), ScanActivity::class.java),
                        REQUEST_CODE_SCAN
                    )
                } else {
                    PermissionWarningDialog(activity!!).show()
                }
            }
    }

    /**
     * The network is checked before the token, so an offline tap shows a toast and never starts
     * OCR setup.
     */
    private fun toAiScan(){
        if(!isInternetAvailable()){
            Toast.makeText(activity,"请检查网络是否连接!",Toast.LENGTH_SHORT).show()
            return
        }
        // The token flag lets OCR setup be skipped; if setup reports failure, nothing further
        // happens and no message is shown.
        if(!OSAppConfig.hasGotToken()) {
            OcrUtilScan.initOcr(requireActivity(),object :OcrUtilScan.InitListener {
                override fun onResult(success: Boolean?) {
                    if (success!!) {
                        toCamera()
                    }
                }
            })

        }else{
            toCamera()
        }
    }



    /**
     * CameraActivity is given the absolute path from FileUtilScan.getSaveFile as its output file
     * path, along with the general content type. Its result returns under
     * REQUEST_CODE_GENERAL_BASIC.
     */
    private fun toCamera(){
        //打开文字拍摄
        val intent = Intent(requireContext(), CameraActivity::class.java)
        val file = FileUtilScan.getSaveFile(requireContext())
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,file.absolutePath)
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,CameraActivity.CONTENT_TYPE_GENERAL)
        startActivityForResult(intent,REQUEST_CODE_GENERAL_BASIC)
    }
}
