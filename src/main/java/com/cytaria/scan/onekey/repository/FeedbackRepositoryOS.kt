/*
 * Sends a feedback bean through the remote data source and returns that call's result to the
 * caller as it came, success or not.
 */
package com.cytaria.scan.onekey.repository

import com.cytaria.scan.onekey.bean.FeedbackBeanOS
import com.cytaria.scan.onekey.bean.base.ResultDataOS
import com.cytaria.scan.onekey.repository.datasource.RemoteDataSourceOS

/**
 * 反馈
 */
class FeedbackRepositoryOS(
    private val feedbackRemoteDataSource: RemoteDataSourceOS
) {

    /**
     * Suspends until the data source call finishes, so it must run inside a coroutine.
     */
    suspend fun feedback(bean: FeedbackBeanOS): ResultDataOS<String> {
        val baseResponse = feedbackRemoteDataSource.feedback(bean)

        if (baseResponse is ResultDataOS.Success) {
        }
        return baseResponse
    }

}
