/*
 * Wires the remote data source over two Retrofit instances that share one client: the JSON APIs
 * use the JSON converter and the tracking API uses the string converter. Each case queues a canned
 * response on the mock server, makes one call through the source, and checks the request that was
 * sent and the Result that came back.
 */
package app.data.remote

import com.velravio.common.di.ServiceModule
import com.velravio.data.remote.api.AppinfoApi
import com.velravio.data.remote.api.HnsApi
import com.velravio.data.remote.api.ImageApi
import com.velravio.data.remote.api.NaverApi
import com.velravio.data.remote.api.TrackingApi
import com.velravio.domain.model.Result
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import java.net.InetAddress

/**
 * The shop server's calls through the app's own HTTP client and data source, against a local
 * server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteDataSourceTest {
    private val server = MockWebServer()
    private lateinit var source: RemoteDataSourceImpl
    /**
     * This one client serves both Retrofit instances and the tests. Evicting its connection pool
     * therefore affects every later call.
     */
    private val client = ServiceModule.provideHttpClient()

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, and server.url carries that port into the
        // base URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val json = Retrofit.Builder().baseUrl(server.url("/")).client(client)
            .addConverterFactory(ServiceModule.provideConverterFactory()).build()
        val text = Retrofit.Builder().baseUrl(server.url("/")).client(client)
            .addConverterFactory(ServiceModule.provideStringConverterFactory()).build()
        source = RemoteDataSourceImpl(
            ServiceModule.provideRemoteService(
                json.create(HnsApi::class.java), json.create(ImageApi::class.java),
                json.create(NaverApi::class.java), text.create(TrackingApi::class.java),
                json.create(AppinfoApi::class.java)
            )
        )
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun biometricLoginSendsTheKeysAndReturnsTheSession() = runBlocking {
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json")
            .setBody("""{"result":1,"authKey":"next-key","sessionKey":"S-77"}"""))

        val result = source.requestBioLogin("1001", "bio-key")

        val request = server.takeRequest()
        assertEquals("POST", request.method)
        // The keys travel as query parameters on a POST rather than in the body, with custNo first
        // and authKey second.
        assertEquals("/api/facetouchid/login?custNo=1001&authKey=bio-key", request.path)
        assertEquals("S-77", (result as Result.Success).data.sessionKey)
    }

    @Test
    fun aFailedCallBecomesAnErrorResult() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(500))
        // An HTTP 500 keeps its status code in the Error result.
        assertEquals(500, (source.getLatestVersion() as Result.Error).code)

        // A page instead of data, or no answer at all, is turned into code 700 by the client.
        server.enqueue(MockResponse().setHeader("Content-Type", "text/html").setBody("<html></html>"))
        assertEquals(700, (source.checkPasswdChg() as Result.Error).code)
        // Without the eviction, the client could reuse the pooled connection from the previous
        // call. It would then never open the new connection that the server drops at the start.
        client.connectionPool.evictAll() // no answer at all comes on a new connection
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        assertEquals(700, (source.logout() as Result.Error).code)
    }
}
