/*
 * Runs a fixed chain of background fetches as a WorkManager worker: server sync, upgrade and
 * upsell images, demo videos, album photos, club manufacturers, a favorite-course reset and
 * geofence setup. doWork triggers each LabeledItem by calling its getId, which does the work
 * synchronously and returns a value doWork discards. The order matters: upgradeScreenTask stores
 * the catalog in the AppState singleton before championImageTask and gdImageTask read it, and
 * courseUpsellTask stores the upsell list before courseUpsellImageTask downloads it. Video
 * downloads pass through downloadFile or downloadEncodedFile into saveDownload, which streams the
 * response into the app's private "demo_videos" directory.
 */
package com.taldatra.sync;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;
import com.google.android.gms.maps.model.LatLng;

import app.tasks.LabeledItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.BitmapUtils;
import app.util.CourseUtils;
import app.state.AppState;
import app.export.GolfService;
import app.sync.SyncManager;
import app.logging.Logger2;
import app.data.FavoriteCourseDb;
import golf.prefs.TaldaTraPrefs;
import geofence.GeofenceManager;
import geofence.GeofenceEntry;
import ads.AdBanner;
import broadcast.LocalBroadcast;

public class GlxEssentialsDownloadWorkManager  extends Worker {

    /**
     * Construction context, used for string resources, private directories and the package lookup;
     * getApplicationContext() is used alongside it for service and pref calls.
     */
    Context context;
    public GlxEssentialsDownloadWorkManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }
    /**
     * Appends the file name to downloadUri with spaces turned into %20, so the base must end in a
     * separator. For example, "putt demo.mp4" is requested as "putt%20demo.mp4" but saved under
     * its unencoded name. Errors, including OutOfMemoryError, are only printed; a download the
     * request reports as failed leaves no file.
     */
    public  void downloadEncodedFile(Context context, String downloadUri, String fileName, File destination){
        try
        {

            // Only the URL gets the trimmed and encoded name; the file keeps the name exactly as
            // passed, so " demo.mp4" is requested as "demo.mp4" but saved with its leading space.
            downloadUri += fileName.trim().replace(" ", "%20");
            Logger2.logTaldaTra(downloadUri);
            saveDownload(downloadUri, new File(destination, fileName));
        } catch (OutOfMemoryError e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                Logger2.logTaldaTra(e1.getMessage());
            }
        }catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                Logger2.logTaldaTra(e1.getMessage());
            }
        }
    }



    /**
     * Writes the response of downloadUri to file. A download the request reports as failed (-1)
     * is removed so that the size check fetches it again.
     */
    private static void saveDownload(String downloadUri, File file) throws IOException {
        // Opening the stream creates the file or empties an existing one before any byte arrives,
        // so every attempt starts from zero.
        FileOutputStream out = new FileOutputStream(file);
        int received;
        try {
            received = GolfService.httpRequestWithProgress(null, null, downloadUri, null, out, null, 0, 0, 0);
            out.flush();
        } finally {
            // Closing in finally releases the handle even when the request throws; the exception
            // then reaches the caller with whatever was written still on disk.
            out.close();
        }
        // Only a negative result deletes the file; a short or empty success stays, and the video
        // tasks' under-1 KB check still treats it as missing.
        if (received < 0) {
            file.delete();
        }
    }

    /**
     * Same download path as downloadEncodedFile, but the name is appended unchanged, so the base
     * URL must end in a separator and the name must already be usable in a URL.
     */
    public  void downloadFile(Context context, String downloadUri, String fileName, File destination){
        try
        {

            downloadUri += fileName;
            Logger2.logTaldaTra(downloadUri);
            saveDownload(downloadUri, new File(destination, fileName));
        } catch (OutOfMemoryError e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                Logger2.logTaldaTra(e1.getMessage());
            }
        }catch (Exception e) {
            try {
                e.printStackTrace();
                // Removes the partial file left when saveDownload throws, so the next run's
                // existence and size checks download it again.
                new File(destination, fileName).delete();
            } catch (Exception e1) {
                e1.printStackTrace();
                Logger2.logTaldaTra(e1.getMessage());
            }
        }
    }

    /**
     * Reads the version code of the fixed package name through the stored context, returning 0
     * when that package is not found; favoriteCourseResetTask compares the result with the stored
     * version.
     */
    public int getVersionCode() {
        String packageName = "com.taldatra.ui";
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            return packageInfo.versionCode;
        }

        return 0;
    }
    /**
     * Each getId call blocks until its task finishes on the worker thread, and success is reported
     * whatever the tasks returned and whether or not their downloads worked.
     */
    @Override
    public Result doWork() {

        cacheRefreshTask.getId();
        courseDefaultImageTask.getId();
        albumPhotosTask.getId();
        upgradeScreenTask.getId();
        upsellVideoTask.getId();
        favoriteCourseResetTask.getId();
        puttViewVideoTask.getId();
        manufactureLoadTask.getId();
        championImageTask.getId();
        courseUpsellTask.getId();
        courseUpsellImageTask.getId();
        gdImageTask.getId();
        geofenceTask.getId();
        return Result.success();
    }

    /**
     * Runs SyncManager.performSync with the application context; the same task is the only work of
     * GlxSyncWorkManager.
     */
    protected LabeledItem cacheRefreshTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {

            SyncManager.performSync(getApplicationContext());
            return 1;
        }
    };

    protected  LabeledItem upgradeScreenTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {

            Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> getUpgradeScreenDetails");

            // Replaces the shared catalog with whatever the service returns; championImageTask and
            // gdImageTask read image names from it later in the same run.
            AppState.getInstance().setCatalog(GolfService.getUpgradeOrOnboardingImages(getApplicationContext()));
            return 1;
        }
    };
    protected  LabeledItem championImageTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {

            Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> getChampionUpgradeImage");
           // Downloads the catalog's premium image name from the given base URL into a directory
           // named "premium".
           BitmapUtils.downloadToDirectory(getApplicationContext(), "premium", AppState.getInstance().getCatalog().getPremiumImage() , "https://images.example/UpgradeImages/iPhone/");
            return 1;
        }
    };
    protected  LabeledItem gdImageTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {

            Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> getGdUpgradeImage");
            // Same pattern as championImageTask, with a different catalog image and directory.
            BitmapUtils.downloadToDirectory(getApplicationContext(), "golf_digest", AppState.getInstance().getCatalog().getFenneVoImage() , "https://images.example/UpgradeImages/iPhone/");
            return 1;
        }
    };
    protected LabeledItem courseUpsellTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {

            Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> getCourseUpSellImages");
            // If the service returns null, courseUpsellImageTask skips all of its downloads and
            // pref writes.
            AppState.getInstance().setUpsellImages(GolfService.getCourseUpsellImages(getApplicationContext()));
            return 1;
        }
    };

    protected LabeledItem courseUpsellImageTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {

            Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> downloadCourseUpSellImages");
            if( AppState.getInstance().getUpsellImages() != null){
                for( int i=0; i < AppState.getInstance().getUpsellImages().size(); i++){
                    // Directories are numbered from 1: the image at index 0 goes to
                    // "course_upsell_1", the one at index 2 to "course_upsell_3".
                    BitmapUtils.downloadToDirectory(getApplicationContext(), "course_upsell_" + (i+1), AppState.getInstance().getUpsellImages().get(i).imageName , "https://images.example/UpsellImages/Android/");

                }
                // The flag defaults to false, so the count and paths are written once, on the
                // first run with a non-null list; later runs keep those values even if the list
                // changes size.
                boolean downloadFlag = TaldaTraApp.getPrefsHelper().getBoolean(getApplicationContext(), "prefs_is_first_time", "isFirstTime", false);
                if(!downloadFlag ){
                    TaldaTraApp.getPrefsHelper().putInt (getApplicationContext(), "prefs_images_stats", "Images", AppState.getInstance().getUpsellImages().size() );
                    TaldaTraApp.getPrefsHelper().putBoolean (getApplicationContext(), "prefs_is_first_time", "isFirstTime", true);
                    for( int i=0; i < AppState.getInstance().getUpsellImages().size(); i++){
                        String filePath = getApplicationContext().getFilesDir() + "/course_upsell_" + (i+1) + File.separator + AppState.getInstance().getUpsellImages().get(i).imageName;
                        // Pref keys start at index 0 while directories start at 1, e.g. the second
                        // image is stored under key "Images1" with path
                        // filesDir/course_upsell_2/<imageName>.
                        TaldaTraApp.getPrefsHelper().putString (getApplicationContext(), "prefs_images_path_stats", "Images"+i, filePath);
                    }
                }
            }

            return 1;
        }
    };

    protected LabeledItem courseDefaultImageTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {
            Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> getCourseDefaultImage");

            // Fetches a fixed file name, course_overview.jpg, into "course_default", independent
            // of any server list.
            BitmapUtils.downloadToDirectory(getApplicationContext(), "course_default", "course_overview.jpg" , "https://media.example/mobileimages/android/");
            return 1;
        }
    };

    protected LabeledItem manufactureLoadTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {
            Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> ManufactureLoadTask");

            // Loads the list only while the geofence manager holds no manufacturers, so a later
            // run adds nothing once any manufacturer is present.
            if (TaldaTraApp.getGeofenceManager().getManufacturers().size() == 0) {
                List<String> manList = GolfService.getClubManufacturers(getApplicationContext());
                if (manList != null) {
                    // The extra name from resources is added before sorting, and duplicates are
                    // kept.
                    manList.add(context.getString(R.string.pxg));
                    Collections.sort(manList);
                    List<String> manListWithOther = new ArrayList<String>();
                    // Every "Other" is dropped and one is appended last, even if none came from
                    // the server; String order puts capitals before lowercase. Example: [Bx, Zed,
                    // Other, Ay] sorts to [Ay, Bx, Other, Zed] and ends as [Ay, Bx, Zed, Other].
                    for (String man : manList) {
                        if (!man.equals("Other")) {
                            manListWithOther.add(man);
                        }
                    }
                    // add "Other" at the bottom of the list
                    manListWithOther.add("Other");

                    for (int i = 0; i < manListWithOther.size(); i++) {
                        TaldaTraApp.getGeofenceManager().addManufacturer(manListWithOther.get(i));
                    }
                }
            }
            return 1;
        }
    };


    protected LabeledItem favoriteCourseResetTask= new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {
            Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> resetFavoriteCourseDownloadTask");

            int version = TaldaTraPrefs.getAppVersion(getApplicationContext());
            int currentVersion = getVersionCode();
            // Clears saved course data when no version was stored (0) or the installed build is
            // newer, e.g. stored 41 and installed 42; an equal or lower installed version keeps
            // the data.
            if (version == 0 || currentVersion > version) {
                FavoriteCourseDb.getInstance().clearCourseData();
            }
            return 1;
        }
    };

    protected LabeledItem geofenceTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {
            AdBanner banner = AppState.getInstance().getAdBanner();
            // On the first run, as marked by the prefs flag, the ad banner's coordinates become
            // the geofence reference and courses near them are fetched and registered; later runs
            // parse the stored course JSON into AppState's pending requests instead. Returns 0,
            // unlike the other tasks, which doWork ignores.
            if (!TaldaTraPrefs.isGeofencesAdded(getApplicationContext())) {
                TaldaTraPrefs.setGeofenceReferenceLat(getApplicationContext(), String.valueOf(banner.latitude));
                TaldaTraPrefs.setGeofenceReferenceLon(getApplicationContext(), String.valueOf(banner.longitude));
                String courses = GolfService.getCoursesForRegion(getApplicationContext(), String.valueOf(banner.latitude), String.valueOf(banner.longitude));
                Logger2.logInfo("geofences", courses);
                // A null or empty response registers nothing.
                if (courses != null && courses.length() > 0) {
                    GeofenceManager geofenceManager = new GeofenceManager(getApplicationContext(), courses);
                    geofenceManager.initialize();
                    geofenceManager.addGeofences();
                }
            } else {
                parseCourseList(TaldaTraPrefs.getGeofenceCourses(getApplicationContext()));
            }

            return 0;
        }
    };


    protected LabeledItem upsellVideoTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {

            Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> getUpsellVideos");

            ArrayList<String> upsellVideoNames = GolfService.getUpsellVideoNames(getApplicationContext());
            String baseurl = context.getString(R.string.upsell_videos__demo_url);

            try {

                // getDir creates the directory when missing, so mkdir runs only if it still does
                // not exist.
                File tempVideo = context.getDir("demo_videos", Context.MODE_PRIVATE);
                if (!tempVideo.exists()) {
                    tempVideo.mkdir();
                }

                // Each of the three videos downloads only if its pref name is in the server list
                // and the local file is missing or under 1 KB, since 1023 / 1024 is 0 in integer
                // division.
                if(upsellVideoNames.contains(TaldaTraPrefs.getFileNameUpgradeTabVideo(context))){
                    File tempFile = new File(context.getDir("demo_videos", Context.MODE_PRIVATE), TaldaTraPrefs.getFileNameUpgradeTabVideo(context));
                    if (!tempFile.exists() || (tempFile.length() / 1024) <= 0) {
                        Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> Download Video ==> " + tempFile.getName());
                        downloadFile(context, baseurl, tempFile.getName(), tempVideo);
                        // Only the upgrade-tab video announces itself, and the broadcast goes out
                        // once downloadFile returns, whether or not the file arrived.
                        Intent i = new Intent("upgrade_video_download_complete");
                        LocalBroadcast.getInstance(context).sendBroadcast(i);
                    }
                }
                if(upsellVideoNames.contains(TaldaTraPrefs.getFileNameTrialRoundsUpgradeVideo(context))){
                    File tempFile = new File(context.getDir("demo_videos", Context.MODE_PRIVATE), TaldaTraPrefs.getFileNameTrialRoundsUpgradeVideo(context));
                    if (!tempFile.exists() || (tempFile.length() / 1024) <= 0) {
                        Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> Download Video ==> " + tempFile.getName());
                        downloadFile(context, baseurl, tempFile.getName(), tempVideo);
                    }
                }
                if(upsellVideoNames.contains(TaldaTraPrefs.getFileNameTrialRoundsOverVideo(context))){
                    File tempFile = new File(context.getDir("demo_videos", Context.MODE_PRIVATE), TaldaTraPrefs.getFileNameTrialRoundsOverVideo(context));
                    if (!tempFile.exists() || (tempFile.length() / 1024) <= 0) {
                        Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> Download Video ==> " + tempFile.getName());
                        downloadFile(context, baseurl, tempFile.getName(), tempVideo);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return 1;
        }
    };

    protected LabeledItem puttViewVideoTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {
            Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> getPuttViewDemoVideo");

            // The name comes from a string resource and goes through downloadEncodedFile, so
            // spaces in it are encoded in the URL.
            String fileUrl = context.getString(R.string.putt_breaks__demo_url);
            String fileName = context.getString(R.string.putt_breaks_demo_file_name);
            try {
                File tempVideo = context.getDir("demo_videos", Context.MODE_PRIVATE);
                // A freshly created directory cannot hold the file, so it downloads without
                // checking; otherwise it downloads only when the file is missing or under 1 KB.
                if (!tempVideo.exists()) {
                    tempVideo.mkdir();
                    downloadEncodedFile(getApplicationContext(), fileUrl, fileName, tempVideo);
                } else {
                    File tempFile = new File(context.getDir("demo_videos", Context.MODE_PRIVATE), fileName);
                    if (!tempFile.exists() || (tempFile.length() / 1024) <= 0) {
                        downloadEncodedFile(getApplicationContext(), fileUrl, fileName, tempVideo);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return 1;
        }
    };

    protected LabeledItem albumPhotosTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {
            Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> getAlbumPhotos");

            try {
                // Column 1 of each CHPhotos row is taken as the photo's file name, so this depends
                // on that table's column order.
                Cursor c = TaldaTraApp.database.rawQuery("select * from CHPhotos", null);
                if (c != null && c.getCount() > 0)
                {
                    while (c.moveToNext())
                    {
                        // The per-row try lets one failing photo be skipped without stopping the
                        // rest.
                        try{
                            String name = c.getString(1);
                            File tempVideo = context.getDir("camera", Context.MODE_PRIVATE);
                            // Only photos missing from the private "camera" directory are fetched
                            // again.
                            if (!CourseUtils.fileExistsIn(tempVideo.getAbsolutePath() +File.separator, name)) {
                                BitmapUtils.cacheRemoteImage(context, name, 11, 100, 100);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                if (c != null) {
                    c.close();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return 1;
        }
    };

    protected LabeledItem clubAndBallPhotosTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {
            Logger2.logInfo("***GLXESDWNLOAD***", "****Download Service -> getClubAndBallPhotos");

            return 1;
        }
    };

    // parse the JSON array of course geofence info (id, lat, lon, saved flag)
    public void parseCourseList(String jsonString) {
        ArrayList<GeofenceEntry> pendingGeoFences = null;
        try {
            // The list exists before parsing, so on malformed JSON the entries read before the
            // failure, possibly none, are still stored in AppState; e.g. if the second of three
            // entries lacks "Lat", only the first is kept.
            pendingGeoFences = new ArrayList<GeofenceEntry>();
            JSONArray jAr = new JSONArray(jsonString);
            for (int i = 0; i < jAr.length(); i++) {
                JSONObject courseObject = jAr.getJSONObject(i);
                // getString also accepts JSON numbers and booleans as strings, so Lat and Lon may
                // be numeric or quoted, and IsSavedCourse a boolean or text.
                String cId = courseObject.getString("CourseId");
                String lat = courseObject.getString("Lat");
                String lon = courseObject.getString("Lon");
                String isSavedCourse_str = courseObject.getString("IsSavedCourse");
                // Only "true", in any letter case, gives true; any other text gives false.
                boolean isSavedCourse = Boolean.parseBoolean(isSavedCourse_str);
                GeofenceEntry gObj = new GeofenceEntry(cId, new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), isSavedCourse);
                pendingGeoFences.add(gObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppState.getInstance().setPendingRequests(pendingGeoFences);
    }


}
