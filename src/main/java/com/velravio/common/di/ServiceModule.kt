/*
 * Builds the app's network and storage services: preferences, OkHttp clients, Retrofit APIs and
 * the RemoteApiClient that bundles five APIs. HnsApi and TrackingApi share one singleton client
 * that has a cookie jar, a header interceptor, an error-normalizing interceptor and logging.
 * AppinfoApi uses a separate 30-second client without cookies. ImageApi and NaverApi run on
 * Retrofit's default client.
 */
package com.velravio.common.di

import android.content.Context
import android.util.Log
import com.velravio.common.network.HnsCookieJar
import com.velravio.common.network.StringConverterFactory
import com.velravio.data.remote.api.AppinfoApi
import com.velravio.data.remote.api.HnsApi
import com.velravio.data.remote.api.ImageApi
import com.velravio.data.remote.api.NaverApi
import com.velravio.data.remote.api.TrackingApi
import config.DebugConfig
import app.url.ServerUrls
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.remote.RemoteApiClient
import app.prefs.AppDataService
import app.prefs.AppPreferences
import util.AdIdStore
import app.common.AuthSession
import app.common.CommonUtils
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object ServiceModule {

    @Provides
    fun provideAppDataService() = AppDataService()

    @Provides
    fun providePreferenceService(context: Context): AppPreferences {
        // Two distinct private preference files are read, and AppPreferences receives them in this
        // order, so swapping them would mix up the two stores.
        val setting = context.getSharedPreferences("HnsSetting", Context.MODE_PRIVATE)
        val share = context.getSharedPreferences("VelraVio_Prefs", Context.MODE_PRIVATE)
        return AppPreferences(setting, share)
    }

    /**
     * The main client waits up to 3 minutes for connect, read and write, while the AppinfoApi
     * client waits 30 seconds.
     */
    private const val TIMEOUT_MINUTES_CO = 3
    private const val TIMEOUT_SECONDS_CO = 30
    // Failed or HTML responses are replaced by an empty JSON body with code 700.
    private val checkInterceptor = Interceptor { chain ->
        val response: Response
        try {
            // Any exception thrown downstream, including a timeout, is caught below and turned
            // into a synthetic response instead of reaching Retrofit.
            response = chain.proceed(chain.request())
            // Closing the response before throwing releases its body. Because Exception() has a
            // null message, the synthetic message for an HTML reply reads "error occured: null".
            if (response.body?.contentType()?.subtype == "html") { response.close(); throw Exception() }
        } catch (e: Exception) {
            Log.e("Interceptor", "error occured -> $e")
            // Callers get code 700 with body "{}" in place of an exception. OkHttp's builder needs
            // the request, protocol, code and message, so all four are set.
            return@Interceptor Response.Builder()
                .code(700)
                .request(chain.request())
                .body("{}".toResponseBody("application/json".toMediaType()))
                .protocol(Protocol.HTTP_1_1)
                .message("error occured: ${e.message}")
                .build()
        }
        response
    }
    // Adds the app's common headers; tracking requests get their own User-Agent.
    private val hnsInterceptor = Interceptor { chain ->
        val request = chain.request()
        // The request is copied through a builder, so the original request stays unchanged.
        val requestBuilder = request.newBuilder()
        requestBuilder.addHeader("Accept-Encoding", "gzip")

        val path = request.url.toUrl().path
        val adid = AdIdStore.getAdId()
        requestBuilder.addHeader("Adid", adid)

        // The User-Agent is replaced rather than appended, so only one is sent. OkHttp rejects
        // header values that contain control characters, which is why the value is cleaned first,
        // and a null result is sent as an empty value.
        requestBuilder
            .removeHeader("User-Agent")
            .addHeader("User-Agent",
                CommonUtils.removeControlChars(AuthSession.getUserAgent()) ?: ""
            )

        // The check is a substring match, so a path such as "/x/sample/tracking/event" also gets
        // the fixed agent, which overrides the one set above.
        if (path.contains("/sample/tracking")) requestBuilder
            .removeHeader("User-Agent")
            .addHeader("User-Agent", "-exampleapp tracking")

        chain.proceed(requestBuilder.build())
    }

    /**
     * A new instance is made on each call, and it logs full bodies only when DebugConfig.isDebug()
     * is true.
     */
    private fun getLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            level = if (DebugConfig.isDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
    }
    /**
     * Uses the image server base URL together with the short-timeout qualified client.
     */
    @Provides
    fun provideAppinfoApi(
        @ImageHttpClient okHttpClient: OkHttpClient,
        gsonConverterFactory: GsonConverterFactory
    ): AppinfoApi {
        return Retrofit.Builder()
            .baseUrl(ServerUrls.getImageServer())
            .client(okHttpClient)
            .addConverterFactory(gsonConverterFactory)
            .build()
            .create(AppinfoApi::class.java)
    }
    /**
     * This client has no retry, no cookies and neither custom interceptor, so failures surface as
     * exceptions and not as 700 responses.
     */
    @ImageHttpClient
    @Provides
    fun provideAppinfoHttpClient(): OkHttpClient {
        return OkHttpClient()
            .newBuilder()
            .connectTimeout(TIMEOUT_SECONDS_CO.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .readTimeout(TIMEOUT_SECONDS_CO.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS_CO.toLong(), TimeUnit.SECONDS)
            .addInterceptor(getLoggingInterceptor())
            .cookieJar(CookieJar.NO_COOKIES)
            .build()
    }

    /**
     * The factory is unscoped, so each provider that asks for it receives a new instance.
     */
    @Provides
    fun provideConverterFactory() = GsonConverterFactory.create()
    /**
     * The unqualified OkHttpClient here resolves to the singleton main client.
     */
    @Provides
    fun provideHnsApi(
        okHttpClient: OkHttpClient,
        gsonConverterFactory: GsonConverterFactory
    ): HnsApi {
        return Retrofit.Builder()
            .baseUrl(ServerUrls.getApiServer())
            .client(okHttpClient)
            .addConverterFactory(gsonConverterFactory)
            .build()
            .create(HnsApi::class.java)
    }
    /**
     * As a singleton, this client gives every API that uses it one shared connection pool and
     * cookie jar.
     */
    @Singleton
    @Provides
    fun provideHttpClient(): OkHttpClient {
        // Application interceptors run in the order they were added. Headers are set first, then
        // checkInterceptor wraps logging and the network, so logging sees the final headers and
        // any failure after the header step becomes a 700 response.
        return OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_MINUTES_CO.toLong(), TimeUnit.MINUTES)
            .followRedirects(true)
            .readTimeout(TIMEOUT_MINUTES_CO.toLong(), TimeUnit.MINUTES)
            .retryOnConnectionFailure(true)
            .writeTimeout(TIMEOUT_MINUTES_CO.toLong(), TimeUnit.MINUTES)
            .cookieJar(HnsCookieJar)
            .addInterceptor(hnsInterceptor)
            .addInterceptor(checkInterceptor)
            .addInterceptor(getLoggingInterceptor())
            .build()
    }
    /**
     * No client is set here, so Retrofit creates its own default OkHttpClient without these
     * timeouts, interceptors or cookies.
     */
    @Provides
    fun provideImageApi(gsonConverterFactory: GsonConverterFactory): ImageApi = Retrofit.Builder()
        .baseUrl(ServerUrls.getImageServer())
        .addConverterFactory(gsonConverterFactory)
        .build()
        .create(ImageApi::class.java)

    /**
     * This also uses Retrofit's default client, with a fixed base URL instead of one from
     * ServerUrls.
     */
    @Provides
    fun provideNaverApi(gsonConverterFactory: GsonConverterFactory): NaverApi = Retrofit.Builder()
        .baseUrl("https://openapi.naver.com")
        .addConverterFactory(gsonConverterFactory)
        .build()
        .create(NaverApi::class.java)
    /**
     * Every API provider is unscoped, so each RemoteApiClient is built on newly created Retrofit
     * instances.
     */
    @Provides
    fun provideRemoteService(
        remoteApi: HnsApi,
        imageApi: ImageApi,
        naverApi: NaverApi,
        trackingApi: TrackingApi,
        appinfoApi: AppinfoApi,
    ): RemoteApiClient {
        return RemoteApiClient(
            remoteApi = remoteApi,
            imageApi = imageApi,
            naverApi = naverApi,
            trackingApi = trackingApi,
            appInfoApi = appinfoApi,
        )
    }
    @Provides
    fun provideStringConverterFactory() = StringConverterFactory.create()

    /**
     * Responses are converted as strings through the shared main client, so the tracking
     * User-Agent rule applies to requests whose paths contain that segment.
     */
    @Provides
    fun provideTrackingApi(okHttpClient: OkHttpClient, stringConverterFactory: StringConverterFactory): TrackingApi {
        return Retrofit.Builder()
            .baseUrl(ServerUrls.getApiServer())
            .client(okHttpClient)
            .addConverterFactory(stringConverterFactory)
            .build()
            .create(TrackingApi::class.java)
    }
}
