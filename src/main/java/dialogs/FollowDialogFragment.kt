package dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.activities.MyProfileActivity

/**
 * Asks before following or unfollowing a user; yes makes the profile screen send it.
 */
class FollowDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        val isFollow = arguments.getString(ARG_ACTION) == "follow"
        val message = getString(
            if (isFollow) R.string.follow_confirm else R.string.unfollow_confirm,
            arguments.getString(ARG_NAME) ?: ""
        )
        return AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(R.string.yes) { _, _ -> onConfirmed(isFollow) }
            .setNegativeButton(R.string.no, null)
            .create()
    }

    private fun onConfirmed(isFollow: Boolean) {
        // The "profile" source is the profile screen, which holds the user being followed.
        val profileActivity = activity as? MyProfileActivity ?: return
        if (isFollow) profileActivity.followUser() else profileActivity.unfollowUser()
    }

    companion object {
        private const val ARG_NAME = "name"
        private const val ARG_ACTION = "action"

        /** userId and source name the user and screen that the profile screen's follow calls use. */
        @JvmStatic
        fun newInstance(name: String?, userId: String?, action: String, source: String): FollowDialogFragment {
            val fragment = FollowDialogFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_NAME, name)
                putString(ARG_ACTION, action)
            }
            return fragment
        }
    }
}
