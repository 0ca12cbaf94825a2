/*
 * Caches one RecyclerView row's container, icon image, title and subtitle views. Each is looked up
 * by id once, so a recycled row can be rebound without searching again.
 */
package com.syrarex.android.shellmaritimeandroid

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ViewHolderRoot(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val linContentView: LinearLayout = itemView.findViewById(R.id.linContentView)
  val ivIconImage: ImageView = itemView.findViewById(R.id.ivIconImage)
  val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
  val tvSubtitle: TextView = itemView.findViewById(R.id.tvSubtitle)
}
