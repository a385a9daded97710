/*
 * Shows the bag items fetched with type 3 as a vertical list and keeps that list current while the
 * view exists. onCreateView binds the views, builds the adapter from the database, registers a
 * local broadcast receiver and wires the add button, and onDestroyView unregisters the receiver.
 * Delete, model, in-bag and image broadcasts each patch a single row through the adapter by id,
 * while an add broadcast rebuilds the whole list. The add button opens
 * ClubInformationDetailsActivity in add mode with the same type value.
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

import app.adapter.WhatsInBagAdapter;
import broadcast.LocalBroadcast;
import data.BagItem;
import model.BagEntry;
import ui.BaseFragment;

public class BallsFragment extends BaseFragment implements  View.OnClickListener {

    private CustomRecycleView ballRecycler;
    /**
     * Replaced on every loadBalls call; the change handlers skip their work while it is still
     * null.
     */
    private WhatsInBagAdapter ballAdapter;
    private FloatingActionButton addBallButton;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_whats_in_my_bag_ball_list, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        // bindViews must run first because loadBalls and setAddListener use the fields it assigns.
        bindViews(v);
        loadBalls();
        // Registered once per created view and balanced by the unregister in onDestroyView.
        registerReceiver();
        setAddListener();
        return v;
    }

    private void setAddListener() {
        addBallButton.setOnClickListener(this);
    }

    private void openAddBallScreen() {
        Bundle bundle = new Bundle();
        // Passes the same type value 3 that loadBalls gives to getBagItems, plus an add mode, as
        // extras to the detail screen.
        bundle.putInt("type", 3);
        bundle.putString("mode", "add_ball");
        Intent nextScreen = new Intent();
        nextScreen.setClass(getActivity(), ClubInformationDetailsActivity.class);
        nextScreen.putExtras(bundle);
        startActivity(nextScreen);
    }

    private void bindViews(View v) {

        ballRecycler = (CustomRecycleView) v.findViewById(R.id.rvBall);
        addBallButton = (FloatingActionButton) v.findViewById(R.id.fabAddBall);

    }

    /**
     * Dispatches on the action string. Every branch except the add one reads an int id extra,
     * which is 0 when absent because Bundle.getInt defaults to 0, and forwards it with that
     * action's other extra to a handler that updates one adapter row.
     */
    private BroadcastReceiver ballChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction()
                    .equals("BALL_LIST_MODIFIED_DELETE")) {
                int clubID = intent.getExtras()
                        .getInt("id");
                onBallDeleted(clubID);

            } else if (intent.getAction().equals(
                    "BALL_LIST_MODIFIED_MODEL")) {
                int clubID = intent.getExtras()
                    .getInt("id");
                String name = intent.getExtras().getString(
                        "title");
                onBallModelChanged(clubID, name);
            }
            else if (intent.getAction().equals(
                    "BALL_LIST_MODIFIED_IN_BAG")) {
                int clubID = intent.getExtras()
                        .getInt("id");
                boolean value = intent.getExtras().getBoolean(
                        "status");
                onBallInBagChanged(clubID, value);
            }
            else if (intent.getAction().equals(
                    "BALL_LIST_MODIFIED_IMAGE")) {
                int changes = intent.getExtras()
                        .getInt("id");
                String filename = intent.getExtras().getString(
                        "imageName");
                onBallImageChanged(changes, filename);
            }
            else if (intent.getAction().equals(
                    "BALL_LIST_MODIFIED_ADD")) {
                // An added item has no row to patch, so the list is rebuilt with a fresh adapter.
                loadBalls();
            }
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        // These five actions must match the strings tested in ballChangeReceiver; an action
        // handled there but not added here is never delivered.
        intentFilter.addAction("BALL_LIST_MODIFIED_DELETE");
        intentFilter.addAction("BALL_LIST_MODIFIED_MODEL");
        intentFilter.addAction("BALL_LIST_MODIFIED_IN_BAG");
        intentFilter.addAction("BALL_LIST_MODIFIED_IMAGE");
        intentFilter.addAction("BALL_LIST_MODIFIED_ADD");
        LocalBroadcast.getInstance(getActivity()).registerReceiver(ballChangeReceiver, intentFilter);

    }

    private void unregisterReceiver() {
        LocalBroadcast.getInstance(getActivity()).unregisterReceiver(ballChangeReceiver);
    }

    private void onBallDeleted(int ballID) {
        // The receiver can fire before an adapter exists, so each handler does nothing until
        // loadBalls has set one.
        if(ballAdapter != null) {
            ballAdapter.removeItem(ballID);
        }
    }

    private void onBallImageChanged(int ballId, String filename) {
        if(ballAdapter != null){
            ballAdapter.setItemImage(ballId, filename);
        }
    }

    private void onBallModelChanged(int ballId, String name) {
        if(ballAdapter != null){
            ballAdapter.setItemName(ballId, name);
        }
    }

    private void onBallInBagChanged(int ballId, boolean value) {
        if(ballAdapter != null){
            // The in-bag status is applied through setItemShowDistance.
            ballAdapter.setItemShowDistance(ballId, value);
        }
    }

    private void loadBalls() {
        ArrayList<BagEntry> mClubList = new ArrayList<>();

        // Reads the items for type 3 and wraps each BagItem in a BagEntry in database order; an
        // empty result gives an empty list rather than an error.
        ArrayList<BagItem> arrClubs = TaldaTraApp.getDatabase().getBagItems(3);

        int count = arrClubs.size();

        for (int i = 0; i < count; i++) {

            BagEntry item = new BagEntry(arrClubs.get(i));
            mClubList.add(item);
        }
        // A new layout manager and adapter are set on each call, so any earlier adapter and the
        // row edits made to it are dropped.
        ballRecycler
                .setLayoutManager(new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL, false));
        ballAdapter = new WhatsInBagAdapter(getActivity(), mClubList);
        ballRecycler.setAdapter(ballAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a recreated view does not leave a second
        // receiver behind.
        unregisterReceiver();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the add button is registered with this listener; other ids are ignored.
        if (id == R.id.fabAddBall) {
            openAddBallScreen();
        }
    }
}
