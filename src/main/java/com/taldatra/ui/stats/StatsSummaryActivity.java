/*
 * Shows a stats summary screen: the activity adds one retained StatsSummaryFragment, and that
 * fragment only inflates its layout.
 */
package com.taldatra.ui.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class StatsSummaryActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSummaryFragment();
    }


    /**
     * The tag lookup finds the retained fragment after recreation, so a fragment is created and
     * committed only when none is attached. setRetainInstance keeps that single instance across
     * configuration changes.
     */
    private void addSummaryFragment() {
        FragmentManager fm = getSupportFragmentManager();
        StatsSummaryFragment statsSummaryFragment = (StatsSummaryFragment) fm.findFragmentByTag("stats_summary_fragment");
        FragmentTransaction ft = fm.beginTransaction();

        if (statsSummaryFragment == null) {
            statsSummaryFragment = new StatsSummaryFragment();
            ft.replace(R.id.flFragmentContainer, statsSummaryFragment, "stats_summary_fragment");
            statsSummaryFragment.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }

    public static class StatsSummaryFragment extends BaseFragment {

         @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
             // attachToRoot is false because the fragment manager adds the returned view to the
             // container itself.
             View rootView = inflater.inflate(R.layout.fragment_my_stat_summary,
                     container, false);
             super.onCreateView(inflater, container, savedInstanceState);

            return rootView;
        }
    }

}
