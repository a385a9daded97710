/*
 * Shows a swipeable full-screen gallery of image files passed in the launching intent, with
 * toolbar actions to share or delete the photo on screen. The index of the visible page lives in
 * currentPosition, which the pager listener updates and which both sharing and deleting read.
 * Deleting goes through a confirm dialog whose positive callback calls removePhoto. That method
 * deletes the local file, trims the lists and CHPhotos rows according to the calling screen, and
 * broadcasts the change locally. It then runs DeletePhotoTask, which asks GolfService to delete
 * the photo by file name and finally refreshes the pager, or closes the screen once no images
 * remain.
 */
package com.taldatra.ui.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomToolBar;
import com.taldatra.ui.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import app.adapter.PhotoPagerAdapter;
import broadcast.LocalBroadcast;
import app.export.GolfService;
import listener.ActionListener;
import ui.ToolbarActivity;
import app.util.DialogHelper;
import app.util.DialogType;

public class MyPhotosFullScreenActivity extends ToolbarActivity implements ActionListener
{
    private CustomToolBar toolBar;
    private ViewPager viewPager;
    /**
     * Database ids of the shown photos. In the branches of removePhoto that use them they are read
     * and removed at the same index as imagePaths.
     */
    private List<String> photoIds;
    /**
     * File paths of the shown photos, one per pager page; removePhoto shrinks this list, and
     * DeletePhotoTask finishes the activity when it becomes empty.
     */
    private List<String> imagePaths;
    /**
     * Index into imagePaths of the page on screen; it starts at the "position" extra (0 if absent)
     * and then follows onPageScrolled.
     */
    private int currentPosition;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Class name of the launching screen, compared case-insensitively in removePhoto to choose
     * what is deleted and which broadcast is sent.
     */
    private String fromName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photos_full_screen);
        bindViews();
        setupToolbar();

        Intent intent = getIntent();
        if (intent != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                // If there are no extras, both lists stay null and the pager is set up with a null
                // list.
                photoIds = bundle.getStringArrayList("photoIds");
                imagePaths = bundle.getStringArrayList("images");
                currentPosition = bundle.getInt("position");
                fromName = bundle.getString("from_name");
            }
        }
        // Runs after the extras are read so the adapter gets the lists and the pager can open on
        // the passed position.
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_my_photos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so the pager no longer calls back into this destroyed activity.
        removePageListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case R.id.myPhotoDelete:
                confirmDelete();
                break;
            case R.id.myPhotoShare:
                sharePhoto();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // The selection is always passed on to the superclass after the item's own handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogPositive(DialogType dialogType, String s)
    {
        // Deletes whatever page is current when the user confirms; the dialog type and text are
        // ignored.
        removePhoto(currentPosition);
    }

    @Override
    public void onDialogItemSelected(DialogType dialogType, int i)
    {

    }

    @Override
    public void onDialogNegative(DialogType dialogType)
    {

    }

    /**
     * Does nothing if getPhotoUri returns null, which happens when the file can't be decoded or
     * the MediaStore insert fails.
     */
    private void sharePhoto()
    {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri photoUri = getPhotoUri();
        if (photoUri == null)
        {
            return;
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share)));
    }

    private void confirmDelete()
    {
        // The activity is passed as the dialog listener, so a confirmation arrives in
        // onDialogPositive.
        DialogHelper.showConfirmDialog(this, MyPhotosFullScreenActivity.this, getString(R.string.delete_photo_confirm));
    }

    // Deletes the local file, updates the database and tells the calling screen which photo went away
    private void removePhoto(int position)
    {
        // The path is kept because the list entry is removed below, and shareDeleteFile still
        // needs it afterwards.
        String path = imagePaths.get(position);
        File file = new File(imagePaths.get(position));
        file.delete();

        String photoId;
        Intent intent;
        Bundle bundle;
        if (fromName.equalsIgnoreCase("MyPhotosActivity"))
        {
            photoId = photoIds.get(position);
            photoIds.remove(position);
            imagePaths.remove(position);
            deletePhotoRecord(photoId);

            intent = new Intent();
            intent.setAction("my_photo_removed");
            bundle = new Bundle();
            bundle.putString("photoId", photoId);
        }
        else if (fromName.equalsIgnoreCase("RoundDetailActivity"))
        {
            photoId = photoIds.get(position);
            photoIds.remove(position);
            imagePaths.remove(position);
            deletePhotoRecord(photoId);

            intent = new Intent();
            intent.setAction("round_image_modified");
            bundle = new Bundle();
            bundle.putString("photoId", photoId);
        }

        else if (fromName.equalsIgnoreCase("AddRoundActivity"))
        {

            // Only in "Edit" mode does the photo have an id and a database row to drop; otherwise
            // only the path is removed. Either way the broadcast carries the position instead of
            // an id.
            String mode = getIntent().getExtras().getString("mode");

            if (mode.equalsIgnoreCase("Edit"))
            {
                photoId = photoIds.get(position);
                photoIds.remove(position);
                deletePhotoRecord(photoId);
            }
            imagePaths.remove(position);

            intent = new Intent();
            intent.setAction("add_round_image_removed");
            bundle = new Bundle();
            bundle.putInt("position", position);
        }
        else
        {
            // For any other caller the file is still deleted, but the broadcast has no action and
            // an empty bundle.
            intent = new Intent();
            bundle = new Bundle();
        }

        intent.putExtras(bundle);
        LocalBroadcast.getInstance(this).sendBroadcast(intent);

        // The remote deletion starts only after the local file, the lists and the broadcast have
        // been handled.
        shareDeleteFile(path);
    }

    /**
     * Decodes the current file into a bitmap and inserts a copy into MediaStore titled "my photo",
     * returning the content URI it gets back. Any read error or failed decode gives null.
     */
    private Uri getPhotoUri()
    {
        String imagePath = imagePaths.get(currentPosition);
        File file = new File(imagePath);

        Bitmap bitmap = null;

        try (FileInputStream inputStream = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null)
        {
            return null;
        }
        String insertedUrl = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, "my photo", null);
        return insertedUrl == null ? null : Uri.parse(insertedUrl);
    }

    private void bindViews()
    {
        toolBar = (CustomToolBar) findViewById(R.id.tbMain);
        viewPager = (ViewPager) findViewById(R.id.vpFullScreenImage);
    }

    private void setupViewPager()
    {
        pagerAdapter = new PhotoPagerAdapter(imagePaths, getApplicationContext());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(currentPosition);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        public void onPageScrollStateChanged(int state)
        {

        }

        // ViewPager reports the leftmost visible page while dragging, so during a swipe from page
        // 2 to page 3 this stays 2 until page 3 fills the screen.
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            currentPosition = position;
        }

        public void onPageSelected(int position)
        {
            if (viewPager != null)
            {
                viewPager.setCurrentItem(position);
            }
        }
    };

    private void removePageListener()
    {
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    private void setupToolbar()
    {
        setSupportActionBar(toolBar);
        toolBar.setTitleTextColor(getResources().getColor(R.color.white));
        setToolbarTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    private void setToolbarTitle(String title)
    {
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(title);
        }
    }

    private void deletePhotoRecord(String photoId) {

        String deletePhoto = "DELETE FROM CHPhotos where photoId=?";
        TaldaTraApp.database.execSQL(deletePhoto, new Object[] { photoId });
    }

    /**
     * Strips the directory part of the path: for "/a/b/img_1.jpg" the last separator is at 4,
     * offset is 5, length is 14 - 5 = 9, and the result is "img_1.jpg". A path with no separator
     * is sent unchanged.
     */
    private void shareDeleteFile(String path) {

        String photoName = path;
        int length = photoName.lastIndexOf(File.separator);
        if (-1 != length)
        {
            int offset = length + 1;
            length = photoName.length() - offset;
            photoName = photoName.substring(offset, offset + length);
        }

        new DeletePhotoTask().execute(new String[] { photoName });
    }

    /**
     * Shows a wait dialog, calls GolfService.deletePhoto with the file name off the main thread,
     * then updates the UI once the call returns.
     */
    private class DeletePhotoTask extends AsyncTask<String, Void, Void>
    {
        ProgressDialog progressDialog = null;

        @Override
        protected Void doInBackground(String... params) {

            GolfService.deletePhoto(MyPhotosFullScreenActivity.this, params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            progressDialog.dismiss();
            // Once the last photo is gone there is nothing left to page through, so the screen
            // closes; otherwise the adapter is told its list changed.
            if (imagePaths.size() == 0)
            {
                finish();
            }
            else
            {
                pagerAdapter.notifyDataSetChanged();
            }

            super.onPostExecute(result);

        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MyPhotosFullScreenActivity.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            super.onPreExecute();
        }

    }
}
