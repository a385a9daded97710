/*
 * Shows the settings list. Its rows come from a string array and are handled by fixed position.
 * Position 0 opens RoundSettingsActivity. Position 1 opens AboutMeActivity, except for a temporary
 * user, who gets a guest dialog instead. Position 2 runs a background sync that calls the sync
 * manager and then downloads played courses and rounds, with a progress dialog shown throughout.
 * The adapter hides the navigation arrow on position 2, the one row that opens no screen.
 */
package com.taldatra.ui.more;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.ui.R;

import analytics.Analytics;
import app.ui.dialog.IndeterminateProgressDialog;
import app.export.GolfService;
import app.sync.SyncManager;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.DialogHelper;

/**
 * The type Settings activity.
 * Activity for managing app settings.
 * Methods:
 * - onCreate: Called when the activity is starting.
 * - onBackPressed: Called when back is pressed.
 */
public class SettingsActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFriendlyToolbarWithBack(true, getResources().getString(R.string.settings), true, false, true);
        addSettingsFragment();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void addSettingsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lookup means a retained fragment already present is not added a second time.
        SettingsFragment settingsFragment = (SettingsFragment) fragmentManager.findFragmentByTag("settings_fragment");

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
            ft.add(R.id.flFragmentContainer, settingsFragment, "settings_fragment");
            settingsFragment.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * The type Settings fragment.
     * Fragment for managing app settings.
     * Methods:
     * - onCreateView: Called to draw the view hierarchy attached to this fragment.
     */
    public static class SettingsFragment extends BaseFragment {

        private View view;
        private ListView listView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.fragment_settings, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            bindListView();
            setupList();
            return view;
        }

        private void bindListView() {
            listView = view.findViewById(R.id.lvSettings);
        }

        /**
         * Held in a field so the same listener object is attached when setupList runs.
         */
        private final AdapterView.OnItemClickListener itemClickListener = this::onSettingItemClick;

        /**
         * Each branch that opens a screen first records a screen view with analytics. Any position
         * above 2 leaves destinationActivity null, so nothing happens.
         */
        private void onSettingItemClick(AdapterView parent, View v, int position,
                                        long id) {
            Class<?> destinationActivity = null;

            if (position == 0) {
                Analytics.trackScreen("Round Settings");
                destinationActivity = RoundSettingsActivity.class;
            } else if (position == 1) {
                // A temporary user gets the guest dialog and returns early, so no screen view is
                // tracked and no screen opens.
                if (TaldaTraApp.isTempUser()) {
                    DialogHelper dh = new DialogHelper();
                    dh.showGuestDialog(requireActivity(), 100, false);
                    return;
                }
                Analytics.trackScreen("About Me");
                destinationActivity = AboutMeActivity.class;
            } else if (position == 2) {
                // Sync opens no screen, so destinationActivity stays null and the openScreen step
                // below is skipped.
                new SyncDataTask().execute();
            }

            if (destinationActivity != null) {
                openScreen(destinationActivity, false);
            }
        }

        private void setupList() {
            // The order of this array must match the positions handled in onSettingItemClick and
            // in SettingsAdapter.getView.
            String[] entries = getResources().getStringArray(R.array.array_settings_tabs);
            SettingsAdapter adapter = new SettingsAdapter(requireActivity(), entries);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
        }

        /**
         * The type Sync data task.
         * Task for syncing data.
         * Methods:
         * - doInBackground: Called to perform a computation on a background thread.
         * - onPostExecute: Dismisses the progress dialog.
         */
        public class SyncDataTask extends AsyncTask<Void, Void, Void> {
            IndeterminateProgressDialog progressDialog;

            /**
             * Resolved when the task is constructed on the main thread, while the fragment is
             * attached.
             */
            String syncProgressMessage = requireContext().getString(R.string.text_glx_sync_progress);

            /**
             * The activity is also captured at construction, so the background work does not depend
             * on the fragment staying attached.
             */
            final FragmentActivity syncActivity = requireActivity();

            @Override
            protected Void doInBackground(Void... Params) {
                // The three steps run one after another on the background thread, sync first and
                // then the course and round downloads.
                SyncManager.performSync(syncActivity);
                GolfService.downloadCoursePlayed(syncActivity);
                GolfService.downloadRounds(syncActivity);

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new IndeterminateProgressDialog();
                progressDialog.setMessage(syncProgressMessage);
                progressDialog.showIfNotShowing(getChildFragmentManager());
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
            }

        }

        private class SettingsAdapter extends ArrayAdapter<String> {
            public SettingsAdapter(Context context, String[] values) {
                // The layout resource passed is 0 because getView inflates its own row layout.
                super(context, 0, values);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String scorecardTabData = getItem(position);
                // A recycled row is reused and only its text and arrow visibility are reset.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(requireContext());
                    convertView = inflater.inflate(R.layout.layout_settings_row, parent, false);
                }

                TextView rowItem = convertView.findViewById(R.id.txtRowItem);
                CustomImageView imageView = convertView.findViewById(R.id.btnNav);

                rowItem.setText(scorecardTabData);
                // Position 2 is the sync row, whose arrow is hidden. INVISIBLE keeps its space, so
                // the row text still lines up with the other rows.
                if (position == 2) {
                    imageView.setVisibility(View.INVISIBLE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }

                return convertView;
            }
        }
    }
}
