/*
 * Builds the gender choices a user can pick from: women, men and anybody.
 */
package app.viewmodel

import android.content.res.Resources

import androidx.lifecycle.ViewModel

import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.find.FindGenderModel

class FindGenderViewModel : ViewModel() {
    /**
     * Returns a new list on every call, in fixed order, with integer codes 2, 1 and 0. The anybody
     * entry carries an empty string where the other two carry "10".
     */
    fun getGenderOptions(resources: Resources): ArrayList<FindGenderModel> {
        val genderList = ArrayList<FindGenderModel>()
        genderList.add(
            FindGenderModel(
                resources.getString(R.string.women),
                R.drawable.woman,
                "10",
                2
            )
        )
        genderList.add(
            FindGenderModel(
                resources.getString(R.string.men),
                R.drawable.men,
                "10",
                1
            )
        )
        genderList.add(
            FindGenderModel(
                resources.getString(R.string.anybody),
                R.drawable.equal,
                "",
                0
            )
        )
        return genderList
    }
}
