/*
 * Checks the model rules that pages and the drawer rest on, using small Category trees built by
 * hand. category() makes a node from an id, a parent id, a colour and children, titled "c" plus
 * its id. site() also installs the tree as Singleton.shared.siteData, which the parent and id
 * look-ups read, so the tests that depend on those look-ups call site() first.
 */
package com.syrarex.android.shellmaritimeandroid

import com.syrarex.android.shellmaritimeandroid.CategoryCell.CategoryCellType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the pages and the drawer rest on: cells, colours, look-ups and the menu's rows. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    private fun category(id: Int, parentId: Int, colourHex: String = "", vararg children: Category) = Category().apply {
        categoryId = id
        this.parentId = parentId
        this.colourHex = colourHex
        title = "c$id"
        categories = children.toMutableList()
    }

    /**
     * Replaces the shared global site data as a side effect, so each test that needs it installs
     * its own tree.
     */
    private fun site(vararg roots: Category) = SiteData().apply { categories = roots.toMutableList() }.also { Singleton.shared.siteData = it }

    @Test
    fun tableCellsFollowTheRowOrderForRootAndNonRootCategories() {
        val root = category(1, 0, "", category(2, 1), category(3, 1)).apply { contentText = "<p>x</p>"; contentImage = "a.png" }
        assertEquals(listOf(CategoryCellType.ContentText, CategoryCellType.ContentImage, CategoryCellType.SubCategory, CategoryCellType.SubCategory, CategoryCellType.Spacer), root.tableCells().map { it.cellType })
        assertEquals(listOf(0, 1), root.tableCells().filter { it.cellType == CategoryCellType.SubCategory }.map { it.subCategoryIndex })

        // A non-root category with text, an image, two children and one download gives 11 cells.
        // The image gets no cell, the children become Link cells, and each section is framed by
        // spacers.
        val nonRoot = category(2, 1, "", category(4, 2), category(5, 2)).apply { contentText = "<p>x</p>"; contentImage = "a"; downloads = mutableListOf(Download()) }
        val cells = nonRoot.tableCells()
        assertEquals(11, cells.size)
        assertEquals(listOf(CategoryCellType.ContentText, CategoryCellType.Spacer, CategoryCellType.LinkHeader, CategoryCellType.Spacer, CategoryCellType.Link, CategoryCellType.Link,
            CategoryCellType.Spacer, CategoryCellType.DownloadHeader, CategoryCellType.Spacer, CategoryCellType.Download, CategoryCellType.Spacer), cells.map { it.cellType })
        // Each Link or Download cell indexes its own list: the second link has index 1 and the
        // only download has index 0.
        assertEquals(listOf(1, 0), listOf(cells[5].subCategoryIndex, cells[9].subCategoryIndex))

        // A category with nothing to show still gets its trailing spacer.
        assertEquals(listOf(CategoryCellType.Spacer), category(6, 1).tableCells().map { it.cellType })
    }

    @Test
    fun categoryColourWalksUpThroughParentsAndFailsAtARoot() {
        val third = category(3, 2, "no")
        val second = category(2, 1, "#zzzzzz", third)
        site(category(1, 0, "#112233", second), category(4, 0, "bad", category(5, 4)))

        // The colours "no" on third and "#zzzzzz" on second don't parse, so the colour comes from
        // root 1's "#112233".
        assertEquals(0xFF112233.toInt(), third.categoryColour()!!.color)
        assertEquals(0xFF445566.toInt(), category(7, 1, "#445566").categoryColour()!!.color)
        // The parent of category 5 is root 4, whose "bad" doesn't parse, so the walk ends in null.
        // An unknown parent, 99, also gives null.
        assertNull(category(5, 4).categoryColour())
        assertNull(category(8, 99).categoryColour())
    }

    @Test
    fun hexColorWithOpacityTakesOnlyTheSevenCharacterForm() {
        // The six hex digits gain the alpha byte CC. The eight-digit, non-hex and named forms all
        // give null.
        assertEquals(0xCC1A2B3C.toInt(), category(1, 0, "#1A2B3C").hexColorWithOpacity())
        assertNull(category(1, 0, "#FF1A2B3C").hexColorWithOpacity())
        assertNull(category(1, 0, "#ZZZZZZ").hexColorWithOpacity())
        assertNull(category(1, 0, "red").hexColorWithOpacity())
    }

    @Test
    fun categoryForFindsThreeLevelsAndNoDeeper() {
        val fourth = category(4, 3)
        val third = category(3, 2, "", fourth)
        val data = site(category(1, 0, "", category(2, 1, "", third)))

        // categoryFor searches roots, their children and grandchildren only, so id 4 on the fourth
        // level is not found.
        assertSame(third, data.categoryFor(3))
        assertEquals(listOf(1, 2), listOf(data.categoryFor(1)!!.categoryId, data.categoryFor(2)!!.categoryId))
        assertNull(data.categoryFor(4))
    }

    @Test
    fun reloadMenuKeepsExpansionAcrossAReload() {
        val lubricants = category(1, 0, "", category(11, 1), category(12, 1))
        val data = site(lubricants, category(2, 0, "", category(21, 2)))
        val menu = SMMenuItems(data)
        // With nothing expanded, the menu has three rows: Home and the two roots.
        assertEquals(3, menu.numberOfRowsToDisplay())

        menu.expandedCategories.add(lubricants)
        menu.reloadMenu(data)
        // The expanded set survives reloadMenu, so the rows are Home (id -1), Lubricants, its
        // children 11 and 12, then root 2.
        assertEquals(listOf(-1, 1, 11, 12, 2), menu.menuItems.map { it.category.categoryId })
        assertEquals(listOf(true, false, false, false, false), menu.menuItems.map { it.isHome })
        assertEquals(listOf(false, true, false, false, true), menu.menuItems.map { it.isParent })
    }
}
