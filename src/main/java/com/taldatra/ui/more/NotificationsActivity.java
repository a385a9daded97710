/*
 * Hosts one fragment that shows five push-notification switches backed by the CourseData object
 * from the session manager. The fragment loads the stored values into the checkboxes when its view
 * is built. Every tap on any switch writes all five states back as 1 or 0 and saves the whole
 * object. The activity adds the fragment only when none with its tag exists yet.
 */
package com.taldatra.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import model.CourseData;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class NotificationsActivity extends ToolbarActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setupToolbarWithTitle(true, getResources().getString(R.string.notifications), true, false, true);
		showNotificationsFragment();
	}
	
	private void showNotificationsFragment()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A retained fragment already restored under this tag is reused, so recreating the
		// activity does not stack a second copy in the container.
		NotificationsFragment myPhotosFragment = (NotificationsFragment) fragmentManager.findFragmentByTag("notifications_fragment");
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (myPhotosFragment == null) {
			myPhotosFragment = new NotificationsFragment();
			ft.add(R.id.flFragmentContainer, myPhotosFragment, "notifications_fragment");
			myPhotosFragment.setRetainInstance(true);
			ft.commitAllowingStateLoss();
		}
	}

	public static class NotificationsFragment extends BaseFragment
	{
        private View rootView;

        private CheckBox membershipCheckBox;
        private CheckBox newsTipsCheckBox;
        private CheckBox digestCheckBox;
        private CheckBox dealsCheckBox;
        private CheckBox teeTimesCheckBox;
        /**
         * Loaded in bindViews and then changed in place by clickListener, which saves it after
         * every tap.
         */
        private CourseData settings;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

            super.onCreateView(inflater, container, savedInstanceState);

            bindViews();

            return rootView;
        }

        private void bindViews()
        {
            membershipCheckBox = (CheckBox) rootView.findViewById(R.id.cbMembershipStatus);
            newsTipsCheckBox = (CheckBox) rootView.findViewById(R.id.cbGlfLgxNewsTips);
            digestCheckBox = (CheckBox) rootView.findViewById(R.id.cbGlfDigestUpdates);
            dealsCheckBox = (CheckBox) rootView.findViewById(R.id.cbGlfsmithDeals);
            teeTimesCheckBox = (CheckBox) rootView.findViewById(R.id.cbGolfNowTeeTimes);

            membershipCheckBox.setOnClickListener(clickListener);
            newsTipsCheckBox.setOnClickListener(clickListener);
            digestCheckBox.setOnClickListener(clickListener);
            dealsCheckBox.setOnClickListener(clickListener);
            teeTimesCheckBox.setOnClickListener(clickListener);

            // Each switch shows its stored push setting, 1 meaning on.
            settings = TaldaTraApp.getSessionManager().getCourseData(getContext());
            membershipCheckBox.setChecked(settings.membershipStatusPushEnabled == 1);
            newsTipsCheckBox.setChecked(settings.glxNewsPushEnabled == 1);
            digestCheckBox.setChecked(settings.gdUpdatePushEnabled == 1);
            dealsCheckBox.setChecked(settings.golfsmithDealsPushEnabled == 1);
            teeTimesCheckBox.setChecked(settings.golfNowPushEnabled == 1);
        }

        /**
         * One listener instance is shared by all five checkboxes bound in bindViews: a tap stores
         * every switch's state.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All five fields are rewritten on each click, not just the tapped one, so the
                // stored object always matches the whole screen.
                settings.membershipStatusPushEnabled = membershipCheckBox.isChecked() ? 1 : 0;
                settings.glxNewsPushEnabled = newsTipsCheckBox.isChecked() ? 1 : 0;
                settings.gdUpdatePushEnabled = digestCheckBox.isChecked() ? 1 : 0;
                settings.golfsmithDealsPushEnabled = dealsCheckBox.isChecked() ? 1 : 0;
                settings.golfNowPushEnabled = teeTimesCheckBox.isChecked() ? 1 : 0;
                // Saves the entire CourseData object, including any fields this screen does not
                // show.
                TaldaTraApp.getSessionManager().saveCourseData(settings, getContext());
            }
        };

    }


}
