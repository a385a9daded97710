/*
 * Lets the user crop a picked image into a square profile picture and returns the saved file name
 * to the caller. The activity adds a retained CropperFragment only once. The fragment reads the
 * imagepath and imageuri extras, decodes the image at a size bounded by the available width, and
 * applies the EXIF rotation. Both the crop button and the done menu item crop, scale and save the
 * image, record its name on the shared user profile, and finish with RESULT_OK carrying that name
 * under cropImg.
 */
package com.taldatra.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.edmodo.cropper.CropImageView;
import com.taldatra.ui.R;

import ui.BaseFragment;
import ui.ToolbarActivity;
import app.state.AppState;
import util.BitmapRotator;
import app.util.BitmapUtils;
import app.util.CourseUtils;

public class CropperActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCropperFragment();
        setupCloseToolbar(getResources().getString(R.string.crop_image), true);
    }

    /**
     * The tag lookup keeps a recreated activity from adding a second cropper fragment.
     */
    private void showCropperFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        CropperFragment fragment = (CropperFragment)fragmentManager.findFragmentByTag("cropper_code_fragment");
        final FragmentTransaction ft = fragmentManager.beginTransaction();

        if (fragment == null)
        {
            fragment = new CropperFragment();
            ft.add(R.id.flFragmentContainer, fragment, "cropper_code_fragment");
            fragment.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }

    public static class CropperFragment extends BaseFragment {


        private CropImageView cropImageView;
        private Button cropButton;

        private Bitmap croppedBitmap;
        private int screenWidth;
        private int imageRotation;
        /**
         * Defaults to 10:10; saved to and restored from instance state under ASPECT_RATIO_X and
         * ASPECT_RATIO_Y.
         */
        private int aspectRatioX = 10;
        private int aspectRatioY = 10;

        private void loadImage(Uri uri, String imagePath) {

            imageRotation = BitmapUtils.getExifRotation(getActivity(), uri, imagePath);
            // Takes the crop button's background width minus a 10 px margin. When that is zero or
            // less, as with still-empty bounds, it falls back to the screen width minus 10, so a
            // 1080 px screen gives 1070.
            int screenWidthAfterMargin = cropButton.getBackground().getBounds().width() - 10;
            screenWidth = screenWidthAfterMargin <= 0 ? screenWidth - 10 : screenWidthAfterMargin;

            try {
                // Images are decoded with sampling bounded by screenWidth. Rotated images are
                // then rotated.
                if (imageRotation != 0) {
                    cropImageView.setImageBitmap(new BitmapRotator().rotate(
                            BitmapUtils.decodeSampledFile(imagePath, screenWidth, screenWidth), imageRotation));
                } else {
                    cropImageView.setImageBitmap(BitmapUtils.decodeSampledFile(imagePath, screenWidth, screenWidth));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Names the file from the current time in milliseconds, giving each save a new name, and
         * stores that name on the shared user profile before writing the scaled bitmap under the
         * profile_ prefix. It returns true in every case, so callers always go on to return the
         * result.
         */
        private boolean saveCroppedImage(Bitmap croppedImage)
        {
            Bitmap scaledImage = CourseUtils.scaleBitmap(croppedImage);
            AppState.getInstance().getUserProfile().profileImageName = System.currentTimeMillis() + ".jpg";
            BitmapUtils.saveProfileImage(getActivity(),scaledImage,CourseUtils.concat("profile_",AppState.getInstance().getUserProfile().profileImageName));

            return true;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (savedInstanceState != null) {
                aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
                aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
            }
        }

        /**
         * Needs the fragment to be attached; the caller receives the file name under cropImg.
         */
        public void returnResult(String filename) {

            Intent i = new Intent();
            i.putExtra("cropImg", filename);
            Activity a = getActivity();
            a.setResult(Activity.RESULT_OK, i);
            a.finish();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.fragment_image_cropper, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            // Required for onOptionsItemSelected to receive the done action.
            setHasOptionsMenu(true);

            cropImageView = (CropImageView) v.findViewById(R.id.CropImageView);
            cropButton = (Button) v.findViewById(R.id.Button_crop);

            String path = getActivity().getIntent().getExtras().getString("imagepath");
            Uri imageUri = getActivity().getIntent().getParcelableExtra("imageuri");

            screenWidth = getResources().getDisplayMetrics().widthPixels;
            imageRotation = BitmapUtils.getExifRotation(getActivity(), imageUri, path);

            loadImage(imageUri, path);

            cropImageView.setFixedAspectRatio(true);
            // A fixed square frame, so the user cannot change its shape.
            cropImageView.setAspectRatio(10,10);

            Button rotateButton = (Button) v.findViewById(R.id.Button_rotate);
            rotateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each press turns the image a further 90 degrees.
                    cropImageView.rotateImage(90);

                }
            });

            cropButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    croppedBitmap = cropImageView.getCroppedImage();
                    boolean success = saveCroppedImage(croppedBitmap);

                    if (success)
                    {
                        String cropImg = AppState.getInstance().getUserProfile().profileImageName;
                        returnResult(cropImg);
                    }
                }
            });
            return v;
        }


        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Follows the same crop-and-save path as the crop button and reports the item as
            // handled.
            if (item.getItemId() == R.id.action_done) {
                croppedBitmap = cropImageView.getCroppedImage();
                boolean success = saveCroppedImage(croppedBitmap);

                if (success) {
                    returnResult(AppState.getInstance().getUserProfile().profileImageName);
                }
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("ASPECT_RATIO_X", aspectRatioX);
            outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
        }
    }

}
