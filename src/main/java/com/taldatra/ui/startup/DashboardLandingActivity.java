/*
 * Shows a landing screen whose retained fragment draws a profile header from the AppState
 * singleton: course count, member status, a shortened name and the profile picture. Tapping the
 * picture opens a picker dialog. The camera or document-picker result arrives in onActivityResult
 * and becomes a bitmap. That bitmap is saved under a new timestamped name, shown, and uploaded
 * through a DialogTask running a SOAP handler. When the upload returns, onResult broadcasts
 * "IMAGE_MODIFIED" and records the new name. The host activity only places the fragment and asks
 * for confirmation before exiting on back.
 */
package com.taldatra.ui.startup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.BaseFragment;
import ui.ToolbarActivity;
import broadcast.LocalBroadcast;
import listener.ActionListener;
import app.logging.Logger2;
import model.UserProfile;
import golf.prefs.TaldaTraPrefs;
import app.soap.SoapHandler;
import app.soap.SoapRequestProcessor;
import app.state.AppState;
import app.tasks.DialogTask;
import app.util.BitmapUtils;
import app.util.ClubhouseImageUpload;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;

import com.taldatra.customcontrol.CustomCircleImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.home.ShowcaseActivity;

import java.io.File;

/**
 * Acts as its own dialog listener for the exit confirmation raised in onBackPressed.
 */
public class DashboardLandingActivity extends ToolbarActivity implements
		ActionListener 
{

	static public class DashboardLandingFragment extends BaseFragment
			implements View.OnClickListener, ActionListener, DialogTask.ProgressCallback
	{
		/**
		 * Set in onAttach and used for view lookup, the picker dialog and the content resolver, so
		 * these calls need the fragment to be attached.
		 */
		private Activity activity;
		private View profileHeader;
		private CustomTextView roundText;
		private CustomTextView userNameText;
		private CustomTextView statusText;
		private CustomTextView upgradeText;
		private CustomCircleImageView profilePic;
		private UserProfile userProfile = new UserProfile();


		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			this.activity = (Activity)context;
		}

		/**
		 * Looks up the header in the activity's view tree rather than the fragment's own view, so
		 * it must run after the fragment layout is part of the activity; onActivityCreated calls
		 * it for that reason. A paused AppState shows the club status and keeps the upgrade text;
		 * otherwise the champion status is shown and the upgrade text is hidden.
		 */
		private void bindViews()
		{
			profileHeader = activity.findViewById(R.id.layoutProfileHeader);
			profilePic = (CustomCircleImageView) profileHeader.findViewById(R.id.ivProfilePic);
			roundText = (CustomTextView) profileHeader.findViewById(R.id.tvRound);
			userNameText = (CustomTextView) profileHeader.findViewById(R.id.tvUserName);
			statusText = (CustomTextView) profileHeader.findViewById(R.id.tvStatus);
			upgradeText = (CustomTextView) profileHeader.findViewById(R.id.tvUpgrade);

			roundText.setText(String.valueOf(CourseUtils.getCourseCount()));
			String status;
            if (AppState.getInstance().isPaused())
            {
                status = getString(R.string.club_member);
            }
            else
            {
                status = getString(R.string.champion_member);
                upgradeText.setVisibility(View.INVISIBLE);
            }

			statusText.setText(status);

            loadProfileImage();
		}

		/**
		 * Runs from onResume, so the name is refreshed each time the screen returns. A name longer
		 * than 15 characters is cut to 15 plus "...": "Alexandra Montgomery" (20 characters)
		 * becomes "Alexandra Montg...". A null profile leaves the text unchanged.
		 */
		private void updateUserName()
		{
            UserProfile userProfile = AppState.getInstance().getUserProfile();
            if (userProfile != null)
            {
                String userName = userProfile.firstName + " " + userProfile.lastName;

                if (userName.length() > 15)
                {
                    userNameText.setText(userName.substring(0, 15) + "...");
                }
                else
                {
                    userNameText.setText(userName);
                }
            }
		}

		private void bindClickListeners()
		{
			profilePic.setOnClickListener(this);
		}

		/**
		 * Has three outcomes. With no profile, the picture is left as it is. With a profile but an
		 * empty or null image name, the default drawable is shown. Otherwise the image is loaded
		 * from filesDir + "/profile_" + name, the same name the save code writes, and an
		 * out-of-memory failure falls back to the default.
		 */
		private void loadProfileImage()
        {
            String imageId = (AppState.getInstance().getUserProfile() != null) ?
                    AppState.getInstance().getUserProfile().profileImageName : null;

            if(imageId == null || imageId.length() <= 0)
            {
                if(AppState.getInstance().getUserProfile() == null)
                    return;

                profilePic.setImageResource(R.drawable.profile);
            }
            else
            {
                try {

                    Uri uri = Uri.parse(profilePic.getContext().getFilesDir() + "/" + CourseUtils.concat("profile_", imageId));
                    profilePic.setImageURI(uri);
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    profilePic.setImageResource(R.drawable.profile);
                }
            }
        }

        private void showImagePickerDialog()
        {
            DialogHelper.showPhotoPickDialog(activity, this);
        }

        /**
         * Reads the "data" extra returned by the camera. When it holds a bitmap, the bitmap is
         * scaled, stored, shown and uploaded.
         */
        private void handleCameraResult(Intent data)
        {

            Bitmap bmp = (Bitmap) data.getExtras().get("data");

            if (bmp != null)
            {
                Bitmap bmpScaled = CourseUtils.scaleBitmap(bmp);

                // Storing the new name on the shared profile first lets the save, the upload and
                // later loadProfileImage calls agree on it: for example "<millis>.jpg" is written
                // as "profile_<millis>.jpg".
                AppState.getInstance().getUserProfile().profileImageName=(System.currentTimeMillis() + ".jpg");
                BitmapUtils.saveProfileImage(
                        getActivity(),
                        bmpScaled,
                        CourseUtils.concat("profile_", AppState.getInstance().getUserProfile().profileImageName));

                profilePic.setImageBitmap(bmpScaled);

                uploadProfileImage(CourseUtils.concat("profile_", AppState.getInstance().getUserProfile().profileImageName));
            }
        }

        /**
         * Resolves the picked document to a file path and stops silently if that file does not
         * exist. Any exception, including a NullPointerException from new File when no path is
         * found, is logged and leaves the profile unchanged.
         */
        @SuppressLint("NewApi")
        @TargetApi(19)
        private void handleGalleryResult(Intent data, int requestCode)
        {
            if(data != null && data.getData() != null)
            {
                try
                {
                    Uri uri;
                    // Request code 10050 uses the URI as it is. Any other code, including 10051
                    // from launchGalleryPicker, also takes a persistable permission on the URI.
                    if(requestCode == 10050)
                    {
                        uri = data.getData();
                    }
                    else
                    {
                        // keep read/write access to the picked document
                        uri = data.getData();
                        int takeFlags = data.getFlags();
                        // The mask keeps only the read and write grant bits from the result
                        // intent, because those are the only flags takePersistableUriPermission
                        // accepts.
                        takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        activity.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    }

                    String imageFileName = getPathFromUri(uri);
                    File file = new File(imageFileName);

                    if(file.exists())
                    {
                        Bitmap bmpImage = CourseUtils.decodeRotatedBitmap(file.toString());

                        AppState.getInstance().getUserProfile().profileImageName=(System.currentTimeMillis() + ".jpg");
                        BitmapUtils.saveProfileImage(
                                getActivity(),
                                bmpImage,
                                CourseUtils.concat("profile_", AppState.getInstance().getUserProfile().profileImageName));

                        profilePic.setImageBitmap(bmpImage);

                        uploadProfileImage(CourseUtils.concat("profile_", AppState.getInstance().getUserProfile().profileImageName));
                    }
                }
                catch(Exception e)
                {
                    Logger2.logInfo("Gallery image error", e.getMessage());
                }
            }
        }

        /**
         * Splits the document id on ':' and queries the external MediaStore images table for the
         * DATA column of that _ID. For example, "image:42" queries _ID 42. A null URI returns
         * null.
         */
        private String getPathFromUri(Uri uri)
        {
            if(uri == null)
            {
                return null;
            }

            String[] projection = {MediaStore.Images.Media.DATA};

            String wholeID = DocumentsContract.getDocumentId(uri);
            String id = wholeID.split(":")[1];
            String[] column = { MediaStore.Images.Media.DATA };
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = activity.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{ id }, null);
            String filePath = null;
            try
            {
                // A null cursor makes these calls throw a NullPointerException, which is caught,
                // so filePath stays null. The finally block closes the cursor whenever one was
                // returned.
                int columnIndex = cursor.getColumnIndex(projection[0]);
                cursor.moveToFirst();
                filePath = cursor.getString(columnIndex);
            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
            return filePath;
        }

        /**
         * The prefixed file name is used both as the image name and as the file name. Message id
         * 1002 ties the progress dialog to getProgressMessage, and the task reports back through
         * onResult.
         */
        private void uploadProfileImage(String imageFileName)
        {
            ClubhouseImageUpload clubhouseImageUpload = new ClubhouseImageUpload(getActivity());
            clubhouseImageUpload.setImageHandlerType(2);
            clubhouseImageUpload.setImageName(imageFileName);
            clubhouseImageUpload.setImageFileName(imageFileName);

            int messageId = 1002;
            DialogTask searchTask = new DialogTask(getActivity(),
                    new SoapRequestProcessor(), messageId, this, getChildFragmentManager());
            searchTask.execute(new SoapHandler[]{ clubhouseImageUpload });
        }

        /**
         * Supplies the progress text for DialogTask. Only id 1002 has text; any other id yields
         * null.
         */
        @Override
        public String getProgressMessage(int messageId)
        {
            String message = null;
            switch(messageId)
            {
                case 1002:
                    message = "Updating  About Me image...";
                    break;
                default:
                    break;
            }
            return message;
        }

        /**
         * For the profile-image pick dialog, button 0 opens the camera and any other button opens
         * the document picker. Other dialog types are ignored.
         */
        @Override
        public void onDialogItemSelected(DialogType dialogType, int buttonId)
        {
            switch (dialogType)
            {
                case DIALOG_ENUM_PROFILE_IMAGE_PICK:
                    if (buttonId == 0) //Capture image
                    {
                        launchCamera();
                    }
                    else //Select image from gallery
                    {
                        launchGalleryPicker();
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onDialogPositive(DialogType dialogType, String text)
        {

        }

        @Override
        public void onDialogNegative(DialogType dialogType) {

        }

        /**
         * Binding happens here rather than in onCreateView because bindViews searches the
         * activity's view hierarchy.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            bindViews();
            bindClickListeners();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // On first launch the showcase screen is opened on top of this one.
            if(TaldaTraPrefs.isFirstLaunch(getActivity()))
            {
                openScreen(ShowcaseActivity.class, false);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container.
            View view = inflater.inflate(R.layout.fragment_dashboard_landing, container, false);

            return view;
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public void onResume() {
            super.onResume();
            updateUserName();
        }
        /**
         * Without EXTRA_OUTPUT, the camera returns only a small thumbnail in the "data" extra,
         * which handleCameraResult reads. Code 10052 routes the result there.
         */
        public void launchCamera() {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 10052);
        }
        /**
         * ACTION_OPEN_DOCUMENT with an openable image type returns a document URI, which
         * handleGalleryResult resolves through DocumentsContract.
         */
        public void launchGalleryPicker() {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 10051);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Cancelled or failed results are ignored. Any OK result whose code is not 10052 is
            // treated as a picked image.
            if(resultCode == Activity.RESULT_OK)
            {
                //Handle camera and gallery result
                if(requestCode == 10052)
                    handleCameraResult(data);
                else
                    handleGalleryResult(data, requestCode);
            }
        }

        @Override
        public void onClick(View v)
        {
			switch (v.getId())
			{
                case R.id.ivProfilePic:
                    showImagePickerDialog();
                    break;

                default:
                    break;
			}
        }

        /**
         * After an upload, local receivers are notified with "IMAGE_MODIFIED". saveRegisterNote
         * then receives the stored image name and the session's regId parsed to an int.
         */
        @Override
        public void onResult(int requestId, SoapHandler soapHandler)
        {
            Intent intent = new Intent("IMAGE_MODIFIED");
            LocalBroadcast.getInstance(getActivity()).sendBroadcast(intent);

            CourseUtils.saveRegisterNote(
                    AppState.getInstance().getUserProfile().profileImageName,
                    NumberParser.parseInt(AppState.getInstance().getSessionInfo().regId),
                    activity);
        }
    }

    /**
     * Looks up the fragment by tag and creates and commits it only when none exists, so a
     * recreated activity reuses the retained instance instead of stacking a second one.
     * commitAllowingStateLoss avoids an exception if the state was already saved.
     */
    private void showLandingFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		DashboardLandingFragment fragment = (DashboardLandingFragment) fm
                .findFragmentByTag("dashboard_landing_fragment");
		FragmentTransaction ft = fm.beginTransaction();
		if (fragment == null) {
			fragment = new DashboardLandingFragment();
			ft.replace(R.id.flFragmentContainer, fragment,
                    "dashboard_landing_fragment");
			fragment.setRetainInstance(true);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The toolbar is set up with an empty title before the fragment is placed.
		setupToolbarWithTitle(false, "", false, false, false);

		showLandingFragment();
	}

    @Override
    public void onDialogItemSelected(DialogType dialogType, int buttonId)
    {

    }

    /**
     * Called for the OK button of the exit confirmation. It finishes the activity whatever the
     * dialog type.
     */
    @Override
    public void onDialogPositive(DialogType dialogType, String text)
    {
        finish();
    }

    /**
     * Does not call super, so back never closes the screen directly; only confirming the OK/cancel
     * dialog, handled in onDialogPositive, does.
     */
    @Override
    public void onBackPressed()
    {
        DialogHelper.showOkCancel(
                this, this, getResources().getString(R.string.app_name), getResources().getString(R.string.exit_app_message));
    }

    @Override
    public void onDialogNegative(DialogType dialogType) {

    }

}
