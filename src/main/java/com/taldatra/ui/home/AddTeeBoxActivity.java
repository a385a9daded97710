/*
 * Lets the user add a tee box to the course whose id comes in the launching intent's
 * "currentCourseId" extra. The activity attaches one retained fragment with name, slope and rating
 * fields. The done action checks that all three are filled and that the name is not already used
 * for that course. It then inserts the tee box through the geofence manager, sends a local
 * "update_teebox" broadcast, and finishes with RESULT_OK and a summary string for the caller.
 */
package com.taldatra.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.BaseFragment;
import ui.ToolbarActivity;

import broadcast.LocalBroadcast;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.ui.R;

import java.util.ArrayList;

import model.TeeBox;

import app.util.CourseUtils;
import util.NumberParser;

public class AddTeeBoxActivity extends ToolbarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFragment();
		setupTitleToolbar(getResources().getString(R.string.add_round_tee_box_header), true);
	}

	/**
	 * Reuses a fragment retained under the tag so that recreation does not add a second one. The
	 * commit is allowed even after the activity's state was saved.
	 */
	private void addFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		AddTeeBoxFragment fragment = (AddTeeBoxFragment) fragmentManager.findFragmentByTag("add_teebox_fragment");
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		if (fragment == null) {
			fragment = new AddTeeBoxFragment();
			fragmentTransaction.add(R.id.flFragmentContainer, fragment, "add_teebox_fragment");
			fragment.setRetainInstance(true);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	public static class AddTeeBoxFragment extends BaseFragment {

		private View rootView;
		private int courseId = 0;
		private CustomEditText nameField;
		private CustomEditText slopeField;
		private CustomEditText ratingField;

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// The tee box is saved only on valid input, and the press is passed to the superclass
			// handler in every case.
			if (item.getItemId() == R.id.action_done) {
				if (validateInput()) {
					saveTeeBox();
				}
			}
			return super.onOptionsItemSelected(item);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_add_tee_box, container, false);
			// The superclass call runs after inflating, and its returned view is not used.
			super.onCreateView(inflater, container, savedInstanceState);

			// Present action menus in Action Bar
			setHasOptionsMenu(true);
			
			bindViews();
			readCourseId();

			return rootView;

		}

		private void bindViews() {
			nameField = (CustomEditText) rootView.findViewById(R.id.etTeeName);
			slopeField = (CustomEditText) rootView.findViewById(R.id.etSlope);
			ratingField = (CustomEditText) rootView.findViewById(R.id.etRating);

		}

		private void readCourseId() {
			Bundle extras = getActivity().getIntent().getExtras();
			// getInt returns 0 when the key is absent.
			courseId = extras.getInt("currentCourseId");
		}

		/**
		 * A name counts as taken when findTeeBoxes returns any tee box for this course.
		 */
		private boolean teeBoxNameExists(String name) {
			ArrayList<TeeBox> teeBoxes = TaldaTraApp.getGeofenceManager().findTeeBoxes(name, courseId);
			if (teeBoxes != null && teeBoxes.size() > 0) {
				return true;
			}

			return false;
		}
		
		/**
		 * Checks run in order: empty name, empty slope, empty rating, then a duplicate name. The
		 * three empty cases share one message. The first failure focuses its field and returns
		 * false, and the numeric format is not checked here.
		 */
		private boolean validateInput() {

			String name = nameField.getText().toString().trim();
			String slope = slopeField.getText().toString().trim();
			String rating = ratingField.getText().toString().trim();

			if (name.equals("")) {
				CourseUtils.showMessage(getContext(), getString(R.string.enter_teebox_details));
				try {
					nameField.setFocusableInTouchMode(true);
					nameField.requestFocus();
				} catch (Exception e) {
					
				}
				return false;
			} else if (slope.equals("")) {
				CourseUtils.showMessage(getContext(), getString(R.string.enter_teebox_details));
				try {
					slopeField.setFocusableInTouchMode(true);
					slopeField.requestFocus();
				} catch (Exception e) {
					
				}
				return false;
			} else if (rating.equals("")) {
				CourseUtils.showMessage(getContext(), getString(R.string.enter_teebox_details));
				try {
					ratingField.setFocusableInTouchMode(true);
					ratingField.requestFocus();
				} catch (Exception e) {
					
				}
				return false;
			} else if (teeBoxNameExists(name)) {
				CourseUtils.showMessage(getContext(), getString(R.string.name_exists));
				try {
					nameField.setFocusableInTouchMode(true);
					nameField.requestFocus();
				} catch (Exception e) {
					
				}
				return false;
			}

			return true;
		}
		
		private void saveTeeBox() {

			String name = nameField.getText().toString().trim();
			double slope = NumberParser.parseDouble(slopeField.getText().toString().trim());
			double rating = NumberParser.parseDouble(ratingField.getText().toString().trim());
			
			TaldaTraApp.getGeofenceManager().insertTeeBox(getContext(), courseId, name, slope, rating);
			
			// Slope and rating are sent as the text of their doubles, so an entered "113" arrives
			// as "113.0".
			broadcastTeeBoxUpdate(name, slope + "", rating + "");
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
	        // Returned as name=rating / slope with the doubles' text. A slope of 113 and a rating
	        // of 71.2 give "Blue=71.2 / 113.0".
	        bundle.putString("selectedTeeBox", name + "=" + rating + " / " + slope);
	    	intent.putExtras(bundle);
	        getActivity().setResult(Activity.RESULT_OK, intent);
	        getActivity().finish();
		}

		/**
		 * Sends name, slope and rating as string extras on a local broadcast with the action
		 * "update_teebox".
		 */
		private void broadcastTeeBoxUpdate(String name, String slope, String rating) {
			Intent intent = new Intent("update_teebox");
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("slope", slope);
			bundle.putString("rating", rating);
			intent.putExtras(bundle);

			LocalBroadcast.getInstance(getActivity()).sendBroadcast(intent);
		}

	}
}
