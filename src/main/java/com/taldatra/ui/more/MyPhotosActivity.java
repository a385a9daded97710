/*
 * Shows the user's stored photos in a three-column grid, adds new ones from the camera, the
 * gallery or the system photo picker, and syncs unsynced ones when the user goes back.
 * MyPhotosFragment keeps two parallel lists, photoPaths and photoIds, in which the same index
 * means the same photo. They are filled from the CHPhotos table, grow together as new images are
 * saved and inserted, shrink together on the "my_photo_removed" local broadcast, and both go to
 * MyPhotosFullScreenActivity on a tap. Adding runs from the floating button through a chooser
 * dialog to a camera or picker intent, whose result onActivityResult routes by request code.
 */
package com.taldatra.ui.more;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

import app.adapter.PhotoGridAdapter;
import broadcast.LocalBroadcast;
import listener.ClubHost;
import app.sync.SyncManager;
import app.ui.dialog.IndeterminateProgressDialog;
import app.util.BitmapUtils;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.PermissionUtils;
import ui.BaseFragment;
import ui.ToolbarActivity;

public class MyPhotosActivity  extends ToolbarActivity {

    @Override
    public void onBackPressed() {
        // While unsynced photos exist, back does not leave at once: the task shows a progress
        // dialog, syncs in the background and finishes the activity itself.
        if(hasUnsyncedPhotos()){
            new PhotoUploadTask().execute();
        }else {
            super.onBackPressed();
        }
    }

    private Boolean hasUnsyncedPhotos() {
        // True when at least one CHPhotos row has ImageSyncDone = 0; a failing query is logged and
        // reported as false, so back then leaves without syncing.
        boolean unSyncImageExists = false;
        try {
            String sql = "select * from CHPhotos where ImageSyncDone = 0";
            Cursor c = TaldaTraApp.database.rawQuery(sql, null);
            if (c != null && c.getCount() > 0) {
                unSyncImageExists = true;
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unSyncImageExists;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFriendlyToolbarWithBack(true, getResources().getString(R.string.my_photos), true, false,true);
        showMyPhotosFragment();
    }

    /**
     * A fragment retained from before recreation is found by tag and kept; only when none exists
     * is a new one added.
     */
    private void showMyPhotosFragment() {
        FragmentManager fm = getSupportFragmentManager();
        MyPhotosFragment fragment =
                (MyPhotosFragment) fm.findFragmentByTag("my_photos_fragment");
        FragmentTransaction ft = fm.beginTransaction();

        if (fragment == null) {
            fragment = new MyPhotosFragment();
            ft.add(R.id.flFragmentContainer, fragment, "my_photos_fragment");
            fragment.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }

    @SuppressWarnings("deprecation")
    public static class MyPhotosFragment extends BaseFragment implements PhotoGridAdapter.Listener, View.OnClickListener, ClubHost {
        private CustomRecycleView photosRecycler;
        private CustomTextView noPhotosText;
        private FloatingActionButton addPhotoButton;
        private ArrayList<String> photoPaths;
        private ArrayList<String> photoIds;
        private PhotoGridAdapter photoAdapter;
        private View rootView;

        /**
         * Target file for the camera app; set by captureFromCamera and read by saveCapturedPhoto
         * when result 10052 arrives.
         */
        private File cameraImageFile;
        private boolean uploadMode = false;

        @Override
        public void onIndexPositive(int requestCode) {
            // 503 is the request code requestCameraPermissionAndCapture gives the rationale
            // dialog; its positive button asks for the camera permission with request code 3,
            // answered in onRequestPermissionsResult.
            if (requestCode == 503) {
                PermissionUtils.requestFragmentPermission(
                        this,
                        Manifest.permission.CAMERA,
                        3
                );
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Cancelled results are ignored. 10052 comes from captureFromCamera; the picker codes
            // 10050 (photo picker) and 10051 (gallery) both go to handlePickedResult.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 10052) {
                    saveCapturedPhoto();
                } else {
                    // gallery / photo picker results
                    handlePickedResult(data, requestCode);
                }
            }
        }

        @Override
        public void onPhotoLongClicked(int position) {
            // intentionally empty
        }


        private void showCameraPickerDialog() {
            final Dialog dialog = new Dialog(requireContext(), R.style.UpgradeDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setContentView(R.layout.layout_dialog_play_camera_tap_popup);
            dialog.setCancelable(true);

            final Button btnTakePhoto = (Button) dialog.findViewById(R.id.btnTakePhoto);
            final Button btnUpload = (Button) dialog.findViewById(R.id.btnUpload);
            final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

            // Each action starts its flow and then dismisses the dialog; tapping outside also
            // closes it because it is cancelable.
            btnTakePhoto.setOnClickListener(v -> onTakePhotoClicked(dialog, v));
            btnUpload.setOnClickListener(v -> onUploadClicked(dialog, v));
            tvCancel.setOnClickListener(v -> onCancelClicked(dialog, v));

            dialog.show();
        }

        private void onTakePhotoClicked(Dialog dialog, View v) {
            // uploadMode records the chosen source: false for the camera, true for picking images.
            uploadMode = false;
            requestCameraPermissionAndCapture();
            dialog.dismiss();
        }

        private void onUploadClicked(Dialog dialog, View v) {
            uploadMode = true;
            launchImagePicker();
            dialog.dismiss();
        }

        private static void onCancelClicked(Dialog dialog, View v) {
            dialog.dismiss();
        }


        private void saveCapturedPhoto() {
            try {
                // Decodes the image the camera wrote to cameraImageFile; a null bitmap adds
                // nothing. Any exception or OutOfMemoryError is caught and logged, so a failed
                // decode leaves the list and table unchanged.
                Bitmap bitmap = CourseUtils.decodeRotatedBitmap(cameraImageFile.toString());
                if (bitmap != null) {

                    //generate jpeg name
                    String fileName = "camera" + "_" + System.currentTimeMillis() + ".jpg";

                    //save bitmap and get bitmap file path
                    String imagePath = BitmapUtils.saveBitmapToCache(requireActivity(), bitmap, fileName);

                    //check if jpg was created in camera directory
                    File camFile = new File(requireActivity().getDir("camera", Context.MODE_PRIVATE), fileName);
                    // The photo is listed and recorded only if a file of this name is in the
                    // private "camera" directory, where loadPhotosFromDb looks for it on the next
                    // load; the table stores only the file name, not the full path.
                    if (camFile.exists()) {
                        //add the path of bitmap file to the list to be populated in recycler view
                        photoPaths.add(imagePath);
                        //inform the adapter of data change
                        photoAdapter.notifyDataSetChanged();
                        //insert data in database
                        insertPhotoRecord(fileName);
                    }
                }
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("NewApi")
        private void handlePickedResult(Intent data, int requestCode) {
            try {
                // several images picked
                if (data != null && data.getClipData() != null) {
                    // A multiple selection arrives as ClipData. Each item is resolved to a file
                    // path, decoded and saved like a camera image, and items whose file is missing
                    // or does not decode are skipped. The adapter is refreshed once after the
                    // loop.
                    ClipData clipData = data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        String path = BitmapUtils.getRealPathFromUri(getContext(), clipData.getItemAt(i).getUri());
                        File pickedFile = new File(path);
                        if (pickedFile.exists()) {
                            Bitmap bitmap = CourseUtils.decodeRotatedBitmap(pickedFile.toString());
                            if (bitmap != null) {
                                String fileName = "camera" + "_" + System.currentTimeMillis() + ".jpg";
                                String imagePath = BitmapUtils.saveBitmapToCache(requireActivity(), bitmap, fileName);
                                photoPaths.add(imagePath);
                                insertPhotoRecord(fileName);
                            }
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                    // Returning here keeps a result that carries ClipData from also being handled
                    // as a single Uri.
                    return;
                }
                // single image picked
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    // A persistable grant is taken for gallery results only, and only when the
                    // result offers a persistable grant.
                    if (requestCode != 10050
                            && (data.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
                        // Only the read and write grant bits may be passed to
                        // takePersistableUriPermission, so every other flag on the result is
                        // masked off.
                        int flags = data.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        requireActivity().getContentResolver().takePersistableUriPermission(uri, flags);
                    }
                    // The single image then follows the same decode, save, list and insert steps
                    // as one camera capture.
                    String path = BitmapUtils.getRealPathFromUri(getContext(), uri);
                    File pickedFile = new File(path);
                    if (pickedFile.exists()) {
                        Bitmap bitmap = CourseUtils.decodeRotatedBitmap(pickedFile.toString());
                        if (bitmap != null) {
                            String fileName = "camera" + "_" + System.currentTimeMillis() + ".jpg";
                            String imagePath = BitmapUtils.saveBitmapToCache(requireActivity(), bitmap, fileName);
                            photoPaths.add(imagePath);
                            photoAdapter.notifyDataSetChanged();
                            insertPhotoRecord(fileName);
                        }
                    }
                }
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }
        }

        private void requestCameraPermissionAndCapture() {
            // Three paths: with the permission granted the camera opens at once; when the system
            // says a rationale is due, an explanation dialog (request 503) comes first; otherwise
            // the permission is requested directly with code 3.
            if (PermissionUtils.hasPermission(requireActivity(), Manifest.permission.CAMERA)) {
                captureFromCamera();
            } else if (PermissionUtils.shouldShowRationale(requireActivity(), Manifest.permission.CAMERA)) {
                DialogHelper.showIndexDialog(requireContext(), 503, this,
                        getResources().getString(R.string.dialog_permission_title),
                        getResources().getString(R.string.alert_camera_access_permission),
                        getResources().getString(R.string.dialog_button_permission_retry),
                        getResources().getString(R.string.dialog_button_permission_cancel));
            } else {
                PermissionUtils.requestFragmentPermission(this, Manifest.permission.CAMERA, 3);
            }
        }

        private void launchImagePicker() {
            // system photo picker from API 33 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                openPhotoPicker();
            } else {
                openGallery();
            }
        }

        public void captureFromCamera() {
            uploadMode = false;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Captures go to a "My Photos" folder in app-specific external storage, always under
            // the name CameraContent.jpeg, so only the latest capture is kept there;
            // saveCapturedPhoto makes the lasting copy under a new timestamped name.
            File photoDir = new File(requireContext().getExternalFilesDir(null), "My Photos");
            if (!photoDir.exists()) {
                photoDir.mkdir();
            }
            cameraImageFile = new File(photoDir, "CameraContent.jpeg");
            // The FileProvider authority is the package name plus ".provider", which has to match
            // a provider declared in the manifest for getUriForFile to succeed; the camera app
            // writes the full-size image to this Uri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(requireContext(), requireContext().getApplicationContext().getPackageName() + ".provider", cameraImageFile));
            startActivityForResult(intent, 10052);
        }

        public void openGallery() {
            // Multiple selection is allowed, so the result may hold ClipData instead of a single
            // Uri; handlePickedResult handles both.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, 10051);
        }

        public void openPhotoPicker() {
            // Platform photo picker action, limited to at most 10 images and to image types; the
            // result comes back under request code 10050.
            Intent intent = new Intent("android.provider.action.PICK_IMAGES");
            intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 10);
            intent.setType("image/*");
            startActivityForResult(intent, 10050);
        }

        private void bindViews() {
            photosRecycler = (CustomRecycleView) rootView.findViewById(R.id.rvMyPhotos);
            noPhotosText = (CustomTextView) rootView.findViewById(R.id.tvNoPhotos);
            addPhotoButton = (FloatingActionButton) rootView.findViewById(R.id.fabAddPhoto);
            // The lists are made fresh on every onCreateView, so after rotation the retained
            // fragment reloads them from the table instead of appending to its old entries.
            photoPaths = new ArrayList<>();
            photoIds = new ArrayList<>();
        }

        private void loadPhotosFromDb() {
            // Column 0 is the id and column 1 the file name, which is resolved against the private
            // "camera" directory.
            Cursor cursor = TaldaTraApp.database.rawQuery("SELECT PhotoId,FileName FROM CHPhotos", null);
            File dir = requireActivity().getDir("camera", Context.MODE_PRIVATE);
            // photoIds and photoPaths get an entry only when the file exists
            // in the "camera" directory and decodes as a thumbnail.
            while (cursor.moveToNext()) {
                File imagePath = new File(dir, cursor.getString(1));
                if (imagePath.exists()) {
                    Bitmap b = CourseUtils.loadThumbnail(imagePath.getAbsolutePath());
                    if (b != null) {
                        photoIds.add(cursor.getString(0));
                        photoPaths.add(imagePath.getAbsolutePath());
                    }
                }
            }
            cursor.close();
        }

        private BroadcastReceiver photoRemovedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Removes the same index from both lists so that they stay aligned; an id that is
                // not listed leaves both lists unchanged, but the adapter is still notified.
                if (intent.getAction().equals("my_photo_removed")) {
                    String pid = intent.getExtras().getString("photoId");
                    int index = photoIds.indexOf(pid);
                    if (index >= 0) {
                        photoIds.remove(index);
                    }
                    if (index >= 0) {
                        photoPaths.remove(index);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
            }
        };

        private boolean photoReceiverRegistered = false;

        /**
         * Registered once, in the first onCreateView, since the retained fragment runs onCreateView
         * again on rotation. onDestroy unregisters it and sets it to null, so a repeated call does
         * not unregister twice.
         */
        private void registerPhotoReceiver() {
            if (photoReceiverRegistered) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("my_photo_removed");
            LocalBroadcast.getInstance(requireActivity()).registerReceiver(photoRemovedReceiver, filter);
            photoReceiverRegistered = true;
        }

        private void insertPhotoRecord(String imgPath) {
            // The new id is one past the largest stored PhotoId; on an empty table max() yields a
            // single NULL row, read as 0, so the first id is 1.
            int maxId = 1;
            Cursor cursor = TaldaTraApp.database.rawQuery("SELECT max(PhotoId) FROM CHPhotos", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                maxId = cursor.getInt(0) + 1;
            }
            if (cursor != null) {
                cursor.close();
            }
            TaldaTraApp.database.execSQL(
                    "INSERT INTO CHPhotos VALUES (?,?,?,?,?,?)",
                    new String[]{"" + maxId, imgPath, "0", "0", "0", "0"}
            );
            // Only the id is added here; callers add the matching path to photoPaths, so both
            // lists grow by one for each saved image.
            photoIds.add(String.valueOf(maxId));
        }





        ////////////////////////////SUPERCLASS METHODS///////////////////////////////////////////
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Views and fresh lists come first, then the recycler loads rows and gets its adapter,
            // then the button listener and the removal receiver are set up.
            this.rootView = inflater.inflate(R.layout.fragment_my_photos, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            bindViews();
            setupRecycler();
            setListeners();
            registerPhotoReceiver();
            return this.rootView;
        }






        @Override
        public void onDestroy() {
            super.onDestroy();
            if (photoRemovedReceiver != null) {
                LocalBroadcast.getInstance(requireActivity()).unregisterReceiver(photoRemovedReceiver);
                photoRemovedReceiver = null;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // The empty-state text is shown only when no photo is listed, and it is rechecked on
            // every resume.
            if (photoPaths.size() > 0) {
                noPhotosText.setVisibility(View.GONE);
            } else {
                noPhotosText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            switch (requestCode) {
                case 3: {
                    // On a grant, this re-enters requestCameraPermissionAndCapture, which now
                    // finds the permission and opens the camera; on denial nothing happens.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestCameraPermissionAndCapture();
                    }
                    return;
                }
            }
        }

        private void setupRecycler() {
            // Rows must be loaded before the adapter is built, since the adapter is handed the
            // photoPaths list itself.
            loadPhotosFromDb();
            photosRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            photoAdapter = new PhotoGridAdapter(photoPaths, getActivity());
            photoAdapter.setListener(this);
            photosRecycler.setAdapter(photoAdapter);
        }

        @Override
        public void onPhotoClicked(int position) {
            // Passes both parallel lists and the tapped index, and names this screen under
            // "from_name".
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("images", photoPaths);
            bundle.putStringArrayList("photoIds", photoIds);
            bundle.putInt("position", position);
            bundle.putString("from_name", "MyPhotosActivity");
            startActivityWithExtras(MyPhotosFullScreenActivity.class, bundle, false);
        }

        private void setListeners() {
            addPhotoButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.fabAddPhoto) {
                showCameraPickerDialog();
            }
        }
    }

    /**
     * An inner class, so it can reach the activity for the progress message, the fragment manager,
     * the sync and the final finish; the message is resolved when the task is built.
     */
    public class PhotoUploadTask extends AsyncTask<Void, Void, Void> {
        IndeterminateProgressDialog progressDialog;
        String progressMessage = MyPhotosActivity.this.getString(R.string.text_glx_sync_progress);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new IndeterminateProgressDialog();
            progressDialog.setMessage(progressMessage);
            progressDialog.showIfNotShowing(MyPhotosActivity.this.getSupportFragmentManager());
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs the blocking sync on the background thread, so the UI thread is not held while
            // the progress dialog shows.
            SyncManager.performSync(MyPhotosActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (progressDialog != null) {
                progressDialog.dismissDialog();
            }
            // Finishes after the sync returns, which completes the back navigation that
            // onBackPressed deferred.
            MyPhotosActivity.this.finish();
        }
    }
}
