/*
 * Caches one RecyclerView row's marker view, item label and file size text, found by id once when
 * the holder is created.
 */
package com.syrarex.android.shellmaritimeandroid

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ViewHolderDownloadItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val vwMarker: View = itemView.findViewById(R.id.vwMarker)
  val tvDownloadItem: TextView = itemView.findViewById(R.id.tvDownloadItem)
  val tvFilesize: TextView = itemView.findViewById(R.id.tvFilesize)
}
