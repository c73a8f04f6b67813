/*
 * Adapts drawer headers and their child lists for an ExpandableListView. Children are looked up in
 * the map by header title, and a header with no entry has none. getGroupView decides per header
 * whether a tap goes to NavigationDrawerCallbacks or is left to the list to expand. Ids are
 * positions and are not stable.
 */
package app.discover

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import navigation.NavigationDrawerCallbacks

/**
 * Drawer headers, each with the children listed under its title (the languages). A tap on a
 * header without children is passed on with the header's position; a header with children
 * expands.
 */
class ExpandableDrawerAdapter(
    private val activity: Activity,
    private val headers: List<String>,
    private val children: HashMap<String, List<String>>
) : BaseExpandableListAdapter() {

    private var callbacks: NavigationDrawerCallbacks? = null

    fun setCallbacks(callbacks: NavigationDrawerCallbacks?) {
        this.callbacks = callbacks
    }

    override fun getGroupCount(): Int = headers.size

    /**
     * A header missing from the map counts as having 0 children.
     */
    override fun getChildrenCount(groupPosition: Int): Int = children[headers[groupPosition]]?.size ?: 0

    override fun getGroup(groupPosition: Int): Any = headers[groupPosition]

    /**
     * The list only asks for positions below getChildrenCount, which is above 0 only when the
     * header is in the map, so the !! holds for those calls.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any =
        children[headers[groupPosition]]!![childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // A recycled view may carry another header's listener, so both branches set or clear it.
        val view = convertView ?: activity.layoutInflater
            .inflate(android.R.layout.simple_expandable_list_item_1, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = headers[groupPosition]
        if (getChildrenCount(groupPosition) == 0) {
            view.setOnClickListener { callbacks?.onNavigationDrawerItemSelected(groupPosition) }
        } else {
            // Left to the list, which expands the header.
            view.setOnClickListener(null)
            // Setting any click listener, including null, makes the view clickable. A clickable
            // header would consume the tap, and the list would never expand it.
            view.isClickable = false
        }
        return view
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?
    ): View {
        val view = convertView ?: activity.layoutInflater
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        // Children are the String values from the map.
        view.findViewById<TextView>(android.R.id.text1).text = getChild(groupPosition, childPosition) as String
        return view
    }
}
