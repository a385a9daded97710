/*
 * Shows a course's tee boxes as a list inside a retained fragment and lets the user either pick
 * one or add a new one. The activity adds the fragment once and keeps the caller's "isFromTag"
 * extra in a static field that the fragment hands to the list adapter. The fragment reads the tee
 * box strings, position and course id from the activity's intent, turns each string into an entry
 * for the adapter, and starts the add screen with request code 1. When that screen returns a tee
 * box, the fragment sets it as this activity's result and finishes, so the choice flows back to
 * whoever opened this screen.
 */
package com.taldatra.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.managers.LinearLayoutManager;
import com.taldatra.ui.R;

import java.util.ArrayList;

import app.adapter.TeeBoxAdapter2;
import app.model.TeeBoxEntry;
import ui.BaseFragment;
import ui.ToolbarActivity;

public class TeeBoxActivity extends ToolbarActivity {
	/**
	 * Static, so the value outlives this activity instance: when a later launch lacks the
	 * "isFromTag" extra, the previous value stays in place.
	 */
	public static String fromTag = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The commit is queued rather than run at once, so the fragment builds its views and reads
		// fromTag after the extras below have been stored.
		showSettingsFragment();
		
		setupToolbarWithTitle(true, getResources().getString(R.string.add_round_tee_box_header), true, false, true);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("isFromTag") != null) {
				fromTag = bundle.getString("isFromTag");
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    private void showSettingsFragment(){
    	FragmentManager manager = getSupportFragmentManager();
    	// Looking up by tag stops a second fragment from being stacked on top of the retained one
    	// after the activity is recreated.
    	TeeBoxFragment fragmentInManager = (TeeBoxFragment) manager.findFragmentByTag("settings_fragment");
    	FragmentTransaction transaction = manager.beginTransaction();
    	if (fragmentInManager == null) {
    		Fragment fragment = new TeeBoxFragment();
    		transaction.add(R.id.flFragmentContainer, fragment, "settings_fragment");
    		// Retained, so the same fragment instance and its fields survive configuration
    		// changes.
    		fragment.setRetainInstance(true);
    		transaction.commitAllowingStateLoss();
    	}
    }
	
	public static class TeeBoxFragment extends BaseFragment implements View.OnClickListener{
		private View rootView;
		private ArrayList<String> teeBoxList;
		private String pos;
		private CustomTextView addNewTeeBoxButton;
		private CustomRecycleView recycleView;
        private int courseId;
	
		public TeeBoxFragment() {
		}
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_tee_box, container, false);
			super.onCreateView(inflater, container, savedInstanceState);
	
			bindViews();
			readArguments();
			setupList();
	
			return rootView;
		}
	
		private void bindViews(){
			recycleView = (CustomRecycleView) rootView.findViewById(R.id.rvTeeTimes);
			addNewTeeBoxButton = (CustomTextView)rootView.findViewById(R.id.tvAddNewTeeBox);
			addNewTeeBoxButton.setOnClickListener(this);
		}
	
        private void readArguments(){
           // The intent must carry extras and a "teeBoxList" list, since both are used without
           // null checks.
           teeBoxList = getActivity().getIntent().getExtras().getStringArrayList("teeBoxList");
           pos = getActivity().getIntent().getExtras().getString("pos");
           courseId = getActivity().getIntent().getExtras().getInt("currentCourseId");
        }
	
        // Each entry has the form "name=value".
        private void setupList(){
        	int size = teeBoxList.size();
        	ArrayList<TeeBoxEntry> teeBoxEntries = new ArrayList<TeeBoxEntry>();
        	// Each string is split on "=": "Blue=72.1" gives ("Blue", "72.1"), "a=b=c" gives ("a",
        	// "b"), and a string with no "=" throws because index 1 does not exist.
        	for(int index=0;index<size;index++){
        		teeBoxEntries.add(new TeeBoxEntry(teeBoxList.get(index).split("=")[0],
        				teeBoxList.get(index).split("=")[1]));
        	}
        
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),1,false);
    		recycleView.setLayoutManager(linearLayoutManager);
    		// fromTag is read here, when the view is built, so it holds the value stored by the
    		// hosting activity's onCreate.
    		TeeBoxAdapter2 sampleAdapter = new TeeBoxAdapter2(this,teeBoxEntries,pos,getActivity(),fromTag);
    		recycleView.setAdapter(sampleAdapter);
        }
	
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        	super.onActivityResult(requestCode, resultCode, data);
			switch(requestCode) {
			// Request code 1 is the one onClick uses for AddTeeBoxActivity. The chosen tee box is passed on under the same "selectedTeeBox"
			// key.
			case 1:
				// Any other result code leaves this list open so the user can choose again.
				if (resultCode == Activity.RESULT_OK) {
					String selectedTeeBox = data.getExtras().getString("selectedTeeBox");
					Intent returnIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("selectedTeeBox", selectedTeeBox);
					returnIntent.putExtras(bundle);
					// -1 is the value of Activity.RESULT_OK.
					getActivity().setResult(-1,returnIntent);
					getActivity().finish();
				}
				break;
			}
        }
		
        @Override
        public void onClick(View v) {
        	int viewId = v.getId();
			if(viewId == R.id.tvAddNewTeeBox){
				Bundle bundle = new Bundle();
				bundle.putInt("currentCourseId", courseId);
				Intent intent = new Intent();
				intent.setClass(getActivity(), AddTeeBoxActivity.class);
				intent.putExtras(bundle);
				// Request code 1 routes the add screen's reply to the case 1 branch of
				// onActivityResult.
				startActivityForResult(intent, 1);
			}
        }

	}    
}
