/*
 * Declares the POST endpoints relative to the host base URL; each call suspends and returns an
 * ApiResultOS wrapper that callers unwrap with apiData.
 */
package com.cytaria.scan.onekey.api

import com.cytaria.scan.onekey.bean.AgreementConfigOS
import com.cytaria.scan.onekey.bean.FeedbackBeanOS
import com.cytaria.scan.onekey.bean.UpdateBeanOS
import com.cytaria.scan.onekey.bean.UpdateRequestOS
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiServiceOS {

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body updateModel: UpdateRequestOS): ApiResultOS<UpdateBeanOS>


    /**
     * Sends no request body.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): ApiResultOS<List<AgreementConfigOS>>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body param: FeedbackBeanOS): ApiResultOS<String>
}
