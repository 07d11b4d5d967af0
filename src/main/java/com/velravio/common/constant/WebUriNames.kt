package com.velravio.common.constant

/** Property forms of the server names in WebUriName.kt. */
val webName: String get() = getWebName()
val apiHost: String get() = getApiHost()
val hnsHost: String get() = getHnsHost()
