/*
 * Keeps a RecyclerView row's content image view, found once when the holder is built.
 */
package com.syrarex.android.shellmaritimeandroid

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class ViewHolderContentImage(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val contentImage: ImageView = itemView.findViewById(R.id.ivContentImage)
}
