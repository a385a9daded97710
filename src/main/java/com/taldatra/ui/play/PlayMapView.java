/*
 * Draws one hole's map bitmap through a composed matrix and layers distance aids on top: a
 * five-unit grid, a front-of-green badge, the flag or saved pin, a tapped target with distance
 * boxes, and club-range arcs around the player. Map pixels are turned into latitude and longitude
 * in one of two ways, chosen by useLatLon. One is a linear grid built from minLat/minLon, the cell
 * sizes, a rotation and a pixel offset; the other is a WebMercator projection using the course's
 * projection and zone. Pan and zoom change only userMatrix, and displayMatrix is rebuilt as
 * baseMatrix followed by userMatrix, which the overlays use to turn map pixels into screen points.
 * onDraw paints in a fixed order (bitmap, grid, green-front badge, then the player overlay, which
 * ends by drawing the tapped target), so later layers cover earlier ones. Hole pins, shots and
 * putts are read and written with SQL on the application database, and purchase callbacks are sent
 * on to the play activity's fragment.
 */
package com.taldatra.ui.play;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import java.util.ArrayList;
import java.util.Vector;

import analytics.Analytics;
import listener.ActionListener;
import listeners.MapGestureListener;
import listeners.MapStateListener;
import listeners.PurchaseListener;
import app.db.tables.HoleNoteDao;
import app.data.GolfDataStore;
import app.data.RoundManager;
import storage.AbstractDao;
import app.logging.Logger2;
import map.CourseMap;
import map.MapTransform;
import model.Club;
import model.CourseData;
import model.HoleNote;
import model.Shot;
import golf.prefs.TaldaTraPrefs;
import golf.shapes.CourseMapManager;
import golf.shapes.CourseRecord;
import golf.shapes.GeoPoint;
import golf.shapes.Polygon;
import golf.shapes.Point2;
import app.state.AppState;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;
import app.util.PointXY;
import app.util.SelectionState;
import app.util.WebMercator;

/**
 * Map view of the current hole with distance overlays.
 */
public class PlayMapView extends View implements MapGestureListener,
        PurchaseListener, ActionListener, MapStateListener, SelectionState.Callback {
    /**
     * These sizes are static, so all instances share them; initPaints overwrites all four from
     * dimension resources each time a view is built, and the literals only hold until then.
     */
    public static int ftTextSize = 40;
    public static int distanceTextSize = 40;
    public static int captionTextSize = 30;
    public static int playerCircleSize = 20;
    public static PointXY defaultPoint = new PointXY();
    /**
     * Raised by onRestorePurchase and cleared by onPurchase.
     */
    public static boolean subscriptionPending = false;
    /**
     * Read by getLastShotPosition, which converts only its last entry; a null or empty list yields
     * no position.
     */
    public ArrayList<Shot> measuredShots;
    /**
     * Zoom tracked beside userMatrix: initPaints and resetState set it to 1, zoomAt rereads it
     * from the matrix, and the pinch handler clamps it to 0.5..5. Pie label and green-front text
     * sizes are 22 times this value, so zoom 2 gives 44 px text.
     */
    public float currentZoom;
    /**
     * Screen position of the first measuring shot, filled by getCurrentShotPoints; null when there
     * is no course or no measuring shot.
     */
    public float[] currentShotPoints;
    public float[] penaltyShotPoints;
    public Vector<RoundManager.TargetMarker> targetMarkers;
    public Paint gridPaint;
    /**
     * Supplies distanceUnit for every distance query here; 1 makes labels use the "Y" suffix, and
     * any other value gets "M".
     */
    public CourseData courseData;
    public Paint linePaint;
    /**
     * Rescaled in initPaints to the flag bitmap's exact size; its width is also the extra margin
     * when a label is flipped to the left of the target.
     */
    public Bitmap ballBitmap;
    public TouchGestureListener gestureListener;
    public MapScaleListener scaleListener;
    public ScaleGestureDetector scaleDetector;
    private SelectionState selectionState;
    /**
     * Geographic position of the last accepted tap, from the converter that matches useLatLon.
     */
    public PointXY touchedTarget;
    BitmapFactory.Options decodeOptions;
    public Paint holePaint;
    /**
     * Drawn in place of ballBitmap when leftHanded is set.
     */
    public Bitmap scaledBallBitmap;
    public Paint labelPaint;
    public Paint outlinePaint;
    /**
     * Decoded from the same drawable as flagBitmap and drawn instead of it when leftHanded is set.
     */
    public Bitmap greenFlagBitmap;
    public Paint captionPaint;
    public Paint rangePaint;
    public Bitmap secondFlagBitmap;
    public Paint whitePaint;
    public Paint blackOutlinePaint;
    public Paint targetLinePaint;
    public Paint ringPaint;
    public Paint borderPaint2;
    public Paint outlinePaint2;
    public ArrayList<Point> teePoints;
    public ArrayList<Shot> putterPoints;
    public ArrayList<Club> clubRanges;
    public ArrayList<HoleNote> holeNotes;
    /**
     * Hole image. While it is null, onDraw returns at once, and several helpers return fallbacks:
     * zero points, a null bounds rect, zoom limits of 1.
     */
    public Bitmap mapBitmap = null;
    public Bitmap flagBitmap = null;
    public Bitmap playerBitmap = null;
    public Bitmap markerBitmap = null;
    public Bitmap pinBitmap = null;
    public Bitmap ghostBitmap = null;
    public Bitmap shotMarkerBitmap = null;
    public Bitmap noteBitmap = null;
    public Bitmap ballIconBitmap = null;
    public Bitmap teeBitmap = null;
    public Bitmap hazardBitmap = null;
    public Context context = null;
    /**
     * Projection, zone, rotation and tee end points for the WebMercator conversions.
     */
    public CourseMap currentCourse = null;
    /**
     * Rotation, width and height used by the grid conversions when useLatLon is set.
     */
    public MapTransform currentMapData = null;
    /**
     * Gates the whole flag and pie block in drawPlayerOverlay; resetState clears it.
     */
    public boolean showTargetMode = false;
    public boolean scrollLocked = false;
    public boolean mapPaused = false;
    public boolean suppressScroll = false;
    public boolean targetActive = false;
    public boolean shotTracking = false;
    public boolean notesVisible = false;
    /**
     * Projection zone passed to WebMercator by most conversions; displayToMap uses
     * currentCourse.zone instead.
     */
    public int zoneIndex = -1;
    public int shotCount = 0;
    /**
     * Number of putt targets: getPutterPointList builds this many points, and drawPlayerOverlay
     * draws the tapped target only while it is negative. resetState puts it back to -1.
     */
    public int puttTargetCount = -1;
    /**
     * Grid-mode pixel offset. screenToLatLon adds it before rotating, and the lat/lon-to-pixel
     * paths subtract it after rotating back, so both directions depend on the same value.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * togglePinMode sets it to 13 when entering pin mode and 0 when leaving; onScroll refuses to
     * pan while it is 12.
     */
    public int mode = 0;
    /**
     * Set to 13 by a pin-mode scroll and back to 0 by a pinch or resetState.
     */
    public int scrollMode = 0;
    /**
     * Distance drawPieGrid assigns to touchDistance when no pie target is set, which fixes the
     * pixels-per-unit scale of the rings.
     */
    public int defaultPieDistance = 0;
    /**
     * Index of the middle ring's club in clubRanges; drawPieGrid keeps it between 1 and size-2 so
     * both neighbours exist.
     */
    public int clubIndex = 0;
    public int highlightIndex = -1;
    public float zoomFactor = 0.6F;
    public int selectedIndex = -1;
    public int pieAngle = 0;
    /**
     * Tapped point to player distance, written by setTouchPointXY; values of 2 or less are stored
     * as 0.
     */
    public double distanceToPlayer = 0.0;
    /**
     * Pie target to player distance, written by updateTargetPosition or defaulted from
     * defaultPieDistance; it is the divisor of the pie's pixel scale.
     */
    public double touchDistance = 0.0;
    /**
     * Tapped point to green distance (greenPoint in projection mode, pinPoint in grid mode);
     * values of 2 or less become 0.
     */
    public double distanceToGreen = 0.0;
    /**
     * Compared against 999 by isOutOfRange and the pin label check, and copied into
     * lastTargetDistance at the start of each onDraw.
     */
    public double targetDistance = 0.0;
    /**
     * The pin distance last shown by drawPlayerOverlay, after any conversion to feet.
     */
    public double lastDisplayedDistance = 0.0;
    public double minLat = 0.0;
    public double minLon = 0.0;
    public double maxLat = 0.0;
    public double maxLon = 0.0;
    public double centerLat = 0.0;
    public double centerLon = 0.0;
    public double spanLat = 0.0;
    public double spanLon = 0.0;
    /**
     * Degrees of latitude and longitude per map pixel in grid mode; latLonToGrid divides by them
     * and screenToLatLon multiplies by them.
     */
    public double latCellSize = 0.0;
    public double lonCellSize = 0.0;
    /**
     * Player to pin distance written by setDistanceFromTouch. drawTargetDistance treats 0 as "not
     * yet computed" and falls back to distanceToGreen there.
     */
    public double displayDistance = 0.0;
    /**
     * Holds the last value computed by computeDistanceToGreen.
     */
    public double distanceToPlayerCache = 0.0;
    /**
     * Seeded from the round's last target in initPaints, then refreshed from targetDistance at
     * every onDraw. The pie needs it at 999 or less, and getTouchLocation uses it with a 30
     * threshold.
     */
    public double lastTargetDistance = 0.0;
    public double bearing = 0.0;
    /**
     * displayMatrix is always rebuilt as baseMatrix then userMatrix by getImageViewMatrix. Pan and
     * zoom edit only userMatrix, so anything written straight into displayMatrix is lost at the
     * next rebuild.
     */
    public Matrix baseMatrix = new Matrix();
    public Matrix userMatrix = new Matrix();
    public Matrix displayMatrix = new Matrix();
    /**
     * Runs once at the next onLayout; it is cleared before running, so it can queue a new runnable
     * from inside.
     */
    public Runnable pendingRunnable = null;
    /**
     * In drawPlayerOverlay this holds the player's screen position, not a touch; zoomToPoint uses
     * it as the focus during the initial frame.
     */
    public float[] touchXY = new float[2];
    public float[] targetXY = new float[2];
    /**
     * Centre for computeLabelPosition's circle.
     */
    public float[] playerXY = new float[2];
    /**
     * Screen point where the flag is drawn: the saved pin when there is one, otherwise the player.
     * zoomAt uses it as the focus during the initial frame.
     */
    public float[] anchorXY = new float[2];
    public float[] pinXY = new float[2];
    public float[] focusXY = new float[2];
    public Vector<HoleNote> pendingNotes = null;
    /**
     * Player position in map pixels; it is the fallback for the pin, the pie centre and the
     * default touch location.
     */
    public Point playerGridPoint = new Point(0, 0);
    public Point pieCenter = new Point(0, 0);
    /**
     * Tapped target in map pixels; (-1, -1) means no target. setTouchPoint can replace the object,
     * so other holders may share it.
     */
    public PointF touchPoint = new PointF(-1.0F, -1.0F);
    public PointF previousTouch = new PointF(-1.0F, -1.0F);
    /**
     * Pie target; only when both coordinates are above 0 and it is not below the player on screen
     * does it recentre the pie.
     */
    public PointF pieTarget = new PointF(-1.0F, -1.0F);
    public PointF lastTouch = new PointF(-1.0F, -1.0F);
    /**
     * Player location in map pixels; the pie rings are centred on it and it also feeds the tee
     * test.
     */
    public Point playerPosition = new Point();
    /**
     * Saved pin in map pixels, or null. loadHolePin fills it from the database, and getHolePins
     * falls back to the player point.
     */
    public Point holePin = null;
    public int textColor = -1;
    public PointXY centerPoint = new PointXY();
    /**
     * Geographic pin; saveHolePin and loadHolePin both write it, and grid-mode green distances
     * measure to it.
     */
    public PointXY pinPoint = new PointXY();
    /**
     * Green centre used by grid-mode distance to green and by getGreenLocatoin when no pin is
     * saved.
     */
    public PointXY greenCenter = null;
    /**
     * Green target for projection-mode distances to the tapped point.
     */
    public PointXY greenPoint = new PointXY();
    /**
     * Geographic player position; distances to the player fall back to 0 when it is null in the
     * update methods.
     */
    public PointXY playerPoint = new PointXY();
    /**
     * setPinRangeLocked and setBearingLocked keep this and bearingLocked from both being true
     * after either setter runs.
     */
    public boolean pinRangeFlag = false;
    public boolean bearingLocked = true;
    public boolean dragging = false;
    public boolean panDisabled = false;
    public boolean pendingFlag = false;
    public GestureDetector gestureDetector = null;
    public Paint mapPaint = null;
    public Paint tapPaint = null;
    public Paint shotPaint = null;
    public Paint pieLabelPaint = new Paint();
    public Paint spotPaint = new Paint();
    public Paint trailPaint = new Paint();
    public Paint circlePaint = new Paint();
    public Paint backgroundPaint = new Paint();
    public Paint shadowPaint = new Paint();
    public Paint bitmapPaint = null;
    public Paint whiteFillPaint = new Paint();
    public Paint borderPaint = new Paint();
    public HoleNoteDao noteDao = new HoleNoteDao(context);
    /**
     * The three consecutive club ranges around clubIndex, replaced on each pie draw: A below, B
     * at, C above the middle index.
     */
    public Club labelA = null;
    public Club labelB = null;
    public Club labelC = null;
    /**
     * Pie rings in screen coordinates after drawPieGrid maps them: the first four are range
     * boundaries, Five to Seven are mid-range arcs for the club names.
     */
    public RectF pieArcOuter = null;
    public RectF pieArcTwo = null;
    public RectF pieArcThree = null;
    public RectF pieArcFour = null;
    public RectF pieArcFive = null;
    public RectF pieArcSix = null;
    public RectF pieArcSeven = null;
    /**
     * Start angle in degrees of each 40-degree pie arc; inside drawPieGrid it briefly holds a
     * radian value before being overwritten.
     */
    public float pieStartAngle = 0.0F;
    public Path pieLabelPath = new Path();
    public float[] transformValues = new float[9];
    public boolean showDistanceLabels = true;
    public boolean showGridLabels = true;
    public boolean showHoleLabels = true;
    public boolean showClubLabels = true;
    public float pieOffsetX = 0.0F;
    public float pieScale = 1.0F;
    public float pieOffsetY = 0.0F;
    public float pieScale2 = 1.0F;
    public float pieScale3 = 1.0F;
    public float pieRotation = 0.0F;
    public float pieRotation2 = 1.0F;
    public float pieRotation3 = 0.0F;
    public boolean pieHidden = false;
    /**
     * Used only as whiteFillPaint's text size in initPaints.
     */
    public int maxPieRange = 50;
    public boolean gridVisible = false;
    public Point teeStartPoint = new Point();
    public Point teeEndPoint = new Point();
    public boolean drawFlagOnly = true;
    public boolean drawPinOnly = false;
    public int pinCount = 0;
    public boolean pieLocked = false;
    public boolean pieMoved = false;
    public Point2[] shapePoints = null;
    public boolean firstDraw = true;
    public boolean longPressed = false;
    public float[] greenOffset = new float[2];
    public PointXY lockedTarget = new PointXY();
    public Bitmap lockBitmap = null;
    public int mapType = 1;
    public boolean panning = false;
    public boolean scrollBusy = false;
    public boolean scaling = false;
    public boolean interactionDisabled = false;
    public boolean scrollBlocked = false;
    public float zoomRecord = 0.0F;
    public boolean practiceAnimating = false;
    public boolean holeAnimating = false;
    /**
     * Clubs matched to the green, player and pin distance labels; drawTargetDistance nulls the
     * first two at the start of each pass, so a skipped label leaves null.
     */
    public Club labelD = new Club();
    public Club labelE = new Club();
    public Club labelF = new Club();
    /**
     * Centres and padded sizes of the three distance boxes; drawLabelBox writes the same width and
     * height into all three.
     */
    public PointF upperLabelPos = new PointF();
    public int upperLabelWidth = 0;
    public int upperLabelHeight = 0;
    public PointF lowerLabelPos = new PointF();
    public int lowerLabelWidth = 0;
    public int lowerLabelHeight = 0;
    public PointF distanceLabelPos = new PointF();
    public int distanceLabelWidth = 0;
    public int distanceLabelHeight = 0;
    public boolean showPinMarker = true;
    public boolean showAuxLabels = false;
    public double lastOffsetDistance = 0.0;
    /**
     * Pin mode switch, flipped only through togglePinMode in this view; exitPinMode forces it off.
     */
    public boolean pinModeEnabled = false;
    public boolean pinChangeEnabled = true;
    /**
     * Chooses the converter: true uses the linear grid with rotation and offset, false uses
     * WebMercator.
     */
    public boolean useLatLon = false;
    /**
     * True until the first scroll or pinch; while it holds, zooms centre on the flag or player
     * screen point rather than the gesture focus. exitPinMode clears it as well.
     */
    public boolean initialFrame = true;
    /**
     * Screen point where the target ball was last drawn; getRotationAngle measures from it.
     */
    public PointF lastPlayerPixel = new PointF(-1.0F, -1.0F);
    public double rotationAngle = 0.0;
    public double referenceAngle = 0.0;
    /**
     * When set: the alternate flag and ball bitmaps are drawn, label box rectangles and the feet
     * text are not drawn, the front line is hidden, and the green-front badge moves above the
     * front point when that point is in the top half.
     */
    public boolean leftHanded = false;
    public String targetLabelText = "";
    float[] refPointXY = new float[2];
    /**
     * showBallMarker gates the ball, showFlagMarker gates the flag and pin, and the distance boxes
     * need both.
     */
    public boolean showShotMarker = false;
    public boolean showBallMarker = false;
    public boolean showFlagMarker = false;
    public boolean hideFrontLine = false;
    public float[] frontGreenScreen = new float[2];
    public PointXY savedLocation = new PointXY();
    public boolean allowPlayerMarker = true;
    private float lastTouchX = 0.0F;
    private float lastTouchY = 0.0F;

    /**
     * All setup happens in initPaints, which reads course data from the round manager, so a round
     * has to exist before this view is inflated.
     */
    public PlayMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Centres by subtracting half the bitmap size in integer pixels, so a 31 px wide bitmap at x
     * 100 starts at 85; a null bitmap is skipped.
     */
    private void drawBitmapCentered(Canvas canvas, Bitmap bitmap, int x, int y) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap,
                    x - bitmap.getWidth() / 2,
                    y - bitmap.getHeight() / 2, bitmapPaint);
        }
    }

    private void panBy(float dx, float dy) {
        panToTopLeft(dx, dy);
    }

    /**
     * Ranges are inclusive and the scan does not stop, so when ranges overlap the last match wins;
     * with no match clubIndex keeps its old value.
     */
    private void updateSelectedGolfClub() {
        for (int i = 0; i < clubRanges.size(); i++) {
            Club item = clubRanges.get(i);
            if (touchDistance >= item.startDistance && touchDistance <= item.endDistance)
                clubIndex = i;
        }
    }

    /**
     * Draws the ball at the given screen point when showBallMarker is on, choosing the scaled
     * bitmap for leftHanded, and records that point for getRotationAngle.
     */
    private void drawTargetMarkers(Canvas canvas, float[] screen) {
        targetLinePaint.setColor(getResources().getColor(R.color.fairway_line));

        Point pinScreen = new Point((int) pinXY[0], (int) pinXY[1]);
        Point targetScreen = new Point((int) screen[0], (int) screen[1]);
        Point targetCopy = new Point((int) screen[0], (int) screen[1]);

        if (isPinModeEnabled()) {
            new Point((int) targetXY[0], (int) targetXY[1]);
            new ArrayList<Point>().add(new Point((int) targetXY[0], (int) targetXY[1]));
        } else {
            CourseUtils.circleIntersections(targetScreen, pinScreen,
                    new Point((int) pinXY[0], (int) pinXY[1]), flagBitmap.getWidth() / 2);
        }

        CourseUtils.circleIntersections(pinScreen, targetScreen, targetCopy, ballBitmap.getWidth() / 2);

        CourseUtils.circleIntersections(new Point((int) playerXY[0], (int) playerXY[1]),
                new Point((int) screen[0], (int) screen[1]), targetCopy, ballBitmap.getWidth() / 2);

        if (leftHanded) {
            if (showBallMarker) drawBitmapCentered(canvas, scaledBallBitmap, (int) screen[0], (int) screen[1]);
        } else {
            if (showBallMarker) drawBitmapCentered(canvas, ballBitmap, (int) screen[0], (int) screen[1]);
        }

        // Screen position of the ball, read later by getRotationAngle.
        lastPlayerPixel.x = screen[0];
        lastPlayerPixel.y = screen[1];
    }

    /**
     * Maps the tapped target to screen, draws the ball, then places the green and player distance
     * boxes with their club matches; the label work is skipped when the target is out of range or
     * the player stands on the tee.
     */
    private void drawTargetDistance(Canvas canvas) {
        float[] touchPixels = new float[2];

        touchPixels[0] = touchPoint.x;
        touchPixels[1] = touchPoint.y;

        // touchPoint is in map pixels; only this copy is mapped, so the field keeps map
        // coordinates.
        displayMatrix.mapPoints(touchPixels);

        drawTargetMarkers(canvas, touchPixels);

        // Cleared first so a pass that skips a label leaves no club from the previous frame.
        labelD = null;
        labelE = null;

        // Uses the player's map pixel position; isOnTee checks map shapes or, without them, the
        // 30-unit rule in isNearTee.
        boolean onTee = isOnTee(new float[]{getPlayerPosition().x, getPlayerPosition().y},
                TaldaTraApp.getRoundManager().holeNumber);

        // Nothing is labelled when targetDistance exceeds 999 or the player is on the tee.
        if (!isOutOfRange() && !onTee) {
            // Green distance rounds half up (147.5 becomes "148") while the player distance is
            // truncated (147.9 becomes "147").
            String text = "" + (int) Math.floor(distanceToGreen + 0.5);
            String text2 = "" + (int) distanceToPlayer;
            // Kept as ">999" when the player distance is above 999; findClubByDistance strips the
            // ">" and parses 999.
            String playerLabel = ">999";

            // Green label only above 10 units; each branch below gives the rounded number except
            // values above 999, which give ">999".
            if (distanceToGreen > 10.0) {
                String greenLabel;
                if (distanceToGreen < 100.0 && !onTee) {
                    greenLabel = "" + text;
                } else if (distanceToGreen > 999.0) {
                    greenLabel = ">999";
                } else {
                    greenLabel = "" + text;
                }

                Rect labelRect = new Rect();
                labelPaint.setTextSize(distanceTextSize);
                labelPaint.getTextBounds(greenLabel, 0, greenLabel.length(), labelRect);

                // Starts 20 px right of the flag's half width past the target and is centred
                // vertically by half the text height. Example: target x 300 and flag width 40 give
                // x 340.
                int x = (int) (touchPixels[0] + flagBitmap.getWidth() / 2 + 20.0F);
                int y = (int) (touchPixels[1] + labelRect.height() / 2);
                Logger2.debug("TARGET_XY", x + ", " + y);

                labelPaint.getTextBounds(greenLabel, 0, greenLabel.length(), labelRect);

                // 18 px padding on each side; the same padding is used by every distance box in
                // this view.
                labelRect.left -= 18;
                labelRect.top -= 18;
                labelRect.right += 18;
                labelRect.bottom += 18;

                int labelHeight = labelRect.height();

                // Pushes the baseline down to at least the padded label height so the box cannot
                // rise above the top edge.
                if (y < labelHeight) {
                    y = labelHeight;
                }

                labelD = null;

                Rect tempRect;
                // Subscribers always get the club lookup and box centre; others only when the
                // round's distance feature is enabled.
                if (AppState.getInstance().isSubscribed()) {
                    // The label is digits or ">999" here, so the parse in findClubByDistance
                    // succeeds.
                    labelD = findClubByDistance(greenLabel);

                    tempRect = new Rect();
                    labelPaint.getTextBounds(greenLabel, 0, greenLabel.length(), tempRect);
                    tempRect.offset(x, y);

                    tempRect.left -= 18;
                    tempRect.top -= 18;
                    tempRect.right += 18;
                    tempRect.bottom += 18;

                    if (!getClubLabel(greenLabel).equalsIgnoreCase("")) {
                        // Room for a caption line when a club label exists, which shifts the
                        // stored centre down by half of captionTextSize.
                        tempRect.bottom += captionTextSize;
                    }

                    upperLabelPos.x = tempRect.centerX();
                    upperLabelPos.y = tempRect.centerY();
                } else if (canShowDistances()) {
                    labelD = findClubByDistance(greenLabel);

                    tempRect = new Rect();
                    labelPaint.getTextBounds(greenLabel, 0, greenLabel.length(), tempRect);
                    tempRect.offset(x, y);

                    tempRect.left -= 18;
                    tempRect.top -= 18;
                    tempRect.right += 18;
                    tempRect.bottom += 18;

                    if (!getClubLabel(greenLabel).equalsIgnoreCase("")) {
                        tempRect.bottom += captionTextSize;
                    }

                    upperLabelPos.x = tempRect.centerX();
                    upperLabelPos.y = tempRect.centerY();
                }
            }

            // Any positive player distance up to 999 shows its truncated value; above 999 the
            // label stays ">999".
            double playerDistance = distanceToPlayer;
            if (playerDistance > 0.0) {
                if (playerDistance < 100.0 && !onTee) {
                    playerLabel = "" + text2;
                } else if (!(playerDistance > 999.0)) {
                    playerLabel = "" + text2;
                }

                Rect labelRect = new Rect();
                labelPaint.setTextSize(distanceTextSize);
                labelPaint.getTextBounds(playerLabel, 0, playerLabel.length(), labelRect);

                int x = (int) (touchPixels[0] + flagBitmap.getWidth() / 2 + 20.0F);
                int y = (int) (touchPixels[1] + labelRect.height() / 2);
                Logger2.debug("TARGET_XY", x + ", " + y);

                labelRect.left -= 18;
                labelRect.top -= 18;
                labelRect.right += 18;
                labelRect.bottom += 18;

                labelRect.height();

                // Keeps the baseline at least 36 px above the bottom edge.
                if (y > getHeight() - 36) {
                    y = getHeight() - 36;
                }

                labelE = null;

                if (AppState.getInstance().isSubscribed()) {
                    labelE = findClubByDistance(playerLabel);

                    Rect tempRect = new Rect();
                    labelPaint.setTextSize(distanceTextSize);
                    labelPaint.getTextBounds(playerLabel, 0, playerLabel.length(), tempRect);
                    tempRect.offset(x, y);

                    tempRect.left -= 18;
                    tempRect.top -= 18;
                    tempRect.right += 18;
                    tempRect.bottom += 18;

                    if (!getClubLabel(playerLabel).equalsIgnoreCase("")) {
                        tempRect.bottom += captionTextSize;
                    }

                    lowerLabelPos.x = tempRect.centerX();
                    lowerLabelPos.y = tempRect.centerY();

                    // Absolute difference between the player-to-target and pin distances; when
                    // displayDistance is still 0 the green distance takes the pin's place.
                    // Example: player 120 and pin 150 give 30.
                    double pinDistance = displayDistance;
                    if (pinDistance == 0.0) {
                        pinDistance = distanceToGreen;
                    }

                    lastOffsetDistance = distanceToPlayer > pinDistance
                            ? (int) (distanceToPlayer - pinDistance)
                            : (int) (pinDistance - distanceToPlayer);

                    // Flips the label left of the target when it would cross the right edge,
                    // stepping back by the ball width plus the label width.
                    if (tempRect.width() + x > getWidth()) {
                        x = x - ballBitmap.getWidth() - tempRect.width();
                    }

                    // The box is drawn only when both ball and flag markers are visible.
                    if (showBallMarker && showFlagMarker)
                        drawLabelBox(canvas, (int) lastOffsetDistance + " ft", x, y);

                    targetLabelText = "" + (int) distanceToGreen;

                    labelPaint.setColor(getResources().getColor(R.color.white));

                    // This second difference uses displayDistance without the zero fallback, so
                    // with displayDistance 0 the text equals distanceToPlayer truncated, e.g. 85.
                    if (!leftHanded) {
                        lastOffsetDistance = distanceToPlayer > displayDistance
                                ? (int) (distanceToPlayer - displayDistance)
                                : (int) (displayDistance - distanceToPlayer);

                        String distanceText = "" + (int) lastOffsetDistance;
                        canvas.drawText(distanceText, x, y, labelPaint);

                        Rect done = new Rect();
                        labelPaint.getTextBounds("" + (int) lastOffsetDistance, 0,
                                ("" + (int) lastOffsetDistance).length(), done);

                        // Set after the number is drawn so only the unit text uses ftTextSize;
                        // labelPaint keeps that size until the next setTextSize.
                        labelPaint.setTextSize(ftTextSize);

                        // The unit starts at the measured width of the number so the two pieces
                        // read as one label.
                        canvas.drawText(" ft", x + done.width(), y, labelPaint);
                    }
                } else if (canShowDistances()) {
                    labelE = findClubByDistance(playerLabel);

                    Rect tempRect = new Rect();
                    labelPaint.getTextBounds(playerLabel, 0, playerLabel.length(), tempRect);
                    tempRect.offset(x, y);

                    tempRect.left -= 18;
                    tempRect.top -= 18;
                    tempRect.right += 18;
                    tempRect.bottom += 18;

                    if (!getClubLabel(playerLabel).equalsIgnoreCase("")) {
                        tempRect.bottom += captionTextSize;
                    }

                    lowerLabelPos.x = tempRect.centerX();
                    lowerLabelPos.y = tempRect.centerY();

                    // Same placement as the subscriber path, but the box text is the green
                    // distance in feet; when displayDistance is 0 the offset is the green distance
                    // itself.
                    double pinDistance = displayDistance;
                    if (pinDistance == 0.0) {
                        lastOffsetDistance = distanceToGreen;
                        if (tempRect.width() + x > getWidth()) {
                            x = x - ballBitmap.getWidth() - tempRect.width();
                        }
                        if (showBallMarker && showFlagMarker) {
                            // Recomputes distanceToPlayer and distanceToGreen from the current
                            // touch point, so the feet value below uses the refreshed green
                            // distance.
                            setTouchPointXY(touchPoint.x, touchPoint.y);
                            // Green distance rounded half up, converted to feet, then truncated to
                            // an int.
                            int convertedDistance = (int) CourseUtils.toFeet(
                                    Math.floor(distanceToGreen + 0.5), getContext());
                            drawLabelBox(canvas, "" + convertedDistance + " ft", x, y);
                        }
                    } else {
                        lastOffsetDistance = distanceToPlayer > pinDistance
                                ? (int) (distanceToPlayer - pinDistance)
                                : (int) (pinDistance - distanceToPlayer);
                        if (tempRect.width() + x > getWidth()) {
                            x = x - ballBitmap.getWidth() - tempRect.width();
                        }
                        if (showBallMarker && showFlagMarker) {
                            setTouchPointXY(touchPoint.x, touchPoint.y);
                            int convertedDistance = (int) CourseUtils.toFeet(
                                    Math.floor(distanceToGreen + 0.5), getContext());
                            drawLabelBox(canvas, "" + convertedDistance + "ft", x, y);
                        }
                    }

                    targetLabelText = "" + (int) distanceToGreen;
                    labelPaint.setColor(getResources().getColor(R.color.white));

                    if (!leftHanded) {
                        // Offset is the green distance when displayDistance is 0, otherwise the
                        // absolute difference from the player distance as above.
                        double currentPin = displayDistance;
                        double offset;
                        if (currentPin == 0.0) {
                            offset = distanceToGreen;
                        } else {
                            offset = distanceToPlayer > currentPin
                                    ? (int) (distanceToPlayer - currentPin)
                                    : (int) (currentPin - distanceToPlayer);
                        }
                        lastOffsetDistance = offset;

                        if (showBallMarker && showFlagMarker) {
                            setTouchPointXY(touchPoint.x, touchPoint.y);
                            int convertedDistance = (int) CourseUtils.toFeet(
                                    Math.floor(distanceToGreen + 0.5), getContext());
                            String distanceText = "" + convertedDistance;
                            canvas.drawText(distanceText, x, y, labelPaint);

                            Rect done = new Rect();
                            labelPaint.getTextBounds("" + convertedDistance, 0,
                                    ("" + convertedDistance).length(), done);

                            labelPaint.setTextSize(ftTextSize);

                            canvas.drawText("  ft", x + done.width(), y, labelPaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the player and any saved pin to screen, draws the flag and, in pin-range mode, the club
     * pie, then computes the pin distance and where its box goes. Last, it draws the tapped target
     * when one exists and no putt targets are active.
     */
    private void drawPlayerOverlay(Canvas canvas) {
        int pinCenterX = flagBitmap.getWidth() / 2;
        int pinCenterY = flagBitmap.getHeight() / 2;

        // touchXY holds the player's screen position in this method.
        touchXY[0] = playerGridPoint.x;
        touchXY[1] = playerGridPoint.y;

        displayMatrix.mapPoints(touchXY);

        if (holePin != null) {
            targetXY[0] = holePin.x;
            targetXY[1] = holePin.y;

            displayMatrix.mapPoints(targetXY);
        }

        displayMatrix.getValues(transformValues);

        // The flag goes on the saved pin when there is one, otherwise on the player.
        if (holePin != null) {
            pinXY[0] = targetXY[0];
            pinXY[1] = targetXY[1];
        } else {
            pinXY[0] = touchXY[0];
            pinXY[1] = touchXY[1];
        }

        holeAnimating = false;

        if (showTargetMode && !isPinModeEnabled()) {
            boolean shouldDraw = !(AppState.getInstance().isSubscribed() && holeAnimating);

            // With holeAnimating just cleared, this reduces to bearingLocked or an active
            // subscription.
            if (bearingLocked && shouldDraw || AppState.getInstance().isSubscribed() && !holeAnimating) {
                isOnTee(new float[]{getPlayerPosition().x, getPlayerPosition().y},
                        TaldaTraApp.getRoundManager().holeNumber);

                // With no target yet, one is placed twice the flag size right and down from the
                // pin's screen point, or the player's without a pin. Example: flag 40x60 and pin
                // at (200, 300) give (280, 420).
                if (touchPoint.x == -1.0F || touchPoint.y == -1.0F) {
                    float[] pinTemp = new float[2];

                    if (holePin != null) {
                        pinTemp[0] = holePin.x;
                        pinTemp[1] = holePin.y;

                        displayMatrix.mapPoints(pinTemp);
                    }

                    displayMatrix.getValues(transformValues);

                    if (holePin != null) {
                        touchPoint.x = pinTemp[0] + flagBitmap.getWidth() * 2;
                        touchPoint.y = pinTemp[1] + flagBitmap.getHeight() * 2;
                    } else {
                        touchPoint.x = touchXY[0] + flagBitmap.getWidth() * 2;
                        touchPoint.y = touchXY[1] + flagBitmap.getHeight() * 2;
                    }
                }

                if (leftHanded) {
                    if (showFlagMarker)
                        drawBitmapCentered(canvas, greenFlagBitmap, (int) pinXY[0], (int) pinXY[1]);
                } else {
                    if (showFlagMarker)
                        drawBitmapCentered(canvas, flagBitmap, (int) pinXY[0], (int) pinXY[1]);
                }
            } else if (pinRangeFlag && lastTargetDistance <= 999.0) {
                // Pin-range branch, taken within 999 units of the last target: draws the flag,
                // then the pie when distances are enabled or the user is subscribed.
                if (leftHanded) {
                    if (showFlagMarker)
                        drawBitmapCentered(canvas, greenFlagBitmap, (int) pinXY[0], (int) pinXY[1]);
                } else {
                    if (showFlagMarker)
                        drawBitmapCentered(canvas, flagBitmap, (int) pinXY[0], (int) pinXY[1]);
                }

                if (canShowDistances() || AppState.getInstance().isSubscribed()) {
                    drawPieGrid(canvas, pinCenterX, pinCenterY);
                }
            } else if (shouldDraw) {
                if (leftHanded) {
                    if (showFlagMarker)
                        drawBitmapCentered(canvas, greenFlagBitmap, (int) pinXY[0], (int) pinXY[1]);
                } else {
                    if (showFlagMarker)
                        drawBitmapCentered(canvas, flagBitmap, (int) pinXY[0], (int) pinXY[1]);
                }
            }

            if (holeAnimating) {
                if (leftHanded) {
                    if (showFlagMarker)
                        drawBitmapCentered(canvas, greenFlagBitmap, (int) pinXY[0], (int) pinXY[1]);
                } else {
                    if (showFlagMarker)
                        drawBitmapCentered(canvas, flagBitmap, (int) pinXY[0], (int) pinXY[1]);
                }
            }
        }

        double pinDistance;

        // A saved pin whose coordinates are not the -1 marker gets a fresh player-to-pin distance
        // in displayDistance; otherwise targetDistance is used.
        if (holePin != null && holePin.x != -1 && holePin.y != -1) {
            setDistanceFromTouch(holePin.x, holePin.y);
            pinDistance = displayDistance;
        } else {
            pinDistance = targetDistance;
        }

        // In pin mode the pin marker goes at the pin's screen point, separate from the flag drawn
        // above.
        if (pinModeEnabled && holePin != null && showFlagMarker) {
            drawBitmapCentered(canvas, pinBitmap, (int) targetXY[0], (int) targetXY[1]);
        }

        float[] playerScreen = {getPlayerPosition().x, getPlayerPosition().y};
        boolean onTeeBox = isOnTee(playerScreen, TaldaTraApp.getRoundManager().holeNumber);

        // On the tee, a pin distance above 1 is converted to feet and labelled " ft"; with yards,
        // 10 becomes 30.
        if (onTeeBox && pinDistance > 1.0) {
            pinDistance = convertDistance(pinDistance);
        }

        lastDisplayedDistance = pinDistance;

        // The int cast truncates, so 30.9 becomes "30".
        String pinDistanceLabel = "" + (int) pinDistance + (onTeeBox ? " ft" : "");

        // A pin label needs the target under 999, a pin distance above 1, and pin mode off.
        if (targetDistance < 999.0 && pinDistance > 1.0 && !isPinModeEnabled()) {
            Rect tempRect = new Rect();
            String unitLabel;

            if (courseData.distanceUnit == 1) {
                unitLabel = "Y";
            } else {
                unitLabel = "M";
            }

            labelPaint.getTextBounds(pinDistanceLabel + unitLabel, 0,
                    (pinDistanceLabel + unitLabel).length(), tempRect);

            // Placed 20 px right of the flag; if it would cross the right edge it moves to the
            // left of the flag by the label width plus 36 px.
            int x = (int) (pinXY[0] + flagBitmap.getWidth() / 2 + 20.0F);
            int y = (int) (pinXY[1] + tempRect.height() / 2);

            if (tempRect.width() + x > getWidth()) {
                x = (int) (pinXY[0] - flagBitmap.getWidth() / 2 - tempRect.width() - 36.0F);
            }

            Rect labelRect;
            if (AppState.getInstance().isSubscribed()) {
                // On the tee the label contains "ft", so the lookup returns the club with the
                // smallest end distance.
                labelF = findClubByDistance(pinDistanceLabel);

                labelRect = new Rect();
                labelPaint.getTextBounds(pinDistanceLabel, 0, pinDistanceLabel.length(), labelRect);
                labelRect.offset(x, y);

                labelRect.left -= 18;
                labelRect.top -= 18;
                labelRect.right += 18;
                labelRect.bottom += 18;

                if (!getClubLabel(pinDistanceLabel).equalsIgnoreCase("")) {
                    labelRect.bottom += captionTextSize;
                }

                distanceLabelPos.x = labelRect.centerX();
                distanceLabelPos.y = labelRect.centerY();
            } else if (pinChangeEnabled) {
                // Without a subscription the box is prepared only when pinChangeEnabled is set,
                // and its centre is stored only when the round allows yardages.
                labelF = findClubByDistance(pinDistanceLabel);

                labelRect = new Rect();
                labelPaint.getTextBounds(pinDistanceLabel, 0, pinDistanceLabel.length(), labelRect);
                labelRect.offset(x, y);

                labelRect.left -= 18;
                labelRect.top -= 18;
                labelRect.right += 18;
                labelRect.bottom += 18;

                if (!getClubLabel(pinDistanceLabel).equalsIgnoreCase("")) {
                    labelRect.bottom += captionTextSize;
                }

                if (TaldaTraApp.getRoundManager().canShowYardages(context)) {
                    distanceLabelPos.x = labelRect.centerX();
                    distanceLabelPos.y = labelRect.centerY();
                }
            }
        }

        playerScreen[0] = getPlayerPosition().x;
        playerScreen[1] = getPlayerPosition().y;

        if (!onTeeBox) {
            boolean markerShown = showPinMarker;
        }

        // Draws the target only when not animating, a target exists, and no putt targets are
        // active (count below 0).
        if (!holeAnimating && touchPoint.x != -1.0F && touchPoint.y != -1.0F && puttTargetCount < 0) {
            drawTargetDistance(canvas);
        }
    }

    /**
     * Scales userMatrix around the flag's screen point during the initial frame and around the
     * given focus afterwards, then rereads currentZoom from the matrix.
     */
    private void zoomAt(float focusX, float focusY, float deltaScale) {
        if (initialFrame) {
            applyScale(deltaScale, pinXY[0], pinXY[1]);
        } else {
            applyScale(deltaScale, focusX, focusY);
        }

        currentZoom = getScale();
        invalidate();
    }

    /**
     * Zooms only when proposedZoom is at most getMinZoom (21, or 12 for map type 3). The delta is
     * the ratio to the current scale: scale 2 and proposal 3 multiply by 1.5.
     */
    private void zoomAtIfBelowMax(float proposedZoom, float focusX, float focusY) {
        if (proposedZoom <= getMinZoom()) {
            zoomAt(focusX, focusY, proposedZoom / getScale());
        }
    }

    /**
     * Same ceiling and ratio as zoomAtIfBelowMax, focusing on the player screen point during the
     * initial frame; afterwards the bitmap is recentred on both axes.
     */
    private void zoomToPoint(float newZoom, float pixelX, float pixelY) {
        if (newZoom <= getMinZoom()) {
            float scaleFactor = newZoom / getScale();

            if (initialFrame) {
                applyScale(scaleFactor, touchXY[0], touchXY[1]);
            } else {
                applyScale(scaleFactor, pixelX, pixelY);
            }

            currentZoom = getScale();
            // Recentring after the scale closes any gap the zoom opened between the bitmap edges
            // and the view.
            centerBitmap(true, true);
            invalidate();
            onMapChanged();
        }
    }

    /**
     * Draws four 40-degree arcs around the player at the boundaries of three consecutive club
     * ranges, aimed at the pie centre, cuts a small gap through each ring, then labels them. Radii
     * are club distances times the pixels per unit measured between player and pie centre.
     */
    private void drawPieGrid(Canvas canvas, int halfWidth, int halfHeight) {
        labelA = new Club();
        labelB = new Club();
        labelC = new Club();

        float targetX = pieTarget.x;
        float targetY;
        // A pie target that is positive and not below the player on screen becomes the centre and
        // updates touchDistance and clubIndex; a target below the player leaves the previous
        // centre unchanged.
        if (targetX > 0.0F && (targetY = pieTarget.y) > 0.0F) {
            if (!(targetY > playerPosition.y)) {
                pieCenter.x = (int) targetX;
                pieCenter.y = (int) targetY;

                updateTargetPosition(pieCenter.x, pieCenter.y);
                updateSelectedGolfClub();

                Analytics.logEvent("Pie Grid");
            }
        } else {
            // No pie target: the pie centres on the player point and the default distance sets the
            // scale.
            pieCenter.x = playerGridPoint.x;
            pieCenter.y = playerGridPoint.y;

            touchDistance = defaultPieDistance;
        }

        // Keeps clubIndex in 1..size-2 so index-1 and index+1 exist; with 5 ranges, 0 becomes 1
        // and 4 becomes 3.
        if (clubIndex == 0) {
            clubIndex = 1;
        } else if (clubIndex == clubRanges.size() - 1) {
            clubIndex = clubRanges.size() - 2;
        }

        // Fewer than three ranges, or a negative index, draws no pie.
        if (clubRanges.size() >= 3 && clubIndex > -1) {
            labelA = clubRanges.get(clubIndex - 1);
            labelB = clubRanges.get(clubIndex);
            labelC = clubRanges.get(clubIndex + 1);

            // Four ring radii in distance units: A's end and start, then B's and C's starts.
            int[] labels = new int[4];
            labels[0] = labelA.endDistance;
            labels[1] = labelA.startDistance;
            labels[2] = labelB.startDistance;
            labels[3] = labelC.startDistance;

            double vectorX;
            double vectorY;

            // In grid mode the pie centre is shifted by half the flag bitmap's size before the
            // vector to the player is measured.
            if (useLatLon) {
                vectorX = playerPosition.x - (pieCenter.x - halfWidth);
                vectorY = playerPosition.y - (pieCenter.y - halfHeight);
            } else {
                vectorX = playerPosition.x - pieCenter.x;
                vectorY = playerPosition.y - pieCenter.y;
            }

            double mapDistance = Math.sqrt(vectorX * vectorX + vectorY * vectorY);

            // pixels per distance unit
            double conversionFactor = mapDistance / touchDistance;

            // Pixels per unit is the pixel distance from player to centre over touchDistance: 200
            // px over 100 units gives 2, so a 150-unit boundary gets a 300 px radius. With
            // touchDistance 0 the factor is infinite, or NaN when the points coincide.
            labels[0] = (int) (labels[0] * conversionFactor);
            labels[1] = (int) (labels[1] * conversionFactor);
            labels[2] = (int) (labels[2] * conversionFactor);
            labels[3] = (int) (labels[3] * conversionFactor);

            pieArcOuter = new RectF(playerPosition.x - labels[0], playerPosition.y - labels[0],
                    playerPosition.x + labels[0], playerPosition.y + labels[0]);
            pieArcTwo = new RectF(playerPosition.x - labels[1], playerPosition.y - labels[1],
                    playerPosition.x + labels[1], playerPosition.y + labels[1]);
            pieArcThree = new RectF(playerPosition.x - labels[2], playerPosition.y - labels[2],
                    playerPosition.x + labels[2], playerPosition.y + labels[2]);
            pieArcFour = new RectF(playerPosition.x - labels[3], playerPosition.y - labels[3],
                    playerPosition.x + labels[3], playerPosition.y + labels[3]);

            // middle of each club range, used for the club names
            int distance = (int) ((labelA.startDistance + (labelA.endDistance - labelA.startDistance) / 2) * conversionFactor);
            pieArcFive = new RectF(playerPosition.x - distance, playerPosition.y - distance,
                    playerPosition.x + distance, playerPosition.y + distance);

            // Midpoint of the range with integer halving: start 150 and end 165 give 157 units,
            // then scaled to pixels.
            distance = (int) ((labelB.startDistance + (labelB.endDistance - labelB.startDistance) / 2) * conversionFactor);
            pieArcSix = new RectF(playerPosition.x - distance, playerPosition.y - distance,
                    playerPosition.x + distance, playerPosition.y + distance);

            distance = (int) ((labelC.startDistance + (labelC.endDistance - labelC.startDistance) / 2) * conversionFactor);
            pieArcSeven = new RectF(playerPosition.x - distance, playerPosition.y - distance,
                    playerPosition.x + distance, playerPosition.y + distance);

            pieAngle = 0;
            pieStartAngle = 0.0F;

            // find angle in this quadrant
            double side;
            // The vector runs from pie centre to player with y growing downward. x≥0,y≤0 gives
            // base 90, x≤0,y≥0 gives 270, x≥0,y≥0 gives 180, and x<0,y<0 leaves 0. The first two
            // measure the angle from |x|, the rest from |y|.
            if (vectorX >= 0.0 && vectorY <= 0.0) {
                pieAngle = 90;
                side = Math.abs(vectorX);
            } else if (vectorX <= 0.0 && vectorY >= 0.0) {
                pieAngle = 270;
                side = Math.abs(vectorX);
            } else {
                if (vectorX >= 0.0 && vectorY >= 0.0) {
                    pieAngle = 180;
                }
                side = Math.abs(vectorY);
            }

            // asin returns radians, turned into degrees with 3.14 as pi, so asin(1) comes out near
            // 90.05.
            pieStartAngle = (float) Math.asin(side / mapDistance);
            float angleDegrees = (float) (pieStartAngle * 180.0F / 3.14);

            // The arc starts 20 degrees before the direction so the 40-degree sweep straddles it;
            // the 7-degree gap starts 3 degrees before it. A negative start such as -15 is stored
            // as 345.
            float rotationFactor = pieAngle + angleDegrees - 3;
            float startAngle = pieAngle + angleDegrees - 20.0F;
            pieStartAngle = startAngle;

            if (startAngle < 0.0F) {
                pieStartAngle = 360.0F - Math.abs(startAngle);
            }

            // Rings were built in map pixels around playerPosition and are mapped to screen only
            // after every radius is fixed.
            displayMatrix.mapRect(pieArcOuter);
            displayMatrix.mapRect(pieArcTwo);
            displayMatrix.mapRect(pieArcThree);
            displayMatrix.mapRect(pieArcFour);
            displayMatrix.mapRect(pieArcFive);
            displayMatrix.mapRect(pieArcSix);
            displayMatrix.mapRect(pieArcSeven);

            trailPaint.setColor(textColor);
            trailPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            trailPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            trailPaint.setStrokeWidth(10.0F);
            trailPaint.setAlpha(66);
            trailPaint.setAlpha(255);
            trailPaint.setStyle(Paint.Style.STROKE);
            trailPaint.setXfermode(null);
            // Rings are stroked 10 px wide in the fairway line colour; drawArc with useCenter true
            // also strokes the two radii, giving a wedge outline.
            trailPaint.setColor(getResources().getColor(R.color.fairway_line));

            canvas.drawArc(pieArcOuter, (int) pieStartAngle, 40, true, trailPaint);
            canvas.drawArc(pieArcTwo, (int) pieStartAngle, 40, true, trailPaint);
            canvas.drawArc(pieArcThree, (int) pieStartAngle, 40, true, trailPaint);
            canvas.drawArc(pieArcFour, (int) pieStartAngle, 40, true, trailPaint);

            // cut out segment
            trailPaint.setColor(Color.TRANSPARENT);
            trailPaint.setStrokeWidth(30.0F);
            // CLEAR removes the pixels already drawn under the 30 px stroke, map included, opening
            // a 7-degree gap in each ring.
            trailPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            canvas.drawArc(pieArcOuter, rotationFactor, 7, false, trailPaint);
            canvas.drawArc(pieArcTwo, rotationFactor, 7, false, trailPaint);
            canvas.drawArc(pieArcThree, rotationFactor, 7, false, trailPaint);
            canvas.drawArc(pieArcFour, rotationFactor, 7, false, trailPaint);

            // Labels are laid on the mapped arcs, so this has to follow the mapRect calls.
            drawPieLabels(canvas, conversionFactor);
        }
    }

    /**
     * Draws a white rectangle padded 18 px around the caption's text bounds at (x, y), then a
     * colorAccent rectangle inset 4 px. The caption itself is not drawn here.
     */
    private void drawLabelBox(Canvas canvas, String caption, int x, int y) {
        Rect labelRect = new Rect();
        labelPaint.getTextBounds(caption, 0, caption.length(), labelRect);
        labelRect.offset(x, y);

        labelRect.left -= 18;
        labelRect.top -= 18;
        labelRect.right += 18;
        labelRect.bottom += 18;

        // All three stored label sizes take this box's size, whichever label is being boxed; they
        // are still recorded when leftHanded skips the drawing.
        upperLabelWidth = labelRect.width();
        lowerLabelWidth = labelRect.width();
        distanceLabelWidth = labelRect.width();

        upperLabelHeight = labelRect.height();
        lowerLabelHeight = labelRect.height();
        distanceLabelHeight = labelRect.height();

        borderPaint.setColor(getResources().getColor(R.color.white));
        if (!leftHanded) {
            canvas.drawRect(labelRect, borderPaint);
        }

        labelRect.left += 4;
        labelRect.top += 4;
        labelRect.right -= 4;
        labelRect.bottom -= 4;

        borderPaint.setColor(getResources().getColor(R.color.colorAccent));
        if (!leftHanded) {
            canvas.drawRect(labelRect, borderPaint);
        }
    }

    /**
     * Returns the screen point at labelAngle degrees on a circle centred on playerXY, with half of
     * clipRect's width as radius. The angle is folded into its quadrant and x is rebuilt from y
     * with Pythagoras. Example: 30 degrees, radius 100 give y 49, x 87, so (playerX+87,
     * playerY+49).
     */
    private float[] computeLabelPosition(float labelAngle, double mapDistance, Club club,
                                         Canvas canvas, boolean useOuter, double baseDistance, boolean fullLabel,
                                         boolean subtractHalf, String clubName, RectF clipRect) {
        // Only one wrap happens: 420 becomes 60, but 800 becomes 440. Negative angles and such
        // leftovers fall into quadrant 0, where the raw offsets (radius, 0) are returned without
        // adding playerXY.
        if (labelAngle > 360.0F) {
            labelAngle -= 360.0F;
        }

        int quadrant;

        if (labelAngle >= 0.0F && labelAngle <= 90.0F) {
            quadrant = 1;
        } else if (labelAngle > 90.0F && labelAngle <= 180.0F) {
            labelAngle = 180.0F - labelAngle;
            quadrant = 2;
        } else if (labelAngle > 180.0F && labelAngle <= 270.0F) {
            labelAngle -= 180.0F;
            quadrant = 3;
        } else if (labelAngle > 270.0F && labelAngle <= 360.0F) {
            labelAngle = 360.0F - labelAngle;
            quadrant = 4;
        } else {
            labelAngle = 0.0F;
            quadrant = 0;
        }

        double circleRadius = Math.abs(clipRect.left - clipRect.right) / 2.0F;
        int y = (int) (Math.sin(labelAngle * 3.14 / 180.0) * circleRadius);
        int x = (int) Math.sqrt(circleRadius * circleRadius - y * y);

        // Screen y grows downward, so quadrant 1 lies below and right of the player, matching
        // drawArc's clockwise angles.
        if (quadrant == 1) {
            x = (int) (playerXY[0] + x);
            y = (int) (playerXY[1] + y);
        } else if (quadrant == 2) {
            x = (int) (playerXY[0] - x);
            y = (int) (playerXY[1] + y);
        } else if (quadrant == 3) {
            x = (int) (playerXY[0] - x);
            y = (int) (playerXY[1] - y);
        } else if (quadrant == 4) {
            x = (int) (playerXY[0] + x);
            y = (int) (playerXY[1] - y);
        }

        float[] labelPlacement = {x, y};

        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);

        return labelPlacement;
    }

    /**
     * Writes each boundary distance along its ring, then each club abbreviation along its
     * mid-range arc, all on the same 40-degree sweep from pieStartAngle. A ring whose mapped width
     * and height are both 1 px or less is skipped.
     */
    private void drawPieLabels(Canvas canvas, double conversionFactor) {
        pieLabelPath.reset();

        // distances on the outer edges
        pieLabelPaint.setTextAlign(Paint.Align.RIGHT);
        pieLabelPaint.setTextSize(currentZoom * 22.0F);
        pieLabelPaint.setColor(getResources().getColor(R.color.fairway_line));
        pieLabelPaint.setShadowLayer(1.5F, -1.0F, 1.0F, Color.BLACK);
        pieLabelPaint.setAntiAlias(true);

        float textWidth;

        // Either outcome of the on-screen test draws the same centred text; the test also leaves
        // textWidth set for the club-name checks further down.
        if (Math.abs(pieArcOuter.left - pieArcOuter.right) > 1.0F
                || Math.abs(pieArcOuter.bottom - pieArcOuter.top) > 1.0F) {
            float[] labelPosition = computeLabelPosition(pieStartAngle, conversionFactor, labelA, canvas,
                    true, 0.0, true, false, labelA.abbrev, pieArcOuter);

            textWidth = pieLabelPaint.measureText("" + labelA.endDistance);

            String text;
            if (!(labelPosition[0] < textWidth) && !(labelPosition[1] < textWidth)
                    && !(labelPosition[0] > getWidth()) && !(labelPosition[1] > getHeight())) {
                pieLabelPaint.setTextAlign(Paint.Align.CENTER);
                pieLabelPath.addArc(pieArcOuter, pieStartAngle, 40.0F);
                text = labelA.endDistance + "";
            } else {
                pieLabelPaint.setTextAlign(Paint.Align.CENTER);
                pieLabelPath.addArc(pieArcOuter, pieStartAngle, 40.0F);
                text = "" + labelA.endDistance;
            }

            canvas.drawTextOnPath(text, pieLabelPath, 0.0F, 0.0F, pieLabelPaint);
            pieLabelPath.reset();
        } else {
            // 0 when the outer ring is skipped, so the next club-name limit becomes the screen
            // width minus 70.
            textWidth = 0.0F;
        }

        if (Math.abs(pieArcTwo.left - pieArcTwo.right) > 1.0F
                || Math.abs(pieArcTwo.bottom - pieArcTwo.top) > 1.0F) {
            float[] labelPosition = computeLabelPosition(pieStartAngle, conversionFactor, labelA, canvas,
                    true, 0.0, false, false, labelB.abbrev, pieArcTwo);

            textWidth = pieLabelPaint.measureText("" + labelA.startDistance);

            String text;
            if (!(labelPosition[0] < textWidth) && !(labelPosition[1] < textWidth)
                    && !(labelPosition[0] > getWidth()) && !(labelPosition[1] > getHeight())) {
                pieLabelPaint.setTextAlign(Paint.Align.CENTER);
                pieLabelPath.addArc(pieArcTwo, pieStartAngle, 40.0F);
                text = labelA.startDistance + "";
            } else {
                pieLabelPaint.setTextAlign(Paint.Align.CENTER);
                pieLabelPath.addArc(pieArcTwo, pieStartAngle, 40.0F);
                text = "" + labelA.startDistance;
            }

            canvas.drawTextOnPath(text, pieLabelPath, 0.0F, 0.0F, pieLabelPaint);
            pieLabelPath.reset();
        }

        if (Math.abs(pieArcThree.left - pieArcThree.right) > 1.0F
                || Math.abs(pieArcThree.bottom - pieArcThree.top) > 1.0F) {
            float[] labelPosition = computeLabelPosition(pieStartAngle, conversionFactor, labelB, canvas,
                    true, 0.0, false, false, labelB.abbrev, pieArcThree);

            textWidth = pieLabelPaint.measureText("" + labelB.startDistance);

            String text;
            if (!(labelPosition[0] < textWidth) && !(labelPosition[1] < textWidth)
                    && !(labelPosition[0] > getWidth()) && !(labelPosition[1] > getHeight())) {
                pieLabelPaint.setTextAlign(Paint.Align.CENTER);
                pieLabelPath.addArc(pieArcThree, pieStartAngle, 40.0F);
                text = labelB.startDistance + "";
            } else {
                pieLabelPaint.setTextAlign(Paint.Align.CENTER);
                pieLabelPath.addArc(pieArcThree, pieStartAngle, 40.0F);
                text = "" + labelB.startDistance;
            }

            canvas.drawTextOnPath(text, pieLabelPath, 0.0F, 0.0F, pieLabelPaint);
            pieLabelPath.reset();
        }

        if (Math.abs(pieArcFour.left - pieArcFour.right) > 1.0F
                || Math.abs(pieArcFour.bottom - pieArcFour.top) > 1.0F) {
            float[] labelPosition = computeLabelPosition(pieStartAngle, conversionFactor, labelC, canvas,
                    true, 0.0, false, false, labelC.abbrev, pieArcFour);

            textWidth = pieLabelPaint.measureText("" + labelC.startDistance);

            String text;
            if (!(labelPosition[0] < textWidth) && !(labelPosition[1] < textWidth)
                    && !(labelPosition[0] > getWidth()) && !(labelPosition[1] > getHeight())) {
                pieLabelPaint.setTextAlign(Paint.Align.CENTER);
                pieLabelPath.addArc(pieArcFour, pieStartAngle, 40.0F);
                text = labelC.startDistance + "";
            } else {
                pieLabelPaint.setTextAlign(Paint.Align.CENTER);
                pieLabelPath.addArc(pieArcFour, pieStartAngle, 40.0F);
                text = "" + labelC.startDistance;
            }

            canvas.drawTextOnPath(text, pieLabelPath, 0.0F, 0.0F, pieLabelPaint);
            pieLabelPath.reset();
        }

        pieLabelPath.reset();

        // club names inside each ring
        pieLabelPaint.setTextAlign(Paint.Align.LEFT);
        pieLabelPaint.setColor(getResources().getColor(R.color.fairway_club_color));
        pieLabelPaint.setShadowLayer(1.5F, -1.0F, 1.0F, Color.BLACK);

        // Screen width from app state, used as the right-hand limit for the club-name checks.
        int ftSize = AppState.getInstance().getScreenWidth();

        if (Math.abs(pieArcOuter.left - pieArcOuter.right) > 1.0F
                || Math.abs(pieArcOuter.bottom - pieArcOuter.top) > 1.0F) {
            // The bounds check samples a point 60 degrees past the arc start, while the name is
            // laid on the same arc path as the numbers.
            float[] labelPosition = computeLabelPosition(pieStartAngle + 60.0F, conversionFactor, labelA, canvas,
                    false, labelB.startDistance, false, true, labelB.abbrev, pieArcFive);

            String text;
            // textWidth is whichever boundary number was measured last in the block above.
            if (!(labelPosition[0] > ftSize - (70 + textWidth)) && !(labelPosition[1] > getHeight())
                    && !(labelPosition[1] < 0.0F)) {
                pieLabelPaint.setTextAlign(Paint.Align.CENTER);
                pieLabelPath.addArc(pieArcFive, pieStartAngle, 40.0F);
                text = "" + labelA.abbrev;
            } else {
                pieLabelPaint.setTextAlign(Paint.Align.CENTER);
                pieLabelPath.addArc(pieArcFive, pieStartAngle, 40.0F);
                text = labelA.abbrev + "";
            }

            canvas.drawTextOnPath(text, pieLabelPath, 0.0F, 0.0F, pieLabelPaint);
            pieLabelPath.reset();
        }

        if (Math.abs(pieArcTwo.left - pieArcTwo.right) > 1.0F
                || Math.abs(pieArcTwo.bottom - pieArcTwo.top) > 1.0F) {
            float[] labelPosition = computeLabelPosition(pieStartAngle + 60.0F, conversionFactor, labelB, canvas,
                    false, labelC.startDistance, false, true, labelC.abbrev, pieArcSix);

            float limit = pieLabelPaint.measureText(labelB.abbrev);

            String text;
            if (!(labelPosition[0] > ftSize - (70 + limit)) && !(labelPosition[1] > getHeight())
                    && !(labelPosition[1] < 0.0F)) {
                pieLabelPaint.setTextAlign(Paint.Align.CENTER);
                pieLabelPath.addArc(pieArcSix, pieStartAngle, 40.0F);
                text = "" + labelB.abbrev;
            } else {
                pieLabelPaint.setTextAlign(Paint.Align.CENTER);
                pieLabelPath.addArc(pieArcSix, pieStartAngle, 40.0F);
                text = labelB.abbrev + "";
            }

            canvas.drawTextOnPath(text, pieLabelPath, 0.0F, 0.0F, pieLabelPaint);
            pieLabelPath.reset();
        }

        // Returns early when the third ring is too small, skipping the last club name.
        if (!(Math.abs(pieArcThree.left - pieArcThree.right) > 1.0F)
                && !(Math.abs(pieArcThree.bottom - pieArcThree.top) > 1.0F)) {
            return;
        }

        float[] labelPosition = computeLabelPosition(pieStartAngle + 60.0F, conversionFactor, labelC, canvas,
                false, labelC.startDistance, false, false, labelC.abbrev, pieArcSeven);

        float limit = pieLabelPaint.measureText(labelC.abbrev);

        String text;
        if (!(labelPosition[0] > ftSize - (70 + limit)) && !(labelPosition[1] > getHeight())
                && !(labelPosition[1] < 0.0F)) {
            pieLabelPaint.setTextAlign(Paint.Align.CENTER);
            pieLabelPath.addArc(pieArcSeven, pieStartAngle, 40.0F);
            text = "" + labelC.abbrev;
        } else {
            pieLabelPaint.setTextAlign(Paint.Align.CENTER);
            pieLabelPath.addArc(pieArcSeven, pieStartAngle, 40.0F);
            text = labelC.abbrev + "";
        }

        canvas.drawTextOnPath(text, pieLabelPath, 0.0F, 0.0F, pieLabelPaint);
        pieLabelPath.reset();
    }

    private void renderBitmap(Bitmap bitmap) {
        new Canvas().drawBitmap(bitmap == null ? mapBitmap : bitmap, 0.0F, 0.0F, null);
    }

    /**
     * Translation that keeps the mapped bitmap in view: an axis smaller than the view is centred,
     * otherwise a gap at either edge is closed. dx and dy come back in left and top. Example: view
     * 1000 high, bitmap 600 high at top 100 gives dy = 200 - 100 = 100.
     */
    private RectF computeCenterOffset(boolean horizontal, boolean vertical) {
        if (mapBitmap == null) {
            return new RectF(0, 0, 0, 0);
        }

        // getBitmapRect also rebuilds displayMatrix from the base and user matrices as a side
        // effect.
        RectF rect = getBitmapRect();
        float bitmapHeight = rect.height();
        float bitmapWidth = rect.width();

        float deltaY = 0, deltaX = 0;
        float viewHeight, viewWidth;

        // For a bitmap taller than the view, a top edge at 50 gives dy -50 and a bottom edge short
        // of the view bottom is pulled down to it.
        if (vertical) {
            viewHeight = getHeight();

            if (bitmapHeight < viewHeight) {
                deltaY = (viewHeight - bitmapHeight) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            } else {
                deltaY = 0;
            }
        }

        if (horizontal) {
            viewWidth = getWidth();
            if (bitmapWidth < viewWidth) {
                deltaX = (viewWidth - bitmapWidth) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            } else {
                deltaX = 0;
            }
        }

        return new RectF(deltaX, deltaY, 0, 0);
    }

    /**
     * Clubs come ordered by EndDist descending, so the last entry has the smallest end distance.
     * Text containing "ft", or any value of 30 or less, selects that last club. Otherwise the last
     * range in list order that contains the value wins, with inclusive bounds, and null means none
     * did. Text without "ft" must be a plain integer, optionally after a ">", since
     * Integer.parseInt throws NumberFormatException otherwise. The "ft" path needs at least one
     * club in the list.
     */
    private Club findClubByDistance(String distanceText) {
        GolfDataStore dataStore = TaldaTraApp.getDataStore();
        Club result = null;
        // Queried on each call, so each label placed by the drawing methods costs one query here
        // and one more in getClubLabel.
        ArrayList<Club> clubs = dataStore.getClubsWhere(" Deleted = 0 And Enabled = 1 ", null, "EndDist desc");

        if (distanceText.contains("ft")) {
            result = clubs.get(clubs.size() - 1);
        } else {
            int distanceValue = Integer.parseInt(distanceText.replace(">", ""));

            for (int i = 0; i < clubs.size(); i++) {
                // The 30 check sits inside the loop, so an empty club list returns null for any
                // number.
                if (distanceValue <= 30) {
                    result = clubs.get(clubs.size() - 1);
                } else if (distanceValue >= clubs.get(i).startDistance && distanceValue <= clubs.get(i).endDistance) {
                    result = clubs.get(i);
                }
            }
        }

        return result;
    }

    /**
     * Interpolates linearly in latitude and longitude from the green centre toward the target,
     * going distanceFromGreen units along that line. With the target 200 units away and 50
     * requested, the result is a quarter of the way from green to target. A target on the green
     * centre makes the divisor 0.
     */
    private PointXY pointAlongBearing(int distanceFromGreen, double targetLat, double targetLon) {
        PointXY oImagePoint = new PointXY();

        // holeNumber is 1-based, so the hole list is indexed with holeNumber - 1, as elsewhere in
        // this view.
        double greenY = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.location.y;
        double greenX = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.location.x;

        double exposedDistance = TaldaTraApp.getRoundManager().distanceBetween(targetLat, targetLon, greenY, greenX,
                courseData.distanceUnit);
        double totalDistance = distanceFromGreen;

        oImagePoint.y = greenY - (greenY - targetLat) / exposedDistance * totalDistance;
        oImagePoint.x = greenX - (greenX - targetLon) / exposedDistance * totalDistance;

        return oImagePoint;
    }

    /**
     * Picks a club the same way as findClubByDistance, then formats it. Category 18 gives ""; a
     * non-zero club number gives number plus name, or number plus abbreviation when the name is
     * "wedge". A "driver" gives its name, other clubs give their abbreviation, and category 0
     * gives the name. Example: number 7, name "Iron" gives "7 Iron".
     */
    private String getClubLabel(String sDistance) {
        ArrayList<Club> feetClubList = TaldaTraApp.getDataStore().getClubsWhere(" Deleted = 0 And Enabled = 1 ",
                null, "EndDist desc");
        boolean feet = sDistance.contains("ft");
        String label = "";
        String strClubName;
        String strClubAbbrev;
        int iClubType;
        int iClubNum;

        // Text containing "ft" takes the last club, so the list must not be empty on this path.
        if (feet) {
            strClubName = feetClubList.get(feetClubList.size() - 1).groupName;
            strClubAbbrev = feetClubList.get(feetClubList.size() - 1).abbrev;
            iClubType = feetClubList.get(feetClubList.size() - 1).categoryId;
            iClubNum = feetClubList.get(feetClubList.size() - 1).clubNumber;
        } else {
            int iDistance = Integer.parseInt(sDistance.replace(">", ""));
            iClubNum = 0;
            iClubType = 0;
            strClubName = "";
            strClubAbbrev = "";

            for (int i = 0; i < feetClubList.size(); i++) {
                if (iDistance <= 30) {
                    strClubName = feetClubList.get(feetClubList.size() - 1).groupName;
                    strClubAbbrev = feetClubList.get(feetClubList.size() - 1).abbrev;
                    iClubType = feetClubList.get(feetClubList.size() - 1).categoryId;
                    iClubNum = feetClubList.get(feetClubList.size() - 1).clubNumber;
                } else {
                    if (iDistance < feetClubList.get(i).startDistance || iDistance > feetClubList.get(i).endDistance) {
                        continue;
                    }
                    strClubName = feetClubList.get(i).groupName;
                    strClubAbbrev = feetClubList.get(i).abbrev;
                    iClubType = feetClubList.get(i).categoryId;
                    iClubNum = feetClubList.get(i).clubNumber;
                }
            }
        }

        // With no matching club, type stays 0 and the method returns the empty name.
        if (iClubType != 0) {
            if (iClubType == 18) {
                return label;
            }

            if (iClubNum != 0) {
                if (strClubName != null) {
                    label = !strClubName.equalsIgnoreCase("wedge")
                            ? iClubNum + " " + strClubName
                            : iClubNum + " " + strClubAbbrev;
                }
                return label;
            }

            if (strClubName == null) {
                return label;
            }

            if (!strClubName.equalsIgnoreCase("driver")) {
                return strClubAbbrev;
            }
        }

        label = strClubName;
        return label;
    }

    /**
     * Loads this course and hole's notes ordered by NoteId; holeNotes stays as it was when there
     * is no round or no course.
     */
    private void loadShotNotes(Context context) {
        if (TaldaTraApp.getRoundManager() != null) {
            AbstractDao holeNoteDao = new HoleNoteDao(context);

            if (TaldaTraApp.getRoundManager().course != null) {
                holeNotes = (ArrayList) holeNoteDao.findWhere("CourseId = "
                        + TaldaTraApp.getRoundManager().course.id + " and HoleNum = "
                        + TaldaTraApp.getRoundManager().holeNumber, null, "NoteId");
            }
        }
    }

    /**
     * Rotates the map pixel back by the course rotation, shifts the origin to the bitmap centre,
     * then converts through WebMercator with zoneIndex.
     */
    private PointXY screenToLocation(float[] points) {
        int[] rotated = NumberParser.rotatePoint((int) points[0], (int) points[1],
                currentCourse.rotation * -1.0, mapBitmap.getWidth(), mapBitmap.getHeight());
        rotated[0] -= mapBitmap.getWidth() / 2;
        rotated[1] -= mapBitmap.getHeight() / 2;

        return WebMercator.toLatLng(new Point(rotated[0], rotated[1]), currentCourse.projection, zoneIndex);
    }

    /**
     * Index 0 is the x scale entry; it equals the zoom while the matrix holds only scaling and
     * translation, which is all this view applies to userMatrix.
     */
    private float getMatrixScale(Matrix m) {
        return getMatrixValue(m, 0);
    }

    /**
     * Both points go through WebMercator with zoneIndex, the second through screenToLocationGrid,
     * and the distance uses the course unit.
     */
    private double distanceBetweenPoints(Point pt1, Point pt2) {
        int[] tmp = {pt1.x, pt1.y};

        PointXY start = WebMercator.toLatLng(new Point(tmp[0], tmp[1]), currentCourse.projection, zoneIndex);
        PointXY end = screenToLocationGrid(pt2.x, pt2.y);

        return TaldaTraApp.getRoundManager().distanceBetween(start.y, start.x, end.y, end.x,
                courseData.distanceUnit);
    }

    /**
     * The projection path here uses currentCourse.zone, while most other conversions in this view
     * pass zoneIndex.
     */
    private PointXY displayToMap(float pixelX, float pixelY) {
        if (useLatLon) {
            return screenToLatLon(pixelX, pixelY);
        }

        Point point = new Point((int) pixelX, (int) pixelY);
        return WebMercator.toLatLng(point, currentCourse.projection, currentCourse.zone);
    }

    /**
     * Grid-mode twin of distanceBetweenPoints: both pixels go through screenToLatLon, so the
     * offset and rotation apply.
     */
    private double distanceBetweenPointsLatLon(Point pt1, Point pt2) {
        PointXY start = screenToLatLon(pt1.x, pt1.y);
        PointXY end = screenToLatLon(pt2.x, pt2.y);

        return TaldaTraApp.getRoundManager().distanceBetween(start.y, start.x, end.y, end.x,
                courseData.distanceUnit);
    }

    /**
     * Copies all nine matrix values each call and returns one of them.
     */
    private float getMatrixValue(Matrix m, int which) {
        float[] v = new float[9];
        m.getValues(v);
        return v[which];
    }

    private double distanceBetweenPointsAuto(Point pt1, Point pt2) {
        return useLatLon ? distanceBetweenPointsLatLon(pt1, pt2) : distanceBetweenPoints(pt1, pt2);
    }

    /**
     * Draws horizontal lines every |diffLatitude| and vertical lines every |diffLongitude|, pulled
     * in 0.002 degrees at the latitude ends and pushed out 0.002 at the longitude ends. Each end
     * point goes through latLonToGrid and then displayMatrix to reach the screen.
     */
    private void drawGrid(Canvas canvas, double diffLongitude, double diffLatitude) {
        double latStart = minLat;
        double latEnd = maxLat;

        if (!(latStart < latEnd)) {
            double swap = latStart;
            latStart = latEnd;
            latEnd = swap;
        }

        double startLatitude = latStart + 0.002;

        if (latStart > 0.0 && startLatitude > 90.0) {
            startLatitude = 90.0;
        }

        double endLatitude = latEnd - 0.002;

        double lonStart = minLon;
        double lonEnd = maxLon;

        if (!(lonStart < lonEnd)) {
            double swap = lonStart;
            lonStart = lonEnd;
            lonEnd = swap;
        }

        double startLongitude = lonStart - 0.002;

        if (!(lonStart > 0.0) && startLongitude < -179.99) {
            startLongitude *= -1.0;
        }

        double endLongitude = lonEnd + 0.002;

        if (lonEnd > 0.0 && startLongitude > 179.99) {
            startLongitude *= -1.0;
        }

        // horizontal lines
        if (startLatitude < endLatitude) {
            // Each horizontal line spans startLongitude to endLongitude at a single latitude.
            for (double lat = startLatitude; lat <= endLatitude; lat += Math.abs(diffLatitude)) {
                Point startPoint = latLonToGrid(lat, startLongitude);
                Point lastPoint = latLonToGrid(lat, endLongitude);

                float[] displayPointStart = new float[2];
                float[] displayPointEnd = new float[2];

                displayPointStart[0] = startPoint.x;
                displayPointStart[1] = startPoint.y;

                displayMatrix.mapPoints(displayPointStart);

                displayPointEnd[0] = lastPoint.x;
                displayPointEnd[1] = lastPoint.y;

                displayMatrix.mapPoints(displayPointEnd);

                canvas.drawLine(displayPointStart[0], displayPointStart[1],
                        displayPointEnd[0], displayPointEnd[1], gridPaint);
            }
        } else {
            // When the latitude span is 0.004 degrees or less the pulled-in bounds cross, and this
            // loop walks up from the lower one instead.
            for (double lat = endLatitude; lat <= startLatitude; lat += Math.abs(diffLatitude)) {
                Point startPoint = latLonToGrid(lat, startLongitude);
                Point lastPoint = latLonToGrid(lat, endLongitude);

                float[] displayPointStart = new float[2];
                float[] displayPointEnd = new float[2];

                displayPointStart[0] = startPoint.x;
                displayPointStart[1] = startPoint.y;

                displayMatrix.mapPoints(displayPointStart);

                displayPointEnd[0] = lastPoint.x;
                displayPointEnd[1] = lastPoint.y;

                displayMatrix.mapPoints(displayPointEnd);

                canvas.drawLine(displayPointStart[0], displayPointStart[1],
                        displayPointEnd[0], displayPointEnd[1], gridPaint);
            }
        }

        // vertical lines
        if (startLongitude < endLongitude) {
            // startLongitude is the loop variable here, so it no longer holds the left edge after
            // the loop; the horizontal lines were already drawn with it.
            for (; startLongitude <= endLongitude; startLongitude += Math.abs(diffLongitude)) {
                Point startPoint = latLonToGrid(startLatitude, startLongitude);
                Point lastPoint = latLonToGrid(endLatitude, startLongitude);

                float[] displayPointStart = new float[2];
                float[] displayPointEnd = new float[2];

                displayPointStart[0] = startPoint.x;
                displayPointStart[1] = startPoint.y;

                displayMatrix.mapPoints(displayPointStart);

                displayPointEnd[0] = lastPoint.x;
                displayPointEnd[1] = lastPoint.y;

                displayMatrix.mapPoints(displayPointEnd);

                canvas.drawLine(displayPointStart[0], displayPointStart[1],
                        displayPointEnd[0], displayPointEnd[1], gridPaint);
            }
        } else {
            for (; endLongitude <= startLongitude; endLongitude += Math.abs(diffLongitude)) {
                Point startPoint = latLonToGrid(startLatitude, endLongitude);
                Point lastPoint = latLonToGrid(endLatitude, endLongitude);

                float[] displayPointStart = new float[2];
                float[] displayPointEnd = new float[2];

                displayPointStart[0] = startPoint.x;
                displayPointStart[1] = startPoint.y;

                displayMatrix.mapPoints(displayPointStart);

                displayPointEnd[0] = lastPoint.x;
                displayPointEnd[1] = lastPoint.y;

                displayMatrix.mapPoints(displayPointEnd);

                canvas.drawLine(displayPointStart[0], displayPointStart[1],
                        displayPointEnd[0], displayPointEnd[1], gridPaint);
            }
        }
    }

    /**
     * Chooses the converter for the current mode and keeps the result in distanceToPlayerCache as
     * well as returning it.
     */
    private double computeDistanceToGreen(float px, float py) {
        distanceToPlayerCache = 0.0;
        distanceToPlayerCache = useLatLon ? distanceToGreenLatLon(px, py) : distanceToGreenGrid(px, py);
        return distanceToPlayerCache;
    }

    /**
     * Resolves sizes and colours, builds the paints, decodes the marker bitmaps, creates the
     * gesture detectors, then reads course data and the last target from the round manager. It
     * ends by resetting per-hole state and loading the hole's notes.
     */
    private void initPaints(Context context) {
        this.context = context;

        // These write the shared static sizes, so the last view built decides them for every
        // instance.
        distanceTextSize = (int) getResources().getDimension(R.dimen.abc_text_size_display_1_material);
        captionTextSize = (int) getResources().getDimension(R.dimen.abc_text_size_caption_material);
        playerCircleSize = (int) getResources().getDimension(R.dimen.player_circle);
        ftTextSize = (int) getResources().getDimension(R.dimen.border_circle);

        textColor = getResources().getColor(R.color.black);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        currentZoom = 1.0F;

        labelPaint = new Paint();
        labelPaint.setColor(getResources().getColor(R.color.black));
        labelPaint.setTextSize(distanceTextSize);
        labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        labelPaint.setAntiAlias(true);

        captionPaint = new Paint();
        captionPaint.setColor(getResources().getColor(R.color.black));
        captionPaint.setTextSize(captionTextSize);
        captionPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        captionPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.fairway_line));
        borderPaint.setAlpha(255);
        borderPaint.setAntiAlias(true);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);
        whitePaint.setStrokeWidth(2.0F);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setTextSize(distanceTextSize);

        circlePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(2.0F);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setTextSize(getResources().getDimension(R.dimen.abc_text_size_small_material));
        circlePaint.setTextAlign(Paint.Align.CENTER);

        mapPaint = new Paint();
        mapPaint.setColor(Color.WHITE);
        mapPaint.setStrokeWidth(1.0F);
        mapPaint.setAlpha(200);
        mapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mapPaint.setAntiAlias(true);

        tapPaint = new Paint();
        tapPaint.setColor(context.getResources().getColor(R.color.red_putter));
        tapPaint.setStrokeWidth(2.0F);
        tapPaint.setAlpha(200);
        tapPaint.setStyle(Paint.Style.FILL);
        tapPaint.setAntiAlias(true);

        shotPaint = new Paint();
        shotPaint.setColor(context.getResources().getColor(R.color.black));
        shotPaint.setStrokeWidth(2.0F);
        shotPaint.setAlpha(255);
        shotPaint.setStyle(Paint.Style.FILL);
        shotPaint.setAntiAlias(true);

        targetLinePaint = new Paint();
        targetLinePaint.setColor(Color.WHITE);
        targetLinePaint.setStrokeWidth(10.0F);
        targetLinePaint.setStyle(Paint.Style.STROKE);
        targetLinePaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setColor(getResources().getColor(R.color.five_gride_line));
        gridPaint.setStrokeWidth(2.0F);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.fairway_line));
        linePaint.setStrokeWidth(4.0F);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        borderPaint2 = new Paint();
        borderPaint2.setColor(getResources().getColor(R.color.black));
        borderPaint2.setStrokeWidth(15.0F);
        borderPaint2.setStyle(Paint.Style.STROKE);
        borderPaint2.setAntiAlias(true);

        spotPaint.setColor(Color.DKGRAY);
        spotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        spotPaint.setAlpha(66);

        trailPaint.setColor(textColor);
        trailPaint.setStrokeWidth(2.0F);
        trailPaint.setAlpha(255);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeWidth(10.0F);
        trailPaint.setAntiAlias(true);

        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setPathEffect(new DashPathEffect(new float[]{10.0F, 10.0F}, 0.0F));
        shadowPaint.setStrokeWidth(3.0F);

        targetMarkers = new Vector<>();

        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(2.0F);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setTextSize(10.0F);
        backgroundPaint.setTextAlign(Paint.Align.CENTER);

        pieLabelPaint.setColor(Color.WHITE);
        pieLabelPaint.setAntiAlias(true);
        pieLabelPaint.setStrokeWidth(2.0F);
        pieLabelPaint.setStyle(Paint.Style.FILL);
        pieLabelPaint.setTextSize(40.0F);
        pieLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        pieLabelPaint.setTextAlign(Paint.Align.CENTER);

        holePaint = new Paint();
        holePaint.setColor(Color.WHITE);
        holePaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAntiAlias(true);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1.0F);
        outlinePaint.setAntiAlias(true);

        outlinePaint2 = new Paint();
        outlinePaint2.setColor(Color.BLACK);
        outlinePaint2.setStyle(Paint.Style.STROKE);
        outlinePaint2.setStrokeWidth(1.0F);
        outlinePaint2.setAntiAlias(true);

        rangePaint = new Paint();
        rangePaint.setColor(-14640167);
        rangePaint.setAntiAlias(true);

        blackOutlinePaint = new Paint();
        blackOutlinePaint.setColor(Color.BLACK);
        blackOutlinePaint.setAntiAlias(true);
        blackOutlinePaint.setStyle(Paint.Style.STROKE);
        blackOutlinePaint.setStrokeWidth(1.0F);

        whiteFillPaint = new Paint();
        whiteFillPaint.setColor(Color.WHITE);
        whiteFillPaint.setStrokeWidth(2.0F);
        whiteFillPaint.setAlpha(200);
        whiteFillPaint.setStyle(Paint.Style.STROKE);
        whiteFillPaint.setAntiAlias(true);
        whiteFillPaint.setTextSize(maxPieRange);

        decodeOptions = new BitmapFactory.Options();
        // BitmapFactory treats a sample size below 1 as 1, so the markers decode at full
        // resolution.
        decodeOptions.inSampleSize = 0;

        playerBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.playerimage, decodeOptions);

        flagBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.gc_flag, decodeOptions);

        ballBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ball_new, decodeOptions);

        // The ball takes the flag's exact size, so flag widths used for label offsets also fit the
        // ball.
        ballBitmap = Bitmap.createScaledBitmap(ballBitmap, flagBitmap.getWidth(), flagBitmap.getHeight(), false);

        lockBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.lock_black_small, decodeOptions);

        scaledBallBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ball_new, decodeOptions);

        // Replaces the decode just above with a copy scaled from ballBitmap, so both ball bitmaps
        // end up the flag's size.
        scaledBallBitmap = Bitmap.createScaledBitmap(ballBitmap, flagBitmap.getWidth(), flagBitmap.getHeight(), false);

        lockBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.lock_black_small, decodeOptions);

        greenFlagBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.gc_flag, decodeOptions);

        secondFlagBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.gc_flag, decodeOptions);

        // The listener and detectors are created here; they act on whatever events are passed to
        // the detectors.
        gestureListener = new TouchGestureListener();

        gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);

        scaleListener = new MapScaleListener();
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);

        selectionState = new SelectionState(this);

        ballIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gc_ball);

        putterPoints = new ArrayList<>();
        holeNotes = new ArrayList<>();
        pendingNotes = new Vector<>();

        // Course data comes from the round manager, so a round has to exist when the view is
        // built.
        courseData = TaldaTraApp.getRoundManager().getCourseData(this.context);

        if (TaldaTraApp.getRoundManager() != null
                && TaldaTraApp.getRoundManager().getLastTarget(getContext()) != null) {
            lastTargetDistance = TaldaTraApp.getRoundManager().getLastTarget(getContext()).distance;
        }

        // Reset before loading notes, because resetState clears holeNotes and would wipe notes
        // loaded earlier.
        resetState();

        loadShotNotes(this.context);
    }

    /**
     * Maps the bitmap bounds through the freshly rebuilt display matrix; null without a bitmap.
     */
    private RectF getBitmapRect() {
        if (mapBitmap == null) {
            return null;
        }

        Matrix m = getImageViewMatrix();
        RectF rect = new RectF(0, 0, mapBitmap.getWidth(), mapBitmap.getHeight());
        m.mapRect(rect);

        return rect;
    }

    /**
     * Centroid of teePoints in map pixels, or null when there are none.
     */
    private float[] getCentroidOfTeeLocation() {
        if (teePoints != null && teePoints.size() > 0) {
            return centroidOfPoints(teePoints);
        }
        return null;
    }

    /**
     * The centroid is converted with screenToLatLon, the grid converter, whatever useLatLon holds.
     */
    private PointXY getCentroidOfTeePolygon() {
        if (teePoints != null && teePoints.size() > 0) {
            float[] array = centroidOfPoints(teePoints);
            return screenToLatLon(array[0], array[1]);
        }
        return null;
    }

    private void getCurrentPenltyShotPoints() {
        // Needs at least two measuring shots. Each getLastMeasuredShot call runs the query again,
        // and hasMeasuredShots also updates the auto-renew flag in app state.
        if (currentCourse != null && hasMeasuredShots() && getLastMeasuredShot().size() > 1) {
            penaltyShotPoints = new float[2];
            Point point;

            // Grid-mode lat/lon to pixel: latLonToGrid, rotate by 360 minus the map rotation, then
            // subtract the offset. This undoes screenToLatLon's add-offset-then-rotate, and the
            // same steps recur in the methods below.
            if (useLatLon) {
                point = latLonToGrid(getLastMeasuredShot().get(1).latitude, getLastMeasuredShot().get(1).longitude);

                int[] tmp = NumberParser.rotatePoint(point.x, point.y, 360.0 - currentMapData.rotation,
                        currentMapData.width, currentMapData.height);
                tmp[0] -= offsetX;
                tmp[1] -= offsetY;

                point.x = tmp[0];
                point.y = tmp[1];
            } else {
                point = locationToScreen(new PointXY(getLastMeasuredShot().get(1).latitude,
                        getLastMeasuredShot().get(1).longitude));
            }

            penaltyShotPoints[0] = point.x;
            penaltyShotPoints[1] = point.y;

            displayMatrix.mapPoints(penaltyShotPoints);
        } else {
            penaltyShotPoints = null;
        }
    }

    /**
     * Same conversion as the penalty method, but for the first measuring shot, and only one shot
     * is needed.
     */
    private void getCurrentShotPoints() {
        if (currentCourse != null && hasMeasuredShots()) {
            currentShotPoints = new float[2];
            Point point;

            if (useLatLon) {
                point = latLonToGrid(getLastMeasuredShot().get(0).latitude, getLastMeasuredShot().get(0).longitude);

                int[] tmp = NumberParser.rotatePoint(point.x, point.y, 360.0 - currentMapData.rotation,
                        currentMapData.width, currentMapData.height);
                tmp[0] -= offsetX;
                tmp[1] -= offsetY;

                point.x = tmp[0];
                point.y = tmp[1];
            } else {
                point = locationToScreen(new PointXY(getLastMeasuredShot().get(0).latitude,
                        getLastMeasuredShot().get(0).longitude));
            }

            currentShotPoints[0] = point.x;
            currentShotPoints[1] = point.y;

            displayMatrix.mapPoints(currentShotPoints);
        } else {
            currentShotPoints = null;
        }
    }

    /**
     * Distance from the last putter point to the player; putterPoints must not be empty.
     */
    private int getDistanceBetweenLastPutterAndGreen() {
        int size = putterPoints.size() - 1;
        Point point;

        if (useLatLon) {
            point = latLonToGrid(putterPoints.get(size).latitude, putterPoints.get(size).longitude);

            int[] tmp = NumberParser.rotatePoint(point.x, point.y, 360.0 - currentMapData.rotation,
                    currentMapData.width, currentMapData.height);
            tmp[0] -= offsetX;
            tmp[1] -= offsetY;

            point.x = tmp[0];
            point.y = tmp[1];
        } else {
            point = locationToScreen(new PointXY(putterPoints.get(size).latitude, putterPoints.get(size).longitude));
        }

        return (int) distanceToPlayerAuto(point.x, point.y);
    }

    /**
     * Casts the context to Activity, so the view must live in an Activity for this to work.
     */
    private int getExpandedHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    private int getExpandedWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    /**
     * Moves past the green centre, away from the tee, by half the green depth. Degree offsets are
     * scaled by depth over the tee-to-green distance, so both must be in the course unit: depth 30
     * at 400 units moves 15/400 of the tee-to-green offset.
     */
    private Point getGreenBack() {
        Point gf2 = new Point();
        double greenY = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.location.y;
        double greenX = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.location.x;

        double greenLength = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.depth;

        double teeY = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).tee.location.y;
        double teeX = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).tee.location.x;

        double exposedDistance = TaldaTraApp.getRoundManager().distanceBetween(teeY, teeX, greenY, greenX,
                courseData.distanceUnit);
        double halfLength = greenLength / 2.0;

        // move away from the tee by half the green depth
        double newY = greenY + (greenY - teeY) / exposedDistance * halfLength;
        double newX = greenX + (greenX - teeX) / exposedDistance * halfLength;

        // Result is in map pixels for either mode, ready for displayMatrix.
        if (useLatLon) {
            gf2 = latLonToGrid(newY, newX);

            int[] tmp = NumberParser.rotatePoint(gf2.x, gf2.y, 360.0 - currentMapData.rotation,
                    currentMapData.width, currentMapData.height);
            tmp[0] -= offsetX;
            tmp[1] -= offsetY;

            gf2.x = tmp[0];
            gf2.y = tmp[1];
        } else {
            gf2 = locationToScreen(new PointXY(newY, newX));
        }

        return gf2;
    }

    /**
     * Mirror of getGreenBack: moves from the green centre toward the tee by half the green depth,
     * returning map pixels.
     */
    private Point getGreenFront() {
        Point gf2 = new Point();
        double greenY = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.location.y;
        double greenX = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.location.x;

        double greenLength = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.depth;

        double teeY = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).tee.location.y;
        double teeX = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).tee.location.x;

        double exposedDistance = TaldaTraApp.getRoundManager().distanceBetween(teeY, teeX, greenY, greenX,
                courseData.distanceUnit);
        double halfLength = greenLength / 2.0;

        // move towards the tee by half the green depth
        double newY = greenY - (greenY - teeY) / exposedDistance * halfLength;
        double newX = greenX - (greenX - teeX) / exposedDistance * halfLength;

        if (useLatLon) {
            gf2 = latLonToGrid(newY, newX);

            int[] tmp = NumberParser.rotatePoint(gf2.x, gf2.y, 360.0 - currentMapData.rotation,
                    currentMapData.width, currentMapData.height);
            tmp[0] -= offsetX;
            tmp[1] -= offsetY;

            gf2.x = tmp[0];
            gf2.y = tmp[1];
        } else {
            gf2 = locationToScreen(new PointXY(newY, newX));
        }

        return gf2;
    }

    /**
     * Same geographic point as getGreenFront, left as latitude and longitude.
     */
    private PointXY getGreenFrontLatlon() {
        double greenY = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.location.y;
        double greenX = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.location.x;

        double greenLength = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.depth;

        double teeY = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).tee.location.y;
        double teeX = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).tee.location.x;

        double exposedDistance = TaldaTraApp.getRoundManager().distanceBetween(teeY, teeX, greenY, greenX,
                courseData.distanceUnit);
        double halfLength = greenLength / 2.0;

        PointXY focusLocation = new PointXY();
        focusLocation.setY(greenY - (greenY - teeY) / exposedDistance * halfLength);
        focusLocation.setX(greenX - (greenX - teeX) / exposedDistance * halfLength);

        return focusLocation;
    }

    /**
     * Same point as getGreenFrontLatlon, built through the two-argument constructor instead of the
     * setters.
     */
    private PointXY getGreenFrontLocation() {
        double greenY = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.location.y;
        double greenX = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.location.x;

        double greenLength = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).green.depth;

        double teeY = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).tee.location.y;
        double teeX = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).tee.location.x;

        double exposedDistance = TaldaTraApp.getRoundManager().distanceBetween(teeY, teeX, greenY, greenX,
                courseData.distanceUnit);
        double halfLength = greenLength / 2.0;

        return new PointXY(greenY - (greenY - teeY) / exposedDistance * halfLength,
                greenX - (greenX - teeX) / exposedDistance * halfLength);
    }

    /**
     * Returns the displayMatrix field itself, so callers that keep it see every later rebuild.
     */
    private Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        return displayMatrix;
    }

    /**
     * Last entry of measuredShots in map pixels; null when the list is null or empty.
     */
    private Point getLastShotPosition() {
        if (measuredShots != null && measuredShots.size() > 0) {
            Point point;

            if (useLatLon) {
                point = latLonToGrid(
                        measuredShots.get(measuredShots.size() - 1).latitude,
                        measuredShots.get(measuredShots.size() - 1).longitude);

                int[] tmp = NumberParser.rotatePoint(point.x, point.y, 360.0 - currentMapData.rotation,
                        currentMapData.width, currentMapData.height);
                tmp[0] -= offsetX;
                tmp[1] -= offsetY;

                point.x = tmp[0];
                point.y = tmp[1];
            } else {
                point = locationToScreen(new PointXY(measuredShots.get(measuredShots.size() - 1).latitude,
                        measuredShots.get(measuredShots.size() - 1).longitude));
            }
            return point;
        }
        return null;
    }

    /**
     * Midpoint of the course's tee start and end in map pixels; null without a course or bitmap.
     */
    private Point getMidPointOfTPosition() {
        if (currentCourse == null || mapBitmap == null)
            return null;

        if (useLatLon) {
            PointXY tmp = currentCourse.teeStart;
            teeStartPoint = latLonToGrid(tmp.y, tmp.x);

            tmp = currentCourse.teeEnd;
            teeEndPoint = latLonToGrid(tmp.y, tmp.x);

            int[] src = NumberParser.rotatePoint(teeStartPoint.x, teeStartPoint.y, 360.0 - currentMapData.rotation,
                    currentMapData.width, currentMapData.height);

            int[] dest = NumberParser.rotatePoint(teeEndPoint.x, teeEndPoint.y, 360.0 - currentMapData.rotation,
                    currentMapData.width, currentMapData.height);

            src[0] = src[0] - offsetX;
            src[1] = src[1] - offsetY;

            dest[0] = dest[0] - offsetX;
            dest[1] = dest[1] - offsetY;

            teeStartPoint.x = src[0];
            teeStartPoint.y = src[1];
            teeEndPoint.x = dest[0];
            teeEndPoint.y = dest[1];
        } else {
            PointXY tmp = currentCourse.teeStart;
            teeStartPoint = locationToScreen(new PointXY(tmp.y, tmp.x));
            tmp = currentCourse.teeEnd;
            teeEndPoint = locationToScreen(new PointXY(tmp.y, tmp.x));
        }

        // Integer average, so (10, 0) and (15, 0) give (12, 0).
        return new Point((teeStartPoint.x + teeEndPoint.x) / 2, (teeStartPoint.y + teeEndPoint.y) / 2);
    }

    /**
     * Replaces putterPoints with one shot of type 6, placed half the round's distance to green
     * from the green toward centerPoint; 60 units gives a point 30 units from the green.
     */
    private ArrayList<Shot> getPutterPointListAtCenter() {
        putterPoints = new ArrayList<>();

        int availableForPar = (int) TaldaTraApp.getRoundManager().getDistanceToGreen(context) / 2;

        PointXY puttingPoint = pointAlongBearing(availableForPar, centerPoint.y, centerPoint.x);
        Shot newShot = new Shot();
        newShot.latitude = puttingPoint.y;
        newShot.longitude = puttingPoint.x;
        newShot.shotType = 6;
        putterPoints.add(newShot);

        return putterPoints;
    }

    /**
     * Hole tee location in map pixels, using latLonToScreen in projection mode.
     */
    private Point getRefPoint() {
        Point point;
        double endLat = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).tee.location.y;
        double endLon = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).tee.location.x;

        if (useLatLon) {
            point = latLonToGrid(endLat, endLon);

            int[] tmp = NumberParser.rotatePoint(point.x, point.y, 360.0 - currentMapData.rotation,
                    currentMapData.width, currentMapData.height);

            point.x = tmp[0] - offsetX;
            point.y = tmp[1] - offsetY;
        } else {
            point = latLonToScreen(endLat, endLon);
        }

        return point;
    }

    /**
     * Hole tee location as a screen point: map pixels as in getRefPoint, then through
     * displayMatrix.
     */
    private float[] getRefPoints() {
        double endLat = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).tee.location.y;
        double endLon = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).tee.location.x;
        float[] points = new float[2];

        if (useLatLon) {
            Point point = latLonToGrid(endLat, endLon);

            int[] tmp = NumberParser.rotatePoint(point.x, point.y, 360.0 - currentMapData.rotation,
                    currentMapData.width, currentMapData.height);

            point.x = tmp[0] - offsetX;
            point.y = tmp[1] - offsetY;

            points[0] = point.x;
            points[1] = point.y;
        } else {
            Point point = latLonToScreen(endLat, endLon);

            points[0] = point.x;
            points[1] = point.y;
        }

        displayMatrix.mapPoints(points);

        return points;
    }

    /**
     * Converts the first tee polygon's vertices to map pixels and returns their centroid. Only
     * grid mode adds vertices, so in projection mode the result is null. Any exception also yields
     * null.
     */
    private float[] getTeeBoxPosition() {
        float[] points = null;

        try {
            if (CourseMapManager.getInstance().isMapAvailable(context)) {
                CourseRecord[] shapes = CourseMapManager.getInstance().getTeeboxShapes(
                        TaldaTraApp.getRoundManager().holeNumber - 1, context);

                if (shapes != null && shapes.length > 0) {
                    shapePoints = ((Polygon) shapes[0]).getPoints();

                    Point point = new Point();

                    teePoints = new ArrayList<>();

                    if (shapePoints != null && shapePoints.length > 0) {
                        for (int i = 0; i < shapePoints.length; i++) {
                            GeoPoint result = shapePoints[i];
                            double endLon = result.x;
                            double endLat = result.y;

                            // latLonToGrid returns a new Point for each vertex, so each list entry
                            // is separate.
                            if (useLatLon) {
                                point = latLonToGrid(endLat, endLon);

                                int[] tmp = NumberParser.rotatePoint(point.x, point.y, 360.0 - currentMapData.rotation,
                                        currentMapData.width, currentMapData.height);
                                tmp[0] -= offsetX;
                                tmp[1] -= offsetY;

                                point.x = tmp[0];
                                point.y = tmp[1];

                                teePoints.add(point);
                            }
                        }

                        points = getCentroidOfTeeLocation();
                    }
                }
            }
        } catch (Exception e) {
        }

        return points;
    }

    /**
     * Tapped map pixel to greenPoint, through WebMercator with zoneIndex.
     */
    private double distanceToGreenGrid(float px, float py) {
        int[] tmp = {(int) px, (int) py};

        PointXY touch = WebMercator.toLatLng(new Point(tmp[0], tmp[1]), currentCourse.projection, zoneIndex);

        RoundManager roundManager = TaldaTraApp.getRoundManager();
        return roundManager.distanceBetween(touch.y, touch.x, greenPoint.y, greenPoint.x, courseData.distanceUnit);
    }

    private boolean canShowDistances() {
        return TaldaTraApp.getRoundManager().isDistanceFeatureEnabled(context);
    }

    /**
     * Distance between the given map pixel and playerGridPoint, both converted through
     * WebMercator.
     */
    private double getDistanceFromTee(float px, float py) {
        int[] tmp = {(int) px, (int) py};

        PointXY touch = WebMercator.toLatLng(new Point(tmp[0], tmp[1]), currentCourse.projection, zoneIndex);

        PointXY position = screenToLocationGrid(playerGridPoint.x, playerGridPoint.y);

        return TaldaTraApp.getRoundManager().distanceBetween(touch.y, touch.x, position.y, position.x,
                courseData.distanceUnit);
    }

    /**
     * True when the point is within 30 units of the green target; exactly 30.0 counts.
     */
    private boolean isNearTee(float[] tapLocation) {
        return !(computeDistanceToGreen(tapLocation[0], tapLocation[1]) > 30.0);
    }

    /**
     * Grid-mode distance to greenCenter, which must be set.
     */
    private double distanceToGreenLatLon(float px, float py) {
        PointXY touch = screenToLatLon(px, py);

        RoundManager roundManager = TaldaTraApp.getRoundManager();
        return roundManager.distanceBetween(touch.y, touch.x, greenCenter.y, greenCenter.x, courseData.distanceUnit);
    }

    /**
     * Grid-mode distance between the pixel and playerGridPoint.
     */
    private double getDistanceToTeeLatLon(float px, float py) {
        PointXY touch = screenToLatLon(px, py);
        PointXY position = screenToLatLon(playerGridPoint.x, playerGridPoint.y);

        return TaldaTraApp.getRoundManager().distanceBetween(touch.y, touch.x, position.y, position.x,
                courseData.distanceUnit);
    }

    private double distanceToPlayerAuto(float px, float py) {
        return useLatLon ? getDistanceToTeeLatLon(px, py) : getDistanceFromTee(px, py);
    }

    /**
     * Updates distanceToPlayer and distanceToGreen for a map pixel; the two modes measure the
     * green distance to different points (greenPoint or pinPoint).
     */
    private void setTouchPointXY(float px, float py) {
        if (useLatLon) {
            updateDistancesLatLonPlayer(px, py);
        } else {
            updateDistancesGrid(px, py);
        }
    }

    /**
     * Updates only touchDistance, the pie's scale distance, for a map pixel.
     */
    private void updateTargetPosition(float px, float py) {
        if (useLatLon) {
            updateDistancesPlayer(px, py);
        } else {
            updateDistancesGridTarget(px, py);
        }
    }

    private void updateDistancesGrid(float px, float py) {
        int[] tmp = {(int) px, (int) py};

        PointXY touch = WebMercator.toLatLng(new Point(tmp[0], tmp[1]), currentCourse.projection, zoneIndex);

        if (playerPoint != null) {
            distanceToPlayer = TaldaTraApp.getRoundManager().distanceBetween(touch.y, touch.x,
                    playerPoint.y, playerPoint.x, courseData.distanceUnit);
        } else {
            distanceToPlayer = 0.0;
        }

        double greenDistance = distanceToGreen = TaldaTraApp.getRoundManager().distanceBetween(touch.y, touch.x,
                greenPoint.y, greenPoint.x, courseData.distanceUnit);

        // Distances of 2 units or less snap to 0, so a tap 1.8 from the player reads 0.
        if (distanceToPlayer <= 2.0) {
            distanceToPlayer = 0.0;
        }

        if (greenDistance <= 2.0) {
            distanceToGreen = 0.0;
        }
    }

    /**
     * Used as the zoom ceiling: zoomToPoint and zoomAtIfBelowMax refuse any target above it. Map
     * type 3 allows 12, other types 21, and no bitmap allows 1.
     */
    private float getMinZoom() {
        if (mapBitmap == null) {
            return 1.0F;
        }

        if (mapType == 3) {
            return 12.0F;
        }
        return 21.0F;
    }

    /**
     * Projection-mode target distance with the same 2-unit snap to 0.
     */
    private void updateDistancesGridTarget(float px, float py) {
        int[] tmp = {(int) px, (int) py};

        PointXY touch = WebMercator.toLatLng(new Point(tmp[0], tmp[1]), currentCourse.projection, zoneIndex);

        if (playerPoint != null) {
            touchDistance = TaldaTraApp.getRoundManager().distanceBetween(touch.y, touch.x,
                    playerPoint.y, playerPoint.x, courseData.distanceUnit);
        } else {
            touchDistance = 0.0;
        }

        if (touchDistance <= 2.0) {
            touchDistance = 0.0;
        }
    }

    /**
     * Translates userMatrix by (x, y), but only while a bitmap exists.
     */
    private void panToTopLeft(float x, float y) {
        RectF rect = getBitmapRect();

        RectF rect2 = new RectF(x, y, 0, 0);

        if (rect != null) {
            applyTranslation(rect2.left, rect2.top);
        }
    }

    /**
     * Grid-mode version of updateDistancesGrid; it measures the green distance to pinPoint and
     * logs greenCenter next to it.
     */
    private void updateDistancesLatLonPlayer(float px, float py) {
        PointXY touch = screenToLatLon(px, py);

        if (playerPoint != null) {
            distanceToPlayer = TaldaTraApp.getRoundManager().distanceBetween(touch.y, touch.x,
                    playerPoint.y, playerPoint.x, courseData.distanceUnit);
        } else {
            distanceToPlayer = 0.0;
        }

        Logger2.debug("PLAYERPOS", "Touch = " + touch.y + ", " + touch.x + " Player = " + playerPoint.y + ", "
                + playerPoint.x + ", " + distanceToPlayer);

        distanceToGreen = TaldaTraApp.getRoundManager().distanceBetween(touch.y, touch.x,
                pinPoint.y, pinPoint.x, courseData.distanceUnit);

        Logger2.debug("PLAYERPOS", "Touch = " + touch.y + ", " + touch.x + " Player = " + greenCenter.y + ", "
                + greenCenter.x + ", " + distanceToGreen);

        if (distanceToPlayer <= 2.0) {
            distanceToPlayer = 0.0;
        }

        if (distanceToGreen <= 2.0) {
            distanceToGreen = 0.0;
        }

        Logger2.debug("DISTANCE", "Distance to Green: " + distanceToGreen + ", Distance to Player: " + distanceToPlayer);
    }

    /**
     * postScale applies the scale after the existing transforms, so the focus is in screen
     * coordinates.
     */
    private void applyScale(float deltaScale, float fx, float fy) {
        userMatrix.postScale(deltaScale, deltaScale, fx, fy);
        getImageViewMatrix();
    }

    /**
     * Grid-mode touchDistance update with the same snap to 0.
     */
    private void updateDistancesPlayer(float px, float py) {
        PointXY touch = screenToLatLon(px, py);

        if (playerPoint != null) {
            touchDistance = TaldaTraApp.getRoundManager().distanceBetween(touch.y, touch.x,
                    playerPoint.y, playerPoint.x, courseData.distanceUnit);
        } else {
            touchDistance = 0.0;
        }

        if (touchDistance <= 2.0) {
            touchDistance = 0.0;
        }
    }

    /**
     * Projection-mode distance from a map pixel to playerPoint.
     */
    private double getDistanceToPlayerGrid(float px, float py) {
        int[] tmp = {(int) px, (int) py};

        PointXY touch = WebMercator.toLatLng(new Point(tmp[0], tmp[1]), currentCourse.projection, zoneIndex);

        return TaldaTraApp.getRoundManager().distanceBetween(touch.y, touch.x,
                playerPoint.y, playerPoint.x, courseData.distanceUnit);
    }

    /**
     * Like applyScale, it edits userMatrix and rebuilds displayMatrix right away so later mappings
     * see the move.
     */
    private void applyTranslation(float deltaX, float deltaY) {
        userMatrix.postTranslate(deltaX, deltaY);
        getImageViewMatrix();
    }

    /**
     * Result 1 gives green, 2 or 3 the putter red, any other value black.
     */
    private void setFairwayBackgroundColor(Shot oShot) {
        int result = oShot.result;

        if (result != 2 && result != 3) {
            if (result == 1) {
                shotPaint.setColor(Color.GREEN);
            } else {
                shotPaint.setColor(Color.BLACK);
            }
        } else {
            shotPaint.setColor(getResources().getColor(R.color.red_putter));
        }
    }

    /**
     * Result 4 gives green, 5 the putter red, any other value black.
     */
    private void setGIRBackgroundColor(Shot oShot) {
        if (oShot.result == 5) {
            shotPaint.setColor(getResources().getColor(R.color.red_putter));
        } else if (oShot.result == 4) {
            shotPaint.setColor(Color.GREEN);
        } else {
            shotPaint.setColor(Color.BLACK);
        }
    }

    /**
     * Colours the first shot on par 4 and 5 by fairway result, and shot 2 on par 4 or shot 3 on
     * par 5 by green-in-regulation result; all other shots, and par 3, stay black.
     */
    private void setShotColor(Shot oShot) {
        int shot_number = oShot.shotNum;
        int golf_par = TaldaTraApp.getRoundManager().course.holes.elementAt(TaldaTraApp.getRoundManager().holeNumber - 1).par;

        shotPaint.setColor(Color.BLACK);

        // select color according to par
        if (shot_number == 1 && golf_par == 4) {
            setFairwayBackgroundColor(oShot);
        } else if (shot_number == 2 && golf_par == 4) {
            setGIRBackgroundColor(oShot);
        } else if (shot_number == 1 && golf_par == 5) {
            setFairwayBackgroundColor(oShot);
        } else if (shot_number == 3 && golf_par == 5) {
            setGIRBackgroundColor(oShot);
        } else {
            shotPaint.setColor(Color.BLACK);
        }
    }

    private double distanceToPlayerLatLon(float px, float py) {
        PointXY touch = screenToLatLon(px, py);

        return TaldaTraApp.getRoundManager().distanceBetween(touch.y, touch.x,
                playerPoint.y, playerPoint.x, courseData.distanceUnit);
    }

    /**
     * Stores the pixel-to-player distance in displayDistance and returns it truncated; 0 is
     * written first so the field is never left holding the old value.
     */
    private int setDistanceFromTouch(float px, float py) {
        displayDistance = 0.0;
        displayDistance = useLatLon ? distanceToPlayerLatLon(px, py) : getDistanceToPlayerGrid(px, py);
        return (int) displayDistance;
    }

    /**
     * Translates only when the centring offset is non-zero.
     */
    private void centerBitmap(boolean horizontal, boolean vertical) {
        if (mapBitmap == null) {
            return;
        }

        RectF rect = computeCenterOffset(horizontal, vertical);

        if (rect.left != 0 || rect.top != 0) {
            applyTranslation(rect.left, rect.top);
        }
    }

    /**
     * Plain average of the points. An empty list divides by 0 and gives NaN, so callers check the
     * size first.
     */
    public static float[] centroidOfPoints(ArrayList<Point> points) {
        float[] pointXY = new float[]{0, 0};

        for (int i = 0; i < points.size(); i++) {
            pointXY[0] += (float) points.get(i).x;
            pointXY[1] += (float) points.get(i).y;
        }

        int size = points.size();

        pointXY[0] /= size;
        pointXY[1] /= size;

        return pointXY;
    }

    private void onMapChanged() {
    }

    /**
     * Converts the pin pixel to latitude/longitude, stores it in pinPoint, then inserts or updates
     * the HolePins row for this game and hole. Any exception is swallowed.
     */
    private void saveHolePin(int iPinX, int iPinY) {
        try {
            PointXY holePosition;

            if (useLatLon) {
                holePosition = screenToLatLon(iPinX, iPinY);
            } else {
                holePosition = screenToLocationGrid(iPinX, iPinY);
            }

            pinPoint.y = holePosition.y;
            pinPoint.x = holePosition.x;

            // The insert is the default; it is replaced by an update when a row for this game and
            // hole already exists.
            String sQuery = "INSERT INTO HolePins (gameid, holenum, latitude, longitude) VALUES("
                    + TaldaTraApp.getRoundManager().getGameId()
                    + ", "
                    + TaldaTraApp.getRoundManager().getCurrentHole()
                    + ", "
                    + holePosition.y
                    + ", "
                    + holePosition.x + ")";

            Cursor selectCursor = TaldaTraApp.database.rawQuery(
                    "SELECT GameId, HoleNum FROM HolePins WHERE gameid = "
                            + TaldaTraApp.getRoundManager().getGameId()
                            + " AND holenum = "
                            + TaldaTraApp.getRoundManager().getCurrentHole(), null);

            if (selectCursor != null && selectCursor.getCount() > 0) {
                sQuery = "UPDATE HolePins SET latitude = "
                        + holePosition.y
                        + ",  longitude =  "
                        + holePosition.x
                        + " WHERE gameid = "
                        + TaldaTraApp.getRoundManager().getGameId()
                        + " AND holenum = "
                        + TaldaTraApp.getRoundManager().getCurrentHole();
            }

            TaldaTraApp.database.execSQL(sQuery);
            selectCursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * The first payment choice runs the purchase flow with a fixed product id.
     */
    @Override
    public void onFirstPaymentOption() {
        onPurchase("glx_monthly_subscription_2016");
    }

    @Override
    public void onDialogItemSelected(DialogType oDialogType, int iInput) {
    }

    /**
     * Turns pin mode off (saving the pin when saveToDb is true), then clears target state and
     * initialFrame so later zooms follow the gesture focus.
     */
    public void exitPinMode(boolean saveToDb) {
        if (isPinModeEnabled()) {
            togglePinMode(saveToDb);
        }

        pinModeEnabled = false;
        targetActive = false;
        initialFrame = false;
        invalidate();
    }

    /**
     * The grid is drawn unless the tool setting is off; it defaults to on.
     */
    public void drawFiveYardGrid(Canvas canvas) {
        if (TaldaTraPrefs.getToolSettingBoolean(context, "show_5yard_grid", true)) {
            RoundManager oGolf = TaldaTraApp.getRoundManager();
            double yDiff = oGolf.distanceBetween(minLat, minLon, maxLat, minLon, courseData.distanceUnit);

            oGolf = TaldaTraApp.getRoundManager();
            double xDiff = oGolf.distanceBetween(minLat, minLon, minLat, maxLon, courseData.distanceUnit);

            // Degrees per five units along each axis: a latitude span of 0.002 covering 220 units
            // gives about 0.0000455 degrees per line.
            double latDiff = (maxLat - minLat) * 5.0 / yDiff;

            drawGrid(canvas, (maxLon - minLon) * 5.0 / xDiff, latDiff);
        }
    }

    /**
     * Temporary users get the guest dialog; others see the payment options after 500 ms on the
     * handler of the thread that calls this.
     */
    @Override
    public void onDialogPositive(DialogType type, String weblink) {
        if (TaldaTraApp.isTempUser()) {
            new DialogHelper().showGuestDialog((Activity) context, 100, false);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayMapView view = PlayMapView.this;
                    DialogHelper.showMembershipPaymentOptions((Activity) view.context, view);
                }
            }, 500L);
        }
    }

    /**
     * Draws a round badge at the front of the green holding three stacked text lines, plus, unless
     * leftHanded or hideFrontLine, a horizontal line through it spanning the hole's longitude
     * bounds. Sizes scale with currentZoom.
     */
    public void drawGreenFrontLabel(Canvas canvas) {
        frontGreenScreen[0] = getGreenFront().x;
        frontGreenScreen[1] = getGreenFront().y;

        displayMatrix.mapPoints(frontGreenScreen);

        String greenLabelText1 = getContext().getString(R.string.front_green_reference);

        Paint paintText = new Paint();
        paintText.setTextSize(currentZoom * 22.0F);
        paintText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintText.setAlpha(255);
        paintText.setAntiAlias(true);

        Rect labelRect2 = new Rect();
        paintText.getTextBounds(greenLabelText1, 0, greenLabelText1.length(), labelRect2);

        int frontX = (int) frontGreenScreen[0] - labelRect2.width() / 2;
        // The badge sits eight text heights below the front point, or above it when the point is
        // in the top half and leftHanded is set.
        int belowY = (int) frontGreenScreen[1] + labelRect2.height() * 8;
        int frontY = (int) frontGreenScreen[1] <= getHeight() / 2 && leftHanded
                ? (int) frontGreenScreen[1] - labelRect2.height() * 8
                : belowY;

        labelRect2.offset(frontX, frontY);

        float padding;
        // Padding per zoom unit: 12 above zoom 1, else 16, so zoom 2 pads 24 px per side.
        if (currentZoom > 1.0F) {
            padding = 12.0F;
        } else {
            padding = 16.0F;
        }

        labelRect2.left = (int) (labelRect2.left - currentZoom * padding);
        labelRect2.top = (int) (labelRect2.top - currentZoom * padding);
        labelRect2.right = (int) (labelRect2.right + currentZoom * padding);
        labelRect2.bottom = (int) (labelRect2.bottom + currentZoom * padding);

        // Outer circle in the border colour, then an inner one in the line colour 3 px smaller,
        // forming a ring.
        paintText.setColor(getResources().getColor(R.color.fairway_line_border));
        canvas.drawCircle(labelRect2.centerX(), labelRect2.centerY(), labelRect2.width() / 2, paintText);

        labelRect2.left += 3;
        labelRect2.top += 3;
        labelRect2.right -= 3;
        labelRect2.bottom -= 3;

        paintText.setColor(getResources().getColor(R.color.fairway_line));
        canvas.drawCircle(labelRect2.centerX(), labelRect2.centerY(), labelRect2.width() / 2, paintText);

        paintText.setColor(Color.BLACK);
        // labelRect2 is reused for the raw text bounds; its width then centres the text lines on
        // the badge.
        paintText.getTextBounds(greenLabelText1, 0, greenLabelText1.length(), labelRect2);

        // The line's x ends come from the front latitude at minLon and maxLon; its y follows the
        // badge offset, not those points.
        if (!leftHanded && !hideFrontLine) {
            PointXY greenFrontLocation = getGreenFrontLocation();
            Point ap = latLonToGrid(greenFrontLocation.y, minLon);
            Point bp = latLonToGrid(greenFrontLocation.y, maxLon);

            float[] a = new float[2];
            float[] b = new float[2];

            a[0] = ap.x;
            a[1] = ap.y;

            displayMatrix.mapPoints(a);

            b[0] = bp.x;
            b[1] = bp.y;

            displayMatrix.mapPoints(b);

            linePaint.setStrokeWidth(currentZoom * 8.0F);

            canvas.drawLine(a[0],
                    (int) frontGreenScreen[1] + (labelRect2.height() * 8 - currentZoom * 8.0F),
                    b[0],
                    (int) frontGreenScreen[1] + (labelRect2.height() * 8 - currentZoom * 8.0F),
                    linePaint);
        }

        String frontText = getContext().getString(R.string.front);

        Rect labelRect = new Rect();
        paintText.getTextBounds(frontText, 0, frontText.length(), labelRect);

        // Three lines stacked around frontY: the first its height plus 10 px above, the second on
        // frontY, the third the same distance below.
        canvas.drawText(frontText, labelRect2.width() / 2 + frontX - labelRect.width() / 2,
                frontY - (labelRect.height() + 10), paintText);

        String greenLabelText2 = getContext().getString(R.string.of);

        Rect ofRect = new Rect();
        paintText.getTextBounds(greenLabelText2, 0, greenLabelText2.length(), ofRect);

        canvas.drawText(greenLabelText2, labelRect2.width() / 2 + frontX - ofRect.width() / 2,
                frontY, paintText);

        String greenLabelText3 = getContext().getString(R.string.green);

        Rect labelRect3 = new Rect();
        paintText.getTextBounds(greenLabelText3, 0, greenLabelText3.length(), labelRect3);

        canvas.drawText(greenLabelText3, frontX + labelRect2.width() / 2 - labelRect3.width() / 2,
                frontY + (labelRect.height() + 10), paintText);
    }

    /**
     * Locking either mode clears the other; the cross call passes false, so the recursion stops
     * after one step.
     */
    public void setBearingLocked(boolean lock) {
        bearingLocked = lock;

        if (lock) {
            setPinRangeLocked(false);
            mode = 0;
        }
    }

    public void setPinRangeLocked(boolean lock) {
        pinRangeFlag = lock;

        if (lock) {
            setBearingLocked(false);
            mode = 0;
        }
    }

    /**
     * Projects to bitmap pixels and shifts the origin to the bitmap centre, with no rotation,
     * unlike locationToScreen.
     */
    public Point latLonToScreen(double latitude, double longitude) {
        if (mapBitmap == null) {
            return new Point(0, 0);
        }

        Point point = WebMercator.toScreenPoint(new PointXY(latitude, longitude), currentCourse.projection,
                zoneIndex, mapBitmap.getWidth(), mapBitmap.getHeight());

        point.x -= mapBitmap.getWidth() / 2;
        point.y -= mapBitmap.getHeight() / 2;

        return point;
    }

    /**
     * Truncates toward zero: a longitude 3.7 cells east of minLon gives x 3.
     */
    public Point latLonToGrid(double latitude, double longitude) {
        int x = (int) ((longitude - minLon) / lonCellSize);
        int y = (int) ((latitude - minLat) / latCellSize);

        return new Point(x, y);
    }

    /**
     * Clears the pending flag, then starts the purchase unless the user already holds the matching
     * membership, in which case a notice is shown.
     */
    @Override
    public void onPurchase(String productId) {
        subscriptionPending = false;

        switch (productId) {
            case "golf_gd_sub_one_month":
            case "gd_yearly_subscription":
                if (AppState.getInstance().getUser().gdMembershipType != 2
                        && AppState.getInstance().getUser().gdMembershipType != 3) {
                    PlayActivity.fairwayFragment.startPurchase(productId);
                    break;
                }
                DialogHelper.showNotice(context, getResources().getString(R.string.already_gd_member_info));
                break;
            case "glx_yearly_subscription_2016":
            case "glx_monthly_subscription_2016":
                // For these ids, a missing user, a champion status other than "1", or an expired
                // account goes on to the purchase.
                if (AppState.getInstance().getUser() == null
                        || !AppState.getInstance().getUser().championStatus.equals("1")
                        || AppState.getInstance().getUser().expired) {
                    PlayActivity.fairwayFragment.startPurchase(productId);
                    break;
                }
                DialogHelper.showNotice(context, getResources().getString(R.string.already_champion_info));
                break;
            default:
                break;
        }
    }

    @Override
    public void onSecondPaymentOption() {
        onPurchase("glx_yearly_subscription_2016");
    }

    /**
     * Projection-mode pixel to latitude/longitude with zoneIndex; fractional pixels are truncated
     * first.
     */
    public PointXY screenToLocationGrid(float px, float py) {
        int[] tmp = {(int) px, (int) py};

        return WebMercator.toLatLng(new Point(tmp[0], tmp[1]), currentCourse.projection, zoneIndex);
    }

    /**
     * Adds the offset, rotates by the map rotation, then scales by the cell sizes from the minimum
     * corner.
     */
    public PointXY screenToLatLon(float x, float y) {
        float shiftedX = x + offsetX;
        float shiftedY = y + offsetY;

        int[] data = NumberParser.rotatePoint((int) shiftedX, (int) shiftedY, currentMapData.rotation,
                currentMapData.width, currentMapData.height);
        // With cell size 0.00001 and a rotated pixel of (100, 200), latitude is minLat + 0.002 and
        // longitude is minLon + 0.001.
        double latitude = latCellSize * data[1] + minLat;
        double longitude = lonCellSize * data[0] + minLon;

        return new PointXY(latitude, longitude);
    }

    /**
     * Projects and then rotates by the course rotation, without the centre shift of
     * latLonToScreen; it needs mapBitmap.
     */
    public Point locationToScreen(PointXY point) {
        Point pt = WebMercator.toScreenPoint(point, currentCourse.projection, zoneIndex,
                mapBitmap.getWidth(), mapBitmap.getHeight());

        int[] src = NumberParser.rotatePoint(pt.x, pt.y, currentCourse.rotation,
                mapBitmap.getWidth(), mapBitmap.getHeight());

        return new Point(src[0], src[1]);
    }

    public MapCallback getCallback() {
        return null;
    }

    /**
     * Returns the player's map pixels and geographic location, or null when either playerPoint or
     * the bitmap is missing.
     */
    public PlayerLocation getCurrentPlayerLocation() {
        PlayerLocation player = new PlayerLocation();

        if (playerPoint != null) {
            Bitmap bitmap = mapBitmap;
            if (bitmap != null) {
                PointXY touchPosition;

                if (useLatLon) {
                    touchPosition = screenToLatLon(playerPosition.x, playerPosition.y);
                } else {
                    if (bitmap == null) {
                        return null;
                    }

                    int[] tmp = {playerPosition.x, playerPosition.y};
                    touchPosition = WebMercator.toLatLng(new Point(tmp[0], tmp[1]), currentCourse.projection, zoneIndex);
                }

                player.setScreenX(playerPosition.x);
                player.setScreenY(playerPosition.y);

                player.setLocation(touchPosition);

                return player;
            }
        }
        return null;
    }

    /**
     * Returns a new copy, taken from pinPoint when a pin is saved and greenCenter otherwise, so
     * callers cannot move the view's own point.
     */
    public PointXY getGreenLocatoin() {
        PointXY tempPoint = new PointXY();
        PointXY source;

        if (holePin != null) {
            source = pinPoint;
        } else {
            source = greenCenter;
        }

        tempPoint.y = source.y;
        tempPoint.x = source.x;

        return tempPoint;
    }

    /**
     * Reloads the saved pin and falls back to the player's map point so pin mode always has a pin
     * to show.
     */
    public void getHolePins() {
        loadHolePin(context);

        // put the pin where the player is when none was saved
        if (holePin == null) {
            Point point = new Point();
            holePin = point;
            point.x = playerGridPoint.x;
            point.y = playerGridPoint.y;
        }
    }

    /**
     * All measuring shots of this hole ordered by ShotNum; null when there are none, so callers
     * never see an empty list.
     */
    public ArrayList<Shot> getLastMeasuredShot() {
        String selectClause = "gameid = " + TaldaTraApp.getRoundManager().getGameId() + " and holenum = "
                + TaldaTraApp.getRoundManager().holeNumber + " and deleted = 0 and IsMeasuring = 1 ";

        ArrayList<Shot> puttList = TaldaTraApp.getDataStore().getAccessories(selectClause, null, "ShotNum");

        if (puttList != null && puttList.size() > 0) {
            return puttList;
        }
        return null;
    }

    /**
     * Finds the club-0 type-2 shot for the latest shot number, moves it 22 px right in map pixels,
     * and converts back to latitude/longitude; null when no such shot exists.
     */
    public PointXY getLocationRightToPenalty() {
        int currentShot = getNextShotNumber() - 1;

        String selectClause = "ShortType = 2 and ClubID =  0 and  gameId =  "
                + TaldaTraApp.getRoundManager().getGameId() + " and  HoleNum = "
                + TaldaTraApp.getRoundManager().holeNumber
                + " and ShotNum = " + currentShot;

        ArrayList<Shot> shotList = TaldaTraApp.getDataStore().getAccessories(selectClause, null, "ShotNum desc");

        if (shotList != null && shotList.size() > 0) {
            PointXY puttingPoint = new PointXY(shotList.get(0).latitude, shotList.get(0).longitude);
            Point pt;

            if (useLatLon) {
                pt = latLonToGrid(puttingPoint.y, puttingPoint.x);

                int[] tmp = NumberParser.rotatePoint(pt.x, pt.y, 360.0 - currentMapData.rotation,
                        currentMapData.width, currentMapData.height);
                tmp[0] -= offsetX;
                tmp[1] -= offsetY;

                pt.x = tmp[0];
                pt.y = tmp[1];
            } else {
                pt = locationToScreen(new PointXY(puttingPoint.y, puttingPoint.x));
            }

            // Example: a shot at x 100 becomes x 122 before conversion.
            int shiftedX = pt.x + 16 + 6;
            pt.x = shiftedX;

            return useLatLon ? screenToLatLon(shiftedX, pt.y) : screenToLocation(new float[]{shiftedX, pt.y});
        }

        return null;
    }

    /**
     * Map type 3 allows 4.5, other types 18, and no bitmap 1.
     */
    public float getMaxZoom() {
        if (mapBitmap == null) {
            return 1.0F;
        }

        if (mapType == 3) {
            return 4.5F;
        }
        return 18.0F;
    }

    /**
     * Map type 3 allows 3.15, other types 3.65, and no bitmap 1.
     */
    public float getMaxZoomForGreen() {
        if (mapBitmap == null) {
            return 1.0F;
        }

        if (mapType == 3) {
            return 3.15F;
        }
        return 3.65F;
    }

    /**
     * One more than the highest non-deleted ShotNum for this hole; no shots give 1, and a failed
     * query also gives 1. Max 3 gives 4.
     */
    public int getNextShotNumber() {
        Cursor playdata = null;

        try {
            playdata = TaldaTraApp.database.rawQuery("select max(ShotNum) from HoleShots  where HoleNum ="
                    + TaldaTraApp.getRoundManager().holeNumber
                    + " And gameId= " + TaldaTraApp.getRoundManager().getGameId()
                    + " And Deleted = 0", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A NULL max reads as 0 through getInt, which fails the 1 check and keeps 1.
        int currentShot = 1;

        if (playdata != null) {
            if (playdata.getCount() > 0) {
                playdata.moveToFirst();

                if (playdata.getInt(0) >= 1) {
                    currentShot = 1 + playdata.getInt(0);
                }
            }

            playdata.deactivate();
            playdata.close();
        }

        return currentShot;
    }

    public Point getPlayerPosition() {
        return playerPosition;
    }

    /**
     * Counts putts (short type 3) with a non-zero ShotID; none gives -1 rather than 0.
     */
    public int getPutterCount() {
        Cursor puttCount = TaldaTraApp.database.rawQuery(
                "SELECT * FROM HoleShots where gameid = "
                        + TaldaTraApp.getRoundManager().getGameId()
                        + " and holenum = "
                        + TaldaTraApp.getRoundManager().holeNumber
                        + " and deleted = 0 and  shorttype =3 and ShotID != 0",
                null);

        int currentPutter;
        if (puttCount != null && puttCount.getCount() > 0) {
            currentPutter = puttCount.getCount();
        } else {
            currentPutter = -1;
        }

        if (puttCount != null) {
            puttCount.deactivate();
            puttCount.close();
        }

        return currentPutter;
    }

    /**
     * Reads every putt row of this hole by column position, so it depends on the HoleShots column
     * order.
     */
    public ArrayList<Shot> getPutterListFromDb() {
        ArrayList<Shot> puttList = new ArrayList<>();

        Cursor puttCount = TaldaTraApp.database.rawQuery(
                "SELECT * FROM HoleShots where gameid = "
                        + TaldaTraApp.getRoundManager().getGameId()
                        + " and holenum = "
                        + TaldaTraApp.getRoundManager().holeNumber
                        + " and deleted = 0 and  shorttype =3",
                null);

        if (puttCount.getCount() > 0) {
            puttCount.moveToFirst();

            do {
                Shot shot = new Shot();

                shot.shotId = puttCount.getInt(0);
                shot.gameId = puttCount.getInt(1);
                shot.holeNum = puttCount.getInt(2);
                shot.clubId = puttCount.getInt(3);
                shot.distance = puttCount.getInt(4);
                shot.latitude = puttCount.getDouble(5);
                shot.longitude = puttCount.getDouble(6);
                shot.endLat = puttCount.getDouble(7);
                shot.endLon = puttCount.getDouble(8);
                shot.lie = puttCount.getInt(9);
                shot.isPenalty = puttCount.getInt(10);
                shot.shotNum = puttCount.getInt(11);
                shot.status = puttCount.getInt(12);

                // Column 13 value 6 keeps type 6; any other value becomes type 5.
                if (puttCount.getInt(13) == 6) {
                    shot.shotType = 6;
                } else {
                    shot.shotType = 5;
                }

                puttList.add(shot);
            } while (puttCount.moveToNext());
        }

        puttCount.deactivate();
        puttCount.close();

        return puttList;
    }

    /**
     * Builds puttTargetCount points on the line from the green centre through the green front,
     * spaced evenly by integer steps. A distance of 30 and count 3 give points 30, 20 and 10 units
     * from the centre. A count of 0 or less gives an empty list.
     */
    public ArrayList<Shot> getPutterPointList() {
        int currentPutter = puttTargetCount;

        putterPoints = new ArrayList<>();

        Point greenFroPoint;
        Point startPoint;

        if (holePin != null) {
            greenFroPoint = getGreenFront();
            startPoint = new Point(holePin.x, holePin.y);
        } else {
            greenFroPoint = getGreenFront();
            startPoint = new Point(playerGridPoint.x, playerGridPoint.y);
        }

        // Measured from the pin (or player) to the green front in the current mode.
        int availableForPar = (int) distanceBetweenPointsAuto(greenFroPoint, startPoint);

        for (int i = 0; i < currentPutter; i++) {
            Shot newShot = new Shot();

            PointXY puttingPoint = pointAlongBearing(availableForPar - availableForPar / currentPutter * i,
                    getGreenFrontLocation().y, getGreenFrontLocation().x);

            newShot.latitude = puttingPoint.y;
            newShot.longitude = puttingPoint.x;
            newShot.distance = 0.0;

            putterPoints.add(newShot);
        }

        return putterPoints;
    }

    /**
     * Angle from the midpoint of flag and ball to the ball; the angle from refPointXY to the ball
     * is kept in referenceAngle as a side result.
     */
    public double getRotationAngle() {
        PointF point1 = new PointF();

        point1.x = (pinXY[0] + lastPlayerPixel.x) / 2.0F;
        point1.y = (pinXY[1] + lastPlayerPixel.y) / 2.0F;

        rotationAngle = CourseUtils.angleBetweenPoints(point1, lastPlayerPixel);

        PointF point2 = new PointF();

        point2.x = refPointXY[0];
        point2.y = refPointXY[1];

        referenceAngle = CourseUtils.angleBetweenPoints(point2, lastPlayerPixel);

        return rotationAngle;
    }

    /**
     * Reads userMatrix, not displayMatrix, so baseMatrix scaling is left out.
     */
    public float getScale() {
        return getMatrixScale(userMatrix);
    }

    public float getScaleForDisplayMatrix() {
        return getMatrixScale(displayMatrix);
    }

    /**
     * Same tee-polygon walk as getTeeBoxPosition, but returns the centroid as latitude/longitude;
     * in projection mode no vertices are added and the result is null.
     */
    public PointXY getTeeBoxLocation() {
        PointXY point = null;

        try {
            if (CourseMapManager.getInstance().isMapAvailable(context)) {
                CourseRecord[] shapes = CourseMapManager.getInstance().getTeeboxShapes(
                        TaldaTraApp.getRoundManager().holeNumber - 1, context);

                if (shapes != null && shapes.length > 0) {
                    shapePoints = ((Polygon) shapes[0]).getPoints();

                    Point pt = new Point();

                    teePoints = new ArrayList<>();

                    if (shapePoints != null && shapePoints.length > 0) {
                        for (int i = 0; i < shapePoints.length; i++) {
                            GeoPoint result = shapePoints[i];
                            double endLon = result.x;
                            double endLat = result.y;

                            if (useLatLon) {
                                pt = latLonToGrid(endLat, endLon);

                                int[] tmp = NumberParser.rotatePoint(pt.x, pt.y, 360.0 - currentMapData.rotation,
                                        currentMapData.width, currentMapData.height);
                                tmp[0] -= offsetX;
                                tmp[1] -= offsetY;

                                pt.x = tmp[0];
                                pt.y = tmp[1];

                                teePoints.add(pt);
                            }
                        }

                        point = getCentroidOfTeePolygon();
                    }
                }
            }
        } catch (Exception e) {
        }

        return point;
    }

    /**
     * location is the touchPoint object itself, so the fallback also moves the stored target onto
     * the player.
     */
    public PointXY getTouchLocation() {
        PointF location = touchPoint;

        // Falls back to the player with no target, or for a subscriber whose last target was under
        // 30 units.
        if (location.x == -1.0F && location.y == -1.0F
                || AppState.getInstance().isSubscribed() && lastTargetDistance < 30.0) {
            location.x = playerGridPoint.x;
            location.y = playerGridPoint.y;
        }

        PointXY pt;

        if (useLatLon) {
            pt = screenToLatLon(location.x, location.y);
        } else {
            int[] conv = {(int) location.x, (int) location.y};

            pt = WebMercator.toLatLng(new Point(conv[0], conv[1]), currentCourse.projection, zoneIndex);
        }

        return pt;
    }

    public PointF getTouchPosition() {
        return touchPoint;
    }

    /**
     * Uses the map's tee shapes when a map is available and the test succeeds; otherwise it falls
     * back to the 30-unit rule in isNearTee.
     */
    public boolean isOnTee(float[] loc, int hole) {
        boolean checkedShapes = false;
        PointXY tapPosition = displayToMap(loc[0], loc[1]);
        boolean isTeeBox;

        if (CourseMapManager.getInstance().isMapAvailable(context)) {
            try {
                isTeeBox = CourseMapManager.getInstance().isInTeeBox(hole - 1, tapPosition.y, tapPosition.x, context);
                checkedShapes = true;
            } catch (Exception e) {
                e.printStackTrace();
                isTeeBox = false;
            }
        } else {
            isTeeBox = false;
        }

        if (!checkedShapes) {
            isTeeBox = isNearTee(loc);
        }

        Logger2.debug("TOUCHPOINT", "" + isTeeBox);

        return isTeeBox;
    }

    @Override
    public void onRestorePurchase() {
        onRestorePurchase("glx_monthly_subscription_2016");
    }

    /**
     * Besides answering, sets app-state auto-renew from the last measuring shot: club 0 with
     * status 2 sets it, anything else clears it.
     */
    public boolean hasMeasuredShots() {
        String selectClause = "gameid = " + TaldaTraApp.getRoundManager().getGameId() + " and holenum = "
                + TaldaTraApp.getRoundManager().holeNumber + " and deleted = 0 and IsMeasuring = 1 ";

        ArrayList<Shot> puttList = TaldaTraApp.getDataStore().getAccessories(selectClause, null, "ShotNum");

        if (puttList != null && puttList.size() > 0) {
            if (puttList.get(puttList.size() - 1).clubId == 0
                    && puttList.get(puttList.size() - 1).status == 2) {
                AppState.getInstance().setAutoRenew(true);
            } else {
                AppState.getInstance().setAutoRenew(false);
            }

            return true;
        }
        return false;
    }

    public boolean isOutOfRange() {
        return targetDistance > 999.0;
    }

    public boolean isPinModeEnabled() {
        return pinModeEnabled;
    }

    // The names PBDialogFairwayImageView overrides, for the methods above and below.
    public boolean isInPinMode() {
        return isPinModeEnabled();
    }

    /**
     * Leaves pin mode, saving the pin when saveToDb is true and pin mode was on; it does not turn
     * pin mode on.
     */
    public void setPinModeEnabled(boolean saveToDb) {
        exitPinMode(saveToDb);
    }

    /**
     * Forwards to setBearingLocked, so locking also clears pin-range mode.
     */
    public void setAutoFollow(boolean lock) {
        setBearingLocked(lock);
    }

    public void setTargetMode(boolean lock) {
        setPinRangeLocked(lock);
    }

    public void loadHolePinFromDb(Context context) {
        loadHolePin(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Taken before the null check, so even a frame without a bitmap refreshes the snapshot.
        lastTargetDistance = targetDistance;

        Bitmap bitmap = mapBitmap;
        if (bitmap == null) {
            return;
        }

        // One try covers all layers, so an exception in an early layer skips the later ones for
        // that frame.
        try {
            canvas.drawBitmap(bitmap, displayMatrix, bitmapPaint);

            drawFiveYardGrid(canvas);

            drawGreenFrontLabel(canvas);

            drawPlayerOverlay(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pending runnable waits for layout so the view size is known; clearing the field first
     * lets it queue another runnable.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Runnable r = pendingRunnable;
        if (r != null) {
            pendingRunnable = null;

            r.run();
        }
    }

    /**
     * Returning false declines the gesture, so the framework sends this view no further events of
     * that stream.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger2.debug("onTouchEvent PB", "PB");
        return false;
    }

    @Override
    public void onDialogNegative(DialogType oDialogType) {
    }

    public void setCallback(MapCallback callback) {
    }

    public void setOnShowNoteEntryScreen(NoteEntryListener listener) {
    }

    public void setPBCallback(PBCallback pbcallback) {
    }

    /**
     * Saves and leaves pin mode after changing the flag.
     */
    public void setPinChangeEnabled(boolean flag) {
        pinChangeEnabled = flag;

        exitPinMode(true);
    }

    public void setPinChangeEnabledPutt(boolean putt) {
        pinChangeEnabled = true;

        exitPinMode(true);
    }

    public void setPracticeRoundAnimating(boolean flag) {
        practiceAnimating = flag;
    }

    /**
     * Keeps the caller's object, so handleTap and getTouchLocation write into it later.
     */
    public void setTouchPoint(PointF location) {
        touchPoint = location;
    }

    /**
     * Copies the coordinates into the existing object rather than replacing it.
     */
    public void setTouchPosition(Point position) {
        touchPoint.x = position.x;
        touchPoint.y = position.y;
    }

    /**
     * Passes the view's full width and height as the zoom focus; during the initial frame
     * zoomToPoint uses the player's screen point instead.
     */
    public void setZoomToGreenCenter(float zfactor) {
        zoomToPoint(zfactor, getWidth() / 1.0F, getHeight() / 1.0F);
    }

    @Override
    public void setUpsellShowing(boolean lock) {
    }

    /**
     * Entering loads the pin (falling back to the player) and sets mode 13; leaving sets mode 0
     * and, when lock is true, saves the pin and reloads it from the database. Returns the new
     * state.
     */
    public boolean togglePinMode(boolean lock) {
        if (pinModeEnabled) {
            pinModeEnabled = false;
            mode = 0;

            if (lock) {
                // save the location to disk
                if (holePin != null) {
                    saveHolePin(holePin.x, holePin.y);
                }
                loadHolePin(context);
            }
        } else {
            // The pin is loaded before the flag is set so the first pin-mode frame has one.
            getHolePins();
            pinModeEnabled = true;
            mode = 13;
        }

        invalidate();
        onMapChanged();

        return pinModeEnabled;
    }

    /**
     * Takes a point in map pixels, ignores it within 16 px of any bitmap edge, then stores it as
     * the target, converts it to a location, and updates the target distances.
     */
    public void handleTap(float[] xyCoord) {
        float pixelWidth = 16;
        float pixelHeight = 16;

        // Example: on a bitmap 1000 wide, x 990 fails because 990 + 16 reaches 1006.
        if (xyCoord[0] - pixelWidth <= 0
                || xyCoord[0] + pixelWidth >= mapBitmap.getWidth()) {
            return;
        } else if (xyCoord[1] - pixelHeight <= 0
                || xyCoord[1] + pixelHeight >= mapBitmap.getHeight()) {
            return;
        }

        if (touchPoint != null) {
            touchPoint.x = xyCoord[0];
            touchPoint.y = xyCoord[1];
        } else {
            touchPoint = new PointF(-1, -1);
            touchPoint.x = xyCoord[0];
            touchPoint.y = xyCoord[1];
        }

        showPinMarker = true;

        touchedTarget = null;

        // The stored location comes from the converter matching the current mode.
        if (useLatLon) {
            touchedTarget = screenToLatLon(xyCoord[0], xyCoord[1]);
        } else {
            touchedTarget = screenToLocationGrid(xyCoord[0], xyCoord[1]);
        }

        setTouchPointXY(touchPoint.x, touchPoint.y);

        Analytics.logEvent("Target");

        renderBitmap(null);
        invalidate();

        onMapChanged();
    }

    /**
     * Returns per-hole state to its defaults: no target, no putt targets, zoom 1, notes cleared,
     * bearing lock on, labels shown.
     */
    public void resetState() {
        if (putterPoints != null) {
            putterPoints.clear();
        }

        shotCount = 0;

        PlayActivity.Session.selectedShotId = "-1";

        touchPoint.x = -1.0F;
        touchPoint.y = -1.0F;

        lastTouch.x = -1.0F;
        lastTouch.y = -1.0F;

        previousTouch.x = -1.0F;
        previousTouch.y = -1.0F;

        scrollMode = 0;
        showTargetMode = false;
        puttTargetCount = -1;

        mapPaused = false;
        dragging = false;
        zoomFactor = 1.0F;

        currentShotPoints = null;
        targetActive = false;
        selectedIndex = -1;

        currentZoom = 1.0F;

        if (holeNotes != null) {
            holeNotes.clear();
        }

        if (pendingNotes != null) {
            pendingNotes.clear();
        }

        // Locking the bearing already clears pin-range mode; the second call restates it.
        setBearingLocked(true);
        setPinRangeLocked(false);
        notesVisible = false;
        showDistanceLabels = true;
        showHoleLabels = true;
        showGridLabels = true;
        showClubLabels = true;
        pinCount = 0;
        drawFlagOnly = true;
        drawPinOnly = false;
        pieLocked = false;
        pieMoved = false;
        firstDraw = true;
    }

    /**
     * Sets the pending flag, then asks the fragment to restore purchases for the four known ids;
     * other ids do nothing.
     */
    @Override
    public void onRestorePurchase(String productId) {
        subscriptionPending = true;

        switch (productId) {
            case "golf_gd_sub_one_month":
            case "gd_yearly_subscription":
            case "glx_yearly_subscription_2016":
            case "glx_monthly_subscription_2016":
                PlayActivity.fairwayFragment.restorePurchases();
                break;
            default:
                break;
        }
    }

    @Override
    public void startPurchase(String productId) {
        onPurchase(productId);
    }

    /**
     * Loads this game and hole's saved pin into pinPoint and holePin, or sets holePin to null when
     * no row exists.
     */
    public void loadHolePin(Context context) {
        String sQuery = "SELECT * FROM HolePins WHERE gameid = "
                + TaldaTraApp.getRoundManager().getGameId() + " AND holenum = "
                + TaldaTraApp.getRoundManager().getCurrentHole();

        Cursor selectCursor = TaldaTraApp.database.rawQuery(sQuery, null);

        if (selectCursor != null && selectCursor.getCount() > 0) {
            selectCursor.moveToFirst();

            // Columns 3 and 4 are read as latitude and longitude, so this depends on the HolePins
            // column order.
            pinPoint.y = selectCursor.getDouble(3);
            pinPoint.x = selectCursor.getDouble(4);

            if (useLatLon) {
                holePin = latLonToGrid(selectCursor.getDouble(3), selectCursor.getDouble(4));

                int[] tmp = NumberParser.rotatePoint(holePin.x, holePin.y, 360.0 - currentMapData.rotation,
                        currentMapData.width, currentMapData.height);
                holePin.x = tmp[0] - offsetX;
                holePin.y = tmp[1] - offsetY;
            } else {
                holePin = latLonToScreen(selectCursor.getDouble(3), selectCursor.getDouble(4));
            }
        } else {
            holePin = null;
        }

        if (selectCursor != null) {
            selectCursor.close();
        }
    }

    /**
     * Converts yards or meters to feet.
     */
    public double convertDistance(double dist) {
        return dist * (TaldaTraApp.getRoundManager().getCourseData(TaldaTraApp.getAppContext()).distanceUnit == 1
                ? 3.0 : 3.2808399);
    }

    public interface MapCallback {
    }

    public interface NoteEntryListener {
    }

    public interface PBCallback {
    }

    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Only a fling faster than 800 px/s on either axis redraws; no momentum pan is applied.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (scaleDetector.isInProgress())
                return false;

            if (Math.abs(velocityX) > 800.0F || Math.abs(velocityY) > 800.0F) {
                PlayMapView.this.invalidate();
                onMapChanged();
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);

            Logger2.log("onLongPress");

            float[] screen = new float[2];
            Matrix matrix = new Matrix();

            screen[0] = e.getX();
            screen[1] = e.getY();

            // Screen to map pixels by inverting the display matrix; in pin mode the long press
            // marks longPressed for the scroll logic.
            displayMatrix.invert(matrix);

            matrix.mapPoints(screen);

            if (isPinModeEnabled()) {
                longPressed = true;
            }

            scaleDetector.isInProgress();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger2.log("onScroool");

            // Scrolls are ignored while interaction is disabled, a shot is selected, or a scroll
            // is marked busy.
            if (!interactionDisabled && selectedIndex == -1 && !scrollBusy) {
                if (pinRangeFlag) {
                    pendingFlag = true;
                }

                if (e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
                    if (scaleDetector.isInProgress()) {
                        return false;
                    }
                    if (scrollLocked) {
                        return false;
                    }
                    if (panDisabled) {
                        return false;
                    }
                    if (suppressScroll) {
                        return false;
                    }

                    // The first scroll only clears initialFrame and then pans; later scrolls face
                    // the mode and block checks.
                    if (initialFrame) {
                        initialFrame = false;
                    } else {
                        if (mode == 12) {
                            return false;
                        }
                        if (scrollBlocked) {
                            return false;
                        }
                        if (pinModeEnabled && !longPressed) {
                            scrollMode = 13;
                            mode = 0;
                        } else if (scrollBusy) {
                            return super.onScroll(e1, e2, distanceX, distanceY);
                        }
                    }

                    panning = true;
                    // GestureDetector reports distance as last position minus current, so negating
                    // it moves the map with the finger.
                    panBy(-distanceX, -distanceY);

                    PlayMapView.this.invalidate();
                    onMapChanged();

                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                return false;
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * Maps the tap to map pixels; subscribers always get handleTap, others only with bearing
         * locked, pin mode off and no pinch.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger2.debug("GESTURE", "On Single Tap Up " + scaling + ", " + scaleDetector.isInProgress());

            float[] screen = new float[2];
            Matrix matrix = new Matrix();

            screen[0] = e.getX();
            screen[1] = e.getY();

            displayMatrix.invert(matrix);

            matrix.mapPoints(screen);

            if (AppState.getInstance().isSubscribed()) {
                handleTap(screen);
            } else {
                if (bearingLocked && !isPinModeEnabled()) {
                    if (!scaling) {
                        handleTap(screen);
                    }
                }
            }

            return super.onSingleTapUp(e);
        }
    }

    private class MapScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Target zoom is currentZoom times the pinch factor, clamped to 0.5..5: zoom 4.8 with
         * factor 1.1 gives 5.28, capped at 5. zoomAt then scales by the target divided by the
         * matrix's current scale.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaling = true;

            float scaleFactor = currentZoom * detector.getScaleFactor();

            if (initialFrame) {
                initialFrame = false;
            }

            scrollMode = 0;

            // The upper cap keeps the target well under getMinZoom's ceiling, so zoomAtIfBelowMax
            // accepts it.
            if (scaleFactor > 5.0F) {
                scaleFactor = 5.0F;
            }

            zoomAtIfBelowMax(scaleFactor < 0.5F ? 0.5F : scaleFactor, detector.getFocusX(), detector.getFocusY());

            if (currentZoom > 5.0F) {
                currentZoom = 5.0F;
            }

            if (currentZoom < 0.5F) {
                currentZoom = 0.5F;
            }

            return true;
        }
    }
}
