package com.cytaria.scan.onekey.vm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    /**
     * Runs the block on the main thread in this view model's scope; it is cancelled when the view
     * model is cleared.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job {
        // viewModelScope dispatches on Dispatchers.Main.immediate, so the block may set LiveData
        // values directly.
        return viewModelScope.launch { block() }
    }
}
