/*
 * Draws a hole's map bitmap and overlays distance information on it. The bitmap is painted through
 * displayMatrix, which is baseMatrix followed by userMatrix; onDraw then adds a filled band around
 * the ball marker and the player overlay, which places wheel, ball or flag markers, distance
 * labels and, in some states, a 40° fan of club-distance rings. Screen points become
 * latitude/longitude in one of two ways, chosen by rotationEnabled: a lat/lon grid (minLat,
 * minLon, cell sizes) rotated by currentMapData and shifted by offsetX/offsetY, or a WebMercator
 * projection around holeMapData.origin at zoomLevel. Distances come from the session manager in
 * the profile's distanceUnit and are cached in fields such as targetDistance, playerDistance and
 * pieDistance, which the drawing code reads on later frames. Touch events are not consumed;
 * handleTap records a tapped point and recomputes distances, while togglePinMode and the HolePins
 * table keep one pin position per game and hole.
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
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import analytics.Analytics;
import app.db.tables.HoleNoteDao;
import app.data.GolfDataStore;
import app.data.RoundManager;
import app.logging.Logger2;
import mapdata.HoleMapData;
import map.MapTransform;
import model.Club;
import model.CourseData;
import model.HoleNote;
import model.Shot;
import golf.shapes.CourseMapManager;
import golf.shapes.CourseRecord;
import golf.shapes.Point2;
import golf.shapes.Polygon;
import app.state.AppState;
import storage.AbstractDao;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;
import app.util.PointXY;
import app.util.WebMercator;

import java.util.ArrayList;
import java.util.Vector;

public class PBDialogFairwayImageView extends PlayMapView {
    /**
     * Static, so every instance shares it. initPaints overwrites the starting 40 with the
     * display_1 text dimension, and drawPlayerOverlay uses it as the size of the ball distance
     * figure. It hides PlayMapView.distanceTextSize, which initPaints sets separately to the same
     * dimension.
     */
    public static int distanceTextSize = 40;
    /**
     * Supplies the WebMercator origin, bearing, zoom and tee edge points. Every non-rotated
     * conversion dereferences it, so it must be set before drawing or measuring with
     * rotationEnabled false.
     */
    public HoleMapData holeMapData;
    /**
     * Decoded and scaled to 150 × 150 in initPaints. Its width and height size the ring in
     * drawDistanceBand and offset the ball distance text in drawPlayerOverlay.
     */
    public Bitmap ballBitmap;
    /**
     * Latitude in y, longitude in x. drawTargetDistance projects it to holePin when no touch point
     * is set and rotation is off, and loadHolePinFromDb builds a fresh touchPoint from it, so it
     * must be non-null whenever a stored pin is loaded.
     */
    public PointXY fallbackLocation;
    /**
     * Copy of the userMatrix scale, taken after each zoomToPoint. resetState and initPaints put it
     * back to 1, and drawPieLabels multiplies its 22 px text size by it, so the pie labels grow
     * with zoom.
     */
    public float displayScale;
    public boolean measuring = false;
    /**
     * Read through isInPinMode. togglePinMode is the only method here that turns it on, and
     * setPinModeEnabled always clears it.
     */
    public boolean pinModeEnabled = false;
    /**
     * For users who are not subscribed, gates the club lookup and box-centre bookkeeping for the
     * distance label in drawPlayerOverlay.
     */
    public boolean pinChangeEnabled = true;
    /**
     * Selects the coordinate model for every conversion. True uses the lat/lon grid with the
     * currentMapData rotation and offsetX/offsetY; false uses WebMercator around
     * holeMapData.origin.
     */
    public boolean rotationEnabled = false;
    public PBDialogCallback callback = null;
    /**
     * When true, zoomToPoint ignores its pivot arguments and scales about markerPoints, which is
     * the screen position of the origin marker from the last overlay pass. setPinModeEnabled
     * clears it.
     */
    public boolean zoomToCenter = true;
    /**
     * Used by drawTargetDistance when rotation is on and touchPoint is still unset. It is copied
     * into touchPoint, then rotated by 360 − rotation and shifted by the offsets, the same
     * transform that takes grid points to view points elsewhere in the class.
     */
    public PointF pendingTouchPoint = new PointF(-1.0f, -1.0f);
    public float ballAngle = 0.0f;
    /**
     * Screen position of touchPoint after displayMatrix, refreshed by drawPlayerOverlay. onDraw
     * calls drawDistanceBand first, so the band is built from the value left by the previous
     * frame.
     */
    public float[] ballScreenPosition = new float[2];
    /**
     * Read by drawDistanceBand, where zero means no band and values from 30 up widen the cut
     * toward the ball. It is also the figure printed on the ball label.
     */
    public double ballDistance = 0.0d;
    public float[] ballPoint = new float[2];
    float lastScale = 0.0f;

    // Paints and points this view shares with PlayMapView under other names (same objects).
    public Paint distancePaint = pieLabelPaint;
    public Paint arcPaint = trailPaint;
    public Paint shadePaint = spotPaint;
    public Paint dashedPaint = shadowPaint;
    public Paint shotLabelPaint = backgroundPaint;
    public Paint labelTextPaint = circlePaint;
    public PointXY playerGeo = playerPoint;
    public PointXY greenRefGeo = greenPoint;
    public PointXY greenGeo = greenCenter;
    public PointXY pinGeo = pinPoint;
    public PointXY centerGeo = centerPoint;
    /**
     * Image-space position of the origin marker. drawPlayerOverlay maps it to markerPoints, and it
     * stands in for holePin, touchPoint and the pie centre when those have no value.
     */
    public Point viewOrigin = playerGridPoint;

    // State of this view's own drawing and touch handling
    public Paint textPaint;
    public Paint subtextPaint;
    public Paint boxPaint;
    public Paint whiteOutlinePaint;
    public Paint putterPaint;
    public Paint blackStrokePaint;
    public Paint fillPaint;
    public Paint fillPaint2;
    public Paint accentPaint;
    public Paint strokePaint;
    public Paint strokeWhitePaint;
    public Bitmap wheelBitmap;
    public Bitmap ballMarkerBitmap;
    /**
     * Loaded once in initPaints. Its distanceUnit is passed to every distance computation, so all
     * cached distances share that unit.
     */
    public CourseData profile;
    /** WebMercator tile level of the hole image, set with holeMapData. **/
    public int zoomLevel;
    /** Club distance bands of the pie, in order. **/
    public ArrayList<Club> bands = new ArrayList<>();
    /**
     * Index into bands of the last club whose inclusive range contains pieDistance. drawPieGrid
     * pulls it in to 1..size − 2 so that a club exists on each side.
     */
    public int bandIndex;
    public ArrayList<Shot> putterShots;
    /**
     * −1 means no putter count, and resetState restores it. getPutterPointList creates this many
     * points, so −1 or 0 produces an empty list.
     */
    public int putterCount = -1;
    public Vector<HoleNote> noteVector;
    public Vector<RoundManager.TargetMarker> pinCache;
    /**
     * Recreated on each drawDistanceBand call. drawPieLabels reuses the same object as its text
     * path and resets it before its first label and after each one, so the band's outline is not
     * part of any text path.
     */
    public Path arcPath;
    /**
     * Briefly holds radians from asin in drawPieGrid, then the fan's start angle in degrees,
     * wrapped into 0–360, which the rings and drawPieLabels use.
     */
    public float arcAngle;
    /**
     * Base of the quadrant that the player-to-centre direction falls in: 0, 90, 180 or 270.
     */
    public int startAngle;
    public int pieColor;
    /**
     * Distance from the pie centre to the player in profile units. The update methods zero it at 2
     * or below, and drawPieGrid divides by it.
     */
    public double pieDistance;
    /**
     * Distance from the last measured point to the player. It is 0 when there is no player
     * location or when the distance is 2 units or less.
     */
    public double playerDistance;
    /**
     * onDraw copies targetDistance into it at the start of every frame, so the overlay code sees
     * the value current for that frame.
     */
    public double currentDistance;
    public double touchGreenDistance;
    /**
     * Last figure the overlay computed for its label, already converted to feet when the player is
     * on the green.
     */
    public double lastDisplayDistance;
    /**
     * Three consecutive clubs from bands around bandIndex, assigned in drawPieGrid. They are empty
     * Club objects when the pie cannot be built.
     */
    public Club sliceA;
    public Club sliceB;
    public Club sliceC;
    /**
     * Bounding squares of the four fan rings, centred on the player and mapped to screen by
     * displayMatrix. drawPieLabels skips a ring whose square is 1 px or less in both width and
     * height.
     */
    public RectF sliceRectA;
    public RectF sliceRectB;
    public RectF sliceRectC;
    public RectF sliceRectD;
    /**
     * Squares whose radius is the middle of each club's band. They serve as the text paths for the
     * club names.
     */
    public RectF labelRectA;
    public RectF labelRectB;
    public RectF labelRectC;
    /**
     * Written by drawLabelBox with the padded size of the last box drawn; the A, B and C values
     * are always equal.
     */
    public int labelWidthA;
    public int labelWidthB;
    public int labelWidthC;
    public int labelHeightA;
    public int labelHeightB;
    public int labelHeightC;
    /**
     * Club chosen by findClubByDistance for each label's text in the last frame.
     * drawTargetDistance clears the first two before recomputing them.
     */
    public Club targetLabel;
    public Club playerLabel;
    public Club distanceLabel;
    /**
     * Screen centre of each label's padded box, including the caption strip when the club has a
     * caption.
     */
    public PointF targetLabelCenter = new PointF();
    public PointF playerLabelCenter = new PointF();
    public PointF distanceLabelCenter = new PointF();
    /**
     * Screen position of viewOrigin after displayMatrix. It is rewritten each overlay pass and
     * reused for the target label midpoint and the centred zoom pivot.
     */
    public float[] markerPoints = new float[2];
    /**
     * Screen position of holePin. It keeps its previous value in frames where holePin is null.
     */
    public float[] holePinPos = new float[2];
    /**
     * Anchor for the wheel and the distance label: the pin's screen position when holePin exists,
     * otherwise the origin marker's.
     */
    public float[] ballPos = new float[2];
    /**
     * Player position in screen space, from which arcLabelPosition measures every label point. It
     * is refreshed only when pin mode is off or the wizard is done.
     */
    public float[] playerPos = new float[2];
    public float[] matrixValues = new float[9];
    /**
     * Pie centre chosen in image space. (−1, −1) means none, and drawPieGrid uses it only when
     * both coordinates are positive.
     */
    public PointF pieOrigin = new PointF(-1.0f, -1.0f);
    public PointF panOrigin = new PointF(-1.0f, -1.0f);
    public PointF zoomFocus = new PointF(-1.0f, -1.0f);
    /**
     * Vertices of the hole's first teebox shape, with longitude in x and latitude in y.
     */
    public Point2[] teePolygon;
    /**
     * Ends of the tee line in view space, built from holeMapData.leftGeo and rightGeo and written
     * by getMidPointOfTPosition.
     */
    public Point teeLeftPoint;
    public Point teeRightPoint;
    /**
     * 13 while pin mode is on. togglePinMode, setAutoFollow(true) and setTargetMode(true) set it
     * back to 0.
     */
    public int touchMode;
    public int touchCount;
    public int activePointer = -1;
    public int frameCount;
    public float pinchScale = 1.0f;
    public float[] selectedLabel;
    /**
     * Run once on the next onLayout. The field is cleared before the run, so a task that stores a
     * new task leaves it in place for the following layout.
     */
    public Runnable pendingLayoutTask;
    /**
     * Reset to false at the start of each drawPlayerOverlay; while it stays false, the overlay
     * ends by drawing the target distance labels.
     */
    public boolean targetHidden;
    /**
     * Set by handleTap once a valid tap is recorded; resetState does not clear it.
     */
    public boolean pinPlaced;
    /**
     * autoFollow and targetMode are kept mutually exclusive by their setters. resetState leaves
     * autoFollow on and targetMode off.
     */
    public boolean autoFollow = true;
    public boolean targetMode;
    public boolean courseMode;
    public boolean pinMoved;
    public boolean wasMeasuring;
    public boolean fitted;
    public boolean redrawNeeded = true;
    public boolean panEnabled = true;
    public boolean zoomEnabled = true;
    public boolean rotateAllowed = true;
    public boolean dirtyFlag = true;
    public boolean animationRunning;
    public boolean hasMeasuredFlag;
    public boolean skipLayout;
    public boolean needsCentering = true;

    /**
     * Configures everything in initPaints right after the superclass constructor. initPaints also
     * loads the profile and hole notes through the session manager, so that manager must exist
     * when the view is inflated.
     */
    public PBDialogFairwayImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints(context);
    }

    /**
     * Centres by subtracting half the bitmap size with integer division: a 150 × 150 bitmap at
     * (400, 300) is drawn from (325, 225). A null bitmap draws nothing.
     */
    private void drawBitmapCentered(Canvas canvas, Bitmap bitmap, int x, int y) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, bitmapPaint);
        }
    }

    /**
     * Linear scan with no break, so when two ranges share an end point the later club wins. With
     * [130, 150] followed by [150, 170], a pieDistance of 150 picks the second. If no range
     * matches, bandIndex keeps its previous value.
     */
    private void updateZoneIndex() {
        for (int i = 0; i < bands.size(); i++) {
            Club club = bands.get(i);
            double distance = this.pieDistance;
            if (distance >= club.startDistance && distance <= club.endDistance) {
                bandIndex = i;
            }
        }
    }

    /**
     * Sets the line colour for later strokes and draws the ball bitmap centred on the target's
     * screen point.
     */
    private void drawTargetMarkers(Canvas canvas, float[] targetPoint) {
        linePaint.setColor(getResources().getColor(R.color.fairway_line));
        if (isInPinMode()) {
            new ArrayList<Point>().add(new Point((int) holePinPos[0], (int) holePinPos[1]));
        }
        drawBitmapCentered(canvas, ballBitmap, (int) targetPoint[0], (int) targetPoint[1]);
    }

    /**
     * Places the two target labels: a distance-to-green label between the target and the origin
     * marker, and a player distance label beside the target. The target point is resolved in image
     * space and mapped through displayMatrix. Labels are skipped when the target is out of range
     * or the player is on the green, and nothing runs once currentDistance reaches 999.
     */
    private void drawTargetDistance(Canvas canvas) {
        if (currentDistance >= 999.0d) {
            return;
        }
        float[] targetPoint = new float[2];
        PointF touch = touchPoint;
        float touchX = touch.x;
        float touchY;
        // (−1, −1) is the unset marker written by resetState. The touch is used as is only when
        // neither coordinate is −1.
        if (touchX != -1.0f && (touchY = touch.y) != -1.0f) {
            targetPoint[0] = touchX;
            targetPoint[1] = touchY;
        } else {
            // Copies pendingTouchPoint into touchPoint, then overwrites touchPoint with that point
            // rotated by 360 − rotation and shifted by the offsets. Later frames then take the
            // first branch with the rotated value.
            if (rotationEnabled) {
                PointF pending = pendingTouchPoint;
                float pendingX = touch.x = pending.x;
                float pendingY = touch.y = pending.y;
                MapTransform mapTransform = this.currentMapData;
                int[] iArrRotatePoint = NumberParser.rotatePoint((int) pendingX, (int) pendingY, 360.0d - mapTransform.rotation, mapTransform.width, mapTransform.height);
                PointF target = touchPoint;
                target.x = iArrRotatePoint[0] - offsetX;
                target.y = iArrRotatePoint[1] - offsetY;
            } else {
                // With rotation off, only holePin is moved to the fallback location's screen
                // position; targetPoint is still read from touchPoint below.
                PointXY fallback = fallbackLocation;
                holePin = latLonToScreen(fallback.y, fallback.x);
            }
            PointF target = touchPoint;
            targetPoint[0] = target.x;
            targetPoint[1] = target.y;
        }
        // Converts from image space to screen space; every label position below is in view pixels.
        displayMatrix.mapPoints(targetPoint);
        drawTargetMarkers(canvas, targetPoint);
        // Cleared first so that a label not produced this frame does not keep the previous frame's
        // club.
        targetLabel = null;
        playerLabel = null;
        boolean onGreen = isOnGreen(new float[]{getPlayerPosition().x, getPlayerPosition().y}, TaldaTraApp.getSessionManager().currentHole);
        if (!isOutOfRange() && !onGreen) {
            // The target figure rounds half up while the player figure truncates, so 149.6 gives
            // "150" and "149".
            String targetText = "" + (int) Math.floor(this.targetDistance + 0.5d);
            String playerText = "" + (int) this.playerDistance;
            double toGreen = this.targetDistance;
            // Replaced by the truncated number whenever the player distance is 999 or less, so a
            // distance of 1200 keeps ">999".
            String playerLabelText = ">999";
            // Only targets more than 10 units from the green get a label. Above 999 the text
            // becomes ">999", which findClubByDistance parses as 999.
            if (toGreen > 10.0d) {
                String targetLabelText;
                if (toGreen < 100.0d && !onGreen) {
                    targetLabelText = "" + targetText;
                } else if (toGreen > 999.0d) {
                    targetLabelText = ">999";
                } else {
                    targetLabelText = "" + targetText;
                }
                // Midpoint of the target and the origin marker, shifted right by half the text
                // width. Example: target (400, 200), marker (200, 600) and an 80 px text give
                // (340, 400).
                int labelX = (int) ((targetPoint[0] + markerPoints[0]) / 2.0f + halfTextWidth(targetLabelText, textPaint));
                int labelY = (int) ((targetPoint[1] + markerPoints[1]) / 2.0f);
                Logger2.logInfo("TARGET_XY", labelX + ", " + labelY);
                Rect rect = new Rect();
                textPaint.getTextBounds(targetLabelText, 0, targetLabelText.length(), rect);
                rect.left -= 18;
                rect.top -= 18;
                rect.right += 18;
                rect.bottom += 18;
                int height = rect.height();
                // labelY is the text baseline, so raising it to at least the padded text height
                // keeps the box from running off the top edge.
                if (labelY < height) {
                    labelY = height;
                }
                targetLabel = null;
                Rect labelRect;
                // Neither branch draws the target label; both only record the club for the text
                // and the centre of its padded box. The second branch covers users who are not
                // subscribed but may see yardages.
                if (AppState.getInstance().isSubscribed()) {
                    targetLabel = findClubByDistance(targetLabelText);
                    labelRect = new Rect();
                    textPaint.getTextBounds(targetLabelText, 0, targetLabelText.length(), labelRect);
                    // Text bounds are relative to the baseline origin, so offsetting by (labelX,
                    // labelY) puts the box where text drawn at that point would sit. 18 px of
                    // padding is then added on every side.
                    labelRect.offset(labelX, labelY);
                    labelRect.left -= 18;
                    labelRect.top -= 18;
                    labelRect.right += 18;
                    labelRect.bottom += 18;
                    // getClubLabel returns an empty string when the club has no caption, so the
                    // box grows by captionTextSize only when a caption exists.
                    if (!getClubLabel(targetLabelText).equalsIgnoreCase("")) {
                        labelRect.bottom += PlayMapView.captionTextSize;
                    }
                    targetLabelCenter.x = labelRect.centerX();
                    targetLabelCenter.y = labelRect.centerY();
                } else if (hasFullAccess()) {
                    targetLabel = findClubByDistance(targetLabelText);
                    labelRect = new Rect();
                    textPaint.getTextBounds(targetLabelText, 0, targetLabelText.length(), labelRect);
                    labelRect.offset(labelX, labelY);
                    labelRect.left -= 18;
                    labelRect.top -= 18;
                    labelRect.right += 18;
                    labelRect.bottom += 18;
                    if (!getClubLabel(targetLabelText).equalsIgnoreCase("")) {
                        labelRect.bottom += PlayMapView.captionTextSize;
                    }
                    targetLabelCenter.x = labelRect.centerX();
                    targetLabelCenter.y = labelRect.centerY();
                }
            }
            double toPlayer = this.playerDistance;
            if (toPlayer > 0.0d) {
                if (toPlayer < 100.0d && !onGreen) {
                    playerLabelText = "" + playerText;
                } else if (!(toPlayer > 999.0d)) {
                    playerLabelText = "" + playerText;
                }
                // The player label starts at the target point plus half its text width, with its
                // baseline on the target point.
                int labelX = (int) (targetPoint[0] + halfTextWidth(playerLabelText, textPaint));
                int labelY = (int) targetPoint[1];
                Rect rect = new Rect();
                textPaint.getTextBounds(playerLabelText, 0, playerLabelText.length(), rect);
                rect.left -= 18;
                rect.top -= 18;
                rect.right += 18;
                rect.bottom += 18;
                rect.height();
                // Keeps the baseline at least 36 px above the bottom edge.
                if (labelY > getHeight() - 36) {
                    labelY = getHeight() - 36;
                }
                playerLabel = null;
                if (AppState.getInstance().isSubscribed()) {
                    playerLabel = findClubByDistance(playerLabelText);
                    Rect labelRect = new Rect();
                    textPaint.getTextBounds(playerLabelText, 0, playerLabelText.length(), labelRect);
                    labelRect.offset(labelX, labelY);
                    labelRect.left -= 18;
                    labelRect.top -= 18;
                    labelRect.right += 18;
                    labelRect.bottom += 18;
                    if (!getClubLabel(playerLabelText).equalsIgnoreCase("")) {
                        labelRect.bottom += PlayMapView.captionTextSize;
                    }
                    playerLabelCenter.x = labelRect.centerX();
                    playerLabelCenter.y = labelRect.centerY();
                    // The box and the figure are drawn only while the app state is paused;
                    // otherwise only the club and the box centre are recorded.
                    if (!AppState.getInstance().isPaused()) {
                        return;
                    }
                    // Both the box and the text print ballDistance rather than the player label
                    // text.
                    drawLabelBox(canvas, "" + (int) ballDistance, labelX, labelY);
                    // textPaint stays white after this, which affects any later text drawn with it
                    // in the same frame.
                    textPaint.setColor(getResources().getColor(R.color.white));
                } else {
                    // Users who are neither subscribed nor allowed yardages get no player label at
                    // all.
                    if (!hasFullAccess()) {
                        return;
                    }
                    playerLabel = findClubByDistance(playerLabelText);
                    Rect labelRect = new Rect();
                    textPaint.getTextBounds(playerLabelText, 0, playerLabelText.length(), labelRect);
                    labelRect.offset(labelX, labelY);
                    labelRect.left -= 18;
                    labelRect.top -= 18;
                    labelRect.right += 18;
                    labelRect.bottom += 18;
                    if (!getClubLabel(playerLabelText).equalsIgnoreCase("")) {
                        labelRect.bottom += PlayMapView.captionTextSize;
                    }
                    playerLabelCenter.x = labelRect.centerX();
                    playerLabelCenter.y = labelRect.centerY();
                    if (!AppState.getInstance().isPaused()) {
                        return;
                    }
                    drawLabelBox(canvas, "" + (int) ballDistance, labelX, labelY);
                    textPaint.setColor(getResources().getColor(R.color.white));
                }
                // Drawn at the same origin used for the box, so the text sits inside the box's
                // padding.
                canvas.drawText("" + (int) ballDistance, labelX, labelY, textPaint);
            }
        }
    }

    /**
     * Maps the origin, pin, touch and player points to screen, then draws a wheel, ball or flag
     * depending on mode. It labels the distance and, in target mode for non-subscribers, draws the
     * pie grid. It ends by drawing the target labels unless targetHidden is set.
     */
    private void drawPlayerOverlay(Canvas canvas) {
        // Half the wheel size; drawPieGrid subtracts these values from the pie centre when
        // rotation is on.
        int halfWheelWidth = wheelBitmap.getWidth() / 2;
        int halfWheelHeight = wheelBitmap.getHeight() / 2;
        float[] markers = this.markerPoints;
        Point origin = viewOrigin;
        markers[0] = origin.x;
        markers[1] = origin.y;
        displayMatrix.mapPoints(markers);
        Point pin = this.holePin;
        // holePinPos is refreshed only when a pin exists, so otherwise it may hold an older
        // position.
        if (pin != null) {
            float[] pinPosition = this.holePinPos;
            pinPosition[0] = pin.x;
            pinPosition[1] = pin.y;
            displayMatrix.mapPoints(pinPosition);
        }
        PointF touch = touchPoint;
        // An unset touch of (−1, −1) is mapped as well, so ballScreenPosition always follows
        // touchPoint.
        if (touch != null) {
            float[] ballPosition = this.ballScreenPosition;
            ballPosition[0] = touch.x;
            ballPosition[1] = touch.y;
            displayMatrix.mapPoints(ballPosition);
        }
        displayMatrix.getValues(matrixValues);
        // The wheel and the distance label anchor on the pin when one exists, otherwise on the
        // origin marker.
        if (this.holePin != null) {
            ballPos[0] = holePinPos[0];
            ballPos[1] = holePinPos[1];
        } else {
            ballPos[0] = markerPoints[0];
            ballPos[1] = markerPoints[1];
        }
        this.targetHidden = false;
        // playerPos refreshes only when pin mode is off or the wizard is done; in other frames it
        // keeps its last value.
        if (playerPosition != null && (!isInPinMode() || AppState.getInstance().isWizardDone())) {
            playerPos[0] = playerPosition.x;
            playerPos[1] = playerPosition.y;
            displayMatrix.mapPoints(playerPos);
        }
        boolean pinMode = isInPinMode();
        String feetSuffix = " ft";
        // Outside pin mode there are two paths. Non-subscribers in manual mode get the wheel, plus
        // the pie grid in target mode when 30 < currentDistance ≤ 999 and yardage access is
        // allowed. Subscribers or auto-follow get the ball with its distance in feet. Either way,
        // a wheel is drawn again at the end.
        if (!pinMode) {
            // 0 hides the wheel in the manual branch. It requires a subscription and targetHidden,
            // which was cleared above.
            int showWheel = AppState.getInstance().isSubscribed() && this.targetHidden ? 0 : 1;
            if (!this.autoFollow && !AppState.getInstance().isSubscribed()) {
                double distance;
                if (this.targetMode && (distance = this.currentDistance) <= 999.0d && distance > 30.0d) {
                    drawBitmapCentered(canvas, wheelBitmap, (int) ballPos[0], (int) ballPos[1]);
                    if (hasFullAccess() || AppState.getInstance().isSubscribed()) {
                        drawPieGrid(canvas, halfWheelWidth, halfWheelHeight);
                    }
                } else if (showWheel != 0) {
                    drawBitmapCentered(canvas, wheelBitmap, (int) ballPos[0], (int) ballPos[1]);
                }
            } else {
                if (!isOnGreen(new float[]{getPlayerPosition().x, getPlayerPosition().y}, TaldaTraApp.getSessionManager().currentHole)) {
                    boolean placed = this.pinPlaced;
                }
                // The figure and its unit use two sizes: the number at distanceTextSize, then "
                // ft" at ftTextSize, starting after the number's measured width. textPaint is left
                // at ftTextSize afterwards.
                textPaint.setTextSize(distanceTextSize);
                drawBitmapCentered(canvas, this.ballBitmap, (int) this.ballScreenPosition[0], (int) this.ballScreenPosition[1]);
                Rect rect = new Rect();
                textPaint.getTextBounds("" + (int) this.ballDistance, 0, ("" + (int) this.ballDistance).length(), rect);
                // The box is sized from the number followed by "ft" at the larger text size.
                drawLabelBox(canvas, (int) this.ballDistance + "ft", (int) this.ballScreenPosition[0] + this.ballBitmap.getWidth(), (int) this.ballScreenPosition[1] + rect.height() / 2);
                textPaint.setColor(getResources().getColor(R.color.white));
                canvas.drawText("" + (int) this.ballDistance, (int) this.ballScreenPosition[0] + this.ballBitmap.getWidth(), (int) this.ballScreenPosition[1] + rect.height() / 2, textPaint);
                textPaint.setTextSize(PlayMapView.ftTextSize);
                canvas.drawText(" ft", (int) this.ballScreenPosition[0] + this.ballBitmap.getWidth() + rect.width(), (int) this.ballScreenPosition[1] + rect.height() / 2, textPaint);
                drawBitmapCentered(canvas, wheelBitmap, (int) ballPos[0], (int) ballPos[1]);
            }
            drawBitmapCentered(canvas, wheelBitmap, (int) ballPos[0], (int) ballPos[1]);
        }
        Point pinPoint = this.holePin;
        int pinX;
        int pinY;
        double distance;
        // With a usable pin, the label distance runs from the pin to the player through
        // updateDisplayDistance; without one, targetDistance is used.
        if (pinPoint != null && (pinX = pinPoint.x) != -1 && (pinY = pinPoint.y) != -1) {
            updateDisplayDistance(pinX, pinY);
            distance = this.displayDistance;
        } else {
            distance = this.targetDistance;
        }
        // The flag marks the pin only while pin mode is on.
        if (this.pinModeEnabled && this.holePin != null) {
            drawBitmapCentered(canvas, flagBitmap, (int) holePinPos[0], (int) holePinPos[1]);
        }
        float[] playerPoint = {getPlayerPosition().x, getPlayerPosition().y};
        boolean onGreen = isOnGreen(playerPoint, TaldaTraApp.getSessionManager().currentHole);
        // On the green the figure is shown in feet: 10 becomes 30 with distanceUnit 1, and 32 when
        // truncated otherwise.
        if (onGreen && distance > 1.0d) {
            distance = convertDistance(distance);
        }
        lastDisplayDistance = distance;
        // The " ft" suffix also sends findClubByDistance and getClubLabel down their feet path,
        // which picks the shortest-reach club.
        String distanceText = "" + (int) distance + (!onGreen ? "" : feetSuffix);
        // No label at 999 or beyond, at 1 unit or less, or in pin mode.
        if (this.targetDistance < 999.0d && distance > 1.0d && !isInPinMode()) {
            Rect rect = new Rect();
            textPaint.getTextBounds(distanceText, 0, distanceText.length(), rect);
            // Placed 20 px right of the wheel; if the text would pass the right edge, it moves to
            // the left of the wheel with a 36 px gap. Example: ball x 1000, wheel 150, text 120 px
            // and view 1080 give 1095, which overflows, so the label goes to 769.
            int labelX = (int) (ballPos[0] + wheelBitmap.getWidth() / 2 + 20.0f);
            int labelY = (int) (ballPos[1] + rect.height() / 2);
            if (rect.width() + labelX > getWidth()) {
                labelX = (int) (ballPos[0] - wheelBitmap.getWidth() / 2 - rect.width() - 36.0f);
            }
            Rect labelRect;
            // Subscribers always get the club and the box centre. Others need pinChangeEnabled,
            // and even then the centre is stored only when yardages may be shown.
            if (AppState.getInstance().isSubscribed()) {
                this.distanceLabel = findClubByDistance(distanceText);
                labelRect = new Rect();
                textPaint.getTextBounds(distanceText, 0, distanceText.length(), labelRect);
                labelRect.offset(labelX, labelY);
                labelRect.left -= 18;
                labelRect.top -= 18;
                labelRect.right += 18;
                labelRect.bottom += 18;
                if (!getClubLabel(distanceText).equalsIgnoreCase("")) {
                    labelRect.bottom += PlayMapView.captionTextSize;
                }
                distanceLabelCenter.x = labelRect.centerX();
                distanceLabelCenter.y = labelRect.centerY();
            } else if (this.pinChangeEnabled) {
                this.distanceLabel = findClubByDistance(distanceText);
                labelRect = new Rect();
                textPaint.getTextBounds(distanceText, 0, distanceText.length(), labelRect);
                labelRect.offset(labelX, labelY);
                labelRect.left -= 18;
                labelRect.top -= 18;
                labelRect.right += 18;
                labelRect.bottom += 18;
                if (!getClubLabel(distanceText).equalsIgnoreCase("")) {
                    labelRect.bottom += PlayMapView.captionTextSize;
                }
                if (TaldaTraApp.getSessionManager().canShowYardages(this.context)) {
                    distanceLabelCenter.x = labelRect.centerX();
                    distanceLabelCenter.y = labelRect.centerY();
                }
            }
        }
        playerPoint[0] = getPlayerPosition().x;
        playerPoint[1] = getPlayerPosition().y;
        if (!onGreen) {
            boolean placed = this.pinPlaced;
        }
        // The target labels come last so they draw over the wheel and the distance label.
        if (!this.targetHidden) {
            drawTargetDistance(canvas);
        }
    }

    /**
     * targetScale is an absolute target scale, and dividing by the current scale gives the relative factor:
     * 3 at scale 2 posts 1.5. Targets above getZoomLimit are ignored. The zoom pivots on the
     * origin marker when zoomToCenter is set, otherwise on (pivotX, pivotY).
     */
    private void zoomToPoint(float targetScale, float pivotX, float pivotY) {
        if (targetScale <= getZoomLimit()) {
            float scale = targetScale / getScale();
            if (this.zoomToCenter) {
                float[] markers = this.markerPoints;
                applyScale(scale, markers[0], markers[1]);
            } else {
                applyScale(scale, pivotX, pivotY);
            }
            // Recorded after scaling so that the pie label size follows the new zoom.
            this.displayScale = getScale();
            // Re-centres on both axes so a scaled image that can fill the view leaves no gap at an
            // edge.
            centerBitmap(true, true);
            invalidate();
        }
    }

    /**
     * Fills a v_shape_color shape that follows the view's edges and wraps the ball in a half
     * circle whose radius is the ball bitmap's width. From a ballDistance of 30 up, it also cuts
     * in along the top edge toward the ball. With ballDistance 0 nothing is drawn.
     */
    private void drawDistanceBand(Canvas canvas) {
        Paint paint = new Paint();
        this.arcPath = new Path();
        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(ContextCompat.getColor(this.context, R.color.v_shape_color));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5.0f);
        // The path starts at the top-right corner and walks the right, bottom and left edges to
        // the top-left corner.
        arcPath.moveTo(getWidth(), 0.0f);
        arcPath.lineTo(getWidth(), getHeight());
        arcPath.lineTo(0.0f, getHeight());
        arcPath.lineTo(0.0f, 0.0f);
        float[] ballPosition = this.ballScreenPosition;
        float ballX = ballPosition[0];
        float ballY = ballPosition[1];
        RectF rectF = new RectF();
        double distance = this.ballDistance;
        if (distance != 0.0d) {
            if (distance >= 30.0d) {
                // The top-edge run from the left corner grows by 1% of the view width per unit
                // past 30 and is capped at the ring's left side. Example: view 1000, ballDistance
                // 80, ball x 400 and ball width 150 give 500, which is capped to 250.
                double width = getWidth() * (this.ballDistance - 30.0d) / 100.0d;
                double left = width > ballX - this.ballBitmap.getWidth() ? ballX - this.ballBitmap.getWidth() : width;
                arcPath.lineTo((float) left, 0.0f);
            }
            rectF.set(ballX - this.ballBitmap.getWidth(), ballY - this.ballBitmap.getHeight(), this.ballBitmap.getWidth() + ballX, this.ballBitmap.getHeight() + ballY);
            arcPath.lineTo(ballX - this.ballBitmap.getWidth(), ballY);
            // Path.addArc starts a new contour. Starting at 180°, a −180° sweep passes 90°, which
            // is the bottom of the circle on screen.
            arcPath.addArc(rectF, 180.0f, -180.0f);
            double current = this.ballDistance;
            if (current != 0.0d && current >= 30.0d) {
                double width = getWidth() * (this.ballDistance - 30.0d) / 100.0d;
                // Mirror of the left side, capped so the point never passes the ring's right side.
                // With the same numbers, 1000 − 500 < 550, so right becomes 450 and the line ends
                // at x 550.
                double right = getWidth() - width < this.ballBitmap.getWidth() + ballX ? getWidth() - (ballX + this.ballBitmap.getWidth()) : width;
                arcPath.lineTo((float) (getWidth() - right), 0.0f);
            }
            arcPath.lineTo(getWidth(), 0.0f);
            canvas.drawPath(arcPath, paint);
        }
    }

    private float halfTextWidth(String text, Paint paint) {
        return paint.measureText(text) / 2.0f;
    }

    /**
     * Draws a 40° fan of four rings centred on the player, sized from three neighbouring clubs in
     * bands. The radii are club yardages times pixelsPerUnit, the pixels-per-unit ratio measured between
     * playerPosition and pieCenter. It needs at least three bands and a bandIndex above −1;
     * otherwise only the centre bookkeeping runs.
     */
    private void drawPieGrid(Canvas canvas, int halfWheelWidth, int halfWheelHeight) {
        this.sliceA = new Club();
        this.sliceB = new Club();
        this.sliceC = new Club();
        PointF pointF = this.pieOrigin;
        float originX = pointF.x;
        float originY;
        // A chosen pie centre counts only when both coordinates are positive. It is applied only
        // when its y is not greater than the player's; otherwise pieCenter and pieDistance keep
        // their previous values.
        if (originX > 0.0f && (originY = pointF.y) > 0.0f) {
            if (!(originY > playerPosition.y)) {
                Point center = this.pieCenter;
                updatePieDistance(center.x = (int) originX, center.y = (int) originY);
                updateZoneIndex();
                // Sends an analytics event on every frame that takes this branch.
                Analytics.track("Pie Grid");
            }
        } else {
            // Without a chosen centre, the pie is centred on the origin marker and uses
            // defaultPieDistance.
            Point center = this.pieCenter;
            Point point = viewOrigin;
            center.x = point.x;
            center.y = point.y;
            this.pieDistance = this.defaultPieDistance;
        }
        int index = this.bandIndex;
        // Pulls the index in from the ends so that both neighbours exist: with 5 bands, 0 becomes
        // 1 and 4 becomes 3. A value of −1 is left alone and stops the drawing below.
        if (index == 0) {
            this.bandIndex = 1;
        } else if (index == bands.size() - 1) {
            this.bandIndex = bands.size() - 2;
        }
        if (bands.size() >= 3) {
            int current = this.bandIndex;
            if (current > -1) {
                this.sliceA = bands.get(current - 1);
                this.sliceB = bands.get(this.bandIndex);
                Club next = this.sliceC = bands.get(this.bandIndex + 1);
                // The radii, in order: the outer edge of sliceA (endDistance), the inner edge of
                // sliceA, the inner edge of sliceB, and the inner edge of sliceC. drawPieLabels
                // prints the same four values on the matching rings.
                int[] radii = new int[4];
                Club first = this.sliceA;
                radii[0] = first.endDistance;
                radii[1] = first.startDistance;
                radii[2] = this.sliceB.startDistance;
                radii[3] = next.startDistance;
                double dx;
                int playerY;
                int centerY;
                Point player = playerPosition;
                Point center = this.pieCenter;
                // halfWheelWidth and halfWheelHeight are half the wheel bitmap's width and height; with rotation the centre
                // is shifted by them before measuring.
                if (this.rotationEnabled) {
                    dx = player.x - (center.x - halfWheelWidth);
                    playerY = player.y;
                    centerY = center.y - halfWheelHeight;
                } else {
                    dx = player.x - center.x;
                    playerY = player.y;
                    centerY = center.y;
                }
                double dy = playerY - centerY;
                double pixelDistance = Math.sqrt(dx * dx + dy * dy);
                // Pixels per distance unit. Example: 300 px between player and centre with
                // pieDistance 150 gives pixelsPerUnit = 2, so a club starting at 140 gets a 280 px ring.
                // pieDistance must be non-zero here, and the update methods set it to 0 for
                // distances of 2 or less.
                double pixelsPerUnit = pixelDistance / this.pieDistance;
                radii[0] = (int) (radii[0] * pixelsPerUnit);
                radii[1] = (int) (radii[1] * pixelsPerUnit);
                radii[2] = (int) (radii[2] * pixelsPerUnit);
                radii[3] = (int) (radii[3] * pixelsPerUnit);
                Point p = playerPosition;
                this.sliceRectA = new RectF(p.x - radii[0], p.y - radii[0], p.x + radii[0], p.y + radii[0]);
                this.sliceRectB = new RectF(p.x - radii[1], p.y - radii[1], p.x + radii[1], p.y + radii[1]);
                this.sliceRectC = new RectF(p.x - radii[2], p.y - radii[2], p.x + radii[2], p.y + radii[2]);
                this.sliceRectD = new RectF(p.x - radii[3], p.y - radii[3], p.x + radii[3], p.y + radii[3]);
                // Label radii sit halfway through each club's distance band
                Club clubA = this.sliceA;
                int minA = clubA.startDistance;
                // Example: startDistance 140 and endDistance 161 give (140 + 10) × pixelsPerUnit. The integer
                // division drops the odd unit.
                int radiusA = (int) ((minA + (clubA.endDistance - minA) / 2) * pixelsPerUnit);
                this.labelRectA = new RectF(p.x - radiusA, p.y - radiusA, p.x + radiusA, p.y + radiusA);
                Club clubB = this.sliceB;
                int minB = clubB.startDistance;
                int radiusB = (int) ((minB + (clubB.endDistance - minB) / 2) * pixelsPerUnit);
                this.labelRectB = new RectF(p.x - radiusB, p.y - radiusB, p.x + radiusB, p.y + radiusB);
                Club clubC = this.sliceC;
                int minC = clubC.startDistance;
                int radiusC = (int) ((minC + (clubC.endDistance - minC) / 2) * pixelsPerUnit);
                this.labelRectC = new RectF(p.x - radiusC, p.y - radiusC, p.x + radiusC, p.y + radiusC);
                this.startAngle = 0;
                this.arcAngle = 0.0f;
                double opposite;
                // Picks the quadrant base and the side opposite the angle, checked in this order.
                // dx ≥ 0 and dy ≤ 0 gives 90 with |dx|. Any case except dx ≤ 0 with dy ≥ 0 gives
                // |dy|, with 180 when both are non-negative and 0 otherwise. The remaining case
                // gives 270 with |dx|.
                if (dx >= 0.0d && dy <= 0.0d) {
                    this.startAngle = 90;
                    opposite = Math.abs(dx);
                } else if (!(dx <= 0.0d) || !(dy >= 0.0d)) {
                    if (dx >= 0.0d && dy >= 0.0d) {
                        this.startAngle = 180;
                    }
                    opposite = Math.abs(dy);
                } else {
                    this.startAngle = 270;
                    opposite = Math.abs(dx);
                }
                // Example: dx 30 and dy −40 give pixelDistance 50 and asin(0.6) ≈ 0.6435 rad ≈ 36.9°, so
                // the direction is about 126.9°. The fan then starts at 106.9° and the gap at
                // 123.9°.
                this.arcAngle = (float) Math.asin(opposite / pixelDistance);
                float fDegrees = (float) (this.arcAngle * 180.0f / 3.14);
                int start = this.startAngle;
                // The fan starts 20° before the direction so that its 40° sweep is centred on it,
                // and the gap starts 3° before it. A negative start wraps, so −12 becomes 348.
                float gapAngle = start + fDegrees - 3;
                float sweepStart = start + fDegrees - 20.0f;
                this.arcAngle = sweepStart;
                if (sweepStart < 0.0f) {
                    this.arcAngle = 360.0f - Math.abs(sweepStart);
                }
                displayMatrix.mapRect(this.sliceRectA);
                displayMatrix.mapRect(this.sliceRectB);
                displayMatrix.mapRect(this.sliceRectC);
                displayMatrix.mapRect(this.sliceRectD);
                displayMatrix.mapRect(this.labelRectA);
                displayMatrix.mapRect(this.labelRectB);
                displayMatrix.mapRect(this.labelRectC);
                this.arcPaint.setColor(this.pieColor);
                this.arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                this.arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                this.arcPaint.setStrokeWidth(10.0f);
                this.arcPaint.setAlpha(66);
                this.arcPaint.setAlpha(255);
                // The rings are stroked, not filled, 10 px wide in the fairway line colour. With
                // useCenter true, each drawArc also draws both radii, so every ring is a wedge
                // outline.
                this.arcPaint.setStyle(Paint.Style.STROKE);
                this.arcPaint.setXfermode(null);
                this.arcPaint.setColor(getResources().getColor(R.color.fairway_line));
                int startDegrees = (int) this.arcAngle;
                float arcStart = startDegrees;
                float arcSweep = 40;
                canvas.drawArc(this.sliceRectA, arcStart, arcSweep, true, this.arcPaint);
                canvas.drawArc(this.sliceRectB, arcStart, arcSweep, true, this.arcPaint);
                canvas.drawArc(this.sliceRectC, arcStart, arcSweep, true, this.arcPaint);
                canvas.drawArc(this.sliceRectD, arcStart, arcSweep, true, this.arcPaint);
                this.arcPaint.setColor(Color.TRANSPARENT);
                this.arcPaint.setStrokeWidth(30.0f);
                // CLEAR makes the pixels under a 30 px stroke transparent. This cuts a 7° opening
                // in each ring's arc, from 3° before the direction to 4° after it.
                this.arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                float gapSweep = 7;
                canvas.drawArc(this.sliceRectA, gapAngle, gapSweep, false, this.arcPaint);
                canvas.drawArc(this.sliceRectB, gapAngle, gapSweep, false, this.arcPaint);
                canvas.drawArc(this.sliceRectC, gapAngle, gapSweep, false, this.arcPaint);
                canvas.drawArc(this.sliceRectD, gapAngle, gapSweep, false, this.arcPaint);
                // The labels are drawn after the openings are cut, so they are not erased.
                drawPieLabels(canvas, pixelsPerUnit);
            }
        }
    }

    private boolean hasFullAccess() {
        return TaldaTraApp.getSessionManager().canShowYardages(this.context);
    }

    /**
     * Pads the text bounds by 18 px, then insets 4, so the filled box reaches 14 px past the text.
     * x and y are the text baseline origin. The padded size is also recorded in labelWidthA–C and
     * labelHeightA–C.
     */
    private void drawLabelBox(Canvas canvas, String text, int x, int y) {
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        rect.offset(x, y);
        rect.left -= 18;
        rect.top -= 18;
        rect.right += 18;
        rect.bottom += 18;
        this.labelWidthA = rect.width();
        this.labelWidthB = rect.width();
        this.labelWidthC = rect.width();
        this.labelHeightA = rect.height();
        this.labelHeightB = rect.height();
        this.labelHeightC = rect.height();
        this.boxPaint.setColor(getResources().getColor(R.color.white));
        rect.left += 4;
        rect.top += 4;
        rect.right -= 4;
        rect.bottom -= 4;
        this.boxPaint.setColor(getResources().getColor(R.color.green_theme_color));
        canvas.drawRect(rect, this.boxPaint);
    }

    /**
     * Returns the point at angle on a circle around playerPos whose radius is half of rectF's
     * width, using Canvas angles where y grows downward. The angle is folded to a reference angle
     * within its quadrant, then the signs are restored. Example: 120° with radius 100 folds to
     * 60°, giving offsets 51 and 86, so the point is (playerX − 51, playerY + 86). A negative
     * angle falls to quadrant 0 and returns (radius, 0) unshifted.
     */
    private float[] arcLabelPosition(float angle, double ratio, Club club, Canvas canvas, boolean distanceLabel, double nextMinYards,
            boolean firstSlice, boolean lastSlice, String clubName, RectF rectF) {
        if (angle > 360.0f) {
            angle -= 360.0f;
        }
        int quadrant;
        if (angle >= 0.0f && angle <= 90.0f) {
            quadrant = 1;
        } else if (angle > 90.0f && angle <= 180.0f) {
            angle = 180.0f - angle;
            quadrant = 2;
        } else if (angle > 180.0f && angle <= 270.0f) {
            angle -= 180.0f;
            quadrant = 3;
        } else if (angle > 270.0f && angle <= 360.0f) {
            angle = 360.0f - angle;
            quadrant = 4;
        } else {
            angle = 0.0f;
            quadrant = 0;
        }
        double radius = Math.abs(rectF.left - rectF.right) / 2.0f;
        int pointY = (int) (Math.sin(angle * 3.14 / 180.0d) * radius);
        int pointX = (int) Math.sqrt(radius * radius - pointY * pointY);
        if (quadrant == 1) {
            pointX = (int) (playerPos[0] + pointX);
            pointY = (int) (playerPos[1] + pointY);
        } else if (quadrant != 2) {
            if (quadrant == 3) {
                pointX = (int) (playerPos[0] - pointX);
                pointY = (int) (playerPos[1] - pointY);
            } else if (quadrant == 4) {
                pointX = (int) (playerPos[0] + pointX);
                pointY = (int) (playerPos[1] - pointY);
            }
        } else {
            pointX = (int) (playerPos[0] - pointX);
            pointY = (int) (playerPos[1] + pointY);
        }
        float[] position = {pointX, pointY};
        labelTextPaint.setColor(Color.WHITE);
        labelTextPaint.setStyle(Paint.Style.FILL);
        return position;
    }

    /**
     * Writes the four ring distances along their rings in the fairway line colour, then the three
     * club names along the mid-band circles in the club colour. Every label follows a 40° arc from
     * arcAngle with centre alignment, so it sits over the middle of the fan. The text size is 22
     * px times displayScale, which is 44 px at scale 2.
     */
    private void drawPieLabels(Canvas canvas, double pixelsPerUnit) {
        arcPath.reset();
        distancePaint.setTextAlign(Paint.Align.RIGHT);
        distancePaint.setTextSize(displayScale * 22.0f);
        distancePaint.setColor(getResources().getColor(R.color.fairway_line));
        distancePaint.setShadowLayer(1.5f, -1.0f, 1.0f, Color.BLACK);
        distancePaint.setAntiAlias(true);
        float textWidth;
        // A ring whose mapped square is at most 1 px wide and 1 px high is skipped.
        if (!(Math.abs(sliceRectA.left - sliceRectA.right) > 1.0f) && !(Math.abs(sliceRectA.bottom - sliceRectA.top) > 1.0f)) {
            textWidth = 0.0f;
        } else {
            Club club = sliceA;
            float[] labelPosition = arcLabelPosition(arcAngle, pixelsPerUnit, club, canvas, true, 0.0d, true, false, club.name, sliceRectA);
            textWidth = distancePaint.measureText("" + sliceA.endDistance);
            float labelX = labelPosition[0];
            StringBuilder builder;
            if (!(labelX < textWidth) && !(labelPosition[1] < textWidth) && !(labelX > getWidth()) && !(labelPosition[1] > getHeight())) {
                distancePaint.setTextAlign(Paint.Align.CENTER);
                arcPath.addArc(sliceRectA, arcAngle, 40.0f);
                builder = new StringBuilder();
                builder.append(sliceA.endDistance);
                builder.append("");
            } else {
                distancePaint.setTextAlign(Paint.Align.CENTER);
                arcPath.addArc(sliceRectA, arcAngle, 40.0f);
                builder = new StringBuilder();
                builder.append("");
                builder.append(sliceA.endDistance);
            }
            canvas.drawTextOnPath(builder.toString(), arcPath, 0.0f, 0.0f, distancePaint);
            arcPath.reset();
        }
        if (Math.abs(sliceRectB.left - sliceRectB.right) > 1.0f || Math.abs(sliceRectB.bottom - sliceRectB.top) > 1.0f) {
            float[] labelPosition = arcLabelPosition(arcAngle, pixelsPerUnit, sliceA, canvas, true, 0.0d, false, false, sliceB.name, sliceRectB);
            textWidth = distancePaint.measureText("" + sliceA.startDistance);
            float labelX = labelPosition[0];
            StringBuilder builder;
            if (!(labelX < textWidth) && !(labelPosition[1] < textWidth) && !(labelX > getWidth()) && !(labelPosition[1] > getHeight())) {
                distancePaint.setTextAlign(Paint.Align.CENTER);
                arcPath.addArc(sliceRectB, arcAngle, 40.0f);
                builder = new StringBuilder();
                builder.append(sliceA.startDistance);
                builder.append("");
            } else {
                distancePaint.setTextAlign(Paint.Align.CENTER);
                arcPath.addArc(sliceRectB, arcAngle, 40.0f);
                builder = new StringBuilder();
                builder.append("");
                builder.append(sliceA.startDistance);
            }
            canvas.drawTextOnPath(builder.toString(), arcPath, 0.0f, 0.0f, distancePaint);
            arcPath.reset();
        }
        if (Math.abs(sliceRectC.left - sliceRectC.right) > 1.0f || Math.abs(sliceRectC.bottom - sliceRectC.top) > 1.0f) {
            Club club = sliceB;
            float[] labelPosition = arcLabelPosition(arcAngle, pixelsPerUnit, club, canvas, true, 0.0d, false, false, club.name, sliceRectC);
            textWidth = distancePaint.measureText("" + sliceB.startDistance);
            float labelX = labelPosition[0];
            StringBuilder builder;
            if (!(labelX < textWidth) && !(labelPosition[1] < textWidth) && !(labelX > getWidth()) && !(labelPosition[1] > getHeight())) {
                distancePaint.setTextAlign(Paint.Align.CENTER);
                arcPath.addArc(sliceRectC, arcAngle, 40.0f);
                builder = new StringBuilder();
                builder.append(sliceB.startDistance);
                builder.append("");
            } else {
                distancePaint.setTextAlign(Paint.Align.CENTER);
                arcPath.addArc(sliceRectC, arcAngle, 40.0f);
                builder = new StringBuilder();
                builder.append("");
                builder.append(sliceB.startDistance);
            }
            canvas.drawTextOnPath(builder.toString(), arcPath, 0.0f, 0.0f, distancePaint);
            arcPath.reset();
        }
        if (Math.abs(sliceRectD.left - sliceRectD.right) > 1.0f || Math.abs(sliceRectD.bottom - sliceRectD.top) > 1.0f) {
            Club club = sliceC;
            float[] labelPosition = arcLabelPosition(arcAngle, pixelsPerUnit, club, canvas, true, 0.0d, false, false, club.name, sliceRectD);
            textWidth = distancePaint.measureText("" + sliceC.startDistance);
            float labelX = labelPosition[0];
            StringBuilder builder;
            if (!(labelX < textWidth) && !(labelPosition[1] < textWidth) && !(labelX > getWidth()) && !(labelPosition[1] > getHeight())) {
                distancePaint.setTextAlign(Paint.Align.CENTER);
                arcPath.addArc(sliceRectD, arcAngle, 40.0f);
                builder = new StringBuilder();
                builder.append(sliceC.startDistance);
                builder.append("");
            } else {
                distancePaint.setTextAlign(Paint.Align.CENTER);
                arcPath.addArc(sliceRectD, arcAngle, 40.0f);
                builder = new StringBuilder();
                builder.append("");
                builder.append(sliceC.startDistance);
            }
            canvas.drawTextOnPath(builder.toString(), arcPath, 0.0f, 0.0f, distancePaint);
            arcPath.reset();
        }
        // Second pass: the club names, each along the circle through the middle of its club's
        // band.
        arcPath.reset();
        distancePaint.setTextAlign(Paint.Align.LEFT);
        distancePaint.setColor(getResources().getColor(R.color.fairway_club_color));
        distancePaint.setShadowLayer(1.5f, -1.0f, 1.0f, Color.BLACK);
        // The placement check for the names is bounded by the screen width from AppState, not by
        // this view's width.
        int screenWidth = AppState.getInstance().getScreenWidth();
        if (Math.abs(sliceRectA.left - sliceRectA.right) > 1.0f || Math.abs(sliceRectA.bottom - sliceRectA.top) > 1.0f) {
            Club nextClub = sliceB;
            // The position probe runs 60° past the fan's start, but the name itself is still drawn
            // along the arc from arcAngle.
            float[] labelPosition = arcLabelPosition(arcAngle + 60.0f, pixelsPerUnit, sliceA, canvas, false, nextClub.startDistance, false, true, nextClub.name, labelRectA);
            StringBuilder builder;
            if (!(labelPosition[0] > screenWidth - (70 + textWidth)) && !(labelPosition[1] > getHeight()) && !(labelPosition[1] < 0.0f)) {
                distancePaint.setTextAlign(Paint.Align.CENTER);
                arcPath.addArc(labelRectA, arcAngle, 40.0f);
                builder = new StringBuilder();
                builder.append("");
                builder.append(sliceA.name);
            } else {
                distancePaint.setTextAlign(Paint.Align.CENTER);
                arcPath.addArc(labelRectA, arcAngle, 40.0f);
                builder = new StringBuilder();
                builder.append(sliceA.name);
                builder.append("");
            }
            canvas.drawTextOnPath(builder.toString(), arcPath, 0.0f, 0.0f, distancePaint);
            arcPath.reset();
        }
        if (Math.abs(sliceRectB.left - sliceRectB.right) > 1.0f || Math.abs(sliceRectB.bottom - sliceRectB.top) > 1.0f) {
            Club nextClub = sliceC;
            float[] labelPosition = arcLabelPosition(arcAngle + 60.0f, pixelsPerUnit, sliceB, canvas, false, nextClub.startDistance, false, true, nextClub.name, labelRectB);
            float measureText = distancePaint.measureText(sliceB.name);
            StringBuilder builder;
            if (!(labelPosition[0] > screenWidth - (70 + measureText)) && !(labelPosition[1] > getHeight()) && !(labelPosition[1] < 0.0f)) {
                distancePaint.setTextAlign(Paint.Align.CENTER);
                arcPath.addArc(labelRectB, arcAngle, 40.0f);
                builder = new StringBuilder();
                builder.append("");
                builder.append(sliceB.name);
            } else {
                distancePaint.setTextAlign(Paint.Align.CENTER);
                arcPath.addArc(labelRectB, arcAngle, 40.0f);
                builder = new StringBuilder();
                builder.append(sliceB.name);
                builder.append("");
            }
            canvas.drawTextOnPath(builder.toString(), arcPath, 0.0f, 0.0f, distancePaint);
            arcPath.reset();
        }
        // The third name is gated on the size of sliceRectC, the ring square, rather than on
        // labelRectC.
        if (!(Math.abs(sliceRectC.left - sliceRectC.right) > 1.0f)) {
            if (!(Math.abs(sliceRectC.bottom - sliceRectC.top) > 1.0f)) {
                return;
            }
        }
        Club club = sliceC;
        float[] labelPosition = arcLabelPosition(arcAngle + 60.0f, pixelsPerUnit, club, canvas, false, club.startDistance, false, false, club.name, labelRectC);
        float measureText = distancePaint.measureText(sliceC.name);
        StringBuilder builder;
        if (!(labelPosition[0] > screenWidth - (70 + measureText)) && !(labelPosition[1] > getHeight()) && !(labelPosition[1] < 0.0f)) {
            distancePaint.setTextAlign(Paint.Align.CENTER);
            arcPath.addArc(labelRectC, arcAngle, 40.0f);
            builder = new StringBuilder();
            builder.append("");
            builder.append(sliceC.name);
        } else {
            distancePaint.setTextAlign(Paint.Align.CENTER);
            arcPath.addArc(labelRectC, arcAngle, 40.0f);
            builder = new StringBuilder();
            builder.append(sliceC.name);
            builder.append("");
        }
        canvas.drawTextOnPath(builder.toString(), arcPath, 0.0f, 0.0f, distancePaint);
        arcPath.reset();
    }

    private void renderBitmap(Bitmap bitmap) {
        new Canvas().drawBitmap(bitmap == null ? this.mapBitmap : bitmap, 0.0f, 0.0f, null);
    }

    /**
     * Returns, in left and top, the translation that brings the image into view on each requested
     * axis. The image is centred when it is smaller than the view; otherwise it is pulled so that
     * no gap shows at either edge. Example for height 1000: a 600 px image with top 100 moves by
     * 100, a 1500 px image with top 50 moves by −50, and a 1500 px image with top −600 (bottom
     * 900) moves by 100.
     */
    private RectF computeCenteringOffset(boolean horizontal, boolean vertical) {
        if (this.mapBitmap == null) {
            return new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        }
        RectF bitmapRect = getBitmapRect();
        float fHeight = bitmapRect.height();
        float fWidth = bitmapRect.width();
        float deltaY;
        if (vertical) {
            float viewHeight = getHeight();
            if (fHeight < viewHeight) {
                deltaY = (viewHeight - fHeight) / 2.0f - bitmapRect.top;
            } else if (bitmapRect.top > 0.0f) {
                deltaY = -bitmapRect.top;
            } else if (!(bitmapRect.bottom < viewHeight)) {
                deltaY = 0.0f;
            } else {
                deltaY = getHeight() - bitmapRect.bottom;
            }
        } else {
            deltaY = 0.0f;
        }
        float deltaX;
        if (horizontal) {
            float viewWidth = getWidth();
            if (fWidth < viewWidth) {
                deltaX = (viewWidth - fWidth) / 2.0f - bitmapRect.left;
            } else if (bitmapRect.left > 0.0f) {
                deltaX = -bitmapRect.left;
            } else if (!(bitmapRect.right < viewWidth)) {
                deltaX = 0.0f;
            } else {
                deltaX = viewWidth - bitmapRect.right;
            }
        } else {
            deltaX = 0.0f;
        }
        return new RectF(deltaX, deltaY, 0.0f, 0.0f);
    }

    /**
     * Clubs come sorted by EndDist, longest first, so the last entry is the club with the shortest
     * reach. Feet values and distances up to 30 take that club. Otherwise the loop keeps the last
     * club whose inclusive range holds the distance, and returns null when none does. The string
     * must be digits, optionally after a ">" (">999"), unless it contains "ft". An empty club
     * list throws on the feet and short-distance paths.
     */
    private Club findClubByDistance(String distanceText) {
        GolfDataStore dataStore = TaldaTraApp.getDataStore();
        Club club = null;
        ArrayList<Club> clubsWhere = dataStore.getClubsWhere(" Deleted = 0 And Enabled = 1 ", null, "EndDist desc");
        if (distanceText.contains("ft")) {
            club = clubsWhere.get(clubsWhere.size() - 1);
        } else {
            // After ">" is removed, parseInt accepts only an optional sign and digits; any other
            // text throws NumberFormatException.
            int distance = Integer.parseInt(distanceText.replace(">", ""));
            for (int i = 0; i < clubsWhere.size(); i++) {
                // The short-distance test sits inside the loop, so with an empty club list no
                // element is read and the result is null.
                if (distance <= 30) {
                    club = clubsWhere.get(clubsWhere.size() - 1);
                } else {
                    if (distance < clubsWhere.get(i).startDistance || distance > clubsWhere.get(i).endDistance) {
                        continue;
                    }
                    club = clubsWhere.get(i);
                }
            }
        }
        return club;
    }

    /**
     * Returns the point offset units from the green centre toward (lat, lon), interpolated linearly in
     * degrees. Example: with 100 between them, an offset of 25 lands a quarter of the way, and an offset above
     * the distance passes beyond (lat, lon). The two points must differ, since their distance is the
     * divisor.
     */
    private PointXY pointAlongBearing(int offset, double lat, double lon) {
        PointXY pointXY = new PointXY();
        // currentHole is 1-based, so the hole's entry is at index currentHole − 1.
        double greenLat = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).green.position.y;
        double greenLon = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).green.position.x;
        // Measured in the profile's unit, so offset is in that unit too. Equal points make this
        // zero.
        double dDistanceBetweenPoints = TaldaTraApp.getSessionManager().distanceBetweenPoints(lat, lon, greenLat, greenLon, this.profile.distanceUnit);
        double step = offset;
        pointXY.y = greenLat - (greenLat - lat) / dDistanceBetweenPoints * step;
        pointXY.x = greenLon - (greenLon - lon) / dDistanceBetweenPoints * step;
        return pointXY;
    }

    /**
     * Builds the caption shown under a distance, choosing the club exactly as findClubByDistance
     * does. categoryId 0 gives the group name and 18 gives "". A non-zero loft gives "loft group",
     * or "loft name" for wedges. Otherwise the result is the club name, except that drivers get
     * the group name. Example: loft 7.0 in group "Iron" gives "7 Iron". Callers only compare the
     * result with "" to decide whether a caption strip is needed.
     */
    private String getClubLabel(String distanceText) {
        ArrayList<Club> clubsWhere = TaldaTraApp.getDataStore().getClubsWhere(" Deleted = 0 And Enabled = 1 ", null, "EndDist desc");
        boolean inFeet = distanceText.contains("ft");
        String label = "";
        String type;
        String name;
        int categoryId;
        int loft;
        if (inFeet) {
            type = clubsWhere.get(clubsWhere.size() - 1).groupName;
            name = clubsWhere.get(clubsWhere.size() - 1).name;
            categoryId = clubsWhere.get(clubsWhere.size() - 1).categoryId;
            loft = (int) clubsWhere.get(clubsWhere.size() - 1).loft;
        } else {
            int distance = Integer.parseInt(distanceText.replace(">", ""));
            loft = 0;
            categoryId = 0;
            type = "";
            name = "";
            for (int i = 0; i < clubsWhere.size(); i++) {
                Club match;
                if (distance <= 30) {
                    type = clubsWhere.get(clubsWhere.size() - 1).groupName;
                    name = clubsWhere.get(clubsWhere.size() - 1).name;
                    categoryId = clubsWhere.get(clubsWhere.size() - 1).categoryId;
                    match = clubsWhere.get(clubsWhere.size() - 1);
                } else {
                    if (distance < clubsWhere.get(i).startDistance || distance > clubsWhere.get(i).endDistance) {
                        continue;
                    }
                    type = clubsWhere.get(i).groupName;
                    name = clubsWhere.get(i).name;
                    categoryId = clubsWhere.get(i).categoryId;
                    match = clubsWhere.get(i);
                }
                // Loft is truncated to an int, so 9.5 becomes 9. A zero loft sends the caption to
                // the name-based rules below.
                loft = (int) match.loft;
            }
        }
        if (categoryId != 0) {
            if (categoryId == 18) {
                return label;
            }
            if (loft != 0) {
                if (type != null) {
                    label = !type.equalsIgnoreCase("wedge") ? loft + " " + type : loft + " " + name;
                }
                return label;
            }
            if (type == null) {
                return label;
            }
            if (!type.equalsIgnoreCase("driver")) {
                return name;
            }
        }
        label = type;
        return label;
    }

    /**
     * Loads the current hole's notes for the course, ordered by NoteId. With no session manager or
     * no course, holeNotes keeps whatever list it already held.
     */
    private void loadHoleNotes(Context context) {
        if (TaldaTraApp.getSessionManager() != null) {
            AbstractDao holeNoteDao = new HoleNoteDao(context);
            if (TaldaTraApp.getSessionManager().course != null) {
                this.holeNotes = (ArrayList) holeNoteDao.findWhere("CourseId = " + TaldaTraApp.getSessionManager().course.id + " and HoleNum = " + TaldaTraApp.getSessionManager().currentHole, null, "NoteId");
            }
        }
    }

    /**
     * Turns a point in the bearing-rotated bitmap back into lat/lon. It rotates by −bearing about
     * the bitmap, makes the point relative to the bitmap centre, then projects with WebMercator at
     * zoomLevel.
     */
    private PointXY screenToLocation(float[] screenPoint) {
        int[] iArrRotatePoint = NumberParser.rotatePoint((int) screenPoint[0], (int) screenPoint[1], this.holeMapData.bearing * -1.0d, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
        iArrRotatePoint[0] -= this.mapBitmap.getWidth() / 2;
        iArrRotatePoint[1] -= this.mapBitmap.getHeight() / 2;
        return WebMercator.toLatLng(new Point(iArrRotatePoint[0], iArrRotatePoint[1]), this.holeMapData.origin, this.zoomLevel);
    }

    /**
     * Index 0 of a Matrix's values is MSCALE_X, the horizontal scale factor.
     */
    private float getMatrixScale(Matrix matrix) {
        return getMatrixValue(matrix, 0);
    }

    /**
     * Both ends go through the same WebMercator projection, since screenToLocationGrid repeats it,
     * and are then measured in the profile's unit.
     */
    private double distanceBetweenPoints(Point from, Point to) {
        int[] pixel = {(int) (float) from.x, (int) (float) from.y};
        int zoom = this.zoomLevel;
        PointXY pointXYToLatLng = WebMercator.toLatLng(new Point(pixel[0], pixel[1]), this.holeMapData.origin, zoom);
        PointXY pointXYToLatLng2 = screenToLocationGrid(to.x, to.y);
        return TaldaTraApp.getSessionManager().distanceBetweenPoints(pointXYToLatLng.y, pointXYToLatLng.x, pointXYToLatLng2.y, pointXYToLatLng2.x, this.profile.distanceUnit);
    }

    /**
     * Rotated mode goes through the lat/lon grid. The WebMercator path here uses holeMapData.zoom,
     * not the zoomLevel field the other methods use.
     */
    private PointXY displayToMap(float x, float y) {
        if (this.rotationEnabled) {
            return screenToLatLon(x, y);
        }
        Point point = new Point((int) x, (int) y);
        HoleMapData mapData = this.holeMapData;
        return WebMercator.toLatLng(point, mapData.origin, mapData.zoom);
    }

    private double rotatedDistanceBetween(Point from, Point to) {
        PointXY pointXYScreenToLatLon = screenToLatLon(from.x, from.y);
        PointXY pointXYScreenToLatLon2 = screenToLatLon(to.x, to.y);
        return TaldaTraApp.getSessionManager().distanceBetweenPoints(pointXYScreenToLatLon.y, pointXYScreenToLatLon.x, pointXYScreenToLatLon2.y, pointXYScreenToLatLon2.x, this.profile.distanceUnit);
    }

    private float getMatrixValue(Matrix matrix, int index) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[index];
    }

    private double measureDistance(Point from, Point to) {
        return this.rotationEnabled ? rotatedDistanceBetween(from, to) : distanceBetweenPoints(from, to);
    }

    /**
     * Also caches the result in touchGreenDistance.
     */
    private double distanceToGreen(float x, float y) {
        this.touchGreenDistance = 0.0d;
        this.touchGreenDistance = this.rotationEnabled ? distanceToGreenRotated(x, y) : distanceToGreenFromScreen(x, y);
        return this.touchGreenDistance;
    }

    /**
     * Sets the shared static text sizes from dimension resources, then builds or configures every
     * paint and bitmap, loads the profile and reads the current green distance. The order at the
     * end matters: resetState clears holeNotes, so loadHoleNotes must run after it.
     */
    private void initPaints(Context context) {
        this.context = context;
        PlayMapView.distanceTextSize = (int) getResources().getDimension(R.dimen.abc_text_size_display_1_material);
        PlayMapView.captionTextSize = (int) getResources().getDimension(R.dimen.abc_text_size_caption_material);
        PlayMapView.playerCircleSize = (int) getResources().getDimension(R.dimen.player_circle);
        PlayMapView.ftTextSize = (int) getResources().getDimension(R.dimen.border_circle);
        // The superclass size and this class's own static field receive the same dimension.
        distanceTextSize = (int) getResources().getDimension(R.dimen.abc_text_size_display_1_material);
        this.pieColor = getResources().getColor(R.color.black);
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.displayScale = 1.0f;
        this.textPaint = new Paint();
        this.textPaint.setColor(getResources().getColor(R.color.black));
        this.textPaint.setTextSize(PlayMapView.distanceTextSize);
        this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.textPaint.setAntiAlias(true);
        this.subtextPaint = new Paint();
        this.subtextPaint.setColor(getResources().getColor(R.color.black));
        this.subtextPaint.setTextSize(PlayMapView.captionTextSize);
        this.subtextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.subtextPaint.setAntiAlias(true);
        this.boxPaint = new Paint();
        this.boxPaint.setColor(getResources().getColor(R.color.fairway_line));
        this.boxPaint.setAlpha(255);
        this.boxPaint.setAntiAlias(true);
        this.whitePaint = new Paint();
        this.whitePaint.setColor(Color.WHITE);
        this.whitePaint.setAntiAlias(true);
        this.whitePaint.setStrokeWidth(2.0f);
        this.whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.whitePaint.setTextSize(PlayMapView.distanceTextSize);
        this.labelTextPaint.setColor(Color.WHITE);
        this.labelTextPaint.setAntiAlias(true);
        this.labelTextPaint.setStrokeWidth(2.0f);
        this.labelTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.labelTextPaint.setTextSize(getResources().getDimension(R.dimen.abc_text_size_small_material));
        this.labelTextPaint.setTextAlign(Paint.Align.CENTER);
        this.whiteOutlinePaint = new Paint();
        this.whiteOutlinePaint.setColor(Color.WHITE);
        this.whiteOutlinePaint.setStrokeWidth(1.0f);
        this.whiteOutlinePaint.setAlpha(200);
        this.whiteOutlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.whiteOutlinePaint.setAntiAlias(true);
        this.putterPaint = new Paint();
        this.putterPaint.setColor(context.getResources().getColor(R.color.red_putter));
        this.putterPaint.setStrokeWidth(2.0f);
        this.putterPaint.setAlpha(200);
        this.putterPaint.setStyle(Paint.Style.FILL);
        this.putterPaint.setAntiAlias(true);
        this.shotPaint = new Paint();
        this.shotPaint.setColor(context.getResources().getColor(R.color.black));
        this.shotPaint.setStrokeWidth(2.0f);
        this.shotPaint.setAlpha(255);
        this.shotPaint.setStyle(Paint.Style.FILL);
        this.shotPaint.setAntiAlias(true);
        this.linePaint = new Paint();
        this.linePaint.setColor(Color.WHITE);
        this.linePaint.setStrokeWidth(10.0f);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setAntiAlias(true);
        this.blackStrokePaint = new Paint();
        this.blackStrokePaint.setColor(getResources().getColor(R.color.black));
        this.blackStrokePaint.setStrokeWidth(15.0f);
        this.blackStrokePaint.setStyle(Paint.Style.STROKE);
        this.blackStrokePaint.setAntiAlias(true);
        this.shadePaint.setColor(Color.DKGRAY);
        this.shadePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.shadePaint.setAlpha(66);
        this.arcPaint.setColor(this.pieColor);
        this.arcPaint.setStrokeWidth(2.0f);
        this.arcPaint.setAlpha(255);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(10.0f);
        this.arcPaint.setAntiAlias(true);
        this.dashedPaint.setStyle(Paint.Style.STROKE);
        this.dashedPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f));
        this.dashedPaint.setStrokeWidth(3.0f);
        this.pinCache = new Vector<>();
        this.shotLabelPaint.setColor(Color.WHITE);
        this.shotLabelPaint.setAntiAlias(true);
        this.shotLabelPaint.setStrokeWidth(2.0f);
        this.shotLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.shotLabelPaint.setTextSize(10.0f);
        this.shotLabelPaint.setTextAlign(Paint.Align.CENTER);
        this.distancePaint.setColor(Color.WHITE);
        this.distancePaint.setAntiAlias(true);
        this.distancePaint.setStrokeWidth(2.0f);
        this.distancePaint.setStyle(Paint.Style.FILL);
        this.distancePaint.setTextSize(40.0f);
        this.distancePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.distancePaint.setTextAlign(Paint.Align.CENTER);
        this.fillPaint = new Paint();
        this.fillPaint.setColor(Color.WHITE);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint2 = new Paint();
        this.fillPaint2.setColor(Color.WHITE);
        this.fillPaint2.setAntiAlias(true);
        this.outlinePaint = new Paint();
        this.outlinePaint.setColor(Color.BLACK);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setStrokeWidth(1.0f);
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint2 = new Paint();
        this.outlinePaint2.setColor(Color.BLACK);
        this.outlinePaint2.setStyle(Paint.Style.STROKE);
        this.outlinePaint2.setStrokeWidth(1.0f);
        this.outlinePaint2.setAntiAlias(true);
        this.accentPaint = new Paint();
        this.accentPaint.setColor(-14640167);
        this.accentPaint.setAntiAlias(true);
        this.strokePaint = new Paint();
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(1.0f);
        this.strokeWhitePaint = new Paint();
        this.strokeWhitePaint.setColor(Color.WHITE);
        this.strokeWhitePaint.setStrokeWidth(2.0f);
        this.strokeWhitePaint.setAlpha(200);
        this.strokeWhitePaint.setStyle(Paint.Style.STROKE);
        this.strokeWhitePaint.setAntiAlias(true);
        this.strokeWhitePaint.setTextSize(maxPieRange);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory treats inSampleSize values of 1 or less as 1, so the drawables decode at
        // full size before the wheel and ball are scaled to 150 × 150.
        options.inSampleSize = 0;
        this.playerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.playerimage, options);
        this.wheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wheel, options);
        this.wheelBitmap = Bitmap.createScaledBitmap(this.wheelBitmap, 150, 150, true);
        this.ballBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gc_ball, options);
        this.ballBitmap = Bitmap.createScaledBitmap(this.ballBitmap, 150, 150, true);
        this.lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock_black_small, options);
        this.flagBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gc_flag_touch, options);
        this.ballMarkerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gc_ball);
        this.putterShots = new ArrayList<>();
        this.holeNotes = new ArrayList<>();
        this.noteVector = new Vector<>();
        // Every distance computation reads this profile's distanceUnit. The session manager is
        // dereferenced here, so it must exist.
        this.profile = TaldaTraApp.getSessionManager().loadProfile(this.context);
        // Its centre distance seeds currentDistance until the first onDraw overwrites it with
        // targetDistance.
        if (TaldaTraApp.getSessionManager() != null && TaldaTraApp.getSessionManager().computeGreenDistances(getContext()) != null) {
            this.currentDistance = TaldaTraApp.getSessionManager().computeGreenDistances(getContext()).center;
        }
        resetState();
        loadHoleNotes(this.context);
    }

    /**
     * Bounds of the whole map bitmap in view coordinates; as a side effect, getImageViewMatrix
     * rebuilds displayMatrix. Returns null without a bitmap.
     */
    private RectF getBitmapRect() {
        if (this.mapBitmap == null) {
            return null;
        }
        Matrix imageViewMatrix = getImageViewMatrix();
        RectF rectF = new RectF(0.0f, 0.0f, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
        imageViewMatrix.mapRect(rectF);
        return rectF;
    }

    /**
     * Returns null when no tee points were collected, so callers never receive centroidOfPoints'
     * NaN result for an empty list.
     */
    private float[] getCentroidOfTeeLocation() {
        ArrayList<Point> arrayList = this.teePoints;
        if (arrayList != null && arrayList.size() > 0) {
            return centroidOfPoints(this.teePoints);
        }
        return null;
    }

    /**
     * The same centroid as getCentroidOfTeeLocation, converted to lat/lon through the rotated
     * grid, which matches how getTeeBoxLocation built the points.
     */
    private PointXY getCentroidOfTeePolygon() {
        ArrayList<Point> arrayList = this.teePoints;
        if (arrayList != null && arrayList.size() > 0) {
            float[] fArrCentroidOfPoints = centroidOfPoints(this.teePoints);
            return screenToLatLon(fArrCentroidOfPoints[0], fArrCentroidOfPoints[1]);
        }
        return null;
    }

    /**
     * Reads the last putter shot, so putterShots must not be empty. The point is converted to view
     * space for the current mode, measured to the origin marker and truncated to an int.
     */
    private int getDistanceBetweenLastPutterAndGreen() {
        int last = this.putterShots.size() - 1;
        Point point;
        if (this.rotationEnabled) {
            point = latLonToGrid(this.putterShots.get(last).latitude, this.putterShots.get(last).longitude);
            MapTransform mapTransform = this.currentMapData;
            int[] iArrRotatePoint = NumberParser.rotatePoint(point.x, point.y, 360.0d - mapTransform.rotation, mapTransform.width, mapTransform.height);
            point.x = iArrRotatePoint[0] - this.offsetX;
            point.y = iArrRotatePoint[1] - this.offsetY;
        } else {
            point = locationToScreen(new PointXY(this.putterShots.get(last).latitude, this.putterShots.get(last).longitude));
        }
        return (int) distanceToOrigin(point.x, point.y);
    }

    /**
     * Moves from the green centre away from the tee by half the green depth, scaling the
     * tee-to-green degree difference by halfDepth divided by their distance. Example: points 400
     * units apart with depth 30 move the result 15/400 of that difference beyond the green. The
     * result is in view space for the current mode.
     */
    private Point getGreenBack() {
        new Point();
        double greenLat = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).green.position.y;
        double greenLon = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).green.position.x;
        double depth = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).green.depth;
        double teeLat = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).tee.position.y;
        double teeLon = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).tee.position.x;
        double dDistanceBetweenPoints = TaldaTraApp.getSessionManager().distanceBetweenPoints(teeLat, teeLon, greenLat, greenLon, this.profile.distanceUnit);
        double halfDepth = depth / 2.0d;
        double backLat = greenLat + (greenLat - teeLat) / dDistanceBetweenPoints * halfDepth;
        double backLon = greenLon + (greenLon - teeLon) / dDistanceBetweenPoints * halfDepth;
        Point point;
        if (this.rotationEnabled) {
            point = latLonToGrid(backLat, backLon);
            MapTransform mapTransform = this.currentMapData;
            int[] iArrRotatePoint = NumberParser.rotatePoint(point.x, point.y, 360.0d - mapTransform.rotation, mapTransform.width, mapTransform.height);
            point.x = iArrRotatePoint[0] - this.offsetX;
            point.y = iArrRotatePoint[1] - this.offsetY;
        } else {
            point = locationToScreen(new PointXY(backLat, backLon));
        }
        return point;
    }

    /**
     * Mirror of getGreenBack: the same step, taken from the green centre toward the tee.
     */
    private Point getGreenFront() {
        new Point();
        double greenLat = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).green.position.y;
        double greenLon = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).green.position.x;
        double depth = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).green.depth;
        double teeLat = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).tee.position.y;
        double teeLon = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).tee.position.x;
        double dDistanceBetweenPoints = TaldaTraApp.getSessionManager().distanceBetweenPoints(teeLat, teeLon, greenLat, greenLon, this.profile.distanceUnit);
        double halfDepth = depth / 2.0d;
        double frontLat = greenLat - (greenLat - teeLat) / dDistanceBetweenPoints * halfDepth;
        double frontLon = greenLon - (greenLon - teeLon) / dDistanceBetweenPoints * halfDepth;
        Point point;
        if (this.rotationEnabled) {
            point = latLonToGrid(frontLat, frontLon);
            MapTransform mapTransform = this.currentMapData;
            int[] iArrRotatePoint = NumberParser.rotatePoint(point.x, point.y, 360.0d - mapTransform.rotation, mapTransform.width, mapTransform.height);
            point.x = iArrRotatePoint[0] - this.offsetX;
            point.y = iArrRotatePoint[1] - this.offsetY;
        } else {
            point = locationToScreen(new PointXY(frontLat, frontLon));
        }
        return point;
    }

    /**
     * getGreenFront's point as lat/lon, before any screen conversion.
     */
    private PointXY getGreenFrontLocation() {
        double greenLat = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).green.position.y;
        double greenLon = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).green.position.x;
        double depth = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).green.depth;
        double teeLat = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).tee.position.y;
        double teeLon = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).tee.position.x;
        double dDistanceBetweenPoints = TaldaTraApp.getSessionManager().distanceBetweenPoints(teeLat, teeLon, greenLat, greenLon, this.profile.distanceUnit);
        double halfDepth = depth / 2.0d;
        return new PointXY(greenLat - (greenLat - teeLat) / dDistanceBetweenPoints * halfDepth, greenLon - (greenLon - teeLon) / dDistanceBetweenPoints * halfDepth);
    }

    /**
     * postConcat applies the user's zoom and pan after the base fit. Methods that change
     * userMatrix call this so that displayMatrix is current when onDraw draws with it.
     */
    private Matrix getImageViewMatrix() {
        this.displayMatrix.set(this.baseMatrix);
        this.displayMatrix.postConcat(this.userMatrix);
        return this.displayMatrix;
    }

    /**
     * View-space position of the last measured shot, or null when there are none.
     */
    private Point getLastShotPosition() {
        ArrayList<Shot> arrayList = this.measuredShots;
        if (arrayList != null && arrayList.size() > 0) {
            new Point();
            Point point;
            if (this.rotationEnabled) {
                double latitude = this.measuredShots.get(this.measuredShots.size() - 1).latitude;
                point = latLonToGrid(latitude, this.measuredShots.get(this.measuredShots.size() - 1).longitude);
                MapTransform mapTransform = this.currentMapData;
                int[] iArrRotatePoint = NumberParser.rotatePoint(point.x, point.y, 360.0d - mapTransform.rotation, mapTransform.width, mapTransform.height);
                point.x = iArrRotatePoint[0] - this.offsetX;
                point.y = iArrRotatePoint[1] - this.offsetY;
            } else {
                point = locationToScreen(new PointXY(this.measuredShots.get(this.measuredShots.size() - 1).latitude,
                        this.measuredShots.get(this.measuredShots.size() - 1).longitude));
            }
            return point;
        }
        return null;
    }

    /**
     * Midpoint of the tee line in view space, averaged with integer division; both ends are also
     * stored in teeLeftPoint and teeRightPoint. Returns null until holeMapData and the bitmap
     * exist.
     */
    private Point getMidPointOfTPosition() {
        HoleMapData mapData = this.holeMapData;
        if (mapData != null && this.mapBitmap != null) {
            if (this.rotationEnabled) {
                PointXY leftGeo = mapData.leftGeo;
                this.teeLeftPoint = latLonToGrid(leftGeo.y, leftGeo.x);
                PointXY rightGeo = this.holeMapData.rightGeo;
                this.teeRightPoint = latLonToGrid(rightGeo.y, rightGeo.x);
                Point left = this.teeLeftPoint;
                MapTransform mapTransform = this.currentMapData;
                int[] iArrRotatePoint = NumberParser.rotatePoint(left.x, left.y, 360.0d - mapTransform.rotation, mapTransform.width, mapTransform.height);
                Point right = this.teeRightPoint;
                MapTransform mapTransform2 = this.currentMapData;
                int[] iArrRotatePoint2 = NumberParser.rotatePoint(right.x, right.y, 360.0d - mapTransform2.rotation, mapTransform2.width, mapTransform2.height);
                iArrRotatePoint[0] = iArrRotatePoint[0] - this.offsetX;
                iArrRotatePoint[1] = iArrRotatePoint[1] - this.offsetY;
                iArrRotatePoint2[0] = iArrRotatePoint2[0] - this.offsetX;
                iArrRotatePoint2[1] = iArrRotatePoint2[1] - this.offsetY;
                this.teeLeftPoint.x = iArrRotatePoint[0];
                this.teeLeftPoint.y = iArrRotatePoint[1];
                this.teeRightPoint.x = iArrRotatePoint2[0];
                this.teeRightPoint.y = iArrRotatePoint2[1];
            } else {
                PointXY leftGeo = mapData.leftGeo;
                this.teeLeftPoint = locationToScreen(new PointXY(leftGeo.y, leftGeo.x));
                PointXY rightGeo = this.holeMapData.rightGeo;
                this.teeRightPoint = locationToScreen(new PointXY(rightGeo.y, rightGeo.x));
            }
            Point left = this.teeLeftPoint;
            Point right = this.teeRightPoint;
            return new Point((left.x + right.x) / 2, (left.y + right.y) / 2);
        }
        return null;
    }

    /**
     * Replaces putterShots with a single type-6 marker, placed half the distance to the green away
     * from the green centre toward centerGeo.
     */
    private ArrayList<Shot> getPutterPointListAtCenter() {
        this.putterShots = new ArrayList<>();
        int halfDistance = (int) TaldaTraApp.getSessionManager().getDistanceToGreen(this.context) / 2;
        PointXY pointXY = this.centerGeo;
        PointXY pointXYPointAlongBearing = pointAlongBearing(halfDistance, pointXY.y, pointXY.x);
        Shot shot = new Shot();
        shot.latitude = pointXYPointAlongBearing.y;
        shot.longitude = pointXYPointAlongBearing.x;
        shot.markerType = 6;
        this.putterShots.add(shot);
        return this.putterShots;
    }

    /**
     * Tee position of the current hole in view space; getRefPoints returns the same point after
     * displayMatrix.
     */
    private Point getRefPoint() {
        double teeLat = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).tee.position.y;
        double teeLon = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).tee.position.x;
        Point point;
        if (this.rotationEnabled) {
            point = latLonToGrid(teeLat, teeLon);
            MapTransform mapTransform = this.currentMapData;
            int[] iArrRotatePoint = NumberParser.rotatePoint(point.x, point.y, 360.0d - mapTransform.rotation, mapTransform.width, mapTransform.height);
            point.x = iArrRotatePoint[0] - this.offsetX;
            point.y = iArrRotatePoint[1] - this.offsetY;
        } else {
            point = latLonToScreen(teeLat, teeLon);
        }
        return point;
    }

    /**
     * Tee position mapped all the way to screen space through displayMatrix.
     */
    private float[] getRefPoints() {
        double teeLat = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).tee.position.y;
        double teeLon = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).tee.position.x;
        float[] position = new float[2];
        if (this.rotationEnabled) {
            Point point = latLonToGrid(teeLat, teeLon);
            MapTransform mapTransform = this.currentMapData;
            int[] iArrRotatePoint = NumberParser.rotatePoint(point.x, point.y, 360.0d - mapTransform.rotation, mapTransform.width, mapTransform.height);
            int x = point.x = iArrRotatePoint[0] - this.offsetX;
            int y = point.y = iArrRotatePoint[1] - this.offsetY;
            position[0] = x;
            position[1] = y;
        } else {
            Point point = latLonToScreen(teeLat, teeLon);
            position[0] = point.x;
            position[1] = point.y;
        }
        displayMatrix.mapPoints(position);
        return position;
    }

    /**
     * Collects the first teebox polygon's vertices as view points and returns their centroid. Only
     * the rotated branch adds points, so with rotation off the list stays empty and the result is
     * null. Any exception also gives null.
     */
    private float[] getTeeBoxPosition() {
        float[] position = null;
        try {
            if (CourseMapManager.getInstance().isMapAvailable(this.context)) {
                CourseRecord[] teeboxShapes = CourseMapManager.getInstance().getTeeboxShapes(TaldaTraApp.getSessionManager().currentHole - 1, this.context);
                if (teeboxShapes != null && teeboxShapes.length > 0) {
                    this.teePolygon = ((Polygon) teeboxShapes[0]).getPoints();
                    new Point();
                    this.teePoints = new ArrayList<>();
                    Point2[] vertices = this.teePolygon;
                    if (vertices != null && vertices.length > 0) {
                        for (int i = 0; i < this.teePolygon.length; i++) {
                            Point2 vertex = this.teePolygon[i];
                            double lon = vertex.x;
                            double lat = vertex.y;
                            if (this.rotationEnabled) {
                                Point point = latLonToGrid(lat, lon);
                                MapTransform mapTransform = this.currentMapData;
                                int[] iArrRotatePoint = NumberParser.rotatePoint(point.x, point.y, 360.0d - mapTransform.rotation, mapTransform.width, mapTransform.height);
                                point.x = iArrRotatePoint[0] - this.offsetX;
                                point.y = iArrRotatePoint[1] - this.offsetY;
                                this.teePoints.add(point);
                            }
                        }
                        return getCentroidOfTeeLocation();
                    }
                }
            }
        } catch (Exception unused) {
        }
        return position;
    }

    /**
     * 3 for map type 3, 3.5 otherwise.
     */
    private double getZoomInValue() {
        if (this.mapType == 3) {
            return 3.0d;
        }
        return 3.5d;
    }

    /**
     * Non-rotated distance from a view point to greenRefGeo; the rotated variant measures to
     * greenGeo instead.
     */
    private double distanceToGreenFromScreen(float x, float y) {
        int[] pixel = {(int) x, (int) y};
        int zoom = this.zoomLevel;
        PointXY pointXYToLatLng = WebMercator.toLatLng(new Point(pixel[0], pixel[1]), this.holeMapData.origin, zoom);
        RoundManager sessionManager = TaldaTraApp.getSessionManager();
        double lat = pointXYToLatLng.y;
        double lon = pointXYToLatLng.x;
        PointXY pointXY = this.greenRefGeo;
        return sessionManager.distanceBetweenPoints(lat, lon, pointXY.y, pointXY.x, this.profile.distanceUnit);
    }

    /**
     * Distance from a view point to the origin marker, with both points projected through
     * WebMercator.
     */
    private double distanceToOriginFromScreen(float x, float y) {
        int[] pixel = {(int) x, (int) y};
        int zoom = this.zoomLevel;
        PointXY pointXYToLatLng = WebMercator.toLatLng(new Point(pixel[0], pixel[1]), this.holeMapData.origin, zoom);
        Point point = viewOrigin;
        PointXY originLocation = screenToLocationGrid(point.x, point.y);
        return TaldaTraApp.getSessionManager().distanceBetweenPoints(pointXYToLatLng.y, pointXYToLatLng.x, originLocation.y, originLocation.x, this.profile.distanceUnit);
    }

    /**
     * Inclusive, so exactly 30 units still counts as within range.
     */
    private boolean isWithinGreenRange(float[] position) {
        return !(distanceToGreen(position[0], position[1]) > 30.0d);
    }

    private double distanceToGreenRotated(float x, float y) {
        PointXY pointXYScreenToLatLon = screenToLatLon(x, y);
        RoundManager sessionManager = TaldaTraApp.getSessionManager();
        double lat = pointXYScreenToLatLon.y;
        double lon = pointXYScreenToLatLon.x;
        PointXY pointXY = this.greenGeo;
        return sessionManager.distanceBetweenPoints(lat, lon, pointXY.y, pointXY.x, this.profile.distanceUnit);
    }

    private double distanceToOriginRotated(float x, float y) {
        PointXY pointXYScreenToLatLon = screenToLatLon(x, y);
        Point point = viewOrigin;
        PointXY pointXYScreenToLatLon2 = screenToLatLon(point.x, point.y);
        return TaldaTraApp.getSessionManager().distanceBetweenPoints(pointXYScreenToLatLon.y, pointXYScreenToLatLon.x, pointXYScreenToLatLon2.y, pointXYScreenToLatLon2.x, this.profile.distanceUnit);
    }

    private double distanceToOrigin(float x, float y) {
        return this.rotationEnabled ? distanceToOriginRotated(x, y) : distanceToOriginFromScreen(x, y);
    }

    private void updateTargetDistance(float x, float y) {
        if (this.rotationEnabled) {
            updateDistancesRotated(x, y);
        } else {
            updateDistancesGrid(x, y);
        }
    }

    private void updatePieDistance(float x, float y) {
        if (this.rotationEnabled) {
            updatePieDistanceRotated(x, y);
        } else {
            updatePieDistanceGrid(x, y);
        }
    }

    /**
     * Converts the view point once, then caches its distance to the player and to greenRefGeo.
     * Each distance is zeroed at 2 units or less, so 1.8 becomes 0. Without a player location,
     * playerDistance is 0.
     */
    private void updateDistancesGrid(float x, float y) {
        int[] pixel = {(int) x, (int) y};
        int zoom = this.zoomLevel;
        PointXY pointXYToLatLng = WebMercator.toLatLng(new Point(pixel[0], pixel[1]), this.holeMapData.origin, zoom);
        if (this.playerGeo != null) {
            RoundManager sessionManager = TaldaTraApp.getSessionManager();
            double lat = pointXYToLatLng.y;
            double lon = pointXYToLatLng.x;
            PointXY pointXY = this.playerGeo;
            this.playerDistance = sessionManager.distanceBetweenPoints(lat, lon, pointXY.y, pointXY.x, this.profile.distanceUnit);
        } else {
            this.playerDistance = 0.0d;
        }
        RoundManager sessionManager = TaldaTraApp.getSessionManager();
        double lat = pointXYToLatLng.y;
        double lon = pointXYToLatLng.x;
        PointXY pointXY = this.greenRefGeo;
        double toGreen = this.targetDistance = sessionManager.distanceBetweenPoints(lat, lon, pointXY.y, pointXY.x, this.profile.distanceUnit);
        if (this.playerDistance <= 2.0d) {
            this.playerDistance = 0.0d;
        }
        if (toGreen <= 2.0d) {
            this.targetDistance = 0.0d;
        }
    }

    /**
     * Upper bound on the absolute scale that zoomToPoint accepts: 1 without a bitmap, 4 for map
     * type 3 and 7 otherwise.
     */
    private float getZoomLimit() {
        if (this.mapBitmap == null) {
            return 1.0f;
        }
        if (this.mapType == 3) {
            return 4.0f;
        }
        return 7.0f;
    }

    /**
     * Distance from the view point to the player, stored in pieDistance and zeroed at 2 or below.
     */
    private void updatePieDistanceGrid(float x, float y) {
        int[] pixel = {(int) x, (int) y};
        int zoom = this.zoomLevel;
        PointXY pointXYToLatLng = WebMercator.toLatLng(new Point(pixel[0], pixel[1]), this.holeMapData.origin, zoom);
        if (this.playerGeo != null) {
            RoundManager sessionManager = TaldaTraApp.getSessionManager();
            double lat = pointXYToLatLng.y;
            double lon = pointXYToLatLng.x;
            PointXY pointXY = this.playerGeo;
            this.pieDistance = sessionManager.distanceBetweenPoints(lat, lon, pointXY.y, pointXY.x, this.profile.distanceUnit);
        } else {
            this.pieDistance = 0.0d;
        }
        if (this.pieDistance <= 2.0d) {
            this.pieDistance = 0.0d;
        }
    }

    /**
     * Rotated counterpart of updateDistancesGrid. It measures to greenGeo rather than greenRefGeo
     * and logs each step.
     */
    private void updateDistancesRotated(float x, float y) {
        PointXY pointXYScreenToLatLon = screenToLatLon(x, y);
        if (this.playerGeo != null) {
            RoundManager sessionManager = TaldaTraApp.getSessionManager();
            double lat = pointXYScreenToLatLon.y;
            double lon = pointXYScreenToLatLon.x;
            PointXY pointXY = this.playerGeo;
            this.playerDistance = sessionManager.distanceBetweenPoints(lat, lon, pointXY.y, pointXY.x, this.profile.distanceUnit);
        } else {
            this.playerDistance = 0.0d;
        }
        Logger2.logInfo("PLAYERPOS", "Touch = " + pointXYScreenToLatLon.y + ", " + pointXYScreenToLatLon.x + " Player = "
                + (this.playerGeo != null ? this.playerGeo.y + ", " + this.playerGeo.x : "null") + ", " + this.playerDistance);
        RoundManager sessionManager = TaldaTraApp.getSessionManager();
        double lat = pointXYScreenToLatLon.y;
        double lon = pointXYScreenToLatLon.x;
        PointXY pointXY = this.greenGeo;
        this.targetDistance = sessionManager.distanceBetweenPoints(lat, lon, pointXY.y, pointXY.x, this.profile.distanceUnit);
        Logger2.logInfo("PLAYERPOS", "Touch = " + pointXYScreenToLatLon.y + ", " + pointXYScreenToLatLon.x + " Player = " + this.greenGeo.y + ", " + this.greenGeo.x + ", " + this.targetDistance);
        if (this.playerDistance <= 2.0d) {
            this.playerDistance = 0.0d;
        }
        if (this.targetDistance <= 2.0d) {
            this.targetDistance = 0.0d;
        }
        Logger2.logInfo("DISTANCE", "Distance to Green: " + this.targetDistance + ", Distance to Player: " + this.playerDistance);
    }

    /**
     * postScale composes after any existing pan and zoom, so the pivot is given in view
     * coordinates.
     */
    private void applyScale(float scale, float pivotX, float pivotY) {
        this.userMatrix.postScale(scale, scale, pivotX, pivotY);
        getImageViewMatrix();
    }

    private void updatePieDistanceRotated(float x, float y) {
        PointXY pointXYScreenToLatLon = screenToLatLon(x, y);
        if (this.playerGeo != null) {
            RoundManager sessionManager = TaldaTraApp.getSessionManager();
            double lat = pointXYScreenToLatLon.y;
            double lon = pointXYScreenToLatLon.x;
            PointXY pointXY = this.playerGeo;
            this.pieDistance = sessionManager.distanceBetweenPoints(lat, lon, pointXY.y, pointXY.x, this.profile.distanceUnit);
        } else {
            this.pieDistance = 0.0d;
        }
        if (this.pieDistance <= 2.0d) {
            this.pieDistance = 0.0d;
        }
    }

    /**
     * Distance from a view point to playerGeo through WebMercator.
     */
    private double distanceToPlayerFromScreen(float x, float y) {
        int[] pixel = {(int) x, (int) y};
        int zoom = this.zoomLevel;
        PointXY pointXYToLatLng = WebMercator.toLatLng(new Point(pixel[0], pixel[1]), this.holeMapData.origin, zoom);
        RoundManager sessionManager = TaldaTraApp.getSessionManager();
        double lat = pointXYToLatLng.y;
        double lon = pointXYToLatLng.x;
        PointXY pointXY = this.playerGeo;
        return sessionManager.distanceBetweenPoints(lat, lon, pointXY.y, pointXY.x, this.profile.distanceUnit);
    }

    /**
     * The translation is posted after any existing zoom, so dx and dy are in view pixels.
     */
    private void applyTranslation(float dx, float dy) {
        this.userMatrix.postTranslate(dx, dy);
        getImageViewMatrix();
    }

    /**
     * Colour by result: 2 or 3 use the red_putter resource, while result 1 and all other results
     * each use their own fixed ARGB value.
     */
    private void setFairwayBackgroundColor(Shot shot) {
        int result = shot.result;
        Paint paint;
        int color;
        if (result != 2 && result != 3) {
            if (result == 1) {
                paint = this.shotPaint;
                color = -16711936;
            } else {
                paint = this.shotPaint;
                color = -16777216;
            }
        } else {
            paint = this.shotPaint;
            color = getResources().getColor(R.color.red_putter);
        }
        paint.setColor(color);
    }

    /**
     * Result 5 uses red_putter, while result 4 and all other results each use their own fixed ARGB
     * value.
     */
    private void setGIRBackgroundColor(Shot shot) {
        int result = shot.result;
        Paint paint;
        int color;
        if (result == 5) {
            paint = this.shotPaint;
            color = getResources().getColor(R.color.red_putter);
        } else if (result == 4) {
            paint = this.shotPaint;
            color = -16711936;
        } else {
            paint = this.shotPaint;
            color = -16777216;
        }
        paint.setColor(color);
    }

    /**
     * Stroke 1 on a par 4 or par 5 uses setFairwayBackgroundColor. Stroke 2 on a par 4 or stroke 3
     * on a par 5 uses setGIRBackgroundColor. Everything else, including every par 3 shot, stays
     * black.
     */
    private void setShotColor(Shot shot) {
        int stroke = shot.shotNum;
        int par = TaldaTraApp.getSessionManager().course.holes.elementAt(TaldaTraApp.getSessionManager().currentHole - 1).par;
        this.shotPaint.setColor(Color.BLACK);
        if (stroke != 1 || par != 4) {
            if (stroke == 2 && par == 4) {
                setGIRBackgroundColor(shot);
                return;
            }
            if (stroke != 1 || par != 5) {
                if (stroke != 3 || par != 5) {
                    this.shotPaint.setColor(Color.BLACK);
                    return;
                }
                setGIRBackgroundColor(shot);
                return;
            }
        }
        setFairwayBackgroundColor(shot);
    }

    private double distanceToPlayerRotated(float x, float y) {
        PointXY pointXYScreenToLatLon = screenToLatLon(x, y);
        RoundManager sessionManager = TaldaTraApp.getSessionManager();
        double lat = pointXYScreenToLatLon.y;
        double lon = pointXYScreenToLatLon.x;
        PointXY pointXY = this.playerGeo;
        return sessionManager.distanceBetweenPoints(lat, lon, pointXY.y, pointXY.x, this.profile.distanceUnit);
    }

    /**
     * Caches the distance from the view point to the player in displayDistance and returns it
     * truncated.
     */
    private int updateDisplayDistance(float x, float y) {
        this.displayDistance = 0.0d;
        this.displayDistance = this.rotationEnabled ? distanceToPlayerRotated(x, y) : distanceToPlayerFromScreen(x, y);
        return (int) this.displayDistance;
    }

    /**
     * Applies the centring translation only when it is non-zero.
     */
    private void centerBitmap(boolean horizontal, boolean vertical) {
        if (this.mapBitmap == null) {
            return;
        }
        RectF rectFComputeCenteringOffset = computeCenteringOffset(horizontal, vertical);
        float left = rectFComputeCenteringOffset.left;
        if (left != 0.0f || rectFComputeCenteringOffset.top != 0.0f) {
            applyTranslation(left, rectFComputeCenteringOffset.top);
        }
    }

    /**
     * Arithmetic mean of the points. An empty list divides 0 by 0 and yields NaN for both
     * coordinates.
     */
    public static float[] centroidOfPoints(ArrayList<Point> list) {
        float[] centroid = {0.0f, 0.0f};
        for (int i = 0; i < list.size(); i++) {
            centroid[0] += (float) list.get(i).x;
            centroid[1] += (float) list.get(i).y;
        }
        float count = list.size();
        centroid[0] = centroid[0] / count;
        centroid[1] /= count;
        return centroid;
    }

    /**
     * Converts the view point to lat/lon for the current mode and stores it in pinGeo, then writes
     * it to HolePins for this game and hole. pinGeo changes before the write and any exception is
     * swallowed, so a failed write still leaves pinGeo moved.
     */
    private void saveHolePin(int x, int y) {
        try {
            PointXY location;
            if (this.rotationEnabled) {
                location = screenToLatLon(x, y);
            } else {
                location = screenToLocationGrid(x, y);
            }
            PointXY pin = this.pinGeo;
            pin.y = location.y;
            pin.x = location.x;
            String insertSql = "INSERT INTO HolePins (gameid, holenum, latitude, longitude) VALUES(" + TaldaTraApp.getSessionManager().getGameId()
                    + ", " + TaldaTraApp.getSessionManager().getCurrentHole() + ", " + location.y + ", " + location.x + ")";
            Cursor cursorRawQuery = TaldaTraApp.database.rawQuery("SELECT GameId, HoleNum FROM HolePins WHERE gameid = "
                    + TaldaTraApp.getSessionManager().getGameId() + " AND holenum = " + TaldaTraApp.getSessionManager().getCurrentHole(), null);
            // An existing row for this game and hole is updated; otherwise the insert runs.
            String sql = cursorRawQuery != null && cursorRawQuery.getCount() > 0
                    ? "UPDATE HolePins SET latitude = " + location.y + ",  longitude =  " + location.x + " WHERE gameid = "
                    + TaldaTraApp.getSessionManager().getGameId() + " AND holenum = " + TaldaTraApp.getSessionManager().getCurrentHole() : insertSql;
            TaldaTraApp.database.execSQL(sql);
            cursorRawQuery.close();
        } catch (Exception unused) {
        }
    }

    /**
     * Starts the first payment option's product through onPurchase.
     */
    @Override
    public void onFirstPaymentOption() {
        onPurchase("glx_monthly_subscription_2016");
    }

    @Override
    public void onDialogItemSelected(DialogType dialogType, int i) {
    }

    /**
     * Leaves pin mode, saving the pin when savePin is true, and clears courseMode and
     * zoomToCenter. It never turns pin mode on.
     */
    @Override
    public void setPinModeEnabled(boolean savePin) {
        if (isInPinMode()) {
            togglePinMode(savePin);
        }
        this.pinModeEnabled = false;
        this.courseMode = false;
        this.zoomToCenter = false;
        invalidate();
    }

    /**
     * Guest users get the guest dialog. Others see the membership payment options half a second
     * later, with this view as the listener. The context must be an Activity.
     */
    @Override
    public void onDialogPositive(DialogType dialogType, String str) {
        if (TaldaTraApp.isTempUser()) {
            new DialogHelper().showGuestDialog((Activity) this.context, 100, false);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayMapView view = PBDialogFairwayImageView.this;
                    DialogHelper.showMembershipPaymentOptions((Activity) view.context, view);
                }
            }, 500L);
        }
    }

    /**
     * The mutual calls with setTargetMode stop after one step, because each setter passes false to
     * the other and false does not call back.
     */
    @Override
    public void setAutoFollow(boolean enabled) {
        this.autoFollow = enabled;
        if (enabled) {
            setTargetMode(false);
            this.touchMode = 0;
        }
    }

    @Override
    public void setTargetMode(boolean enabled) {
        this.targetMode = enabled;
        if (enabled) {
            setAutoFollow(false);
            this.touchMode = 0;
        }
    }

    /**
     * Same grid formula as latLonToGrid, truncated to whole cells before becoming floats.
     */
    public PointF geoToPixelF(double lat, double lon) {
        int x = (int) ((lon - minLon) / lonCellSize);
        int y = (int) ((lat - minLat) / latCellSize);
        return new PointF(x, y);
    }

    /**
     * WebMercator position made relative to the bitmap centre; returns (0, 0) without a bitmap.
     */
    @Override
    public Point latLonToScreen(double lat, double lon) {
        if (this.mapBitmap == null) {
            return new Point(0, 0);
        }
        Point point = WebMercator.toScreenPoint(new PointXY(lat, lon), this.holeMapData.origin, this.zoomLevel, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
        point.x -= this.mapBitmap.getWidth() / 2;
        point.y -= this.mapBitmap.getHeight() / 2;
        return point;
    }

    /**
     * Grid cell of a lat/lon: the offsets from minLon and minLat divided by the cell sizes, then
     * truncated. Example: 1.3 degrees past minLon with 0.25-degree cells gives x 5.
     */
    @Override
    public Point latLonToGrid(double lat, double lon) {
        int x = (int) ((lon - this.minLon) / this.lonCellSize);
        int y = (int) ((lat - this.minLat) / this.latCellSize);
        return new Point(x, y);
    }

    /**
     * Maps the product id to an option and starts the purchase, unless the session already holds
     * the matching membership, in which case a notice is shown. Options 0 and 1 skip the purchase
     * when gdMembershipType is 2 or 3. Options 2 and 3 skip it when champion status is "1" and not
     * expired. Unknown ids do nothing beyond clearing subscriptionPending.
     */
    @Override
    public void onPurchase(String str) {
        int option = 0;
        PlayMapView.subscriptionPending = false;
        switch (str) {
            case "golf_gd_sub_one_month":
                break;
            case "gd_yearly_subscription":
                option = 1;
                break;
            case "glx_yearly_subscription_2016":
                option = 2;
                break;
            case "glx_monthly_subscription_2016":
                option = 3;
                break;
            default:
                option = -1;
                break;
        }
        switch (option) {
            case 0:
                if (AppState.getInstance().getSessionInfo().gdMembershipType != 2 && AppState.getInstance().getSessionInfo().gdMembershipType != 3) {
                    PlayActivity.fairwayFragment.startPurchase(str);
                    return;
                }
                // break continues to the already-member notice after the switch.
                break;
            case 1:
                if (AppState.getInstance().getSessionInfo().gdMembershipType != 2 && AppState.getInstance().getSessionInfo().gdMembershipType != 3) {
                    PlayActivity.fairwayFragment.startPurchase(str);
                    return;
                }
                break;
            case 2:
                if (AppState.getInstance().getSessionInfo() == null || !AppState.getInstance().getSessionInfo().championStatus.equals("1") || AppState.getInstance().getSessionInfo().expired) {
                    PlayActivity.fairwayFragment.startPurchase(str);
                    return;
                }
                DialogHelper.showNotice(this.context, getResources().getString(R.string.already_champion_info));
                return;
            case 3:
                if (AppState.getInstance().getSessionInfo() == null || !AppState.getInstance().getSessionInfo().championStatus.equals("1") || AppState.getInstance().getSessionInfo().expired) {
                    PlayActivity.fairwayFragment.startPurchase(str);
                    return;
                }
                DialogHelper.showNotice(this.context, getResources().getString(R.string.already_champion_info));
                return;
            default:
                return;
        }
        // Reached only from options 0 and 1.
        DialogHelper.showNotice(this.context, getResources().getString(R.string.already_gd_member_info));
    }

    @Override
    public void onSecondPaymentOption() {
        onPurchase("glx_yearly_subscription_2016");
    }

    /**
     * Non-rotated conversion of a view point to lat/lon at zoomLevel.
     */
    @Override
    public PointXY screenToLocationGrid(float x, float y) {
        int[] pixel = {(int) x, (int) y};
        int zoom = this.zoomLevel;
        return WebMercator.toLatLng(new Point(pixel[0], pixel[1]), this.holeMapData.origin, zoom);
    }

    /**
     * Adds the view offsets back and rotates by currentMapData.rotation, undoing the 360 −
     * rotation used going forward. It then scales grid cells to degrees from minLat and minLon.
     * Example: cell y 20 with latCellSize 0.0001 and minLat 50 gives latitude 50.002.
     */
    @Override
    public PointXY screenToLatLon(float x, float y) {
        float shiftedX = x + this.offsetX;
        float shiftedY = y + this.offsetY;
        MapTransform mapTransform = this.currentMapData;
        int[] iArrRotatePoint = NumberParser.rotatePoint((int) shiftedX, (int) shiftedY, mapTransform.rotation, mapTransform.width, mapTransform.height);
        double latitude = this.latCellSize * iArrRotatePoint[1] + this.minLat;
        double longitude = this.lonCellSize * iArrRotatePoint[0] + this.minLon;
        return new PointXY(latitude, longitude);
    }

    /**
     * Projects with WebMercator, then rotates by holeMapData.bearing about the bitmap. Unlike
     * latLonToScreen, the result is not made relative to the centre, and mapBitmap must be set.
     */
    @Override
    public Point locationToScreen(PointXY pointXY) {
        Point point = WebMercator.toScreenPoint(pointXY, this.holeMapData.origin, this.zoomLevel, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
        int[] iArrRotatePoint = NumberParser.rotatePoint(point.x, point.y, this.holeMapData.bearing, this.mapBitmap.getWidth(), this.mapBitmap.getHeight());
        return new Point(iArrRotatePoint[0], iArrRotatePoint[1]);
    }

    /**
     * Returns null without a player location or a bitmap. Otherwise it returns the player's view
     * position together with its lat/lon for the current mode.
     */
    @Override
    public PlayerLocation getCurrentPlayerLocation() {
        PlayerLocation playerLocation = new PlayerLocation();
        if (this.playerGeo != null) {
            Bitmap bitmap = this.mapBitmap;
            if (bitmap != null) {
                PointXY location;
                if (this.rotationEnabled) {
                    Point point = this.playerPosition;
                    location = screenToLatLon(point.x, point.y);
                } else {
                    if (bitmap == null) {
                        return null;
                    }
                    int[] pixel = new int[2];
                    Point point = this.playerPosition;
                    pixel[0] = point.x;
                    pixel[1] = point.y;
                    int zoom = this.zoomLevel;
                    location = WebMercator.toLatLng(new Point(pixel[0], pixel[1]), this.holeMapData.origin, zoom);
                }
                playerLocation.setScreenX(this.playerPosition.x);
                playerLocation.setScreenY(this.playerPosition.y);
                playerLocation.setLocation(location);
                return playerLocation;
            }
        }
        return null;
    }

    /**
     * Returns a copy, so callers can change it without moving pinGeo or greenGeo. The pin is used
     * whenever holePin exists.
     */
    @Override
    public PointXY getGreenLocatoin() {
        PointXY pointXY = new PointXY();
        PointXY source;
        if (this.holePin != null) {
            source = this.pinGeo;
        } else {
            source = this.greenGeo;
        }
        pointXY.y = source.y;
        pointXY.x = source.x;
        return pointXY;
    }

    /**
     * After loading, holePin is never null: with no stored pin it becomes a copy of the origin
     * marker.
     */
    @Override
    public void getHolePins() {
        loadHolePinFromDb(this.context);
        if (this.holePin == null) {
            Point point = new Point();
            this.holePin = point;
            Point origin = viewOrigin;
            point.x = origin.x;
            point.y = origin.y;
        }
    }

    /**
     * Measuring shots for this game and hole, ordered by ShotNum. Returns null rather than an
     * empty list when none exist.
     */
    @Override
    public ArrayList<Shot> getLastMeasuredShot() {
        String where = "gameid = " + TaldaTraApp.getSessionManager().getGameId() + " and holenum = " + TaldaTraApp.getSessionManager().currentHole
                + " and deleted = 0 and IsMeasuring = 1 ";
        ArrayList<Shot> shots = TaldaTraApp.getDataStore().getShotsWhere(where, null, "ShotNum");
        if (shots != null && shots.size() > 0) {
            return shots;
        }
        return null;
    }

    @Override
    public PointXY getLocationRightToPenalty() {
        new PointXY();
        new Point();
        // getNextShotNumber returns the highest shot number plus one, so this targets the latest
        // shot. With no shots it asks for shot 0.
        int shotNumber = getNextShotNumber() - 1;
        String where = "ShortType = 2 and ClubID =  0 and  gameId =  " + TaldaTraApp.getSessionManager().getGameId() + " and  HoleNum = "
                + TaldaTraApp.getSessionManager().currentHole + " and ShotNum = " + shotNumber;
        ArrayList<Shot> shots = TaldaTraApp.getDataStore().getShotsWhere(where, null, "ShotNum desc");
        if (shots != null && shots.size() > 0) {
            PointXY location = new PointXY(shots.get(0).latitude, shots.get(0).longitude);
            Point point;
            if (this.rotationEnabled) {
                point = latLonToGrid(location.y, location.x);
                MapTransform mapTransform = this.currentMapData;
                int[] iArrRotatePoint = NumberParser.rotatePoint(point.x, point.y, 360.0d - mapTransform.rotation, mapTransform.width, mapTransform.height);
                point.x = iArrRotatePoint[0] - this.offsetX;
                point.y = iArrRotatePoint[1] - this.offsetY;
            } else {
                point = locationToScreen(new PointXY(location.y, location.x));
            }
            // Offset to the right of the penalty marker
            int shiftedX = point.x + 16 + 6;
            point.x = shiftedX;
            // Converted back with the same model that placed the marker.
            return this.rotationEnabled ? screenToLatLon(shiftedX, point.y) : screenToLocation(new float[]{shiftedX, point.y});
        }
        return null;
    }

    /**
     * 1 without a bitmap, 1.5 for map type 3, 4 otherwise.
     */
    @Override
    public float getMaxZoom() {
        if (this.mapBitmap == null) {
            return 1.0f;
        }
        if (this.mapType == 3) {
            return 1.5f;
        }
        return 4.0f;
    }

    @Override
    public float getMaxZoomForGreen() {
        if (this.mapBitmap == null) {
            return 1.0f;
        }
        if (this.mapType == 3) {
            return 3.15f;
        }
        return 3.65f;
    }

    /**
     * Highest non-deleted ShotNum for this hole and game, plus one. The result stays 1 when the
     * maximum is below 1 or missing.
     */
    @Override
    public int getNextShotNumber() {
        Cursor cursorRawQuery = null;
        try {
            cursorRawQuery = TaldaTraApp.database.rawQuery("select max(ShotNum) from HoleShots  where HoleNum =" + TaldaTraApp.getSessionManager().currentHole
                    + " And gameId= " + TaldaTraApp.getSessionManager().getGameId() + " And Deleted = 0", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int nextNumber = 1;
        if (cursorRawQuery != null && cursorRawQuery.getCount() > 0) {
            cursorRawQuery.moveToFirst();
            if (cursorRawQuery.getInt(0) >= 1) {
                nextNumber = 1 + cursorRawQuery.getInt(0);
            }
        }
        cursorRawQuery.deactivate();
        cursorRawQuery.close();
        return nextNumber;
    }

    @Override
    public Point getPlayerPosition() {
        return playerPosition;
    }

    /**
     * Counts putts (shorttype 3 with a non-zero ShotID). Returns −1, never 0, when there are none.
     */
    @Override
    public int getPutterCount() {
        Cursor cursorRawQuery = TaldaTraApp.database.rawQuery("SELECT * FROM HoleShots where gameid = " + TaldaTraApp.getSessionManager().getGameId()
                + " and holenum = " + TaldaTraApp.getSessionManager().currentHole + " and deleted = 0 and  shorttype =3 and ShotID != 0", null);
        int count;
        if (cursorRawQuery != null && cursorRawQuery.getCount() > 0) {
            count = cursorRawQuery.getCount();
            cursorRawQuery.deactivate();
            cursorRawQuery.close();
        } else {
            count = -1;
            if (cursorRawQuery != null) {
                cursorRawQuery.close();
            }
        }
        return count;
    }

    /**
     * Columns are read by position from SELECT *, so the list depends on the HoleShots column
     * order. Marker type 6 is kept; any other value becomes 5.
     */
    @Override
    public ArrayList<Shot> getPutterListFromDb() {
        ArrayList<Shot> arrayList = new ArrayList<>();
        Cursor cursorRawQuery = TaldaTraApp.database.rawQuery("SELECT * FROM HoleShots where gameid = " + TaldaTraApp.getSessionManager().getGameId()
                + " and holenum = " + TaldaTraApp.getSessionManager().currentHole + " and deleted = 0 and  shorttype =3", null);
        if (cursorRawQuery.getCount() > 0) {
            cursorRawQuery.moveToFirst();
            do {
                Shot shot = new Shot();
                shot.shotId = cursorRawQuery.getInt(0);
                shot.gameId = cursorRawQuery.getInt(1);
                shot.holeNum = cursorRawQuery.getInt(2);
                shot.clubId = cursorRawQuery.getInt(3);
                shot.distance = cursorRawQuery.getInt(4);
                shot.latitude = cursorRawQuery.getDouble(5);
                shot.longitude = cursorRawQuery.getDouble(6);
                shot.endLat = cursorRawQuery.getDouble(7);
                shot.endLon = cursorRawQuery.getDouble(8);
                shot.shotNum = cursorRawQuery.getInt(9);
                shot.shotStatus = cursorRawQuery.getInt(10);
                shot.shotNum = cursorRawQuery.getInt(11);
                shot.shotType = cursorRawQuery.getInt(12);
                if (cursorRawQuery.getInt(13) == 6) {
                    shot.markerType = 6;
                } else {
                    shot.markerType = 5;
                }
                arrayList.add(shot);
            } while (cursorRawQuery.moveToNext());
        }
        cursorRawQuery.deactivate();
        cursorRawQuery.close();
        return arrayList;
    }

    /**
     * Builds putterCount points on the line from the green centre toward the green front. The
     * offsets start at the front-to-target distance and step down by distance / count. Example:
     * distance 40 and count 4 give offsets 40, 30, 20 and 10. A count of 0 or −1 yields an empty
     * list.
     */
    @Override
    public ArrayList<Shot> getPutterPointList() {
        int count = this.putterCount;
        this.putterShots = new ArrayList<>();
        Point greenFront;
        Point target;
        if (this.holePin != null) {
            greenFront = getGreenFront();
            target = new Point(this.holePin.x, this.holePin.y);
        } else {
            greenFront = getGreenFront();
            target = new Point(viewOrigin.x, viewOrigin.y);
        }
        int distance = (int) measureDistance(greenFront, target);
        for (int i = 0; i < count; i++) {
            Shot shot = new Shot();
            PointXY pointXYPointAlongBearing = pointAlongBearing(distance - distance / count * i, getGreenFrontLocation().y, getGreenFrontLocation().x);
            shot.latitude = pointXYPointAlongBearing.y;
            shot.longitude = pointXYPointAlongBearing.x;
            shot.distance = 0.0d;
            this.putterShots.add(shot);
        }
        return this.putterShots;
    }

    /**
     * Scale of userMatrix alone; getScaleForDisplayMatrix includes baseMatrix as well.
     */
    @Override
    public float getScale() {
        return getMatrixScale(this.userMatrix);
    }

    @Override
    public float getScaleForDisplayMatrix() {
        return getMatrixScale(this.displayMatrix);
    }

    /**
     * Same point collection as getTeeBoxPosition, returned as lat/lon. Returns null with rotation
     * off, with no map or shape, or on any exception.
     */
    @Override
    public PointXY getTeeBoxLocation() {
        PointXY location = null;
        try {
            if (CourseMapManager.getInstance().isMapAvailable(this.context)) {
                CourseRecord[] teeboxShapes = CourseMapManager.getInstance().getTeeboxShapes(TaldaTraApp.getSessionManager().currentHole - 1, this.context);
                if (teeboxShapes != null && teeboxShapes.length > 0) {
                    this.teePolygon = ((Polygon) teeboxShapes[0]).getPoints();
                    new Point();
                    this.teePoints = new ArrayList<>();
                    Point2[] vertices = this.teePolygon;
                    if (vertices != null && vertices.length > 0) {
                        for (int i = 0; i < this.teePolygon.length; i++) {
                            Point2 vertex = this.teePolygon[i];
                            double lon = vertex.x;
                            double lat = vertex.y;
                            if (this.rotationEnabled) {
                                Point point = latLonToGrid(lat, lon);
                                MapTransform mapTransform = this.currentMapData;
                                int[] iArrRotatePoint = NumberParser.rotatePoint(point.x, point.y, 360.0d - mapTransform.rotation, mapTransform.width, mapTransform.height);
                                point.x = iArrRotatePoint[0] - this.offsetX;
                                point.y = iArrRotatePoint[1] - this.offsetY;
                                this.teePoints.add(point);
                            }
                        }
                        return getCentroidOfTeePolygon();
                    }
                }
            }
        } catch (Exception unused) {
        }
        return location;
    }

    /**
     * Falls back to the origin marker when the touch is unset or, for subscribers, when
     * currentDistance is under 30. The fallback is written into touchPoint itself, so it persists
     * after the call.
     */
    @Override
    public PointXY getTouchLocation() {
        PointF pointF = touchPoint;
        if (pointF.x == -1.0f && pointF.y == -1.0f || AppState.getInstance().isSubscribed() && this.currentDistance < 30.0d) {
            Point origin = viewOrigin;
            pointF.x = origin.x;
            pointF.y = origin.y;
        }
        PointXY location;
        if (this.rotationEnabled) {
            location = screenToLatLon(pointF.x, pointF.y);
        } else {
            int[] pixel = {(int) pointF.x, (int) pointF.y};
            int zoom = this.zoomLevel;
            location = WebMercator.toLatLng(new Point(pixel[0], pixel[1]), this.holeMapData.origin, zoom);
        }
        return location;
    }

    @Override
    public PointF getTouchPosition() {
        return touchPoint;
    }

    /**
     * holeNumber is a 1-based hole number.
     */
    public boolean isOnGreen(float[] position, int holeNumber) {
        boolean checked = false;
        PointXY pointXYDisplayToMap = displayToMap(position[0], position[1]);
        boolean onGreen;
        if (CourseMapManager.getInstance().isMapAvailable(this.context)) {
            // checked becomes true only after isInGreen returns, so an exception also falls back
            // to the 30-unit distance test.
            try {
                checked = CourseMapManager.getInstance().isInGreen(holeNumber - 1, pointXYDisplayToMap.y, pointXYDisplayToMap.x, this.context);
                onGreen = checked;
                checked = true;
            } catch (Exception e) {
                e.printStackTrace();
                onGreen = false;
            }
        } else {
            onGreen = false;
        }
        // Without map shapes, fall back to the distance from the green
        if (!checked) {
            onGreen = isWithinGreenRange(position);
        }
        Logger2.logInfo("TOUCHPOINT", "" + onGreen);
        return onGreen;
    }

    @Override
    public void onRestorePurchase() {
        onRestorePurchase("glx_monthly_subscription_2016");
    }

    /**
     * Also records whether the last measuring shot was a penalty, meaning club 0 with shot type 2.
     */
    @Override
    public boolean hasMeasuredShots() {
        String where = "gameid = " + TaldaTraApp.getSessionManager().getGameId() + " and holenum = " + TaldaTraApp.getSessionManager().currentHole
                + " and deleted = 0 and IsMeasuring = 1 ";
        ArrayList<Shot> shots = TaldaTraApp.getDataStore().getShotsWhere(where, null, "ShotNum");
        if (shots != null && shots.size() > 0) {
            if (shots.get(shots.size() - 1).clubId == 0 && shots.get(shots.size() - 1).shotType == 2) {
                AppState.getInstance().setLastShotPenalty(true);
            } else {
                AppState.getInstance().setLastShotPenalty(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Strictly above 999, so exactly 999 is still in range.
     */
    @Override
    public boolean isOutOfRange() {
        return this.targetDistance > 999.0d;
    }

    @Override
    public boolean isInPinMode() {
        return this.pinModeEnabled;
    }

    /**
     * Copies targetDistance into currentDistance, draws the map through displayMatrix, then draws
     * the band and the overlay. An exception in either overlay is printed, and the frame keeps the
     * map already drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.currentDistance = this.targetDistance;
        Bitmap bitmap = this.mapBitmap;
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, this.displayMatrix, this.bitmapPaint);
        try {
            drawDistanceBand(canvas);
            drawPlayerOverlay(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            System.gc();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Runs and clears the pending layout task; no other layout work happens here.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Runnable runnable = this.pendingLayoutTask;
        if (runnable != null) {
            this.pendingLayoutTask = null;
            runnable.run();
        }
    }

    /**
     * Returning false means this view does not take touch streams; taps reach it through handleTap
     * instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onDialogNegative(DialogType dialogType) {
    }

    /**
     * setCallback and setPBDialogCallback both write this same field.
     */
    public void setCallback(PBDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnShowNoteEntryScreen(PlayMapView.NoteEntryListener noteEntryListener) {
    }

    public void setPBDialogCallback(PBDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets pinChangeEnabled to true whatever enabled is, then leaves pin mode, saving the pin if
     * pin mode was on.
     */
    @Override
    public void setPinChangeEnabled(boolean enabled) {
        this.pinChangeEnabled = true;
        setPinModeEnabled(true);
    }

    @Override
    public void setPracticeRoundAnimating(boolean animating) {
        this.practiceAnimating = animating;
    }

    /**
     * Stores the caller's PointF itself, so later changes by the caller move this view's touch
     * point. setTouchPosition copies into the existing object instead.
     */
    @Override
    public void setTouchPoint(PointF pointF) {
        this.touchPoint = pointF;
    }

    @Override
    public void setTouchPosition(Point point) {
        PointF pointF = this.touchPoint;
        pointF.x = point.x;
        pointF.y = point.y;
    }

    /**
     * Passes the bottom-right corner as the pivot; with zoomToCenter set, the origin marker is
     * used instead.
     */
    @Override
    public void setZoomToGreenCenter(float targetScale) {
        zoomToPoint(targetScale, getWidth() / 1.0f, getHeight() / 1.0f);
    }

    /**
     * Leaving pin mode with savePin true writes the current pin and reloads it, so holePin is rebuilt
     * from the stored lat/lon. Entering loads pins first, and getHolePins falls back to the
     * origin, so holePin is not null while pin mode is on. Returns the new mode.
     */
    @Override
    public boolean togglePinMode(boolean savePin) {
        if (this.pinModeEnabled) {
            this.pinModeEnabled = false;
            this.touchMode = 0;
            if (savePin) {
                Point point = this.holePin;
                if (point != null) {
                    saveHolePin(point.x, point.y);
                }
                loadHolePinFromDb(this.context);
            }
        } else {
            getHolePins();
            this.pinModeEnabled = true;
            // 13 marks pin-mode touch handling.
            this.touchMode = 13;
        }
        invalidate();
        return this.pinModeEnabled;
    }

    /**
     * Accepts a tap only if it is more than 16 px inside every bitmap edge; with a 1024 px wide
     * bitmap, x 10 and x 1010 are both rejected. An accepted tap becomes touchPoint, marks the pin
     * as placed, recomputes the target and player distances and redraws.
     */
    @Override
    public void handleTap(float[] tapPoint) {
        float x = tapPoint[0];
        if (!(x - 16.0f <= 0.0f) && !(x + 16.0f >= this.mapBitmap.getWidth())) {
            float y = tapPoint[1];
            if (!(y - 16.0f <= 0.0f) && !(y + 16.0f >= this.mapBitmap.getHeight())) {
                PointF pointF = touchPoint;
                float touchX = pointF.x = tapPoint[0];
                float touchY = pointF.y = tapPoint[1];
                this.pinPlaced = true;
                updateTargetDistance(touchX, touchY);
                Analytics.track("Target");
                renderBitmap(null);
                invalidate();
            }
        }
    }

    /**
     * Returns touch, pan, zoom and pin-editing state to defaults, with −1 marking unset points and
     * counters. putterShots and the note lists are cleared in place rather than replaced. Ending
     * with setAutoFollow(true) then setTargetMode(false) leaves follow on, target mode off and
     * touchMode 0.
     */
    @Override
    public void resetState() {
        ArrayList<Shot> arrayList = this.putterShots;
        if (arrayList != null) {
            arrayList.clear();
        }
        this.touchCount = 0;
        // Also resets the play screen's shared last-club marker.
        PlayActivity.PlayState.lastClub = "-1";
        PointF pointF = touchPoint;
        pointF.x = -1.0f;
        pointF.y = -1.0f;
        PointF pan = this.panOrigin;
        pan.x = -1.0f;
        pan.y = -1.0f;
        PointF zoom = this.zoomFocus;
        zoom.x = -1.0f;
        zoom.y = -1.0f;
        this.scrollMode = 0;
        this.dragging = false;
        this.putterCount = -1;
        this.pinMoved = false;
        this.wasMeasuring = false;
        this.pinchScale = 1.0f;
        this.selectedLabel = null;
        this.courseMode = false;
        this.activePointer = -1;
        this.displayScale = 1.0f;
        ArrayList<HoleNote> notes = this.holeNotes;
        if (notes != null) {
            notes.clear();
        }
        Vector<HoleNote> vector = this.noteVector;
        if (vector != null) {
            vector.clear();
        }
        setAutoFollow(true);
        setTargetMode(false);
        this.fitted = false;
        this.redrawNeeded = true;
        this.panEnabled = true;
        this.zoomEnabled = true;
        this.rotateAllowed = true;
        this.frameCount = 0;
        this.dirtyFlag = true;
        this.animationRunning = false;
        this.hasMeasuredFlag = false;
        this.skipLayout = false;
        this.needsCentering = true;
    }

    /**
     * Sets subscriptionPending, then every known product id triggers the same restore on the
     * fairway fragment; unknown ids do nothing.
     */
    @Override
    public void onRestorePurchase(String str) {
        int option = 1;
        PlayMapView.subscriptionPending = true;
        switch (str) {
            case "golf_gd_sub_one_month":
                option = 0;
                break;
            case "gd_yearly_subscription":
                break;
            case "glx_yearly_subscription_2016":
                option = 2;
                break;
            case "glx_monthly_subscription_2016":
                option = 3;
                break;
            default:
                option = -1;
                break;
        }
        switch (option) {
            case 0:
                PlayActivity.fairwayFragment.restorePurchases();
                return;
            case 1:
                PlayActivity.fairwayFragment.restorePurchases();
                return;
            case 2:
                PlayActivity.fairwayFragment.restorePurchases();
                return;
            case 3:
                PlayActivity.fairwayFragment.restorePurchases();
                return;
            default:
                return;
        }
    }

    /**
     * Reads columns 3 and 4 of HolePins as latitude and longitude. A stored pin sets pinGeo and
     * holePin and replaces touchPoint with a new PointF built from fallbackLocation's grid cell;
     * in rotated mode both are rotated by 360 − rotation and shifted by the offsets. With no row,
     * holePin becomes null and touchPoint is left as it was.
     */
    @Override
    public void loadHolePinFromDb(Context context) {
        String query = "SELECT * FROM HolePins WHERE gameid = " + TaldaTraApp.getSessionManager().getGameId() + " AND holenum = "
                + TaldaTraApp.getSessionManager().getCurrentHole();
        Cursor cursorRawQuery = TaldaTraApp.database.rawQuery(query, null);
        if (cursorRawQuery != null && cursorRawQuery.getCount() > 0) {
            cursorRawQuery.moveToFirst();
            this.pinGeo.y = cursorRawQuery.getDouble(3);
            this.pinGeo.x = cursorRawQuery.getDouble(4);
            if (this.rotationEnabled) {
                this.holePin = latLonToGrid(cursorRawQuery.getDouble(3), cursorRawQuery.getDouble(4));
                PointXY fallback = this.fallbackLocation;
                this.touchPoint = geoToPixelF(fallback.y, fallback.x);
                Point pin = this.holePin;
                MapTransform mapTransform = this.currentMapData;
                int[] iArrRotatePoint = NumberParser.rotatePoint(pin.x, pin.y, 360.0d - mapTransform.rotation, mapTransform.width, mapTransform.height);
                PointF touch = this.touchPoint;
                MapTransform mapTransform2 = this.currentMapData;
                int[] iArrRotatePoint2 = NumberParser.rotatePoint((int) touch.x, (int) touch.y, 360.0d - mapTransform2.rotation, mapTransform2.width, mapTransform2.height);
                Point rotatedPin = this.holePin;
                rotatedPin.x = iArrRotatePoint[0] - this.offsetX;
                rotatedPin.y = iArrRotatePoint[1] - this.offsetY;
                PointF rotatedTouch = this.touchPoint;
                rotatedTouch.x = iArrRotatePoint2[0] - this.offsetX;
                rotatedTouch.y = iArrRotatePoint2[1] - this.offsetY;
            } else {
                this.holePin = latLonToScreen(cursorRawQuery.getDouble(3), cursorRawQuery.getDouble(4));
                PointXY fallback = this.fallbackLocation;
                this.touchPoint = geoToPixelF(fallback.y, fallback.x);
            }
        } else {
            this.holePin = null;
        }
        if (cursorRawQuery != null) {
            cursorRawQuery.close();
        }
    }

    /**
     * Scales to feet: × 3 for distanceUnit 1 and × 3.2808399, feet per metre, otherwise. Example: 10
     * gives 30 or about 32.8.
     */
    @Override
    public double convertDistance(double distance) {
        return distance * (TaldaTraApp.getSessionManager().loadProfile(TaldaTraApp.getAppContext()).distanceUnit == 1 ? 3.0d : 3.2808399d);
    }

    /**
     * Declares no methods; the view only stores an instance in callback.
     */
    public interface PBDialogCallback {
    }
}
