package com.velravio.push

import android.content.Context
import android.provider.Settings
import com.tms.sdk.TMS
import com.tms.sdk.api.APIManager
import com.tms.sdk.api.QueueManager
import com.tms.sdk.common.util.Prefs
import com.tms.sdk.common.util.TMSUtil
import com.tms.sdk.db.TMSDB
import com.tms.sdk.push.mqtt.MqttBinder
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.io.Closeable
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.nio.file.Files

/**
 * The push stand-in (stubs/server/push_server.py) and a mosquitto broker, each on a free port, for the push tests;
 * and the device side: an Android id and the push SDK's settings pointed at them.
 */
class PushServers : Closeable {
    private val state: File = Files.createTempDirectory("push-state").toFile()
    private val brokerPort = ServerSocket(0).use { it.localPort }
    private val broker = ProcessBuilder("mosquitto", "-v", "-p", "$brokerPort").redirectErrorStream(true)
        .redirectOutput(File(state, "broker.log")).start()
    private val server: Process
    val url: String

    init {
        val deadline = System.currentTimeMillis() + 5000
        while (runCatching { Socket("127.0.0.1", brokerPort).close() }.isFailure && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        server = ProcessBuilder("python3", "stubs/server/push_server.py", "--port", "0", "--state", state.path,
            "--mqtt-port", "$brokerPort").redirectErrorStream(true).start()
        url = Regex("http://\\S+").find(server.inputStream.bufferedReader().readLine())!!.value
    }

    fun brokerLog(): String = File(state, "broker.log").readText()

    /** What the stand-in stored: devices, messages, FCM queue, logs. */
    fun state(): JSONObject = File(state, "state.json").let { if (it.exists()) JSONObject(it.readText()) else JSONObject() }

    fun device(appUserId: String): JSONObject = state().getJSONObject("devices").getJSONObject(appUserId)

    fun message(msgId: String): JSONObject {
        val all = state().getJSONArray("messages")
        return (0 until all.length()).map { all.getJSONObject(it) }.first { it.getString("msgId") == msgId }
    }

    /** POST /send: a message to a device or a customer. */
    fun send(message: JSONObject): JSONObject = JSONObject(call("/send", message.toString()))

    /** GET /fcm/<token>: the messages queued for FCM, handed on as FCM would. */
    fun fcm(token: String): JSONArray = JSONArray(call("/fcm/$token", null))

    private fun call(path: String, body: String?): String {
        val c = URL(url.substringBefore("/msg-api/") + path).openConnection() as HttpURLConnection
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.use { it.readBytes().decodeToString() }
    }

    /** The device: its Android id, and the push SDK's API and MQTT servers set to these. */
    fun setUpDevice(context: Context, androidId: String) {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, androidId)
        Prefs(context).putString("pref_api_server_check", "Y")
        TMSUtil.setServerUrl(context, url)
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData
            .putString("PMS_MQTT_SERVER_URL_TCP", "tcp://127.0.0.1:$brokerPort")
        // Robolectric gives each test a new application: the SDK's process-wide singletons start again with it.
        TMS.clear()
        // Requests the last test's app left in the SDK's process-wide queue would answer into that app's objects.
        QueueManager.getInstance().requestQueue?.cancelAll { true }
        for ((type, field) in listOf(APIManager::class.java to "instance", TMSDB::class.java to "instance",
                MqttBinder::class.java to "instance", MqttBinder::class.java to "connection")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    override fun close() {
        server.destroy()
        broker.destroy()
        state.deleteRecursively()
    }
}
