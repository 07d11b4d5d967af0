package com.velravio.presentation

import app.application.logErrorMessage
import com.velravio.data.entity.response.ApiResponseNewMsg

private class NewMsgCollector(
    private val model: MainViewModel,
    private val tag: Any
) {

    suspend fun startSuspend(msg: ApiResponseNewMsg?) {
        // A null response counts as no new message, so 0 is passed rather than 1.
        model.badgeCount.postValue(if (msg?.hasNewMsg() == true) 1 else 0)
        logErrorMessage(tag, "checkPushMsgNew :: badgeCount :: " + msg?.hasNewMsg())
    }

}
