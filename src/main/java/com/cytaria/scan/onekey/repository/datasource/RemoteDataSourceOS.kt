/*
 * Performs two remote calls, feedback submission and update checking, each exposed through a
 * method that runs its request method inside safeApiCall. Each request method builds a new client
 * for NEW_URL per call and maps response code 200 to Success with the response data; any other
 * code becomes an Error wrapping an IOException built from the response message.
 */
package com.cytaria.scan.onekey.repository.datasource

import com.cytaria.scan.onekey.api.NEW_URL
import com.cytaria.scan.onekey.api.ZsRetrofitClientOS
import com.cytaria.scan.onekey.bean.FeedbackBeanOS
import com.cytaria.scan.onekey.bean.UpdateBeanOS
import com.cytaria.scan.onekey.bean.UpdateRequestOS
import com.cytaria.scan.onekey.bean.base.ResultDataOS
import com.cytaria.scan.onekey.util.safeApiCall
import java.io.IOException

class RemoteDataSourceOS {

    suspend fun feedback(bean: FeedbackBeanOS): ResultDataOS<String> =
        safeApiCall { requestFeedback(bean) }

    suspend fun requestFeedback(bean: FeedbackBeanOS): ResultDataOS<String> {
        val service = ZsRetrofitClientOS(NEW_URL).service
        val response = service.getFeedResult(bean)

        if (response.code == 200) {
            return ResultDataOS.Success(response.data!!)
        }

        // The response message is appended directly after the fixed text, with no separator.
        return ResultDataOS.Error(IOException("Failed to get feedback" + response.message))
    }

    suspend fun getUpdateStatu(bean: UpdateRequestOS): ResultDataOS<UpdateBeanOS> =
        safeApiCall { updateStatu(bean) }

    suspend fun updateStatu(bean: UpdateRequestOS): ResultDataOS<UpdateBeanOS> {
        val service = ZsRetrofitClientOS(NEW_URL).service
        val response = service.getUpdate(bean)

        if (response.code == 200) {
            return ResultDataOS.Success(response.data!!)
        }

        return ResultDataOS.Error(IOException("Failed to ${response.message}"))
    }
}
