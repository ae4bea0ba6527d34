package com.cytaria.scan.onekey.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/**
 * An activity with a view model: made by initVM() and observed in startObserve() before the views
 * are set up.
 */
abstract class BaseVMOSActivity<VM : ViewModel> : BaseOSActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        // super.initActivity comes last, so mViewModel is set before anything it runs.
        super.initActivity(savedInstanceState)
    }
}
