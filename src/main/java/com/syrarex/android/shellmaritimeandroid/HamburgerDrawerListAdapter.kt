/*
 * Adapter for a navigation drawer list that builds every row from the drawer_item layout in one of
 * three shapes: parent category, home, or sub item. getCount takes its row count from
 * SMMenuItems.numberOfRowsToDisplay, while getView and getItem index menuItems by position.
 * Expansion is read from mItems.expandedCategories each time a row is bound, so a row shows a
 * change only after it is bound again. Taps go to MenuItemsDelegate: the chevrons ask to expand or
 * collapse, and a tap on the whole row opens home or the item.
 */
package com.syrarex.android.shellmaritimeandroid

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class HamburgerDrawerListAdapter : BaseAdapter {

    var mContext: Context
    var mItems: SMMenuItems
    /**
     * Receives every tap; the adapter itself never changes mItems.
     */
    var clickDelegate: MenuItemsDelegate

    constructor(context: Context, menuItems: SMMenuItems, delegate: MenuItemsDelegate) : super() {

        this.mContext = context
        this.mItems = menuItems
        this.clickDelegate = delegate
    }

    interface MenuItemsDelegate {

        fun didTapHome()
        fun didTapExpandMenu(menuItem: SMMenuItems.SMMenuItem)
        fun didTapCollpaseMenu(menuItem: SMMenuItems.SMMenuItem)
        fun didTapViewMenu(menuItem: SMMenuItems.SMMenuItem)
    }

    /**
     * Binds one row by showing one of two layouts: the main line for parent and home items, or the
     * sub line for children.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {

        var convertView = convertView

        if (convertView == null) {

            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.drawer_item, null)
        }

        val mainLinear = convertView!!.findViewById<LinearLayout>(R.id.linMenuMainItem)
        val subLinear = convertView.findViewById<LinearLayout>(R.id.linMenuSubItem)
        val mainTitle = convertView.findViewById<TextView>(R.id.title)
        val subTitle = convertView.findViewById<TextView>(R.id.subTitle)
        val chevronRight = convertView.findViewById<ImageView>(R.id.ivChevronRight)
        val chevronDown = convertView.findViewById<ImageView>(R.id.ivChevronDown)

        // Views are recycled, so every optional part is hidden first, and the titles get the
        // layout's black back, before the parts this row needs are shown again.
        mainTitle.setTextColor(Color.BLACK)
        subTitle.setTextColor(Color.BLACK)
        mainLinear.visibility = View.GONE
        subLinear.visibility = View.GONE
        chevronRight.visibility = View.GONE
        chevronDown.visibility = View.GONE

        val menuItem = mItems.menuItems[position]

        if (menuItem.isParent) {

            mainLinear.visibility = View.VISIBLE

            mainTitle.text = menuItem.category.title

            // contains compares Category by reference, because Category does not override equals,
            // so the collection must hold the same instances the menu items point to.
            if (mItems.expandedCategories.contains(menuItem.category)) {

                chevronDown.visibility = View.VISIBLE
                chevronRight.visibility = View.GONE

                try {

                    // If parseColor rejects colourHex, the title keeps the default colour.
                    mainTitle.setTextColor(Color.parseColor(menuItem.category.colourHex))

                } catch (ex: Exception) {
                }

            } else {

                chevronDown.visibility = View.GONE
                chevronRight.visibility = View.VISIBLE
            }

        } else if (menuItem.isHome) {

            mainLinear.visibility = View.VISIBLE

            mainTitle.text = "Home"
            // Home shows only the right chevron, and tapping it still calls didTapExpandMenu.
            chevronRight.visibility = View.VISIBLE

        } else {

            subLinear.visibility = View.VISIBLE

            subTitle.text = menuItem.category.title

            // Sub items take the colour of their parent category
            val parent = Singleton.shared.siteData.categoryFor(menuItem.category.parentId)
            if (parent != null) {

                try {

                    // If there is no parent, or its colour fails to parse, the sub title stays
                    // black.
                    subTitle.setTextColor(Color.parseColor(parent.colourHex))

                } catch (ex: Exception) {
                }
            }
        }

        // Listeners are set again on every bind so that a recycled view calls back with this row's
        // item and not the one it showed before.
        chevronRight.setOnClickListener({ view -> clickDelegate.didTapExpandMenu(menuItem) })
        chevronDown.setOnClickListener({ view -> clickDelegate.didTapCollpaseMenu(menuItem) })
        convertView.setOnClickListener({ view ->

            if (menuItem.isHome) {

                clickDelegate.didTapHome()

            } else {

                clickDelegate.didTapViewMenu(menuItem)
            }
        })

        return convertView
    }

    override fun getItem(position: Int): Any? {

        return mItems.menuItems[position]
    }

    override fun getCount(): Int {

        // The row count comes from numberOfRowsToDisplay, while positions index menuItems
        // directly, so the two must line up.
        return mItems.numberOfRowsToDisplay()
    }

    override fun getItemId(position: Int): Long {

        // Every row reports id 0.
        return 0
    }
}
