/*
 * Shows and edits one bag item (a club, putter, ball or other item, picked by the host activity's
 * "type" extra 1 to 4), together with its image, in-bag flag and shot stats. The "mode" extra
 * decides how changes are stored. Outside "edit", initInBagState creates a ClubInfo draft in club
 * that editor results write into and saveClub later inserts. In "edit", club stays null and most
 * changes are saved through the geofence manager or announced by local broadcast as they happen.
 * Text fields are edited in EquipmentEditActivity through request codes that onActivityResult
 * routes, and images come from the camera or document picker after a chained permission check.
 */
package app.bag.lists;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomCircleImageView;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.more.ClubInformationDetailsActivity;
import com.taldatra.ui.more.EquipmentEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.logging.Logger2;
import app.util.BitmapUtils;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import app.util.DrawableResolver;
import util.NumberParser;
import app.util.PermissionUtils;

import broadcast.LocalBroadcast;
import listener.ActionListener;
import listener.ClubHost;
import model.AccessoryItem;
import model.Club;
import model.ClubInfo;
import model.CourseData;
import ui.BaseFragment;

public class ClubDetailFragment extends BaseFragment implements View.OnClickListener, ActionListener, ClubHost {

    /**
     * Draft of a new item, created by initInBagState when mode is not "edit" and set to null in
     * edit mode. Branches below test it for null to choose between holding a change for saveClub
     * and saving or broadcasting it at once, so assigning it anywhere else changes how every edit
     * is stored.
     */
    private ClubInfo club;
    /**
     * In-bag state of a stored record, filled by the load methods from the stored 1/0 flag and
     * flipped by toggleInBag; for a draft, toggleInBag rebuilds it from club.inBag instead.
     */
    private boolean inBag;
    /**
     * Settings read once in bindViews; loadClubDetails and loadPutterDetails read its
     * distanceUnit, so bindViews must run before them. Other methods fetch the settings afresh
     * from the session manager.
     */
    private CourseData settings = null;
    /**
     * Set once a saved or picked photo is on screen, so that choosing a club type in the type menu
     * no longer replaces the picture with that type's stock drawable.
     */
    private boolean hasCustomImage = false;
    /**
     * Records which chooser row began the permission chain: false for the take-photo row and true
     * for the upload row. onRequestPermissionsResult uses it to resume requestCameraPermission or
     * requestStoragePermission.
     */
    private boolean fromCamera = false;

    private CustomCircleImageView itemImage;
    private CustomButton deleteButton;
    private CustomButton typeButton;
    private CustomButton rangeButton;
    private CustomButton statusButton;
    private CustomButton manufacturerButton;

    private CustomTextView clubTypeText;
    private CustomTextView manufacturerText;
    private CustomTextView loftText;
    private CustomTextView abbrevText;
    private CustomTextView rangeText;

    private CustomTextView hitText;
    private CustomTextView avgDistanceText;
    private CustomTextView longestHitText;
    private CustomTextView nameText;
    private CustomTextView descriptionText;
    private CustomButton loftButton;

    private CustomImageView inBagImage;
    private LinearLayout scoreSummaryHolder;
    private FrameLayout modelHolder;
    private FrameLayout nameHolder;

    private CustomTextView modelText;
    private CustomButton modelButton;
    private FrameLayout loftHolder;
    private FrameLayout typeHolder;
    private FrameLayout rangeHolder;
    private FrameLayout abbrevHolder;
    private CustomButton abbrevButton;
    /**
     * Current image file name. Because it is static, every instance of this fragment shares it;
     * onCreateView resets it from the "imageName" extra before setupForType reads it, and the
     * camera and gallery handlers replace it with the newly saved file name.
     */
    private static String imageName;
    private FrameLayout manufacturerHolder;
    private FrameLayout descriptionHolder;

    private PopupMenu typeMenu;
    private PopupMenu manufacturerMenu;
    private CustomButton editImageButton;
    private CustomButton nameButton;
    private CustomButton descriptionButton;
    /**
     * Manufacturer loader, static so a later fragment can find and cancel an unfinished one in
     * startLoadingManufacturers; saveClub also cancels it when the activity is finishing.
     */
    private static ManufacturerLoadTask loadTask;
    /**
     * Manufacturer names assigned by ManufacturerLoadTask on its worker thread and sorted in
     * onPostExecute; null until then, and never loaded for type 4.
     */
    private List<String> manufacturers;
    private RelativeLayout progressHolder;
    private RelativeLayout inBagHolder;
    /**
     * Set by loadClubImage to the defaultImageFor name when the stored image is neither a bundled
     * drawable nor a saved file.
     */
    private String defaultImageName;

    private void sendBroadcast(Intent intent) {
        LocalBroadcast.getInstance(getActivity()).send(intent);
    }

    /**
     * The broadcast goes out before finish() while getActivity() still returns the host, so the
     * list screens hear about the change before this screen closes.
     */
    private void finishWithBroadcast(int type, Intent intent) {
        sendBroadcast(intent);
        getActivity().finish();
    }
    /**
     * Handles request code 1. Builds the label from the two string extras: "100" and "150" give
     * "100 - 150 yds" when distanceUnit is 1 and "100 - 150 m" otherwise, and openRangeEditor
     * later looks for the "-" in this label. Broadcasts CLUB_LIST_MODIFIED_RANGE with both bounds
     * parsed to float by NumberParser, and copies the raw strings into the draft when one exists.
     */
    private void applyRangeUpdate(Intent data) {
        String range = (data.getExtras().getString("updatedRangeFrom") + " - " + data.getExtras().getString("updatedRangeTo"));
        if (TaldaTraApp.getSessionManager().getSettings(getContext()).distanceUnit == 1) {
            range = range + " " + getResources().getString(R.string.yds);
        } else {
            range = range + " m";
        }
        rangeText.setText(range);
        Bundle bundle = new Bundle();
        // The id always comes from the host activity's launch extras, as everywhere in this
        // fragment, not from the editor's result intent.
        bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
        bundle.putFloat("updatedRangeFrom", NumberParser.parseFloat(data.getExtras().getString("updatedRangeFrom")));
        bundle.putFloat("updatedRangeTo", NumberParser.parseFloat(data.getExtras().getString("updatedRangeTo")));
        Intent dataIntent = new Intent("CLUB_LIST_MODIFIED_RANGE");
        dataIntent.putExtras(bundle);
        LocalBroadcast.getInstance(getActivity()).send(dataIntent);
        if (club != null) {
            club.rangeFrom = data.getExtras().getString("updatedRangeFrom");
            club.rangeTo = data.getExtras().getString("updatedRangeTo");
        }
    }

    /**
     * Edit-mode loader for type 3. For balls the accessory record's description fills the
     * manufacturer line and its name fills the model line. The stored inBag flag, 1 for in the
     * bag, sets both the field and the checkbox icon.
     */
    private void loadBallDetails() {
        // The accessory lookup takes the launch type along with the id; loadOtherDetails uses the
        // same call for type 4.
        AccessoryItem item = TaldaTraApp.getGeofenceManager().getAccessoryItem(getActivity().getIntent().getExtras().getInt("id"), getActivity().getIntent().getExtras().getInt("type"));
        manufacturerText.setText(item.description);
        modelText.setText(item.name);
        if (item.inBag == 1) {
            inBag = true;
            setInBagIcon(inBagImage, R.drawable.check_box);
        } else {
            inBag = false;
            setInBagIcon(inBagImage, R.drawable.check_box_disabled);
        }
        // Runs last, so a stored photo replaces the ball drawable that setupForType put in place
        // before calling this loader.
        loadClubImage();
    }


    /**
     * Shared by types 3 and 4. Hides the club-only rows and the stats block. Balls then get the
     * model row and a placeholder manufacturer; other items swap manufacturer and model for the
     * free-text name row.
     */
    private void showBallLayout() {
        abbrevHolder.setVisibility(View.GONE);
        typeHolder.setVisibility(View.GONE);
        rangeHolder.setVisibility(View.GONE);
        loftHolder.setVisibility(View.GONE);
        if (getActivity().getIntent().getExtras().getInt("type") == 3) {
            nameHolder.setVisibility(View.GONE);
            modelHolder.setVisibility(View.VISIBLE);
            deleteButton.setText(getResources().getString(R.string.delete_ball));
            // Prefilled with the "required" placeholder; loadBallDetails overwrites it in edit
            // mode, and saveClub rejects a ball draft whose manufacturer is still empty.
            manufacturerText.setText(getResources().getString(R.string.required));
        } else {
            manufacturerHolder.setVisibility(View.GONE);
            nameHolder.setVisibility(View.VISIBLE);
            modelHolder.setVisibility(View.GONE);
            deleteButton.setText(getResources().getString(R.string.delete_other));
        }
        scoreSummaryHolder.setVisibility(View.GONE);
    }

    /**
     * Edit-mode loader for type 1. Fills each row from getClubInfo, falling back to the "required"
     * placeholder for type, abbreviation and range and to "optional" for manufacturer and loft. It
     * then reloads the record through getClubStats for the hit count and distances.
     */
    private void loadClubDetails() {
        ClubInfo clubInfo = TaldaTraApp.getGeofenceManager().getClubInfo(getActivity().getIntent().getExtras().getInt("id"));
        if (clubInfo.inBag == 1) {
            inBag = true;
            setInBagIcon(inBagImage, R.drawable.check_box);
        } else {
            inBag = false;
            setInBagIcon(inBagImage, R.drawable.check_box_disabled);
        }
        if ((clubInfo.clubType != null) && (clubInfo.clubType.length() > 0)) {
            clubTypeText.setText(clubInfo.clubType);
        } else {
            clubTypeText.setText(getResources().getString(R.string.required));
        }
        // A manufacturer stored as the literal text "null", in any case, is treated like an empty
        // one.
        if ((clubInfo.manufacturer != null) && (clubInfo.manufacturer.length() > 0) && !clubInfo.manufacturer.equalsIgnoreCase("null")) {
            manufacturerText.setText(clubInfo.manufacturer);
        } else {
            manufacturerText.setText(getResources().getString(R.string.optional));
        }
        if ((clubInfo.loft != null) && (clubInfo.loft.length() > 0)) {
            // Loft is stored bare and shown with a degree sign, so "10" shows as "10°";
            // openLoftEditor strips the sign again before editing.
            loftText.setText(clubInfo.loft + "°");
        } else {
            loftText.setText(getResources().getString(R.string.optional));
        }
        // Abbreviation is required for clubs, so an empty value shows the "required" placeholder
        // that saveClub and the editors recognise as no value.
        if (clubInfo.abbrev.length() > 0) {
            abbrevText.setText(clubInfo.abbrev);
        } else {
            abbrevText.setText(getResources().getString(R.string.required));
        }
        // Stored ranges go through convertToMeters only when the unit is 0, the unit whose labels
        // below read " m". With unit 1 the stored text is shown unchanged, with the yards label.
        if (TaldaTraApp.getSessionManager().getSettings(getContext()).distanceUnit == 0) {
            CourseUtils.convertToMeters(getActivity(), clubInfo);
        }
        // Both bounds must be non-empty; otherwise the whole row shows the placeholder rather than
        // half a range.
        if (clubInfo.rangeFrom.length() > 0 && clubInfo.rangeTo.length() > 0) {
            String range = clubInfo.rangeFrom + " - " + clubInfo.rangeTo;
            if (TaldaTraApp.getSessionManager().getSettings(getContext()).distanceUnit == 1) {
                range = range + " " + getResources().getString(R.string.yds);
            } else {
                range = range + " m";
            }
            rangeText.setText(range);
        } else {
            rangeText.setText(getResources().getString(R.string.required));
        }
        // clubInfo is replaced here, so from now on it holds the stats record, not the details
        // record used above.
        clubInfo = TaldaTraApp.getGeofenceManager().getClubStats(getActivity().getIntent().getExtras().getInt("id"));
        hitText.setText(clubInfo.hits);
        double averageDist = 0;
        double longestHit = 0;
        // Unparseable numbers leave the value at 0, so the row shows "0" with its unit instead of
        // failing.
        try {
            averageDist = Float.parseFloat(clubInfo.avgDistance);
        } catch (NumberFormatException e) {
        }

        try {
            longestHit = Float.parseFloat(clubInfo.longestHit);
        } catch (NumberFormatException e) {
        }

        // With unit 0 the stored values are shown rounded as they are; otherwise they go through
        // toYardsRounded first. Math.round turns 149.6 into 150.
        if (settings.distanceUnit == 0) {
            avgDistanceText.setText(Long.toString(Math.round(averageDist)));
            avgDistanceText.append(CourseUtils.makeStyledText(getActivity(), getResources().getString(R.string.m)));

            longestHitText.setText(Long.toString(Math.round(longestHit)));
            longestHitText.append(CourseUtils.makeStyledText(getActivity(), getResources().getString(R.string.m)));
        } else {
            averageDist = CourseUtils.toYardsRounded(averageDist, getActivity());
            avgDistanceText.setText(Long.toString(Math.round(averageDist)));
            avgDistanceText.append(CourseUtils.makeStyledText(getActivity(), getResources().getString(R.string.yds)));

            longestHit = CourseUtils.toYardsRounded(longestHit, getActivity());
            longestHitText.setText(Long.toString(Math.round(longestHit)));
            longestHitText.append(CourseUtils.makeStyledText(getActivity(), getResources().getString(R.string.yds)));
        }

        loadClubImage();
    }

    /**
     * Handles request code 3. The editor may return the "required" placeholder itself, matched
     * ignoring case, to mean no value. The label then shows the placeholder while a draft stores
     * an empty string, which saveClub treats as missing. A stored record gets its new title
     * broadcast as CLUB_LIST_MODIFIED_ABBREV. The action bar title is set in both cases, through a
     * cast that needs the host to be ClubInformationDetailsActivity.
     */
    private void applyAbbrevUpdate(Intent data) {
        String abbrev = data.getExtras().getString("updatedAbbrevValue");
        if (abbrev != null && abbrev.equalsIgnoreCase(getResources().getString(R.string.required))) {
            abbrevText.setText(getResources().getString(R.string.required));
        } else {
            abbrevText.setText(abbrev);
        }
        ((ClubInformationDetailsActivity) getActivity()).setActionBarTitle(abbrev);
        if (club == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
            bundle.putString("title", abbrev);
            Intent intent = new Intent("CLUB_LIST_MODIFIED_ABBREV");
            intent.putExtras(bundle);
            LocalBroadcast.getInstance(getActivity()).send(intent);
        } else {
            if (abbrev != null && abbrev.equalsIgnoreCase(getResources().getString(R.string.required))) {
                club.abbrev = "";
            } else {
                club.abbrev = abbrev;
            }
        }
    }

    /**
     * Builds the type popup for type 1 but does not show it; onClick for btnTypeSelector shows it.
     * Picking an item sets the type label and, unless a photo is in use, the stock drawable named
     * after the title plus ".jpg". It then fills in a default abbreviation from the geofence
     * manager: the driver abbreviation, a default built from the type and a one-letter code, or,
     * for wedges, the loft text.
     */
    private void showTypeMenu(View v) {
        typeMenu = new PopupMenu(getActivity(), v);
        typeMenu.getMenu().add(getResources().getString(R.string.driver));
        typeMenu.getMenu().add(getResources().getString(R.string.wood));
        typeMenu.getMenu().add(getResources().getString(R.string.hybrid));
        typeMenu.getMenu().add(getResources().getString(R.string.iron));
        typeMenu.getMenu().add(getResources().getString(R.string.wedge));
        typeMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                clubTypeText.setText(item.getTitle());
                // getClubDrawableId returns 0 when no bundled drawable matches, and that leaves
                // the current picture in place.
                final int id = DrawableResolver.getClubDrawableId(item.getTitle().toString() + ".jpg");
                if (id != 0 && !hasCustomImage) {
                    itemImage.setImageResource(id);
                }
                // For a stored record the title goes to saveManufacturerToDb at once and
                // CLUB_LIST_MODIFIED_ADD is broadcast; a draft just keeps the title in clubType
                // for saveClub.
                if (club == null) {
                    saveManufacturerToDb(String.valueOf(item.getTitle()));
                    Intent intent = new Intent("CLUB_LIST_MODIFIED_ADD");
                    sendBroadcast(intent);
                } else {
                    club.clubType = item.getTitle().toString();
                }
                // Draft branch: club.clubType was set just above, so getDefaultAbbrev receives the
                // chosen title. Whenever the result is the "required" placeholder, the draft keeps
                // an empty abbreviation so that saveClub still asks for one.
                if (club != null) {
                    if (item.getTitle().equals(getResources().getString(R.string.driver))) {
                        abbrevText.setText(TaldaTraApp.getGeofenceManager().getDriverAbbrev());
                        if (abbrevText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.required))) {
                            club.abbrev = "";
                            return false;
                        }
                        club.abbrev = abbrevText.getText().toString();
                    } else if (item.getTitle().equals(getResources().getString(R.string.wood))) {
                        abbrevText.setText(TaldaTraApp.getGeofenceManager().getDefaultAbbrev(club.clubType, "w"));
                        if (abbrevText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.required))) {
                            club.abbrev = "";
                            return false;
                        }
                        club.abbrev = abbrevText.getText().toString();
                    } else if (item.getTitle().equals(getResources().getString(R.string.hybrid))) {
                        abbrevText.setText(TaldaTraApp.getGeofenceManager().getDefaultAbbrev(club.clubType, "h"));
                        if (abbrevText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.required))) {
                            club.abbrev = "";
                            return false;
                        }
                        club.abbrev = abbrevText.getText().toString();
                    } else if (item.getTitle().equals(getResources().getString(R.string.iron))) {
                        abbrevText.setText(TaldaTraApp.getGeofenceManager().getDefaultAbbrev(club.clubType, "i"));
                        if (abbrevText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.required))) {
                            club.abbrev = "";
                            return false;
                        }
                        club.abbrev = abbrevText.getText().toString();
                    } else if (item.getTitle().equals(getResources().getString(R.string.wedge))) {
                        // Wedges get no generated abbreviation. When a loft is already set, its
                        // label (for example "56°") becomes the abbreviation; otherwise the
                        // placeholder stays and the draft's abbreviation is empty.
                        abbrevText.setText(getResources().getString(R.string.required));
                        club.abbrev = "";
                        if (loftText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.optional)) || loftText.getText().toString().equalsIgnoreCase("")) {
                            return false;
                        }
                        abbrevText.setText(loftText.getText().toString());
                        if (club == null) {
                            return false;
                        }
                        club.abbrev = loftText.getText().toString();
                    } else {
                        return false;
                    }
                } else {
                    // Stored-record branch: only the label changes. These calls pass the localized
                    // type string because there is no draft to read clubType from, and nothing
                    // here writes the abbreviation to the database.
                    if (item.getTitle().equals(getResources().getString(R.string.driver))) {
                        abbrevText.setText(TaldaTraApp.getGeofenceManager().getDriverAbbrev());
                    } else if (item.getTitle().equals(getResources().getString(R.string.wood))) {
                        abbrevText.setText(TaldaTraApp.getGeofenceManager().getDefaultAbbrev(getString(R.string.wood), "w"));
                    } else if (item.getTitle().equals(getResources().getString(R.string.hybrid))) {
                        abbrevText.setText(TaldaTraApp.getGeofenceManager().getDefaultAbbrev(getString(R.string.hybrid), "h"));
                    } else if (item.getTitle().equals(getResources().getString(R.string.iron))) {
                        abbrevText.setText(TaldaTraApp.getGeofenceManager().getDefaultAbbrev(getString(R.string.iron), "i"));
                    } else if (item.getTitle().equals(getResources().getString(R.string.wedge))) {
                        abbrevText.setText(getResources().getString(R.string.required));
                    } else {
                        return false;
                    }
                }
                // Every path returns false, so the listener never reports the click as handled to
                // PopupMenu.
                return false;

            }
        });

    }

    private void hideModelHolder() {
        modelHolder.setVisibility(View.GONE);

    }

    /**
     * Lays out the screen for the "type" extra. In edit mode it loads the stored record; in any
     * other non-null mode it prepares an empty add form with the delete button, stats and in-bag
     * row hidden. The default images set here come before the load calls, whose loadClubImage can
     * swap in the stored picture. Types outside 1 to 4 get no layout change.
     */
    private void setupForType() {
        int type = getActivity().getIntent().getExtras().getInt("type");
        String mode = getActivity().getIntent().getExtras().getString("mode");
        if (type == 1) {
            hideModelHolder();
            // A null mode skips both branches. For clubs the stats then show zero yards, and the
            // type menu is still built.
            if (mode != null) {
                if (mode.equalsIgnoreCase("edit")) {
                    loadClubDetails();
                    editImageButton.setText(getResources().getString(R.string.edit_image));
                    scoreSummaryHolder.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    editImageButton.setText(getResources().getString(R.string.add_image));
                    scoreSummaryHolder.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    inBagHolder.setVisibility(View.GONE);
                    // New clubs start as drivers. Label, generated driver abbreviation, drawable
                    // and draft type are set together so the draft matches the screen. This needs
                    // the draft from initInBagState, which onCreateView runs first.
                    clubTypeText.setText(getString(R.string.driver));
                    abbrevText.setText(TaldaTraApp.getGeofenceManager().getDriverAbbrev());
                    club.abbrev = abbrevText.getText().toString();
                    itemImage.setImageResource(R.drawable.driver);
                    club.clubType = getString(R.string.driver);
                }
            } else {
                avgDistanceText.setText("0");
                avgDistanceText.append(CourseUtils.makeStyledText(getActivity(), "yd"));

                longestHitText.setText("0");
                longestHitText.append(CourseUtils.makeStyledText(getActivity(), "yd"));
            }
            // Built for type 1 in every mode; the other types never create typeMenu, so onClick
            // ignores the type button for them.
            showTypeMenu(clubTypeText);
        } else if (type == 2) {
            showPutterLayout();
            itemImage.setImageResource(R.drawable.putter);
            if (mode != null) {
                if (mode.equalsIgnoreCase("edit")) {
                    loadPutterDetails();
                    editImageButton.setText(getResources().getString(R.string.edit_image));
                    scoreSummaryHolder.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    editImageButton.setText(getResources().getString(R.string.add_image));
                    scoreSummaryHolder.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    inBagHolder.setVisibility(View.GONE);
                    loadClubImage();
                }
            }

        } else if (type == 3) {
            showBallLayout();
            itemImage.setImageResource(R.drawable.balls);
            scoreSummaryHolder.setVisibility(View.GONE);
            if (mode != null) {
                if (mode.equalsIgnoreCase("edit")) {
                    loadBallDetails();
                    editImageButton.setText(getResources().getString(R.string.edit_image));
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    editImageButton.setText(getResources().getString(R.string.add_image));
                    deleteButton.setVisibility(View.GONE);
                    inBagHolder.setVisibility(View.GONE);
                    loadClubImage();
                }
            }
        } else if (type == 4) {
            showBallLayout();
            itemImage.setImageResource(R.drawable.no_image);
            scoreSummaryHolder.setVisibility(View.GONE);
            descriptionHolder.setVisibility(View.VISIBLE);
            // Other items never use the manufacturer list, so the loading view is hidden here; for
            // the other types ManufacturerLoadTask hides it once loading ends.
            progressHolder.setVisibility(View.GONE);
            if (mode != null) {
                if (mode.equalsIgnoreCase("edit")) {
                    loadOtherDetails();
                    editImageButton.setText(getResources().getString(R.string.edit_image));
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    editImageButton.setText(getResources().getString(R.string.add_image));
                    deleteButton.setVisibility(View.GONE);
                    inBagHolder.setVisibility(View.GONE);
                    loadClubImage();
                }
            }
        }
    }

    /**
     * Uses the two-argument Resources.getDrawable with the activity theme, which is available from
     * API 21.
     */
    private void setInBagIcon(CustomImageView imageView, int id) {
        imageView.setImageDrawable(getResources().getDrawable(id, getActivity().getTheme()));
    }

    /**
     * Resolves imageName in two steps. It first tries the name as a bundled drawable such as
     * "driver.jpg", then as a saved photo read through BitmapUtils.loadProfileImage, which also
     * marks the image as custom. A null or empty name leaves the image set by setupForType.
     */
    private void loadClubImage() {
        if (imageName != null && imageName.length() > 0) {
            int resId = DrawableResolver.getClubDrawableId(imageName);
            if (resId != 0) {
                itemImage.setImageResource(resId);
            } else {
                Bitmap bitmap = BitmapUtils.loadProfileImage(getActivity(), imageName);
                if (bitmap != null) {
                    itemImage.setImageBitmap(bitmap);
                    hasCustomImage = true;
                } else {
                    // Neither source had the file, so only the fallback name is recorded; the
                    // picture on screen stays as it was.
                    defaultImageName = defaultImageFor(getActivity().getIntent().getExtras().getInt("type"));
                }
            }
        }
    }

    /**
     * Every button shares onClick, which switches on the view id; bindViews must have run first so
     * none of these fields is null.
     */
    private void bindClickListeners() {
        deleteButton.setOnClickListener(this);
        typeButton.setOnClickListener(this);
        rangeButton.setOnClickListener(this);
        statusButton.setOnClickListener(this);
        manufacturerButton.setOnClickListener(this);
        loftButton.setOnClickListener(this);
        abbrevButton.setOnClickListener(this);
        modelButton.setOnClickListener(this);
        editImageButton.setOnClickListener(this);
        nameButton.setOnClickListener(this);
        descriptionButton.setOnClickListener(this);
    }

    /**
     * Shows the name, then writes it at once for a stored record: balls through
     * updateBallManufacturer, clubs and putters through updateClubManufacturer. Type 4 is not
     * written here. For a draft, the name waits in club.manufacturer for saveClub.
     */
    private void saveManufacturer(String manufacturer) {
        manufacturerText.setText(manufacturer);
        if (club == null) {
            int type = getActivity().getIntent().getExtras().getInt("type");
            if (type == 3) {
                TaldaTraApp.getGeofenceManager().updateBallManufacturer(getActivity().getIntent().getExtras().getInt("id"), manufacturer);
            } else if ((type == 2) || (type == 1)) {
                TaldaTraApp.getGeofenceManager().updateClubManufacturer(getActivity().getIntent().getExtras().getInt("id"), manufacturer);
            }
        } else {
            club.manufacturer = manufacturer;
        }
    }

    /**
     * Builds, without showing, the manufacturer popup from the loaded list. Any entry named
     * "Other" in any case is skipped and a single "Other" is appended, so that choice is last.
     * Choosing it opens EquipmentEditActivity for a new name under request code 9. With a null or
     * empty list the popup stays empty and has no listener, and showManufacturerPopup never shows
     * it.
     */
    private void showManufacturerMenu(View v) {
        manufacturerMenu = new PopupMenu(getActivity(), v);
        if (manufacturers != null && manufacturers.size() > 0) {
            Iterator<String> iterator = manufacturers.iterator();
            while (iterator.hasNext()) {
                String manufacturer = iterator.next();
                if (!manufacturer.equalsIgnoreCase("Other")) {
                    manufacturerMenu.getMenu().add(manufacturer);
                }
            }
            // Appended after the loop so the free-entry choice sits at the bottom even though the
            // names are sorted.
            manufacturerMenu.getMenu().add("Other");
            manufacturerMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (!item.getTitle().toString().equalsIgnoreCase("Other")) {
                        saveManufacturer(item.getTitle().toString());
                    } else {
                        Bundle bundle = new Bundle();
                        String mode = getActivity().getIntent().getExtras().getString("mode");
                        if (mode != null) {
                            bundle.putString("mode", mode);
                        }
                        bundle.putString("item", "other");
                        bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), EquipmentEditActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 9);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Decides the storage model before anything else reads club. Outside edit mode it makes or
     * reuses a draft marked as in the bag, so new items are in the bag by default. In edit mode it
     * clears club so later branches treat the screen as editing a stored record. A null mode
     * leaves club untouched.
     */
    private void initInBagState() {
        String mode = getActivity().getIntent().getExtras().getString("mode");
        if (mode != null) {
            if (!mode.equalsIgnoreCase("edit")) {
                if (club == null) {
                    club = new ClubInfo();
                }
                club.inBag = 1;
                setInBagIcon(inBagImage, R.drawable.check_box);
            } else {
                club = null;
            }
        }
    }

    /**
     * Edit-mode loader for type 4. Reads the same accessory record as loadBallDetails, but shows
     * its name in the name row and its description in the description row, falling back to
     * "optional" when the description is empty or the text "null".
     */
    private void loadOtherDetails() {
        AccessoryItem item = TaldaTraApp.getGeofenceManager().getAccessoryItem(getActivity().getIntent().getExtras().getInt("id"), getActivity().getIntent().getExtras().getInt("type"));
        nameText.setText(item.name);
        if (item.inBag == 1) {
            inBag = true;
            setInBagIcon(inBagImage, R.drawable.check_box);
        } else {
            inBag = false;
            setInBagIcon(inBagImage, R.drawable.check_box_disabled);
        }
        if ((item.description != null) && (item.description.length() > 0) && !item.description.equalsIgnoreCase("null")) {
            descriptionText.setText(item.description);
        } else {
            descriptionText.setText(getResources().getString(R.string.optional));
        }
        loadClubImage();
    }

    /**
     * Edit-mode loader for type 2. Putters are read through getClubInfo like clubs, and the
     * record's abbreviation is shown as the putter model; stats follow as in loadClubDetails.
     */
    private void loadPutterDetails() {
        ClubInfo clubInfo = TaldaTraApp.getGeofenceManager().getClubInfo(getActivity().getIntent().getExtras().getInt("id"));
        if (clubInfo.inBag == 1) {
            inBag = true;
            setInBagIcon(inBagImage, R.drawable.check_box);
        } else {
            inBag = false;
            setInBagIcon(inBagImage, R.drawable.check_box_disabled);
        }
        if ((clubInfo.manufacturer != null) && (clubInfo.manufacturer.length() > 0) && !clubInfo.manufacturer.equalsIgnoreCase("null")) {
            manufacturerText.setText(clubInfo.manufacturer);
        } else {
            manufacturerText.setText(getResources().getString(R.string.optional));
        }
        // The putter model is the abbrev field; applyModelUpdate likewise stores a draft's model
        // in club.abbrev.
        modelText.setText(clubInfo.abbrev);
        // As in loadClubDetails, clubInfo from here on holds the stats record.
        clubInfo = TaldaTraApp.getGeofenceManager().getClubStats(getActivity().getIntent().getExtras().getInt("id"));
        hitText.setText(clubInfo.hits);
        double averageDist = 0;
        double longestHit = 0;
        try {
            averageDist = Float.parseFloat(clubInfo.avgDistance);
        } catch (NumberFormatException e) {
        }

        try {
            longestHit = Float.parseFloat(clubInfo.longestHit);
        } catch (NumberFormatException e) {
        }

        if (settings.distanceUnit == 0) {
            avgDistanceText.setText(Long.toString(Math.round(averageDist)));
            avgDistanceText.append(CourseUtils.makeStyledText(getActivity(), getResources().getString(R.string.m)));

            longestHitText.setText(Long.toString(Math.round(longestHit)));
            longestHitText.append(CourseUtils.makeStyledText(getActivity(), getResources().getString(R.string.m)));
        } else {
            // Unlike loadClubDetails, yard values here are cut with an (int) cast, so 149.6 shows
            // as 149 rather than 150.
            averageDist = CourseUtils.toYardsRounded(averageDist, getActivity());
            avgDistanceText.setText(Integer.toString((int) averageDist));
            avgDistanceText.append(CourseUtils.makeStyledText(getActivity(), getResources().getString(R.string.yds)));

            longestHit = CourseUtils.toYardsRounded(longestHit, getActivity());
            longestHitText.setText(Integer.toString((int) longestHit));
            longestHitText.append(CourseUtils.makeStyledText(getActivity(), getResources().getString(R.string.yds)));
        }
        loadClubImage();
    }

    /**
     * Putters keep manufacturer and model but hide abbreviation, type, range and loft; the stats
     * block is left for setupForType to toggle.
     */
    private void showPutterLayout() {
        modelHolder.setVisibility(View.VISIBLE);
        abbrevHolder.setVisibility(View.GONE);
        typeHolder.setVisibility(View.GONE);
        rangeHolder.setVisibility(View.GONE);
        loftHolder.setVisibility(View.GONE);
        deleteButton.setText(getResources().getString(R.string.delete_putter));
    }

    /**
     * The yes/no dialog reports to this fragment, so "yes" arrives in onDialogPositive and "no" in
     * onDialogNegative.
     */
    private void showConfirmDialog(String message) {
        DialogHelper.showCustomDialog(
                getActivity(),
                this,
                getResources().getString(R.string.app_name),
                message,
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no));
    }

    /**
     * Called from showTypeMenu with the chosen type title; it passes that title and the launch id
     * to updateManufacturer.
     */
    private void saveManufacturerToDb(String type) {
        TaldaTraApp.getGeofenceManager().updateManufacturer(getActivity().getIntent().getExtras().getInt("id"), type);
    }

    /**
     * Commits an edited abbreviation for a stored club. If abbrevExists finds no clash, it writes
     * the value, updates the title, broadcasts it or updates the draft, and finishes the activity.
     * Otherwise it shows the abbreviation-exists message and the screen stays open for another
     * try.
     */
    private void saveAbbrev(String abbrev, int id) {
        boolean exists = abbrevExists(abbrev);
        if (!exists) {
            TaldaTraApp.getGeofenceManager().updateAbbrev(id, abbrev);
            ((ClubInformationDetailsActivity) getActivity()).setActionBarTitle(abbrev);
            if (club == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putString("title", abbrev);
                Intent intent = new Intent("CLUB_LIST_MODIFIED_ABBREV");
                intent.putExtras(bundle);
                LocalBroadcast.getInstance(getActivity()).send(intent);
            } else {
                if (abbrev != null && abbrev.equalsIgnoreCase(getResources().getString(R.string.required))) {
                    club.abbrev = "";
                } else {
                    club.abbrev = abbrev;
                }
            }
            getActivity().finish();
        } else {
            CourseUtils.showMessage(getContext(), getString(R.string.abbreviation_exists));
        }
    }
    /**
     * Checks the draft's abbreviation against clubs not marked deleted. Only the all-lowercase and
     * all-uppercase forms are matched, so "7i" finds a stored "7i" or "7I" but not a mixed-case
     * entry. In edit mode the query is rerun on the trimmed value with the current ClubId
     * excluded, so a club never clashes with itself. Without a draft or abbreviation it returns
     * false.
     */
    private boolean hasDuplicateAbbrev() {
        ArrayList<Club> matches = null;
        boolean hasDuplicate = false;
        List<Club> clubs;
        clubs = new ArrayList<Club>();
        String mode = getActivity().getIntent().getExtras().getString("mode");
        clubs.clear();
        String query = " Deleted = 0  AND ( Abbrev = ?  or  Abbrev = ? )  ";
        if (club != null && club.abbrev != null) {
            String[] args = new String[]{club.abbrev.toLowerCase(), club.abbrev.toUpperCase()};
            matches = TaldaTraApp.getGeofenceManager().queryClubs(query, args, null);
            // Precondition: mode is non-null here, because saveClub calls this only inside its
            // mode != null check.
            if (mode.equalsIgnoreCase("edit")) {
                query = " Deleted = 0  AND ( Abbrev = ?  or  Abbrev = ? )  AND ClubId <> ?";
                String[] arg = new String[]{club.abbrev.trim().toLowerCase(), club.abbrev.trim().toUpperCase(), Integer.toString(this.getActivity().getIntent().getExtras().getInt("id"))};
                matches = TaldaTraApp.getGeofenceManager().queryClubs(query, arg, null);
            }
            clubs = matches;
            if (clubs.size() > 0) {
                hasDuplicate = true;
            } else {
                hasDuplicate = false;
            }
        }
        return hasDuplicate;
    }
    /**
     * Same lookup as hasDuplicateAbbrev but for a given, non-null string; a null mode is treated
     * like a new item. saveAbbrev uses it for stored records, where excluding the record's own
     * ClubId lets an unchanged abbreviation be saved again.
     */
    private boolean abbrevExists(String abbrev) {
        ArrayList<Club> matches = null;
        List<Club> clubs;
        String mode = getActivity().getIntent().getExtras().getString("mode");
        clubs = new ArrayList<Club>();
        clubs.clear();
        boolean hasDuplicate = false;
        String query = " Deleted = 0  AND ( Abbrev = ?  or  Abbrev = ? )  ";
        String[] args = new String[]{abbrev.toLowerCase(), abbrev.toUpperCase()};
        matches = TaldaTraApp.getGeofenceManager().queryClubs(query, args, null);
        if (mode != null) {
            if (mode.equalsIgnoreCase("edit")) {
                query = " Deleted = 0  AND ( Abbrev = ?  or  Abbrev = ? )  AND ClubId <> ?";
                String[] arg = new String[]{abbrev.trim().toLowerCase(), abbrev.trim().toUpperCase(), Integer.toString(this.getActivity().getIntent().getExtras().getInt("id"))};
                matches = TaldaTraApp.getGeofenceManager().queryClubs(query, arg, null);

            }

        }
        clubs = matches;
        // Any match counts as a clash, whatever its type or how many there are.
        if (clubs.size() > 0) {
            hasDuplicate = true;
        } else {
            hasDuplicate = false;
        }

        return hasDuplicate;
    }

    /**
     * Handles request code 8 for other items. The "optional" placeholder means no description. A
     * draft keeps the description in club.manufacturer, so it reaches insertOtherClub with the
     * rest of the draft; nothing is saved or broadcast here for a stored record.
     */
    private void applyDescriptionUpdate(Intent data) {
        String description = data.getExtras().getString("updatedDescValue");
        if (description != null && description.equalsIgnoreCase(getResources().getString(R.string.optional))) {
            descriptionText.setText(getResources().getString(R.string.optional));
        } else {
            descriptionText.setText(description);
        }
        if (club != null) {
            if (description != null && description.equalsIgnoreCase(getResources().getString(R.string.optional))) {
                club.manufacturer = "";
            } else {
                club.manufacturer = description;
            }
        }
    }

    /**
     * Maps a code to a bundled default image name. Codes 1 to 5 are driver, wood, hybrid, iron and
     * wedge, 6 is the ball, 7 the putter and 8 the no-image picture; anything else gives an empty
     * name. saveClub picks the code from the club type label or the item type.
     */
    private String defaultImageFor(int type) {
        switch (type) {
            case 1:
                return "driver.jpg";
            case 2:
                return "wood.jpg";
            case 3:
                return "hybrid.jpg";
            case 4:
                return "iron.jpg";
            case 5:
                return "wedge.jpg";
            case 6:
                return "golf-ball.jpeg";
            case 7:
                return "putter.jpg";
            case 8:
                return "no_image.jpg";
            default:
                return "";
        }
    }

    /**
     * Opens the editor under request code 3 with the current abbreviation, sending an empty string
     * while the label still shows the placeholder; the answer comes back through
     * applyAbbrevUpdate.
     */
    private void openAbbrevEditor() {
        Bundle bundle = new Bundle();
        String mode = getActivity().getIntent().getExtras().getString("mode");
        if (mode != null) {
            bundle.putString("mode", mode);
        }
        bundle.putString("item", "abbrev");
        bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
        bundle.putString("abbrev",abbrevText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.required)) ? "" : abbrevText.getText().toString());
        Intent intent = new Intent();
        intent.setClass(getActivity(), EquipmentEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    /**
     * Handles request code 10052. Takes the bitmap from the "data" extra, scales it, saves it
     * under "profile_" plus a timestamp name, and reads it back by the bare name for display. The
     * bare name becomes imageName and is either written to the stored record and broadcast to the
     * item's list, or kept on the draft.
     */
    private void handleCameraResult(Intent data) {

        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        if (bitmap != null) {
            bitmap = CourseUtils.scaleBitmap(bitmap);

            if (bitmap != null) {
                int id = getActivity().getIntent().getExtras().getInt("id");
                // A millisecond timestamp keeps each photo name distinct, so 1234567890123 becomes
                // "1234567890123.jpg".
                String fileName = System.currentTimeMillis() + ".jpg";
                BitmapUtils.saveProfileImage(getActivity(),
                        bitmap,
                        CourseUtils.concat("profile_", fileName));

                bitmap = BitmapUtils.loadProfileImage(getActivity(), fileName);
                if (bitmap != null) {
                    itemImage.setImageBitmap(bitmap);
                    hasCustomImage = true;
                }

                imageName = fileName;
                if (club == null) {
                    Intent intent;
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
                    bundle.putString("imageName", fileName);
                    int clubType = getActivity().getIntent().getExtras().getInt("type");
                    // Clubs and putters share updateClubImage, while balls and other items go
                    // through updateImageForType with their type. Any other type saves nothing and
                    // sends no broadcast.
                    if (clubType == 1) {
                        TaldaTraApp.getGeofenceManager().updateClubImage(id, fileName);
                        intent = new Intent("CLUB_LIST_MODIFIED_IMAGE");
                    } else if (clubType == 2) {
                        TaldaTraApp.getGeofenceManager().updateClubImage(id, fileName);
                        intent = new Intent("PUTTER_LIST_MODIFIED_IMAGE");
                    } else if (clubType == 3) {
                        TaldaTraApp.getGeofenceManager().updateImageForType(id, fileName, clubType);
                        intent = new Intent("BALL_LIST_MODIFIED_IMAGE");
                    } else if (clubType == 4) {
                        TaldaTraApp.getGeofenceManager().updateImageForType(id, fileName, clubType);
                        intent = new Intent("OTHER_LIST_MODIFIED_IMAGE");
                    } else {
                        intent = null;
                    }
                    if (intent != null) {
                        intent.putExtras(bundle);
                        LocalBroadcast.getInstance(getActivity()).send(intent);
                    }
                } else {
                    club.imageName = fileName;
                }
            }
        }
    }
    /**
     * Picks the confirmation text for the item type; the deletion itself waits for
     * onDialogPositive. Types outside 1 to 4 show no dialog.
     */
    private void confirmDelete() {
        int clubType = getActivity().getIntent().getExtras().getInt("type");
        if (clubType == 1) {
            showConfirmDialog(getResources().getString(R.string.delete_club_confirmation));
        } else if (clubType == 2) {
            showConfirmDialog(getResources().getString(R.string.delete_putter_confirmation));
        } else if (clubType == 3) {
            showConfirmDialog(getResources().getString(R.string.delete_ball_confirmation));
        } else if (clubType == 4) {
            showConfirmDialog(getResources().getString(R.string.delete_other_confirmation));
        }
    }

    /**
     * Request code 8, answered by applyDescriptionUpdate; the "optional" placeholder is sent as an
     * empty string.
     */
    private void openDescriptionEditor() {
        Bundle bundle = new Bundle();
        String mode = getActivity().getIntent().getExtras().getString("mode");
        if (mode != null) {
            bundle.putString("mode", mode);
        }
        bundle.putString("item", "desc");
        bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
        bundle.putString("desc", descriptionText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.optional)) ? "" : descriptionText.getText().toString());
        Intent intent = new Intent();
        intent.setClass(getActivity(), EquipmentEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 8);
    }

    /**
     * Shows a full-width dialog at the bottom of the screen with take-photo, upload and cancel
     * rows. Each row dismisses the dialog first. The two photo rows set fromCamera before starting
     * their permission chain so the permission callbacks can continue the same path.
     */
    private void showImageChooser() {
        int type = getActivity().getIntent().getExtras().getInt("type");
        final View view = getActivity().getLayoutInflater().inflate(R.layout.my_photos_add_bottom, null);
        CustomTextView takePhoto = (CustomTextView) view.findViewById(R.id.tvTakePhoto);
        CustomTextView uploadPhoto = (CustomTextView) view.findViewById(R.id.tvUploadFromCamera);
        CustomTextView cancel = (CustomTextView) view.findViewById(R.id.tvPhotoCancel);
        final Dialog mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                fromCamera = false;
                requestCameraPermission();
            }
        });
        uploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                fromCamera = true;
                requestStoragePermission();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Handles picker results. The URI is resolved to a file path, decoded through
     * decodeRotatedBitmap, shown, saved under a timestamp name like the camera path, and recorded
     * on the stored item or on the draft. Any exception along the way, such as a failed path
     * lookup, is logged and ends the handling.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleGalleryResult(Intent data, int requestCode) {
        if (data != null) {
            if (data.getData() != null) {
                try {
                    Uri uri;
                    // Code 10050 uses the URI as given. Other codes take a persistable grant,
                    // keeping only the read and write bits of the returned flags, so access to the
                    // document survives later restarts.
                    if (requestCode == 10050) {
                        uri = data.getData();
                    } else {
                        uri = data.getData();
                        final int takeFlags = data.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        getActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    }

                    String realPath = BitmapUtils.getRealPathFromUri(getContext(), uri);

                    File file = new File(realPath);
                    // Nothing happens when the resolved path does not point to an existing file.
                    if (file.exists()) {
                        Bitmap bitmap = CourseUtils.decodeRotatedBitmap(file.toString());
                        if (bitmap != null) {
                            itemImage.setImageBitmap(bitmap);
                            hasCustomImage = true;
                        }
                        if (bitmap != null) {
                            int id = getActivity().getIntent().getExtras().getInt("id");
                            String fileName = System.currentTimeMillis() + ".jpg";
                            BitmapUtils.saveProfileImage(getActivity(),
                                    bitmap,
                                    CourseUtils.concat("profile_", fileName));
                            imageName = fileName;
                            if (club == null) {
                                // Clubs and putters are saved here, before the broadcast is
                                // chosen; balls and other items are saved inside the type branches
                                // below.
                                if (getActivity().getIntent().getExtras().getInt("type") == 1 || getActivity().getIntent().getExtras().getInt("type") == 2) {
                                    TaldaTraApp.getGeofenceManager().updateClubImage(id, fileName);
                                }

                                Intent intent;
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
                                bundle.putString("imageName", fileName);
                                int clubType = getActivity().getIntent().getExtras().getInt("type");

                                if (clubType == 1) {
                                    intent = new Intent("CLUB_LIST_MODIFIED_IMAGE");
                                } else if (clubType == 2) {
                                    intent = new Intent("PUTTER_LIST_MODIFIED_IMAGE");
                                } else if (clubType == 3) {
                                    TaldaTraApp.getGeofenceManager().updateImageForType(id, fileName, clubType);
                                    intent = new Intent("BALL_LIST_MODIFIED_IMAGE");
                                } else if (clubType == 4) {
                                    TaldaTraApp.getGeofenceManager().updateImageForType(id, fileName, clubType);
                                    intent = new Intent("OTHER_LIST_MODIFIED_IMAGE");
                                } else {
                                    intent = null;
                                }
                                if (intent != null) {
                                    intent.putExtras(bundle);
                                    LocalBroadcast.getInstance(getActivity()).send(intent);
                                }
                            } else {
                                club.imageName = fileName;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.logInfo("Gallery image error", e.getMessage());
                }
            }
        }
    }

    /**
     * Request code 2, answered by applyLoftUpdate. Sends the loft without its degree sign, so
     * "10°" goes as "10", and sends an empty string while the label shows "optional".
     */
    private void openLoftEditor() {
        Bundle bundle = new Bundle();
        String mode = getActivity().getIntent().getExtras().getString("mode");
        if (mode != null) {
            bundle.putString("mode", mode);
        }
        bundle.putString("item", "loft");
        bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
        if (loftText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.optional))) {
            bundle.putString("loft", "");
        } else {
            bundle.putString("loft", loftText.getText().toString().replace("°", ""));
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), EquipmentEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    /**
     * Shows the popup only after ManufacturerLoadTask has built it with at least one entry; before
     * that, and for type 4, the tap does nothing.
     */
    private void showManufacturerPopup() {
        if (manufacturerMenu != null) {
            if (manufacturerMenu.getMenu().size() > 0) {
                manufacturerMenu.show();
            }
        }
    }

    /**
     * Request code 4, answered by applyModelUpdate; along with the id it passes the item type, and
     * the "required" placeholder is sent as an empty string.
     */
    private void openModelEditor() {
        Bundle bundle = new Bundle();
        String mode = getActivity().getIntent().getExtras().getString("mode");
        if (mode != null) {
            bundle.putString("mode", mode);
        }
        bundle.putString("item", "model");
        bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
        bundle.putInt("type", getActivity().getIntent().getExtras().getInt("type"));
        bundle.putString("model",modelText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.required))  ? "" : modelText.getText().toString());
        Intent intent = new Intent();
        intent.setClass(getActivity(), EquipmentEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 4);
    }

    /**
     * Request code 7 for other items, answered by applyNameUpdate; the "required" placeholder is
     * sent as an empty string.
     */
    private void openNameEditor() {
        Bundle bundle = new Bundle();
        String mode = getActivity().getIntent().getExtras().getString("mode");
        if (mode != null) {
            bundle.putString("mode", mode);
        }
        bundle.putString("item", "name");
        bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
        bundle.putString("name", nameText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.required)) ? "" : nameText.getText().toString());
        Intent intent = new Intent();
        intent.setClass(getActivity(), EquipmentEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 7);
    }

    // Checks camera, then write and read storage, asking for the first one missing
    private void requestCameraPermission() {
        // A missing permission either brings up the retry dialog with index 503, 502 or 501 when
        // Android asks for a rationale, or is requested directly with code 3, 1 or 2. After a
        // grant, onRequestPermissionsResult calls back into this chain so the next check runs, and
        // openCamera starts only once all three checks pass.
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
            if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    openCamera();
                } else if (PermissionUtils.shouldShowRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    DialogHelper.showIndexDialog(getContext(), 501, this, getResources().getString(R.string.dialog_permission_title), getResources().getString(R.string.alert_external_access_permission), getResources().getString(R.string.dialog_button_permission_retry), getResources().getString(R.string.dialog_button_permission_cancel));
                } else {
                    PermissionUtils.requestFragmentPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 2);
                }
            } else if (PermissionUtils.shouldShowRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogHelper.showIndexDialog(getContext(), 502, this, getResources().getString(R.string.dialog_permission_title), getResources().getString(R.string.alert_external_access_permission), getResources().getString(R.string.dialog_button_permission_retry), getResources().getString(R.string.dialog_button_permission_cancel));
            } else {
                PermissionUtils.requestFragmentPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
            }
        } else if (PermissionUtils.shouldShowRationale(getActivity(), Manifest.permission.CAMERA)) {
            DialogHelper.showIndexDialog(getContext(), 503, this, getResources().getString(R.string.dialog_permission_title), getResources().getString(R.string.alert_camera_access_permission), getResources().getString(R.string.dialog_button_permission_retry), getResources().getString(R.string.dialog_button_permission_cancel));
        } else {
            PermissionUtils.requestFragmentPermission(this, Manifest.permission.CAMERA, 3);
        }
    }
    /**
     * Same chain as requestCameraPermission without the camera step, ending in openGallery. It
     * shares dialog indices and request codes with that chain, so the callbacks tell the two apart
     * only by fromCamera.
     */
    private void requestStoragePermission() {
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                openGallery();
            } else if (PermissionUtils.shouldShowRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                DialogHelper.showIndexDialog(getContext(), 501, this, getResources().getString(R.string.dialog_permission_title), getResources().getString(R.string.alert_external_access_permission), getResources().getString(R.string.dialog_button_permission_retry), getResources().getString(R.string.dialog_button_permission_cancel));
            } else {
                PermissionUtils.requestFragmentPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 2);
            }
        } else if (PermissionUtils.shouldShowRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogHelper.showIndexDialog(getContext(), 502, this, getResources().getString(R.string.dialog_permission_title), getResources().getString(R.string.alert_external_access_permission), getResources().getString(R.string.dialog_button_permission_retry), getResources().getString(R.string.dialog_button_permission_cancel));
        } else {
            PermissionUtils.requestFragmentPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
        }
    }

    /**
     * Request code 1, answered by applyRangeUpdate. Sends empty bounds when the label has no "-".
     * Otherwise it sends the draft's raw bounds, or re-reads the stored club, so the editor gets
     * the numbers rather than the formatted label. clubName comes from the abbreviation label, or
     * from the stored record in edit mode.
     */
    private void openRangeEditor() {
        String rangeLabel = rangeText.getText().toString();
        String[] parts = rangeLabel.split(" - ");
        Bundle bundle = new Bundle();
        String mode = getActivity().getIntent().getExtras().getString("mode");
        if (mode != null) {
            bundle.putString("mode", mode);
        }
        bundle.putString("item", "range");
        bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
        String clubName;
        // Example: the placeholder "required" has no "-", so both bounds go empty, while "100 -
        // 150 m" falls through to the branches that supply real values.
        if ((rangeText.getText().length() <= 0) || (!rangeText.getText().toString().contains("-"))) {
            bundle.putString("rangeFrom", "");
            bundle.putString("rangeTo", "");
            clubName = abbrevText.getText().toString().trim();
        } else if (club != null) {
            bundle.putString("rangeFrom", club.rangeFrom);
            bundle.putString("rangeTo", club.rangeTo);
            clubName = abbrevText.getText().toString().trim();
        } else {
            // Edit mode: the stored club is re-read and, when the unit is 0, converted the same
            // way loadClubDetails converted it for display.
            ClubInfo clubInfo = TaldaTraApp.getGeofenceManager().getClubInfo(getActivity().getIntent().getExtras().getInt("id"));
            if (TaldaTraApp.getSessionManager().getSettings(getContext()).distanceUnit == 0) {
                CourseUtils.convertToMeters(getActivity(), clubInfo);
            }
            bundle.putString("rangeFrom", clubInfo.rangeFrom);
            bundle.putString("rangeTo", clubInfo.rangeTo);
            clubName = clubInfo.abbrev;
        }
        bundle.putString("clubName", clubName);
        Intent intent = new Intent();
        intent.setClass(getActivity(), EquipmentEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Flips the in-bag state. A stored record gets the new value through setClubInBag for clubs
     * and putters or setInBagForType for balls and other items, and the value is broadcast with
     * the id as "status". A draft only flips club.inBag between 1 and 0. Either way the icon ends
     * up as the checked or the disabled box.
     */
    private void toggleInBag() {
        Intent intent;
        if (club == null) {
            inBag = !inBag;
            Bundle bundle = new Bundle();
            bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
            bundle.putBoolean("status", inBag);
            int clubType = getActivity().getIntent().getExtras().getInt("type");
            if (clubType == 1) {
                TaldaTraApp.getGeofenceManager().setClubInBag(getActivity().getIntent().getExtras().getInt("id"), inBag);
                intent = new Intent("CLUB_LIST_MODIFIED_IN_BAG");
                intent.putExtras(bundle);
            } else if (clubType == 2) {
                TaldaTraApp.getGeofenceManager().setClubInBag(getActivity().getIntent().getExtras().getInt("id"), inBag);
                intent = new Intent("PUTTER_LIST_MODIFIED_IN_BAG");
                intent.putExtras(bundle);
            } else if (clubType == 3) {
                TaldaTraApp.getGeofenceManager().setInBagForType(getActivity().getIntent().getExtras().getInt("id"), inBag, clubType);
                intent = new Intent("BALL_LIST_MODIFIED_IN_BAG");
                intent.putExtras(bundle);
            } else if (clubType == 4) {
                TaldaTraApp.getGeofenceManager().setInBagForType(getActivity().getIntent().getExtras().getInt("id"), inBag, clubType);
                intent = new Intent("OTHER_LIST_MODIFIED_IN_BAG");
                intent.putExtras(bundle);
            } else {
                intent = null;
            }
            LocalBroadcast.getInstance(getActivity()).send(intent);
            if (inBag) {
                setInBagIcon(inBagImage, R.drawable.check_box);
                return;
            }
        } else {
            // For a draft, club.inBag is the source of truth, so inBag is rebuilt from it before
            // flipping.
            if (club.inBag == 1) {
                inBag = true;
            } else {
                inBag = false;
            }
            inBag = !inBag;
            if (inBag) {
                club.inBag = 1;
            } else {
                club.inBag = 0;
            }
            if (inBag) {
                setInBagIcon(inBagImage, R.drawable.check_box);
                return;
            }
        }
        setInBagIcon(inBagImage, R.drawable.check_box_disabled);

    }

    /**
     * Looks up every view in the inflated layout and reads the settings; onCreateView runs it
     * first because every later step touches these fields.
     */
    private void bindViews(View mainView) {
        settings = TaldaTraApp.getSessionManager().getSettings(getContext());
        itemImage = (CustomCircleImageView) mainView.findViewById(R.id.ivItemPic);
        clubTypeText = (CustomTextView) mainView.findViewById(R.id.tvClubType);
        manufacturerText = (CustomTextView) mainView.findViewById(R.id.tvManufacturer);
        loftText = (CustomTextView) mainView.findViewById(R.id.tvClubLoft);
        abbrevText = (CustomTextView) mainView.findViewById(R.id.tvClubAbbrev);
        rangeText = (CustomTextView) mainView.findViewById(R.id.tvDistanceRange);
        avgDistanceText = (CustomTextView) mainView.findViewById(R.id.tvAvgDistance);
        hitText = (CustomTextView) mainView.findViewById(R.id.tvHit);
        longestHitText = (CustomTextView) mainView.findViewById(R.id.tvLongestHit);
        nameText = (CustomTextView) mainView.findViewById(R.id.tvName);
        descriptionText = (CustomTextView) mainView.findViewById(R.id.tvDescription);
        deleteButton = (CustomButton) mainView.findViewById(R.id.btnDeleteClub);
        typeButton = (CustomButton) mainView.findViewById(R.id.btnTypeSelector);
        rangeButton = (CustomButton) mainView.findViewById(R.id.btnRangeSelector);
        statusButton = (CustomButton) mainView.findViewById(R.id.btnStatusSelector);
        inBagImage = (CustomImageView) mainView.findViewById(R.id.ivInBagStatus);
        manufacturerButton = (CustomButton) mainView.findViewById(R.id.btnManufactureSelector);
        nameButton = (CustomButton) mainView.findViewById(R.id.btnNameSelector);
        scoreSummaryHolder = (LinearLayout) mainView.findViewById(R.id.llScoreSummaryHolder);
        modelHolder = (FrameLayout) mainView.findViewById(R.id.flModelHolder);
        nameHolder = (FrameLayout) mainView.findViewById(R.id.flNameHolder);
        typeHolder = (FrameLayout) mainView.findViewById(R.id.flTypeHolder);
        rangeHolder = (FrameLayout) mainView.findViewById(R.id.flRangeHolder);
        loftHolder = (FrameLayout) mainView.findViewById(R.id.flLoftHolder);
        abbrevHolder = (FrameLayout) mainView.findViewById(R.id.flAbbrevHolder);
        modelText = (CustomTextView) mainView.findViewById(R.id.tvModel);
        loftButton = (CustomButton) mainView.findViewById(R.id.btnLoftSelector);
        abbrevButton = (CustomButton) mainView.findViewById(R.id.btnAbbrevSelector);
        modelButton = (CustomButton) mainView.findViewById(R.id.btnModelSelector);
        editImageButton = (CustomButton) mainView.findViewById(R.id.btnEditImage);
        manufacturerHolder = (FrameLayout) mainView.findViewById(R.id.flManufactureHolder);
        descriptionHolder = (FrameLayout) mainView.findViewById(R.id.flDescriptionHolder);
        descriptionButton = (CustomButton) mainView.findViewById(R.id.btnDescriptionSelector);
        progressHolder = (RelativeLayout) mainView.findViewById(R.id.rlProgressHolder);
        inBagHolder = (RelativeLayout) mainView.findViewById(R.id.rlInMyBag);


    }

    /**
     * Starts a fresh ManufacturerLoadTask for every type except 4. An unfinished task from an
     * earlier screen, held in the static field, is cancelled first, and a cancelled AsyncTask does
     * not reach onPostExecute.
     */
    private void startLoadingManufacturers() {
        int clubType =  getActivity().getIntent().getExtras().getInt("type");
        if (clubType != 4) {
            if (loadTask != null) {
                if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
            }
            loadTask = new ManufacturerLoadTask();
            loadTask.execute();
        }
    }



    /**
     * Handles request code 2. Shows the loft with a degree sign or the "optional" placeholder, and
     * stores the bare value on a draft. For wedges whose abbreviation is still empty or the
     * placeholder, the loft label, such as "56°", becomes the abbreviation too. A stored record is
     * not written here.
     */
    private void applyLoftUpdate(Intent data) {
        String loft = data.getExtras().getString("updatedLoftValue");
        if (loft != null && loft.equalsIgnoreCase(getResources().getString(R.string.optional))) {
            loftText.setText(getResources().getString(R.string.optional));
        } else {
            loftText.setText(loft + "°");
        }
        if (club != null) {
            if (loft != null && loft.equalsIgnoreCase(getResources().getString(R.string.optional))) {
                club.loft = "";
            } else {
                club.loft = loft;
            }
        }
        if (clubTypeText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.wedge))) {
            if (abbrevText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.required)) || abbrevText.getText().toString().equalsIgnoreCase("")) {
                abbrevText.setText(loftText.getText().toString());
                if (club != null) {
                    club.abbrev = loftText.getText().toString();
                }
            }
        }
    }

    /**
     * Handles request code 9, a name typed after choosing "Other". Saves it through
     * saveManufacturer, adds it to the loaded list, re-sorts, and rebuilds the popup with "Other"
     * last. It needs the list and popup that ManufacturerLoadTask built, which exist whenever the
     * "Other" item could have been chosen.
     */
    private void applyManufacturerUpdate(Intent data) {

        String manufacturerName = data.getExtras().getString("manufacturerName");
        saveManufacturer(manufacturerName);
        manufacturers.add(manufacturerName);
        Collections.sort(manufacturers);
        manufacturerMenu.getMenu().clear();
        Iterator<String> iterator = manufacturers.iterator();
        while (iterator.hasNext()) {
            String manufacturer = iterator.next();
            if (!manufacturer.equalsIgnoreCase("Other")) {
                manufacturerMenu.getMenu().add(manufacturer);
            }
        }
        manufacturerMenu.getMenu().add("Other");
    }

    /**
     * Handles request code 4. For a stored ball or putter it updates the title and broadcasts the
     * model to that item's list. For a draft, the model goes into club.abbrev, the field saveClub
     * checks for types 2 and 3.
     */
    private void applyModelUpdate(Intent data) {
        String model = data.getExtras().getString("updatedModelValue");
        if (model != null && model.equalsIgnoreCase(getResources().getString(R.string.required))) {
            modelText.setText(getResources().getString(R.string.required));
        } else {
            modelText.setText(model);
        }

        if (club == null) {
            Intent intent = null;
            ((ClubInformationDetailsActivity) getActivity()).setActionBarTitle(model);
            Bundle bundle = new Bundle();
            bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
            bundle.putString("title", model);
            int type = getActivity().getIntent().getExtras().getInt("type");
            if (type == 3) {
                intent = new Intent("BALL_LIST_MODIFIED_MODEL");
            } else if (type == 2) {
                intent = new Intent("PUTTER_LIST_MODIFIED_MODEL");
            }
            if (intent != null) {
                intent.putExtras(bundle);
            }
            LocalBroadcast.getInstance(getActivity()).send(intent);
        } else {
            if (model != null && model.equalsIgnoreCase(getResources().getString(R.string.required))) {
                club.abbrev = "";
            } else {
                club.abbrev = model;
            }

        }

    }

    /**
     * Handles request code 7 for other items. Stored records get a new title and an
     * OTHER_LIST_MODIFIED_NAME broadcast; a draft stores the name in club.abbrev, the field
     * saveClub checks for type 4.
     */
    private void applyNameUpdate(Intent data) {
        String name = data.getExtras().getString("updatedNameValue");
        if (name != null && name.equalsIgnoreCase(getResources().getString(R.string.required))) {
            nameText.setText(getResources().getString(R.string.required));
        } else {
            nameText.setText(name);
        }

        if (club == null) {
            ((ClubInformationDetailsActivity) getActivity()).setActionBarTitle(name);
            Bundle bundle = new Bundle();
            bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
            bundle.putString("title", name);
            getActivity().getIntent().getExtras().getInt("type");
            Intent intent = new Intent("OTHER_LIST_MODIFIED_NAME");
            intent.putExtras(bundle);
            LocalBroadcast.getInstance(getActivity()).send(intent);
        } else {
            if (name != null && name.equalsIgnoreCase(getResources().getString(R.string.required))) {
                club.abbrev = "";
            } else {
                club.abbrev = name;
            }

        }

    }

    /**
     * Retry on a rationale dialog: each index requests the permission it was shown for, with the
     * same code as the direct request, so the result rejoins the usual chain.
     */
    @Override
    public void onIndexPositive(int type) {
        if (503 == type) {
            PermissionUtils.requestFragmentPermission(this, Manifest.permission.CAMERA, 3);
        } else if (502 == type) {
            PermissionUtils.requestFragmentPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
        } else if (501 == type) {
            PermissionUtils.requestFragmentPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 2);
        }
    }

    @Override
    public void onDialogItemSelected(DialogType type, int balance) {

    }

    /**
     * Runs after "yes" on the delete confirmation. Clubs and putters are removed through
     * deleteClub, balls and other items through deleteItem with their type. The matching list gets
     * a *_LIST_MODIFIED_DELETE broadcast carrying the id, and the screen closes through
     * onBackPressed. Any other type returns without deleting.
     */
    @Override
    public void onDialogPositive(DialogType type, String clubId) {
        Intent intent;
        Bundle bundle;
        int clubType = getActivity().getIntent().getExtras().getInt("type");
        if (clubType == 1 || clubType == 2) {
            TaldaTraApp.getGeofenceManager().deleteClub(getActivity().getIntent().getExtras().getInt("id"));
            bundle = new Bundle();
            bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
            if (clubType == 1) {
                intent = new Intent("CLUB_LIST_MODIFIED_DELETE");
            } else {
                intent = new Intent("PUTTER_LIST_MODIFIED_DELETE");
            }
        } else if (clubType == 3 || clubType == 4) {
            TaldaTraApp.getGeofenceManager().deleteItem(getActivity().getIntent().getExtras().getInt("id"), clubType);
            bundle = new Bundle();
            bundle.putInt("id", getActivity().getIntent().getExtras().getInt("id"));
            if (clubType == 3) {
                intent = new Intent("BALL_LIST_MODIFIED_DELETE");
            } else {
                intent = new Intent("OTHER_LIST_MODIFIED_DELETE");
            }
            intent.putExtras(bundle);
        } else {
            return;
        }
        intent.putExtras(bundle);
        LocalBroadcast.getInstance(getActivity()).send(intent);
        getActivity().onBackPressed();
    }

    /**
     * Routes editor results by request code, each only on RESULT_OK, so a cancelled editor changes
     * nothing. Separately, every OK result other than 10052 is passed to handleGalleryResult,
     * which acts only when the returned intent carries a data URI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            applyRangeUpdate(data);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            applyLoftUpdate(data);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            applyAbbrevUpdate(data);
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            applyModelUpdate(data);
        } else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            applyNameUpdate(data);
        } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            applyDescriptionUpdate(data);
        } else if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            applyManufacturerUpdate(data);
        }

        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10052) {
                handleCameraResult(data);
            } else {
                handleGalleryResult(data, requestCode);
            }

        }

    }

    /**
     * Order matters. Views and settings are bound first, then initInBagState decides between draft
     * and edit, then manufacturer loading starts and clicks are wired. imageName is reset from the
     * launch extras before setupForType, whose loaders read it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_club_detail_information, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        bindViews(mainView);
        initInBagState();
        startLoadingManufacturers();
        bindClickListeners();
        imageName = getActivity().getIntent().getExtras().getString("imageName");
        setupForType();
        return mainView;
    }

    /**
     * Asks a camera app for a photo under code 10052. Without an output URI the result is the
     * small bitmap that handleCameraResult reads from the "data" extra.
     */
    public void openCamera() {
        fromCamera = false;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 10052);

    }

    /**
     * Opens the system document picker for any openable image under code 10051;
     * handleGalleryResult then takes a persistable grant on the chosen URI.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 10051);
    }

    /**
     * Resumes the permission chain after a grant. A camera grant (code 3) re-runs
     * requestCameraPermission to reach the storage checks; storage grants (codes 1 and 2) re-run
     * whichever chain fromCamera names. A denial or an empty result ends the chain with no
     * message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (fromCamera) {
                        requestStoragePermission();
                    } else {
                        requestCameraPermission();
                    }
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (fromCamera) {
                        requestStoragePermission();
                    } else {
                        requestCameraPermission();
                    }
                }
        }
    }

    @Override
    public void onIndexNegative(int requestCode) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dispatches every button registered in bindClickListeners to its editor, popup or action; the
     * type popup exists only for type 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRangeSelector:
                openRangeEditor();
                break;
            case R.id.btnLoftSelector:
                openLoftEditor();
                break;
            case R.id.btnTypeSelector:
                if (typeMenu != null) {
                    typeMenu.dismiss();
                    typeMenu.show();
                }
                break;
            case R.id.btnManufactureSelector:
                showManufacturerPopup();
                break;
            case R.id.btnAbbrevSelector:
                openAbbrevEditor();
                break;
            case R.id.btnModelSelector:
                openModelEditor();
                break;
            case R.id.btnEditImage:
                showImageChooser();
                break;
            case R.id.btnStatusSelector:
                toggleInBag();
                break;
            case R.id.btnDeleteClub:
                confirmDelete();
                break;
            case R.id.btnNameSelector:
                openNameEditor();
                break;
            case R.id.btnDescriptionSelector:
                openDescriptionEditor();
                break;
        }

    }

    @Override
    public void onDialogNegative(DialogType type) {

    }


    /**
     * Loads manufacturer names off the main thread. doInBackground only assigns the shared list.
     * onPostExecute, back on the main thread, sorts it, hides the loading view and builds the
     * popup.
     */
    private class ManufacturerLoadTask extends AsyncTask<Void, Void,
            Void> {


        public ManufacturerLoadTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread; the list is read on the main thread only from onPostExecute
            // onward, by the popup and by applyManufacturerUpdate.
            manufacturers = TaldaTraApp.getGeofenceManager().getManufacturers();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fragment may have been detached while loading; with no activity the views and
            // menu are left alone.
            if (getActivity() == null) {
                return;
            }
            Collections.sort(manufacturers);
            progressHolder.setVisibility(View.GONE);
            showManufacturerMenu(manufacturerText);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Public save entry called by the host. With a draft and a non-null mode it first rejects a
     * duplicate abbreviation. Outside edit mode it then fills a default image name, converts
     * metric ranges, checks the required fields for the type, and on success inserts, broadcasts
     * *_LIST_MODIFIED_ADD and finishes. Without a draft it commits the abbreviation label through
     * saveAbbrev.
     */
    public void saveClub(){
        String abbrev;
        String updatedValue;
        if (club != null) {
            String mode = getActivity().getIntent().getExtras().getString("mode");
            if (mode != null) {
                if (hasDuplicateAbbrev()){
                    DialogHelper.showAlert(getContext(),getString(R.string.abbreviation_exists));
                }
               else if (!mode.equalsIgnoreCase("edit")) {
                    int type = getActivity().getIntent().getExtras().getInt("type");
                    // Only drafts without a photo get a default image: clubs by their type label,
                    // putters code 7, balls code 6, other items code 8.
                    if (club.imageName == null || club.imageName.length() == 0) {
                        if (type == 1) {
                            if (clubTypeText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.driver))) {
                                club.imageName = defaultImageFor(1);
                            } else if (clubTypeText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.wood))) {
                                club.imageName = defaultImageFor(2);
                            } else if (clubTypeText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.hybrid))) {
                                club.imageName = defaultImageFor(3);
                            } else if (clubTypeText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.iron))) {
                                club.imageName = defaultImageFor(4);
                            } else if (clubTypeText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.wedge))) {
                                club.imageName = defaultImageFor(5);
                            }

                        } else if (type == 2) {
                            club.imageName = defaultImageFor(7);
                        } else if (type == 3) {
                            club.imageName = defaultImageFor(6);
                        } else if (type == 4) {
                            club.imageName = defaultImageFor(8);
                        }

                    }
                    // With unit 0, ranges go through convertToYards before insert, the counterpart
                    // of the convertToMeters step used when stored ranges are shown.
                    if (TaldaTraApp.getSessionManager().getSettings(getContext()).distanceUnit == 0 && club.rangeFrom != null && club.rangeTo != null) {
                        CourseUtils.convertToYards(getContext(), club);
                    }
                    // Required fields, with null and empty treated alike: clubs need abbreviation,
                    // both range bounds and type; putters need the model held in abbrev; balls
                    // need that model plus a manufacturer; other items need the name, also held in
                    // abbrev.
                    if (type == 1) {
                        if ((club.abbrev == null || club.rangeFrom == null || club.rangeTo == null || club.clubType == null) || (club.abbrev.length() <= 0 || club.rangeFrom.length() <= 0 || club.rangeTo.length() <= 0 || club.clubType.length() <= 0)){
                            DialogHelper.showAlert(getActivity(), "Enter all required details.");
                        } else {
                            TaldaTraApp.getGeofenceManager().insertClub(club, type);
                            Intent dataIntent = new Intent("CLUB_LIST_MODIFIED_ADD");
                            finishWithBroadcast(type, dataIntent);
                        }
                    } else if (type == 2) {
                        if ((club.abbrev == null) || (club.abbrev.length() <= 0)){
                            DialogHelper.showAlert(getActivity(), "Enter all required details.");
                        } else {
                            TaldaTraApp.getGeofenceManager().insertClub(club, type);
                            Intent dataIntent = new Intent("PUTTER_LIST_MODIFIED_ADD");
                            finishWithBroadcast(type, dataIntent);
                        }
                    } else if (type == 3) {
                        if ((club.abbrev == null || club.manufacturer == null || club.abbrev.length() <= 0 || club.manufacturer.length() <= 0)) {
                            DialogHelper.showAlert(getActivity(), "Enter all required details.");
                        } else {
                            TaldaTraApp.getGeofenceManager().insertOtherClub(club, type);
                            Intent dataIntent = new Intent("BALL_LIST_MODIFIED_ADD");
                            finishWithBroadcast(type, dataIntent);
                        }
                    } else if (type == 4) {
                        if ((club.abbrev == null) || (club.abbrev.length() <= 0)){
                            DialogHelper.showAlert(getActivity(), "Enter abbreviation.");
                        } else {
                            TaldaTraApp.getGeofenceManager().insertOtherClub(club, type);
                            Intent dataIntent = new Intent("OTHER_LIST_MODIFIED_ADD");
                            finishWithBroadcast(type, dataIntent);
                        }
                    }
                }

            }
        } else {
            // Stored record: the visible abbreviation label is the value to save, and the
            // "required" placeholder means none was entered.
            updatedValue = abbrevText.getText().toString().trim();
            if (updatedValue.equalsIgnoreCase(getResources().getString(R.string.required))) {
                DialogHelper.showAlert(getActivity(), "Enter abbreviation.");
            } else {
                abbrev = abbrevText.getText().toString().trim();
                saveAbbrev(abbrev, getActivity().getIntent().getExtras().getInt("id"));

            }
        }
        // A loader still running when the activity is finishing is cancelled, so its onPostExecute
        // does not run against a closed screen.
        if (loadTask != null && getActivity().isFinishing()) {
            if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }
        }
    }

}
