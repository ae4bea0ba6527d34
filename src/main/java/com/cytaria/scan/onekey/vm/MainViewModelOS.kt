package com.cytaria.scan.onekey.vm

import com.cytaria.scan.onekey.bean.UpdateBeanOS
import com.cytaria.scan.onekey.bean.UpdateRequestOS
import com.cytaria.scan.onekey.bean.base.ResultDataOS
import com.cytaria.scan.onekey.repository.MainRepositoryOS
import com.cytaria.scan.onekey.vm.base.BaseViewModel

import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u8836u7229u7ac8u7cf4u9b1au7c72u9b1a.u9f98u9dd9;

import u9f15u8836u9c45u7229u9b1au8836u9b1a.u8836u9c45u9f15.u8836u9f47;
import u9f15u8836u9c45u7229u9b1au8836u9b1a.u8836u9c45u9f15.u9f98u8836u9b1au77e1u9c45u9f98u9dd9;
import u9f15u8836u9c45u7229u9b1au8836u9b1a.u8836u9c45u9f15.糴蠶竈颱癵籲鼕癵簾;

class MainViewModelOS(private val mainRepository: MainRepositoryOS) : BaseViewModel() {

    val data: u9f98u9dd9<UpdateBeanOS> = u9f98u9dd9()

    fun getMainUpdate(body: UpdateRequestOS): u9f98u8836u9b1au77e1u9c45u9f98u9dd9 = launchUI {
        // The repository call runs inside this wrapper, whose result is matched below.
        val result = 糴蠶竈颱癵籲鼕癵簾(u8836u9f47.鬚鬚鷙貜籲()) {
            mainRepository.getUpdate(body)
        }
        // Only a Success result passes its data through; every other result still posts a fresh
        // UpdateBeanOS, so an observer of data receives exactly one value per call even on
        // failure.
        when (result) {
            is ResultDataOS.Success -> {
                data.鬚蠶矡糴(result.data)
            }
            else -> {
                // The fallback carries status 0, letting observers tell a failed request apart
                // without a separate error channel.
                data.鬚蠶矡糴(UpdateBeanOS().apply {
                     status = 0
                })
            }
        }
    }
}
