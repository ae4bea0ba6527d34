/*
 * Supplies the activity_manage_space_os layout to BaseOSActivity and leaves the data and view
 * setup hooks empty.
 */
package com.cytaria.scan.onekey.ui

import android.os.Bundle

import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.ui.base.BaseOSActivity

class ManageSpaceActivityScanOS : BaseOSActivity() {


    override fun setLayoutId(): Int {
        return R.layout.activity_manage_space_os
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

}
