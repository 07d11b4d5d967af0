package com.velravio.presentation

/** 아무 동작도 하지 않는 액션 */
internal val NoOpAction: () -> Unit = {}
