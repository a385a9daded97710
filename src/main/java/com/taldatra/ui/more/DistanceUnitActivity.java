/*
 * Shows a yards-or-meters screen through a retained fragment. onCreate sets the common holder
 * layout, then adds the fragment only if none with its tag exists yet. The fragment inflates its
 * layout, binds the yards and meters checkboxes and routes clicks on both to one shared listener.
 * That listener switches on the clicked view's id.
 */
package com.taldatra.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.BaseFragment;
import ui.ToolbarActivity;
import com.taldatra.ui.R;

public class DistanceUnitActivity extends ToolbarActivity 
{
	private void showDistanceUnitFragment()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A fragment found under this tag is the retained instance restored after recreation, so
		// no duplicate is added.
		DistanceUnitFragment unitF = (DistanceUnitFragment) fragmentManager.findFragmentByTag("distance_unit_fragment");		
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				
		if (unitF == null) 
		{
			unitF = new DistanceUnitFragment();			
			fragmentTransaction.add(R.id.flFragmentContainer, unitF,  "distance_unit_fragment");		
			// Retaining keeps the same fragment object, with its bound checkboxes rebuilt by
			// onCreateView, across configuration changes.
			unitF.setRetainInstance(true);		
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The holder layout is set before the transaction that targets flFragmentContainer is
		// committed.
		setContentView(R.layout.activity_common_fragment_holder);
		showDistanceUnitFragment();
	}
	
	public static class DistanceUnitFragment extends BaseFragment
	{
		View rootView;

		private CheckBox yardsCheckBox,metersCheckBox;
		
		private void bindUnitViews() 
		{	
			yardsCheckBox = (CheckBox) rootView.findViewById(R.id.cbYards);
			metersCheckBox = (CheckBox) rootView.findViewById(R.id.cbMeters);		
			
			yardsCheckBox.setOnClickListener(unitClickListener);
			metersCheckBox.setOnClickListener(unitClickListener);
		}

		
		/**
		 * The field initialiser runs when the fragment is constructed, so the listener already
		 * exists when bindUnitViews attaches it to both boxes.
		 */
		private View.OnClickListener unitClickListener = new View.OnClickListener() 
		{    
		    @Override
		    public void onClick(View v)
		    {
		        switch (v.getId()) 
		        {
				case R.id.cbYards:



					break;
					
				case R.id.cbMeters:



					break;

				default:
					break;
		        }
		    }
		};
		

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
		{

			// rootView is assigned before bindUnitViews, which looks up both checkboxes through
			// it.
			rootView=inflater.inflate(R.layout.fragment_distance_unit, container, false);
			
			super.onCreateView(inflater, container, savedInstanceState);
			
			bindUnitViews();
					
			return rootView;
		}
	}
}
