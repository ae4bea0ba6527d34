/*
 * Sends a feedback through the repository off the main thread and publishes one message to
 * observers of feedback. The message is the returned data, the exception's message or the error
 * message.
 */
package com.cytaria.scan.onekey.vm

import androidx.lifecycle.MutableLiveData
import com.cytaria.scan.onekey.bean.FeedbackBeanOS
import com.cytaria.scan.onekey.bean.base.ResultDataOS
import com.cytaria.scan.onekey.repository.FeedbackRepositoryOS
import com.cytaria.scan.onekey.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModelOS(private val feedbackRepository: FeedbackRepositoryOS) : BaseViewModel() {

    /**
     * The message to show once a feedback is sent: the server's answer, or what went wrong.
     */
    val feedback: MutableLiveData<String> = MutableLiveData()

    fun getFeedback(bean: FeedbackBeanOS): Job {
        return launchUI {
            val result = withContext(Dispatchers.IO) {
                feedbackRepository.feedback(bean)
            }
            // LiveData.setValue must run on the main thread, and the block is back there after
            // withContext returns. An Error whose exception has no message sets null.
            feedback.value = when (result) {
                is ResultDataOS.Success -> result.data
                is ResultDataOS.Error -> result.exception.message
                is ResultDataOS.ErrorMessage -> result.message
            }
        }
    }
}
