// Stand-in for Firebase Analytics, which no registry here serves: it is compiled with the app and
// only logs the screen name that it is given.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        Log.i("FirebaseAnalytics", "screen: $screenName")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics {
            return instance
        }
    }
}
