/*
 * Checks MainActivity's first start, built straight through Robolectric, before and after the
 * permissions are granted. Before a grant only the compass shows and the three permissions are
 * requested. After Host.allow the root list is built from a two-category JSON written to the cache
 * beforehand, so the test needs no request to the server.
 */
package com.syrarex.android.shellmaritimeandroid

import android.content.Context
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start, the permission request, and the load once the user allows it. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startShowsTheCompassAndAsksForThePermissions() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(View.VISIBLE, activity.compassImage.visibility)
        assertEquals(View.GONE, activity.rootRecycler.visibility)
        assertEquals(View.GONE, activity.categoryRecyclerView.visibility)
        // The permissions requested are exactly Host.permissions, in the same order.
        assertEquals(Host.permissions.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun allowingThePermissionsLoadsTheCachedSite() {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(Singleton.PREFS_KEY, Context.MODE_PRIVATE).edit()
            .putString(Singleton.DATA_CACHE_KEY, """{"categories":[{"categoryId":1,"parentId":0,"title":"One"},{"categoryId":2,"parentId":0,"title":"Two"}]}""").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        Host.allow(activity)
        shadowOf(activity.mainLooper).idle()

        assertEquals(View.GONE, activity.compassImage.visibility)
        assertEquals(View.VISIBLE, activity.rootRecycler.visibility)
        // The two root categories in the cached JSON give two attached rows.
        assertEquals(2, activity.rootRecycler.childCount)
    }
}
