package com.zenrevel.hncpro.support

import android.os.Looper
import com.pixplicity.easyprefs.library.Prefs
import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.presentation.core.BaseActivity
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** A user registered on the stand-in server, with its session token and profile JSON. */
class TestUser(val id: String, val token: String, val email: String, val name: String, val profile: JSONObject)

/**
 * Starts the backend stand-in (stubs/server) once per JVM on a free port and points the app's
 * settings at it; registers users over REST, reading one-time codes from the server's log.
 */
object TestServer {
    private val http = OkHttpClient()
    private val counter = AtomicInteger()
    private val json = MediaType.parse("application/json")

    val baseUrl: String
        get() = start()

    /** Starts the server unless this JVM already did; safe from every Robolectric sandbox. */
    @Synchronized
    fun start(): String {
        System.getProperty("hncpro.base_url")?.let { return it }
        val dir = File(System.getProperty("hncpro.server.dir", "stubs/server")).absoluteFile
        val port = ServerSocket(0).use { it.localPort }
        val log = File("target/stand-in-server-$port.log").absoluteFile
        log.parentFile.mkdirs()
        val process = ProcessBuilder("node", File(dir, "server.js").path)
            .redirectErrorStream(true)
            .redirectOutput(log)
            .apply {
                environment()["PORT"] = port.toString()
                environment()["UPLOAD_DIR"] = File("target/stand-in-uploads").absolutePath
            }
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val end = System.currentTimeMillis() + 20000
        while (!log.readText().contains("listening on")) {
            check(process.isAlive && System.currentTimeMillis() < end) { "server did not start: " + log.readText() }
            Thread.sleep(50)
        }
        val url = "http://127.0.0.1:$port/"
        System.setProperty("hncpro.server.log", log.path)
        System.setProperty("hncpro.socket_url", url)
        System.setProperty("hncpro.base_url", url)
        return url
    }

    /** The newest one-time code the server "mailed" to this address. */
    fun otpFor(email: String): String {
        start()
        val line = File(System.getProperty("hncpro.server.log")).readLines().last { it.startsWith("OTP for $email: ") }
        return line.substringAfterLast(' ')
    }

    fun post(path: String, body: JSONObject): JSONObject {
        val request = Request.Builder().url(baseUrl + path).post(RequestBody.create(json, body.toString())).build()
        http.newCall(request).execute().use { return JSONObject(it.body()!!.string()) }
    }

    fun postMultipart(path: String, fields: Map<String, String>): JSONObject {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        fields.forEach { (k, v) -> body.addFormDataPart(k, v) }
        val request = Request.Builder().url(baseUrl + path).post(body.build()).build()
        http.newCall(request).execute().use { return JSONObject(it.body()!!.string()) }
    }

    /** A fresh email address that no other test uses. */
    fun newEmail(prefix: String = "user"): String =
        "$prefix${counter.incrementAndGet()}.${System.nanoTime()}@example.com"

    /** Registers, verifies and sets up a profile over REST, as the app's sign-up does. */
    fun newUser(name: String, email: String = newEmail()): TestUser {
        val token = post("authenticate", JSONObject().put("email", email).put("device_type", "android").put("firebase_token", ""))
            .getJSONObject("data").getString("token")
        post("verify_otp", JSONObject().put("token", token).put("otp", otpFor(email)))
        val profile = postMultipart("update_profile", mapOf("token" to token, "name" to name, "job_title" to "1",
            "company" to "1", "state" to "State", "country" to "Country", "about" to "About $name")).getJSONObject("data")
        return TestUser(profile.getString("id"), token, email, name, profile)
    }

    /** Stores the user's session as the app does after sign-in. */
    fun signIn(user: TestUser) {
        Prefs.putString("register_token", user.token)
        Prefs.putString("profile", user.profile.toString())
    }

    /** Clears what the app keeps in statics between tests that share a sandbox. */
    fun resetApp() {
        MyApplication.socketManager?.disconnectSocket()
        MyApplication.socketManager = null
        MyApplication.chatManager = null
        BaseActivity.dialogShowing = false
        // Subscribers of earlier tests' activities, and main-thread events still queued for them,
        // go with the old default bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** A plain socket client joined as this user, standing for the other side of a chat. */
    fun socketFor(user: TestUser): Socket {
        val socket = IO.socket(baseUrl)
        val joined = CountDownLatch(1)
        socket.on(Socket.EVENT_CONNECT) {
            socket.emit("join", JSONObject().put("token", user.token).toString(), Ack { joined.countDown() })
        }
        socket.connect()
        check(joined.await(10, TimeUnit.SECONDS)) { "join timed out" }
        return socket
    }

    /** Emits an event with a JSON-string payload and waits for its ack. */
    fun emit(socket: Socket, event: String, payload: JSONObject): JSONObject {
        val latch = CountDownLatch(1)
        var reply = JSONObject()
        socket.emit(event, payload.toString(), Ack { args -> reply = args[0] as JSONObject; latch.countDown() })
        check(latch.await(10, TimeUnit.SECONDS)) { "$event timed out" }
        return reply
    }

    /**
     * Runs the main looper until the condition holds, failing after the timeout; the app's socket
     * may first wait out a reconnection delay.
     */
    fun waitFor(timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $timeoutMs ms")
            Thread.sleep(20)
        }
    }
}
