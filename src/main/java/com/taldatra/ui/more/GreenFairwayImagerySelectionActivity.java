/*
 * Shows the fragment_green_fairway_imagery_selection layout inside a fragment. The activity sets
 * the common fragment-holder layout, then adds one retained fragment under a tag. That fragment
 * only inflates its layout and has no listeners or data of its own.
 */
package com.taldatra.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;
import ui.BaseFragment;
import ui.ToolbarActivity;

public class GreenFairwayImagerySelectionActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder layout must be set before the transaction, because the fragment is added to
        // its flFragmentContainer.
        this.setContentView(R.layout.activity_common_fragment_holder);
        this.showImageryFragment();
    }

    private void showImageryFragment(){
        FragmentManager manager = getSupportFragmentManager();
        // The tag lookup keeps a recreated activity from adding a second fragment, and retaining
        // the instance keeps the same fragment across configuration changes.
        GreenFairwayImageryFragment fragment = (GreenFairwayImageryFragment) manager.findFragmentByTag("green_fairway_imagery_selection_fragment");
        FragmentTransaction transaction = manager.beginTransaction();

        if(fragment == null){
            fragment = new GreenFairwayImageryFragment();
            transaction.add(R.id.flFragmentContainer, fragment, "green_fairway_imagery_selection_fragment");
            fragment.setRetainInstance(true);
            transaction.commit();
        }
    }

    public static class GreenFairwayImageryFragment extends BaseFragment {
        private View rootView;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_green_fairway_imagery_selection, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            return rootView;
        }
    }
}
