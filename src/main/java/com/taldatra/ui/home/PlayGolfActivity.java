/*
 * Hosts a course search screen. It reads a heading and an isFrom source from the launching intent,
 * passes both to a new CourseSearchFragment as arguments, and titles the toolbar by source. It
 * closes when a child screen returns for request 1, or returns RESULT_OK for request 2. On back it
 * resets the shared course-selection state kept in CourseListAdapter.
 */
package com.taldatra.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.adapter.CourseListAdapter;
import ui.ToolbarActivity;
import com.taldatra.ui.R;

public class PlayGolfActivity extends ToolbarActivity {

    /**
     * The heading goes under the key given by the text_heading string resource, the same key
     * onCreate reads. Both values stay null when the intent had no extras.
     */
    private void showContentFragment() {
        FragmentTransaction ft;
        CourseSearchFragment fragment;
        FragmentManager fm;

        Bundle bundle = new Bundle();
        bundle.putString(getResources().getString(R.string.text_heading), heading);
        bundle.putString("isFrom", source);
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
            fragment = new CourseSearchFragment();
            fragment.setArguments(bundle);
            ft.add(R.id.flFragmentContainer, fragment);
            ft.commit();
    }

    public void setHeaderTitle(String str) {
        toolbar.setTitle(str);
    }

    private String heading;
    private String source;
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 finishes this screen whatever the result code; request 2 finishes it only on
        // RESULT_OK.
        if ((requestCode == 1) || ((requestCode == 2) && (resultCode == Activity.RESULT_OK))) {
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Together with the next lines this leaves selectedCourseId at "-1" and nine-hole mode
        // off, so the next course list starts with nothing selected.
        if(!CourseListAdapter.selectedCourseId.equalsIgnoreCase("-1")){
            CourseListAdapter.selectedCourseId = "-1";
        }
        CourseListAdapter.isNineHoleMode = false;
    }

    @Override
    protected void onCreate(final Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);

        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null) {
            heading = b.getString(getResources().getString(R.string.text_heading));
            source = b.getString("isFrom");
        }
        showContentFragment();
        // Any source other than "More", including null, gets the play-golf title.
        if("More".equals(source))
            setupToolbarWithTitle(true, "Select a Course", true, false, true);
        else setupToolbarWithTitle(true, getResources().getString(R.string.play_golf_title), true, false, true);
    }
}
