/*
 * Builds the navigation drawer list and reports the chosen position to the host activity, which
 * must implement NavigationDrawerCallbacks. The list is created in onCreateView from two string
 * arrays plus an optional premium row. The drawer layout, toolbar and ActionBarDrawerToggle are
 * wired only when the host calls setUp. selectItem records currentPosition, checks the row, closes
 * the drawer and notifies the host, skipping any of these steps whose object is not yet available;
 * the position survives recreation through the saved-state bundle.
 */
package fr.zalnetra.android.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapter.NavDrawerAdapter;

import com.calleto.helpmelib.objects.NavDrawerItem;
import com.calleto.helpmelib.objects.Student;

import fr.zalnetra.android.AppliCultForm.R;

public class NavigationDrawerFragment extends Fragment {
    private static final String STATE_SELECTED_NAVIGATION_DRAWER_POSITION = "selected_navigation_drawer_position";
    private NavigationDrawerCallbacks callbacks;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private View drawerView;
    /**
     * Defaults to the first row when nothing was saved.
     */
    private int currentPosition=0;


    public NavigationDrawerFragment() { }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so callbacks is already set when onCreate selects the
        // first position.
        try
        {
            callbacks=(NavigationDrawerCallbacks)activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // drawerToggle stays null until setUp has run.
        if (drawerToggle != null && configuration != null) drawerToggle.onConfigurationChanged(configuration);
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);

        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_DRAWER_POSITION);
        }

        // At this point drawerList and drawerLayout are still null, so this call only stores the
        // position and tells the host which item is selected: 0 on a fresh start, the saved value
        // after recreation.
        selectItem(currentPosition);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // isDrawerOpen is checked each time the menu is built, so the menu follows the drawer
        // state as of the latest invalidateOptionsMenu.
        if (drawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
    {

        drawerList=(ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // A clicked row's position goes straight to selectItem.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                selectItem(i);
            }
        });

        NavDrawerAdapter adapter = new NavDrawerAdapter(getActivity());
        adapter.addHeader();

        String[] menuTitles = getResources().getStringArray(R.array.navdrawer_block1);
        String[] menuIcons = getResources().getStringArray(R.array.navdrawer_block1_icon);
        // The two arrays are parallel: title i pairs with icon i, so the icon array must be at
        // least as long as the title array or the loop throws ArrayIndexOutOfBoundsException. Each
        // entry is a resource name resolved in the app package.
        int i=0;
        for(String menu : menuTitles){
            int title = getResources().getIdentifier(menu,"string",getActivity().getPackageName());
            int icon = getResources().getIdentifier(menuIcons[i],"drawable",getActivity().getPackageName());
            adapter.addItem(new NavDrawerItem(title,icon));
            i=i+1;
        }

        Student student = Student.getInstance();
        // The premium row is appended after all array items, and only for a free student.
        if(student != null && student.isFree()){
            adapter.addItem(new NavDrawerItem(R.string.become_premium,
							com.calleto.helpmelib.R.drawable.ic_become_premium));
        }

        if(drawerList != null){
            drawerList.setAdapter(adapter);
        }
        // The row of the current (restored or default) position is checked and scrolled to.
        drawerList.setItemChecked(currentPosition, true);
        drawerList.setSelection(currentPosition);

        return drawerList;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With callbacks null, selectItem no longer reports to the detached activity.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_NAVIGATION_DRAWER_POSITION, currentPosition);
    }


    public boolean isDrawerOpen() {
        // False before setUp, since drawerLayout is still null.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Called by the host with the drawer view's ID and its DrawerLayout; until then isDrawerOpen
     * is false and selectItem closes nothing. The activity must be an AppCompatActivity whose
     * layout has the toolbar ID, and that toolbar becomes its support action bar.
     */
    public void setUp(int id, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(id);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(com.calleto.helpmelib.R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(),drawerLayout, toolbar,R.string.open,R.string.close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                Log.e("joyPAD","on va faire le syncstate onDrawerClosed, et itemselected = "+currentPosition);
                // syncState keeps the toolbar indicator matched to the drawer after it opens or
                // closes, and the menu is built again (onCreateOptionsMenu adds the global items
                // only while the drawer is open).
                syncState();
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) { super.onDrawerOpened(drawerView); syncState(); getActivity().invalidateOptionsMenu(); }
        };
        drawerToggle = toggle;

        toggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as the drawer listener makes the open and close overrides above
        // run.
        drawerLayout.setDrawerListener(toggle);

        // Matches the indicator to the drawer's current state right after wiring.
        toggle.syncState();
    }


    private void selectItem(int position) {
        currentPosition = position;
        if (drawerList != null) drawerList.setItemChecked(position, true);
        if(drawerLayout != null) drawerLayout.closeDrawer(drawerView);
        if (callbacks != null) callbacks.onNavigationDrawerItemSelected(position);
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

}
