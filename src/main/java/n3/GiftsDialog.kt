/*
 * Builds the gift dialog's view in code: the balance text sits above a three-column grid of gifts,
 * and the grid's adapter receives the listener that gift taps go to. newInstance fills the three
 * fields, and onCreateView reads them as they are when the view is made.
 */
package n3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaribex.gifts.models.Gift
import gifts.ui.GiftAdapter

/** The gift picker of a call: the user's coin balance above the gifts; a tap on a gift goes to the listener. */
class GiftsDialog : DialogFragment() {

    private var balanceText: String = ""
    private var gifts: List<Gift> = emptyList()
    private var listener: GiftAdapter.GiftClickListener? = null

    companion object {
        fun newInstance(
            balanceText: String,
            gifts: MutableList<Gift>?,
            listener: GiftAdapter.GiftClickListener
        ) = GiftsDialog().also {
            it.balanceText = balanceText
            // A null list becomes an empty one, so the grid shows no gifts and the adapter never
            // gets null.
            it.gifts = gifts ?: emptyList()
            it.listener = listener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val balance = TextView(context)
        balance.text = balanceText
        val list = RecyclerView(context)
        // Three gifts per row, so seven gifts fill rows of 3, 3 and 1.
        list.layoutManager = GridLayoutManager(context, 3)
        list.adapter = GiftAdapter(gifts, listener)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(balance)
        root.addView(list)
        return root
    }
}
