/*
 * Shows per-round stats for one club, whose id comes from the hosting activity's intent, or a
 * notice panel instead when there are none. Views are bound in onCreateView, and the list is
 * rebuilt in onResume, so it is queried again each time the fragment resumes.
 */
package app.bag.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.ui.R;

import java.util.ArrayList;

import app.adapter.ShotStatsAdapter;
import app.db.Round;
import items.ShotItem;
import ui.BaseFragment;

public class StatsFragment extends BaseFragment {

    private CustomRecycleView statsRecycler;
    private RelativeLayout noticeLayout;
    private ShotStatsAdapter statsAdapter;
    /**
     * Passed to getClubStats as its second argument; the constructor fixes it at 2 and nothing
     * else here changes it.
     */
    private int statsMode;

    public StatsFragment(){
        statsMode = 2;
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_club_detail_stats, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        bindViews(v);
        return v;
    }

    private void bindViews(View v) {

        statsRecycler = (CustomRecycleView) v.findViewById(R.id.rvStats);
        noticeLayout = (RelativeLayout) v.findViewById(R.id.rlNotice);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView refreshes the stats after returning from
        // another screen.
        loadStats();
    }

    private void loadStats() {
        ArrayList<ShotItem> mShotList = new ArrayList<>();
        Intent intent = getActivity().getIntent();
        Bundle bundleParams = intent.getExtras();
        // Bundle.getInt yields 0 when the activity was started without an id extra.
        int clubId = bundleParams.getInt("id");


        ArrayList<Round> rounds = TaldaTraApp.getDatabase().getClubStats(clubId, statsMode);

        //If there are no shots.
        int roundCount = rounds.size();
        // An empty result hides the list and shows the notice; any rounds do the reverse.
        if(roundCount > 0)
        {
            noticeLayout.setVisibility(View.GONE);
            statsRecycler.setVisibility(View.VISIBLE);
        }
        else
        {
            noticeLayout.setVisibility(View.VISIBLE);
            statsRecycler.setVisibility(View.GONE);
        }
        for (int i = 0; i < roundCount; i++) {
            ShotItem item = new ShotItem(rounds.get(i));
            mShotList.add(item);
        }
        statsRecycler
                .setLayoutManager(new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL, false));

        // A new adapter over the ShotItem wrappers replaces any earlier one on each resume.
        statsAdapter = new ShotStatsAdapter(
                getActivity(), mShotList);
        statsRecycler.setAdapter(statsAdapter);

    }
}
