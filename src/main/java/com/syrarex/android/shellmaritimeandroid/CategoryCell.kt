/*
 * One table row: what kind it is, plus the position in the category's list it shows, or -1 for
 * fixed rows.
 */
package com.syrarex.android.shellmaritimeandroid

data class CategoryCell(

    val cellType: CategoryCellType,
    val subCategoryIndex: Int
) {

    enum class CategoryCellType(val value: Int) {

        ContentText(0),
        ContentImage(1),
        SubCategory(2),
        DownloadHeader(3),
        Download(4),
        Spacer(5),
        LinkHeader(6),
        Link(7)
    }
}
