package navigation;

/**
 * Tells the host which drawer entry was chosen.
 */
public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
}
