/*
 * Subclasses supply the layout and the view model. The base inflates the layout, and once the view
 * exists it runs the four hooks in a fixed order. mViewModel is set before startObserve, so from
 * then on observers and views can use getMViewModel. Calling getMViewModel before onViewCreated
 * throws, because the lateinit field is still unset.
 */
package com.cytaria.scan.onekey.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * A fragment with a view model: inflates setLayoutResId(), then runs initVM, startObserve,
 * initView and initData.
 */
abstract class BaseVMOSFragment<VM : ViewModel> : Fragment() {

    private lateinit var mViewModel: VM

    abstract fun setLayoutResId(): Int

    abstract fun initVM(): VM

    abstract fun startObserve()

    abstract fun initView()

    abstract fun initData()

    fun getMViewModel(): VM {
        return mViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs again each time the view is recreated, for example after returning from the back
        // stack, so initVM decides whether that gives a new model or an existing one.
        mViewModel = initVM()
        startObserve()
        initView()
        initData()
    }

    inline fun <reified T : Activity> startActivityZs(fragment: Fragment) {
        // Opens T with an explicit intent, using the given fragment's context and its
        // startActivity.
        fragment.startActivity(Intent(fragment.requireContext(), T::class.java))
    }
}
