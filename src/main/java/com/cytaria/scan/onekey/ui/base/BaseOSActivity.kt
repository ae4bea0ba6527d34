/*
 * Base activity that fixes the startup order for subclasses: onCreate applies the app theme,
 * inflates the subclass layout, asks for portrait, sets up the status bar, then calls initView and
 * then initData. It also holds one progress dialog fragment that is created lazily and shared by
 * the show and dismiss methods.
 */
package com.cytaria.scan.onekey.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.ext.getAppTheme
import com.cytaria.scan.onekey.ui.ProgressDialogFragmentScan
import com.gyf.immersionbar.ImmersionBar

/**
 * Des:Activity基类
 */
abstract class BaseOSActivity : AppCompatActivity() {

    /**
     * 显示等待框
     */
    lateinit var progressDialogFragment: ProgressDialogFragmentScan

    /**
     * 创建一个抽象函数，在具体的子类中实现。
     * setLayoutId代表的是 你要引用的layout布局
     */
    abstract fun setLayoutId(): Int

    /**
     * 初始化view
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化data
     */
    abstract fun initData()

    /**
     * Default gives a white status bar and fits content to the system windows; subclasses may
     * override it.
     */
    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .init()
    }
    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views are inflated with it.
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())//调用我们设置的布局文件，这样就与子类的Activity对应起来。
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        initImmersionBar()
        // This runs after setContentView, so initView can look up views in the layout.
        initActivity(savedInstanceState)
    }

    /**
     * 显示等待框
     */
    fun showProgressDialog(type: Int) {
        // The dialog is created on the first call and reused afterwards.
        if (!::progressDialogFragment.isInitialized)
            progressDialogFragment = ProgressDialogFragmentScan.newInstance()
        // The isAdded check keeps repeated calls from adding the same fragment twice.
        if (!progressDialogFragment.isAdded) {
            progressDialogFragment.show(supportFragmentManager, type, false)
        }
    }

    /**
     * 隐藏等待框
     */
    fun dismissProgressDialog() {
        // Nothing happens if the dialog was never created or is not visible.
        if (::progressDialogFragment.isInitialized && progressDialogFragment.isVisible) {
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }

    /**
     * 页面销毁中
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
