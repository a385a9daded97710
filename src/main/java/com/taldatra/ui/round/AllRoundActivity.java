/*
 * Shows the user's round history as a list grouped by month, with a search filter.
 * AllRoundActivity sets up the toolbar and installs a single retained RoundsFragment under a tag.
 * The fragment reads rows as String arrays from the geofence manager's round history, turns them
 * into RoundSummary items with buildRoundItems, and gives them to a RoundListAdapter on the
 * recycler view. The options menu adds a search view kept in the static
 * ToolbarActivity.searchView. Each text change refilters the full history and rebuilds the
 * adapter, switching between the list and the no-rounds text.
 */
package com.taldatra.ui.round;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adapter.RoundListAdapter;
import analytics.Analytics;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.logging.Logger2;
import model.RoundSummary;
import util.NumberParser;

/**
 * Hosts RoundsFragment in flFragmentContainer under the tag all_round_fragment.
 */
public class AllRoundActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showRoundsFragment();
        setupToolbarWithTitle(true, getResources().getString(R.string.my_rounds), true, false, true);

    }

    /**
     * The fragment is looked up by its tag first, so a recreated activity that still holds the
     * retained fragment does not get a second copy. A new one only replaces the container's
     * content on first creation.
     */
    private void showRoundsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        RoundsFragment mAllRoundFragment = (RoundsFragment) fragmentManager.findFragmentByTag("all_round_fragment");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (mAllRoundFragment == null) {
            // if Fragment is not created, create a new fragment and initialize it.
            mAllRoundFragment = new RoundsFragment();
            fragmentTransaction.replace(R.id.flFragmentContainer, mAllRoundFragment, "all_round_fragment");
            // Retaining the instance keeps the same fragment object across activity recreation,
            // which is what lets the tag lookup above find it.
            mAllRoundFragment.setRetainInstance(true);
            fragmentTransaction.commit();
        }

    }

    /**
     * Builds and filters the round list. rootView must be inflated before bindViews and
     * populateRounds, because both read their views from it.
     */
    public static class RoundsFragment extends BaseFragment {

        private View rootView;


        private CustomRecycleView roundsRecyclerView;
        private CustomTextView noRoundsText;

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_my_round, container, false);

            super.onCreateView(inflater, container, savedInstanceState);

            // Turns on onCreateOptionsMenu, where the search view is wired to filterRounds.
            setHasOptionsMenu(true);

            bindViews();

            populateRounds();

            return rootView;
        }

        private void bindViews() {
            roundsRecyclerView = rootView.findViewById(R.id.rvRoundsList);
            noRoundsText = rootView.findViewById(R.id.tvNoRounds);
        }

        /**
         * Loads the full history once, when the view is created. With empty history no layout
         * manager or adapter is set, and both views keep the visibility they have in the layout;
         * only filterRounds switches them.
         */
        private void populateRounds() {
            ArrayList<String[]> mRoundsHistory = TaldaTraApp.getGeofenceManager().getRoundHistory();
            if (mRoundsHistory.size() > 0) {
                List<RoundSummary> mRound = buildRoundItems(mRoundsHistory);
                roundsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                roundsRecyclerView.setAdapter(new RoundListAdapter(getActivity(), mRound));
            }
        }


        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_search, menu);

            MenuItem searchViewItem = menu.findItem(R.id.action_search);
            // The search view is stored in a static field, so any code reading
            // ToolbarActivity.searchView sees the one from the most recently created menu.
            ToolbarActivity.searchView = (SearchView) searchViewItem.getActionView();

            ToolbarActivity.searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.trackEvent("Filter Rounds");
                }
            });

            // Filtering runs on every keystroke rather than waiting for submit.
            ToolbarActivity.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    filterRounds(newText);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit to the SearchView's default handling; the list
                    // is already filtered by onQueryTextChange.
                    return false;
                }
            });
        }

        /**
         * Reads the full history again on every call, so a shorter query widens the results
         * instead of narrowing the previous subset. The trimmed query is quoted, so characters
         * such as . or * match literally. Matching is a case-insensitive substring search on
         * column 2 of each row. An empty or all-space query matches every row: with 4 rounds in
         * history, all 4 come back.
         */
        private void filterRounds(String query) {

            ArrayList<String[]> mCourses = TaldaTraApp.getGeofenceManager().getRoundHistory();

            ArrayList<String[]> newData = new ArrayList<>();
            for (int index = 0; index < mCourses.size(); index++) {
                final Pattern tagPattern = Pattern.compile(Pattern.quote(query.trim()), Pattern.CASE_INSENSITIVE);
                final Matcher tagMatcher = tagPattern.matcher(mCourses.get(index)[2]);
                if (tagMatcher.find()) {
                    newData.add(mCourses.get(index));
                }
            }

            Logger2.logTaldaTra("Course Count: " + newData.size());
            // Any match shows the list and hides the no-rounds text. With no match, an empty
            // adapter is set as well as swapping visibility, so the recycler view holds no rows
            // from an earlier query.
            if (newData.size() > 0) {
                noRoundsText.setVisibility(View.GONE);
                roundsRecyclerView.setVisibility(View.VISIBLE);
                List<RoundSummary> mRound = buildRoundItems(newData);
                roundsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                roundsRecyclerView.setAdapter(new RoundListAdapter(getActivity(), mRound));
            }
            else {
                roundsRecyclerView.setVisibility(View.GONE);
                noRoundsText.setVisibility(View.VISIBLE);
                List<RoundSummary> mRound = new ArrayList<>();
                roundsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                roundsRecyclerView.setAdapter(new RoundListAdapter(getActivity(), mRound));
            }
        }

        /**
         * Turns rows into list items and puts a header item before the first round after each
         * month change. Rows are taken in the order given, so grouping only holds when rounds of
         * the same month are next to each other. Column 1 holds the date. Columns 0, 2 and 3 are
         * passed through as strings, and columns 3 and 5 are also parsed to ints for shot count
         * and score.
         */
        public List<RoundSummary> buildRoundItems(ArrayList<String[]> rounds) {
            List<RoundSummary> roundItems = new ArrayList<>();

            // Starts empty, so rows with an empty date at the head of the list compare equal to it
            // and get no header.
            String previousMonth = "";
            for (int index = 0; index < rounds.size(); index++) {
                String[] roundCurrentData = rounds.get(index);

                String startDatereleaseDate = roundCurrentData[1];

                String currentMonth = "";

                // The date is read in year/month/day order with an optional time part after a T.
                // It is cut at the first T and the three parts are reordered to month/day/year,
                // the form handed to the Date(String) constructor, then formatted as full month
                // name and year. For example, YYYY/MM/DDThh:mm becomes MM/DD/YYYY. A date with
                // fewer than two slashes leaves parts too short and throws an index exception.
                if (startDatereleaseDate.length() > 0) {
                    int charLocation = startDatereleaseDate.indexOf('T');
                    if (-1 != charLocation) {
                        startDatereleaseDate = startDatereleaseDate.substring(0, charLocation);
                    }
                    String[] parts = startDatereleaseDate.split("/");
                    startDatereleaseDate = parts[1] + "/" + parts[2] + "/" + parts[0];

                    SimpleDateFormat outDate = new SimpleDateFormat("MMMM yyyy");
                    Date dateString = new Date(startDatereleaseDate);
                    currentMonth = outDate.format(dateString);
                }

                // The comparison ignores case. previousMonth only advances when the month changes,
                // so every item carries the label of its own month.
                boolean monthsPreviousCurrentEqual = currentMonth.equalsIgnoreCase(previousMonth);

                if (!monthsPreviousCurrentEqual) {
                    previousMonth = currentMonth;
                }

                // a header item precedes the first round of each new month
                boolean showMonthHeader = !monthsPreviousCurrentEqual;

                int shotCount = NumberParser.parseInt(roundCurrentData[3]);
                int score = NumberParser.parseInt(roundCurrentData[5]);
                if (showMonthHeader) {
                    // The header and the first round of the month are built from the same row; the
                    // leading true marks the header item.
                    RoundSummary roundHeader = new RoundSummary(true, roundCurrentData[0], previousMonth, roundCurrentData[2],roundCurrentData[1], roundCurrentData[3], shotCount, score);
                    RoundSummary rounds1 = new RoundSummary(false, roundCurrentData[0], previousMonth, roundCurrentData[2],roundCurrentData[1], roundCurrentData[3], shotCount, score);
                    roundItems.add(roundHeader);
                    roundItems.add(rounds1);
                } else {
                    RoundSummary roundItem = new RoundSummary(false, roundCurrentData[0], previousMonth, roundCurrentData[2],roundCurrentData[1], roundCurrentData[3], shotCount, score);
                    roundItems.add(roundItem);
                }
            }

            return roundItems;
        }

    }
}
