/*
 * Runs the whole start as one Robolectric test: launch, grant the permissions and wait until the
 * root list has rows. It then prints the root titles with any visible subtitle, prints the title
 * that each drawer row shows, and renders the window to target/start.png. NATIVE graphics mode
 * makes drawing onto the Canvas produce real pixels for the PNG.
 */
package com.syrarex.android.shellmaritimeandroid

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: `mvn -B test -Dtest=StartApp` runs MainActivity under Robolectric against the site
 * stand-in, allows the permissions it asks for, waits for the root list, prints what the screen
 * shows and saves the window to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val activity = Host.launch()
        Host.allow(activity)
        // Waiting for children as well as visibility makes sure the rows are laid out before they
        // are printed.
        Host.waitFor("the root list") { activity.rootRecycler.visibility == View.VISIBLE && activity.rootRecycler.childCount > 0 }

        println("Root list:")
        for (i in 0 until activity.rootRecycler.childCount) {
            val row = activity.rootRecycler.getChildViewHolder(activity.rootRecycler.getChildAt(i)) as ViewHolderRoot
            println("  ${row.tvTitle.text}" + if (row.tvSubtitle.visibility == View.VISIBLE) " - ${row.tvSubtitle.text}" else "")
        }
        println("Drawer:")
        val drawer = activity.hamburgerListView
        for (i in 0 until drawer.adapter.count) {
            val row = drawer.adapter.getView(i, null, drawer)
            // Each drawer row has both a title and a subTitle view; the one whose parent is
            // visible is printed, and first() throws if neither parent is visible.
            val title = listOf(R.id.title, R.id.subTitle).map { row.findViewById<TextView>(it)!! }.first { (it.parent as View).visibility == View.VISIBLE }
            println("  ${title.text}")
        }

        val window = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, and createBitmap fails if that width or
        // height is zero.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved the window to target/start.png")
    }
}
