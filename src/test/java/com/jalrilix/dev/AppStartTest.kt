/*
 * Resolves the package's launcher intent and checks it names Login, then renders Login's window.
 * Robolectric's native graphics mode lets the view tree draw real pixels into the bitmap.
 * App.prefs must already exist once the test application is created, because screens read it with
 * !!.
 */
package com.jalrilix.dev

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.jalrilix.dev.Activity.Login
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: the host creates App and opens the manifest's launcher activity,
 * which is printed and saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun appStartsOnLogin() {
        val app = RuntimeEnvironment.getApplication()
        assertNotNull(App.prefs)
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Login::class.java, launch).setup().get()
        assertEquals(launch.component!!.className, activity.javaClass.name)
        println("Screen shown: ${activity.javaClass.simpleName}")
        val root = activity.window.decorView
        // setup() has already laid out the window, so root has its real size; a zero width or
        // height would make createBitmap throw IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the test's working directory; PNG is lossless, so the
        // quality value 100 has no effect.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
