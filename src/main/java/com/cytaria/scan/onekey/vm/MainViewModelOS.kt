/*
 * Loads update information from the repository on the IO dispatcher and publishes it through
 * LiveData, mapping any non-success result to a placeholder bean.
 */
package com.cytaria.scan.onekey.vm

import com.cytaria.scan.onekey.bean.UpdateBeanOS
import com.cytaria.scan.onekey.bean.UpdateRequestOS
import com.cytaria.scan.onekey.bean.base.ResultDataOS
import com.cytaria.scan.onekey.repository.MainRepositoryOS
import com.cytaria.scan.onekey.vm.base.BaseViewModel

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class MainViewModelOS(private val mainRepository: MainRepositoryOS) : BaseViewModel() {

    val data: MutableLiveData<UpdateBeanOS> = MutableLiveData()

    fun getMainUpdate(body: UpdateRequestOS): Job = launchUI {
        // The repository call is moved to the IO dispatcher. The setValue calls below only work on
        // the main thread, so the block must resume there.
        val result = withContext(Dispatchers.IO) {
            mainRepository.getUpdate(body)
        }
        when (result) {
            is ResultDataOS.Success -> {
                data.setValue(result.data)
            }
            else -> {
                // Any non-Success result becomes a new bean with status 0, so observers still get
                // a value when the request fails.
                data.setValue(UpdateBeanOS().apply {
                     status = 0
                })
            }
        }
    }
}
