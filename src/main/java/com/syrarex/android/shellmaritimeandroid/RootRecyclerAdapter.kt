/*
 * Supplies the root list's rows, one for each entry in Singleton.shared.siteData.categories, and
 * reports row taps through RootRecyclerClickListener. The count and each row are read from the
 * shared siteData at the time of the call, so a reassigned siteData appears only after the
 * RecyclerView rebinds. Each bind sets the background, icon, typefaces, subtitle visibility and
 * click listener, so a recycled holder keeps nothing from its earlier category.
 */
package com.syrarex.android.shellmaritimeandroid

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class RootRecyclerAdapter(val ctx: Context, val clickListener: RootRecyclerClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface RootRecyclerClickListener {
        fun didTapCategory(category: Category)
    }

    /**
     * Read live from the shared siteData rather than from a copy held by the adapter.
     */
    override fun getItemCount(): Int {
        return Singleton.shared.siteData.categories.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_root, parent, false)
        return ViewHolderRoot(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val root = holder as ViewHolderRoot
        val category = Singleton.shared.siteData.categories[position]
        val defaultColor = Color.parseColor("#CC000000")
        // The default is applied first, so a category without its own colour does not keep the
        // colour of the row this holder showed before.
        root.linContentView.setBackgroundColor(defaultColor)
        if (category.hexColorWithOpacity() != null) {
            root.linContentView.setBackgroundColor(category.hexColorWithOpacity()!!)
        }

        // These are the same Glide options used for the category header image.
        var options = RequestOptions().centerCrop().placeholder(R.drawable.progress_animation).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform()
        val url = Singleton.SM_DOWNLOADS + category.iconUrl
        // Only an iconUrl longer than one character is loaded; shorter values clear the image.
        if (category.iconUrl.length > 1)
            Glide.with(ctx).load(Uri.parse(url)).apply(options).into(root.ivIconImage)
        else {
            // A recycled holder may still show, or be loading, an earlier row's icon.
            Glide.with(ctx).clear(root.ivIconImage)
            root.ivIconImage.setImageDrawable(null)
        }



        root.tvTitle.text = category.title
        // createFromAsset builds a new Typeface from the asset on every bind.
        root.tvTitle.typeface = Typeface.createFromAsset(ctx.assets, Singleton.fontBold)

        root.tvSubtitle.text = category.subtitle
        root.tvSubtitle.typeface = Typeface.createFromAsset(ctx.assets, Singleton.fontNormal)

        // GONE takes the empty subtitle out of the layout instead of leaving a blank line.
        if (category.subtitle.length == 0) {
            root.tvSubtitle.visibility = View.GONE
        } else {
            root.tvSubtitle.visibility = View.VISIBLE
        }

        // The listener is replaced on every bind and captures this row's category, so a recycled
        // view reports the category it currently shows.
        root.itemView.setOnClickListener({
            this.clickListener.didTapCategory(category)
        })
    }
}
