/*
 * Holds one downloadable file's fields; Category.downloads lists these, and each becomes a
 * Download row.
 */
package com.syrarex.android.shellmaritimeandroid

class Download {

    var downloadId: Int = -1
    var categoryId: Int = -1
    var description: String = ""
    var filename: String = ""
    var fileSize: Double = 0.0
    var createdOnJson: String = ""
    var editedOnJson: String = ""
}
