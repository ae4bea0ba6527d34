package com.cytaria.scan.onekey.repository.datasource

import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.bean.FeedbackBeanOS
import com.cytaria.scan.onekey.bean.UpdateRequestOS
import com.cytaria.scan.onekey.bean.base.ResultDataOS
import com.cytaria.scan.onekey.repository.FeedbackRepositoryOS
import com.cytaria.scan.onekey.vm.FeedbackViewModelOS
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.ConnectException

class RemoteDataSourceOSTest : AppTest() {
    private val dataSource = RemoteDataSourceOS()

    private fun updateRequest(configKey: String?) = UpdateRequestOS().apply {
        appSource = "yjsmds"
        channelName = "oppo"
        this.configKey = configKey
    }

    @Test
    fun aRefusedCallBecomesAnErrorWithTheServersMessage() = runBlocking {
        val feedback = dataSource.feedback(FeedbackBeanOS().apply { content = " " }) as ResultDataOS.Error
        assertEquals("Failed to get feedback反馈内容不能为空", feedback.exception.message)

        val update = dataSource.getUpdateStatu(updateRequest(null)) as ResultDataOS.Error
        assertEquals("Failed to configKey不能为空", update.exception.message)

        // a config the server doesn't have is no success either
        assertTrue(dataSource.getUpdateStatu(updateRequest("no_such_config")) is ResultDataOS.Error)
        assertTrue(dataSource.getUpdateStatu(updateRequest("version_message_info")) is ResultDataOS.Success)
    }

    @Test
    fun aServerThatIsDownBecomesAnError() = runBlocking {
        useServer(downServerUrl())

        val update = dataSource.getUpdateStatu(updateRequest("version_message_info")) as ResultDataOS.Error
        assertTrue(update.exception is ConnectException)
    }

    @Test
    fun theFeedbackViewModelShowsARefusalAsItsMessage() {
        val viewModel = FeedbackViewModelOS(FeedbackRepositoryOS(dataSource))

        viewModel.getFeedback(FeedbackBeanOS())

        waitUntil { viewModel.feedback.value != null }
        assertEquals("Failed to get feedback反馈内容不能为空", viewModel.feedback.value)
    }
}
