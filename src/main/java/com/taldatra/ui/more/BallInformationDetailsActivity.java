/*
 * Hosts one retained fragment that shows a static ball-information layout. onCreate calls
 * showBallInformationFragment, which looks the fragment up by tag and builds and commits a new one
 * only when none is found. That way a recreated activity reuses the existing instance instead of
 * stacking a second copy. The nested fragment only inflates its layout and passes lifecycle calls
 * to BaseFragment.
 */
package com.taldatra.ui.more;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.BaseFragment;
import ui.ToolbarActivity;
import com.taldatra.ui.R;

public class BallInformationDetailsActivity extends ToolbarActivity 
{
	private void showBallInformationFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		// The lookup tag must match the tag passed to replace below, or every recreation would add
		// a fresh fragment.
		BallInformationDetailsFragment clubIDF = (BallInformationDetailsFragment) fm.findFragmentByTag("club_information_details_fragment");		
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
				
		if (clubIDF == null) 
		{
			clubIDF = new BallInformationDetailsFragment();			
			// replace first removes any fragment already in flFragmentContainer, then adds this
			// one under the tag.
			fragmentTransaction.replace(R.id.flFragmentContainer, clubIDF,"club_information_details_fragment");		
			// The retained instance survives configuration changes, which is what lets the tag
			// lookup above find it after recreation.
			clubIDF.setRetainInstance(true);		
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		showBallInformationFragment();
	}
	
	public static class BallInformationDetailsFragment extends BaseFragment
	{
		@Override
		public void onAttach(Context activity) 
		{	
			super.onAttach(activity);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) 
		{	
			super.onCreate(savedInstanceState);

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
		{
			return inflater.inflate(R.layout.fragment_ball_information_details, container, false);
		}

		@Override
		public void onDetach() 
		{
			super.onDetach();
		}
	}
}
