/*
 * Base class for the app's end-to-end tests. Before each test it starts RiderApiServer on the
 * sample data at a free port, puts its base URL in the rider.api.url system property, and clears
 * the shared Cs flags so no test inherits another's values. Helpers drive real screens through
 * their views: log in, open the main screen, switch duty, feed a location. The HTTP calls finish
 * on other threads, so each helper then runs the main looper until a condition holds. gateway()
 * swaps the URL for a server that only answers 502 pages.
 */
package com.jalrilix.dev

import android.Manifest
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.gms.location.LocationResult
import com.jalrilix.dev.Activity.Login
import com.jalrilix.dev.Activity.MainActivity
import com.jalrilix.dev.Common.Cs
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.nio.file.Path
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import riderapi.RiderApiServer

/**
 * Starts the server stand-in on the sample data for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    lateinit var server: RiderApiServer

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, so repeated runs don't clash, and baseUrl()
        // reports the port actually bound.
        server = RiderApiServer(Path.of("stubs/rider-api/sample-data.json"), 0)
        System.setProperty("rider.api.url", server.baseUrl())
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until the check holds, while the app's requests go on in the background. */
    fun waitFor(check: () -> Boolean) {
        // A ten-second cap: a check that never holds fails the test with "timed out" instead of
        // hanging it.
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            // Each pass runs what the background calls have posted to the main thread, then sleeps
            // 10 ms so those threads can get on.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Points the app at a gateway that answers every call with a 502 HTML page; stop it to drop the connection. */
    fun gateway(): HttpServer {
        // Port 0 again picks a free port, and the URL below uses the one bound.
        val gateway = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        gateway.createContext("/") { exchange ->
            val page = "<html>Bad Gateway</html>".toByteArray()
            exchange.sendResponseHeaders(502, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        gateway.start()
        // This overrides the URL set in startServer, so every later request in the test goes here,
        // and the rider server gets no more traffic.
        System.setProperty("rider.api.url", "http://127.0.0.1:${gateway.address.port}/")
        return gateway
    }

    /**
     * Pops the oldest queued activity start, so each call returns a later one, and null once none
     * is left.
     */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Logs in through the Login screen, as the rider would. */
    fun logIn(username: String, password: String): Login {
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        login.findViewById<EditText>(R.id.phoneNumber).setText(username)
        login.findViewById<EditText>(R.id.verifyCode).setText(password)
        login.findViewById<TextView>(R.id.tv_login).performClick()
        return login
    }

    @Before
    fun resetShared() {
        // These Cs fields outlive any one activity, so they are cleared before every test.
        Cs.currentLoc = null
        Cs.isUpdateLocApiRunning = false
        Cs.isChangeOrderStatusApiRunning = false
    }

    /** Logs in through Login, grants the location permission and opens the main screen. */
    fun openMain(username: String): MainActivity {
        // Only rider1 is sent secret1; any other username is sent secret2.
        logIn(username, if (username == "rider1") "secret1" else "secret2")
        waitFor { App.prefs!!.checkLogin }
        // Granted before MainActivity is built, so its setup already sees the permission as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun MainActivity.switchDuty() = findViewById<SwitchCompat>(R.id.statusImage).performClick()

    /** Goes on duty, gives a fix through the registered callback and lets the next poll land. */
    fun MainActivity.pollOnDuty() {
        switchDuty()
        waitFor { App.prefs!!.driverOnline }
        poll()
    }

    fun MainActivity.poll() {
        // Hands one fix straight to the activity's callback, with Location's default coordinates
        // of 0,0.
        locationCallback.onLocationResult(LocationResult.create(listOf(Location("gps"))))
        // Moves the main looper's clock ahead by Cs.updateLocationGetNewOrderApiTimeFreq
        // milliseconds, running every task posted with up to that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Cs.updateLocationGetNewOrderApiTimeFreq))
        waitFor { !Cs.isUpdateLocApiRunning }
    }
}
