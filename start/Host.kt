package com.syrarex.android.shellmaritimeandroid

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.SiteServer
import java.io.File
import java.net.URI
import java.nio.file.Files

/**
 * The host's part of a run, for the start and the tests: the web service's stand-in serving a copy
 * of the sample site on the app's domain, a user tapping Allow, and waiting on the main looper.
 */
object Host {

    val site: File = Files.createTempDirectory("site").toFile().also { File("stubs/site").copyRecursively(it) }
    val server = SiteServer(site, URI(Singleton.SM_DOMAIN).port)
    val permissions = arrayOf(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE)

    /** Launches MainActivity as Android does; the stand-in is serving once Host is loaded. */
    fun launch(): MainActivity {
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    fun allow(activity: MainActivity) {
        shadowOf(activity.application).grantPermissions(*permissions)
        activity.onRequestPermissionsResult(activity.REQUEST_CODE_PERMISSIONS, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** Idles the main looper, where Volley delivers, until done() holds; 20 s at the most. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
