/*
 * Wraps a row view that needs no child view references.
 */
package com.syrarex.android.shellmaritimeandroid

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ViewHolderSpacer(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
