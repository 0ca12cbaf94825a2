/*
 * Caches one RecyclerView row's container, image, title and subtitle views. The image id is the
 * same one the download header row looks up, so both layouts share that id.
 */
package com.syrarex.android.shellmaritimeandroid

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ViewHolderSubCategory(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val linSubCatContentView: LinearLayout = itemView.findViewById(R.id.linSubCatContentView)
  val ivSubCatImage: ImageView = itemView.findViewById(R.id.ivSubCatImage)
  val tvSubCatTitle: TextView = itemView.findViewById(R.id.tvSubCatTitle)
  val tvSubCatSubtitle: TextView = itemView.findViewById(R.id.tvSubCatSubtitle)
}
