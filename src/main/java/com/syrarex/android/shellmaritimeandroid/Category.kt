/*
 * Models one content category with its child categories, downloads and links, and derives display
 * data from it. categoryColour parses colourHex and, when that fails on a non-root, asks
 * Singleton.shared.siteData for the parent and repeats there, so a category inherits colour from
 * the categories above it. tableCells flattens the category into an ordered list of CategoryCell
 * rows: rows that show a list entry carry that entry's index, and fixed rows carry -1.
 * hexColorWithOpacity gives a translucent form of colourHex.
 */
package com.syrarex.android.shellmaritimeandroid

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

class Category {

    var categoryId: Int = -1
    var title: String = ""
    var subtitle: String = ""
    var iconUrl: String = ""
    var contentText: String = ""
    var contentImage: String = ""
    var colourHex: String = ""
    var displayOrder: Int = -1
    /**
     * A parentId of 0 marks a root category; the default -1 counts as not root.
     */
    var parentId: Int = -1
    var createdOnJson: String = ""
    var editedOnJson: String = ""

    /**
     * Child categories; tableCells makes them SubCategory rows for a root and Link rows otherwise,
     * each indexed by position in this list.
     */
    var categories: MutableList<Category> = mutableListOf()
    var downloads: MutableList<Download> = mutableListOf()
    var links: MutableList<Link> = mutableListOf()

    /**
     * Tries colourHex first when it is longer than two characters, and a parse failure falls
     * through instead of returning. A root then ends with null on a bad value, while any other
     * category returns its parent's result. For example, a child with an empty colourHex under a
     * root whose colourHex is "#336699" gets that root's colour.
     */
    fun categoryColour(): ColorDrawable? {

        if (colourHex.length > 2) {

            try {

                return ColorDrawable(Color.parseColor(colourHex))

            } catch (e: Exception) {
            }
        }

        if (parentId == 0) {

            try {

                return ColorDrawable(Color.parseColor(colourHex))

            } catch (e: Exception) {

                return null
            }

        }

        // Fall back to the parent category's colour
        val parent = Singleton.shared.siteData.categoryFor(parentId)

        if (parent != null) {

            try {

                return parent.categoryColour()

            } catch (e: Exception) {

                return null
            }

        } else {

            return null
        }
    }

    fun isRootCategory(): Boolean {

        return parentId == 0
    }

    fun hasContentImage(): Boolean {

        // A single-character value counts as no image.
        return contentImage.length > 1
    }

    fun hasContentText(): Boolean {

        return contentText.length > 0
    }

    /**
     * Accepts only the seven-character #RRGGBB form and puts alpha CC (204 of 255, about 80%) in
     * front, so "#1A2B3C" becomes "#CC1A2B3C". An eight-digit colour, or any other length, gives
     * null.
     */
    fun hexColorWithOpacity(): Int? {

        if (colourHex.length == 7) {

            val hex = colourHex.substring(1)

            try {

                return Color.parseColor("#CC$hex")

            } catch (e: Exception) {

                return null
            }

        } else {

            return null
        }
    }

    /**
     * The order is fixed: text, image, then either subcategories for a root or a spacer, header
     * and spacer followed by the link rows otherwise, then a downloads section, then a closing
     * spacer. A root with text, three children and two downloads yields 10 cells: ContentText,
     * SubCategory 0-2, Spacer, DownloadHeader, Spacer, Download 0-1, Spacer.
     */
    fun tableCells(): ArrayList<CategoryCell> {

        val cells = arrayListOf<CategoryCell>()

        if (hasContentText()) {

            cells.add(
                CategoryCell(
                    CategoryCell.CategoryCellType.ContentText,
                    -1
                )
            )
        }

        if (hasContentImage()) {

            cells.add(
                CategoryCell(
                    CategoryCell.CategoryCellType.ContentImage,
                    -1
                )
            )
        }

        if (isRootCategory() && categories != null) {

            for (i in categories.indices) {

                cells.add(
                    CategoryCell(
                        CategoryCell.CategoryCellType.SubCategory,
                        i
                    )
                )
            }
        }

        if (!isRootCategory() && categories != null && categories.size > 0) {

            cells.add(
                CategoryCell(
                    CategoryCell.CategoryCellType.Spacer,
                    -1
                )
            )

            cells.add(
                CategoryCell(
                    CategoryCell.CategoryCellType.LinkHeader,
                    -1
                )
            )

            cells.add(
                CategoryCell(
                    CategoryCell.CategoryCellType.Spacer,
                    -1
                )
            )

            // Each Link row carries the child's position in categories.
            for (i in categories.indices) {

                cells.add(
                    CategoryCell(
                        CategoryCell.CategoryCellType.Link,
                        i
                    )
                )
            }
        }

        if (downloads != null && downloads.size > 0) {

            cells.add(
                CategoryCell(
                    CategoryCell.CategoryCellType.Spacer,
                    -1
                )
            )

            cells.add(
                CategoryCell(
                    CategoryCell.CategoryCellType.DownloadHeader,
                    -1
                )
            )

            cells.add(
                CategoryCell(
                    CategoryCell.CategoryCellType.Spacer,
                    -1
                )
            )

            for (i in downloads.indices) {

                cells.add(
                    CategoryCell(
                        CategoryCell.CategoryCellType.Download,
                        i
                    )
                )
            }
        }

        // Added even when no other row is, so the list always has at least one cell.
        cells.add(
            CategoryCell(
                CategoryCell.CategoryCellType.Spacer,
                -1
            )
        )

        return cells
    }
}
