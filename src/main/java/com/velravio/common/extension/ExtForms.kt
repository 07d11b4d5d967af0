package com.velravio.common.extension

/** isNotNullEmpty with the string as argument, as some callers write it. */
fun isNotNullEmpty(value: String?): Boolean = value.isNotNullEmpty()
