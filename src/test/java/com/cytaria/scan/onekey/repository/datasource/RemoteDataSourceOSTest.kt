package com.cytaria.scan.onekey.repository.datasource

import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.bean.FeedbackBeanOS
import com.cytaria.scan.onekey.bean.UpdateRequestOS
import com.cytaria.scan.onekey.bean.base.ResultDataOS
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class RemoteDataSourceOSTest : AppTest() {
    private val dataSource = RemoteDataSourceOS()

    @Test
    fun aRefusedCallBecomesAnErrorWithTheServersMessage() {
        runBlocking {
            // The server refuses blank content, and the cast fails the test if any other result
            // comes back.
            val feedback = dataSource.feedback(FeedbackBeanOS().apply { content = " " }) as ResultDataOS.Error
            assertEquals("Failed to get feedback反馈内容不能为空", feedback.exception.message)

            val update = dataSource.getUpdateStatu(UpdateRequestOS().apply { appSource = "yjsmds" }) as ResultDataOS.Error
            assertEquals("Failed to configKey不能为空", update.exception.message)
        }
    }
}
