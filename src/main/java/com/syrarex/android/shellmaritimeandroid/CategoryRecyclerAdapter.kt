/*
 * Builds the rows of a category page from the cells passed in: each CategoryCell's type value
 * becomes the RecyclerView view type, onCreateViewHolder picks a holder layout for that type, and
 * onBindViewHolder fills the holder from the constructor's Category. For most cells,
 * subCategoryIndex picks a child category or a download. Header and Link cells share the download
 * holders, so binding tells them apart by cellType rather than by holder class. Taps on
 * sub-category, download and link rows go to the listener given to the constructor. The adapter
 * keeps no state beyond its constructor values.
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
import com.syrarex.android.shellmaritimeandroid.CategoryCell.CategoryCellType

/**
 * One row per cell of Category.tableCells(). LinkHeader and Link rows reuse the download header and
 * item holders.
 */
class CategoryRecyclerAdapter(val ctx: Context, val category: Category, val cells: ArrayList<CategoryCell>, val webViewHeight: Int, val clickListener: CategoryRecyclerClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives row taps, and the owner of the adapter decides what each one opens. didSelectLink
     * is handed a Category because link rows are read from category.categories, not from a list of
     * their own.
     */
    interface CategoryRecyclerClickListener {
        fun didSelectSubCategory(category: Category)
        fun didSelectDownload(download: Download)
        fun didSelectLink(link: Category)
    }

    override fun getItemCount(): Int {
        return cells.count()
    }

    /**
     * Each cell type's value is its own view type, so LinkHeader and DownloadHeader rows are
     * pooled apart even though both use the same holder class.
     */
    override fun getItemViewType(position: Int): Int {
        return cells[position].cellType.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type not named below, Spacer among them, gets the spacer layout.
        return when (viewType) {
            CategoryCellType.ContentText.value -> ViewHolderWebView(inflater.inflate(R.layout.view_holder_web_view, parent, false))
            CategoryCellType.ContentImage.value -> ViewHolderContentImage(inflater.inflate(R.layout.view_holder_content_image, parent, false))
            CategoryCellType.SubCategory.value -> ViewHolderSubCategory(inflater.inflate(R.layout.view_holder_sub_category, parent, false))
            CategoryCellType.DownloadHeader.value, CategoryCellType.LinkHeader.value -> ViewHolderDownloadHeader(inflater.inflate(R.layout.view_holder_download_header, parent, false))
            CategoryCellType.Download.value, CategoryCellType.Link.value -> ViewHolderDownloadItem(inflater.inflate(R.layout.view_holder_download_item, parent, false))
            else -> ViewHolderSpacer(inflater.inflate(R.layout.view_holder_spacer, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = cells[position]
        // One set of Glide options serves every image on the page: a progress drawable as
        // placeholder, everything kept in the disk cache, high priority and no animation.
        val options = RequestOptions().centerCrop().placeholder(R.drawable.progress_animation).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform()

        when (cell.cellType) {
            CategoryCellType.ContentText -> {
                val row = holder as ViewHolderWebView
                // A webViewHeight of zero or less leaves the layout's own height, and a positive
                // one overrides it.
                if (webViewHeight > 0) {
                    row.webView.layoutParams.height = webViewHeight
                }
                // contentText is handed over as an HTML string rather than loaded by URL.
                // NavigationTest checks that the data given here equals it.
                row.webView.loadDataWithBaseURL(null, category.contentText, "text/html", "UTF-8", null)
            }
            CategoryCellType.ContentImage -> {
                val row = holder as ViewHolderContentImage
                // Image paths in the site data are relative, so SM_DOWNLOADS is put in front;
                // contentImage "a.png" loads from SM_DOWNLOADS + "a.png".
                Glide.with(ctx).load(Uri.parse(Singleton.SM_DOWNLOADS + category.contentImage)).apply(options).into(row.contentImage)
            }
            CategoryCellType.SubCategory -> {
                val row = holder as ViewHolderSubCategory
                // For SubCategory and Link cells, subCategoryIndex indexes category.categories;
                // for Download cells it indexes category.downloads.
                val subCategory = category.categories[cell.subCategoryIndex]
                // A colourHex that hexColorWithOpacity rejects, which RulesTest shows to be
                // anything but the seven-character #RRGGBB form, gives null, and the row falls
                // back to a fixed colour.
                row.linSubCatContentView.setBackgroundColor(subCategory.hexColorWithOpacity() ?: Color.parseColor("#CC000000"))

                // An iconUrl of one character or none counts as no icon. The else branch cancels
                // any pending Glide load into the view and empties it, so a recycled holder keeps
                // no icon from the row it showed before.
                if (subCategory.iconUrl.length > 1)
                    Glide.with(ctx).load(Uri.parse(Singleton.SM_DOWNLOADS + subCategory.iconUrl)).apply(options).into(row.ivSubCatImage)
                else {
                    Glide.with(ctx).clear(row.ivSubCatImage)
                    row.ivSubCatImage.setImageDrawable(null)
                }

                row.tvSubCatTitle.text = subCategory.title
                // The typeface is created from the asset again on every bind.
                row.tvSubCatTitle.typeface = Typeface.createFromAsset(ctx.assets, Singleton.fontBold)
                row.tvSubCatSubtitle.text = subCategory.subtitle
                row.tvSubCatSubtitle.typeface = Typeface.createFromAsset(ctx.assets, Singleton.fontNormal)
                // An empty subtitle is GONE, so the row keeps no space for it.
                row.tvSubCatSubtitle.visibility = if (subCategory.subtitle.length == 0) View.GONE else View.VISIBLE

                // The listener is set again on every bind, so a recycled row reports the
                // sub-category it now shows.
                row.itemView.setOnClickListener({
                    this.clickListener.didSelectSubCategory(subCategory)
                })
            }
            CategoryCellType.DownloadHeader, CategoryCellType.LinkHeader -> {
                val row = holder as ViewHolderDownloadHeader
                // The header colour comes from categoryColour(). RulesTest shows that it walks up
                // through parents when this category's colour doesn't parse, and that it is null
                // when the walk reaches a root or an unknown parent with no usable colour.
                val colour = category.categoryColour()
                if (colour != null) {
                    row.linDownloadHeader.background = colour
                } else {
                    row.linDownloadHeader.setBackgroundColor(Color.parseColor("#CC000000"))
                }
                // One holder serves both headers, and only the label differs by cell type.
                row.tvDownloadHeader.text = if (cell.cellType == CategoryCellType.DownloadHeader) "Downloads" else "Links"
            }
            CategoryCellType.Download -> {
                val row = holder as ViewHolderDownloadItem
                val download = category.downloads[cell.subCategoryIndex]
                row.tvDownloadItem.text = download.description
                // The size is shown with "MB" appended, so fileSize 1.2 reads "1.2 MB".
                row.tvFilesize.text = "${download.fileSize} MB"
                row.itemView.setOnClickListener({
                    this.clickListener.didSelectDownload(download)
                })
            }
            CategoryCellType.Link -> {
                val row = holder as ViewHolderDownloadItem
                val link = category.categories[cell.subCategoryIndex]
                row.tvDownloadItem.text = link.title
                // Link rows reuse the download item layout, so the size text is blanked; without
                // this, a recycled holder would still show a download's size.
                row.tvFilesize.text = ""
                row.itemView.setOnClickListener({
                    this.clickListener.didSelectLink(link)
                })
            }
            CategoryCellType.Spacer -> {
            }
        }
    }
}
