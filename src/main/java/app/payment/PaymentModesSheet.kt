/*
 * Shows a plan's payment modes in a bottom sheet and reports the chosen one. newInstance keeps the
 * modes, the two texts and the listener in plain fields, not in the fragment arguments, so the
 * sheet must be made through it; one made with the bare constructor shows no texts or modes and
 * reports to nobody. onCreateView fills the header and hands the modes to a vertical
 * PaymentOptionAdapter, whose selection callback forwards the selected option.
 */
package app.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.discover.PaymentOptionAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.GoProData.OptionsBean

/**
 * The payment modes of a plan (title: the price, subtitle: the plan). Choosing one passes its
 * mode id ("1" is Google Play) and its name to the listener, which closes the sheet.
 */
class PaymentModesSheet : BottomSheetDialogFragment() {

    interface Listener {
        fun onPaymentModeSelected(payModeId: String?, payModeLabel: String?)
    }

    private var modes: List<OptionsBean>? = null
    private var title: String? = null
    private var subtitle: String? = null
    private var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sheet_payment_modes, container, false)
        view.findViewById<TextView>(R.id.tv_sheet_title).text = title
        view.findViewById<TextView>(R.id.tv_sheet_subtitle).text = subtitle
        val modeList = view.findViewById<RecyclerView>(R.id.rv_payment_modes)
        modeList.layoutManager = LinearLayoutManager(requireContext())
        // lateinit lets the callback below refer to the adapter it is passed to; the callback
        // reads it only on a selection, after the assignment.
        lateinit var adapter: PaymentOptionAdapter
        adapter = PaymentOptionAdapter(modes, object : PaymentOptionAdapter.OptionSelectionListener {
            // The option string is not used; mode and name come from the adapter's selected
            // option, and with none selected both are passed as null.
            override fun onOptionSelected(option: String?) {
                val mode = adapter.selectedOption
                listener?.onPaymentModeSelected(mode?.mode, mode?.name)
            }
        })
        modeList.adapter = adapter
        return view
    }

    companion object {
        fun newInstance(modes: List<OptionsBean>?, title: String?, subtitle: String?, listener: Listener): PaymentModesSheet {
            val sheet = PaymentModesSheet()
            sheet.modes = modes
            sheet.title = title
            sheet.subtitle = subtitle
            sheet.listener = listener
            return sheet
        }
    }
}
