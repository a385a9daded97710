/*
 * Shows the bag items of type 2 in a vertical list and keeps that list current through local
 * broadcasts received while the fragment's view exists. onCreateView inflates the putter layout,
 * binds the views, fills the adapter, registers the receiver and sets the add button's listener,
 * in that order. Model, delete, in-bag and image broadcasts edit one row through the adapter by
 * item id, while an add broadcast rebuilds the whole list from storage. The floating button opens
 * ClubInformationDetailsActivity in add mode for type 2.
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

public class PutterListFragment extends BaseFragment implements View.OnClickListener {

    private CustomRecycleView recyclerView;
    private FloatingActionButton addButton;

    /**
     * Replaced on every loadItems call, so the edit helpers always go through this field rather
     * than keeping an earlier adapter.
     */
    private WhatsInBagAdapter adapter;

    /**
     * Action strings must match the ones added in registerReceiver exactly; the model action
     * carries its new text under the "title" extra, and the add action uses no extras at all.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("PUTTER_LIST_MODIFIED_DELETE")) {
                // Bundle.getInt returns 0 when "id" is missing, so such a broadcast acts on id 0.
                int id = intent.getExtras().getInt("id");
                removeItem(id);
            } else if (intent.getAction().equals("PUTTER_LIST_MODIFIED_MODEL")) {
                int id = intent.getExtras().getInt("id");
                String model = intent.getExtras().getString("title");
                renameItem(id, model);
            } else if (intent.getAction().equals("PUTTER_LIST_MODIFIED_IN_BAG")) {
                int id = intent.getExtras().getInt("id");
                // Bundle.getBoolean returns false when "status" is absent.
                boolean status = intent.getExtras().getBoolean("status");
                setInBag(id, status);
            } else if (intent.getAction().equals("PUTTER_LIST_MODIFIED_IMAGE")) {
                int id = intent.getExtras().getInt("id");
                String imageName = intent.getExtras().getString("imageName");
                updateImage(id, imageName);
            } else if (intent.getAction().equals("PUTTER_LIST_MODIFIED_ADD")) {
                loadItems();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whats_in_my_bag_putter_list, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        // bindViews must come first since loadItems and setClickListener read its fields;
        // loadItems runs before registerReceiver so no broadcast can find the adapter unset.
        bindViews(view);
        loadItems();
        registerReceiver();
        setClickListener();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each onCreateView registers again, so release the registration with its view.
        unregisterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the same receiver instance that onCreateView registered.
        unregisterReceiver();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rvPutter);
        addButton = view.findViewById(R.id.fabAddPutter);
    }

    /**
     * The five actions are the only ones delivered to the receiver, and LocalBroadcastManager
     * limits delivery to broadcasts sent through it within this process.
     */
    private void registerReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PUTTER_LIST_MODIFIED_MODEL");
        intentFilter.addAction("PUTTER_LIST_MODIFIED_DELETE");
        intentFilter.addAction("PUTTER_LIST_MODIFIED_IN_BAG");
        intentFilter.addAction("PUTTER_LIST_MODIFIED_IMAGE");
        intentFilter.addAction("PUTTER_LIST_MODIFIED_ADD");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceiver() {
        // Unregistering a receiver that is not registered is a no-op in LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Skips the change when no adapter exists yet; otherwise the adapter drops the entry with this
     * id.
     */
    private void removeItem(int id) {
        if (adapter != null) {
            adapter.removeItem(id);
        }
    }

    private void setClickListener() {
        addButton.setOnClickListener(PutterListFragment.this);
    }

    /**
     * Copies every type 2 BagItem into a BagEntry, then sets a fresh layout manager and adapter,
     * which also resets the scroll position; no items gives an empty list.
     */
    private void loadItems() {
        final ArrayList<BagEntry> items = new ArrayList<>();
        // type 2 holds the putters
        final ArrayList<BagItem> dataList = TaldaTraApp.getGeofenceManager().getBagItemsByType(2);
        final int count = dataList.size();
        for (int i = 0; i < count; i++) {
            items.add(new BagEntry(dataList.get(i)));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new WhatsInBagAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
    }

    private void updateImage(int id, String imageName) {
        if (adapter != null) {
            adapter.setItemImage(id, imageName);
        }
    }

    /**
     * The in-bag flag is handed to the adapter's setItemShowDistance.
     */
    private void setInBag(int id, boolean status) {
        if (adapter != null) {
            adapter.setItemShowDistance(id, status);
        }
    }

    /**
     * Used for the model broadcast, so the new model text becomes the row's name.
     */
    private void renameItem(int id, String name) {
        if (adapter != null) {
            adapter.setItemName(id, name);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add button's id opens the editor, even though the whole fragment is the
        // listener.
        if (v.getId() == R.id.fabAddPutter) {
            launchAddEditor();
        }
    }

    private void launchAddEditor() {
        final Bundle bundle = new Bundle();
        // Type 2 is the same value loadItems queries with, and "add_putter" goes in the mode
        // extra.
        bundle.putInt("type", 2);
        bundle.putString("mode", "add_putter");

        final Intent intent = new Intent();
        intent.setClass(getActivity(), ClubInformationDetailsActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
    }
}
