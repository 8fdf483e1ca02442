/*
 * Runnable that hides MainActivity's progress_n bar when run.
 */
package com.jalrilix.dev.Activity

import android.view.View
import android.widget.ProgressBar
import com.jalrilix.dev.R

class HideProgressBarRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.findViewById<ProgressBar>(R.id.progress_n).visibility = View.GONE
    }
}
