/*
 * Holds one link's fields; Category.links holds a list of these.
 */
package com.syrarex.android.shellmaritimeandroid

class Link {

    var linkId: Int = -1
    var categoryId: Int = -1
    var description: String = ""
    var url: String = ""
    var createdOnJson: String = ""
    var editedOnJson: String = ""
}
