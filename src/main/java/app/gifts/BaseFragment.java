package app.gifts;

import androidx.fragment.app.Fragment;

import app.api.NetworkChecker;

/**
 * Base of the home tabs: the connectivity check they make before each request.
 */
public class BaseFragment extends Fragment {

    public boolean isNetworkAvailable() {
        return new NetworkChecker(requireContext()).isConnected();
    }
}
