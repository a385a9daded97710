/*
 * Shows the bag items of type 4 in a vertical list and keeps that list in step with local
 * broadcasts that arrive while the fragment's view exists. onCreateView binds the views, builds
 * the list, registers the receiver and wires the add button, in that order. The receiver sends
 * delete, rename, in-bag and image actions to in-place adapter edits keyed by item id, and an add
 * action to a full reload. The floating button opens ClubInformationDetailsActivity for the same
 * type.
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

import app.adapter.WhatsInBagAdapter;
import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.ui.R;
import com.taldatra.ui.more.ClubInformationDetailsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import data.BagItem;
import model.BagEntry;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import ui.BaseFragment;

public class OtherListFragment extends BaseFragment implements View.OnClickListener {

    private CustomRecycleView recyclerView;
    private FloatingActionButton addButton;

    /**
     * Replaced wholesale by every loadItems call, so the edit helpers must read this field at call
     * time rather than keep their own reference.
     */
    private WhatsInBagAdapter adapter;

    /**
     * Actions are matched by exact string and must stay identical to those added in
     * registerReceiver, or the broadcast never reaches this receiver; the add branch ignores
     * extras and rebuilds the list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("OTHER_LIST_MODIFIED_DELETE")) {
                // Bundle.getInt gives 0 when the "id" extra is missing, so such a broadcast
                // targets id 0.
                int id = intent.getExtras().getInt("id");
                removeItem(id);
            } else if (intent.getAction().equals("OTHER_LIST_MODIFIED_NAME")) {
                int id = intent.getExtras().getInt("id");
                String name = intent.getExtras().getString("title");
                renameItem(id, name);
            } else if (intent.getAction().equals("OTHER_LIST_MODIFIED_IN_BAG")) {
                int id = intent.getExtras().getInt("id");
                // Bundle.getBoolean gives false when "status" is absent, so an incomplete
                // broadcast marks the item as not in the bag.
                boolean status = intent.getExtras().getBoolean("status");
                setInBag(id, status);
            } else if (intent.getAction().equals("OTHER_LIST_MODIFIED_IMAGE")) {
                int id = intent.getExtras().getInt("id");
                String imageName = intent.getExtras().getString("imageName");
                updateImage(id, imageName);
            } else if (intent.getAction().equals("OTHER_LIST_MODIFIED_ADD")) {
                loadItems();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whats_in_my_bag_other_list, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        // bindViews must run first because loadItems and setClickListener use the fields it sets,
        // and loadItems runs before registerReceiver so the adapter already exists when the first
        // broadcast arrives.
        bindViews(view);
        loadItems();
        registerReceiver();
        setClickListener();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each new view registers the receiver again in onCreateView.
        unregisterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same receiver instance that onCreateView registered.
        unregisterReceiver();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rvOther);
        addButton = view.findViewById(R.id.fabAddOther);
    }

    /**
     * LocalBroadcastManager only delivers broadcasts sent through the same manager inside this app
     * process, so other apps cannot trigger these handlers.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OTHER_LIST_MODIFIED_DELETE");
        intentFilter.addAction("OTHER_LIST_MODIFIED_NAME");
        intentFilter.addAction("OTHER_LIST_MODIFIED_IN_BAG");
        intentFilter.addAction("OTHER_LIST_MODIFIED_IMAGE");
        intentFilter.addAction("OTHER_LIST_MODIFIED_ADD");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceiver() {
        // Calling this when the receiver is not registered leaves the manager unchanged, because
        // LocalBroadcastManager returns early for an unknown receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private void setClickListener() {
        addButton.setOnClickListener(OtherListFragment.this);
    }

    /**
     * Wraps each BagItem in a BagEntry, then installs a new layout manager and a new adapter, so a
     * reload also resets scroll position; an empty query simply yields an empty list.
     */
    private void loadItems() {
        ArrayList<BagEntry> items = new ArrayList<>();
        // type 4 holds the "other" bag items
        ArrayList<BagItem> dataList = TaldaTraApp.getGeofenceManager().getBagItemsByType(4);
        int count = dataList.size();
        for (int i = 0; i < count; i++) {
            items.add(new BagEntry(dataList.get(i)));
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new WhatsInBagAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each edit helper does nothing while no adapter has been built, and otherwise hands the id
     * and new value to the adapter.
     */
    private void removeItem(int id) {
        if (adapter != null) {
            adapter.removeItem(id);
        }
    }

    private void updateImage(int id, String imageName) {
        if (adapter != null) {
            adapter.setItemImage(id, imageName);
        }
    }

    private void renameItem(int id, String name) {
        if (adapter != null) {
            adapter.setItemName(id, name);
        }
    }

    private void setInBag(int id, boolean status) {
        if (adapter != null) {
            // The in-bag flag from the broadcast is passed to setItemShowDistance.
            adapter.setItemShowDistance(id, status);
        }
    }

    @Override
    public void onClick(View v) {
        // The id check keeps any other view that uses this fragment as its click listener from
        // opening the editor.
        if (v.getId() == R.id.fabAddOther) {
            launchAddEditor();
        }
    }

    private void launchAddEditor() {
        Bundle bundle = new Bundle();
        // The type extra of 4 is the same value loadItems queries with, and "add_other" is sent as
        // the mode extra.
        bundle.putInt("type", 4);
        bundle.putString("mode", "add_other");

        Intent intent = new Intent();
        intent.setClass(getActivity(), ClubInformationDetailsActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
    }
}
