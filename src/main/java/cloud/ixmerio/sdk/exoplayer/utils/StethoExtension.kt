package cloud.ixmerio.sdk.exoplayer.utils

import okhttp3.OkHttpClient

/**
 * The network inspector hook of the player's OkHttp client. Only a debug build of the SDK adds an
 * inspector here; this build adds nothing.
 */
fun OkHttpClient.Builder.addStethoInterceptor(): OkHttpClient.Builder = this
