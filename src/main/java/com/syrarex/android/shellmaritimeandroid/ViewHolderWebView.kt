/*
 * Holds one RecyclerView row's WebView, found by id once when the holder is created.
 */
package com.syrarex.android.shellmaritimeandroid

import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView

class ViewHolderWebView(itemView: View) : RecyclerView.ViewHolder(itemView) {

  val webView: WebView = itemView.findViewById(R.id.webView)

}
