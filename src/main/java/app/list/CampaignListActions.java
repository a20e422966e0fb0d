package app.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.elsania.territorios.R;
import com.service.common.AppUtils;
import com.service.common.security.BaseSecureActivity;
import com.service.common.widgets.MyToolbar;

/**
 * Base of the territory, publisher and campaign list screens. The list fragment declared in the
 * layout reports its rows through the ListCallbacks names; fragments of the detail pane (large
 * layouts) report through the ExtendedCallbacks names.
 */
public abstract class CampaignListActions extends BaseSecureActivity implements CursorListFragment.ExtendedCallbacks {

    /**
     * The detail pane reports a changed record to the list.
     */
    public interface CampaignActionListener {
        void onCampaignSelected(long id);
    }

    public static abstract class QueryListener {
        public abstract void onQueryChanged(String query);
    }

    protected boolean selectable = false;
    protected boolean forMultiSelection = false;
    protected Bundle selectedBundle = null;
    protected FloatingActionButton addButton;
    protected MenuItem searchMenuItem;
    private CursorListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values a subclass set before super.onCreate stay set.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectable |= extras.getBoolean("ForSelection", false);
            forMultiSelection |= extras.getBoolean("ForMultiSelection", false);
        }
    }

    /**
     * The layout holds the toolbar and a list_container, into which the app bar layout (list
     * fragment, add button and, on large screens, the detail pane) is inflated.
     */
    protected void setupListLayout(int layout, int appBarLayout, int titleRes, boolean flatToolbar) {
        AppUtils.setupToolbarTitleRes(this, layout, titleRes, flatToolbar);
        getLayoutInflater().inflate(appBarLayout, (ViewGroup) findViewById(R.id.list_container), true);
    }

    protected void setupViews() {
        addButton = (FloatingActionButton) findViewById(R.id.add_button);
    }

    protected CursorListFragment findListFragment() {
        listFragment = (CursorListFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        listFragment.extendedCallbacksDisabled = true;
        return listFragment;
    }

    protected boolean isLargeLayout() {
        return findViewById(R.id.detail_pane) != null;
    }

    protected boolean isDetailShown() {
        return isLargeLayout() && selectedBundle != null;
    }

    protected ViewPager getFragmentHost() {
        return (ViewPager) findViewById(R.id.pager);
    }

    protected MyToolbar getToolbar() {
        return (MyToolbar) findViewById(R.id.detail_toolbar);
    }

    protected Menu inflateView(int menuRes) {
        MyToolbar toolbar = getToolbar();
        toolbar.inflateMenu(menuRes);
        return toolbar.getMenu();
    }

    protected void setTitleRes(int titleRes) {
        getToolbar().setTitle(titleRes);
    }

    protected void setupSearch(Menu menu, final QueryListener listener) {
        searchMenuItem = menu.findItem(R.id.menu_search);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                listener.onQueryChanged(newText);
                return true;
            }
        });
    }

    protected void bindSortMenu(MenuItem sortItem) {
        sortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected Bundle getReturnExtras(Intent data) {
        if (data == null || data.getExtras() == null) {
            return new Bundle();
        }
        return data.getExtras();
    }

    protected long getReturnExtraId(Intent data) {
        return getReturnExtras(data).getLong("_id", 0);
    }

    /**
     * After a delete the record is gone: the selection and the detail pane's record are cleared.
     */
    public void deleteCurrent() {
        selectedBundle = null;
        if (listFragment != null) {
            listFragment.clearSelection();
        }
    }

    /**
     * Autocomplete adapters pass no list and get the normal row; a list hosted in a large
     * (two-pane) layout gets the wide row.
     */
    public static int selectLayout(Context context, CursorListFragment list, int wide, int normal) {
        if (list != null && list.getActivity() instanceof CampaignListActions
                && ((CampaignListActions) list.getActivity()).isLargeLayout()) {
            return wide;
        }
        return normal;
    }

    public static int selectLayout(Context context, CursorListFragment list, int multi, int wide, int normal) {
        if (list != null && list.multiSelect) {
            return multi;
        }
        return selectLayout(context, list, wide, normal);
    }

    /**
     * The split row is used once the screen holds two columns of minDp.
     */
    public static int getRowLayout(Context context, CursorListFragment list, int split, int row, int minDp) {
        if (context.getResources().getConfiguration().screenWidthDp >= 2 * minDp) {
            return split;
        }
        return row;
    }
}
