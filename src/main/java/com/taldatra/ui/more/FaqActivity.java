/*
 * Shows a fixed list of eleven question-and-answer entries and filters it from a search box in the
 * toolbar. The activity adds one FaqFragment under a tag. The fragment binds its views in
 * onCreateView, then calls filterFaqs with an empty filter so every entry shows, and the search
 * listeners call it again later. Each call rebuilds the whole list from two parallel string arrays
 * and installs a new FaqAdapter. The search box is kept in the static ToolbarActivity.searchView
 * field, and a menu item opens FAQForumActivity.
 */
package com.taldatra.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.FaqAdapter;
import analytics.Analytics;
import app.model.FaqItem;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.ui.R;
import ui.BaseFragment;
import ui.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaqActivity extends ToolbarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The FAQ fragment is attached to the container before the toolbar gets its title string.
        this.showFaqFragment();
        this.setupToolbarWithTitle(true, this.getResources().getString(R.string.faq), true, false, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showFaqFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking the fragment up by its tag first keeps a recreated activity from adding a second
        // copy, because the manager restores the earlier one under the same tag.
        FaqFragment faqFragment = (FaqFragment) fragmentManager.findFragmentByTag("faq_fragment");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (faqFragment == null) {
            faqFragment = new FaqFragment();
            transaction.add(R.id.flFragmentContainer, faqFragment, "faq_fragment");
            // Retaining the instance keeps the same fragment object across configuration changes
            // instead of building a new one.
            faqFragment.setRetainInstance(true);
            transaction.commit();
        }
    }

    /**
     * Holds the list and the no-results layout. Its views are bound once per onCreateView, and
     * every later filter call writes to them.
     */
    public static class FaqFragment extends BaseFragment {
        private View rootView;
        private CustomRecycleView faqRecyclerView;
        private LinearLayout noItemLayout;

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            getActivity().getMenuInflater();
            // The search action view is stored in a static field, so it replaces any SearchView an
            // earlier menu put there and is shared by all ToolbarActivity code.
            inflater.inflate(R.menu.menu_forum, menu);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            ToolbarActivity.searchView = (SearchView) searchItem.getActionView();
            ToolbarActivity.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Filtering runs on submit, and clearing the query lists every entry again.
                    // Otherwise onQueryTextChange leaves the list as it is while the user types.
                    filterFaqs(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false lets the SearchView do its default work on each keystroke.
                    // Only an empty query, as after clearing the box, refilters here.
                    if (newText.length() == 0) {
                        filterFaqs("");
                    }
                    return false;
                }


            });
            ToolbarActivity.searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This fires when the search icon is tapped to open the box, not on each
                    // query.
                    Analytics.logEvent("FAQ Search");
                }
            });
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The view is inflated before the base call. bindViews must run before filterFaqs,
            // because filterFaqs writes to both bound views.
            rootView = inflater.inflate(R.layout.fragment_faq, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            bindViews();
            // Without this flag onCreateOptionsMenu is not called, and neither the search box nor
            // the forum item appears.
            setHasOptionsMenu(true);
            filterFaqs("");
            return rootView;
        }

        private void bindViews() {
            faqRecyclerView = rootView.findViewById(R.id.rvFaq);
            noItemLayout = rootView.findViewById(R.id.llNoItemFound);
        }

        // Lists the FAQ entries whose question contains the filter text (case-insensitive); an empty filter lists all.
        private void filterFaqs(String filter) {
            // questions[i] and answers[i] belong together, and both loops below read exactly
            // indexes 0 to 10. Adding or removing an entry therefore means changing both arrays
            // and both loop bounds.
            String[] questions = {"How do I transfer my account to a new smartphone?", "How do I change my location settings?", "How do I upgrade to a premium membership?", "How much battery does the app use?", "How do I cancel my membership?", "How do I report a Course, Scorecard, or Tee box error?", "Does the application support Apple Watch or Android Wearables?", "How do I share my scorecard with others?", "How accurate is the GPS?", "GPS distances are taking a long time to load?", "Can I enter a round that I played without my TeeTrack App?"};
            String[] answers = {"Download the application to your new smartphone from the app store.  Once downloaded, open the application and you will be prompted to sign in.   Sign in with the email and password you entered when you originally signed up for TeeTrack.  Upon successfully signing in all of your rounds and stats will be transferred to your new smartphone.",
                    "Location settings are needed to access the GPS features of the TeeTrack app.  If you turn location services off, the GPS will no longer work while playing golf.  \n\nTo change the location settings, access the settings icon on your smartphone.  ", "You can upgrade to a TeeTrack premium membership at any time.  Simply access the upgrade tab from the bottom navigation, and then select your upgrade option. ",
                    "The most important tip to help your battery life is to lock your phone in between every shot.   Locking your phone frequently through-out the round will ensure you utilize less than 50% of your battery for a full 4-hour round.", "If you purchased your  membership through the one of the app stores, you will need to visit the \"Manage Subscriptions\" section.   While in the \"Manage Subscriptions\" section you can locate and cancel either your monthly or yearly membership.\n\nIf you purchased your  membership through the TeeTrack site you can visit teetrack.example/clubhouse to login and cancel your membership.", "You can email our support team directly by entering the \"More\" tab from the bottom navigation and then accessing the \"Report an Error\" section.",
                    "The TeeTrack app currently supports the Apple Watch with GPS on every course.   The Apple Watch features are only accessible with a TeeTrack Premium Membership.\n\n  At this time we do not support Android Wearables, but be sure to check back at a later date.", "You can share you round at any time by accessing a round from the rounds menu on the \"Dashboard.\"  A \"share\" button resides in the top right hand corner, with the share button you can share your round to all your favorite social media sites, or simply email or text to any of your friends and family.",
                    "The GPS works best with a clear view of the sky, but on average you can count on the GPS having a 1-3 yard variance.", "If you find the GPS is taking awhile to settle on a final location, it may help to wave your phone in a figure 8 motion.  This motion will help refresh the GPS in a faster manner.", "Yes, from the \"Dashboard\" tab you can press the \"Add Score\" button.  This will allow you to pick a course, enter the overall score, and select the tee box you played for that round.  The round will then be averaged into your handicap and scoring statistics."};
            List<FaqItem> faqs = new ArrayList<>();
            if (filter.trim().length() == 0) {
                for (int i = 0; i < 11; i++) {
                    noItemLayout.setVisibility(View.GONE);
                    faqRecyclerView.setVisibility(View.VISIBLE);
                    // Each question becomes a parent item built with true, holding a single child
                    // item built with false that carries its answer.
                    FaqItem item = new FaqItem(true, questions[i]);
                    item.children = new ArrayList<>();
                    item.children.add(new FaqItem(false, answers[i]));
                    faqs.add(item);
                }
            } else {
                for (int i = 0; i < 11; i++) {
                    // Pattern.quote makes the trimmed filter match as literal text, so characters
                    // such as "?" or "." are not treated as regex syntax. For example, "gps"
                    // matches "How accurate is the GPS?" and "GPS distances are taking a long time
                    // to load?", which gives two entries.
                    Pattern pattern = Pattern.compile(Pattern.quote(filter.trim()), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(questions[i]);

                    if (matcher.find()) {
                        // The no-item layout is hidden on a match. When nothing matches, it is
                        // shown below and the list is set to an empty adapter.
                        noItemLayout.setVisibility(View.GONE);
                        faqRecyclerView.setVisibility(View.VISIBLE);
                        FaqItem item = new FaqItem(true, questions[i]);
                        item.children = new ArrayList<>();
                        item.children.add(new FaqItem(false, answers[i]));
                        faqs.add(item);
                    }
                }
                if (faqs.isEmpty()) {
                    noItemLayout.setVisibility(View.VISIBLE);
                }
            }

            // A new layout manager and adapter are set on every call, so the list shows exactly
            // the items built in this call.
            faqRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            FaqAdapter faqAdapter = new FaqAdapter(faqs);
            faqRecyclerView.setAdapter(faqAdapter);
        }

        @Override
        public boolean onOptionsItemSelected(@NonNull MenuItem item) {
            // The forum item opens FAQForumActivity and returns true to mark the tap handled.
            // Other items go to the base class.
            if (item.getItemId() == R.id.action_Forum) {
                Intent forumIntent = new Intent(getActivity(), FAQForumActivity.class);
                startActivity(forumIntent);
                return true;
            }

            return super.onOptionsItemSelected(item);
        }

    }
}
