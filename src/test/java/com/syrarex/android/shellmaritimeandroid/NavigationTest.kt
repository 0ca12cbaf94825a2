/*
 * Drives category pages, links, downloads, Up and the navigation drawer through Robolectric as a
 * user would. Before each test the cache already holds the served site and the permissions are
 * granted, so the root list is built from the cache. A tap is a performClick on the first row
 * whose visible texts include a given title. follow() then builds the activity that the tap
 * started, so each page along a path is a new MainActivity made from the previous one's intent.
 * Pages are compared as strings made of each row's holder name and the texts it shows.
 */
package com.syrarex.android.shellmaritimeandroid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLog

/** Category pages, links, downloads, Up and the drawer, tapped through as a user would. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class NavigationTest {

    /**
     * The activity launched before each test; open() starts every path from its root list.
     */
    private lateinit var root: MainActivity

    @Before
    fun startFromTheSampleSite() {
        val app = RuntimeEnvironment.getApplication()
        // The cache is written and the permissions are granted before launch, so MainActivity
        // builds its list from the cache. Idling the main looper then runs the work it posted.
        app.getSharedPreferences(Singleton.PREFS_KEY, Context.MODE_PRIVATE).edit().putString(Singleton.DATA_CACHE_KEY, Host.server.siteData()).commit()
        shadowOf(app).grantPermissions(*Host.permissions)
        root = Host.launch()
        shadowOf(root.mainLooper).idle()
    }

    /** Starts the activity that [from] started, as Android would. */
    private fun follow(from: Activity): MainActivity {
        // setup() takes the activity through create, start and resume, so the page it returns
        // already has its rows laid out.
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    /**
     * Collects the texts of visible TextViews depth first. A hidden subtree adds nothing, and a
     * group drops its children's empty strings, so a GONE subtitle never appears in a row's text.
     */
    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return listOf()
        if (view is TextView) return listOf(view.text.toString())
        if (view !is ViewGroup) return listOf()
        return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }.filter { it.isNotEmpty() }
    }

    /** Each row of a page: its holder's name and the texts it shows. */
    private fun rows(page: MainActivity): List<String> {
        // Only attached children are read; the h1000dp qualifier gives the screen height for the
        // rows the tests expect.
        val list = page.categoryRecyclerView
        return (0 until list.childCount).map { i ->
            val view = list.getChildAt(i)
            (listOf(list.getChildViewHolder(view).javaClass.simpleName.removePrefix("ViewHolder")) + texts(view)).joinToString(" ")
        }
    }

    /**
     * Matches a row by an exact text, and first() throws NoSuchElementException when no row shows
     * it.
     */
    private fun tap(list: ViewGroup, text: String) {
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }.performClick()
    }

    /**
     * Taps path[0] in the root list, then each later title on the page just opened; ["Lubricants",
     * "System Oils"] returns the page two starts deep.
     */
    private fun open(path: List<String>): MainActivity {
        tap(root.rootRecycler, path[0])
        var page = follow(root)
        for (title in path.drop(1)) {
            tap(page.categoryRecyclerView, title)
            page = follow(page)
        }
        return page
    }

    @Test
    fun tappingARootRowOpensItsPage() {
        val page = open(listOf("Lubricants"))

        assertEquals("Lubricants", page.tvCategoryTitle.text)
        assertEquals(0xFF1565C0.toInt(), (page.linCategoryHeader.background as ColorDrawable).color)
        // A root category's page shows its sub-categories as SubCategory rows, each row's text
        // including the subtitle, and it has no link or download sections.
        assertEquals(listOf("WebView", "ContentImage", "SubCategory System Oils", "SubCategory Cylinder Oils For two-stroke engines", "Spacer"), rows(page))
        val web = page.categoryRecyclerView.findViewHolderForAdapterPosition(0) as ViewHolderWebView
        // The WebView is checked through the last HTML string handed to loadDataWithBaseURL.
        assertEquals(page.category.contentText, shadowOf(web.webView).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun aSubCategoryPageListsItsChildrenAsLinks() {
        val page = open(listOf("Lubricants", "System Oils"))

        // System Oils' colourHex doesn't parse, so its header takes Lubricants' colour.
        assertEquals(0xFF1565C0.toInt(), (page.linCategoryHeader.background as ColorDrawable).color)
        // On a non-root page the children appear as links under a Links header instead of as
        // sub-category rows.
        assertEquals(listOf("WebView", "Spacer", "DownloadHeader Links", "Spacer", "DownloadItem Trunk Piston Oils"), rows(page).take(5))
        tap(page.categoryRecyclerView, "Trunk Piston Oils")
        assertEquals("Trunk Piston Oils", follow(page).tvCategoryTitle.text)
    }

    @Test
    fun downloadsAreListedAndOpenWithActionView() {
        val page = open(listOf("Lubricants", "System Oils"))

        assertEquals(listOf("Spacer", "DownloadHeader Downloads", "Spacer", "DownloadItem System oil data sheet 1.2 MB", "DownloadItem Oil analysis guide 0.4 MB", "Spacer"), rows(page).drop(5))
        tap(page.categoryRecyclerView, "System oil data sheet")
        // A download opens as an ACTION_VIEW intent on SM_DOWNLOADS plus the file name, started
        // from the page.
        val view = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Singleton.SM_DOWNLOADS + "system-oils.txt", view.dataString)
    }

    @Test
    fun upFinishesACategoryPage() {
        val page = open(listOf("Fuels"))
        // Up arrives as android.R.id.home, and on a category page it finishes only that page.
        page.onOptionsItemSelected(RoboMenuItem(android.R.id.home))

        assertTrue(page.isFinishing)
        assertFalse(root.isFinishing)
    }

    @Test
    fun theDrawerOpensExpandsAndNavigates() {
        val drawer = root.hamburgerListView
        // getView with no convertView builds new rows on each call, so the rows are read again
        // after each change of expansion.
        fun drawerRows() = (0 until drawer.adapter.count).map { drawer.adapter.getView(it, null, drawer) }
        fun titles() = drawerRows().map { texts(it).single() }

        fun tapHamburger() {
            root.onOptionsItemSelected(RoboMenuItem(R.id.mnuHamburger))
            // The drawer slides as it is drawn, frame by frame.
            repeat(60) {
                shadowOf(root.mainLooper).idleFor(java.time.Duration.ofMillis(16))
                root.window.decorView.draw(Canvas())
            }
        }
        tapHamburger()
        assertTrue(root.hamburgerLayout.isDrawerOpen(Gravity.LEFT))
        tapHamburger()
        assertFalse(root.hamburgerLayout.isDrawerOpen(Gravity.LEFT))

        assertEquals(listOf("Home", "Lubricants", "Fuels", "Services"), titles())
        // The right chevron on a parent inserts its children after it, and the down chevron
        // removes them again.
        drawerRows()[1].findViewById<View>(R.id.ivChevronRight).performClick()
        assertEquals(listOf("Home", "Lubricants", "System Oils", "Cylinder Oils", "Fuels", "Services"), titles())
        drawerRows()[1].findViewById<View>(R.id.ivChevronDown).performClick()
        assertEquals(listOf("Home", "Lubricants", "Fuels", "Services"), titles())

        // Tapping a drawer row opens that category's page and logs its screen name through the
        // FirebaseAnalytics class.
        drawerRows()[1].performClick()
        val lubricants = follow(root)
        assertEquals("Lubricants", lubricants.tvCategoryTitle.text)
        assertEquals("screen: Lubricants", ShadowLog.getLogsForTag("FirebaseAnalytics").last().msg)

        drawerRows()[1].findViewById<View>(R.id.ivChevronRight).performClick()
        drawerRows()[2].performClick()
        // This page is two starts away from root: the intent that root started, then the one that
        // activity started in turn.
        assertEquals("System Oils", follow(follow(root)).tvCategoryTitle.text)

        val pageDrawer = lubricants.hamburgerListView
        // On a category page the Home row starts the root with CLEAR_TOP and no category id.
        pageDrawer.adapter.getView(0, null, pageDrawer).performClick()
        val home = shadowOf(lubricants).nextStartedActivity
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertFalse(home.hasExtra(lubricants.EXTRA_CATEGORY_ID))
    }
}
