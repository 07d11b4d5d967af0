package com.velravio.presentation

import kotlinx.coroutines.delay
import kotlin.system.exitProcess

// 코루틴 내부에서 실행되므로 suspend 함수로 표시
suspend fun exitAppCoroutine() {
    // 1초 동안 대기
    delay(1000)

    // 시스템 종료
    exitProcess(0)
}
