/*
 * A settings screen that shows a preference page chosen from the intent action key. A null action
 * shows the main page, and only then may the layout use two panes. In two-pane mode a click loads
 * the chosen page into the second pane and tracks a base page for custom back handling. In
 * single-pane mode a click starts a new instance of this activity for result, with the key as
 * action and the title as subtitle. A restart request in a child's result is passed up the chain
 * by recreating each parent in turn. Back is intercepted in onKeyDown below API 33 and through a
 * registered back callback from API 33 on.
 */
package com.service.common.preferences;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.window.OnBackInvokedCallback;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elsania.territorios.R;
import com.elsania.territorios.preferences.ExportPreferenceFragment;
import com.elsania.territorios.preferences.ExportS12ExcelConfigurePreferenceFragment;
import com.elsania.territorios.preferences.ExportS12PdfConfigurePreferenceFragment;
import com.elsania.territorios.preferences.ExportS12PreferenceFragment;
import com.elsania.territorios.preferences.ExportS13ExcelConfigurePreferenceFragment;
import com.elsania.territorios.preferences.ExportS13PdfConfigurePreferenceFragment;
import com.elsania.territorios.preferences.ExportS13PreferenceFragment;
import com.elsania.territorios.preferences.GeneralPreferenceFragment;
import com.elsania.territorios.preferences.ImportPreferenceFragment;
import com.elsania.territorios.preferences.PredefinedTextsPreferenceFragment;

import java.util.List;

import android.app.backup.BackupManager;
import android.window.OnBackInvokedDispatcher;

import com.service.common.AppUtils;

public class MainPreferencesActivity extends AppCompatActivity {

    /**
     * Intent extra that onPreferenceClick writes for a child instance and onCreate reads back as
     * the action bar subtitle.
     */
    private static final String KEY_SubTitle = "SubTitle";

    //=============================================
    // Private fields
    //=============================================

    // Gestao da Toolbar
    private ActionBar actionBar;

    // Gestao da Gestao de Preferencias
    public PreferenceFragmentBase mPreference;
    /**
     * Created in onCreate; before that, backupManagerDataChanged does nothing.
     */
    private BackupManager backupManager;

    // Gestao da UI para modos de 2 janelas
    public boolean useTwoPanes = false;
    /**
     * Together with fragmentBaseKey, remembers the last page opened with firstFragment true, so
     * that back from a nested page can reload it. It is set only in two-pane mode.
     */
    private CharSequence fragmentBaseTitle = null;
    private String fragmentBaseKey = null;
    /**
     * False while a nested page is shown in the second pane; with a base title set, this is what
     * makes back get intercepted.
     */
    private boolean lastBaseFragment = true;

    // Gestão do BackInvoked Callback
    private OnBackInvokedCallback backInvokedCallback;
    /**
     * Records whether the callback is registered, so that registering and unregistering each
     * happen only once per change.
     */
    private boolean isCustomBackEnabled = false;

    //=============================================
    // Override methods
    //=============================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtém o action associado
        String action = getIntent().getAction();

        // Inicialização da toolbar
        if (action == null) {
            // Informa se devemos mostrar o layout com duas janelas ou uma apenas
            useTwoPanes = getResources().getBoolean(R.bool.com_useListTwoPanes);
        }

        // Cria os objectos da barra superior
        AppUtils.setupToolbarTitleRes(this, (useTwoPanes) ? R.layout.com_activity_toolbar_twopanes : R.layout.com_activity_toolbar, R.string.settings_title, false);
        // A child instance shows the clicked page's title as its subtitle; at the top level the
        // extra is absent, so no subtitle is set.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setSubtitle(getIntent().getStringExtra(KEY_SubTitle));
        }

        // Prepara a gestão do Backup Manager
        backupManager = new BackupManager(this);

        // Recupera o Fragment previamente criado
        if (savedInstanceState != null) {
            // FragmentManager.getFragments exists only from API 26. On older versions mPreference
            // stays null and a new fragment replaces the restored one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                List<Fragment> fragments = getFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        if (f instanceof PreferenceFragmentBase) {
                            mPreference = (PreferenceFragmentBase) f;
                            break;
                        }
                    }
                }
            }
        }

        // Substitui o Fragment do Content
        if (mPreference == null) {
            // Child instances get their action from the clicked key, so this builds the page that
            // was clicked; a null action builds the main page.
            mPreference = getFragment(action);
            getFragmentManager().beginTransaction().replace(R.id.content, mPreference).commit();
        }

        // Ajusta o layout para Android 15 com modo Edge To Edge ativo
        HandleEdgeToEdge35();

        // Prepara o BackInvoked Dispatcher
        PrepareBackInvokedCallback();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Informa se é necessário reiniciar a atividade
        if (PreferenceFragmentBase.isActivityRestart(this)) {
            // The restart state reported by the fragment base is saved in the bundle, so that
            // after recreation onRestoreInstanceState clears it with setActivityRestart(false).
            outState.putBoolean("RESTART_ACTIVITY", true);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Verifica se é necessário reiniciar a atividade
        if (savedInstanceState.getBoolean("RESTART_ACTIVITY")) {
            PreferenceFragmentBase.setActivityRestart(this, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button follows the same rule as the back key: a nested two-pane page
        // returns to its base page instead of leaving the activity.
        if (item.getItemId() == android.R.id.home) {
            // Back press do botao da toolbar
            if (CaptureOnBackPressed()) {
                CustomOnBackPressed();
            } else {
                onBackPressed();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        // The back callback is registered only while the activity is started; onStart works out
        // again whether it is needed from the current page state.
        super.onStart();

        // Prepara o back invoked callback
        setCustomBackHandlingEnabled();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Retira o back invoked callback
        setCustomBackHandlingEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 96 is the request code that onPreferenceClick uses for child preference activities. When
        // the child asks for a restart, this instance passes the same result to its own parent,
        // finishes and starts again with its original intent, so the restart climbs through every
        // nested level.
        if (requestCode == 96) {
            if (data != null) {
                // Verifica se a atividade necessita de ser recriada
                boolean restartActivity = data.getBooleanExtra("RESTART_ACTIVITY", false);
                if (restartActivity) {
                    // Recria a atividade
                    Intent intent = getIntent();
                    setResult(resultCode, data);
                    finish();
                    startActivity(intent);
                }
            }
        } else {
            // Notifica o Preference Fragment
            if (mPreference != null)
                mPreference.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded so that the fragment that asked for a permission can
        // act on the answer.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Notifica o Preference Fragment
        if (mPreference != null)
            mPreference.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Verifica se é necessario suportar o seletor Predicitve Back
        if (Build.VERSION.SDK_INT < 33) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                // Informa se devemos interceptar o botao back
                if (CaptureOnBackPressed()) {
                    CustomOnBackPressed();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    //=============================================
    // Handler Methods
    //=============================================

    private boolean CaptureOnBackPressed() {
        // True only in two-pane mode after a nested page was opened from a base page. Single-pane
        // mode never sets fragmentBaseTitle, so back there always uses the default behaviour.
        return ((fragmentBaseTitle != null) && (!lastBaseFragment));
    }

    /**
     * Reopening the base page with firstFragment true sets lastBaseFragment back to true and
     * resets the subtitle. The next back then leaves normally, and the back callback is
     * unregistered.
     */
    private void CustomOnBackPressed() {
        // Recarrega a pagina principal
        onPreferenceClick(fragmentBaseTitle, fragmentBaseKey, true);
    }

    /**
     * Lets code outside the instance start the private custom back step, as the back callback
     * does.
     */
    public static void dispatchBackPressed(MainPreferencesActivity activity) {
        activity.CustomOnBackPressed();
    }

    /**
     * Runs only on API 35 and above. The layout paddings are read once and the insets are always
     * added to these stored values, so repeated inset passes do not build up padding. For example,
     * a top padding of 8 with a 24-pixel status bar becomes 32 every time. The bottom inset is
     * never applied.
     */
    private void HandleEdgeToEdge35() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return;

        // Obtém os objectos
        View contentToolbar = findViewById(R.id.contentToolbar);
        View tb = findViewById(R.id.toolbar);
        final View contentMain = findViewById(R.id.content);
        final View contentSec = findViewById(R.id.content2);

        // Verifica se os objectos existem
        if ((contentMain == null) || (contentToolbar == null) || (tb == null)) return;

        // Obtém os paddings do layout
        final int paddingToolbarLeft = contentToolbar.getPaddingLeft();
        final int paddingToolbarTop = contentToolbar.getPaddingTop();
        final int paddingToolbarRight = contentToolbar.getPaddingRight();
        final int paddingToolbarBottom = contentToolbar.getPaddingBottom();

        final int paddingTbLeft = tb.getPaddingLeft();
        final int paddingTbTop = tb.getPaddingTop();
        final int paddingTbRight = tb.getPaddingRight();
        final int paddingTbBottom = tb.getPaddingBottom();

        final int paddingBodyLeft = contentMain.getPaddingLeft();
        final int paddingBodyTop = contentMain.getPaddingTop();
        final int paddingBodyRight = contentMain.getPaddingRight();
        final int paddingBodyBottom = contentMain.getPaddingBottom();

        {
            contentMain.setOnApplyWindowInsetsListener((view, insets) -> {
                // Get system bar insets.
                final Insets systemBars = insets.getInsets(WindowInsets.Type.systemBars());

                // Obtém os offsets
                final int top = systemBars.top;
                final int left = systemBars.left;
                final int right = systemBars.right;

                contentToolbar.setPadding(paddingToolbarLeft, paddingToolbarTop + top, paddingToolbarRight, paddingToolbarBottom);
                tb.setPadding(paddingTbLeft + left, paddingTbTop, paddingTbRight + right, paddingTbBottom);

                if (contentSec != null) {
                    // Com dois paineis: o esquerdo recebe o inset da esquerda e o direito o da direita
                    contentMain.setPadding(paddingBodyLeft + left, paddingBodyTop, paddingBodyRight, paddingBodyBottom);
                    contentSec.setPadding(paddingBodyLeft, paddingBodyTop, paddingBodyRight + right, paddingBodyBottom);
                } else {
                    // Com um painel apenas, recebe ambos os insets
                    contentMain.setPadding(paddingBodyLeft + left, paddingBodyTop, paddingBodyRight + right, paddingBodyBottom);
                }

                return view.onApplyWindowInsets(insets);
            });
            // Asks for an inset pass at once, so the paddings are set without waiting for the next
            // layout change.
            contentMain.requestApplyInsets();
        }
    }

    private void PrepareBackInvokedCallback() {
        // Below API 33 no callback is created, and setCustomBackHandlingEnabled then returns
        // early, leaving back to onKeyDown.
        if (Build.VERSION.SDK_INT < 33) return;

        backInvokedCallback = new OnBackInvokedCallback() {
            @Override
            public void onBackInvoked() {
                dispatchBackPressed(MainPreferencesActivity.this);
            }
        };
    }

    private void setCustomBackHandlingEnabled() {
        // Registers the callback exactly when CaptureOnBackPressed says a nested page needs custom
        // back, and removes it otherwise.
        setCustomBackHandlingEnabled(CaptureOnBackPressed());
    }

    private void setCustomBackHandlingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT < 33) return;
        if (backInvokedCallback == null) return;

        if (enabled && !isCustomBackEnabled) {
            // Regista o back invoked dispatcher
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback);
            isCustomBackEnabled = true;
        } else if (!enabled && isCustomBackEnabled) {
            // Retira o back invoked dispatcher
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
            isCustomBackEnabled = false;
        }
    }

    //=============================================
    // Class generic methods
    //=============================================

    public boolean onPreferenceClick(Preference preference) {
        // A click on a preference always opens a new base page.
        return onPreferenceClick(preference.getTitle(), preference.getKey(), true);
    }

    /**
     * With firstFragment true the page becomes the new base and its title replaces the action bar
     * subtitle. Otherwise the new title is joined to the current one with " / ". Single-pane mode
     * ignores firstFragment and opens a child activity.
     */
    public boolean onPreferenceClick(CharSequence sequence, String key, boolean firstFragment) {
        // The subtitle is built from the current one plus the new title. For example, base
        // "Export" and then nested "S12" shows "Export / S12", and another nested page would add "
        // / " and its own title.
        if (useTwoPanes) {
            // Guarda a informacao do ultimo fragment criado
            lastBaseFragment = firstFragment;
            if (lastBaseFragment) {
                // Guarda a informacao do primeiro fragment criado
                fragmentBaseTitle = sequence;
                fragmentBaseKey = key;
                if (actionBar != null) {
                    actionBar.setSubtitle(sequence);
                }
            } else {
                if (actionBar != null) {
                    String concatenatedTitle = actionBar.getSubtitle() + " / " + sequence;
                    actionBar.setSubtitle(concatenatedTitle);
                }
            }

            // Lança a atividade no painel direito
            getFragmentManager().beginTransaction().replace(R.id.content2, getFragment(key)).commit();
        } else {
            // Prepara o Intent para a nova Activity
            Intent intent = new Intent(this, MainPreferencesActivity.class);
            intent.setAction(key);
            intent.putExtra(KEY_SubTitle, sequence);

            // Executa a nova Activity
            startActivityForResult(intent, 96);
        }

        // Prepara o back invoked callback
        setCustomBackHandlingEnabled();

        return true;
    }

    /**
     * Creates a new fragment for each call. A null key gives the main page, and a key with no
     * match returns null.
     */
    private PreferenceFragmentBase getFragment(final String key) {
        PreferenceFragmentBase fragment = null;

        if (key == null) {
            fragment = new MainPreferencesFragment();
        } else if (key.equals("PREFS_LANGUAGES")) {
            fragment = new LanguagePreferenceFragment();
        } else if (key.equals("PREFS_SYNCHRONIZATION")) {
            fragment = new SynchronizationPreferenceFragment();
        } else if (key.equals("PREFS_ONLINEBD")) {
            fragment = new OnlineBDPreferenceFragment();
        } else if (key.equals("PREFS_LOCALBD")) {
            fragment = new LocalBDPreferenceFragment();
        } else if (key.equals("PREFS_SECURITY")) {
            fragment = new SecurityPreferenceFragment();
        } else if (key.equals("PREFS_ABOUT")) {
            fragment = new AboutPreferenceFragment();

            // --------------------------------------------------
            // Fragments especificos desta Aplicação
            // --------------------------------------------------
        } else if (key.equals("PREFS_GENERAL")) {
            fragment = new GeneralPreferenceFragment();
        } else if (key.equals("PREFS_PREDEFINED_TEXTS")) {
            fragment = new PredefinedTextsPreferenceFragment();
        } else if (key.equals("PREFS_IMPORT")) {
            fragment = new ImportPreferenceFragment();
        } else if (key.equals("PREFS_EXPORT")) {
            fragment = new ExportPreferenceFragment();
        } else if (key.equals("PREFS_EXPORT_S12")) {
            fragment = new ExportS12PreferenceFragment();
        } else if (key.equals("PREFS_EXPORT_S13")) {
            fragment = new ExportS13PreferenceFragment();
        } else if (key.equals("PREFS_EXPORT_S12_PDF_CONFIGURE")) {
            fragment = new ExportS12PdfConfigurePreferenceFragment();
        } else if (key.equals("PREFS_EXPORT_S12_EXCEL_CONFIGURE")) {
            fragment = new ExportS12ExcelConfigurePreferenceFragment();
        } else if (key.equals("PREFS_EXPORT_S13_EXCEL_CONFIGURE")) {
            fragment = new ExportS13ExcelConfigurePreferenceFragment();
        } else if (key.equals("PREFS_EXPORT_S13_PDF_CONFIGURE")) {
            fragment = new ExportS13PdfConfigurePreferenceFragment();
        }

        return fragment;
    }

    /**
     * Tells the backup service that settings data has changed, so that a backup can be scheduled.
     */
    public void backupManagerDataChanged() {
        if (backupManager != null) {
            backupManager.dataChanged();
        }
    }

}
