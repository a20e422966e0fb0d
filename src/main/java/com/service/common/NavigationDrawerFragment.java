package com.service.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.list.LayoutRes;
import app.list.StringRes;

import app.db.DrawerItemAdapter;
import app.db.DrawerItemAdapter.DrawerItem;

import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Per the design guidelines, you should show the drawer on launch until the user manually
     * expands it. This shared preference tracks this.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "pnavigation_drawer_learned";

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle actionBarDrawerToggle;

    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    private View drawerContainerView;

    private DrawerItemAdapter drawerAdapter;
    private boolean drawerLocked = false;
    public boolean closeOnItemClick = true;

    // Posição do item selecionado no drawer
    private int currentPosition = 0;

    // A flag to know when the user has learned about the drawer on the first time he used it
    private boolean userLearnedDrawer;

    // A flag to know when the fragment was restored from a saved instance state
    private boolean fromSavedInstanceState;

    public NavigationDrawerFragment() {
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     * NOTE: caso drawerLayout seja null e o primeiro item seja o header do app, esse item é desativado
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, List<DrawerItem> items, long defaultSelectedId) {
        // A position of -1 makes setUpDrawer choose the starting item by defaultSelectedId.
        setUpDrawer(fragmentId, drawerLayout, items, -1, defaultSelectedId);
    }

    /**
     * Monta o adapter, seleciona o item inicial e liga o drawer à action bar.
     *
     * @param fragmentId The android:id of the drawer container in the activity's layout.
     */
    private void setUpDrawer(int fragmentId, DrawerLayout drawerLayout, List<DrawerItem> items, int defaultSelectedPosition, long defaultSelectedId){
        // Without a DrawerLayout the list must hold at least one item, because get(0) throws on an
        // empty list.
        if(drawerLayout == null) { // sem DrawerLayout, desativa o header do app para ñ da erro no onItemClick
            if(items.get(0).getType() == DrawerItemAdapter.DrawerItemType.AppHeader){
                items.get(0).setEnabled(false);
            }
        }

        ActionBar actionBar = getActionBarCompat();
        // drawerListView comes from onCreateView, so setUp must run after the view has been
        // created.
        drawerAdapter = new DrawerItemAdapter(actionBar.getThemedContext(), items);
        drawerListView.setAdapter(drawerAdapter);
        if(defaultSelectedPosition >= 0){
            selectPosition(defaultSelectedPosition, true);
        }else{
            // seleciona a posição de acordo com o id padrão;
            // caso nenhum item tenha esse id, nenhum item é selecionado
            selectPosition(getPositionForId(defaultSelectedId), true);
        }

        // Container do drawer no layout da activity
        drawerContainerView = getActivity().findViewById(fragmentId);

        this.drawerLayout = drawerLayout;

        // Set up the action bar home button
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        if(this.drawerLayout != null) {
            actionBarDrawerToggle = new ActionBarDrawerToggle(
                    getActivity(),          /* host Activity */
                    this.drawerLayout,      /* DrawerLayout object */
                    StringRes.navigation_drawer_open,  /* "open drawer" description for accessibility */
                    StringRes.navigation_drawer_close /* "close drawer" description for accessibility */
            ) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    if (!isAdded()) {
                        return;
                    }

                    // The preference is written only once. After that userLearnedDrawer stays true
                    // and later calls skip the write.
                    if (!userLearnedDrawer) {
                        userLearnedDrawer = true;
                        SharedPreferences sp = PreferenceManager
                                .getDefaultSharedPreferences(getActivity());
                        sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    if (!isAdded()) {
                        return;
                    }
                }
            };

            // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer,
            // per the navigation drawer design guidelines.
            if (!userLearnedDrawer && !fromSavedInstanceState) {
                this.drawerLayout.openDrawer(drawerContainerView);
            }

            // Defer code dependent on restoration of previous instance state.
            this.drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    actionBarDrawerToggle.syncState();
                }
            });

            this.drawerLayout.setDrawerListener(actionBarDrawerToggle);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // Item clicks go through selectItem, so a click marks the item, may close the drawer and
        // notifies the callbacks.
        drawerListView = (ListView) inflater.inflate(
                LayoutRes.navigation_drawer_list, container, false);
        drawerListView.setDividerHeight(0);
        drawerListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectItem(position);
                    }
                });
        drawerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter exists only after setUp and callbacks is cleared in onDetach, so a long
                // click before or after those returns false.
                if (callbacks != null && drawerAdapter != null) {
                    return callbacks.onDrawerItemLongClick(drawerAdapter.getItem(position));
                }
                return false;
            }
        });
        return drawerListView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        if(actionBarDrawerToggle != null) actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement NavigationDrawerCallbacks. Any other host fails when
        // attached.
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() { super.onDetach();
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the drawer toggle handle the menu item first.
        if(actionBarDrawerToggle != null && actionBarDrawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // getInt returns 0 when the key is missing. Without saved state, currentPosition keeps its
        // initial value of 0.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            fromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(currentPosition);
    }

    private ActionBar getActionBarCompat(){
        return (((AppCompatActivity) getActivity())).getSupportActionBar();
    }

    /**
     * Closing and notifying both depend on setUp having run. Without a DrawerLayout nothing is
     * closed, even when closeOnItemClick is true.
     */
    private void selectItem(int position) {
        selectPosition(position, true);
        if (drawerLayout != null) {
            if(closeOnItemClick) closeDrawer();
        }
        if (callbacks != null && drawerAdapter != null) {
            callbacks.onDrawerItemSelected(drawerAdapter.getItem(position));
        }
    }

    /**
     * Requires a DrawerLayout from setUp. With none, drawerLayout is null and this throws.
     */
    public void closeDrawer(){
        drawerLayout.closeDrawer(drawerContainerView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value saved here is the one onCreate restores through STATE_SELECTED_POSITION.
        outState.putInt(STATE_SELECTED_POSITION, currentPosition);
    }

    /**
     * Verifica se o drawer toggle existe e o drawer não está travado
     */
    public boolean isDrawerToggleEnabled(){
        // Returns false when there is no DrawerLayout, because no toggle is created in that case.
        return (!drawerLocked) && (actionBarDrawerToggle != null);
    }

    /**
     * Retorna o id do item selecionado, ou -1 se não houver nenhum
     */
    public long getSelectedItemId() {
        DrawerItem selectedItem = getSelectedItem();
        return selectedItem != null ? selectedItem.getId() : -1L;
    }

    /**
     * Retorna o item selecionado, ou null se não houver nenhum
     */
    public DrawerItem getSelectedItem() {
        // Returns null unless the list exists, currentPosition is inside its count and that row is
        // checked. An unchecked current position yields null.
        if (currentPosition != -1) {
            return drawerListView != null
                    && currentPosition < drawerListView.getCount()
                    && drawerListView.isItemChecked(currentPosition)
                    ? (DrawerItem) drawerListView.getItemAtPosition(currentPosition)
                    : null ;
        }
        return null;
    }

    /**
     * Retorna a posição para o item com o id dado, ou -1 se não houver
     */
    public int getPositionForId(long menuItemId) {
        // This only logs. The search still runs and can match an item whose id is -1.
        if(menuItemId == -1){
            Log.e("AVISO!", "O id -1 é reservado para outros items");
        }
        int r = -1;
        // Returns the first matching position. Every row is cast to DrawerItem, and the list must
        // already exist.
        for (int c = 0; c <= drawerListView.getCount() - 1; c++) {
            if(((DrawerItem) drawerListView.getItemAtPosition(c)).getId() == menuItemId){
                r = c;
                break;
            }
        }
        return r;
    }

    /**
     * Marca ou desmarca o item na posição dada.
     *
     * @param position O position do item para selecionar
     * @param fromUser Se verdadeiro, a posição vira a atual e o item é marcado;
     *                 caso contrário o item é desmarcado.
     * @return true se a lista existe e a posição é válida
     */
    public boolean selectPosition(int position, boolean fromUser) {
        if (position != -1) {
            // currentPosition changes only when fromUser is true, even when the list is null and
            // the method returns false. Unchecking leaves currentPosition pointing at the old row.
            if(fromUser) currentPosition = position;
            if(drawerListView != null) {
                drawerListView.setItemChecked(position, fromUser);
                return true;
            }
        }
        return false;
    }

    public void setDrawerLockedMode(boolean lock){
        // The toggle is guaranteed to exist here because it is built whenever a DrawerLayout is
        // given. drawerLocked is still recorded without a layout, so isDrawerToggleEnabled
        // reflects the lock.
        if (drawerLayout != null) { // pode ñ haver drawerLayout
            drawerLayout.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
            actionBarDrawerToggle.setDrawerIndicatorEnabled(!lock);//mostra o ícone do drawer (hamburguer)
        }
        drawerLocked = lock;
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Chamado quando um item é selecionado no drawer
         *
         * @param drawerItem item selecionado
         */
        void onDrawerItemSelected(DrawerItem drawerItem);

        /**
         * Chamado quando um item é long clicked
         *
         * @param drawerItem item clicado
         *
         * @return true se o click foi consumido, false caso contrário.
         */
        boolean onDrawerItemLongClick(DrawerItem drawerItem);
    }
}
