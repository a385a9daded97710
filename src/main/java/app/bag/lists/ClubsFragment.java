/*
 * Lists the bag items fetched with type 1, sorted from the largest to the smallest combined
 * distance, and keeps that list current while the view exists. onCreateView binds the views, loads
 * and sorts the clubs into a new adapter, registers a local broadcast receiver and wires the add
 * button, and onDestroyView unregisters the receiver. Broadcasts for delete, abbreviation, in-bag,
 * image and range changes update single rows by id, and range values are converted first when the
 * profile's distanceUnit is 0. An add broadcast reloads and resorts everything. The add button
 * logs an analytics event and opens ClubInformationDetailsActivity in add mode.
 */
package app.bag.lists;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.ui.R;
import com.taldatra.ui.more.ClubInformationDetailsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import analytics.Analytics;
import app.adapter.WhatsInBagAdapter;
import app.logging.Logger2;
import app.util.CourseUtils;
import broadcast.LocalBroadcast;
import data.BagItem;
import model.BagEntry;
import ui.BaseFragment;

public class ClubsFragment extends BaseFragment implements  View.OnClickListener {

    private CustomRecycleView clubRecycler;
    /**
     * Recreated by each loadClubs call; the handlers skip their updates while it is null.
     */
    private WhatsInBagAdapter clubAdapter;
    private FloatingActionButton addClubButton;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_whats_in_my_bag_club_list, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        // Views are bound before loadClubs and setAddListener, which read the bound fields.
        bindViews(v);
        loadClubs();
        // Balanced by unregisterReceiver in onDestroyView.
        registerReceiver();
        setAddListener();
        return v;
    }

    private void openAddClubScreen() {
        Bundle bundle = new Bundle();
        // Type 1 matches the value loadClubs passes to getBagItems.
        bundle.putInt("type", 1);
        bundle.putString("mode", "add_club");
        Intent nextScreen = new Intent();
        nextScreen.setClass(getActivity(), ClubInformationDetailsActivity.class);
        nextScreen.putExtras(bundle);
        startActivity(nextScreen);
    }

    private void bindViews(View v) {

        clubRecycler = (CustomRecycleView) v.findViewById(R.id.rvClub);
        addClubButton = (FloatingActionButton) v.findViewById(R.id.fabAddClub);

    }

    /**
     * Routes each action to its handler. The single-row cases read the int id extra, which is 0
     * when absent because Bundle.getInt defaults to 0.
     */
    private BroadcastReceiver clubChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction()
                    .equals("CLUB_LIST_MODIFIED_DELETE")) {
                int clubID = intent.getExtras()
                        .getInt("id");
                onClubDeleted(clubID);

            } else if (intent.getAction().equals(
                    "CLUB_LIST_MODIFIED_ABBREV")) {
                int clubID = intent.getExtras()
                    .getInt("id");
                String abbreviation = intent.getExtras().getString(
                        "title");
                onClubAbbrevChanged(clubID, abbreviation);
            }
            else if (intent.getAction().equals(
                    "CLUB_LIST_MODIFIED_IN_BAG")) {
                int clubID = intent.getExtras()
                        .getInt("id");
                boolean value = intent.getExtras().getBoolean(
                        "status");
                onClubInBagChanged(clubID, value);
            }
            else if (intent.getAction().equals(
                    "CLUB_LIST_MODIFIED_IMAGE")) {
                int changes = intent.getExtras()
                        .getInt("id");
                String filename = intent.getExtras().getString(
                        "imageName");
                onClubImageChanged(changes, filename);
            }
            else if (intent.getAction().equals(
                    "CLUB_LIST_MODIFIED_ADD")) {
                // A new club has no row to patch, and its position depends on the distance sort,
                // so the whole list is reloaded and resorted.
                loadClubs();
            }
            else if (intent.getAction().equals(
                    "CLUB_LIST_MODIFIED_RANGE")) {
                int clubID = intent.getExtras()
                        .getInt("id");
                // Bundle.getFloat returns a primitive float, 0 if the key is missing, which is
                // boxed into Float here.
                Float rangeFrom = intent.getExtras().getFloat("updatedRangeFrom");
                Float rangeTo = intent.getExtras().getFloat("updatedRangeTo");
                onClubRangeChanged(clubID, rangeFrom, rangeTo);
            }
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        // These six actions must stay in step with the strings clubChangeReceiver tests; an action
        // left out here never reaches the receiver.
        intentFilter.addAction("CLUB_LIST_MODIFIED_DELETE");
        intentFilter.addAction("CLUB_LIST_MODIFIED_ABBREV");
        intentFilter.addAction("CLUB_LIST_MODIFIED_IN_BAG");
        intentFilter.addAction("CLUB_LIST_MODIFIED_IMAGE");
        intentFilter.addAction("CLUB_LIST_MODIFIED_ADD");
        intentFilter.addAction("CLUB_LIST_MODIFIED_RANGE");
        LocalBroadcast.getInstance(getActivity()).registerReceiver(clubChangeReceiver, intentFilter);

    }

    private void unregisterReceiver() {
        LocalBroadcast.getInstance(getActivity()).unregisterReceiver(clubChangeReceiver);
    }

    private void onClubDeleted(int clubID) {
        if(clubAdapter != null) {
            clubAdapter.removeItem(clubID);
        }
    }

    private void onClubImageChanged(int clubId, String filename) {
        if(clubAdapter != null){
            clubAdapter.setItemImage(clubId, filename);
        }
    }

    private void onClubAbbrevChanged(int clubId, String abbreviation) {
        if(clubAdapter != null){
            // The abbreviation is shown through setItemName, the same adapter setter the ball list
            // uses for the model name.
            clubAdapter.setItemName(clubId, abbreviation);
        }
    }

    private void onClubInBagChanged(int clubId, boolean value) {
        if(clubAdapter != null){
            clubAdapter.setItemShowDistance(clubId, value);
        }
    }

    /**
     * Both bounds arrive as sent. Only when the saved profile's distanceUnit equals 0 are they
     * passed through CourseUtils.toYardsRounded and cast back to float before the row is updated.
     * The profile is loaded again on every call.
     */
    private void onClubRangeChanged(int clubId, Float fromRange, Float toRange) {
        if(clubAdapter != null){
            if(TaldaTraApp.getSessionManager().loadProfile(this.getActivity()).distanceUnit == 0){
                fromRange = (float) CourseUtils.toYardsRounded(fromRange, this.getContext());
                toRange = (float) CourseUtils.toYardsRounded(toRange, this.getContext());
            }

            clubAdapter.setItemDistance(clubId, fromRange, toRange);
        }
    }

    private void loadClubs() {
        ArrayList<BagEntry> mClubList = new ArrayList<>();

        // Items come back in database order and are sorted below before being wrapped. count is
        // taken first, which is unaffected because sorting does not change the list's size.
        ArrayList<BagItem> arrClubs = TaldaTraApp.getDatabase().getBagItems(1);

        int count = arrClubs.size();

        // Orders clubs by descending CourseUtils.average of the rounded primary and secondary
        // distances. For example, a distance of 150.4 rounds to 150 and 160.6 rounds to 161 before
        // averaging. Equal averages return 0, and because Collections.sort is stable they keep
        // their database order.
        Collections.sort(arrClubs, new Comparator<BagItem>() {
            @Override
            public int compare(BagItem o1, BagItem o2) {
                if(CourseUtils.average( Math.round(o1.distance.floatValue()), Math.round(o1.secondaryDistance.floatValue())) >
                        CourseUtils.average( Math.round(o2.distance.floatValue()), Math.round(o2.secondaryDistance.floatValue()))) {
                    return -1;
                } else if(CourseUtils.average( Math.round(o1.distance.floatValue()), Math.round(o1.secondaryDistance.floatValue())) <
                        CourseUtils.average( Math.round(o2.distance.floatValue()), Math.round(o2.secondaryDistance.floatValue()))) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        for (int i = 0; i < count; i++) {
            BagEntry item = new BagEntry(arrClubs.get(i));
            mClubList.add(item);
            // Logs each club's name and both distances under the CLUBLIST tag, in sorted order.
            Logger2.logInfo("CLUBLIST", item.item.name + ", " + item.item.distance + ", " + item.item.secondaryDistance);
        }
        // Each load installs a new layout manager and adapter, discarding row edits made to the
        // previous adapter.
        clubRecycler
                .setLayoutManager(new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL, false));
        clubAdapter = new WhatsInBagAdapter(getActivity(), mClubList);
        clubRecycler.setAdapter(clubAdapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so recreated views do not stack receivers.
        unregisterReceiver();
    }

    private void setAddListener() {
        addClubButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fabAddClub) {
            // The analytics event is logged before the detail screen starts.
            Analytics.logEvent("Add Club");
            openAddClubScreen();
        }
    }
}
