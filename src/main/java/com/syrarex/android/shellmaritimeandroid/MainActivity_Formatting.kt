/*
 * Handles MainActivity's on-screen state: action bar styling, a single reusable progress dialog,
 * and three layouts chosen by toggling view visibility. formatForInitial shows only the compass
 * image, and formatForRootList shows only the root recycler. formatForCategory shows the category
 * recycler and header, then fills the header from the activity's current category: its icon, its
 * colour or a fallback, and its title.
 */
package com.syrarex.android.shellmaritimeandroid

import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import androidx.appcompat.app.ActionBar
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

fun MainActivity.formatNavbar()
{
    supportActionBar!!.setBackgroundDrawable(ColorDrawable(this.resources.getColor(R.color.siteColourBlue)))
    supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
    supportActionBar!!.setCustomView(R.layout.navigation_bar);
}

fun MainActivity.showProgessSpinner()
{
    // The dialog is created on first use and then reused, so later calls only show it again.
    if (progressDialog == null)
    {
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("Loading . . .")
        progressDialog!!.setCancelable(false)
    }
    progressDialog!!.show()
}

fun MainActivity.hideProgressSpinner()
{
    if (progressDialog != null)
    {
        // hide keeps the instance for the next showProgessSpinner; if no dialog was ever created,
        // nothing happens.
        progressDialog!!.hide()
    }
}

fun MainActivity.formatForInitial()
{
    compassImage.visibility = View.VISIBLE
    rootRecycler.visibility = View.GONE
    categoryRecyclerView.visibility = View.GONE

    linCategoryHeader.visibility = View.GONE
    ivCategoryImage.visibility = View.GONE
    tvCategoryTitle.visibility = View.GONE
}

fun MainActivity.formatForRootList()
{
    compassImage.visibility = View.GONE
    rootRecycler.visibility = View.VISIBLE
    categoryRecyclerView.visibility = View.GONE

    linCategoryHeader.visibility = View.GONE
    ivCategoryImage.visibility = View.GONE
    tvCategoryTitle.visibility = View.GONE
}

fun MainActivity.formatForCategory()
{
    compassImage.visibility = View.GONE
    rootRecycler.visibility = View.GONE
    categoryRecyclerView.visibility = View.VISIBLE

    linCategoryHeader.visibility = View.VISIBLE
    ivCategoryImage.visibility = View.VISIBLE
    tvCategoryTitle.visibility = View.VISIBLE

    // Centre-crops the icon and shows a progress placeholder while loading. It caches on disk, at
    // high priority, with no fade and no further transformation.
    var options = RequestOptions().centerCrop().placeholder(R.drawable.progress_animation).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform()
    val url = Singleton.SM_DOWNLOADS + category.iconUrl
    // An iconUrl of zero or one characters skips the load entirely.
    if (category.iconUrl.length > 1)
        Glide.with(this).load(Uri.parse(url)).apply(options).into(ivCategoryImage)

    // categoryColour is called twice here: once to test for null and again to set the header
    // background.
    if (category.categoryColour() != null) {
        linCategoryHeader.setBackgroundDrawable(category.categoryColour())

    } else {
        // The alpha byte 0xCC makes this black about 80% opaque.
        val color = Color.parseColor("#CC000000")  //defaults to a dark grey
        linCategoryHeader.setBackgroundColor(color)
    }

    tvCategoryTitle.text = category.title
}
