/*
 * Shows a club item's details in a two-page pager switched by Information and Stats buttons,
 * configured from the launching intent's extras "mode", "type" and "name". In "edit" mode the
 * toolbar is titled with the passed name. Any other non-null mode goes through setupAddMode, which
 * titles the screen by type and turns on the done menu. Saving always goes through the
 * ClubDetailFragment on pager page 0, reached from the done action and, for edit type 1, from
 * back.
 */
package com.taldatra.ui.more;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.adapter.ShotsPagerAdapter;
import app.bag.lists.ClubDetailFragment;
import ui.ToolbarActivity;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomToolBar;
import com.taldatra.customcontrol.CustomViewPager;
import com.taldatra.ui.R;

public class ClubInformationDetailsActivity extends ToolbarActivity implements View.OnClickListener
{
	private CustomToolBar toolBar;
	private CustomViewPager viewPager;
	private CustomButton informationButton;
	private CustomButton statsButton;
	
	/**
	 * Read by onCreateOptionsMenu. Only setupAddMode sets it to true, then invalidates the menu so
	 * it is rebuilt with the done action.
	 */
	private boolean doneMenuShown=false;
	
	private LinearLayout selector1Layout,selector2Layout,subTabHolder;
	
	private void showInformationTab()
	{
		selectPage(0);
		
		// The selector strip under the active button turns green and the other black; showStatsTab
		// does the reverse for page 1.
		selector1Layout.setBackgroundColor(getResources().getColor(R.color.green_theme_color));
		selector2Layout.setBackgroundColor(getResources().getColor(R.color.black));
	}
	
	private void showStatsTab()
	{
		selectPage(1);
		
		selector1Layout.setBackgroundColor(getResources().getColor(R.color.black));
		selector2Layout.setBackgroundColor(getResources().getColor(R.color.green_theme_color));
		
	}
	
	private void bindViews() 
	{
		viewPager = (CustomViewPager) findViewById(R.id.vpMain);
		toolBar = (CustomToolBar) findViewById(R.id.tbCommon);
		
		informationButton= (CustomButton) findViewById(R.id.btnInformation);
		statsButton= (CustomButton) findViewById(R.id.btnStats);
		
		selector1Layout= (LinearLayout) findViewById(R.id.llSelector1);
		selector2Layout= (LinearLayout) findViewById(R.id.llSelector2);
		
		subTabHolder= (LinearLayout) findViewById(R.id.llSubTabHolder);
	}


	private void selectPage(int pageIndex)
	{
		// Passing false jumps straight to the page without the smooth-scroll animation.
		viewPager.setCurrentItem(pageIndex, false);
	}

	private void setTabListeners()
	{
		informationButton.setOnClickListener(this);
		statsButton.setOnClickListener(this);
	}	
	
	private void applySubTabVisibility()
	{
		// Requires the intent to carry extras. Edit mode with type 1 or 2 shows the sub tabs,
		// while edit with any other type (e.g. 3) or any other mode hides them. With no mode,
		// visibility stays as the layout defines it.
		String mode =getIntent().getExtras().getString("mode");
		
		if(mode!=null)
		{
			if(mode.equalsIgnoreCase("edit"))
			{
				int tye=getIntent().getExtras().getInt("type");
				
				if(tye==1 || tye==2)
				{
					subTabHolder.setVisibility(View.VISIBLE);
				}
				else
				{
					subTabHolder.setVisibility(View.GONE);
				}
			}
			else
			{
				subTabHolder.setVisibility(View.GONE);
			}
		}
	}
	
	
	
	private void setupToolbar()
	{
		// A null mode leaves the toolbar untouched. "edit" makes the toolbar the action bar titled
		// with the "name" extra, and anything else goes to add mode.
		String mode =getIntent().getExtras().getString("mode");
		
		if(mode!=null)
		{	
			if(mode.equalsIgnoreCase("edit"))
			{				
				setSupportActionBar(toolBar);
				setActionBarTitle(getIntent().getExtras().getString("name"));
				
				if(getSupportActionBar()!=null)
				{
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
					toolBar.setNavigationOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							onBackPressed();
						}
					});
				}				
			}
			else
			{
				setupAddMode();
			}
		}
	}	
	
	private void setupPagerAdapter()
	{
		viewPager.setAdapter(new ShotsPagerAdapter(getSupportFragmentManager()));	
	}
	
	@Override
	public void onBackPressed() 
	{
		// Both the hardware back key and the toolbar's navigation arrow land here. Edit mode with
		// type 1 saves through the page-0 fragment instead of finishing; every other case finishes
		// via super.
		int tye=getIntent().getExtras().getInt("type");		
		String mode =getIntent().getExtras().getString("mode");
		
		if(mode!=null)
		{
			if(mode.equalsIgnoreCase("edit"))
			{
				if(tye==1)
				{
					ShotsPagerAdapter adapter = (ShotsPagerAdapter) viewPager.getAdapter();
					// getItem(0) is cast to ClubDetailFragment, so page 0 of ShotsPagerAdapter
					// must be that class or this throws ClassCastException.
					ClubDetailFragment fragment = (ClubDetailFragment) adapter.getItem(0);
					fragment.saveClub();	
				}
				else 
				{
					super.onBackPressed();
				}
			}
			else
			{
				super.onBackPressed();
			}
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btnInformation:

			showInformationTab();
			
			break;

		case R.id.btnStats:
			
			showStatsTab();
			
			break;
			
		default:
			break;
		}		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_information_details);

		// bindViews must run first because every later step uses the bound views. setupToolbar may
		// reach setupAddMode, which turns the done menu on.
		bindViews();
		setupToolbar();
		setupPagerAdapter();
		setTabListeners();
		applySubTabVisibility();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		
		if(doneMenuShown)
		{
			inflater.inflate(R.menu.menu_done, menu);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) // called on home as well as done
	{				
		int id = item.getItemId();
		
		if (id == R.id.action_done) 
		{			
			// After saving, control still falls through to super, like every other item.
			ShotsPagerAdapter adapter = (ShotsPagerAdapter) viewPager.getAdapter();
			ClubDetailFragment fragment = (ClubDetailFragment) adapter.getItem(0);
			fragment.saveClub();			
		}
				
		return super.onOptionsItemSelected(item);
	}
	
	
	
	protected void setupAddMode()
	{
		toolBar.setVisibility(View.VISIBLE);
		setSupportActionBar(toolBar);
		
		if(getSupportActionBar()!=null)
		{			
			// Type 1 maps to clubs, 2 to putters, 3 to balls and 4 to other. Any other value
			// leaves the title as it was.
			int type=getIntent().getExtras().getInt("type");
			
			if(type==1)
			{
				setActionBarTitle(getResources().getString(R.string.add_clubs));
			}
			else if(type==2)
			{
				setActionBarTitle(getResources().getString(R.string.add_putters));
			}
			else if(type==3)
			{
				setActionBarTitle(getResources().getString(R.string.addd_balls));
			}
			else if(type==4)
			{
				setActionBarTitle(getResources().getString(R.string.add_other));
			}
		}
		
		if(getSupportActionBar()!=null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			toolBar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onBackPressed();
				}
			});
		}
		
		doneMenuShown=true;
		invalidateOptionsMenu();
	}
	

	/**
	 * Does nothing when there is no support action bar, so calls made before one is set are
	 * dropped.
	 */
	public void setActionBarTitle(String title) 
	{
		if (getSupportActionBar() != null) 
		{
			getSupportActionBar().setTitle(title);
		}
	}
}
