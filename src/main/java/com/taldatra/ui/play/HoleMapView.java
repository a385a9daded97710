/*
 * Renders a hole map bitmap with the round's shots, connecting lines, club and distance labels and
 * a pin flag, and turns touches into panning, pinch zoom, shot selection, shot dragging and pin
 * placement. Every position goes through one of two coordinate paths: a linear MapTransform with
 * rotation and origin offsets when the round manager supplies one for the map id, or a WebMercator
 * projection around the hole centre using the static projectionZone and the hole rotation.
 * onTouchEvent selects a shot, moves dragX and dragY in bitmap pixels through handleShotTouch and
 * updateDistance, and on release calls commitShotEdits or savePinPosition, which write to the
 * database or to the AppState page history. Drawing maps bitmap pixels to the screen through
 * viewMatrix, which getImageViewMatrix rebuilds from baseMatrix and userMatrix but which the zoom
 * and pan code also edits directly. The AppState current page is the selected shot and is read by
 * the drawing, touch and distance code alike.
 */
package com.taldatra.ui.play;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import app.data.RoundManager;
import app.data.ShotManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.logging.Logger2;

import model.CourseData;
import map.MapTransform;
import map.ViewConfig;

import model.Club;
import model.Shot;

import golf.shapes.CourseMapManager;
import golf.shapes.CourseRecord;
import golf.shapes.GeoPoint;
import golf.shapes.Point2;
import golf.shapes.Polygon;

import app.state.AppState;

import app.util.BitmapUtils;
import app.util.CourseUtils;
import util.NumberParser;
import app.util.PointXY;
import app.util.WebMercator;

public class HoleMapView extends View implements
        GestureDetector.OnGestureListener {

    /**
     * Static, so shared by every instance; onDraw writes the canvas size here at the end of each
     * frame, as it does for lastCanvasHeight.
     */
    private static int lastCanvasWidth;
    /**
     * Static zone number passed to every WebMercator call; the constructor overwrites it for each
     * hole that has CourseData, so the newest view's hole sets it for all instances. It stays -1
     * until such a hole is built.
     */
    private static int projectionZone = -1;
    /**
     * Static pinch bounds: a pinch step is applied only when the resulting x scale lies strictly
     * between minScale and maxScale. fitToBounds replaces minScale with the fitted scale, so the
     * starting value 0.2 holds only until the first fit, and the change is shared by all
     * instances.
     */
    private static float maxScale = 5f;
    private static float minScale = 0.2f;
    /**
     * Text size for the distance lines of marker labels and part of their horizontal offset; the
     * constructor resets this public static from a dimension resource each time a view is built.
     */
    public static int labelTextSize = 40;
    private static int lastCanvasHeight;
    private ArrayList<Point> teeBoxPoints;
    private ArrayList<Shot> shotList;
    private int offsetX = 0;
    private int offsetY = 0;
    private int clipX = 0;
    private int clipY = 0;
    /**
     * Half the bitmap size minus the hitRadiusX or hitRadiusY extent from computeTouchRadius, or
     * half the bitmap in the course path; setBoundary copies it, whole or halved, into clipX and
     * clipY.
     */
    private int panLimitX = 0;
    private int panLimitY = 0;
    /**
     * Half side of the square hit box in bitmap pixels. findShotAt always uses twice this value,
     * and isTouchOnPin uses twice it zoomed out and once it zoomed in, so a marker accepts touches
     * within 34 or 17 pixels on each axis.
     */
    private float hitRadius = 17;
    private int hitRadiusX = 0;
    private int hitRadiusY = 0;
    private Bitmap mapBitmap = null;
    private Bitmap originalBitmap = null;
    /**
     * When false, computeTouchRadius halves the measured hole extent before storing hitRadiusX and
     * hitRadiusY.
     */
    private boolean halfRadius = false;
    private boolean touchEnabled = true;
    private CourseData holeData = null;
    private PointXY holeCoords = null;
    private Point pinPoint = new Point(0, 0);
    private Point pinTarget = new Point(0, 0);
    private PointXY scratchCoords = new PointXY();
    private Context context = null;
    private float touchStartX = -1;
    private float touchStartY = -1;
    private Paint accentPaint = new Paint();
    private Paint blackPaint = null;
    private Paint ringPaint = new Paint();
    private Paint connectorPaint = new Paint();
    private Paint clubLinePaint = new Paint();
    private Paint labelTextPaint = new Paint();
    private Paint pinLabelPaint = new Paint();
    private Paint dashedPaint = new Paint();
    /**
     * True when the round manager returned a MapTransform for the map id; it selects the course
     * path in every coordinate conversion instead of the WebMercator path.
     */
    private boolean roundManagerActive = false;
    /**
     * Bounds copied from the MapTransform; coordsToScreen and screenToCourseCoords pair courseLeft
     * and xScale with latitude, and courseTop and yScale with longitude.
     */
    private double courseLeft = 0;
    private double courseTop = 0;
    private double courseRight = 0;
    private double courseBottom = 0;
    /**
     * Coordinate units per bitmap pixel, e.g. left 10.0, right 10.5 and width 1000 give 0.0005.
     */
    private double xScale = 0;
    private double yScale = 0;
    /**
     * Origin offsets of the MapTransform, subtracted after rotation when projecting and added back
     * before the reverse rotation in screenToCourseCoords.
     */
    private int courseOffsetX = 0;
    private int courseOffsetY = 0;
    private MapTransform courseData = null;
    private GestureDetector gestureDetector = null;
    private int[] hitPixel = {0, 0};
    /**
     * Putt counters reset at the start of each onDraw: putterShotsSeen counts putts reached by the
     * line loop and putterShotsLabeled those reached by the marker loop, which numbers the putt
     * labels.
     */
    private int putterShotsLabeled = 0;
    private int putterShotsSeen = 0;
    /**
     * Set by findShotAt when a shot is hit in edit mode and cleared by commitShotEdits; while set,
     * single-finger moves do not pan and onDraw copies the current page into candidateShot.
     */
    private boolean shotTouchPending = false;
    private Shot candidateShot = null;
    /**
     * Position of the dragged or selected marker in bitmap pixels, before viewMatrix; -1 when
     * there is no current page. isTouchOnPin tests touches against this point.
     */
    private float dragX = -1;
    private float dragY = -1;
    /**
     * Last raw touch position in view coordinates, refreshed by onTouchEvent and handleShotTouch.
     */
    private Point lastTouchPoint = new Point(0, 0);
    /**
     * Coordinates from the last updateDistance call; commitShotEdits writes them as the shot's
     * start latitude (y) and longitude (x).
     */
    private PointXY shotStartCoords = new PointXY();
    private String clubAbbrev = "";
    private Shot distanceShot = null;
    /**
     * Last computed distance between the drag position and the next shot, or from the hole for
     * putts; kept in the mode-0 unit that display code shows as metres or converts.
     */
    private int shotDistance = 0;
    private int dragPixelX = 0;
    private int dragPixelY = 0;
    private int gameId = 0;
    private int holeNum = -1;
    /**
     * viewMatrix maps bitmap pixels to the screen for all drawing and, inverted, maps touches
     * back. getImageViewMatrix replaces it with baseMatrix followed by userMatrix, so direct zoom
     * or pan edits are lost whenever getBitmapRect, panMatrix or fitToBounds runs. savedMatrix
     * holds the snapshot taken on touch down or pinch start.
     */
    private Matrix viewMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private Matrix baseMatrix = new Matrix();
    private Matrix userMatrix = new Matrix();
    /**
     * 0 idle, 1 single-finger drag after ACTION_DOWN, 2 pinch after a second pointer lands more
     * than 10 pixels away; ACTION_POINTER_UP returns it to 0.
     */
    private int touchMode = 0;
    private PointF dragStart = new PointF();
    private PointF pinchCenter = new PointF();
    /**
     * Finger spacing at the previous accepted pinch step; each accepted step replaces it, so zoom
     * factors are incremental.
     */
    private float pinchStartDistance = 1f;
    private float[] matrixValues = new float[9];
    /**
     * True while a marker or the pin is being moved; outside edit mode onTouchEvent resets it on
     * every event, and ACTION_UP always clears it.
     */
    private boolean draggingShot = false;
    /**
     * Must be true for single-finger moves to pan; accepted pinch steps and the zoom helpers set
     * it, and a pinch below minScale clears it.
     */
    private boolean isScaledUp = false;
    private boolean isEditMode = false;
    /**
     * In edit mode, the shot under the last touch as found by selectShotAtTouch; comparing its
     * shotNum with the current page's decides whether the current shot or the one after it is
     * being edited.
     */
    private Shot touchedShot = null;
    /**
     * From hasShotData: the next shot is looked up in the AppState page history, and unless
     * alwaysShowDistance is set, commitShotEdits changes only that history, not the database.
     */
    private boolean useShotDistances = false;
    private Bitmap highlightBitmap = null;
    private Bitmap flagBitmap = null;
    private Bitmap pinBlueBitmap = null;
    private Shot lastShot = null;
    private boolean alwaysShowDistance = false;
    /**
     * Makes drawShotMarker write the distance view text for the current shot only once per view
     * instance.
     */
    boolean distanceLabelShown = false;
    private Bitmap sourceBitmap = null;
    private Point2[] teePolygon = null;
    /**
     * pinScreenPoint is the pin in bitmap pixels; loadHolePin and dragPin can make it the same
     * object as pinPoint, so moving one moves the flag drawn from the other.
     */
    public boolean pinDragging = false;
    public Point pinScreenPoint = null;
    private float[] pinFloats = new float[2];
    private Bitmap pinBitmap = null;
    private double distanceToTarget = 0;
    /**
     * Unit mode from the profile, read once in the constructor and passed to distanceBetweenPoints
     * only by the distanceFromTouch helpers.
     */
    private int distanceMode = 0;
    private RectF viewRectF = null;
    private RectF shotRectF = null;
    final Rect visibleBounds = new Rect();
    final Rect viewRect = new Rect();
    /**
     * Set by zoomInOnPin so later layouts keep the pin zoom instead of refitting the bitmap.
     */
    private boolean skipLayoutFit = false;
    private Paint fairwayPaint = new Paint();
    private Paint distanceTextPaint = new Paint();
    private boolean scaleInProgress = false;
    /**
     * touchedNearPin marks a gesture that began on the drag marker, pinTapped a flag tap while
     * zoomed out with putts labelled, and panned a move that shifted the view; ACTION_UP resets
     * all three on its normal path.
     */
    private boolean touchedNearPin = false;
    private boolean pinTapped = false;
    private boolean flagPending = false;
    private boolean panned = false;
    private boolean shotCentered = false;
    private boolean pinDrawn = false;
    /**
     * True once a pinch reaches an x scale of 2.0 or after the callers of the zoom helpers set it;
     * it selects putt label placement, the marker hit size and whether the flag is drawn.
     */
    private boolean isZoomedIn = false;
    /**
     * labelCounter grows with each drawn distance label and is never reset after construction;
     * labelSideCounts stores, per shotId string, the counter value seen at the shot's first label,
     * so a shot keeps its side across redraws.
     */
    private int labelCounter = 0;
    private HashMap<String, Integer> labelSideCounts;
    private Fragment mainFragment;
    /**
     * The activity passed as Object; null here disables pin loading, pin saving, pin dragging and
     * the zoom helpers.
     */
    private ClubTrackingActivity trackingActivity;
    private TextView distanceView;
    private ScaleListener scaleListener;
    private ScaleGestureDetector scaleDetector;

    public HoleMapView(Fragment fragment, Bitmap bmMap, ViewConfig viewConfig, CourseData holeData,
                       PointXY holeCoords, boolean scaleEnabled, int mapId, Object activity,
                       boolean isOtherRound, TextView distanceView, boolean hasShotData,
                       boolean useShotDistance) {
        // The fragment's activity becomes the view's context, while the context field keeps the
        // fragment's own context.
        super(fragment.getActivity());

        labelTextSize = (int) getResources().getDimension(R.dimen.abc_text_size_display_1_material);
        labelCounter = 0;
        labelSideCounts = new HashMap<>();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        pinBlueBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin_blue, opts);
        this.mainFragment = fragment;
        // A non-null activity of another type throws ClassCastException here.
        trackingActivity = (ClubTrackingActivity) activity;
        setDrawingCacheEnabled(true);
        this.useShotDistances = hasShotData;
        alwaysShowDistance = useShotDistance;
        context = fragment.getContext();
        // With shot data, shotCentered starts false so the first onDraw that meets the current
        // shot zooms to it once; without shot data no such zoom happens.
        if (hasShotData)
            shotCentered = false;
        else {
            shotCentered = true;
        }
        if (distanceView != null)
            this.distanceView = distanceView;
        this.isEditMode = isOtherRound;
        this.sourceBitmap = bmMap;
        // Everything below needs the bitmap; with a null bitmap the paints keep their defaults and
        // both detectors stay null, so onTouchEvent returns false and onDraw draws nothing.
        if (bmMap != null) {
            this.holeData = holeData;
            this.holeCoords = holeData == null ? holeCoords : holeCoords;
            if (holeData != null) {
                if (holeData != null) {
                    int zone = holeData.zone;
                    // Zones below 18 are stored one higher and zones from 18 up are kept, e.g. 5
                    // becomes 6, 17 becomes 18 and 18 stays 18. Being static, the value applies to
                    // every instance.
                    if (zone < 18) {
                        HoleMapView.projectionZone = zone + 1;
                    } else {
                        HoleMapView.projectionZone = holeData.zone;
                    }
                } else {
                    HoleMapView.projectionZone = holeData.zone;
                }
            }

            this.isScaledUp = false;
            // A non-null transform for this map id switches the view to the course path for all
            // conversions.
            MapTransform transform = TaldaTraApp.getRoundManager().getMapTransform(mapId);
            this.courseData = transform;
            boolean hasTransform;
            if (transform != null) {
                hasTransform = true;
            } else {
                hasTransform = false;
            }
            this.roundManagerActive = hasTransform;
            if (hasTransform) {
                this.courseLeft = transform.left;
                this.courseTop = transform.top;
                this.courseRight = transform.right;
                this.courseBottom = transform.bottom;
                this.xScale = (this.courseRight - this.courseLeft) / transform.width;
                this.yScale = (this.courseBottom - this.courseTop) / transform.height;
                this.courseOffsetX = transform.originX;
                this.courseOffsetY = transform.originY;
            }

            // The order matters: prepareCalibration needs the bitmaps and fills panLimitX and
            // panLimitY, setBoundary halves those, and initPinLayout needs mapBitmap and the
            // transform values. Any failure, including OutOfMemoryError, is printed and
            // construction continues with what was already set.
            try {
                this.mapBitmap = bmMap;
                this.originalBitmap = bmMap;
                this.prepareCalibration();
                this.setBoundary(false);
                this.initPinLayout();
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }

            BitmapFactory.Options opts1 = new BitmapFactory.Options();
            if (flagBitmap == null) {
                flagBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pinning_flag, opts1);
            }

            Typeface typeface = TaldaTraApp.getTypeface();
            this.accentPaint.setColor(Color.RED);
            this.accentPaint.setStrokeWidth(2.0F);
            this.accentPaint.setAlpha(255);
            this.accentPaint.setAntiAlias(true);
            this.ringPaint = new Paint();
            this.ringPaint.setColor(Color.WHITE);
            this.ringPaint.setStrokeWidth(1.0F);
            this.ringPaint.setAlpha(200);
            this.ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.ringPaint.setAntiAlias(true);
            this.fairwayPaint = new Paint();
            this.fairwayPaint.setColor(this.getResources().getColor(R.color.fairway_line));
            this.fairwayPaint.setAlpha(255);
            this.fairwayPaint.setAntiAlias(true);
            this.blackPaint = new Paint();
            this.blackPaint.setColor(this.context.getResources().getColor(R.color.black));
            this.blackPaint.setStrokeWidth(2.0F);
            this.blackPaint.setAlpha(255);
            this.blackPaint.setStyle(Paint.Style.FILL);
            this.blackPaint.setAntiAlias(true);
            this.connectorPaint.setColor(Color.WHITE);
            this.connectorPaint.setStrokeWidth(2.0F);
            this.connectorPaint.setAlpha(255);
            this.connectorPaint.setStyle(Paint.Style.STROKE);
            this.connectorPaint.setAntiAlias(true);
            this.clubLinePaint.setColor(this.getResources().getColor(R.color.club_line));
            this.clubLinePaint.setStrokeWidth(8.0F);
            this.clubLinePaint.setAlpha(255);
            this.clubLinePaint.setStyle(Paint.Style.STROKE);
            this.clubLinePaint.setAntiAlias(true);
            this.labelTextPaint.setColor(this.context.getResources().getColor(R.color.white));
            this.labelTextPaint.setAlpha(255);
            this.labelTextPaint.setStyle(Paint.Style.FILL);
            this.labelTextPaint.setTextSize(30.0F);
            this.labelTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            this.pinLabelPaint.setColor(Color.WHITE);
            this.pinLabelPaint.setAntiAlias(true);
            this.pinLabelPaint.setStrokeWidth(2.0F);
            this.pinLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.pinLabelPaint.setTextSize(16.0F);
            this.pinLabelPaint.setTextAlign(Paint.Align.CENTER);
            this.pinLabelPaint.setTypeface(typeface);
            this.dashedPaint.setPathEffect(new DashPathEffect(new float[]{25.0F, 15.0F}, 0.0F));
            this.dashedPaint.setStyle(Paint.Style.STROKE);
            this.dashedPaint.setStrokeWidth(8.0F);
            this.dashedPaint.setARGB(255, 0, 0, 0);
            this.dashedPaint.setColor(this.getResources().getColor(R.color.club_line));
            this.distanceTextPaint = new Paint();
            this.distanceTextPaint.setColor(this.getResources().getColor(R.color.black));
            this.distanceTextPaint.setTextSize((float) labelTextSize);
            this.distanceTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            this.distanceTextPaint.setAntiAlias(true);
            // Gesture callbacks come back to this view, so onDown forwards the first touch of each
            // detected gesture to handleShotTouch.
            this.gestureDetector = new GestureDetector(this);
            // The touched shot starts as the current selection from AppState, which may be null.
            this.touchedShot = AppState.getInstance().getCurrentPage();
            // When isOtherRound and useShotDistance are both true, dragX, dragY and the distance
            // are placed from the current page before the saved pin is loaded.
            if (isOtherRound && useShotDistance) {
                this.updatePinFromState();
            }

            if (this.pinBitmap == null) {
                this.pinBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pin, opts);
            }

            // distanceMode is taken once from the profile here; the label code instead reloads the
            // profile every time it writes text.
            this.distanceMode = TaldaTraApp.getRoundManager().loadProfile(this.getContext()).distanceUnit;
            // A saved pin from HolePins replaces the pin position set by initPinLayout.
            this.loadHolePin(this.context);
            // The listener only flags scaleInProgress; the zoom itself is computed in
            // onTouchEvent's pinch mode.
            this.scaleListener = new HoleMapView.ScaleListener();
            this.scaleDetector = new ScaleGestureDetector(this.getContext(), this.scaleListener);
        }
    }

    /**
     * Loads the shot numbered shotNumber for the current page's game and hole, skipping deleted
     * rows and negative shot types. The current page must be non-null, since its gameId and
     * holeNum are read; when several rows match the first returned is used, and none gives null.
     */
    private Shot findShotByNumber(int shotNumber) {
        ArrayList<Shot> shots = null;
        StringBuilder sBuffer = new StringBuilder();
        sBuffer.append("gameid = ");
        sBuffer.append(AppState.getInstance().getCurrentPage().gameId);
        sBuffer.append(" and  holenum = ");
        sBuffer.append(AppState.getInstance().getCurrentPage().holeNum);
        sBuffer.append(" AND Deleted = 0  and shotNum = ");
        sBuffer.append(shotNumber);
        sBuffer.append(" and shorttype >= 0");
        String whereClause = sBuffer.toString();
        shots = TaldaTraApp.getRoundManager().loadCourseSummaries(this.getContext(), whereClause);
        return shots != null && shots.size() > 0
                ? shots.get(0)
                : null;
    }

    /**
     * Scales the bitmap to fit the view, capped at maxScale. For a 1080 by 1920 view and a 2000 by
     * 2000 bitmap the width ratio is 0.54 and the height ratio 0.96, so both axes use 0.54. The
     * matrix is reset first, so any earlier zoom in it is discarded.
     */
    private void fitBitmapToView(Bitmap bitmap, Matrix matrix) {
        float vw = (float) this.getWidth();
        float vh = (float) this.getHeight();
        float bw = (float) bitmap.getWidth();
        float bh = (float) bitmap.getHeight();
        matrix.reset();
        float widthScale = Math.min(vw / bw, maxScale);
        float heightScale = Math.min(vh / bh, maxScale);
        float fitScale = Math.min(widthScale, heightScale);
        matrix.postConcat(new Matrix());
        matrix.postScale(fitScale, fitScale);
        float dx = (vw - bw * fitScale) / maxScale;
        float dy = (vh - bh * fitScale) / maxScale;
        matrix.postTranslate(dx, dy);
    }

    /**
     * Converts bitmap pixels, already mapped back through viewMatrix by callers, to coordinates.
     * The course path is delegated; otherwise the hole rotation is undone around the bitmap
     * centre, the origin is moved to the centre and the WebMercator inverse applied, so holeData
     * must be non-null.
     */
    private PointXY screenToCoords(float x, float y) {
        if (this.roundManagerActive) {
            return this.screenToCourseCoords(x, y);
        }
        int[] pixel = new int[]{(int) x, (int) y};
        int zone = projectionZone;
        Point rotated = rotatePoint(new Point(pixel[0], pixel[1]), -1.0 * this.holeData.rotation,
                this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
        return WebMercator.toLatLng(new Point(rotated.x - this.mapBitmap.getWidth() / 2,
                rotated.y - this.mapBitmap.getHeight() / 2), this.holeData.center, zone);
    }

    /**
     * Moves the drag position to a touch and refreshes the distance; every return is true, so
     * onDown and the touch code always treat the event as handled. Nothing happens without a
     * bitmap or when the touched shot is the one after the current page.
     */
    private boolean handleShotTouch(MotionEvent event) {
        if (this.originalBitmap == null) {
            return true;
        }
        if (AppState.getInstance().getCurrentPage() != null && this.touchedShot != null
                && AppState.getInstance().getCurrentPage().shotNum + 1 == this.touchedShot.shotNum) {
            return true;
        }
        lastTouchPoint.x = (int) event.getX();
        lastTouchPoint.y = (int) event.getY();
        // The touch is mapped back through the inverse of viewMatrix so dragX and dragY stay in
        // bitmap pixels at any zoom.
        float[] touchPoints = new float[2];
        Matrix inverse = new Matrix();
        touchPoints[0] = event.getX();
        touchPoints[1] = event.getY();
        this.viewMatrix.invert(inverse);
        inverse.mapPoints(touchPoints);
        // Touches within 15 pixels of the left or top edge, or past the right or bottom edge, are
        // ignored.
        if (event.getX() < getWidth() && event.getY() < getHeight() && event.getX() > 15 && event.getY() > 15) {
            // A touch on the marker while not dragging puts the drag position there and refreshes
            // the distance; the view is redrawn only in edit mode when the touched shot is the
            // current one.
            if (isTouchOnPin((int) touchPoints[0], (int) touchPoints[1]) && !draggingShot) {
                dragX = touchPoints[0];
                dragY = touchPoints[1];
                if (null == touchedShot || null == AppState.getInstance().getCurrentPage())
                    return true;
                shotDistance = updateDistance(distanceShot, (int) touchPoints[0], (int) touchPoints[1]);
                if (touchedShot.shotNum == AppState.getInstance().getCurrentPage().shotNum && this.isEditMode) {
                    invalidate();
                } else {
                    return true;
                }
            } else {
                // Away from the marker, only a gesture already marked as dragging moves the marker
                // to the touch; the next shot for the distance is fetched once and kept in
                // distanceShot.
                if (!draggingShot) {
                    return true;
                } else {
                    dragX = touchPoints[0];
                    dragY = touchPoints[1];
                    if (isEditMode && null != touchedShot && null != AppState.getInstance().getCurrentPage()) {
                        if (null == distanceShot)
                            distanceShot = getNextShotForDistanceCalculation();
                        shotDistance = updateDistance(distanceShot, (int) touchPoints[0], (int) touchPoints[1]);
                        if (this.isEditMode) {
                            this.invalidate();
                        } else {
                            return true;
                        }
                    } else {
                        if (null == distanceShot)
                            distanceShot = getNextShotForDistanceCalculation();
                        shotDistance = updateDistance(distanceShot, (int) touchPoints[0], (int) touchPoints[1]);
                        // Outside edit mode a redraw happens only while the pin is being dragged.
                        if (this.isEditMode || pinDragging) {
                            this.invalidate();
                        } else {
                            return true;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns true only when a ScoreStatistics row exists for the shot's game and hole with
     * DrivingDistance equal to the shot's shotId and that id is non-zero; the cursor is closed on
     * both paths. When true, drawShotMarker keeps a label's distance and commitShotEdits skips the
     * database update for a single-shot hole.
     */
    private boolean hasScoreStatistic(Shot shot) {
        int distance = shot.shotId;
        String query = "select * from Scorestatistics  where gameId = " + shot.gameId + " and  HoleNum = "
                + shot.holeNum + " and DrivingDistance = " + distance;
        Cursor cursor = TaldaTraApp.database.rawQuery(query, null);
        boolean isDriveDistance;
        if (cursor != null && cursor.getCount() > 0 && distance != 0) {
            cursor.moveToFirst();
            cursor.close();
            isDriveDistance = true;
        } else {
            if (cursor != null)
                cursor.close();
            isDriveDistance = false;
        }
        return isDriveDistance;
    }

    /**
     * Accepts a point within 30 units of the hole in the profile's unit mode, e.g. 25 passes and
     * 31 fails. Because distanceFromTouch returns 0 while the pin is still at its starting pixel,
     * every point passes in that state.
     */
    private boolean isNearTarget(float[] coordinates) {
        double distanceFromTouch = distanceFromTouch(coordinates[0], coordinates[1]);
        if (distanceFromTouch > 30)
            return false;
        else
            return true;
    }

    /**
     * Converts the bitmap-pixel point to coordinates and asks the course map whether it lies on
     * the green of the hole, passed as holeNumber - 1. If that call throws, greenChecked stays
     * false and the distance test decides instead.
     */
    private boolean isPlayableTarget(float[] coordinates, int holeNumber) {
        boolean greenChecked = false;
        boolean isPin;
        PointXY latlng = screenToCoords(coordinates[0], coordinates[1]);
        if (CourseMapManager.getInstance().isMapAvailable(context)) {
            try {
                isPin = CourseMapManager.getInstance().isInGreen(holeNumber - 1, latlng.y, latlng.x, context);
                greenChecked = true;
            } catch (Exception e) {
                e.printStackTrace();
                isPin = false;
            }
        } else {
            isPin = false;
        }
        // without green data the touch must be close to the hole instead
        return !greenChecked ? isNearTarget(coordinates) : isPin;
    }

    /**
     * Tests a square box around dragX and dragY in bitmap pixels, not a circle: with dragX 100 a
     * zoomed-out touch passes from 66 to 134 and a zoomed-in one from 83 to 117.
     */
    private boolean isTouchOnPin(int xCoordinate, int yCoordinate) {
        if (!this.isZoomedIn) {
            if ((float) xCoordinate >= this.dragX - this.hitRadius * 2 && (float) xCoordinate <= this.dragX + this.hitRadius * 2
                    && (float) yCoordinate >= this.dragY - this.hitRadius * 2 && (float) yCoordinate <= this.dragY + this.hitRadius * 2) {
                return true;
            }
        } else {
            if ((float) xCoordinate >= this.dragX - this.hitRadius && (float) xCoordinate <= this.dragX + this.hitRadius
                    && (float) yCoordinate >= this.dragY - this.hitRadius && (float) yCoordinate <= this.dragY + this.hitRadius) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works in screen coordinates with a box the flag bitmap's size centred on the mapped pin;
     * points on the box edges fail. flagBitmap must be loaded, which the constructor does only
     * when given a map bitmap.
     */
    private boolean isTouchOnFlag(int xCoordinate, int yCoordinate) {
        Rect drawrect = new Rect();
        boolean result = false;
        int flagWidth = flagBitmap.getWidth();
        int flagHeight = flagBitmap.getHeight();
        float[] flagSize = new float[2];
        flagSize[0] = flagWidth;
        flagSize[1] = flagHeight;
        float[] flagPoint = new float[2];
        flagPoint[0] = pinPoint.x;
        flagPoint[1] = pinPoint.y;
        // only the flag position follows the view transformation, not its size
        viewMatrix.mapPoints(flagPoint);

        drawrect.left = (int) (flagPoint[0] - flagSize[0] / 2);
        drawrect.right = (int) (flagPoint[0] + flagSize[0] / 2);
        drawrect.top = (int) (flagPoint[1] - flagSize[1] / 2);
        drawrect.bottom = (int) (flagPoint[1] + flagSize[1] / 2);

        if ((xCoordinate > drawrect.left) && (xCoordinate < drawrect.right)) {
            if ((yCoordinate > drawrect.top) && (yCoordinate < drawrect.bottom)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Midpoint of the first two pointers; the event must carry at least two.
     */
    private void computeMidpoint(PointF pointF, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        pointF.set(x / 2, y / 2);
    }

    /**
     * Applies a translation to the user part and rebuilds viewMatrix from baseMatrix and
     * userMatrix.
     */
    private void panMatrix(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
        getImageViewMatrix();
    }

    /**
     * Moves the pin to the touch in bitmap pixels only when isPlayableTarget accepts it, so a
     * touch it rejects leaves the pin where it was. When no pin was loaded, pinScreenPoint becomes
     * pinPoint itself, so the drawn flag follows.
     */
    private void dragPin(MotionEvent event) {
        if (trackingActivity == null)
            return;
        float[] touchCoords = new float[2];
        Matrix invertedMatrix = new Matrix();
        touchCoords[0] = event.getX();
        touchCoords[1] = event.getY();
        viewMatrix.invert(invertedMatrix);
        invertedMatrix.mapPoints(touchCoords);
        if (isPlayableTarget(touchCoords, ClubTrackingActivity.HoleTrackingState.holeNumber)) {
            if (pinScreenPoint == null)
                pinScreenPoint = pinPoint;
            pinScreenPoint.x = (int) (touchCoords[0]);
            pinScreenPoint.y = (int) (touchCoords[1]);
            invalidate();
        }
    }

    /**
     * Writes the given value with an "m" or "y" suffix by profile unit, or "FT" for a putt, unless
     * the current page has status 1 or there is no distance view. The number is not converted
     * here, and any exception is swallowed.
     */
    private void showDistanceLabel(int distance) {
        try {
            if (AppState.getInstance().getCurrentPage() != null) {
                if (AppState.getInstance().getCurrentPage().status != 1 && distanceView != null) {
                    if (TaldaTraApp.getRoundManager().loadProfile(getContext()).distanceUnit == 0) {
                        distanceView.setText(distance + " m");
                    } else {
                        distanceView.setText(distance + " y");
                    }

                    if (AppState.getInstance().getCurrentPage().shotType == 3)
                        distanceView.setText(distance + " FT");
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reloads the hole's shots ordered by ShotNum, using gameId and holeNum as last set by onDraw,
     * so before the first frame holeNum is -1. The ascending order is what the line and label
     * loops rely on when joining consecutive shots.
     */
    private void reloadShotList() {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("gameid = ");
        whereClause.append(gameId);
        whereClause.append(" and holenum = ");
        whereClause.append(holeNum);
        whereClause.append(" and deleted = 0 and shorttype >= 0 ");

        ArrayList<Shot> holeShots = TaldaTraApp.getDatabaseHelper().queryHoleShots(whereClause.toString(), null, "ShotNum asc");
        setShotList(holeShots);
        invalidate();
    }

    /**
     * Refits the bitmap, clears user pan and zoom, then makes the fitted scale the new minScale so
     * pinching cannot go below the fit; a fit of 0.54 makes any pinch to 0.54 or less refit.
     * centerBitmap then centres the fitted bitmap through userMatrix.
     */
    private void fitToBounds() {
        Bitmap bitmap = this.mapBitmap;
        if (bitmap != null) {
            // fit the bitmap to current screen
            fitBitmapToView(bitmap, this.baseMatrix);
            this.userMatrix.reset();
            this.getImageViewMatrix();
            this.viewMatrix.getValues(this.matrixValues);
            minScale = this.matrixValues[0];
            this.centerBitmap(true, true);
        }
    }

    /**
     * Reads the saved pin for the tracked game and hole, taking latitude and longitude from
     * columns 3 and 4 by position. With a row, pinPoint is set and pinScreenPoint becomes the same
     * object; without one pinScreenPoint is null and pinPoint keeps its earlier value. The cursor
     * is closed in both cases.
     */
    private void loadHolePin(Context context) {
        if (trackingActivity == null)
            return;
        String str = "SELECT * FROM HolePins WHERE gameid = " + ClubTrackingActivity.HoleTrackingState.gameId
                + " AND holenum = " + ClubTrackingActivity.HoleTrackingState.holeNumber;
        Cursor cursor = TaldaTraApp.database.rawQuery(str, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The course path replaces pinPoint with a new Point before rotating and offsetting
            // it, as initPinWithCourse does.
            if (roundManagerActive) {
                Point point = coordsToScreen(cursor.getDouble(3), cursor.getDouble(4));
                pinPoint = point;
                int[] rotatedPoint = NumberParser.rotatePoint(point.x, point.y, 360.0 - courseData.rotation,
                        courseData.height, courseData.width);
                pinPoint.x = rotatedPoint[0] - courseOffsetX;
                pinPoint.y = rotatedPoint[1] - courseOffsetY;
            } else {
                PointXY pinCoords = new PointXY(cursor.getDouble(3), cursor.getDouble(4));
                Point point = latLngToScreen(pinCoords);
                pinPoint.x = point.x;
                pinPoint.y = point.y;
            }
            pinScreenPoint = pinPoint;
        } else {
            pinScreenPoint = null;
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Rotates a pixel by rotationAngle degrees around the bitmap centre with the usual sine and
     * cosine formula and truncates to int, so results can be a pixel off. In a 200 by 200 bitmap,
     * (150, 100) turned 90 degrees lands at about (100, 150).
     */
    private Point rotatePoint(Point screenCoords, double rotationAngle, int bitmapWidth, int bitmapHeight) {
        float x = screenCoords.x;
        float y = screenCoords.y;
        int centerX = bitmapWidth / 2;
        int centerY = bitmapHeight / 2;
        double angle = (float) (rotationAngle * Math.PI / 180);
        float sine = (float) Math.sin(angle);
        float cosine = (float) Math.cos(angle);
        x = x - centerX;
        y = y - centerY;
        return new Point((int) (x * cosine - y * sine + centerX), (int) (x * sine + y * cosine + centerY));
    }

    /**
     * Converts the pin's bitmap pixel to coordinates and upserts it into HolePins: a SELECT
     * chooses between an UPDATE of the existing row and an INSERT, so each game and hole keeps one
     * row, with coords.y as latitude and coords.x as longitude. The caller must ensure
     * pinScreenPoint is non-null, because it is updated at the end.
     */
    private void savePinPosition(int x, int y) {
        PointXY coords;
        String insertSQL = null;
        if (trackingActivity == null)
            return;
        if (roundManagerActive) {
            coords = screenToCourseCoords(x, y);
        } else {
            int[] pixel = new int[]{x, y};
            int zone = projectionZone;
            coords = WebMercator.toLatLng(new Point(pixel[0], pixel[1]), holeData.center, zone);
        }

        StringBuilder sBuffer = new StringBuilder();

        sBuffer.append("INSERT INTO HolePins (gameid, holenum, latitude, longitude) VALUES(");
        sBuffer.append(ClubTrackingActivity.HoleTrackingState.gameId);
        sBuffer.append(", ");
        sBuffer.append(ClubTrackingActivity.HoleTrackingState.holeNumber);
        sBuffer.append(", ");
        sBuffer.append(coords.y);
        sBuffer.append(", ");
        sBuffer.append(coords.x);
        sBuffer.append(")");

        insertSQL = sBuffer.toString();

        String where = "SELECT GameId, HoleNum FROM HolePins WHERE gameid = " + ClubTrackingActivity.HoleTrackingState.gameId
                + " AND holenum = " + ClubTrackingActivity.HoleTrackingState.holeNumber;
        Cursor cursor = TaldaTraApp.database.rawQuery(where, null);
        if (cursor != null && cursor.getCount() > 0) {
            sBuffer = new StringBuilder();

            sBuffer.append("UPDATE HolePins SET latitude = ");
            sBuffer.append(coords.y);
            sBuffer.append(", ");
            sBuffer.append(" longitude =  ");
            sBuffer.append(coords.x);
            sBuffer.append(" WHERE gameid = ");
            sBuffer.append(ClubTrackingActivity.HoleTrackingState.gameId);
            sBuffer.append(" AND holenum = ");
            sBuffer.append(ClubTrackingActivity.HoleTrackingState.holeNumber);

            String updateSQL = sBuffer.toString();

            TaldaTraApp.database.execSQL(updateSQL);
        } else {
            TaldaTraApp.database.execSQL(insertSQL);
        }
        if (cursor != null)
            cursor.close();
        // pinScreenPoint is recomputed from the stored coordinates relative to the centre of
        // sourceBitmap, so holeData must be set here even in the course path.
        Point pin = WebMercator.toScreenPoint(coords, holeData.center, projectionZone, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        pinScreenPoint.x = pin.x - sourceBitmap.getWidth() / 2;
        pinScreenPoint.y = pin.y - sourceBitmap.getHeight() / 2;
    }

    /**
     * Euclidean distance between the first two pointers, e.g. pointers at (0, 0) and (30, 40) give
     * 50.
     */
    private float pointerSpacing(MotionEvent event) {
        float spaceX = event.getX(0) - event.getX(1);
        float spaceY = event.getY(0) - event.getY(1);
        spaceX = spaceX * spaceX;
        spaceY = spaceY * spaceY;
        return (float) Math.sqrt(spaceX + spaceY);
    }

    /**
     * Zooms around the pin by 3 on a par-3 hole and 3.5 otherwise, then shifts so the pin sits at
     * the view centre. Scaling about the pin's own screen point leaves it in place, so the
     * translation alone centres it: with a 1080-wide view and the pin at x 300, the shift is 240.
     * skipLayoutFit stops onLayout from undoing this direct viewMatrix edit.
     */
    private void zoomInOnPin() {
        if (trackingActivity == null)
            return;
        this.skipLayoutFit = true;
        float scale;
        int par = TaldaTraApp.getRoundManager().getHoleParIn(TaldaTraApp.getRoundManager().getEditCourse(), holeNum);
        if (par == 3) {
            scale = 3f;
        } else {
            scale = 3.5f;
        }
        Matrix matrix = new Matrix();
        matrix.set(this.viewMatrix);
        float[] keys = new float[2];
        keys[0] = this.pinPoint.x;
        keys[1] = this.pinPoint.y;
        this.viewMatrix.mapPoints(keys);

        this.viewMatrix.postScale(scale, scale, keys[0], keys[1]);
        int cx = (int) ((float) (this.getWidth() / 2) - keys[0]);
        int cy = (int) ((float) (this.getHeight() / 2) - keys[1]);
        this.viewMatrix.postTranslate((float) cx, (float) cy);
        this.invalidate();
    }

    /**
     * Only the WebMercator path needs the touch radius; the course path sets its pan limits in
     * initPinWithCourse.
     */
    private void prepareCalibration() {
        if (originalBitmap == null)
            return;
        if (!roundManagerActive) {
            computeTouchRadius();
        }
    }

    /**
     * The same centring zoom as zoomInOnPin but at a fixed 2.5; the array is overwritten with the
     * point's screen position.
     */
    private void zoomToPoint(float[] point) {
        if (this.trackingActivity == null) {
            return;
        } else {
            this.isScaledUp = true;
            Matrix matrix = new Matrix();
            matrix.set(this.viewMatrix);
            this.viewMatrix.mapPoints(point);
            this.viewMatrix.postScale(2.5F, 2.5F, point[0], point[1]);
            int cx = (int) ((float) (this.getWidth() / 2) - point[0]);
            int cy = (int) ((float) (this.getHeight() / 2) - point[1]);
            this.viewMatrix.postTranslate((float) cx, (float) cy);
            this.invalidate();
        }
    }

    /**
     * Projects the four hole corners to pixels, uses the edge lengths below as the hole's extent,
     * halves them unless halfRadius is set, and sets each pan limit to half the bitmap minus that
     * extent, floored at 0. For a 2000-wide bitmap and edges of 1200 and 1100, hitRadiusX becomes
     * 600 and panLimitX 400.
     */
    private void computeTouchRadius() {
        CourseData data = this.holeData;
        Point cornerA = WebMercator.toScreenPoint(data.cornerA, data.center, HoleMapView.projectionZone, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
        data = this.holeData;
        Point cornerB = WebMercator.toScreenPoint(data.cornerB, data.center, HoleMapView.projectionZone, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
        data = this.holeData;
        Point cornerC = WebMercator.toScreenPoint(data.cornerC, data.center, HoleMapView.projectionZone, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
        data = this.holeData;
        Point cornerD = WebMercator.toScreenPoint(data.cornerD, data.center, HoleMapView.projectionZone, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
        double edgeAB = Math.sqrt(Math.pow((double) Math.abs(cornerA.x - cornerB.x), 2.0D) + Math.pow((double) Math.abs(cornerA.y - cornerB.y), 2.0D));
        double edgeCD = Math.sqrt(Math.pow((double) Math.abs(cornerC.x - cornerD.x), 2.0D) + Math.pow((double) Math.abs(cornerC.y - cornerD.y), 2.0D));
        double edgeCA = Math.sqrt(Math.pow((double) Math.abs(cornerC.x - cornerA.x), 2.0D) + Math.pow((double) Math.abs(cornerC.y - cornerA.y), 2.0D));
        double edgeDB = Math.sqrt(Math.pow((double) Math.abs(cornerD.x - cornerB.x), 2.0D) + Math.pow((double) Math.abs(cornerD.y - cornerB.y), 2.0D));
        // the longer of each pair of opposite edges
        int radiusX = this.hitRadiusX = (int) (!(edgeAB > edgeCD) ? edgeCD : edgeAB);
        int radiusY = this.hitRadiusY = (int) (!(edgeCA > edgeDB) ? edgeDB : edgeCA);

        if (!this.halfRadius) {
            this.hitRadiusX = radiusX / 2;
            this.hitRadiusY = radiusY / 2;
        }

        int halfX = this.hitRadiusX;
        int halfY = this.hitRadiusY;
        this.panLimitX = Math.max(0, this.mapBitmap.getWidth() / 2 - halfX);
        Math.min(this.mapBitmap.getWidth(), this.mapBitmap.getWidth() / 2 + halfX);
        this.panLimitY = Math.max(0, this.mapBitmap.getHeight() / 2 - halfY);
        Math.min(this.mapBitmap.getHeight(), this.mapBitmap.getHeight() / 2 + halfY);
    }

    /**
     * Like zoomToPoint but at the par-based level of zoomInOnPin, 3 for par 3 and 3.5 otherwise.
     */
    private void zoomToPointAtLevel(float[] point) {
        if (this.trackingActivity == null) {
            return;
        } else {
            this.isScaledUp = true;
            float scale;
            if (TaldaTraApp.getRoundManager().getHoleParIn(TaldaTraApp.getRoundManager().getEditCourse(), this.holeNum) == 3) {
                scale = 3.0F;
            } else {
                scale = 3.5F;
            }

            Matrix matrix = new Matrix();
            matrix.set(this.viewMatrix);
            this.viewMatrix.mapPoints(point);
            this.viewMatrix.postScale(scale, scale, point[0], point[1]);
            int cx = (int) ((float) (this.getWidth() / 2) - point[0]);
            int cy = (int) ((float) (this.getHeight() / 2) - point[1]);
            this.viewMatrix.postTranslate((float) cx, (float) cy);
            this.invalidate();
        }
    }

    /**
     * Converts a bitmap pixel to coordinates and measures from there to targetShot.
     * shotStartCoords is always updated, but shotDistance changes only when targetShot is
     * non-null, so with no next shot the previous distance is returned unchanged.
     */
    private int updateDistance(Shot targetShot, int x, int y) {
        int ox = this.offsetX;
        int oy = this.offsetY;
        float shiftedX = (float) x + ox;
        float shiftedY = (float) y + oy;
        PointXY coords;
        if (this.roundManagerActive) {
            coords = this.screenToCourseCoords(x + ox, y + oy);
        } else {
            int[] pixel = new int[]{(int) shiftedX, (int) shiftedY};
            int zone = projectionZone;
            Point rotated = this.rotatePoint(new Point(pixel[0], pixel[1]), -1.0D * this.holeData.rotation,
                    this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
            coords = WebMercator.toLatLng(new Point(rotated.x - this.mapBitmap.getWidth() / 2,
                    rotated.y - this.mapBitmap.getHeight() / 2), this.holeData.center, zone);
        }

        if (targetShot != null) {
            // Distances computed here always use mode 0, whatever the profile unit system is.
            // Display code converts them with toYards when distanceUnit is 1, and with toFeet for
            // putts. distanceFromTouch uses distanceMode instead, so its values are in the
            // profile's units.
            this.shotDistance = (int) TaldaTraApp.getRoundManager().distanceBetweenPoints(coords.y, coords.x,
                    targetShot.latitude, targetShot.longitude, 0);
        }
        this.shotStartCoords.y = coords.y;
        this.shotStartCoords.x = coords.x;
        return this.shotDistance;
    }

    /**
     * Places the initial pin from holeCoords by whichever coordinate path is active; nothing
     * happens without a bitmap.
     */
    private void initPinLayout() {
        if (this.mapBitmap == null) {
            return;
        }
        if (roundManagerActive) {
            initPinWithCourse();
        } else {
            initPinWithoutCourse();
        }
    }

    /**
     * Projects holeCoords, applies the hole rotation and stores the result as both pinPoint and
     * pinTarget; pinTarget stays as the reference distanceFromTouch uses to tell an unmoved pin.
     * holeData must be non-null.
     */
    private void initPinWithoutCourse() {
        Point point = WebMercator.toScreenPoint(this.holeCoords, holeData.center, HoleMapView.projectionZone,
                mapBitmap.getWidth(), mapBitmap.getHeight());
        int[] rotatedPoint = CourseUtils.rotatePoint(point.x, point.y, holeData.rotation, mapBitmap.getWidth(),
                mapBitmap.getHeight());
        point.x = rotatedPoint[0];
        point.y = rotatedPoint[1];
        pinTarget.x = point.x;
        pinTarget.y = point.y;
        Point rotatedPixel;
        if (halfRadius) {
            pinPoint.x = point.x;
            pinPoint.y = point.y;
            rotatedPixel = new Point(rotatedPoint[0], rotatedPoint[1]);
        } else {
            pinPoint.x = point.x;
            pinPoint.y = point.y;
            rotatedPixel = new Point(rotatedPoint[0], rotatedPoint[1]);
        }
        WebMercator.toLatLng(rotatedPixel, holeData.center, HoleMapView.projectionZone);
    }

    /**
     * Course-path version: projects holeCoords with holeCoords.y as latitude, rotates by 360 minus
     * the map rotation, removes the origin offsets, copies the result to pinTarget, zeroes the
     * clip and sets each pan limit to half the bitmap.
     */
    private void initPinWithCourse() {
        if (this.courseData != null) {
            Point point = coordsToScreen(this.holeCoords.y, this.holeCoords.x);
            this.pinPoint = point;
            int[] rotatedPoint = NumberParser.rotatePoint(point.x, point.y, 360.0 - this.courseData.rotation,
                    this.courseData.height, this.courseData.width);
            this.pinPoint.x = rotatedPoint[0] - this.courseOffsetX;
            this.pinPoint.y = rotatedPoint[1] - this.courseOffsetY;
            this.pinTarget.x = this.pinPoint.x;
            this.pinTarget.y = this.pinPoint.y;
            this.clipX = 0;
            this.clipY = 0;
            this.panLimitX = Math.max(0, this.mapBitmap.getWidth() / 2);
            Math.min(this.mapBitmap.getWidth(), this.mapBitmap.getWidth() / 2);
            this.panLimitY = Math.max(0, this.mapBitmap.getHeight() / 2);
            Math.min(this.mapBitmap.getHeight(), this.mapBitmap.getHeight() / 2);
        }
    }

    /**
     * Averages the tee-box vertices in bitmap pixels and converts the average back through the
     * course path; null when no vertices were collected.
     */
    private PointXY getCentroidOfTeePolygon() {
        if (teeBoxPoints != null && teeBoxPoints.size() > 0) {
            float[] centroid = centroidOf(this.teeBoxPoints);
            return this.screenToCourseCoords(centroid[0], centroid[1]);
        }
        return null;
    }

    /**
     * Looks up the shot after the current page in the database, or returns null without a current
     * page.
     */
    private Shot getNextShot() {
        Shot shot = null;
        if (AppState.getInstance().getCurrentPage() != null) {
            shot = findShotByNumber(AppState.getInstance().getCurrentPage().shotNum + 1);
        }
        return shot;
    }

    /**
     * With shot distances, scans the page history for the shot numbered one past the current page;
     * the last match wins and, without a match, distanceShot keeps its previous value. Otherwise
     * the database is queried. The current page must be non-null in the history case.
     */
    private Shot getNextShotForDistanceCalculation() {
        if (useShotDistances) {
            int shotNumber = AppState.getInstance().getCurrentPage().shotNum + 1;
            if (AppState.getInstance().getPageHistory() != null) {
                for (Shot currentShot : AppState.getInstance().getPageHistory()) {
                    if (shotNumber == currentShot.shotNum) {
                        distanceShot = currentShot;
                    }
                }
            }
        } else {
            distanceShot = getNextShot();
        }
        return distanceShot;
    }

    /**
     * Distance from a bitmap pixel to holeCoords in the profile unit by whichever path is active,
     * also kept in distanceToTarget. With pinScreenPoint null the computed value is returned as
     * is.
     */
    private double distanceFromTouch(float x, float y) {
        this.distanceToTarget = 0.0D;
        this.distanceToTarget = this.roundManagerActive ? this.distanceByCourse(x, y) : this.distanceByProjection(x, y);

        Point pin = this.pinScreenPoint;
        if (pin != null) {
            // a pin still at its initial position gives no distance
            if (pin.x == this.pinTarget.x && pin.y == this.pinTarget.y) {
                this.distanceToTarget = 0.0D;
                return 0.0D;
            }
        }
        return this.distanceToTarget;
    }

    /**
     * WebMercator path of distanceFromTouch; coords.y and holeCoords.y are the latitudes.
     */
    private double distanceByProjection(float x, float y) {
        PointXY coords = this.screenToCoords(x, y);
        RoundManager manager = TaldaTraApp.getRoundManager();
        double lat = coords.y;
        double lng = coords.x;
        PointXY hole = this.holeCoords;
        return manager.distanceBetweenPoints(lat, lng, hole.y, hole.x, this.distanceMode);
    }

    /**
     * Course path of distanceFromTouch, with the same argument order.
     */
    private double distanceByCourse(float x, float y) {
        PointXY coords = this.screenToCourseCoords(x, y);
        RoundManager manager = TaldaTraApp.getRoundManager();
        double lat = coords.y;
        double lng = coords.x;
        PointXY hole = this.holeCoords;
        return manager.distanceBetweenPoints(lat, lng, hole.y, hole.x, this.distanceMode);
    }

    /**
     * Pans by the offset from computeCenterOffset, skipping the call when both offsets are 0.
     */
    private void centerBitmap(boolean horizontal, boolean vertical) {
        if (this.mapBitmap == null) {
            return;
        }
        RectF recenter = computeCenterOffset(horizontal, vertical);
        if (recenter.left != 0.0F || recenter.top != 0.0F) {
            panMatrix(recenter.left, recenter.top);
        }
    }

    public static float[] centroidOf(ArrayList<Point> points) {
        float[] centroid = new float[]{0.0F, 0.0F};

        // Averages x and y over all points. For (10,0), (0,20), (30,0), (0,40) the result is
        // x 40/4 = 10 and y 60/4 = 15. With no points the count is 0 and both results are NaN.
        for (int i = 0; i < points.size(); i++) {
            centroid[0] += (float) points.get(i).x;
            centroid[1] += (float) points.get(i).y;
        }

        int count = points.size();
        centroid[0] /= count;
        centroid[1] /= count;
        return centroid;
    }

    /**
     * Maps the point forward to screen pixels and cuts a 500 by 500 window whose corner is 250
     * pixels up and left of it, clamped at 0 and trimmed at the right and bottom. With a 1080 by
     * 1920 source and the point at screen (100, 900) the window starts at (0, 650) and is 500 by
     * 500; at (1050, 900) it starts at x 800 and is 280 wide.
     */
    private Bitmap cropAroundPoint(Bitmap source, int touchX, int touchY) {
        Matrix inverseMatrix = new Matrix();
        viewMatrix.invert(inverseMatrix);
        float[] touchPoint = new float[2];
        touchPoint[0] = touchX;
        touchPoint[1] = touchY;
        this.viewMatrix.mapPoints(touchPoint);
        int left = (int) touchPoint[0] - 250;
        int top = (int) touchPoint[1] - 250;
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }

        int cropHeight = 500;
        if (top + 500 > source.getHeight()) {
            cropHeight = source.getHeight() - top;
        }

        int cropWidth = 500;
        if (left + 500 > source.getWidth()) {
            cropWidth = source.getWidth() - left;
        }
        return Bitmap.createBitmap(source, left, top, cropWidth, cropHeight);
    }

    /**
     * Centres the bitmap on the point; a null bitmap draws nothing.
     */
    private void drawBitmapCentered(Canvas canvas, Bitmap bitmap, int x, int y) {
        if (bitmap == null) {
            return;
        }

        canvas.drawBitmap(bitmap, (float) (x - bitmap.getWidth() / 2),
                (float) (y - bitmap.getHeight() / 2), null);
    }

    /**
     * Draws the first line, the short label, upper-cased and centred in the marker, and each later
     * line except a lone dash as a boxed distance beside it.
     */
    private void drawMultilineLabel(String text, Canvas canvas, int centerX, int centerY, int shotId) {
        String[] lines = text.split("\n");
        int lineno = 0;
        for (String s : lines) {
            if (lineno == 0) {
                this.labelTextPaint.setTextSize(getResources().getDimension(R.dimen.abc_text_size_small_material) - 4);
                String text1 = s.toUpperCase();
                float width = labelTextPaint.measureText(text1);
                text1 = text1.replace(context.getResources().getString(R.string.degree_sign), "");

                float lx = centerX - width / 2;
                float ly = centerY + getResources().getDimension(R.dimen.abc_text_size_small_material) / 2 - 5;
                canvas.drawText(text1, lx, ly, labelTextPaint);
            } else {
                if (!s.trim().equalsIgnoreCase("-")) {
                    Rect bounds = new Rect();
                    this.distanceTextPaint.setTextSize((float) labelTextSize);
                    this.distanceTextPaint.getTextBounds(s, 0, s.length(), bounds);
                    int lx;
                    int ly;
                    // The first label drawn for a shot fixes its side; later draws reuse the
                    // stored counter. Shots first labelled with counters 0, 1 and 2 go right, left
                    // and right.
                    if (!this.labelSideCounts.containsKey(String.valueOf(shotId))) {
                        this.labelSideCounts.put(String.valueOf(shotId), labelCounter);
                    }
                    // alternate the label between the right and the left of the marker
                    if (this.labelSideCounts.get(String.valueOf(shotId)) % 2 == 0) {
                        // On the right, one- and two-character values are pushed 20 and 10 pixels
                        // further out.
                        lx = labelTextSize / 2 + centerX + bounds.width() / 2 + 10;
                        ly = bounds.height() / 2 + centerY;
                        if (s.length() == 2)
                            lx += 10;
                        else if (s.length() == 1)
                            lx += 20;
                    } else {
                        float textWidth = this.distanceTextPaint.measureText(s);
                        // On the left, the text starts labelTextSize plus its own width plus 25
                        // pixels left of the marker centre.
                        lx = (int) ((float) centerX - ((float) labelTextSize + textWidth + 25.0f));
                        ly = bounds.height() / 2 + centerY;
                    }

                    labelCounter++;
                    // The box is drawn before the text so the text stays on top.
                    drawLabelBox(canvas, s, lx, ly);
                    canvas.drawText(s, lx, ly, distanceTextPaint);
                }
            }
            lineno++;
        }
    }

    /**
     * Draws one shot marker with its label and, for the current shot, updates the distance view; a
     * shotType below 0 draws nothing.
     */
    private void drawShotMarker(Canvas c, Club clubObj, float width, int[] px, int index, int shotType, Shot shot) {
        float[] shotPoint = new float[2];
        if (isEditMode && shot != null && AppState.getInstance().getCurrentPage() != null) {
            if ((AppState.getInstance().getCurrentPage().shotNum + 1 == shot.shotNum)
                    || (AppState.getInstance().getCurrentPage().shotId == shot.shotId)) {
                this.ringPaint.setColor(Color.RED);
            } else {
                this.ringPaint.setColor(Color.WHITE);
            }

            this.labelTextPaint.setColor(Color.WHITE);
        }

        if (shotType >= 0) {
            shotPoint[0] = px[0];
            shotPoint[1] = px[1];
            // Without a touched shot, the current shot is drawn at dragX and dragY instead of its
            // stored position.
            if (AppState.getInstance().getCurrentPage() != null && touchedShot == null
                    && shot.shotNum == AppState.getInstance().getCurrentPage().shotNum) {
                shotPoint[0] = dragX;
                shotPoint[1] = dragY;
            }

            if (AppState.getInstance().getCurrentPage() != null) {
                Shot touched = touchedShot;
                // With a touched shot, the current shot or the one after it follows the drag only
                // while dragging in edit mode.
                if (touched != null) {
                    if (touched.shotNum == AppState.getInstance().getCurrentPage().shotNum) {
                        if (isEditMode && draggingShot && shot.shotId == AppState.getInstance().getCurrentPage().shotId) {
                            shotPoint[0] = dragX;
                            shotPoint[1] = dragY;
                        }
                    } else if (touchedShot.shotNum == AppState.getInstance().getCurrentPage().shotNum + 1
                            && isEditMode && draggingShot && shot.shotId == touchedShot.shotId) {
                        shotPoint[0] = dragX;
                        shotPoint[1] = dragY;
                    }
                }
            }

            this.viewMatrix.mapPoints(shotPoint);
            this.blackPaint.setColor(Color.WHITE);
            this.ringPaint.setColor(-14640167);

            // In edit mode the selected shot gets the blue pin image under its rings.
            if (AppState.getInstance().getCurrentPage() != null && shot != null && isEditMode
                    && shot.shotId == AppState.getInstance().getCurrentPage().shotId) {
                drawBitmapCentered(c, this.pinBlueBitmap, (int) shotPoint[0], (int) shotPoint[1]);
            }
            // Two discs: the outer one in blackPaint, set to white just above, and the inner one
            // in ringPaint.
            c.drawCircle(shotPoint[0], shotPoint[1],
                    getResources().getDimension(R.dimen.abc_text_size_subhead_material), this.blackPaint);
            c.drawCircle(shotPoint[0], shotPoint[1],
                    getResources().getDimension(R.dimen.abc_text_size_small_material), this.ringPaint);
            int centerX = (int) shotPoint[0];
            int centerY = (int) shotPoint[1];
            this.labelTextPaint.setTextSize(this.getResources().getDimension(R.dimen.abc_text_size_small_material) - 4.0F);

            // For the last shot, when distances are always shown, isShotAtHoleLocation holds or
            // the shot is a putt: a putt is measured from the hole to the shot in mode 0, and a
            // positive value is stored on the shot when it is the current one.
            if (this.shotList != null && this.shotList.size() > 0) {
                if (this.shotList.get(this.shotList.size() - 1).shotNum == shot.shotNum
                        && (this.alwaysShowDistance
                        || ShotManager.getInstance().isShotAtHoleLocation(this.shotList.get(0).gameId, this.shotList.get(0).holeNum)
                        || shot.shotType == 3)) {
                    if (shot.shotType == 3) {
                        this.shotDistance = (int) TaldaTraApp.getRoundManager().distanceBetweenPoints(
                                ShotManager.getInstance().loadHole(this.shotList.get(0).holeNum).y,
                                ShotManager.getInstance().loadHole(this.shotList.get(0).holeNum).x,
                                shot.latitude, shot.longitude, 0);
                    }
                    if (AppState.getInstance().getCurrentPage() != null && this.shotDistance > 0
                            && shot.shotNum == AppState.getInstance().getCurrentPage().shotNum) {
                        shot.distance = this.shotDistance;
                    }
                }
            }

            // With history distances the shot just before the current one is measured from
            // shotList.get(currentShotNum - 1). With shots numbered from 1 in list order, for
            // current shot 3 that is index 2, shot 3 itself, so the value spans shots 2 and 3; the
            // index must be inside the list.
            if (this.shotList != null && this.shotList.size() > 0 && this.useShotDistances && !this.alwaysShowDistance
                    && !ShotManager.getInstance().isShotAtHoleLocation(this.shotList.get(0).gameId, this.shotList.get(0).holeNum)
                    && AppState.getInstance().getCurrentPage() != null) {
                int currentShotNum = AppState.getInstance().getCurrentPage().shotNum;
                if (shot.shotNum == AppState.getInstance().getCurrentPage().shotNum - 1) {
                    int previousIndex = currentShotNum - 1;
                    int distance = (int) TaldaTraApp.getRoundManager().distanceBetweenPoints(
                            this.shotList.get(previousIndex).latitude, this.shotList.get(previousIndex).longitude,
                            shot.latitude, shot.longitude, 0);
                    this.shotDistance = distance;
                    if (distance > 0) {
                        shot.distance = distance;
                    }
                }
            }

            // Unit 1 converts the stored mode-0 distance to yards for the label.
            int clubDistance = (int) shot.distance;
            if (TaldaTraApp.getRoundManager().loadProfile(this.getContext()).distanceUnit == 1) {
                clubDistance = (int) ShotManager.getInstance().toYards(shot.distance);
            }

            Logger2.logTaldaTra("clubDistance" + clubDistance);
            Logger2.logTaldaTra("distance" + this.shotDistance);
            // Both ternary branches reduce to: alwaysShowDistance is false and
            // isShotAtHoleLocation is false. Then a single non-putt shot without a matching
            // ScoreStatistics row gets 0, which labels show as a dash; the next check does the
            // same for the last shot.
            if (this.shotList != null && this.shotList.size() == 1 && shot.shotType != 3 && !hasScoreStatistic(shot)
                    && (!this.alwaysShowDistance
                    ? !ShotManager.getInstance().isShotAtHoleLocation(this.shotList.get(0).gameId, this.shotList.get(0).holeNum)
                    : !ShotManager.getInstance().isShotAtHoleLocation(this.shotList.get(0).gameId, this.shotList.get(0).holeNum)
                    && !this.alwaysShowDistance)) {
                clubDistance = 0;
            }

            if (this.shotList != null && this.shotList.size() > 0
                    && this.shotList.get(this.shotList.size() - 1).shotNum == shot.shotNum && !hasScoreStatistic(shot)
                    && (!this.alwaysShowDistance
                    ? !ShotManager.getInstance().isShotAtHoleLocation(this.shotList.get(0).gameId, this.shotList.get(0).holeNum)
                    : !ShotManager.getInstance().isShotAtHoleLocation(this.shotList.get(0).gameId, this.shotList.get(0).holeNum)
                    && !this.alwaysShowDistance)) {
                clubDistance = 0;
            }

            String distanceText = String.valueOf(clubDistance);
            String dash = "-";
            // With a club, a putt's value is converted to feet, replacing any yard value, and the
            // abbreviation is cut to two characters, e.g. "7IRON" with 150 gives "7I" over "150".
            if (clubObj != null) {
                if (shot.shotType == 3) {
                    clubDistance = (int) ShotManager.getInstance().toFeet(shot.distance);
                }

                String feetText = String.valueOf(clubDistance);
                String valueText = clubDistance != 0 ? feetText : dash;
                String abbrev = clubObj.abbrev;
                String label = ((abbrev.length() > 2 ? abbrev.substring(0, 2) : abbrev) + "\n" + valueText)
                        .replace(this.context.getResources().getString(R.string.degree_sign), "");
                this.drawMultilineLabel(label, c, centerX, centerY, shot.shotId);
            } else {
                // Without a club the shot type picks a fixed label; types other than 2 and 4 to 8
                // get none.
                if (clubDistance == 0) {
                    distanceText = "-";
                }

                if (shotType == 2) {
                    this.labelTextPaint.setTextSize(this.getResources().getDimension(R.dimen.abc_text_size_small_material) - 4.0F);
                    c.drawText("X", (float) centerX - this.labelTextPaint.measureText("X") / 2.0F,
                            (float) centerY + this.getResources().getDimension(R.dimen.abc_text_size_small_material) / 2.0F - 5.0F,
                            this.labelTextPaint);
                } else if (shotType == 4) {
                    this.drawMultilineLabel("PU\n" + distanceText, c, centerX, centerY, shot.shotId);
                } else if (shotType == 5) {
                    this.drawMultilineLabel("PI\n" + distanceText, c, centerX, centerY, shot.shotId);
                } else if (shotType == 6) {
                    this.drawMultilineLabel("CH\n" + distanceText, c, centerX, centerY, shot.shotId);
                } else if (shotType == 7) {
                    this.drawMultilineLabel("FL\n" + distanceText, c, centerX, centerY, shot.shotId);
                } else if (shotType == 8) {
                    this.drawMultilineLabel("SA\n" + distanceText, c, centerX, centerY, shot.shotId);
                }
            }

            this.connectorPaint.setColor(Color.WHITE);
            if (this.shotList != null && this.shotList.size() > 0) {
                // Here the distance view gets clubDistance for the current shot when the list has
                // two or more shots and it is not the last.
                if (AppState.getInstance().getCurrentPage() != null
                        && AppState.getInstance().getCurrentPage().shotNum == shot.shotNum && this.shotList.size() > 1) {
                    int currentShotNum = AppState.getInstance().getCurrentPage().shotNum;
                    if (currentShotNum != this.shotList.get(this.shotList.size() - 1).shotNum) {
                        this.showDistanceLabel(clubDistance);
                    }
                }

                // The inner test reduces to: the current page is this shot and is not a putt. The
                // text is written once per instance, ending with a call to
                // ShotManager.setDistanceText.
                if (!alwaysShowDistance && !ShotManager.getInstance().isShotAtHoleLocation(shotList.get(0).gameId, shotList.get(0).holeNum)) {
                    if ((AppState.getInstance().getCurrentPage() == null
                            || AppState.getInstance().getCurrentPage().shotNum != shot.shotNum
                            || AppState.getInstance().getCurrentPage().shotType != 3)
                            && AppState.getInstance().getCurrentPage() != null
                            && AppState.getInstance().getCurrentPage().shotNum == shot.shotNum
                            && !this.distanceLabelShown) {
                        this.distanceLabelShown = true;
                        Logger2.logTaldaTra("AppState.getInstance().getSelectedShot()" + AppState.getInstance().getCurrentPage().shotNum);
                        Logger2.logTaldaTra("holeShots.Distance" + shot.distance);
                        if (this.distanceView != null) {
                            if (TaldaTraApp.getRoundManager().loadProfile(getContext()).distanceUnit == 0) {
                                this.distanceView.setText(this.shotDistance + " m");
                                this.distanceView.setText("" + (int) shot.distance + " m");
                            } else {
                                this.distanceView.setText("" + (int) ShotManager.getInstance().toYards(shot.distance) + " y");
                            }

                            if (shot.shotType == 3) {
                                this.distanceView.setText((int) ShotManager.getInstance().toFeet(shot.distance) + " FT");
                            }
                            ShotManager.getInstance().setDistanceText(this.shotList, shot, this.distanceView);
                        }
                    }
                } else if (AppState.getInstance().getCurrentPage() != null
                        && AppState.getInstance().getCurrentPage().shotNum == shot.shotNum) {
                    updateDistanceLabel();
                }

                // A current putt always ends with its distance in feet in the distance view.
                if (AppState.getInstance().getCurrentPage() != null && shot.shotType == 3
                        && AppState.getInstance().getCurrentPage().shotNum == shot.shotNum) {
                    Logger2.logTaldaTra("putterdistance" + shot.shotNum);
                    Logger2.logTaldaTra("putterdistance getselectedshot" + AppState.getInstance().getCurrentPage().shotNum);
                    if (this.distanceView != null) {
                        this.distanceView.setText((int) ShotManager.getInstance().toFeet(shot.distance) + " FT");
                    }
                }
            }
        }
    }

    /**
     * Draws the flag centred on the mapped pin and raised by a third of its height less 3 pixels,
     * e.g. 27 pixels for a 90-pixel flag; pinDrawn tells onDraw it is done.
     */
    private void drawPinFlag(Canvas canvas) {
        pinDrawn = true;
        float[] pinCoords = new float[2];
        pinCoords[0] = this.pinPoint.x;
        pinCoords[1] = this.pinPoint.y;
        this.viewMatrix.mapPoints(pinCoords);
        Bitmap flag = this.flagBitmap;
        this.drawBitmapCentered(canvas, flag, (int) pinCoords[0], (int) pinCoords[1] - flag.getHeight() / 3 + 3);
    }

    /**
     * true copies the pan limits into the clip; false halves them, e.g. 400 gives 200.
     */
    private void setBoundary(boolean flag) {
        if (flag) {
            this.clipX = this.panLimitX;
            this.clipY = this.panLimitY;
        } else {
            this.clipX = this.panLimitX / 2;
            this.clipY = this.panLimitY / 2;
        }
    }

    /**
     * Selection outside edit mode. The current page is cleared first so findShotAt's edit filter
     * cannot reject a hit, then the hit or null becomes the current page. For a numbered shot of
     * non-zero type, the host fragment, which must be a HoleTrackingState, is told the shot and
     * type, the following shot becomes the pending item and a putt sets the expired flag. This
     * runs for every non-edit touch event, including each move.
     */
    private void setClubTouch(MotionEvent event) {
        candidateShot = null;
        AppState.getInstance().setCurrentPage(null);
        Shot shot = findShotAt((int) event.getX(), (int) event.getY());
        AppState.getInstance().setCurrentPage(shot);
        if (shot != null && shot.shotNum != 0) {
            this.updatePinFromState();
            if (shot.shotType != 0) {
                Shot selectedShot = AppState.getInstance().getCurrentPage();
                ClubTrackingActivity.HoleTrackingState trackingState = (ClubTrackingActivity.HoleTrackingState) mainFragment;
                trackingState.selectShot(selectedShot);
                trackingState.selectShotType(selectedShot.shotType);
                AppState.getInstance().setCurrentPage(selectedShot);
                AppState.getInstance().setPendingItem(findShotByIndex(selectedShot.shotNum + 1));
                AppState.getInstance().setPageCount(selectedShot.shotType);
                if (selectedShot.shotType == 3) {
                    AppState.getInstance().setExpired(true);
                }
            }
        }
    }

    /**
     * Grows the text bounds at the baseline position by 15 pixels each side for the border colour,
     * then shrinks by 4 for the fill; 60 by 30 text gives a 90 by 60 border and an 82 by 52 fill.
     */
    private void drawLabelBox(Canvas canvas, String txt, int tx, int ty) {
        Rect bounds = new Rect();
        distanceTextPaint.getTextBounds(txt, 0, txt.length(), bounds);

        bounds.offset(tx, ty);
        int margin = 15;
        int borderWidth = 4;
        bounds.left -= margin;
        bounds.top -= margin;
        bounds.right += margin;
        bounds.bottom += margin;
        Logger2.logInfo("BOUNTINGRECT", bounds.toString());
        fairwayPaint.setColor(getResources().getColor(R.color.fairway_line_border));
        canvas.drawRect(bounds, fairwayPaint);

        bounds.left += borderWidth;
        bounds.top += borderWidth;
        bounds.right -= borderWidth;
        bounds.bottom -= borderWidth;
        fairwayPaint.setColor(getResources().getColor(R.color.fairway_line));
        canvas.drawRect(bounds, fairwayPaint);
    }

    /**
     * Returns the needed shift in left and top only. A bitmap smaller than the view is centred; a
     * larger one is pulled back when it leaves a gap. View height 1920 and bitmap height 1080 at
     * top 100 give (1920 - 1080) / 2 - 100 = 320; a taller bitmap with top 50 gives -50; one with
     * top below 0 and bottom 1800 gives 120.
     */
    private RectF computeCenterOffset(boolean horizontal, boolean vertical) {
        if (this.mapBitmap == null) {
            return new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        }

        RectF bitmapRect = this.getBitmapRect();
        float height = bitmapRect.height();
        float width = bitmapRect.width();
        float yOffset = 0.0F;
        if (vertical) {
            float viewHeight = (float) this.getHeight();
            if (height < viewHeight) {
                yOffset = (viewHeight - height) / 2.0F - bitmapRect.top;
            } else if (bitmapRect.top > 0.0F) {
                yOffset = -bitmapRect.top;
            } else if (bitmapRect.bottom < viewHeight) {
                yOffset = (float) this.getHeight() - bitmapRect.bottom;
            }
        }

        float xOffset = 0.0F;
        if (horizontal) {
            float viewWidth = (float) this.getWidth();
            if (width < viewWidth) {
                xOffset = (viewWidth - width) / 2.0F - bitmapRect.left;
            } else if (bitmapRect.left > 0.0F) {
                xOffset = -bitmapRect.left;
            } else if (bitmapRect.right < viewWidth) {
                xOffset = viewWidth - bitmapRect.right;
            }
        }

        return new RectF(xOffset, yOffset, 0.0F, 0.0F);
    }

    /**
     * Sets touchedShot to the shot under the touch or null; on a hit findShotAt runs twice,
     * repeating its changes to dragX, dragY and candidateShot.
     */
    private Shot selectShotAtTouch(MotionEvent event) {
        if (findShotAt((int) event.getX(), (int) event.getY()) != null)
            touchedShot = findShotAt((int) event.getX(), (int) event.getY());
        else
            touchedShot = null;

        return touchedShot;
    }

    /**
     * Public twin of findShotByNumber with the same query and rules, including the non-null
     * current page.
     */
    public Shot findShotByIndex(int shotNumber) {
        ArrayList<Shot> shots = null;
        StringBuilder sBuffer = new StringBuilder();
        sBuffer.append("gameid = ");
        sBuffer.append(AppState.getInstance().getCurrentPage().gameId);
        sBuffer.append(" and  holenum = ");
        sBuffer.append(AppState.getInstance().getCurrentPage().holeNum);
        sBuffer.append(" AND Deleted = 0  and shotNum = ");
        sBuffer.append(shotNumber);
        sBuffer.append(" and shorttype >= 0");
        String whereClause = sBuffer.toString();
        shots = TaldaTraApp.getRoundManager().loadCourseSummaries(this.getContext(), whereClause);
        return shots != null && shots.size() > 0
                ? shots.get(0)
                : null;
    }

    /**
     * Projects coordinates, with coords.y as latitude, to pixels. The course path returns rotated,
     * offset pixels as the shot loops use; the WebMercator path returns unrotated pixels relative
     * to the bitmap centre.
     */
    public Point latLngToScreen(PointXY coords) {
        Point screenPoint = new Point();
        if (this.roundManagerActive) {
            screenPoint = this.coordsToScreen(coords.y, coords.x);
            int[] rotated = NumberParser.rotatePoint(screenPoint.x, screenPoint.y, 360.0D - this.courseData.rotation,
                    this.courseData.height, this.courseData.width);
            screenPoint.x = rotated[0] - this.courseOffsetX;
            screenPoint.y = rotated[1] - this.courseOffsetY;
        } else {
            Point projected = WebMercator.toScreenPoint(new PointXY(coords.y, coords.x), this.holeData.center,
                    HoleMapView.projectionZone, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
            projected.x -= this.mapBitmap.getWidth() / 2;
            projected.y -= this.mapBitmap.getHeight() / 2;
            screenPoint.x = projected.x;
            screenPoint.y = projected.y;
        }

        return screenPoint;
    }

    /**
     * Reads MSCALE_X, which equals the zoom factor while the matrix has no rotation or skew.
     */
    protected float getMatrixScale(Matrix matrix) {
        return this.getMatrixValue(matrix, 0);
    }

    /**
     * Copies all nine matrix values and returns the one at index; 0 is the x scale, 2 and 5 the
     * translations.
     */
    protected float getMatrixValue(Matrix matrix, int index) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[index];
    }

    /**
     * Puts dragX and dragY on the current page's stored position in bitmap pixels, reusing
     * scratchCoords, then refreshes the next shot, the distance and, without a touched shot and
     * with a positive distance, the label. Without a current page both are set to -1.
     */
    public void updatePinFromState() {
        Shot currentPage = AppState.getInstance().getCurrentPage();

        if (currentPage != null) {
            PointXY coord = this.scratchCoords;
            coord.y = currentPage.latitude;
            coord.x = currentPage.longitude;
            int[] p = new int[2];

            if (this.roundManagerActive) {
                Point q = this.coordsToScreen(coord.y, coord.x);
                p = NumberParser.rotatePoint(q.x, q.y, 360.0D - this.courseData.rotation, this.courseData.height, this.courseData.width);
                p[0] -= this.courseOffsetX;
                p[1] -= this.courseOffsetY;
            } else {
                Point q = WebMercator.toScreenPoint(coord, this.holeData.center, HoleMapView.projectionZone,
                        this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
                q = this.rotatePoint(q, this.holeData.rotation, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
                p[0] = q.x;
                p[1] = q.y;
            }

            this.dragX = (float) p[0];
            this.dragY = (float) p[1];
            // True for every shotNum except -2.
            if (-1 != AppState.getInstance().getCurrentPage().shotNum + 1) {
                this.distanceShot = this.getNextShotForDistanceCalculation();
                this.shotDistance = this.updateDistance(this.distanceShot, (int) this.dragX, (int) this.dragY);
                if (this.touchedShot == null && AppState.getInstance().getCurrentPage() != null && this.shotDistance > 0) {
                    this.updateDistanceLabel();
                }
            }
        } else {
            this.dragX = -1;
            this.dragY = -1;
        }
    }

    /**
     * Stores shotDistance as the AppState tries value, then writes it to the distance view in the
     * profile unit, or feet for a putt, when it is positive and the current page does not have
     * status 1. For the last shot nothing is written unless alwaysShowDistance is set, the current
     * page is a putt or isShotAtHoleLocation holds.
     */
    public void updateDistanceLabel() {
        ArrayList<Shot> shots = this.shotList;
        if (shots != null && shots.size() > 0 && AppState.getInstance().getCurrentPage() != null) {
            AppState.getInstance().setTries(this.shotDistance);
            if (shots.get(shots.size() - 1).shotNum == AppState.getInstance().getCurrentPage().shotNum) {
                if (!this.alwaysShowDistance && AppState.getInstance().getCurrentPage().shotType != 3
                        && !ShotManager.getInstance().isShotAtHoleLocation(shots.get(0).gameId, shots.get(0).holeNum)) {
                    return;
                }
                // With a touched shot, it must be the current one and the current page must not be
                // type 2; the putt check then uses the touched shot's type.
                if (this.distanceView != null && this.shotDistance > 0 && AppState.getInstance().getCurrentPage() != null && AppState.getInstance().getCurrentPage().shotType != 2 && this.touchedShot != null && this.touchedShot.shotNum == AppState.getInstance().getCurrentPage().shotNum && AppState.getInstance().getCurrentPage().status != 1) {
                    // distanceUnit 0 shows shotDistance as it is in metres; otherwise it is
                    // converted to yards. Putts are shown in feet instead.
                    if (TaldaTraApp.getRoundManager().loadProfile(this.getContext()).distanceUnit == 0) {
                        this.distanceView.setText(this.shotDistance + " m");
                    } else {
                        this.distanceView.setText((int) ShotManager.getInstance().toYards(this.shotDistance) + " y");
                    }

                    if (this.touchedShot.shotType == 3) {
                        this.distanceView.setText((int) ShotManager.getInstance().toFeet(this.shotDistance) + " FT");
                    }
                } else if (this.distanceView != null && this.shotDistance > 0 && AppState.getInstance().getCurrentPage() != null && this.touchedShot == null && AppState.getInstance().getCurrentPage().status != 1) {
                    // Without a touched shot, the putt check uses the current page's type.
                    if (TaldaTraApp.getRoundManager().loadProfile(this.getContext()).distanceUnit == 0) {
                        this.distanceView.setText(this.shotDistance + " m");
                    } else {
                        this.distanceView.setText((int) ShotManager.getInstance().toYards(this.shotDistance) + " y");
                    }

                    if (AppState.getInstance().getCurrentPage().shotType == 3) {
                        this.distanceView.setText((int) ShotManager.getInstance().toFeet(this.shotDistance) + " FT");
                    }
                }
            } else {
                if (this.distanceView != null && this.shotDistance > 0 && AppState.getInstance().getCurrentPage() != null && AppState.getInstance().getCurrentPage().shotType != 2 && this.touchedShot != null && this.touchedShot.shotNum == AppState.getInstance().getCurrentPage().shotNum && AppState.getInstance().getCurrentPage().status != 1) {
                    if (TaldaTraApp.getRoundManager().loadProfile(this.getContext()).distanceUnit == 0) {
                        this.distanceView.setText(this.shotDistance + " m");
                    } else {
                        this.distanceView.setText((int) ShotManager.getInstance().toYards(this.shotDistance) + " y");
                    }

                    if (this.touchedShot.shotType == 3) {
                        this.distanceView.setText((int) ShotManager.getInstance().toFeet(this.shotDistance) + " FT");
                    }
                } else if (this.distanceView != null && this.shotDistance > 0 && AppState.getInstance().getCurrentPage() != null && this.touchedShot == null && AppState.getInstance().getCurrentPage().status != 1) {
                    if (TaldaTraApp.getRoundManager().loadProfile(this.getContext()).distanceUnit == 0) {
                        this.distanceView.setText(this.shotDistance + " m");
                    } else {
                        this.distanceView.setText((int) ShotManager.getInstance().toYards(this.shotDistance) + " y");
                    }

                    if (AppState.getInstance().getCurrentPage().shotType == 3) {
                        this.distanceView.setText((int) ShotManager.getInstance().toFeet(this.shotDistance) + " FT");
                    }
                }
            }
        }
    }

    /**
     * Saves the drag result for the current shot or the one after it. With history distances and
     * alwaysShowDistance unset the edit goes only into the AppState page history; otherwise an
     * UPDATE runs on HoleShots. Both paths clear the pending touch, put the marker back on the
     * current page and redraw.
     */
    public void commitShotEdits() {
        StringBuilder query;
        Logger2.logTaldaTra("updateHoleShots");
        if (this.useShotDistances && !this.alwaysShowDistance) {
            // edits of shots that are not stored yet only update the in-memory history
            if (this.touchedShot != null && AppState.getInstance().getCurrentPage() != null) {
                if (this.touchedShot.shotNum == AppState.getInstance().getCurrentPage().shotNum) {
                    int index = 0;
                    // Every history entry with the matching shot number gets the new distance and
                    // start coordinates; the page history must be non-null.
                    for (Shot historyShot : AppState.getInstance().getPageHistory()) {
                        if (this.touchedShot.shotNum == historyShot.shotNum) {
                            AppState.getInstance().getPageHistory().get(index).distance = this.shotDistance;
                            AppState.getInstance().getPageHistory().get(index).latitude = this.shotStartCoords.y;
                            AppState.getInstance().getPageHistory().get(index).longitude = this.shotStartCoords.x;
                        }
                        index++;
                    }
                } else if (this.touchedShot.shotNum == AppState.getInstance().getCurrentPage().shotNum + 1) {
                    int index = 0;
                    for (Shot historyShot : AppState.getInstance().getPageHistory()) {
                        if (this.touchedShot.shotNum == historyShot.shotNum) {
                            AppState.getInstance().getPageHistory().get(index).distance = this.shotDistance;
                            AppState.getInstance().getPageHistory().get(index).latitude = this.shotStartCoords.y;
                            AppState.getInstance().getPageHistory().get(index).longitude = this.shotStartCoords.x;
                        }
                        index++;
                    }
                }

                if (this.touchedShot.shotNum == AppState.getInstance().getCurrentPage().shotNum
                        && AppState.getInstance().getCurrentPage().shotType != 3) {
                    this.updateDistanceLabel();
                    AppState.getInstance().setTries(this.shotDistance);
                }
            } else if (this.touchedShot == null && AppState.getInstance().getCurrentPage() != null) {
                int index = 0;
                for (Shot historyShot : AppState.getInstance().getPageHistory()) {
                    if (AppState.getInstance().getCurrentPage().shotNum == historyShot.shotNum) {
                        AppState.getInstance().getPageHistory().get(index).distance = this.shotDistance;
                        AppState.getInstance().getPageHistory().get(index).latitude = this.shotStartCoords.y;
                        AppState.getInstance().getPageHistory().get(index).longitude = this.shotStartCoords.x;
                    }
                    index++;
                }
            }
            candidateShot = null;
            shotTouchPending = false;
            updatePinFromState();
            // The view now draws the history list itself, not a copy.
            setShotList(AppState.getInstance().getPageHistory());
        } else {
            String updateSql = "";
            if (this.touchedShot != null && AppState.getInstance().getCurrentPage() != null) {
                Logger2.logTaldaTra("updateHoleShots1");
                // The current shot keeps the current page's club and type, the shot after it the
                // touched shot's; both get the distance and start coordinates and have the deleted
                // flag cleared.
                if (this.touchedShot.shotNum == AppState.getInstance().getCurrentPage().shotNum) {
                    query = new StringBuilder();
                    query.append("UPDATE  HoleShots set ClubID = ");
                    query.append(AppState.getInstance().getCurrentPage().clubId);
                    query.append(" , Distance  = ");
                    query.append(this.shotDistance);
                    query.append(", ShortType =  ");
                    query.append(AppState.getInstance().getCurrentPage().shotType);
                    query.append(" , StartLat = ");
                    query.append(this.shotStartCoords.y);
                    query.append(" , StartLon  = ");
                    query.append(this.shotStartCoords.x);
                    query.append(" , deleted = 0 where ShotId=");
                    updateSql = query.append(AppState.getInstance().getCurrentPage().shotId).toString();
                } else if (this.touchedShot.shotNum == AppState.getInstance().getCurrentPage().shotNum + 1) {
                    query = new StringBuilder();
                    query.append("UPDATE  HoleShots set ClubID = ");
                    query.append(this.touchedShot.clubId);
                    query.append(" , Distance  = ");
                    query.append(this.shotDistance);
                    query.append(", ShortType =  ");
                    query.append(this.touchedShot.shotType);
                    query.append(" , StartLat = ");
                    query.append(this.shotStartCoords.y);
                    query.append(" , StartLon  = ");
                    query.append(this.shotStartCoords.x);
                    query.append(" , deleted = 0 where ShotId=");
                    updateSql = query.append(this.touchedShot.shotId).toString();
                }

                if (this.touchedShot.shotNum == AppState.getInstance().getCurrentPage().shotNum) {
                    this.updateDistanceLabel();
                    AppState.getInstance().setTries(this.shotDistance);
                    AppState.getInstance().getCurrentPage().latitude = this.shotStartCoords.y;
                    AppState.getInstance().getCurrentPage().longitude = this.shotStartCoords.x;
                }
            } else if (this.touchedShot == null && AppState.getInstance().getCurrentPage() != null) {
                query = new StringBuilder();
                query.append("UPDATE  HoleShots set ClubID = ");
                query.append(AppState.getInstance().getCurrentPage().clubId);
                query.append(" , Distance  = ");
                query.append(this.shotDistance);
                query.append(", ShortType =  ");
                query.append(AppState.getInstance().getCurrentPage().shotType);
                query.append(" , StartLat = ");
                query.append(this.shotStartCoords.y);
                query.append(" , StartLon  = ");
                query.append(this.shotStartCoords.x);
                query.append("  , deleted = 0 where ShotId=");
                updateSql = query.append(AppState.getInstance().getCurrentPage().shotId).toString();

                AppState.getInstance().getCurrentPage().latitude = this.shotStartCoords.y;
                AppState.getInstance().getCurrentPage().longitude = this.shotStartCoords.x;
                Logger2.logTaldaTra("updateHoleShots3");
                this.updateDistanceLabel();
            }

            try {
                // For a hole with one shot the update is skipped when hasScoreStatistic finds a
                // matching row; database errors are logged and ignored.
                if (shotList != null && shotList.size() == 1) {
                    if (!hasScoreStatistic(shotList.get(0))) {
                        Logger2.logTaldaTra("sqlUpdateisDrivindistance" + updateSql);
                        TaldaTraApp.database.execSQL(updateSql);
                    }
                } else {
                    Logger2.logTaldaTra("sqlUpdateisDrivindistance" + updateSql);
                    TaldaTraApp.database.execSQL(updateSql);
                }
            } catch (Exception ex) {
                Logger2.logTaldaTra("sqlUpdate" + ex);
            }

            candidateShot = null;
            shotTouchPending = false;
            updatePinFromState();
            // shotList must hold at least one shot here, since get(0) runs outside the try; the
            // list is then reloaded from the database.
            ShotManager.getInstance().updateShotDistances(shotList.get(0).gameId, shotList.get(0).holeNum);
            reloadShotList();
        }
        Logger2.logTaldaTra("beforeUpdateView");
        this.invalidate();
    }

    /**
     * Maps the bitmap's full rectangle to the screen; as a side effect viewMatrix is rebuilt from
     * baseMatrix and userMatrix. Null without a bitmap.
     */
    protected RectF getBitmapRect() {
        if (this.mapBitmap == null) {
            return null;
        }

        Matrix imageViewMatrix = this.getImageViewMatrix();
        RectF bitmapRect = new RectF(0.0F, 0.0F, (float) this.mapBitmap.getWidth(), (float) this.mapBitmap.getHeight());
        imageViewMatrix.mapRect(bitmapRect);
        return bitmapRect;
    }

    /**
     * Overwrites viewMatrix with baseMatrix followed by userMatrix and returns that same object,
     * not a copy.
     */
    protected Matrix getImageViewMatrix() {
        this.viewMatrix.set(this.baseMatrix);
        this.viewMatrix.postConcat(userMatrix);
        return this.viewMatrix;
    }

    /**
     * Only the user part: the base fit and the pinch and zoom edits made directly on viewMatrix
     * are not included.
     */
    public float getScale() {
        return this.getMatrixScale(this.userMatrix);
    }

    /**
     * Reads the first tee-box shape of the tracked hole and returns the centroid of its vertices
     * as coordinates. Vertices are converted only in the course path, so without a MapTransform
     * the list stays empty and null comes back. Any exception, including a shape that is not a
     * Polygon, also yields null.
     */
    public PointXY getTeeBoxLocation() {
        if (trackingActivity == null)
            return null;
        try {
            if (CourseMapManager.getInstance().isMapAvailable(context)) {
                CourseRecord[] records = CourseMapManager.getInstance().getTeeboxShapes(ClubTrackingActivity.HoleTrackingState.holeNumber - 1, context);
                if (records != null && records.length > 0) {
                    this.teePolygon = ((Polygon) records[0]).getPoints();
                    new Point();
                    this.teeBoxPoints = new ArrayList<>();
                    if (this.teePolygon != null && this.teePolygon.length > 0) {
                        for (int i = 0; i < this.teePolygon.length; i++) {
                            GeoPoint vertex = this.teePolygon[i];
                            double lng = vertex.x;
                            double lat = vertex.y;
                            if (this.roundManagerActive) {
                                Point point = this.coordsToScreen(lat, lng);
                                int[] rotated = NumberParser.rotatePoint(point.x, point.y, 360.0D - this.courseData.rotation,
                                        this.courseData.height, this.courseData.width);
                                point.x = rotated[0] - this.courseOffsetX;
                                point.y = rotated[1] - this.courseOffsetY;
                                this.teeBoxPoints.add(point);
                            }
                        }
                        return this.getCentroidOfTeePolygon();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Recycles the map bitmap; afterwards onDraw returns at once because originalBitmap is null.
     * The bitmap given to the constructor is the one recycled, so its owner must not draw it
     * again.
     */
    void recycleBitmaps() {
        if (this.originalBitmap != null) {
            this.originalBitmap.recycle();
            this.originalBitmap = null;
        }

        if (this.mapBitmap != null) {
            this.mapBitmap.recycle();
            this.mapBitmap = null;
        }
    }

    /**
     * Every return of handleShotTouch is true, so the detector sees onDown as handled.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return this.handleShotTouch(event);
    }

    /**
     * Draws the bitmap, then every line in one pass and every marker in a second, so markers sit
     * on top of lines. Shot positions are projected to bitmap pixels and mapped through viewMatrix
     * at draw time.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.originalBitmap == null) {
            return;
        }
        this.putterShotsLabeled = 0;
        this.putterShotsSeen = 0;
        this.pinDrawn = false;
        // While a shot touch is pending, candidateShot follows the current page.
        if (shotTouchPending) {
            candidateShot = AppState.getInstance().getCurrentPage();
        }

        if (this.mapBitmap != null && this.originalBitmap != null) {
            this.viewRect.set(0, 0, this.getWidth(), this.getHeight());
            int left = this.offsetX;
            this.visibleBounds.set(left, this.offsetY, this.getWidth() + left, this.offsetY + this.getHeight());
        }
        // The map is drawn first, through viewMatrix, so lines and markers land on top of it.
        canvas.drawBitmap(this.originalBitmap, this.viewMatrix, this.labelTextPaint);
        Point pin = this.pinScreenPoint;
        if (pin != null) {
            this.pinFloats[0] = (float) pin.x;
            this.pinFloats[1] = (float) pin.y;
            this.viewMatrix.mapPoints(this.pinFloats);
        }
        Logger2.logTaldaTra("bmMap width:" + this.originalBitmap.getWidth());
        Logger2.logTaldaTra("bmMap height:" + this.originalBitmap.getHeight());
        int[] previousPixel = new int[2];
        this.dragPixelX = (int) this.dragX;
        this.dragPixelY = (int) this.dragY;
        Logger2.logTaldaTra("onDraw");
        if (this.shotList != null && this.shotList.size() > 0) {
            this.lastShot = this.shotList.get(this.shotList.size() - 1);
            int lastDrawnShotNum = 0;
            int position = 1;
            for (Shot shot : this.shotList) {
                if (shot.shotType == 3) {
                    ++this.putterShotsSeen;
                }

                int[] pixel = new int[2];
                // gameId and holeNum are taken from each shot; reloadShotList and setClubLocation
                // read them later.
                this.gameId = shot.gameId;
                this.holeNum = shot.holeNum;
                PointXY coords = this.scratchCoords;
                double lat = coords.y = shot.latitude;
                double lng = coords.x = shot.longitude;
                if (this.roundManagerActive) {
                    Point screenPoint = this.coordsToScreen(lat, lng);
                    pixel = NumberParser.rotatePoint(screenPoint.x, screenPoint.y, 360.0D - this.courseData.rotation,
                            this.courseData.height, this.courseData.width);
                    pixel[0] -= this.courseOffsetX;
                    pixel[1] -= this.courseOffsetY;
                } else {
                    Point screenPoint = this.rotatePoint(WebMercator.toScreenPoint(coords, this.holeData.center,
                            HoleMapView.projectionZone, this.mapBitmap.getWidth(), this.mapBitmap.getHeight()),
                            this.holeData.rotation, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
                    pixel[0] = screenPoint.x;
                    pixel[1] = screenPoint.y;
                }

                // Each shot from the second on is joined to the one before it; outside edit mode
                // only when shot numbers are consecutive, so numbers 1, 2, 4 leave no line between
                // 2 and 4.
                if (position > 1 && shot.shotType >= 0) {
                    if (previousPixel[0] == this.dragPixelX + this.offsetX && previousPixel[1] == this.dragPixelY + this.offsetY) {
                        this.connectorPaint.setColor(Color.RED);
                    }

                    boolean editMode = this.isEditMode;
                    if (editMode || !editMode && lastDrawnShotNum == shot.shotNum - 1) {
                        this.drawShotLine(canvas, shot, pixel, previousPixel);
                    }
                    this.connectorPaint.setColor(Color.WHITE);
                }

                lastDrawnShotNum = shot.shotNum;
                // A hole with one shot gets a line from that shot, or from the drag position while
                // dragging in edit mode, to the pin.
                if (this.shotList.size() == 1) {
                    float[] after = new float[2];
                    if (!this.isEditMode) {
                        after[0] = pixel[0];
                        after[1] = pixel[1];
                    } else if (!this.draggingShot) {
                        after[0] = pixel[0];
                        after[1] = pixel[1];
                    } else {
                        after[0] = this.dragX;
                        after[1] = this.dragY;
                    }

                    this.viewMatrix.mapPoints(after);
                    drawLineToPin(canvas, after);
                }

                ++position;
                previousPixel = pixel;
            }

            int index = 0;
            for (Shot shot : this.shotList) {
                int[] px = new int[2];
                // One club query per shot per frame; clubAbbrev keeps the last found abbreviation
                // when a club is missing.
                ArrayList<Club> clubList = TaldaTraApp.getDatabaseHelper().queryClubs("ClubId=" + shot.clubId, null, null);
                if (clubList != null && clubList.size() > 0) {
                    this.clubAbbrev = clubList.get(0).abbrev;
                }

                float tw = this.labelTextPaint.measureText(this.clubAbbrev);
                int shotType = shot.shotType;
                if (shotType == 3) {
                    ++this.putterShotsLabeled;
                }

                if (shotType >= 0) {
                    this.scratchCoords.y = shot.latitude;
                    this.scratchCoords.x = shot.longitude;
                }

                if (this.roundManagerActive) {
                    PointXY coords = this.scratchCoords;
                    Point screenPoint = this.coordsToScreen(coords.y, coords.x);
                    px = NumberParser.rotatePoint(screenPoint.x, screenPoint.y, 360.0D - this.courseData.rotation,
                            this.courseData.height, this.courseData.width);
                    px[0] -= this.courseOffsetX;
                    px[1] -= this.courseOffsetY;
                } else {
                    Point point = this.rotatePoint(WebMercator.toScreenPoint(this.scratchCoords, this.holeData.center,
                            HoleMapView.projectionZone, this.mapBitmap.getWidth(), this.mapBitmap.getHeight()),
                            this.holeData.rotation, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
                    px[0] = point.x;
                    px[1] = point.y;
                }

                if (shot.shotType >= 0) {
                    Club club;
                    if (clubList != null && clubList.size() > 0) {
                        club = clubList.get(0);
                    } else {
                        club = null;
                    }

                    // Putts, club 18 or type 3: zoomed in, each is labelled P plus the running
                    // putt count at its own place; zoomed out, only the last list entry is drawn,
                    // at the pin, with the count before P, e.g. 3P after three putts. The
                    // abbreviation is written into the freshly queried Club.
                    if (club != null && (club.clubId == 18 || shot.shotType == 3)) {
                        boolean zoomedIn = this.isZoomedIn;
                        if (zoomedIn) {
                            String abbrev = club.abbrev = "P" + this.putterShotsLabeled;
                            this.drawShotMarker(canvas, club, this.labelTextPaint.measureText(abbrev), px, index, shot.shotType, shot);
                        } else if (!zoomedIn && index == this.shotList.size() - 1) {
                            // putts are drawn at the pin while zoomed out
                            String abbrev = club.abbrev = this.putterShotsLabeled + "P";
                            float abbrevWidth = this.labelTextPaint.measureText(abbrev);
                            int[] pinPixel = new int[]{this.pinPoint.x, this.pinPoint.y};
                            this.drawShotMarker(canvas, club, abbrevWidth, pinPixel, index, shot.shotType, shot);
                        }
                    } else {
                        this.drawShotMarker(canvas, club, tw, px, index, shot.shotType, shot);
                    }
                }

                this.ringPaint.setColor(Color.WHITE);
                ++index;
                // With history distances, the first frame that meets the current shot zooms onto
                // it once through zoomToPoint; the current page must be non-null when this runs.
                if (this.useShotDistances && !this.shotCentered && (!this.isEditMode || !AppState.getInstance().isExpired())
                        && shot.shotId == AppState.getInstance().getCurrentPage().shotId) {
                    this.shotCentered = true;
                    this.isZoomedIn = true;
                    this.zoomToPoint(new float[]{(float) px[0], (float) px[1]});
                }
            }
        }

        // In edit mode a set expired flag zooms to the pin once and is then cleared.
        if (this.isEditMode && AppState.getInstance().isExpired()) {
            this.zoomInOnPin();
            AppState.getInstance().setExpired(false);
            this.isZoomedIn = true;
        }

        lastCanvasHeight = canvas.getHeight();
        lastCanvasWidth = canvas.getWidth();
        // The flag is drawn only while zoomed in.
        if (!this.pinDrawn && this.isZoomedIn) {
            this.drawPinFlag(canvas);
        }
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Each layout refits and recentres the bitmap, losing any zoom, except while the pin is
     * dragged or after zoomInOnPin.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.pinDragging || this.skipLayoutFit) {
            return;
        }

        this.fitToBounds();
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    /**
     * Panning is done in onTouchEvent's move handling; this only asks for a redraw.
     */
    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        this.invalidate();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Handles every touch: updates the selection, routes the touch to pin dragging, marker
     * dragging or the gesture detector, then pans, pinches, commits or opens the shot editor by
     * action. The result is true except where noted below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent inputEvent) {
        lastTouchPoint.x = (int) inputEvent.getX();
        lastTouchPoint.y = (int) inputEvent.getY();
        // Without a detector, as when no map bitmap was given, no event is handled.
        if (scaleDetector == null)
            return false;
        // Every event reaches the scale detector first, so scaleInProgress is set before the
        // branches below read it.
        scaleDetector.onTouchEvent(inputEvent);
        boolean panApplied = false;
        if (!this.isEditMode) {
            this.draggingShot = false;
        }
        Logger2.logTaldaTra("onTouchEvent" + draggingShot);
        // In edit mode the touched shot is re-found on each event until a drag starts; outside
        // edit mode setClubTouch reselects each time.
        if (!this.draggingShot && this.isEditMode) {
            selectShotAtTouch(inputEvent);
        }

        if (!this.draggingShot && !this.isEditMode) {
            setClubTouch(inputEvent);
        }

        boolean handled = true;
        // A touch on the shot after the current one ends here, consumed without pan or zoom.
        if (AppState.getInstance().getCurrentPage() != null && this.touchedShot != null
                && AppState.getInstance().getCurrentPage().shotNum + 1 == this.touchedShot.shotNum) {
            return true;
        }

        // Marker tests use bitmap pixels from the inverted viewMatrix, while flag tests use raw
        // screen pixels.
        float[] touchPoints = new float[2];
        Matrix inverse = new Matrix();
        touchPoints[0] = inputEvent.getX();
        touchPoints[1] = inputEvent.getY();
        this.viewMatrix.invert(inverse);
        inverse.mapPoints(touchPoints);

        // On the flag outside edit mode: zoomed in starts a pin drag; zoomed out with putts
        // labelled marks a tap that zooms on release. Otherwise a hit on the drag marker sets
        // touchedNearPin.
        if (isTouchOnFlag((int) inputEvent.getX(), (int) inputEvent.getY()) && !this.isEditMode && this.isZoomedIn) {
            this.pinDragging = true;
        } else if (isTouchOnFlag((int) inputEvent.getX(), (int) inputEvent.getY()) && !this.isEditMode && !this.isZoomedIn && this.putterShotsLabeled > 0) {
            this.pinTapped = true;
        } else if (this.isTouchOnPin((int) touchPoints[0], (int) touchPoints[1])) {
            this.touchedNearPin = true;
            this.pinDragging = false;
        }

        // Only the first matching branch runs: pin drag, start or continuation of a marker drag,
        // or the gesture detector, each skipped while a pinch is in progress.
        if (this.pinDragging && !this.scaleInProgress && !this.draggingShot) {
            this.draggingShot = true;
            this.dragPin(inputEvent);
        } else if (this.isTouchOnPin((int) touchPoints[0], (int) touchPoints[1]) && !this.draggingShot
                && (this.isEditMode || this.useShotDistances) && !this.scaleInProgress) {
            this.draggingShot = true;
            this.handleShotTouch(inputEvent);
        } else if (this.draggingShot && this.isEditMode && !this.scaleInProgress && this.touchedNearPin) {
            this.handleShotTouch(inputEvent);
        } else if (this.isEditMode && AppState.getInstance().getCurrentPage() != null
                && this.touchedShot != null && !this.scaleInProgress && this.touchedNearPin) {
            this.draggingShot = true;
            this.handleShotTouch(inputEvent);
        } else if (this.isEditMode && AppState.getInstance().getCurrentPage() != null
                && this.touchedShot == null && !this.scaleInProgress && this.touchedNearPin) {
            this.draggingShot = true;
            this.handleShotTouch(inputEvent);
        } else if (this.gestureDetector != null && !this.scaleInProgress) {
            // A plain gesture that is not on the marker or the pin is not a drag.
            if (!this.touchedNearPin && !this.pinDragging) {
                this.draggingShot = false;
            }
            this.gestureDetector.onTouchEvent(inputEvent);
        }

        this.viewRectF = new RectF(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
        // The masked action codes are 0 down, 1 up, 2 move, 5 pointer down and 6 pointer up.
        switch (inputEvent.getAction() & 255) {
            case 0:
                // The matrix snapshot and start point let each move apply the total offset since
                // down instead of summing steps.
                this.savedMatrix.set(this.viewMatrix);
                this.dragStart.set(inputEvent.getX(), inputEvent.getY());
                this.touchMode = 1;
                if (this.trackingActivity != null) {
                    // The raw screen Y of the touch is stored in the static tracking state.
                    ClubTrackingActivity.HoleTrackingState.rawTouchY = (int) inputEvent.getRawY();
                }
                break;
            case 1:
                boolean scaling = this.scaleInProgress;
                // A release that was no pinch, pan or marker drag, in edit or history mode, can
                // move the marker to the release point through handleShotTouch.
                if (!scaling && !this.touchedNearPin
                        && (this.isEditMode || this.useShotDistances) && !this.panned) {
                    this.draggingShot = true;
                    this.handleShotTouch(inputEvent);
                } else if (scaling && !this.touchedNearPin
                        && (this.isEditMode || this.useShotDistances) && AppState.getInstance().getCurrentPage() != null
                        || !this.scaleInProgress && !this.touchedNearPin && this.useShotDistances
                        && AppState.getInstance().getCurrentPage() != null && this.panned) {
                    // After a pinch or a pan, the marker is put back on the current page's stored
                    // position and its distance recomputed.
                    Logger2.logTaldaTra("This is the first case");
                    this.scratchCoords.y = AppState.getInstance().getCurrentPage().latitude;
                    this.scratchCoords.x = AppState.getInstance().getCurrentPage().longitude;
                    int[] pixel = new int[2];
                    if (this.roundManagerActive) {
                        PointXY coords = this.scratchCoords;
                        Point screenPoint = this.coordsToScreen(coords.y, coords.x);
                        pixel = NumberParser.rotatePoint(screenPoint.x, screenPoint.y, 360.0D - this.courseData.rotation,
                                this.courseData.height, this.courseData.width);
                        pixel[0] -= this.courseOffsetX;
                        pixel[1] -= this.courseOffsetY;
                    } else {
                        Point screenPoint = WebMercator.toScreenPoint(this.scratchCoords, this.holeData.center,
                                HoleMapView.projectionZone, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
                        screenPoint = this.rotatePoint(screenPoint, this.holeData.rotation, this.mapBitmap.getWidth(),
                                this.mapBitmap.getHeight());
                        pixel[0] = screenPoint.x;
                        pixel[1] = screenPoint.y;
                    }

                    this.dragX = pixel[0];
                    this.dragY = pixel[1];
                    if (this.isEditMode && this.touchedShot != null && AppState.getInstance().getCurrentPage() != null) {
                        if (this.distanceShot == null) {
                            this.distanceShot = this.getNextShotForDistanceCalculation();
                        }
                        this.shotDistance = this.updateDistance(this.distanceShot, pixel[0], pixel[1]);
                        if (this.isEditMode) {
                            this.invalidate();
                        }
                    } else {
                        if (this.distanceShot == null) {
                            this.distanceShot = this.getNextShotForDistanceCalculation();
                        }
                        this.shotDistance = this.updateDistance(this.distanceShot, pixel[0], pixel[1]);
                        if (this.isEditMode) {
                            this.invalidate();
                        }
                    }
                }
                this.draggingShot = false;
                // Runs unless a pinch happened without a marker touch or flag tap.
                if (this.touchedNearPin || !this.scaleInProgress || this.pinTapped) {
                    // In edit mode the drag is saved. A pin drag gets its final position checked,
                    // saved and reloaded, and returns before the flag reset below.
                    if (this.isEditMode && AppState.getInstance().getCurrentPage() != null) {
                        this.commitShotEdits();
                        this.shotTouchPending = false;
                    } else if (this.useShotDistances && this.isEditMode && AppState.getInstance().getCurrentPage() != null) {
                        this.shotTouchPending = false;
                    } else if (this.pinDragging) {
                        this.dragPin(inputEvent);
                        if (this.pinDragging) {
                            this.pinDragging = false;
                            Point pinPosition = this.pinScreenPoint;
                            if (pinPosition != null) {
                                this.savePinPosition(pinPosition.x, pinPosition.y);
                                this.loadHolePin(this.context);
                            }
                        }
                        return true;
                    }

                    // Outside edit and history modes, a tap on the marker or flag either zooms to
                    // the pin, for a putt while zoomed out or a flag tap, or, for shots not of
                    // type 2, saves a 500-pixel crop of the drawing cache around the drag position
                    // and opens EditClubTrackingActivity with the shot id and request code 1; that
                    // path returns false.
                    if ((this.touchedNearPin || this.pinTapped) && !this.useShotDistances && !this.isEditMode) {
                        Shot selectedShot = AppState.getInstance().getCurrentPage();
                        if (selectedShot != null && selectedShot.shotType == 3 && !this.isZoomedIn || this.pinTapped) {
                            float[] pinCoords = new float[2];
                            pinCoords[0] = this.pinPoint.x;
                            pinCoords[1] = this.pinPoint.y;
                            this.zoomToPointAtLevel(pinCoords);
                            this.isZoomedIn = true;
                        } else if (selectedShot != null && selectedShot.shotType != 2) {
                            BitmapUtils.saveProfileImage(mainFragment.getActivity(),
                                    this.cropAroundPoint(this.getDrawingCache(), (int) this.dragX, (int) this.dragY),
                                    "selected_canvas_portion.jpg");
                            Intent intent = new Intent();
                            intent.setClass(this.context, EditClubTrackingActivity.class);
                            intent.putExtra("ShotId", selectedShot.shotId);
                            this.mainFragment.startActivityForResult(intent, 1);
                            return false;
                        }
                    }
                }

                // Gesture flags are cleared for the next touch.
                this.scaleInProgress = false;
                this.touchedNearPin = false;
                this.pinTapped = false;
                this.panned = false;
                this.pinDragging = false;
                break;
            case 2:
                int mode = this.touchMode;
                // Single-finger pan, unless a shot touch is pending, a pinch is running or the pin
                // is dragged. At or below minScale, the fitted view, nothing pans and the event is
                // reported unhandled.
                if (mode == 1 && !this.shotTouchPending && !this.scaleInProgress && !this.pinDragging) {
                    Matrix current = new Matrix();
                    current.set(this.viewMatrix);
                    boolean canPan;
                    if (this.getMatrixValue(current, 0) <= minScale) {
                        this.panned = false;
                        canPan = false;
                    } else {
                        canPan = true;
                    }

                    if (canPan) {
                        // Restarts from the down snapshot and computes where the bitmap would sit
                        // after the total finger offset.
                        this.viewMatrix.set(this.savedMatrix);
                        this.viewMatrix.getValues(this.matrixValues);
                        float transY = this.matrixValues[5];
                        float transX = this.matrixValues[2];
                        float scale = this.matrixValues[0];
                        float scaledHeight = (float) this.mapBitmap.getHeight() * scale;
                        float scaledWidth = (float) this.mapBitmap.getWidth() * scale;
                        float dx = inputEvent.getX() - this.dragStart.x;
                        float dy = inputEvent.getY() - this.dragStart.y;
                        float top = transY + dy;
                        this.shotRectF = new RectF(transX, top, scaledWidth + transX, scaledHeight + top);
                        // A positive gapMin means a gap would open at the bottom, a negative
                        // gapMax one at the top, and dy is corrected by that amount. View 0 to
                        // 1920, scaled height 3000, translation -500 and dy 600 put the top at 100
                        // and bottom at 3100; the gaps are -1180 and -100, so dy drops to 500 and
                        // the top lands at 0.
                        float gapMin = Math.min(this.viewRectF.bottom - this.shotRectF.bottom, this.viewRectF.top - this.shotRectF.top);
                        float gapMax = Math.max(this.viewRectF.bottom - this.shotRectF.bottom, this.viewRectF.top - this.shotRectF.top);
                        // keep the map from leaving the view vertically
                        if (gapMin > 0.0F) {
                            dy += gapMin;
                        }

                        if (gapMax < 0.0F) {
                            dy += gapMax;
                        }

                        Rect visibleRect = new Rect();
                        this.getLocalVisibleRect(visibleRect);
                        // Horizontal moves stop when the edge in the move's direction is already
                        // inside the visible rect; the test uses the position before this move.
                        if (dx < 0.0F && this.shotRectF.right < (float) visibleRect.right) {
                            dx = 0.0F;
                        }

                        if (dx > 0.0F && this.shotRectF.left > (float) visibleRect.left) {
                            dx = 0.0F;
                        }

                        this.handleShotTouch(inputEvent);
                        // The shift is applied only once zoomed by a pinch or zoom helper and with
                        // a non-zero offset, and only then is the event reported handled.
                        if (this.shotTouchPending || !this.isScaledUp || !(Math.abs(dy) > 0.0F) && !(Math.abs(dx) > 0.0F)) {
                            this.panned = false;
                        } else {
                            this.viewMatrix.postTranslate(dx, dy);
                            this.panned = true;
                            panApplied = canPan;
                        }
                    } else {
                        panApplied = canPan;
                    }
                    handled = panApplied;
                } else if (mode == 2) {
                    // Each pinch step scales by the ratio of the current spacing to the last
                    // accepted one, around the first midpoint. Going from 200 to 220 pixels gives
                    // 1.1, so a scale of 2.0 becomes 2.2. A result at or above maxScale is
                    // dropped, and one at or below minScale refits the view.
                    float spacing = this.pointerSpacing(inputEvent);
                    if (spacing > 10.0F) {
                        this.viewMatrix.set(this.savedMatrix);
                        float factor = spacing / this.pinchStartDistance;
                        Matrix scaled = new Matrix();
                        scaled.set(this.viewMatrix);
                        PointF center = this.pinchCenter;
                        scaled.postScale(factor, factor, center.x, center.y);
                        float newScale = this.getMatrixValue(scaled, 0);
                        if (newScale < maxScale && newScale > minScale) {
                            this.isScaledUp = true;
                            this.viewMatrix.postScale(factor, factor, this.pinchCenter.x, this.pinchCenter.y);
                            this.savedMatrix.set(this.viewMatrix);
                            this.pinchStartDistance = spacing;
                            this.invalidate();
                        } else if (newScale <= minScale) {
                            this.isScaledUp = false;
                            this.fitToBounds();
                        } else {
                            this.viewMatrix.set(this.savedMatrix);
                        }

                        // isZoomedIn uses the whole viewMatrix scale, base fit included, with 2.0
                        // as the threshold.
                        if (this.getMatrixScale(this.viewMatrix) >= 2.0F) {
                            this.isZoomedIn = true;
                        } else {
                            this.isZoomedIn = false;
                        }
                    }
                }
                break;
            case 5:
                // The spacing is stored even when the fingers are 10 pixels apart or less, but
                // pinch mode starts only above that.
                if ((this.pinchStartDistance = this.pointerSpacing(inputEvent)) > 10.0F) {
                    this.savedMatrix.set(this.viewMatrix);
                    this.computeMidpoint(this.pinchCenter, inputEvent);
                    this.touchMode = 2;
                }
                break;
            case 6:
                // Lifting one finger leaves touchMode 0, so the remaining finger does not pan
                // until the next down.
                this.touchMode = 0;
                break;
            default:
                break;
        }

        return handled;
    }

    /**
     * Draws a line from the mapped pin to the given screen point when the last shot ends exactly
     * at holeCoords, distances are always shown, or its end projects to the same pixel as the
     * hole; a last putt gets the line otherwise. It is dashed when the last shot is the current
     * selection. Exceptions, including a null lastShot, end the call silently.
     */
    public void drawLineToPin(Canvas canvas, float[] point) {
        try {
            float[] target = new float[]{point[0], point[1]};
            float[] pinCoords = new float[2];
            pinCoords[0] = this.pinPoint.x;
            pinCoords[1] = this.pinPoint.y;
            this.viewMatrix.mapPoints(pinCoords);

            // check whether the last shot targets the hole location
            Point holePoint = this.latLngToScreen(this.holeCoords);
            PointXY pointXY = new PointXY(lastShot.endLat, lastShot.endLon);
            Point lastShotPoint = this.latLngToScreen(pointXY);
            boolean isClosestShotToHole = holePoint.equals(lastShotPoint);

            PointXY hole = this.holeCoords;
            if (lastShot.endLat == hole.y && lastShot.endLon == hole.x || this.alwaysShowDistance
                    || isClosestShotToHole) {
                if (AppState.getInstance().getCurrentPage() != null && this.lastShot != null
                        && AppState.getInstance().getCurrentPage().shotNum == this.lastShot.shotNum) {
                    canvas.drawLine(pinCoords[0], pinCoords[1], target[0], target[1], dashedPaint);
                } else {
                    canvas.drawLine(pinCoords[0], pinCoords[1], target[0], target[1], clubLinePaint);
                }
                // When the last shot is the touched one, its distance from the hole is measured in
                // mode 0 and stored as the tries value.
                if (this.lastShot != null && this.touchedShot != null && this.lastShot.shotNum == this.touchedShot.shotNum) {
                    RoundManager manager = TaldaTraApp.getRoundManager();
                    PointXY holeLocation = this.holeCoords;
                    this.shotDistance = (int) manager.distanceBetweenPoints(holeLocation.y, holeLocation.x,
                            this.lastShot.latitude, this.lastShot.longitude, 0);
                    AppState.getInstance().setTries(this.shotDistance);
                }
            } else if (this.lastShot.shotType == 3) {
                if (AppState.getInstance().getCurrentPage() != null && this.lastShot != null
                        && AppState.getInstance().getCurrentPage().shotNum == this.lastShot.shotNum) {
                    canvas.drawLine(pinCoords[0], pinCoords[1], target[0], target[1], dashedPaint);
                } else {
                    canvas.drawLine(pinCoords[0], pinCoords[1], target[0], target[1], clubLinePaint);
                }
            }

            this.connectorPaint.setColor(Color.WHITE);
        } catch (Exception e) {
        }
    }

    public void setClubAbrevation(String abbrev) {
        this.clubAbbrev = abbrev;
    }

    public void setClubLocation(int hole) {
        StringBuilder query = new StringBuilder();
        query.append("select par   from ScoreStatistics  where HoleNum =");
        query.append(hole);
        query.append(" and gameId= ");
        query.append(this.gameId);
        Cursor cursor = TaldaTraApp.database.rawQuery(query.toString(), null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not redraw; onDraw and the distance
     * code read it as is.
     */
    public void setShotList(ArrayList<Shot> shots) {
        this.shotList = shots;
    }

    public void setTouchMovementEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * Draws the line between this shot, the start, and the previous one, the end, replacing either
     * end with the drag position when that shot is being dragged in edit mode.
     */
    public void drawShotLine(Canvas canvas, Shot shot, int[] pixel, int[] previousPixel) {
        float[] start = new float[2];
        float[] end = new float[2];

        start[0] = (float) pixel[0];
        start[1] = (float) pixel[1];
        end[0] = (float) previousPixel[0];
        end[1] = (float) previousPixel[1];
        this.connectorPaint.setColor(Color.WHITE);
        Shot currentShot = AppState.getInstance().getCurrentPage();
        if (currentShot != null && this.touchedShot == null && shot.shotNum == currentShot.shotNum) {
            if (this.isEditMode && this.draggingShot) {
                if (currentShot.shotNum == shot.shotNum) {
                    start[0] = this.dragX;
                    start[1] = this.dragY;
                }
            }
        } else if (currentShot != null && this.touchedShot == null && this.isEditMode && this.draggingShot) {
            if (currentShot.shotNum + 1 == shot.shotNum) {
                end[0] = this.dragX;
                end[1] = this.dragY;
            }
        }

        if (currentShot != null && this.touchedShot != null) {
            if (this.touchedShot.shotNum == currentShot.shotNum) {
                if (this.isEditMode && this.draggingShot && currentShot.shotNum + 1 == shot.shotNum) {
                    end[0] = this.dragX;
                    end[1] = this.dragY;
                } else if (this.isEditMode && this.draggingShot && currentShot.shotNum == shot.shotNum) {
                    start[0] = this.dragX;
                    start[1] = this.dragY;
                }
            } else if (this.touchedShot.shotNum == currentShot.shotNum + 1) {
                if (this.isEditMode && this.draggingShot && this.touchedShot.shotNum == shot.shotNum) {
                    start[0] = this.dragX;
                    start[1] = this.dragY;
                } else if (this.isEditMode && this.draggingShot && this.touchedShot.shotNum + 1 == shot.shotNum) {
                    end[0] = this.dragX;
                    end[1] = this.dragY;
                }
            }
        }

        this.viewMatrix.mapPoints(start);
        this.viewMatrix.mapPoints(end);
        // In edit mode the segment ending at the shot after the current one is dashed; all others
        // are solid.
        if (this.isEditMode) {
            if (currentShot == null || currentShot.shotNum + 1 != shot.shotNum) {
                canvas.drawLine(start[0], start[1], end[0], end[1], this.clubLinePaint);
            } else {
                canvas.drawLine(start[0], start[1], end[0], end[1], this.dashedPaint);
            }
        } else if (shot.shotType == 3 && !this.isZoomedIn && this.putterShotsSeen == 1) {
            // Outside edit mode and zoomed out, the first putt of the hole is joined from the pin
            // to the previous shot instead, since putterShotsSeen counts putts up to this one.
            float[] pinCoords = new float[2];
            pinCoords[0] = this.pinPoint.x;
            pinCoords[1] = this.pinPoint.y;
            this.viewMatrix.mapPoints(pinCoords);
            canvas.drawLine(pinCoords[0], pinCoords[1], end[0], end[1], this.clubLinePaint);
        } else if (!this.isZoomedIn && shot.shotType != 3 || shot.shotType == 3 && this.isZoomedIn || this.isZoomedIn && shot.shotType != 3) {
            // The condition reduces to: zoomed in or not a putt, so zoomed-out putts after the
            // first draw no line.
            canvas.drawLine(start[0], start[1], end[0], end[1], this.clubLinePaint);
        }

        // The last shot also gets a line to the pin when it is a putt while zoomed in, a connected
        // non-putt, or a non-putt while distances are always shown.
        if (lastShot != null && shot.shotNum == lastShot.shotNum) {
            if (lastShot.shotType == 3 && isZoomedIn
                    || (lastShot.connected == 1 && lastShot.shotType != 3)
                    || (alwaysShowDistance && lastShot.shotType != 3)) {
                drawLineToPin(canvas, start);
            }
        }
    }

    // converts a latitude/longitude pair into unrotated pixels of the course map
    public Point coordsToScreen(double lat, double lng) {
        // Linear step that screenToCourseCoords reverses, truncated toward zero: with courseTop
        // 20.0, yScale 0.001 and lng 20.25, tx is 250.
        int tx = (int) ((lng - this.courseTop) / this.yScale);
        int ty = (int) ((lat - this.courseLeft) / this.xScale);
        return new Point(tx, ty);
    }

    /**
     * Returns the first shot in list order whose marker lies within twice hitRadius of the touch
     * on both axes in bitmap pixels, i.e. 34. A hit also moves dragX and dragY to the touch and,
     * in edit mode, marks a pending shot touch. With a null or empty list the current
     * candidateShot value is returned unchanged.
     */
    public Shot findShotAt(int screenX, int screenY) {
        float[] touch = new float[2];
        Matrix inverse = new Matrix();
        touch[0] = (float) screenX;
        touch[1] = (float) screenY;
        this.viewMatrix.invert(inverse);
        inverse.mapPoints(touch);
        if (this.shotList != null && this.shotList.size() > 0) {
            for (Shot shot : this.shotList) {
                PointXY coords = this.scratchCoords;
                double lat = coords.y = shot.latitude;
                double lng = coords.x = shot.longitude;
                int[] pixel;
                if (this.roundManagerActive) {
                    Point screenPoint = this.coordsToScreen(lat, lng);
                    pixel = NumberParser.rotatePoint(screenPoint.x, screenPoint.y, 360.0D - this.courseData.rotation,
                            this.courseData.height, this.courseData.width);
                    pixel[0] -= this.courseOffsetX;
                    pixel[1] -= this.courseOffsetY;
                } else {
                    Point screenPoint = WebMercator.toScreenPoint(coords, this.holeData.center, HoleMapView.projectionZone,
                            this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
                    pixel = new int[2];
                    Point rotated = this.rotatePoint(screenPoint, this.holeData.rotation, this.mapBitmap.getWidth(),
                            this.mapBitmap.getHeight());
                    pixel[0] = rotated.x;
                    pixel[1] = rotated.y;
                }

                float radius = this.hitRadius;
                boolean hit;
                if (touch[0] >= pixel[0] - radius * 2 && touch[0] <= pixel[0] + radius * 2) {
                    hit = touch[1] >= pixel[1] - radius * 2 && touch[1] <= pixel[1] + radius * 2;
                } else {
                    hit = false;
                }

                // while editing only the selected shot can be picked
                if (hit && AppState.getInstance().getCurrentPage() != null
                        && (this.useShotDistances || this.isEditMode)
                        && AppState.getInstance().getCurrentPage().getShotId() != shot.getShotId()) {
                    hit = false;
                }

                if (hit) {
                    this.hitPixel[0] = (int) touch[0];
                    this.hitPixel[1] = (int) touch[1];
                    this.candidateShot = shot;
                    this.dragX = (int) touch[0];
                    this.dragY = (int) touch[1];
                    if (this.isEditMode) {
                        this.shotTouchPending = true;
                    }
                    this.hitPixel[0] = (int) touch[0];
                    this.hitPixel[1] = (int) touch[1];
                    break;
                }
                // A miss clears candidateShot so a later miss cannot return an earlier hit.
                this.candidateShot = null;
            }
        }

        return this.candidateShot;
    }

    /**
     * Adds the origin offsets back, undoes the map rotation and applies the linear scale; with
     * xScale 0.0005, courseLeft 10.0 and a rotated y of 200, the latitude is about 10.1.
     */
    public PointXY screenToCourseCoords(float xp, float yp) {
        float shiftedX = xp + this.courseOffsetX;
        float shiftedY = yp + this.courseOffsetY;
        MapTransform transform = this.courseData;
        int[] rotated = NumberParser.rotatePoint((int) shiftedX, (int) shiftedY, -1.0D * (360.0D - transform.rotation),
                transform.height, transform.width);
        double lat = this.xScale * rotated[1] + this.courseLeft;
        double lng = this.yScale * rotated[0] + this.courseTop;
        return new PointXY(lat, lng);
    }

    /**
     * Only flags that a pinch is running; onTouchEvent computes the zoom and clears the flag on
     * ACTION_UP.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleInProgress = true;
            return true;
        }
    }
}
