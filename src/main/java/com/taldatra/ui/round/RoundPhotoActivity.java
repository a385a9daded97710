/*
 * Shows one round photo enlarged. onCreate sets up the toolbar with an empty title and places a
 * single RoundPhotoEnlargedFragment in flFragmentContainer. The fragment keeps its host Activity
 * from onAttach. In onActivityCreated it finds the image view through that Activity and passes the
 * photo name from the launching intent's "round_photo_url" extra to BitmapUtils.displayImage. Its
 * onClick opens the round detail screen for the toolbar's left header view id.
 */
package com.taldatra.ui.round;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.BitmapUtils;

import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.ui.R;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class RoundPhotoActivity extends ToolbarActivity {

    public static class RoundPhotoEnlargedFragment extends BaseFragment implements View.OnClickListener {

        /**
         * Host activity, captured in onAttach. onAttach runs before onActivityCreated, so
         * bindViews and loadPhoto can use it.
         */
        private Activity activity;
        private CustomImageView photoView;

        private void openRoundDetail() {
            openScreen(RoundDetailActivity.class, true);
        }

        private void bindViews() {
            // The lookup goes through the activity rather than the fragment's own root view, so
            // the fragment's layout must already be in the activity's view hierarchy when this
            // runs.
            photoView = activity.findViewById(R.id.ivRoundPhoto);
        }

        private void initPlaceholder() {
        }

        private void loadPhoto() {
            // The launching intent must carry extras with a "round_photo_url" string; the name is
            // passed unchanged to displayImage.
            String photoName = activity.getIntent().getExtras().getString("round_photo_url");

            new BitmapUtils();
            BitmapUtils.displayImage(activity,
                    "round_photo_enlarged",
                    photoView,
                    photoName,
                    R.mipmap.ic_launcher);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // bindViews must come before loadPhoto, because loadPhoto hands photoView to
            // displayImage.
            bindViews();
            initPlaceholder();
            loadPhoto();
        }

        @Override
        public void onAttach(Context activity) {
            super.onAttach(activity);
            this.activity = (Activity) activity;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View rootView = inflater.inflate(R.layout.fragment_round_photo_enlarged, container, false);
            return rootView;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tvToolbarHeaderLeft) {
                openRoundDetail();
            }
        }
    }

    private void showPhotoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking the fragment up by tag first means a recreated activity reuses the retained
        // fragment instead of stacking a second copy in the container.
        Fragment fragment = (RoundPhotoEnlargedFragment) fragmentManager.findFragmentByTag("round_photo_fragment");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (fragment == null) {
            fragment = new RoundPhotoEnlargedFragment( );
            fragmentTransaction.replace(R.id.flFragmentContainer, fragment,
                    "round_photo_fragment");
            fragment.setRetainInstance(true);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setupToolbarWithTitle(true, "", true, false,true);
        showPhotoFragment();
    }
}
