/*
 * Hosts the logged-in home screen: a tab pager of product sections built from
 * ProductMenuController, a side drawer opened from the toolbar home button, and an action-bar mail
 * menu whose badge follows an unread count. Startup and each resume check the session first, then
 * run pending deep links and the pending SessionState notification. ChatHelper callbacks call
 * applyTheme to show or hide the catalog menu item and unload the current tab. Screens reached
 * through ScreenCallback call onActionWithValue and onAction to show a blocking loading dialog and
 * then hide it again.
 */
package es.allatro.bancamovil.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import activa.model.ModelAction;

import com.elroro.screen.activity.ScreenCallback;
import com.elroro.vo.TarjetaVO;
import com.google.android.material.tabs.TabLayout;

import net.calsato.UnreadCountTask;

import app.ui.base2.ThrottledFragment;
import app.callback.ResponseListener;
import app.model.BankMessage;
import app.navigation.AltaComprasEspecialesAction;
import app.navigation.CardDetailActivityAction;
import app.navigation.ChangePinAction;
import app.navigation.ExitAction;
import app.navigation.FingerprintPermissionAction;
import app.catalog.launch.ProductListLauncher;
import app.chat.ChatHelper;
import app.controller.SessionController;
import app.di2.SessionState;
import app.log.DebugLog;
import app.menu.ProductMenuController;
import app.position.PositionStore;
import app.session.SessionCache;
import app.support.AppRater;
import buzon.subida.ECorrespondenciaAction;
import deeplink.DeepLinkHandler;
import mailmenu.ActionBarMailHelper;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.ToxoBaseExitActivity;
import es.allatro.bancamovil.moduleintegration.PermisosProviderImpl;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Home screen with the product tabs and the side menu
 */
public class AlternativeHomeActivity extends ToxoBaseExitActivity implements ScreenCallback {

	private static final String TAG = "AlternativeHomeActivity"; 
	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter; 
	/**
	 * Built in onCreateOptionsMenu by createLoadingDialog, so it stays null until the options menu
	 * has been created.
	 */
	protected Dialog loadingDialog;
	
	protected TextView loadingText;
	
	private DrawerLayout drawerLayout;
	private Fragment drawerFragment;

    private ActionBarDrawerToggle drawerToggle;
	private ActionBarMailHelper menuHelper;

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		DebugLog.debugWithTag("AlternativeHomeActivity", "onCreateOptionsMenu");
		// The supplier hands the helper the value of getSelectedIndex, which is the pending chat
		// message count from ChatHelper and not a tab index.
		menuHelper = new ActionBarMailHelper(this, createMenuItemClickListener(), () -> {
			return getSelectedIndex();
		});
		menuHelper.setupMenu(menu);
		updateMenuHelper();

		createLoadingDialog();
		
		return super.onCreateOptionsMenu(menu);
	}

	private int getSelectedIndex() {
		return getPreferredIndex();
	}
	
	private int getPreferredIndex() {
		return ChatHelper.getInstance(this).countPendingMessages();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Verificación de seguridad
		if(!SessionUtils.isSessionValid(this)){
			// An invalid session leaves before setContentView, so no views, tabs or drawer toggle
			// are created for this instance.
			new ExitAction(this).launch();
			this.finish();
			return;
		}

		getWindow().setWindowAnimations(R.style.Activity_Animations);
		setContentView(R.layout.alternative_home);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);

		//setup Toolbar content
		configureToolbar();
		
		// Any deep link already queued runs once the handler reports it is ready for this
		// activity.
		DeepLinkHandler.getInstance().runWhenReady(this);
		
		// applyTheme runs with the flag ChatHelper passes when it finishes, and a message-count
		// change refreshes only the mail badge.
		ChatHelper.getInstance(this).setFinishCallback(enabled -> applyTheme(enabled));
		ChatHelper.getDefaultInstance().setUpdateMessageCountCallback(() -> refreshMenu());
		
		if(SessionController.getInstance().getLoaded()) {
			ChatHelper.getInstance(this).resumeChatCheck();
		}
		
		// SETUP TABS
		setupTabs();
		// links that name a product kind select its tab here
		DeepLinkHandler.getInstance().setHomeActivity(this);

		// Side Menu
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerFragment = getSupportFragmentManager().findFragmentById(R.id.left_drawer);
		
		// Handler for the Drawer Layout
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.drawable.ic_drawer);
        
		// Drawer
		DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				AnalyticsHelper.logEvent("AccMenuPreferencias");
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}
		};
		drawerLayout.addDrawerListener(mDrawerListener);
		
		// Set the drawer toggle as the DrawerListener
		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.setDrawerIndicatorEnabled(true);

		// At most one startup prompt is shown, in this order: the onboarding deep link, then the
		// rating prompt, then the fingerprint action.
		boolean shownDialog = false;
		
		if (!PermisosProviderImpl.getInstance(this).isOnboardingCompleted() ) {
			shownDialog = true;
			DeepLinkHandler.getInstance().handle(Uri.parse("braroto://permisos/onboarding"));
		}
		
		if ( shownDialog == false ) {
			// maybeShowRatePrompt returns whether it showed a prompt, and that result decides
			// whether the fingerprint action still runs.
			shownDialog = AppRater.maybeShowRatePrompt(this, getString(com.karumi.dexter.R.string.app_name));
		}		
		
		if ( shownDialog == false )
		try {
			new FingerprintPermissionAction(this).launch();
		} catch (Throwable _ex) {
			// A failure in the fingerprint action is logged and ignored, so the home screen still
			// opens.
			DebugLog.warnWithTrace(TAG, "Error lanzando dialogo de huella. Problemas con el fingerprint", _ex);
		}
	}
	
	/**
	 * The work is posted to the main looper 500 ms later, so it always touches the views on the UI
	 * thread whichever thread calls back.
	 */
	private void applyTheme(final boolean visible){
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if(visible) {
					updateMenuHelper();
					if(menuHelper != null) {
						menuHelper.showCatalogItem();
					}
					// A queued deep link is run again only when the chat was started from a deep
					// link, because onResume skips exactly that case.
					if(DeepLinkHandler.getInstance().hasRequest() && ChatHelper.getDefaultInstance().getStartedFromDeepLink()) {
						DeepLinkHandler.getInstance().runWhenReady(AlternativeHomeActivity.this);
					}
				}
				else {
					if(DeepLinkHandler.getInstance().hasRequest() && ChatHelper.getDefaultInstance().getStartedFromDeepLink()) {
						DeepLinkHandler.getInstance().reset();
					}
					if(menuHelper != null) {
						menuHelper.hideCatalogItem();
					}
					// The adapter and pager are null when setupTabs skipped its work, which is why
					// both are checked.
					if(mAdapter != null && viewPager != null)		
						mAdapter.getTabPage(viewPager.getCurrentItem()).onUnload();
				}
			}
		}, 500);
	}
	
	private void refreshMenu() {
		updateMenuHelper();
	}
	
	private void updateMenuHelper() {
		if(menuHelper != null)
			menuHelper.updateMailBadge();
	}
	
	private void configureToolbar() {
		getSupportActionBar().setLogo(R.drawable.logo_negativo_home);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}
	
	/** SETUP TABS **/
	public void setupTabs() {
		// SETUP TABS
		if (!getSupportFragmentManager().isDestroyed() ) { 

			// setupTabs does nothing once the fragment manager is destroyed, so mAdapter and
			// viewPager can stay null; the null checks on them elsewhere cover that case.
			ProductMenuController tabProvider = new ProductMenuController(this);
			mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), tabProvider, this);
			viewPager = (ViewPager) findViewById(R.id.pager);
			viewPager.setAdapter(mAdapter);

			TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
			tabLayout.setupWithViewPager(viewPager);
			// Selecting a tab moves the pager and logs an analytics event named after the title of
			// that tab's page.
			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {
				}

				@Override
				public void onTabSelected(TabLayout.Tab tab) {

					DebugLog.debugWithTag(TAG, "Page Selected [ " + tab.getPosition() + " ]");

					viewPager.setCurrentItem(tab.getPosition());
					AnalyticsHelper.logEvent(mAdapter.getTabPage(tab.getPosition()).getTitle());
				}
			});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		DebugLog.debugWithTag(TAG, "onResume");
		SessionController sessionController = SessionController.getInstance();

		// An invalid session finishes the activity, and a hidden session asks for the PIN instead
		// of loading the home data.
		if (SessionUtils.isSessionValid(this)) {

			if (!sessionController.getHidden()) {
				loadInitialData();
				if(menuHelper != null) {
					menuHelper.enableNotifications();
				}
				
				// A pending notification is handled at most once per resume, and each recognised
				// type clears SessionState afterwards.
				if(SessionState.getInstance().isEnabled()) {
					handleNotification(SessionState.getInstance().getCallback());
				}
				
				try {
					AnalyticsHelper.logEvent("Home");
					if(viewPager != null && mAdapter != null)
						AnalyticsHelper.logEvent(mAdapter.getTabPage(viewPager.getCurrentItem()).getTitle());
				} catch (Exception ex) {
					DebugLog.warnWithTrace(TAG, "Error registrando eventos", ex);
				}
				
				//Lanzamos el deeplink pendiente
				if(DeepLinkHandler.getInstance().hasRequest()  && !ChatHelper.getDefaultInstance().getStartedFromDeepLink()) {
					// Deep links tied to a chat started from a deep link are left for applyTheme,
					// so each link runs from only one place.
					DeepLinkHandler.getInstance().runWhenReady(this);
				}
			} else {
				// PIN entry is enabled only for a silent session whose settings do not disable PIN
				// introduction, e.g. silent=true and disabled=false gives true.
				boolean esIntroductionPinEnable = sessionController.getSilent() && !sessionController.getSettings().isPinIntroductionDisabled();
				new ChangePinAction(this, true, esIntroductionPinEnable).launch();
			}
		} else {
			this.finish();
		}
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		ChatHelper.getDefaultInstance().checkNotifBanner();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();
		DebugLog.debugWithTag(TAG, "Se ha producido un click... en las opciones");
		switch (itemId) {
		case android.R.id.home:
			// Open or close the drawer
		    if (drawerLayout.isDrawerOpen(drawerFragment.getView())) {
		    	// The drawer is found through the left_drawer fragment's view, so that fragment
		    	// must be in the layout.
		    	drawerLayout.closeDrawer(drawerFragment.getView());
		    } else {
		    	AnalyticsHelper.logEvent("Opciones");
		    	drawerLayout.openDrawer(drawerFragment.getView());
		    }
			
			// Only the home button is consumed here, and every other item returns false so other
			// handlers can process it.
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle indicator with the drawer's open or closed state after the activity
		// state has been restored.
		drawerToggle.syncState();
	}

	@Override
	public void onBackPressed() {
		if (SessionController.getInstance().getLoaded()) {
			if(ChatHelper.getDefaultInstance().isChatActive()) {
				// If the chat hides a visible chat view, the back press is consumed; otherwise the
				// chat is closed and normal back handling runs.
				if(!ChatHelper.getDefaultInstance().chatController.hideVisibleChat()) {
					ChatHelper.getDefaultInstance().chatController.close();
					super.onBackPressed();
				}
			}
			else
				super.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Load Initial Data
	 * 
	 */
	private void loadInitialData() {
		// Refresh
		if ( SessionCache.getInstance().getSelectedIndex() < 1 ) {
			// The unread count is fetched only while the cached value is below 1; e.g. a cached 3
			// skips the request and just redraws the badge.
			ResponseListener dataResponseListener = new ResponseListener() {

				@Override
				public void onResponse(Hashtable properties, ModelAction.ScreenAction nextAction) {
					updateMenuHelper();
				}

				@Override
				public void onResponse(Object savedModel) {
					// The saved model is expected to be an Integer, which becomes the new cached
					// count before the badge is redrawn.
					SessionCache.getInstance().setSelectedIndex(((Integer) savedModel).intValue());
					updateMenuHelper();
				}
			};

			// Launch the task passing the responseListener
			new UnreadCountTask(dataResponseListener).onStart();

		} else {
			updateMenuHelper();
		}
	}
	
	private void handleNotification(BankMessage message) {
		
		if(message != null) {
			// Each message type string is matched exactly, and types not listed leave SessionState
			// enabled, so they are checked again on the next resume.
			if(message.getType().equals("urn:bm:tj:fenretec")) {
				
				// For these card messages the card is found by comparing the message's cancel URL
				// with each card's notification hash.
				TarjetaVO selectedCard = findCardByHash(message.getCancelUrl());
				
				// The cards tab is selected even when no matching card is found.
				selectTab(PositionStore.getCardsPosition());
				
				if(selectedCard != null) {
					// The detail screen gets the card's index in the cached card vector, found by
					// indexOf on the card just matched.
					int position = SessionCache.getInstance().getCards().indexOf(selectedCard);
					new CardDetailActivityAction(this, position, message.getProduct(), true).launch();
				}

				//Unlock SessionState
				SessionState.getInstance().setEnabled(false);
				// Clearing the flag and the callback stops the same notification from being
				// handled on later resumes.
				SessionState.getInstance().setCallback(null);
				
			} else if(message.getType().equals("urn:bm:tj:compra_especial")) {
				
				TarjetaVO selectedCard = findCardByHash(message.getCancelUrl());
				
				if(selectedCard != null) {
					// The special-purchase screen opens only when a matching card exists, but the
					// state is cleared in either case.
					new AltaComprasEspecialesAction(this, selectedCard, true, true).launch();
				}
				
				//Unlock SessionState
				SessionState.getInstance().setEnabled(false);
				SessionState.getInstance().setCallback(null);
				
			} else if(message.getType().equals("urn:bm:mailbox")) {
				
				new ECorrespondenciaAction(this).launch();
				
				//Unlock SessionState
				SessionState.getInstance().setEnabled(false);
				SessionState.getInstance().setCallback(null);
			}
		}
	}

	private TarjetaVO findCardByHash(String hash) {
		TarjetaVO selectedCard = null;
		Vector cards = SessionCache.getInstance().getCards();
		
		if(cards != null) {
			Iterator iterator = cards.iterator();
			
			// The loop stops at the first match; null comes back when the card cache is null or
			// nothing matches.
			while(iterator.hasNext() && selectedCard == null){
				TarjetaVO card = (TarjetaVO) iterator.next();
				if(hash.equals(card.getNotifHashId())) {
					selectedCard = card;
				}
			}
		}
		return selectedCard;
	}
	
	public void selectTab(int position) {
		viewPager.setCurrentItem(position);
	}
	
	/**
	 * Tabs Adapter
	 * 
	 */
	public static class TabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

		private ScreenCallback host;
		/**
		 * Maps each pager position to the section type that ProductMenuController uses for the tab
		 * fragment and its title.
		 */
		private HashMap<Integer, Integer> pageTypes;
		private ProductMenuController tabProvider;
		
		public TabsPagerAdapter(final FragmentManager fm, final ProductMenuController tabProvider, final ScreenCallback host) {
			super(fm);
			this.tabProvider = tabProvider;
			this.pageTypes = tabProvider.getSectionIndexes();
			this.host = host;
		}

		@Override
		public int getCount() {
			// One page is shown for each entry in the section map.
			return pageTypes.size();
		}
		
		// Returns the page for the position, loaded or unloaded depending on the session state.
		public ThrottledFragment getTabPage(int position) {
			// Every call sets the page's state again: onLoad when the session is loaded, onUnload
			// when it is not.
			ThrottledFragment theFragment = this.tabProvider.getTab(pageTypes.get(position), host);
			if(SessionController.getInstance().getLoaded()) {
				theFragment.onLoad();
			}
			else {
				theFragment.onUnload();
			}
			return theFragment;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tabProvider.getTabTitle(pageTypes.get(position));
		}

		@Override
		public Fragment getItem(int i) {
			// The pager gets its fragments through getTabPage, so new pages also get their load
			// state set.
			return getTabPage(i);
		}
	}
	
	/**
	 * Shows the loading GUI with the given value and blocks the touch
	 *
	 * @param value the value
	 */
	@Override
	public void onActionWithValue(String value) {
		final String passedValue = value;
		runOnUiThread(new Runnable() {		
			public void run() {
				setLoadingVisible(true, passedValue);
				// Touch stays blocked until onAction clears the flag, so each call here needs a
				// matching onAction call.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
		});
	}

	/**
	 * Given an action hide the loading GUI
	 * It is also used to re-enble the touch
	 */
	@Override
	public void onAction() {
		runOnUiThread(new Runnable() {		
			public void run() {
				setLoadingVisible(false, null);
				// Runs on the UI thread, like onActionWithValue, so the two calls are applied in
				// the order they were made.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
		});
	}
	
	/**
	 * Set Loading Visible
	 *
	 * @param isLoading is Loading
	 * @param text the text
	 */
	public void setLoadingVisible(boolean isLoading, String text) {
		
		// Exceptions are ignored here, including when the dialog has not been created yet because
		// the options menu is not built.
		try {
			if (isLoading) {
				
				// Update text
				loadingText.setText(text);
				
				// Show dialog
				loadingDialog.show();
				
	        } else {
	        	loadingDialog.dismiss();
	        }
		} catch (Exception e){
		}
    }
	
	protected void createLoadingDialog(){
		
		// The dialog cannot be cancelled, so only setLoadingVisible(false, ...) or onDestroy
		// closes it.
		loadingDialog = new Dialog(this, R.style.DialogTheme);

		loadingDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		loadingDialog.setContentView(R.layout.cargando_layout);
		loadingText = (TextView) loadingDialog.findViewById(R.id.loadingText);
		

		ProgressBar progressBar = (ProgressBar) loadingDialog.findViewById(R.id.progress);

		// The spinner's indeterminate drawable is tinted white with SRC_IN, but only when the
		// progress bar has one.
		if(progressBar.getIndeterminateDrawable() != null){
		progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white),
				android.graphics.PorterDuff.Mode.SRC_IN);
		}
		loadingDialog.setCancelable(false);
	}
	
	/**
	 * Create menu item click listener
	 *
	 * @return menu item click listener
	 */
	private MenuItem.OnMenuItemClickListener createMenuItemClickListener() {
		final Context context = this;
		final ScreenCallback callback = this;
		
		// The listener keeps the activity both as Context and as ScreenCallback, so the catalog
		// screen reports its loading back here.
		return item -> openCatalog(context, callback, item);
	}
	
	private boolean openCatalog(Context context, ScreenCallback callback, MenuItem item) {
		// The current tab's layout id selects the catalog; e.g. id 2 opens "CatalogoTarjetas", and
		// ids outside 1 to 5 leave the screen name empty.
		int currentItem = mAdapter.getTabPage(viewPager.getCurrentItem()).getLayoutId();
		String screen = "";
		switch (currentItem) {
		case 1:
			screen = "CatalogoCuentas";
			break;
		case 2:
			screen = "CatalogoTarjetas";
			break;
		case 3:
			screen = "CatalogoPrestamos";
			break;
		case 4:
			screen = "CatalogoInversiones";
			break;

		case 5:
			screen = "CatalogoSeguros";
			break;
		}
		if(!screen.isEmpty()) {
			new ProductListLauncher(context, screen, "", callback).load();
		}
		// The click is always consumed, even when no catalog is opened.
		return true;
	}
	
	@Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the activity is torn down, so its window does not
        // outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        // The chat helper instance is destroyed after the activity's own teardown.
        ChatHelper.getInstance(this).destroyInstance();
    }
}
