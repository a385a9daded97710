/*
 * Hosts a retained fragment that inflates the edit-distance-range-club layout and does nothing
 * else. onCreate calls showEditDistanceRangeFragment, which commits a new fragment only when the
 * tag lookup finds none. A recreated activity therefore keeps the retained fragment rather than
 * adding another.
 */
package com.taldatra.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.BaseFragment;
import ui.ToolbarActivity;
import com.taldatra.ui.R;

public class EditDistanceRangeClubActivity extends ToolbarActivity 
{
	private void showEditDistanceRangeFragment()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A non-null result is the fragment retained across recreation, and it is left as it is.
		EditDistanceRangeClubFragment distF = (EditDistanceRangeClubFragment) fragmentManager.findFragmentByTag("edit_distance_range_fragment");		
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				
		if (distF == null) 
		{
			distF = new EditDistanceRangeClubFragment();			
			// replace empties flFragmentContainer before adding the fragment under the same tag
			// used by the lookup.
			fragmentTransaction.replace(R.id.flFragmentContainer,distF,"edit_distance_range_fragment");		
			distF.setRetainInstance(true);		
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		showEditDistanceRangeFragment();
	}
	
	public static class EditDistanceRangeClubFragment extends BaseFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState) 
		{	
			super.onCreate(savedInstanceState);

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
		{
			return inflater.inflate(R.layout.fragment_edit_distance_range_club, container, false);
		}
	}
}
