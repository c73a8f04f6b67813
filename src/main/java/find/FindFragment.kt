/*
 * Shows a spinner of gender options and starts a random call for the chosen option.
 * onActivityCreated loads the options from the view model before it sets up the spinner and
 * button, because both the adapter and the listener index genderList. The spinner listener records
 * the picked option in selectedGender. startRandomCall reads that option and passes its id as the
 * "GENDER" extra to RandomCallActivity. When the stored preference gender is 0, position 2 is
 * preselected.
 */
package find

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import app.gifts.BaseFragment
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.activities.RandomCallActivity
import com.quaribex.video.livechat.model.find.FindGenderModel
import com.quaribex.video.livechat.provider.CHPreferenceManager
import extensions.setGone
import extensions.setVisible
import app.viewmodel.FindGenderViewModel

class FindFragment : BaseFragment() {

    /**
     * This must be assigned before setupGenderSpinner runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var genderList: ArrayList<FindGenderModel>
    private val viewModel: FindGenderViewModel by viewModels()
    /**
     * Stays null until the spinner reports a selection, and in that case the call starts with a
     * null gender extra.
     */
    private var selectedGender: FindGenderModel? = null

    private fun setupGenderSpinner() {
        val spinnerGender = requireView().findViewById<Spinner>(R.id.spinner_gender)
        spinnerGender.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The position indexes the same list the adapter draws from, so the selected model
                // matches the row shown.
                selectedGender = genderList[position]
                // Only the view passed for the selected position gets the filled background.
                view?.findViewById<LinearLayout>(R.id.ll_find_item)?.background = resources.getDrawable(
                    R.drawable.yellow_filled_box, null
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        spinnerGender.adapter = object : BaseAdapter() {
            override fun getCount(): Int {
                return genderList.size
            }

            override fun getItem(position: Int): Any {
                return genderList[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            // A fresh row is inflated on every call and convertView is never reused, which is why
            // the ViewHolder lint check is suppressed.
            @SuppressLint("ViewHolder")
            override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup?
            ): View {
                val view = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_find_spinner, parent, false)
                view.findViewById<TextView>(R.id.tv_find_gender).text = genderList[position].name
                view.findViewById<AppCompatImageView>(R.id.iv_find_gender).setImageResource(genderList[position].image)
                // A blank coins string hides both the coin icon and the count. Rows are inflated
                // new each time, yet visibility is still set explicitly in both branches.
                if (genderList[position].coins.isBlank()) {
                    view.findViewById<View>(R.id.iv_coin).setGone()
                    view.findViewById<View>(R.id.tv_find_coins).setGone()
                } else {
                    view.findViewById<View>(R.id.iv_coin).setVisible()
                    view.findViewById<View>(R.id.tv_find_coins).setVisible()
                    view.findViewById<TextView>(R.id.tv_find_coins).text = genderList[position].coins
                }
                return view
            }
        }

        // This selects index 2, so it needs at least three options; the listener above then stores
        // that option as selectedGender.
        if (CHPreferenceManager.getInstance()
                .getGender() == 0
        ) {
            spinnerGender.setSelection(2)
        }

    }

    private fun setupCallButton() {
        requireView().findViewById<TextView>(R.id.tv_find_start)
            .setOnClickListener {
                startRandomCall(it)
            }
    }

    private fun startRandomCall(view: View) {
        val intent = Intent(requireActivity(), RandomCallActivity::class.java)
        // The id is null when no option has been selected yet.
        intent.putExtra("GENDER", selectedGender?.id)
        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views are looked up later through requireView, which only works once this inflated
        // layout has been returned.
        return inflater.inflate(R.layout.fragment_find, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Options come from resources through the view model, and they must load before the
        // spinner setup that reads them.
        genderList = viewModel.getGenderOptions(resources)
        setupGenderSpinner()
        setupCallButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
