/*
 * Hosts a retained fragment that shows the static edit-distance layout. onCreate calls
 * showEditDistanceFragment, which finds the fragment by tag and creates, retains and commits a new
 * one only when the lookup returns null. The fragment just inflates its layout and forwards
 * lifecycle calls.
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

public class EditDistanceActivity extends ToolbarActivity 
{
	private void showEditDistanceFragment()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After recreation this lookup returns the retained fragment, so the transaction below is
		// begun but never committed.
		EditDistanceFragment distF = (EditDistanceFragment) fragmentManager.findFragmentByTag("edit_distance_fragment");		
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				
		if (distF == null) 
		{
			distF = new EditDistanceFragment();			
			// replace clears any fragment already in the container, and the same tag is used for
			// the lookup above.
			fragmentTransaction.replace(R.id.flFragmentContainer,distF,"edit_distance_fragment");		
			distF.setRetainInstance(true);		
			// commitAllowingStateLoss commits even if the activity's state has already been saved,
			// instead of throwing.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		showEditDistanceFragment();
	}
	
	public static class EditDistanceFragment extends BaseFragment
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
			return inflater.inflate(R.layout.fragment_edit_distance, container, false);
		}

		@Override
		public void onDetach() 
		{
			super.onDetach();
		}
	}
}
