/*
 * Creates the shared Prefs object at process start, exposed through the companion's prefs.
 */
package com.jalrilix.dev

import android.app.Application
import com.jalrilix.dev.Common.Prefs

class App : Application() {
    override fun onCreate() {
        prefs = Prefs(applicationContext)
        super.onCreate()
    }

    companion object {
        var prefs: Prefs? = null
    }
}
