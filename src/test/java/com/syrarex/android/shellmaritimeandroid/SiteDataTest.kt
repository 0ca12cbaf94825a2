/*
 * Runs MainActivity against the local site server in Host to check how the site data is fetched,
 * cached and reloaded. Some tests rewrite the copied content.json, and restoreSite writes back the
 * text read when this test's instance was made, so later tests see the sample site unchanged.
 * requests reads the server's GetSiteData counter. Comparing it before and after a launch shows
 * whether the list came from the network or from the cache.
 */
package com.syrarex.android.shellmaritimeandroid

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLog
import java.io.File

/** The site's data from the web service's stand-in, and the cache. */
@RunWith(RobolectricTestRunner::class)
class SiteDataTest {

    private val content = File(Host.site, "content.json")
    /**
     * Read when each test's instance is created, before that test changes the file.
     */
    private val original = content.readText()
    private val requests get() = Host.server.siteDataRequests.get()
    private val cache get() = RuntimeEnvironment.getApplication().getSharedPreferences(Singleton.PREFS_KEY, Context.MODE_PRIVATE)

    @After
    fun restoreSite() {
        content.writeText(original)
    }

    private fun rootTitles(activity: MainActivity): List<String> {
        val list = activity.rootRecycler
        return (0 until list.childCount).map { (list.getChildViewHolder(list.getChildAt(it)) as ViewHolderRoot).tvTitle.text.toString() }
    }

    /**
     * Launches, grants the permissions and waits, with a limit, until the root list becomes
     * visible.
     */
    private fun loadedRoot(): MainActivity {
        val activity = Host.launch()
        Host.allow(activity)
        Host.waitFor("the root list") { activity.rootRecycler.visibility == View.VISIBLE }
        return activity
    }

    @Test
    fun firstLoadFetchesCachesAndListsTheTopLevelCategories() {
        val before = requests
        val activity = loadedRoot()

        // One launch makes exactly one GetSiteData request, and afterwards the cache holds the
        // same JSON that the server builds.
        assertEquals(before + 1, requests)
        assertEquals(Host.server.siteData(), cache.getString(Singleton.DATA_CACHE_KEY, null))
        assertEquals(listOf("Lubricants", "Fuels", "Services"), rootTitles(activity))
        assertEquals(View.GONE, activity.compassImage.visibility)
        val icon = (activity.rootRecycler.findViewHolderForAdapterPosition(0) as ViewHolderRoot).ivIconImage
        // The placeholder is 16 px wide; the sample icon 48.
        Host.waitFor("the icon from the uploads") { icon.drawable.intrinsicWidth == 48 }
    }

    @Test
    fun aRecycledRowOfACategoryWithNoIconShowsNoIcon() {
        // An empty icon path gives the third root, Services, no icon.
        content.writeText(original.replace("\"services.png\"", "\"\""))
        val activity = loadedRoot()
        val row = activity.rootRecycler.findViewHolderForAdapterPosition(0) as ViewHolderRoot
        // Waits for row 0's icon to load, so the holder has an image before it is rebound.
        Host.waitFor("the icon from the uploads") { row.ivIconImage.drawable?.intrinsicWidth == 48 }

        // Binding the same holder to position 2 acts as a recycle; the icon it had must be
        // cleared, not kept.
        activity.rootRecycler.adapter!!.onBindViewHolder(row, 2)
        shadowOf(activity.mainLooper).idle()

        assertEquals("Services", row.tvTitle.text.toString())
        assertEquals(null, row.ivIconImage.drawable)
    }

    @Test
    fun laterStartsBuildTheListFromTheCacheWithNoRequest() {
        // The cached copy differs from the server's only by its Fuels title, so "Cached Fuels" on
        // screen shows that the list came from the cache.
        cache.edit().putString(Singleton.DATA_CACHE_KEY, Host.server.siteData().replace("Fuels", "Cached Fuels")).commit()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Host.permissions)
        val before = requests
        val activity = Host.launch()
        shadowOf(activity.mainLooper).idle()

        assertEquals(listOf("Lubricants", "Cached Fuels", "Services"), rootTitles(activity))
        assertEquals(before, requests)
    }

    @Test
    fun theHomeButtonReloadsTheSite() {
        val activity = loadedRoot()
        content.writeText(original.replace("\"Fuels\"", "\"Marine Fuels\""))

        // Home fetches the site again, sees the edited content.json, and writes the result into
        // the cache.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        Host.waitFor("the reloaded list") { rootTitles(activity).contains("Marine Fuels") }

        assertTrue(cache.getString(Singleton.DATA_CACHE_KEY, "")!!.contains("Marine Fuels"))
    }

    @Test
    fun theRootReportsHomeAsItsScreenName() {
        Host.launch()

        assertEquals("screen: Home", ShadowLog.getLogsForTag("FirebaseAnalytics").last().msg)
    }

    @Test
    fun refusedPermissionsMakeNoRequest() {
        val before = requests
        val activity = Host.launch()
        // All three permissions are refused, so no progress dialog is made, no request is sent and
        // the compass stays.
        activity.onRequestPermissionsResult(activity.REQUEST_CODE_PERMISSIONS, Host.permissions, IntArray(3) { PackageManager.PERMISSION_DENIED })
        shadowOf(activity.mainLooper).idle()

        assertEquals(null, activity.progressDialog)
        assertEquals(before, requests)
        assertEquals(View.VISIBLE, activity.compassImage.visibility)
    }

    @Test
    fun anUnreachableWebServiceIsLoggedAndTheAppStaysUp() {
        // Stopping the server makes the request fail. finally restarts it on the same port for
        // later tests.
        Host.server.stop()
        try {
            val activity = Host.launch()
            Host.allow(activity)
            // The failure shows up as a log line tagged "cobalt" that starts with "Response:".
            Host.waitFor("the error") { ShadowLog.getLogsForTag("cobalt").any { it.msg.startsWith("Response:") } }

            assertFalse(activity.isFinishing)
            assertEquals(View.VISIBLE, activity.compassImage.visibility)
            // By now the progress dialog has been made and then dismissed.
            assertFalse(activity.progressDialog!!.isShowing)
        } finally {
            Host.server.restart()
        }
    }
}
