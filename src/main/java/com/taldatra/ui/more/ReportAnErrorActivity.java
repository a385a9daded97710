/*
 * Lets the user send a map or scorecard error report for a course. The activity copies the
 * heading, report type and course id from its extras into static fields, which the static nested
 * fragment reads. The fragment collects the hole and message text and, when Send is tapped, posts
 * them through GolfService in a background task. It then shows the result, returns RESULT_OK and
 * closes the activity.
 */
package com.taldatra.ui.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.ui.R;

import app.ui.dialog.IndeterminateProgressDialog;
import app.export.GolfService;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.DialogHelper;
import util.NumberParser;

public class ReportAnErrorActivity extends ToolbarActivity {
	/**
	 * Static so the static nested fragment can read these values; they hold whatever the most
	 * recent launch stored.
	 */
	private static String heading;
	private static String reportType;
	private static String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is committed before the statics are filled, but a commit runs later on the
        // main thread, so its view is built after onCreate has set them.
        showReportFragment();

        Intent type = getIntent();
        Bundle extras = type.getExtras();

        // The extra keys are themselves string resources. A heading that matches neither error
        // text leaves the toolbar without this close setup.
        heading =extras.getString(getResources().getString(R.string.text_heading));
        if (heading.equalsIgnoreCase(getResources().getString(R.string.text_report_a_map_error)))
            setupCloseToolbarNoMenu("Map Error", true);
        else if (heading.equalsIgnoreCase(getResources().getString(R.string.text_report_a_Scorecard_error)))
            setupCloseToolbarNoMenu("Scorecard Error", true);

        reportType = extras.getString(getResources().getString(R.string.text_type));
        courseId = extras.getString(getResources().getString(R.string.text_course_id));
    }

    private void showReportFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ReportAnErrorFragment editCourseFragment = (ReportAnErrorFragment) fragmentManager.findFragmentByTag("report_an_error_fragment");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (editCourseFragment == null) {
            editCourseFragment = new ReportAnErrorFragment();
            ft.add(R.id.flFragmentContainer, editCourseFragment, "report_an_error_fragment");
            editCourseFragment.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }

    public static class ReportAnErrorFragment extends BaseFragment {

        private View rootView;
        private CustomEditText courseNameField;
        private CustomEditText holeField;
        private CustomEditText emailField;

        private String holeText;
        private String messageText;
        private int reportTypeCode;

        private ProgressDialog progressDialog18 = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_report_an_error, container, false);

            super.onCreateView(inflater, container, savedInstanceState);

            bindViews(rootView);

            setHasOptionsMenu(true);

            return rootView;
        }

        private void bindViews(View view) {

            courseNameField = (CustomEditText) view.findViewById(R.id.edCourseName);
            holeField = (CustomEditText) view.findViewById(R.id.edHole);
            emailField = (CustomEditText) view.findViewById(R.id.edEmailMessage);
            emailField.requestFocus();

            // The first field is filled with the report type extra.
            courseNameField.setText(reportType);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

            super.onCreateOptionsMenu(menu, inflater);
            // The item gets no id, so onOptionsItemSelected recognises it by comparing its title
            // with the same string resource.
            MenuItem send = menu.add(R.string.send);
            send.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }


        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            String title = item.getTitle().toString();

            if (title.equalsIgnoreCase(getString(R.string.send)))
            {
                holeText = holeField.getText().toString();
                messageText = emailField.getText().toString();

                // 0 marks a map error, 1 a scorecard error
                if (heading.equalsIgnoreCase(getResources().getString(R.string.text_report_a_map_error)))
                    reportTypeCode = 0;
                else
                    reportTypeCode = 1;

                ReportData reportData = new ReportData();
                reportData.setCourseId(NumberParser.parseInt(courseId));
                reportData.setHole(holeText);
                reportData.setMessage(messageText);
                reportData.setType(reportTypeCode);

                // An empty message shows an alert and sends nothing; an empty hole is allowed.
                if (messageText.length() > 0)
                {
                    new SendReportTask().execute(new ReportData[]{reportData});
                }
                else
                {
                    DialogHelper.showAlert(getActivity(), getResources().getString(R.string.text_fill_details));
                }
            }

            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            if (progressDialog18 != null) {
                progressDialog18.dismiss();
            }
        }

        private class SendReportTask extends AsyncTask<ReportData, Integer, Integer> {

            IndeterminateProgressDialog progressFragment;
            @Override
            protected Integer doInBackground(ReportData... params) {

                ReportData reportData = params[0];

                // The returned code is read in onPostExecute, where 1 counts as success.
                return GolfService.sendErrorReport(getActivity(), reportData.getCourseId(), reportData.getHole(),
                        reportData.getType(), reportData.getMessage());

            }

            @Override
            protected void onPostExecute(Integer aBoolean) {
                super.onPostExecute(aBoolean);
                if (progressFragment != null)
                    progressFragment.dismissDialog();
                // If the fragment is no longer attached to an activity, no toast is shown and no
                // result is set.
                if (getActivity() == null)
                    return;
                // The service's answer is told (thanks, or its reason), then the activity returns
                // RESULT_OK with its launching intent and closes, whatever code the service returned.
                Toast.makeText(getActivity(), aBoolean.intValue() == 1 ? getString(R.string.text_report_sent)
                        : GolfService.getStatusMessage(), Toast.LENGTH_LONG).show();
                Intent mapEditorIntent = getActivity().getIntent();
                getActivity().setResult(Activity.RESULT_OK, mapEditorIntent);
                getActivity().finish();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog is shown through the child fragment manager and dismissed in
                // onPostExecute.
                progressFragment = new IndeterminateProgressDialog();
                progressFragment.setMessage(getActivity().getString(R.string.please_wait));
                progressFragment.showIfNotShowing(getChildFragmentManager());
            }
        }

        /**
         * A plain holder that passes the form values into SendReportTask as its single argument.
         */
        private class ReportData
        {
            int courseId;
            int type;
            String hole;
            String message;

            public String getMessage() {
                return message;
            }

            public int getCourseId() {
                return courseId;
            }

            public String getHole() {
                return hole;
            }

            public int getType() {
                return type;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public void setHole(String hole) {
                this.hole = hole;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

    }
}
