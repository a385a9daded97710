/*
 * Base activity that sets the content layout, puts one of several toolbar styles into the
 * rlToolbar container, and builds the options menu from a set of flags. The setup methods inflate
 * a toolbar, make it the support action bar when it is shown, and connect its back or close area
 * to onBackPressed. Several of them also set a menu flag and call invalidateOptionsMenu, so
 * onCreateOptionsMenu rebuilds the menu from the flags. The static searchView ties the search menu
 * to back handling, which collapses an open search before leaving the screen. onCreate registers
 * the activity with the AnalyticsTracker observable and a consent-prompt receiver, and onDestroy
 * removes both.
 */
package ui;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.CustomToolBar;
import com.taldatra.ui.R;

import app.logging.Logger2;
import app.util.AnalyticsTracker;
import broadcast.LocalBroadcast;
import privacy.PrivacyPreferences;

import java.util.Observable;
import java.util.Observer;

public class ToolbarActivity extends AppCompatActivity implements Observer
{
	/**
	 * Static, so every activity of this type shares it. It is set by the most recent
	 * onCreateOptionsMenu that shows search and read by onBackPressed.
	 */
	public static SearchView searchView;
	protected CustomToolBar toolbar;
	private RelativeLayout toolbarContainer;

	/**
	 * Menu flags read by onCreateOptionsMenu. The setup methods set them and call
	 * invalidateOptionsMenu so that a change shows up.
	 */
	private boolean showSearchMenu = false;
	private boolean showDoneMenu = false;
	private boolean showShareMenu = false;
	private boolean showAddPlayerMenu = false;
	private boolean showAddMenu = false;

	/**
	 * isToolbar true picks the dark layout and false the light one. Inflating with attachToRoot
	 * true returns the container, so findViewById searches the container for the tbCommon view
	 * just added. setContentView must have run first, or rlToolbar is not found.
	 */
	private void inflateToolbar(boolean isToolbar)
	{
		toolbarContainer = findViewById(R.id.rlToolbar);

		toolbar = isToolbar? (CustomToolBar) getLayoutInflater().inflate(R.layout.section_toolbar_dark, toolbarContainer, true).
				findViewById(R.id.tbCommon):
				(CustomToolBar) getLayoutInflater().inflate(R.layout.section_toolbar_light, toolbarContainer, true).
						findViewById(R.id.tbCommon);
	}

	private void inflateFriendlyToolbar()
	{
		toolbarContainer = findViewById(R.id.rlToolbar);

		toolbar = (CustomToolBar) getLayoutInflater().inflate(R.layout.layout_friendly_toolbar, toolbarContainer, true).
				findViewById(R.id.tbFriendly);
	}

	/**
	 * onCreate passes this value to setContentView. Subclasses override it to use their own
	 * layout, which must contain rlToolbar for the toolbar setup methods to work.
	 */
	public int getContentLayoutId()
	{
		return R.layout.activity_common_fragment_holder;
	}

	protected void openActivityWithExtras(Class cls, Bundle bundle, boolean finish)
	{
		Intent intent = new Intent();
		intent.setClass(this, cls);

		intent.putExtras(bundle);

		startActivity(intent);
		// With finish true, this activity closes after starting the new one, so going back from
		// the new screen does not return here.
		if (finish)
			finish();
	}

	protected void openActivity(Class cls, boolean finish)
	{
		Intent intent = new Intent();
		intent.setClass(this, cls);

		startActivity(intent);
		if (finish)
			finish();
	}

	/**
	 * Needs a toolbar already inflated by a setup method. With dark false, the back area is
	 * INVISIBLE, so it keeps its space but cannot be seen. Its label is the back string resource.
	 */
	protected void setupBackButton(boolean dark)
	{
		LinearLayout rlCustomToolbarBack;
		int toolbarId = R.id.customToolbarBack;
		rlCustomToolbarBack= toolbar.findViewById(toolbarId);

		rlCustomToolbarBack.setVisibility(dark? View.VISIBLE:View.INVISIBLE);
		CustomTextView btnBack = rlCustomToolbarBack.findViewById(R.id.btnText);
		btnBack.setText(getString(R.string.back));
		rlCustomToolbarBack.setOnClickListener(this::onBackButtonClicked);
	}

	private void onBackButtonClicked(View view)
	{
		onBackPressed();
	}

	/**
	 * With showMenu false, both the new toolbar and its container are hidden and every other
	 * argument is ignored. A null title leaves the action bar's default title in place.
	 */
	protected void setupToolbarWithTitle(boolean showMenu, String title, boolean backButton, boolean searchIcon, boolean isToolbar)
	{
		inflateToolbar(isToolbar);

		if(showMenu)
		{
			toolbar.setVisibility(View.VISIBLE);
			setSupportActionBar(toolbar);

			if(title!=null && getSupportActionBar()!=null)
			{
				getSupportActionBar().setTitle(title);
			}

			if(backButton && getSupportActionBar()!=null )
			{
				// The up arrow appears only when backButton is true and an action bar exists. Its
				// click calls onBackPressed, so an open search collapses first.
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				toolbar.setNavigationOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						onBackPressed();
					}
				});
			}

			if(searchIcon)
			{
				// The search menu appears only after invalidateOptionsMenu makes the system call
				// onCreateOptionsMenu again.
				showSearchMenu = true;
				invalidateOptionsMenu();
			}
		}
		else
		{
			toolbar.setVisibility(View.GONE);
			toolbarContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the close drawable as the up indicator and turns on the done menu.
	 */
	protected void setupCloseToolbar(String title, boolean isToolbar)
	{
		inflateToolbar(isToolbar);

		toolbar.setVisibility(View.VISIBLE);
		setSupportActionBar(toolbar);
		if(title!=null && getSupportActionBar()!=null )
		{
			getSupportActionBar().setTitle(title);
		}

		if(getSupportActionBar()!=null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
			toolbar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					onBackPressed();
				}
			});
		}
		showDoneMenu = true;
		invalidateOptionsMenu();
	}

	/**
	 * Uses the close_a drawable as the up indicator and turns on the add menu instead of done.
	 */
	protected void setupCloseAltToolbar(String title, boolean isToolbar)
	{
		inflateToolbar(isToolbar);
		toolbar.setVisibility(View.VISIBLE);
		setSupportActionBar(toolbar);
		if(title!=null && getSupportActionBar()!=null )
		{
			getSupportActionBar().setTitle(title);
		}

		if(getSupportActionBar()!=null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_a);
			toolbar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					onBackPressed();
				}
			});
		}
		showAddMenu = true;
		invalidateOptionsMenu();
	}

	/**
	 * Same steps as setupDoneToolbar: a back arrow that calls onBackPressed, plus the done menu.
	 */
	protected void setupTitleToolbar(String title, boolean isToolbar)
	{
		inflateToolbar(isToolbar);

		toolbar.setVisibility(View.VISIBLE);
		setSupportActionBar(toolbar);
		if(title!=null && getSupportActionBar()!=null )
		{
			getSupportActionBar().setTitle(title);
		}

		if(getSupportActionBar()!=null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			toolbar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					onBackPressed();
				}
			});
		}
		showDoneMenu = true;
		invalidateOptionsMenu();
	}

	/**
	 * A back arrow that calls onBackPressed, plus the share menu.
	 */
	protected void setupShareToolbar(String title, boolean isToolbar)
	{
		inflateToolbar(isToolbar);

		toolbar.setVisibility(View.VISIBLE);
		setSupportActionBar(toolbar);
		if(title!=null && getSupportActionBar()!=null)
		{
			getSupportActionBar().setTitle(title);
		}

		if(getSupportActionBar()!=null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			toolbar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					onBackPressed();
				}
			});
		}
		showShareMenu = true;
		invalidateOptionsMenu();
	}

	/**
	 * Turns the done flag off but leaves the other flags as they were, so a menu turned on by an
	 * earlier setup call stays.
	 */
	protected void setupCloseToolbarNoMenu(String title, boolean isToolbar)
	{
		inflateToolbar(isToolbar);
		toolbar.setVisibility(View.VISIBLE);
		setSupportActionBar(toolbar);
		if(title!=null && getSupportActionBar()!=null )
		{
			getSupportActionBar().setTitle(title);
		}

		if(getSupportActionBar()!=null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
			toolbar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					onBackPressed();
				}
			});
		}
		showDoneMenu = false;
		invalidateOptionsMenu();
	}

	protected void setupDoneToolbar(String title, boolean isToolbar)
	{
		inflateToolbar(isToolbar);

		toolbar.setVisibility(View.VISIBLE);
		setSupportActionBar(toolbar);
		if(title!=null && getSupportActionBar()!=null )
		{
			getSupportActionBar().setTitle(title);
		}

		if(getSupportActionBar()!=null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			toolbar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					onBackPressed();
				}
			});
		}
		showDoneMenu = true;
		invalidateOptionsMenu();
	}

	@Override
	public void update(Observable observable, Object arg)
	{
		// A notification from the AnalyticsTracker finishes this activity, and with it every
		// activity of this type that is still registered.
		if(observable instanceof AnalyticsTracker)
		{
			finish();
		}
	}

	/**
	 * The friendly layout shows its own title text and a back area labelled with parent, and it
	 * hides navIcon. Clicking the back area calls onBackPressed.
	 */
	protected void setupFriendlyToolbar(String title, String parent)
	{
		inflateFriendlyToolbar();
		toolbar.setVisibility(View.VISIBLE);
		setSupportActionBar(toolbar);
		// The title shows in toolbar_text, apart from the back area; the action bar's own title
		// (the app's name) would run into both.
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		LinearLayout rlFriendlyToolbarBack = toolbar.findViewById(R.id.customToolbarBack);
		rlFriendlyToolbarBack.setVisibility(View.VISIBLE);

		View navIcon = toolbar.findViewById(R.id.navIcon);
		navIcon.setVisibility(View.GONE);

		CustomTextView btnBack = toolbar.findViewById(R.id.btnText);

		btnBack.setText(parent);
		rlFriendlyToolbarBack.setOnClickListener(this::onBackIconClicked);

		if(title!=null)
		{
			CustomTextView toolbarTitle = toolbar.findViewById(R.id.toolbar_text);
			toolbarTitle.setText(title);
		}
	}

	/**
	 * The back area is shown only when backButton is true. With showMenu false, the toolbar and
	 * its container are hidden and nothing else is set.
	 */
	protected void setupFriendlyToolbarWithBack(boolean showMenu, String title, boolean backButton, boolean searchIcon, boolean isToolbar)
	{
		inflateFriendlyToolbar();

		if(showMenu)
		{
			toolbar.setVisibility(View.VISIBLE);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			if(backButton)
			{
				LinearLayout rlFriendlyToolbarBack = toolbar.findViewById(R.id.customToolbarBack);
				rlFriendlyToolbarBack.setVisibility(View.VISIBLE);
				rlFriendlyToolbarBack.setOnClickListener(this::onCloseButtonClicked);
			}

			if(title!=null)
			{
				CustomTextView toolbarTitle = toolbar.findViewById(R.id.toolbar_text);
				toolbarTitle.setText(title);
			}
			if(searchIcon)
			{
				showSearchMenu=true;
				invalidateOptionsMenu();
			}
		}
		else
		{
			toolbar.setVisibility(View.GONE);
			toolbarContainer.setVisibility(View.GONE);
		}
	}

	private void onBackIconClicked(View view)
	{
		onBackPressed();
	}
	private void onCloseButtonClicked(View view)
	{
		onBackPressed();
	}

	@Override
	public void onBackPressed()
	{
		Logger2.log("onBackPressed base");
		// Example: with a search field expanded, the first back press collapses it and the second
		// leaves the activity. With no search view, back works as usual.
		if (ToolbarActivity.searchView == null || ToolbarActivity.searchView.isIconified())
		{
			super.onBackPressed();
		}
		else
		{
			ToolbarActivity.searchView.setIconified(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(
				getContentLayoutId());

		AnalyticsTracker.getInstance().addObserver(this);

		registerConsentReceiver();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		Logger2.log("onCreateOptionsMenu base");
		MenuInflater inflater = getMenuInflater();

		// Each flag that is true adds its menu, in this order: search, done, add player, share,
		// add.
		if(showSearchMenu)
		{
			inflater.inflate(
					R.menu.menu_search,
					menu);

			final MenuItem item = menu.findItem(
					R.id.action_search);

			// Get the SearchView and set the searchable configuration
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			// searchView stays null when the menu has no action_search item or that item has no
			// action view, and onBackPressed then does a plain back.
			searchView = (item != null? (SearchView)item.getActionView():null);

			if (searchView != null)
			{
				// Connects the view to this activity's searchable configuration through the
				// SearchManager.
				searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			}
		}

		if(showDoneMenu)
		{
			inflater.inflate(
					R.menu.menu_done,
					menu);
		}

		if(showAddPlayerMenu)
		{
			inflater.inflate(
					R.menu.menu_add_player,
					menu);
		}

		if(showShareMenu)
		{
			inflater.inflate(
					R.menu.menu_share,
					menu);
		}

		if(showAddMenu)
		{
			inflater.inflate(
					R.menu.menu_add,
					menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	private final BroadcastReceiver consentReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Shows the consent dialog only for the consent-prompt action; other actions are
			// ignored.
			if (intent.getAction() != null && intent.getAction().equals("showConsentPrompt_Kochava"))
			{
				showConsentDialog();
			}
		}
	};
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removing the observer here stops a later tracker notification from calling finish on
		// this destroyed activity.
		AnalyticsTracker.getInstance().deleteObserver(this);
		LocalBroadcast.getInstance(this).unregisterReceiver(consentReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	private void registerConsentReceiver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("showConsentPrompt_Kochava");
		// Listens only for the consent-prompt action; onDestroy unregisters the same receiver.
		LocalBroadcast.getInstance(this).registerReceiver(consentReceiver, intentFilter);
	}

	private void showConsentDialog()
	{
		// The two buttons record a choice and then dismiss the dialog. Touches outside are
		// ignored, but the back key can still cancel it without changing the preference.
		AlertDialog consentDialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.app_name))
				.setMessage(getResources().getString(R.string.kochava_consent_content))
				.setPositiveButton(getResources().getString(R.string.accept_consent),
						(dialog, which) -> onConsentAccepted(dialog, which))
				.setNegativeButton(getResources().getString(R.string.decline),(dialog, which) -> onConsentDeclined(dialog, which))
				.show();

		consentDialog.setCanceledOnTouchOutside(false);
	}

	private static void onConsentAccepted(DialogInterface dialog,int which)
	{
		// Records the choice before dismissing the dialog.
		PrivacyPreferences.getInstance().setConsentGranted(true);
		dialog.dismiss();
	}
	private static void onConsentDeclined(DialogInterface dialog,int which)
	{
		PrivacyPreferences.getInstance().setConsentGranted(false);
		dialog.dismiss();
	}
}
