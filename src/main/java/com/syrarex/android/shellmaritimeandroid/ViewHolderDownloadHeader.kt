/*
 * Caches the views of one RecyclerView row: a container, a title, extra text and two image views.
 * Each is looked up by id once, so binding code can reuse the holder without searching again.
 */
package com.syrarex.android.shellmaritimeandroid

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ViewHolderDownloadHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val linDownloadHeader: LinearLayout = itemView.findViewById(R.id.linHeaderContentView)
  val tvDownloadHeader: TextView = itemView.findViewById(R.id.tvDownloadTitle)
  val ivDownloadImage: ImageView = itemView.findViewById(R.id.ivSubCatImage)
  val ivBookImage: ImageView = itemView.findViewById(R.id.ivBookImage)
  val tvDownloadAdditional: TextView = itemView.findViewById(R.id.tvAdditionalDownloadText)
}
