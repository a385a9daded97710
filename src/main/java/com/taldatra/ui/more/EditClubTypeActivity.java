/*
 * Hosts a retained fragment that only inflates the edit-club-type layout. onCreate calls
 * showEditClubTypeFragment, which replaces the container's content only when no fragment with its
 * tag exists yet, so recreation keeps the retained instance. The fragment records its host
 * activity on attach and otherwise forwards lifecycle calls.
 */
package com.taldatra.ui.more;

import android.app.Activity;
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

public class EditClubTypeActivity extends ToolbarActivity 
{
	private void showEditClubTypeFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		// The tag looked up here is the one passed to replace below; both must match for reuse to
		// work.
		EditClubTypeFragment editF = (EditClubTypeFragment) fm.findFragmentByTag("club_edit_fragment");		
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
				
		if (editF == null) 
		{
			editF = new EditClubTypeFragment();			
			// replace clears any fragment already in flFragmentContainer before adding this one.
			fragmentTransaction.replace(R.id.flFragmentContainer, editF,"club_edit_fragment");		
			editF.setRetainInstance(true);		
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		showEditClubTypeFragment();
	}
	
	public static class EditClubTypeFragment extends BaseFragment
	{
		private Activity hostActivity;

		@Override
		public void onAttach(Context activity) 
		{	
			super.onAttach(activity);
			// The cast requires the host context to be an Activity; any other Context would throw
			// ClassCastException.
			hostActivity = (Activity) activity;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) 
		{	
			super.onCreate(savedInstanceState);

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
		{
			return inflater.inflate(R.layout.fragment_edit_club_type, container, false);
		}

		@Override
		public void onDetach() 
		{
			super.onDetach();
		}
	}
}
