/*
 * Builds the flat row list for the hamburger menu from SiteData. A home row comes first, then each
 * category in order, with a category's sub-categories inserted right after it when that category
 * is in expandedCategories. Expansion state is kept across reloads but only shows in menuItems
 * after reloadMenu runs again. Each row wraps a Category in SMMenuItem, which marks a category
 * with parentId 0 as a parent.
 */
package com.syrarex.android.shellmaritimeandroid

class SMMenuItems {

    var menuItems = ArrayList<SMMenuItem>()
    var expandedCategories = ArrayList<Category>()
    
    /**
     * With this constructor, menuItems stays empty and numberOfRowsToDisplay returns 0 until
     * reloadMenu is called.
     */
    constructor()

    constructor(siteData: SiteData) {
        reloadMenu(siteData)
    }

    fun reloadMenu(siteData: SiteData) {
        // The list is replaced rather than cleared, while expandedCategories is kept.
        menuItems = ArrayList<SMMenuItem>()
        // add the home cell to the first row
        val homeMenuItem = SMMenuItem()
        homeMenuItem.isHome = true
        menuItems.add(homeMenuItem)

        for (category in siteData.categories) {
            val menuItem = SMMenuItem(category)
            menuItems.add(menuItem)

            // Membership uses Category equality. For example, with A expanded (two sub-categories)
            // and B not, the rows are home, A, A1, A2, B, for a count of 5. Only one level is
            // expanded.
            if (expandedCategories.contains(category)) { // has it been expanded
                for (subCategory in category.categories) {
                    val subMenuItem = SMMenuItem(subCategory)
                    // Sub rows are always non-parent, even if their own parentId is 0.
                    subMenuItem.isParent = false
                    menuItems.add(subMenuItem)
                }
            }
        }
    }

    fun numberOfRowsToDisplay() : Int
    {
        return menuItems.size
    }

    class SMMenuItem {
        var isExpanded = false
        var isHome = false
        var category: Category = Category()
        var isParent = false
        
        constructor() {
            // The home row gets a placeholder category with ids of -1 and empty text fields.
            category = Category()
            category.categoryId = -1
            category.title = ""
            category.subtitle = ""
            category.iconUrl = ""
            category.contentText = ""
            category.contentImage = ""
            category.colourHex = ""
            category.displayOrder = -1
            category.parentId = -1
            category.createdOnJson = ""
            category.editedOnJson = ""
        }

        constructor(category: Category) {
            this.category = category
            // A category with parentId 0 is a parent. isExpanded is left false here.
            if (category.parentId == 0) { // it is a parent
                this.isParent = true
            }
        }
    }
}
