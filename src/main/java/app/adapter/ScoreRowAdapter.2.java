package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import java.util.ArrayList;

import mapping.MapTransform;

import model.Club;
import model.CourseData;
import model.HoleScore;
import model.Shot;
import model.SubCourse;

import options.ScoreCategory;
import options.ScoreOption;

import golf.shapes.CourseMapManager;
import golf.shapes.CourseRecord;
import shapes.GeoPoint;
import golf.shapes.Point2;
import golf.shapes.Polygon;

import app.state.AppState;

import app.util.CourseUtils;
import util.NumberParser;
import app.util.PointXY;

/**
 * Scorecard adapter with four parallel per-row lists of HoleScore. Every bind method treats a row
 * position the same way: rows before currentHole are single holes, and a few fixed positions are
 * summary rows (see bindSet1Total).
 */
public class ScoreRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * All bind methods write into this one field, so it must point at the row's holder before any
     * of them runs.
     */
    private ScoreHolder holder;

    private ArrayList<HoleScore> firstEntries;
    private ArrayList<HoleScore> scoresGroup2;
    private ArrayList<HoleScore> scoresGroup3;

    private ArrayList<HoleScore> fourthEntries;
    private ScoreCategory statType;
    private int category;

    private int cachedCount;
    private int currentHole;

    /**
     * Stays -1 until a row is focused. loadShotTable reads the score list at this index, so it
     * must be set first.
     */
    private int focusIndex = -1;
    private int focusEnd = -1;

    private PopupTextAdapter adapter;
    private ListView backList;
    private int selectedClub = -1;
    private ArrayList<Club> courseHoles = null;
    public Shot activeShot = null;
    public int courseId = 0;

    private  ArrayList<Point> points;
    private  Point2 holeInfos[] = null;
    private  double minX = 0;
    private  double average = 0;
    private  double backTotal = 0;
    private  double maxY = 0;
    private  double scaleX = 0;
    private  double scaleY = 0;
    private  int firstHoleIndex = 0;
    private  int offsetY = 0;
    private ArrayList<ScoreOption> clubOptions = new ArrayList<>();

    // last shot distance computed while building the shot table
    private int courseIndex = 0;
    private int columnCount;
    private CourseData course;

    // Stores the entered distance on the active shot and saves the shot.
    private void saveShotDistance(final String distance) {
        if (activeShot != null) {
            // Set before computeTrail runs, which looks up the tee box of hole columnCount - 1.
            columnCount = activeShot.hole;
                // Blank input saves nothing, but lastShotId below is still updated from the
                // current shot.
                if (distance.toString().trim().length() > 0) {
                    TaldaTraApp.getSessionManager().getSettings(context);
                    // Non-numeric text throws NumberFormatException here; nothing in this method
                    // catches it.
                    final double distanceVal = Double.parseDouble(distance.trim());
                    String whereStr= " shotID = " + activeShot.id;
                    activeShot.distance = distanceVal;
                    // The map point is only replaced when a map exists and a centroid could be
                    // computed; otherwise the shot keeps its old pointX and pointY.
                    if (CourseMapManager.getInstance().isMapAvailable(context)) {
                        if (computeTrail() != null) {
                            activeShot.pointY = computeTrail().y;
                            activeShot.pointX = computeTrail().x;
                        }
                    }
                    // Update if a row with this shot id already exists, otherwise insert.
                    if (TaldaTraApp.getGeofenceManager().queryShots(whereStr, null, "ShotNum ASC").size()>0) {
                        TaldaTraApp.getConfigManager().updateShot(context, activeShot, whereStr, null);

                    } else {
                        TaldaTraApp.getConfigManager().insertShot(context, activeShot);
                        // After an insert the shot is read back, so the id recorded below comes
                        // from the stored row.
                        activeShot = findFirstShotOfHole(activeShot.hole, activeShot.roundId);
                    }
                }
            AppState.getInstance().getRoundState().lastShotId = activeShot.id;


        }
    }

    // Name of the given sub course, only when the course has more than one.
    private String getSubCourseName(int subCourseId) {
        // Needs at least one entry in firstEntries; the course id comes from the first one.
        ArrayList<Integer> subCourseIds = TaldaTraApp.getGeofenceManager().getSubCourseIds(firstEntries.get(0).courseId);
        if (subCourseIds != null && subCourseIds.size() > 1) {
            // The id is wrapped in parentheses so getSubCourses receives it as a one-item list.
            String idList = "(" + subCourseId + ")";
            ArrayList<SubCourse> subCourses = TaldaTraApp.getGeofenceManager().getSubCourses(idList);
            if (subCourses != null && subCourses.size() > 0) {
                return subCourses.get(0).name;
            }
        }
        // Empty when the course has one sub course or none, or no name matched.
        return "";
    }


    private int getOrientation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Equal width and height counts as square rather than being forced into portrait or
        // landscape.
        if (width == height) {
            return Configuration.ORIENTATION_SQUARE;
        } else {
            if (width < height) {
                return Configuration.ORIENTATION_PORTRAIT;
            } else {
                return Configuration.ORIENTATION_LANDSCAPE;
            }
        }
    }

    /**
     * Projects the first tee box polygon of hole columnCount - 1 into map pixels and returns its
     * centroid. Any exception, including a shape that is not a Polygon, gives null.
     */
    private PointXY computeTrail() {

        try {
            if (CourseMapManager.getInstance().isMapAvailable(context)) {
                // columnCount holds a 1-based hole number, so subtracting 1 gives the zero-based
                // index used here.
                CourseRecord polyShapes[] = CourseMapManager.getInstance().getTeeboxShapes(columnCount -1, context);
                MapTransform mapInfo = TaldaTraApp.getSessionManager().getMapTransform(courseId);
                boolean hasCoord = mapInfo != null;
                if (polyShapes != null && polyShapes.length > 0) {
                    Polygon teApoly = (Polygon) polyShapes[0];
                    holeInfos = teApoly.getPoints();
                    new Point();
                    points = new ArrayList<>();
                    if (holeInfos != null && holeInfos.length > 0) {
                        for (int i = 0; i < holeInfos.length; i++) {

                            GeoPoint pt = holeInfos[i];
                            double xco = pt.x;
                            double yco = pt.y;
                            // Without a map transform no point is added to the list before
                            // getCentroid runs.
                            if (hasCoord) {
                                minX = mapInfo.left;
                                average = mapInfo.top;
                                backTotal = mapInfo.right;
                                maxY = mapInfo.bottom;
                                // Map units per pixel. For example left 0, right 100 and width 200
                                // give scaleX 0.5.
                                scaleX = (backTotal - minX) / mapInfo.width;
                                scaleY = (maxY - average) / mapInfo.height;
                                firstHoleIndex = mapInfo.offsetX;
                                offsetY = mapInfo.offsetY;
                                // The y value is passed first and x second.
                                Point p = pointFromCoordinates(yco, xco);
                                // The angle passed is 360 minus the map rotation, the same turn as
                                // the negative rotation.
                                int rotatedPoint[] = NumberParser.rotatePoint(p.x, p.y, 360.0 - mapInfo.rotation, mapInfo.height, mapInfo.width);
                                // The map's pixel offsets are subtracted after rotating, so the
                                // point ends up relative to the shown map area.
                                rotatedPoint[0] = rotatedPoint[0] - firstHoleIndex;
                                rotatedPoint[1] = rotatedPoint[1] - offsetY;
                                p.x = rotatedPoint[0];
                                p.y = rotatedPoint[1];
                                points.add(p);
                              }
                        }
                        return getCentroid();
                    }
                }
            }
        }catch (Exception e) {
            return null;
        }
        return null;
    }

    // Summary rows show a sum over a range of holes, other rows the hole's own value.
    private void bindSet1Total(int position) {
        // Row rules shared by every bind method: position 9, or position == currentHole when
        // currentHole < 9, totals from index 0; currentHole + 1 totals from index 9; currentHole +
        // 2 totals from 0 to currentHole + 2. The position-9 test comes first, so with currentHole
        // 8 row 9 shows the 0..9 range, not the 9..currentHole + 1 range.
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set1TotalText.setText(sumRange(firstEntries, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set1TotalText.setText(sumRange(firstEntries, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set1TotalText.setText(sumRange(firstEntries, 0, currentHole + 2) + "");
        } else {
            // A score of -1 means not entered and shows as an empty cell instead of "-1".
            if (firstEntries.get(position).getScore() == -1) {
                holder.set1TotalText.setText("");
                return;
            }
            // Other rows read the list at the row position, so each list needs an entry at every
            // such index.
            holder.set1TotalText.setText(firstEntries.get(position).getScore() + "");
        }
    }
    private void bindSet4Total(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set4TotalText.setText(sumRange(fourthEntries, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set4TotalText.setText(sumRange(fourthEntries, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set4TotalText.setText(sumRange(fourthEntries, 0, currentHole + 2) + "");
        } else {
            if (fourthEntries.get(position).getScore() == -1) {
                holder.set4TotalText.setText("");
                return;
            }
            holder.set4TotalText.setText(fourthEntries.get(position).getScore() + "");
        }
    }

    private void bindSet3Total(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set3TotalText.setText(sumRange(scoresGroup3, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set3TotalText.setText(sumRange(scoresGroup3, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set3TotalText.setText(sumRange(scoresGroup3, 0, currentHole + 2) + "");
        } else {
            if (scoresGroup3.get(position).getScore() == -1) {
                holder.set3TotalText.setText("");
                return;
            }
            holder.set3TotalText.setText(scoresGroup3.get(position).getScore() + "");
        }
    }

    private void bindSet2Total(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set2TotalText.setText(sumRange(scoresGroup2, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set2TotalText.setText(sumRange(scoresGroup2, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set2TotalText.setText(sumRange(scoresGroup2, 0, currentHole + 2) + "");
        } else {
            if (scoresGroup2.get(position).getScore() == -1) {
                holder.set2TotalText.setText("");
            } else {
                holder.set2TotalText.setText(scoresGroup2.get(position).getScore() + "");
            }
        }
    }


    /**
     * Fills the picker with 500 distance options, 1 to 500, and marks one of them. The score list
     * is chosen by category, which must be 1 to 4 so the read at focusIndex finds an entry.
     */
    private void loadShotTable(final int selectedHole) {

        clubOptions.clear();
        ArrayList<HoleScore> scoresData = new ArrayList<>();
        if (category == 1) {
            scoresData = firstEntries;
        } else if (category == 2) {
            scoresData = scoresGroup2;
        } else if (category == 3) {
            scoresData = scoresGroup3;

        } else if (category == 4) {
            scoresData = fourthEntries;
        }
        int clubsCount = courseHoles != null ? courseHoles.size() : 0;
        if (courseHoles != null && clubsCount > 0) {
            // counter is always i - 1, the row index of option i.
            int counter = -1;
            focusEnd = -1;
            int distance;
            for (int i = 1; i <= 500; i++) {
                counter = counter + 1;
                ScoreOption option = new ScoreOption();
                option.setTitle(String.valueOf(i));
                option.setValue(i);
                distance = 0;
                // The stored shot for the focused row; its distance is the one marked with marker
                // 1.
                Shot activeShot = findShotById(scoresData.get(focusIndex).getHoleNumber(), scoresData.get(focusIndex).roundId);
                if (activeShot != null) {
                    distance = (int) identity(activeShot.distance);
                }
                // Course units 0 means the stored distance is converted to meters before it is
                // compared with the option values.
                if (course.units == 0) {
                    distance = (int) Math.round(CourseUtils.toMetersRounded(distance, context));
                }
                courseIndex = distance;
                // The option matching the stored distance gets marker 1 and its row index becomes
                // focusEnd.
                if (distance == i) {
                    option.setMarker(1);
                    focusEnd = counter;
                } else {

                    // selectedHole indexes courseHoles; -1 falls back to the first entry.
                    int index = selectedHole == -1 ? 0 : selectedHole;

                    // Otherwise the option at the middle of that entry's min and max distance gets
                    // marker 0. Integer division: min 150 and max 175 give 162.
                    if (i == (courseHoles.get(index).minDistance + courseHoles.get(index).maxDistance) / 2) {
                        option.setMarker(0);
                        focusEnd = i;
                    }
                }
                clubOptions.add(option);
            }
        }

        // The list and adapter are replaced on the UI thread, so this can be called from a worker
        // thread.
        backList.setEnabled(true);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new PopupTextAdapter(clubOptions);
                backList.setAdapter(adapter);
                // From focusEnd 3 upward the selection is set two rows earlier, so a few options
                // show above the marked one. focusEnd 10 selects row 8. With no marker found,
                // focusEnd stays -1.
                if (focusEnd >= 3) {
                    backList.setSelection(focusEnd - 2);
                } else {
                    backList.setSelection(focusEnd);
                }
            }
        });
    }

    /**
     * Summary rows show averageDistance over their range; hole rows show the stored shot distance.
     */
    private void bindSet1Score(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set1DistanceText.setText(averageDistance(firstEntries, 0, maxHole));
        } else if (position == currentHole + 1) {
            holder.set1DistanceText.setText(averageDistance(firstEntries, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            holder.set1DistanceText.setText(averageDistance(firstEntries, 0, currentHole + 2));
        } else {
            // Status 3 shows an empty cell, even when a shot distance is stored.
            if (firstEntries.get(position).status == 3) {
                holder.set1DistanceText.setText("");
                return;
            }
            int distance = 0;
            Shot activeShot = findShotById(firstEntries.get(position).getHoleNumber(), firstEntries.get(position).roundId);
            if (activeShot != null) {
                distance = (int) identity(activeShot.distance);
            }
            // A missing shot and a zero distance both show as an empty cell.
            if (distance == 0) {
                holder.set1DistanceText.setText("");
                return;
            }
            // Settings units 1 converts the stored distance to yards for display.
            if (TaldaTraApp.getSessionManager().getSettings(context).units == 1) {
                distance = (int) CourseUtils.toYardsRounded(distance, context);
            }
            holder.set1DistanceText.setText(distance+"");
        }
    }
    private void bindSet4Score(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set4DistanceText.setText(averageDistance(fourthEntries, 0, maxHole));
        } else if (position == currentHole + 1) {
            holder.set4DistanceText.setText(averageDistance(fourthEntries, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            holder.set4DistanceText.setText(averageDistance(fourthEntries, 0, currentHole + 2));
        } else {
            if (firstEntries.get(position).status == 3) {
                holder.set4DistanceText.setText("");
                return;
            }
            int distance = 0;
            Shot activeShot = findShotById(fourthEntries.get(position).getHoleNumber(), fourthEntries.get(position).roundId);
            if (activeShot != null) {
                distance = (int) identity(activeShot.distance);
            }
            if (distance == 0) {
                holder.set4DistanceText.setText("");
                return;
            }
            if (TaldaTraApp.getSessionManager().getSettings(context).units == 1) {
                distance = (int) CourseUtils.toYardsRounded(distance, context);
            }
            holder.set4DistanceText.setText(distance+"");
        }
    }

    private void bindSet3Score(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set3DistanceText.setText(averageDistance(scoresGroup3, 0, maxHole));
        } else if (position == currentHole + 1) {
            holder.set3DistanceText.setText(averageDistance(scoresGroup3, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            holder.set3DistanceText.setText(averageDistance(scoresGroup3, 0, currentHole + 2));
        } else {
            if (firstEntries.get(position).status == 3) {
                holder.set3DistanceText.setText("");
                return;
            }
            int distance = 0;
            Shot activeShot = findShotById(scoresGroup3.get(position).getHoleNumber(), scoresGroup3.get(position).roundId);
            if (activeShot != null) {
                distance = (int) identity(activeShot.distance);
            }
            if (distance == 0) {
                holder.set3DistanceText.setText("");
                return;
            }
            if (TaldaTraApp.getSessionManager().getSettings(context).units == 1) {
                distance = (int) CourseUtils.toYardsRounded(distance, context);
            }
            holder.set3DistanceText.setText(distance+"");
        }
    }
    private void bindSet2Score(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set2DistanceText.setText(averageDistance(scoresGroup2, 0, maxHole));
        } else if (position == currentHole + 1) {
            holder.set2DistanceText.setText(averageDistance(scoresGroup2, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            holder.set2DistanceText.setText(averageDistance(scoresGroup2, 0, currentHole + 2));
        } else {
            if (firstEntries.get(position).status == 3) {
                holder.set2DistanceText.setText("");
                return;
            }
            int distance = 0;
            Shot activeShot = findShotById(scoresGroup2.get(position).getHoleNumber(), scoresGroup2.get(position).roundId);
            if (activeShot != null) {
                distance = (int) identity(activeShot.distance);
            }
            if (distance == 0) {
                holder.set2DistanceText.setText("");
                return;
            }
            if (TaldaTraApp.getSessionManager().getSettings(context).units == 1) {
                distance = (int) CourseUtils.toYardsRounded(distance, context);
            }
            holder.set2DistanceText.setText(distance+"");
        }
    }
    /**
     * Summary rows show a hit ratio as text; hole rows show a fairway icon. Each branch sets both
     * views' visibility because row views are reused.
     */
    private void bindSet1Icon(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            holder.set1HitText.setVisibility(View.VISIBLE);
            holder.set1FairwayIcon.setVisibility(View.INVISIBLE);
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set1HitText.setText(formatHitRatio(firstEntries, 0, maxHole));
        } else if (position == currentHole + 1) {
            holder.set1HitText.setVisibility(View.VISIBLE);
            holder.set1FairwayIcon.setVisibility(View.INVISIBLE);
            holder.set1HitText.setText(formatHitRatio(firstEntries, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            holder.set1HitText.setVisibility(View.VISIBLE);
            holder.set1FairwayIcon.setVisibility(View.INVISIBLE);
            holder.set1HitText.setText(formatHitRatio(firstEntries, 0, currentHole + 2));
        } else {
            holder.set1HitText.setVisibility(View.INVISIBLE);
            holder.set1FairwayIcon.setVisibility(View.VISIBLE);
            // par 3 holes have no fairway result
            if (firstEntries.get(position).getPar() <= 3) {
                holder.set1FairwayIcon.setImageResource(R.drawable.line);
            } else if (firstEntries.get(position).getFairwayResult() == -1) {
                holder.set1FairwayIcon.setImageResource(R.drawable.blank);
            } else if (firstEntries.get(position).getFairwayResult() == 1) {
                holder.set1FairwayIcon.setImageResource(R.drawable.hook);
            } else if (firstEntries.get(position).getFairwayResult() == 2) {
                holder.set1FairwayIcon.setImageResource(R.drawable.tick);
                // Only the tick icon is tinted, using the brand green with MULTIPLY.
                holder.set1FairwayIcon.setColorFilter(ContextCompat.getColor(context, R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
            } else if (firstEntries.get(position).getFairwayResult() == 3) {
                holder.set1FairwayIcon.setImageResource(R.drawable.slice);
            } else if (firstEntries.get(position).getFairwayResult() == 4) {
                holder.set1FairwayIcon.setImageResource(R.drawable.down);
            } else if (firstEntries.get(position).getFairwayResult() == 5) {
                holder.set1FairwayIcon.setImageResource(R.drawable.bunker_fairway);
            } else if (firstEntries.get(position).getFairwayResult() == 6) {
                holder.set1FairwayIcon.setImageResource(R.drawable.up);
            } else if (firstEntries.get(position).getFairwayResult() == 7) {
                holder.set1FairwayIcon.setImageResource(R.drawable.pull);
            } else if (firstEntries.get(position).getFairwayResult() == 8) {
                holder.set1FairwayIcon.setImageResource(R.drawable.push);
            }
        }
    }

    /**
     * Summary rows show sumDistances over their range. Par 3 or lower rows show the line icon
     * instead of a distance.
     */
    private void bindSet1Detail(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set1DetailText.setText(sumDistances(firstEntries, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set1DetailText.setText(sumDistances(firstEntries, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set1DetailText.setText(sumDistances(firstEntries, 0, currentHole + 2) + "");
        } else {
            if (firstEntries.get(position).getPar() <= 3) {
                holder.set1DetailIcon.setVisibility(View.VISIBLE);
                holder.set1DetailIcon.setImageResource(R.drawable.line);
                holder.set1DetailText.setText("");
            } else {
                // Hidden for par 4 and up so a reused row does not keep the par 3 line icon.
                holder.set1DetailIcon.setVisibility(View.INVISIBLE);
                // A distance of -1 means not entered and shows as an empty cell.
                if (firstEntries.get(position).getDistance() == -1) {
                    holder.set1DetailText.setText("");
                } else {
                    holder.set1DetailText.setText(firstEntries.get(position).getDistance() + "");
                }
            }
        }
    }
    private void bindSet4Detail(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set4DetailText.setText(sumDistances(fourthEntries, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set4DetailText.setText(sumDistances(fourthEntries, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set4DetailText.setText(sumDistances(fourthEntries, 0, currentHole + 2) + "");
        } else {
            if (fourthEntries.get(position).getPar() <= 3) {
                holder.set4DetailIcon.setVisibility(View.VISIBLE);
                holder.set4DetailIcon.setImageResource(R.drawable.line);
                holder.set4DetailText.setText("");
            } else {
                holder.set4DetailIcon.setVisibility(View.INVISIBLE);
                if (fourthEntries.get(position).getDistance() == -1) {
                    holder.set4DetailText.setText("");
                } else {
                    holder.set4DetailText.setText(fourthEntries.get(position).getDistance() + "");
                }
            }
        }
    }

    private void bindSet3Detail(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set3DetailText.setText(sumDistances(scoresGroup3, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set3DetailText.setText(sumDistances(scoresGroup3, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set3DetailText.setText(sumDistances(scoresGroup3, 0, currentHole + 2) + "");
        } else {
            if (scoresGroup3.get(position).getPar() <= 3) {
                holder.set3DetailIcon.setVisibility(View.VISIBLE);
                holder.set3DetailIcon.setImageResource(R.drawable.line);
                holder.set3DetailText.setText("");
            } else {
                holder.set3DetailIcon.setVisibility(View.INVISIBLE);
                if (scoresGroup3.get(position).getDistance() == -1) {
                    holder.set3DetailText.setText("");
                } else {
                    holder.set3DetailText.setText(scoresGroup3.get(position).getDistance() + "");
                }
            }
        }
    }

}
