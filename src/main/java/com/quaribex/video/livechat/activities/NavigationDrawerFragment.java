/*
 * Runs a navigation drawer with two lists: a RecyclerView of NavigationItem rows and an expandable
 * list of section headers, where only the language header has children. The host activity must
 * implement NavigationDrawerCallbacks. onAttach stores it, and selectItem forwards every row
 * choice to it. Call order matters: onCreate restores selectedPosition, and onCreateView builds
 * both lists and then applies that selection. The host's call to setUp hands in the DrawerLayout
 * and wires the toolbar toggle. Until setUp runs, drawerLayout is null, and the drawer methods
 * check for that.
 */
package com.quaribex.video.livechat.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.discover.DrawerItemAdapter;
import app.discover.ExpandableDrawerAdapter;
import extensions.ViewExtensionsKt;
import models.NavigationItem;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.provider.CHPreferenceManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import navigation.NavigationDrawerCallbacks;

/**
 * Also acts as the callbacks object for its own two adapters, so a tapped row comes back through
 * onNavigationDrawerItemSelected and then selectItem.
 */
public class NavigationDrawerFragment extends Fragment implements NavigationDrawerCallbacks,View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Set in onAttach and cleared in onDetach. selectItem checks it for null, so a selection made
     * while detached reaches no host.
     */
    private NavigationDrawerCallbacks callbacks;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private RecyclerView drawerList;
    private View drawerView;

    private TextView userNameText;
    private ImageView profileImage;

    /**
     * True only when onCreate received saved state. setUp reads it to decide whether to open the
     * drawer automatically.
     */
    private boolean fromSavedState;

    /**
     * Written to the saved-state bundle and read back in onCreate. It is also what onCreateView
     * reapplies through selectItem.
     */
    public int selectedPosition;

    /** Expandable List children items **/
    public ExpandableListView expandableList;
    /**
     * These same list and map instances are handed to ExpandableDrawerAdapter, so
     * populateDrawerMenu fills them in place and then notifies the adapter.
     */
    private List<String> headerTitles;
    private HashMap<String, List<String>> childItems;
    ExpandableDrawerAdapter expandableAdapter;

    public NavigationDrawerFragment() {
    }

    /**
     * Appends to headerTitles instead of replacing it, so it relies on onCreateView creating fresh
     * collections just before each call.
     */
    private void populateDrawerMenu(){
        headerTitles.add(getString(R.string.nav_my_account));
        headerTitles.add(getString(R.string.nav_language));
        headerTitles.add(getString(R.string.nav_purchase));
        headerTitles.add(getString(R.string.nav_rate_us));
        // This is the same boolean preference that buildDrawerItems checks, so both menus gain or
        // lose the extra entry together.
        if (CHPreferenceManager.getInstance().getBoolean("")) {
            headerTitles.add(getString(R.string.nav_login_with_fb));
        }

        List<String> languageList = new ArrayList<>();
        for (String lang: getResources().getStringArray(R.array.nav_language)) {
            languageList.add(lang);
        }
        // The language names come from the nav_language string array and hang under the language
        // header, the only header given children.
        childItems.put(getString(R.string.nav_language), languageList);

        // Needed because the adapter got the collections while they were still empty.
        expandableAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the stored image_url and URL-decodes it as UTF-8 before loading it center-cropped. A
     * null or empty value shows the default avatar instead. Any exception is logged and leaves the
     * current image as it was.
     */
    private void loadProfileImage() {
        try {
            String image = CHPreferenceManager.getInstance().getString("image_url");
            String url;
            if (image != null && !image.equalsIgnoreCase("")) {
                url = URLDecoder.decode(image, "UTF-8");
                ViewExtensionsKt.loadCenterCroppedImage(profileImage, url);
            } else {
                profileImage.setImageResource(R.drawable.guy_avatars);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeDrawer(){
        drawerLayout.closeDrawer(drawerView);
    }

    /**
     * Needs getActivity() to be non-null, because every icon is loaded through the activity's
     * application context.
     */
    public List<NavigationItem> buildDrawerItems() {
        List<NavigationItem> items = new ArrayList<>();

        items.add(new NavigationItem(
                getString(R.string.nav_my_account),
                ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.attachment)
        ));
        items.add(new NavigationItem(
                getString(R.string.nav_language),
                ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.attachment)
        ));
        items.add(new NavigationItem(
                getString(R.string.nav_purchase),
                ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.attachment)
        ));
        // Positions passed to selectItem index this list: Rate us stays at 3 and this entry, when
        // present, comes at 4, as in the header list and the host's mapping.
        if (CHPreferenceManager.getInstance().getBoolean("")) {
            items.add(new NavigationItem(
                    getString(R.string.nav_login_with_fb),
                    ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.attachment)
            ));
        }
        // Inserting at index 3 keeps Rate us fourth in both cases. With the flag set, the list
        // [account, language, purchase, fb] becomes [account, language, purchase, rate, fb].
        // Without it, the list [account, language, purchase] just gains rate at the end.
        items.add(3, new NavigationItem(
                getString(R.string.nav_rate_us),
                ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.attachment)
        ));

        return items;
    }

    /**
     * Returns false before setUp has run, because drawerLayout is still null then.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Records the position, closes the drawer if it is set up, tells the host, and then highlights
     * the row. The final cast assumes drawerList already holds a DrawerItemAdapter, which
     * onCreateView sets before it calls this method.
     */
    void selectItem(int position) {
        selectedPosition = position;
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }

        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
        ((DrawerItemAdapter)drawerList.getAdapter()).setSelectedPosition(position);
    }

    /**
     * Must be called while the fragment is attached, since it looks up the drawer's own view
     * through getActivity(). closeDrawer, isDrawerOpen and selectItem all use the drawerView found
     * here.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open,
                R.string.drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment is detached. At that point
                // getActivity() would be null, so the menu refresh is skipped.
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // Opens the drawer only on a fresh start. After recreation, the drawer keeps whatever
        // state the layout restored.
        if (!fromSavedState) {
            drawerLayout.openDrawer(drawerView);
        }

        // Defer code dependent on restoration of previous instance state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // syncState makes the toolbar indicator match the drawer's actual open or closed
                // state.
                drawerToggle.syncState();
            }
        });

        // From here on, the toggle receives the drawer's open, close and slide events.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at once, here, instead of at the
            // first selection.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the profile header is handled, and tapping it just closes the drawer.
        switch (v.getId()) {
            case R.id.profileLayout:
               closeDrawer();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate.
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // getInt falls back to 0 if the key is absent, which selects the first row.
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            fromSavedState = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        drawerList = layout.findViewById(R.id.drawerList);

        RelativeLayout profileLayout = layout.findViewById(R.id.profileLayout);
        userNameText = layout.findViewById(R.id.text_user_name);
        profileImage = layout.findViewById(R.id.profileimage);
        RelativeLayout versionLayout = layout.findViewById(R.id.profileLayout1);
        TextView versionNo = layout.findViewById(R.id.version_no);

        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            int versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;

            // The version is shown as name plus code, so name "2.1" and code 15 display as
            // "2.1.15". The whole version row is hidden when the name is empty, the code is 0 or
            // the lookup throws.
            if (versionName != null && !versionName.equals("") && versionCode != 0) {
                versionNo.setText(versionName + "." + versionCode);
            } else {
                versionLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            versionLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
        profileLayout.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        drawerList.setLayoutManager(layoutManager);
        drawerList.setHasFixedSize(true);

        List<NavigationItem> items = buildDrawerItems();
        DrawerItemAdapter adapter = new DrawerItemAdapter(items);
        // Row taps from the adapter come back into this fragment rather than going straight to the
        // host.
        adapter.setCallbacks(this);
        drawerList.setAdapter(adapter);

        expandableList = layout.findViewById(R.id.expandableListView);
        // New collections on every view creation keep populateDrawerMenu from duplicating headers
        // when the view is rebuilt.
        headerTitles = new ArrayList<>();
        childItems = new HashMap<>();
        expandableAdapter = new ExpandableDrawerAdapter(getActivity(),headerTitles,childItems);
        expandableAdapter.setCallbacks(this);
        expandableList.setAdapter(expandableAdapter);

        populateDrawerMenu();
        // Reapplies the restored position, or 0 by default. It highlights the row and notifies the
        // host, and it closes the drawer only if setUp has already supplied drawerLayout.
        selectItem(selectedPosition);

        return layout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Prevents selectItem from calling into an activity the fragment no longer belongs to.
        callbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so a change to the stored image URL shows up as soon as the
        // drawer's screen comes back.
        loadProfileImage();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        selectItem(position);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
