/*
 * A DialogFragment whose whole view is a ProgressBar built in code, shown without a title in the
 * app's dialog style. Callers create it with newInstance and show it through the three-argument
 * show, which sets whether it can be cancelled and builds the tag from the type.
 */
package com.cytaria.scan.onekey.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytaria.scan.onekey.R

/**
 * The waiting spinner of BaseOSActivity.showProgressDialog.
 */
class ProgressDialogFragmentScan : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.UpdateDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ProgressBar(requireContext())
    }

    /**
     * Shows the spinner under a tag made from its type; cancelable decides whether back closes it.
     */
    fun show(manager: FragmentManager, type: Int, cancelable: Boolean) {
        isCancelable = cancelable
        // Example: type 2 gives the tag "progress_dialog_2", which findFragmentByTag can later
        // look up.
        show(manager, "progress_dialog_$type")
    }

    companion object {
        fun newInstance(): ProgressDialogFragmentScan {
            return ProgressDialogFragmentScan()
        }
    }
}
