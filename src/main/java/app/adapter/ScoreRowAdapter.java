package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.play.ClubTrackingActivity;
import com.taldatra.ui.scorecard.ScoreCardActivity;

import analytics.Analytics;
import app.analytics.EventProperty;
import app.db.tables.HoleShotDao;
import map.MapTransform;
import app.util.CourseUtils;
import app.util.PointXY;
import model.CourseItem;
import data.ScorecardRepository;
import app.logging.Logger2;
import model.Club;
import model.CourseData;
import model.CourseHole;
import model.Hole;
import model.HoleScore;
import model.PlayerScoreSettings;
import model.ScoreSetting;
import model.Shot;
import model.SubCourse;
import app.score.ScoreCategory;
import app.score.ScoreOption;
import app.state.AppState;
import golf.prefs.TaldaTraPrefs;
import golf.shapes.CourseMapManager;
import golf.shapes.CourseRecord;
import golf.shapes.GeoPoint;
import golf.shapes.Point2;
import golf.shapes.Polygon;
import session.RoundSession;
import util.NumberParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds scorecard rows with one score and stat column per player, up to four. The per-player
 * settings are loaded once, when the adapter is built.
 */
public class ScoreRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Receives the group number when a toggle button is tapped.
     */
    private ScoreRowListener listener;
    private List<ArrayList<HoleScore>> playerColumns;
    /**
     * Per-group entries indexed by adapter position. player1Holes.get(0) also supplies the game id
     * for the preference lookup, so it must be non-empty at bind time.
     * Hole rows read each list with get(position), so the lists are indexed by adapter position,
     * not by hole number. With 18 holes, hole rows run up to position 18, so every list needs at
     * least holeCount + 1 entries, here 19. A shorter list throws IndexOutOfBoundsException.
     * One entry per hole for each player. Entry 0 supplies the round id for the prefs keys and the
     * active-round checks.
     */
    private ArrayList<HoleScore> player1Holes;
    private ArrayList<HoleScore> player4Holes;
    private ArrayList<HoleScore> player2Holes;
    private ArrayList<HoleScore> player3Holes;
    /**
     * Stat of the last tapped cell.
     */
    private ScoreCategory statType;
    /**
     * Rows currentHole+1 and currentHole+2, and currentHole itself when below 9, ignore taps.
     */
    private int currentHole;
    private ArrayList<ScoreOption> options;
    /**
     * Per group, element 12 holds the expand state compared with "more". A null array hides that
     * group's card in the normal play view.
     */
    private String[] firstPlayerNames;
    private String[] secondPlayerNames;
    private String[] summaryRow4;
    private String[] summaryRow3;
    private CourseData course;
    /**
     * Player group of the last tapped cell, 1 to 4.
     * 1 to 4; picks which of the four hole lists and settings every handler reads and writes.
     */
    private int selectedPlayer;
    private int columnCount;
    /**
     * Hole number of the highlighted row. The value -1 shows the buttons on every editable row
     * instead.
     */
    private int cachedCount;

    /**
     * Position of the last tapped cell, -1 until any cell is tapped.
     * Stays -1 until a row is focused. loadShotTable reads the score list at this index, so it
     * must be set first.
     * Position of the hole being edited in the player lists; the tap handlers read and write the
     * hole at this position.
     */
    private int holeIndex = -1;
    private StatOptionAdapter optionsAdapter;
    private ListView optionsListView;
    private ListView clubDistanceListView;
    private PopupTextAdapter adapter;
    /**
     * All bind methods write into this one field, so it must point at the row's holder before any
     * of them runs.
     */
    private ScoreCardHolder holder;
    private ArrayList<Point> points;
    public ArrayList<Hole> holeScores;
    /**
     * Position of the tapped row in options; -1 means nothing has been tapped in the current
     * dialog.
     */
    private int selectedOption = -1;
    /**
     * Position of the tapped club distance; -1 means none, and OK stays disabled while it is -1.
     */
    private int selectedDistance = -1;
    private ArrayList<Club> courseHoles = null;

    public Shot activeShot = null;
    public int courseId = 0;

    private Point2 holeInfos[] = null;
    // --- Grid origin and scale ---
    private double minX = 0.0, average = 0.0, backTotal = 0.0, averageDistance = 0.0, scaleX = 0.0, scaleY = 0.0;
    private  double maxY = 0;
    private int firstHoleIndex = 0, offsetY = 0;
    /**
     * missedPuttCount holds putts minus one from the last missed-putts tap.
     */
    private int missedPuttCount = 0;
    private ArrayList<ScoreOption> clubDistances = new ArrayList<>();

    /**
     * Callbacks for header taps by category, and by player group for a saved stat and for a
     * finished missed-putts sequence.
     */
    public interface ScoreRowListener {
        void onHeaderClick(int category);
        void onScoreUpdated(int selectedPlayer);
        void onMissedPuttsCompleted(int selectedPlayer);
    }

    /**
     * Set to 1 whenever a missed-putts dialog is opened.
     * 1-based number of the putt being asked about. It is set to 1 when a sequence starts, counts
     * up per answer, becomes -1 when the sequence finishes and 0 after Close. The header shows it
     * whenever it is not -1.
     */
    private int missedPuttIndex = 0;       //for missed putts
    /**
     * Missed-putt rows collected across the dialogs of one sequence and written together after the
     * last one.
     */
    private ArrayList<Hole> missedPutts = new ArrayList<>();
    /**
     * Distance parsed from the picked club distance label; converted on OK when the user's
     * distanceUnit is 1.
     */
    // last shot distance computed while building the shot table
    private int driveDistance = 0;
    /**
     * Per-group show flags used in edit mode or when the game preference is set, where a value of
     * 1 shows the row. player3Settings serves the third group, and a null record hides that card.
     * Per-player stat settings; a field equal to 1 turns on that stat's prompt in the chains.
     */
    private ScoreSetting player1Settings = null;
    private ScoreSetting player2Settings = null;
    private ScoreSetting player3Settings = null;
    private ScoreSetting player4Settings = null;
    private boolean hasSavedGame = false;
    /**
     * Lets player 1's score handler run the prompt chain even when a score is already stored;
     * cleared as soon as a chain starts.
     */
    private boolean promptPending = false;

    /**
     * Builds at most one ScoreSetting from the stored global tracking options. The gameId comes
     * from the first player's column and the playerId from the stored settings. The list is empty
     * when there are no stored settings.
     */
    private ArrayList<ScoreSetting> createSummaryRecords() {
        PlayerScoreSettings score = TaldaTraApp.getDatabaseHelper().getPlayerScoreSettings();
        ArrayList<ScoreSetting> scoresList = new ArrayList<ScoreSetting>();
        ScoreSetting scoreSettings = new ScoreSetting();
        if (score != null) {
            scoreSettings.fairwayHitEnabled = score.fairwayHit;
            scoreSettings.gir = score.greenInRegulation;
            scoreSettings.putts = score.putts;
            scoreSettings.penaltiesEnabled = score.penalties;
            scoreSettings.greensideBunkersEnabled = score.sandChips;
            scoreSettings.trackUpAndDowns = score.trackUpAndDowns;
            scoreSettings.chipsEnabled = score.chips;
            scoreSettings.pitchesEnabled = score.pitches;
            scoreSettings.clubTracking = score.clubTracking;
            scoreSettings.drivingDistanceEnabled = score.drivingDistance;
            scoreSettings.gameId = player1Holes.get(0).gameId;
            scoreSettings.playerId = score.playerId;
            scoreSettings.trackApproach = score.trackApproach;
            scoreSettings.trackRecovery = score.trackRecovery;
            scoreSettings.fairwayBunkersEnabled = score.fairwayBunker;
            scoreSettings.trackWater = score.trackWater;
            scoreSettings.trackOutOfBounds = score.trackOutOfBounds;
            scoreSettings.trackShotLocations = score.trackShotLocations;
            scoresList.add(scoreSettings);
        }
        return scoresList;
    }

    /**
     * Column k of scores pairs with entry k of playerNames. Up to four columns are read, and
     * playerNames must have at least as many entries as scores.
     */
    public ScoreRowAdapter(Context context, List<ArrayList<HoleScore>> scores, int count, List<String[]> playerNames, ScoreRowListener callbacks, int hole) {
        this.listener = callbacks;
        this.context = context;
        this.cachedCount = count;
        this.course = TaldaTraApp.getInstance().getCourseData(context);
        this.playerColumns = scores;
        this.currentHole = hole;
        if (playerColumns.size() > 0) {
            player1Holes = playerColumns.get(0);
            firstPlayerNames = playerNames.get(0);
        }
        if (playerColumns.size() > 1) {
            player2Holes = playerColumns.get(1);
            secondPlayerNames = playerNames.get(1);
        }
        if (playerColumns.size() > 2) {
            player3Holes = playerColumns.get(2);
            summaryRow3 = playerNames.get(2);
        }
        if (playerColumns.size() > 3) {
            player4Holes = playerColumns.get(3);
            summaryRow4 = playerNames.get(3);
        }

        // The saved-game preference is keyed by the first player's gameId. When it is set, every
        // player's settings come from the database; otherwise all players get copies built from
        // the global settings.
        hasSavedGame = TaldaTraPrefs.isPrefByIntKey(context, player1Holes.get(0).gameId);
        if (player1Holes != null && player1Holes.size() > 0) {
            ArrayList<ScoreSetting> scoreRecord1 = null;
            // Only the first matching row is kept. When no row matches, player1Settings stays
            // null.
            if (hasSavedGame)
                scoreRecord1 = TaldaTraApp.getDatabaseHelper().queryScoreSettings("GameID = " + player1Holes.get(0).gameId + " AND PlayerID = " + player1Holes.get(0).playerId, null, null);
            else
                scoreRecord1 = createSummaryRecords();
            if (scoreRecord1 != null && scoreRecord1.size() > 0) {
                player1Settings = scoreRecord1.get(0);
            }
        }
        if (player2Holes != null && player2Holes.size() > 0) {
            ArrayList<ScoreSetting> scoreRecord2 = null;
            if (hasSavedGame)
                scoreRecord2 = TaldaTraApp.getDatabaseHelper().queryScoreSettings("GameID = " + player2Holes.get(0).gameId + " AND PlayerID = " + player2Holes.get(0).playerId, null, null);
            else
                scoreRecord2 = createSummaryRecords();
            if (scoreRecord2 != null && scoreRecord2.size() > 0) {
                player2Settings = scoreRecord2.get(0);
            }
        }
        if (player3Holes != null && player3Holes.size() > 0) {
            ArrayList<ScoreSetting> scoreRecord3 = null;
            if (hasSavedGame)
                scoreRecord3 = TaldaTraApp.getDatabaseHelper().queryScoreSettings("GameID = " + player3Holes.get(0).gameId + " AND PlayerID = " + player3Holes.get(0).playerId, null, null);
            else
                scoreRecord3 = createSummaryRecords();
            if (scoreRecord3 != null && scoreRecord3.size() > 0) {
                player3Settings = scoreRecord3.get(0);
            }
        }
        if (player4Holes != null && player4Holes.size() > 0) {
            ArrayList<ScoreSetting> scoreRecord4 = null;
            if (hasSavedGame)
                scoreRecord4 = TaldaTraApp.getDatabaseHelper().queryScoreSettings("GameID = " + player4Holes.get(0).gameId + " AND PlayerID = " + player4Holes.get(0).playerId, null, null);
            else
                scoreRecord4 = createSummaryRecords();

            if (scoreRecord4 != null && scoreRecord4.size() > 0) {
                player4Settings = scoreRecord4.get(0);
            }
        }
    }

    private double identity(double x) {
        return x;
    }

    /**
     * Returns null for shotId 0 or when no undeleted shot with a positive shorttype matches. The
     * game comes from the first player's column.
     */
    private Shot findShotById(int hole, int shotId) {
        Shot shot = null;
        if (shotId != 0) {
            ArrayList<Shot> shots = TaldaTraApp.getDatabaseHelper()
                    .queryShots("shorttype > 0  and ShotId = " + shotId + " and gameid = " + player1Holes.get(0).gameId + " and holenum = " + hole
                    + " and deleted = 0 ", null, "ShotNum ASC");
            if (shots != null && shots.size() > 0) {
                shot = shots.get(0);
            }
        }
        return shot;
    }

    // Looks up the player's shot with the lowest shot number recorded on the hole.
    private Shot findFirstShot(int hole, int playerId) {
        // The minimum is taken over every player's shots on the hole, but the second query also
        // filters on playerId. A shot comes back only when this player holds the hole-wide lowest
        // ShotNum.
        String query = "SELECT min(ShotNum) FROM holeshots where gameid = " + player1Holes.get(0).gameId + " and holenum = " + hole
                + " and deleted = 0 ";
        SQLiteDatabase database = TaldaTraApp.database;
        Shot shot = null;
        Cursor cursor = database.rawQuery(query, null);
        int firstShotNum;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            firstShotNum = cursor.getInt(0);
        } else {
            firstShotNum = 0;
        }
        // A first shot number of 0 counts as "no shots", so the method returns null without
        // running the second query.
        if (firstShotNum != 0) {
            ArrayList<Shot> shots = TaldaTraApp.getDatabaseHelper()
                    .queryShots("shorttype > 0  and ShotNum = " + firstShotNum + " and gameid = " + player1Holes.get(0).gameId + " and holenum = " + hole
                    + " and deleted = 0 and PlayerID = " + playerId, null, "ShotNum ASC");
            if (shots != null && shots.size() > 0) {
                shot = shots.get(0);
            }
        }
        // The cursor stays open until the shot lookup is done and is closed on every path that
        // opened it.
        if (cursor != null) {
            cursor.close();
        }
        return shot;
    }

    /**
     * Builds an unsaved tee shot on hole 1 for the current user, with a new id from
     * ShotIdGenerator.
     */
    private Shot createFirstShot() {
        HoleShotDao idGenerator = new HoleShotDao(context);
        Shot shot = new Shot();
        shot.holeNum = 1;
        shot.gameId = player1Holes.get(0).gameId;
        shot.deleted = 0;
        shot.shotType = 1;
        shot.shotId = idGenerator.getNextShotId();
        shot.playerId = AppState.getInstance().getUser().playerId;
        // getHoleLimit runs after hole, game, type, id and player are set, so it receives a shot
        // with those fields filled.
        shot.holeLimit = getHoleLimit(shot);
        shot.clubId = 1;
        shot.isPenalty = 0;
        shot.lie = 1;
        shot.syncDone = 0;
        shot.edited = 0;
        return shot;
    }

    // Converts a screen position into map coordinates, undoing the hole's rotation.
    private PointXY toMapPoint(float x, float y) {
        MapTransform orientation = TaldaTraApp.getSessionManager().getMapTransform(courseId);
        // The angle passed is rotation minus 360, which is the same turn as the rotation itself. A
        // rotation of 30 gives -330. The offsets are added to the screen point before it is
        // rotated about the pivot.
        int[] rotated = CourseUtils.rotatePoint((int) (x + firstHoleIndex), (int) (y + offsetY), (360.0 - orientation.rotation) * -1.0, orientation.width, orientation.height);
        // The axes cross over here: the rotated y feeds latitude through scaleX and minX, and the
        // rotated x feeds longitude through scaleY and average. With scaleX 0.001, rotated y 200 and
        // minX 40, latitude is 40.2.
        double latitude = scaleX * rotated[1] + minX;
        double longitude = scaleY * rotated[0] + average;
        return new PointXY(latitude, longitude);
    }

    private void updateThirdScore(int position) {
        // Putts show blank when they are -1 or when the hole has no score yet, so a putt count
        // never appears beside an empty score.
        if (player3Holes.get(position).getPutts() == -1 ||
                player3Holes.get(position).getScore() == 0) {
            holder.puttThreeText.setText("");
        } else {
            holder.puttThreeText.setText("" +
                    player3Holes.get(position).getPutts());
        }
    }

    private void updateThirdTotal(int position) {
        int end = 0;
        TextView current = holder.pitchesThreeText;
        // && binds tighter than ||, so this reads as row 9, or a row before 9 that equals
        // currentHole. These rows, along with currentHole + 1 and currentHole + 2, are treated as
        // total rows.
        if (position == 9 || position < 9 && position == currentHole) {
            current = holder.pitchesThreeText;
            if (position < 9) {
                end = position;
                if ( position == currentHole )
                    end = currentHole;
            }
                else
                end = 9 ;
            // Row 9 passes the range 0 to 9. A total row before 9 passes 0 to its own index.
            current.setText("" + sumThirdValues(player3Holes, 0, end));
        } else if (position == currentHole + 1) {
            // Row currentHole + 1 sums from index 9, and row currentHole + 2 sums from 0. With
            // currentHole 19 that gives 9 to 20 and 0 to 21.
            current.setText("" + sumThirdValues(player3Holes, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            current.setText("" + sumThirdValues(player3Holes, 0, currentHole + 2));
        } else {
            // In ordinary hole rows, a stored -1 shows as blank, and any other value, zero
            // included, is shown.
            if (player3Holes.get(position).getPitches() == -1) {
                current.setText("");
            } else {
                current.setText("" + player3Holes.get(position).getPitches());
            }
        }
    }

    /**
     * Same blank rule as the other players' putts, applied to the fourth column.
     */
    private void updateFourthScore(int position) {
        if (player4Holes.get(position).getPutts() == -1 ||
                player4Holes.get(position).getScore() == 0) {
            holder.puttFourText.setText("");
        } else {
            holder.puttFourText.setText("" + player4Holes.get(position).getPutts());
        }
    }

    /**
     * Same totals layout as the other players, applied to the fourth column's pitch view.
     */
    private void updateFourthTotal(int position) {
        int end = 0;
        TextView current = holder.pitchesFourText;
        if (position == 9 || position < 9 && position == currentHole) {
            current = holder.pitchesFourText;
            if (position < 9) {
                end = position;
                if ( position == currentHole )
                    end = currentHole;
            }
            else
                end = 9 ;
            current.setText("" + sumThirdValues(player4Holes, 0, end));
        } else if (position == currentHole + 1) {
            current.setText("" + sumThirdValues(player4Holes, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            current.setText("" + sumThirdValues(player4Holes, 0, currentHole + 2));
        } else {
            if (player4Holes.get(position).getPitches() == -1) {
                current.setText("");
            } else {
                current.setText("" + player4Holes.get(position).getPitches());
            }
        }
    }

    private void updateSecondScore(int position) {
        if (player2Holes.get(position).getPutts() == -1 ||
                player2Holes.get(position).getScore() == 0) {
            holder.puttTwoText.setText("");
        } else {
            holder.puttTwoText.setText("" +
                    player2Holes.get(position).getPutts());
        }
    }

    private void updateSecondTotal(int position) {
        int end = 0;
        TextView current = holder.pitchesTwoText;
        if (position == 9 || position < 9 && position == currentHole) {
            current = holder.pitchesTwoText;
            if (position < 9) {
                end = position;
                if ( position == currentHole )
                    end = currentHole;
            }
            else
                end = 9 ;
            current.setText("" + sumThirdValues(player2Holes, 0, end));
        } else if (position == currentHole + 1) {
            current.setText("" + sumThirdValues(player2Holes, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            current.setText("" + sumThirdValues(player2Holes, 0, currentHole + 2));
        } else {
            if (player2Holes.get(position).getPitches() == -1) {
                current.setText("");
            } else {
                current.setText("" +
                        player2Holes.get(position).getPitches());
            }
        }
    }

    private void updateThirdCellStyle(int position) {
        TextView renderView = holder.scoreThreeText;
        if (position == 9 || position < 9 && position == currentHole) {
            // Total rows always get the blank background and are never shaped by par. Only a zero
            // hides the number, so -1 would be printed here.
            holder.scoreThreeText.setBackgroundResource(R.drawable.blank);
            if ( player3Holes.get(position).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        player3Holes.get(position).getScore());
            return;
        } else if (position == currentHole + 1) {
            holder.scoreThreeText.setBackgroundResource(R.drawable.blank);
            if ( player3Holes.get(position).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        player3Holes.get(position).getScore());
            return;
        } else if (position == currentHole + 2) {
            holder.scoreThreeText.setBackgroundResource(R.drawable.blank);
            if ( player3Holes.get(position).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        player3Holes.get(position).getScore());
            return;
        } else if (player3Holes.get(position).getScore() == -1 ||
                player3Holes.get(position).getScore() == 0) {
            holder.scoreThreeText.setText("");
            holder.scoreThreeText.setBackgroundResource(R.drawable.blank);
            return;
        } else {

            holder.scoreThreeText.setText("" +
                    player3Holes.get(position).getScore());

            // A score of 1 gets the triangle before par is checked, so it wins over any under-par
            // shape.
            if (player3Holes.get(position).getScore() == 1 ) {
                holder.scoreThreeText.setBackgroundResource(R.drawable.triangle);
                return;
            }

            int score = player3Holes.get(position).getScore();
            int parValue = player3Holes.get(position).getHolePar();
            int difference = score - parValue;

            // Score minus par picks the shape: -2 is circle_in, -1 is circle, 0 is blank, +1 is
            // square, and +2 or more is square_in. Anything below -2 falls to circle_in, for
            // example a 2 on a par 5.
            if (difference == -2) {
                holder.scoreThreeText.setBackgroundResource(R.drawable.circle_in);
            } else if (difference == -1) {
                holder.scoreThreeText.setBackgroundResource(R.drawable.circle);
            } else if (difference == 0) {
                holder.scoreThreeText.setBackgroundResource(R.drawable.blank);
            } else if (difference == 1) {
                holder.scoreThreeText.setBackgroundResource(R.drawable.square);
            } else if (difference == 2 || difference == 3 || difference > 3) {
                holder.scoreThreeText.setBackgroundResource(R.drawable.square_in);
            } else {
                holder.scoreThreeText.setBackgroundResource(R.drawable.circle_in);
            }
            return;
        }
    }

    private void updateFourthCellStyle(int position) {
        TextView renderView = holder.scoreFourText;
        if (position == 9 || position < 9 && position == currentHole) {
            holder.scoreFourText.setBackgroundResource(R.drawable.blank);
            if ( player4Holes.get(position).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        player4Holes.get(position).getScore());
            return;
        } else if (position == currentHole + 1) {
            holder.scoreFourText.setBackgroundResource(R.drawable.blank);
            if ( player4Holes.get(position).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        player4Holes.get(position).getScore());
            return;
        } else if (position == currentHole + 2) {
            holder.scoreFourText.setBackgroundResource(R.drawable.blank);
            if ( player4Holes.get(position).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        player4Holes.get(position).getScore());
            return;
        } else if (player4Holes.get(position).getScore() == -1 ||
                player4Holes.get(position).getScore() == 0) {
            holder.scoreFourText.setText("");
            holder.scoreFourText.setBackgroundResource(R.drawable.blank);
            return;
        } else {

            holder.scoreFourText.setText("" + player4Holes.get(position).getScore());
            if (player4Holes.get(position).getScore() == 1) {
                holder.scoreFourText.setBackgroundResource(R.drawable.triangle);
                return;
            }
            int score = player4Holes.get(position).getScore();
            int parValue = player4Holes.get(position).getHolePar();
            int difference = score - parValue;


            if (difference == -2) {
                holder.scoreFourText.setBackgroundResource(R.drawable.circle_in);
            } else if (difference == -1) {
                holder.scoreFourText.setBackgroundResource(R.drawable.circle);
            } else if (difference == 0) {
                holder.scoreFourText.setBackgroundResource(R.drawable.blank);
            } else if (difference == 1) {
                holder.scoreFourText.setBackgroundResource(R.drawable.square);
            } else if (difference == 2 || difference == 3 || difference > 3) {
                holder.scoreFourText.setBackgroundResource(R.drawable.square_in);
            } else {
                holder.scoreFourText.setBackgroundResource(R.drawable.circle_in);
            }
            return;
        }
    }

    private void updateFirstScore(int position) {
        if (player1Holes.get(position).getPutts() == -1 ||
                player1Holes.get(position).getScore() == 0) {
            holder.puttOneText.setText("");
        } else {
            holder.puttOneText.setText("" + player1Holes.get(position).getPutts());
        }
    }

    private void updateFirstTotal(int position) {
        int end = 0;
        TextView current = holder.pitchesOneText;
        if (position == 9 || position < 9 && position == currentHole) {
            current = holder.pitchesOneText;
            if (position < 9) {
                end = position;
                if ( position == currentHole )
                    end = currentHole;
            }
            else
                end = 9 ;
            current.setText("" + sumThirdValues(player1Holes, 0, end));
        } else if (position == currentHole + 1) {
            current.setText("" + sumThirdValues(player1Holes, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            current.setText("" + sumThirdValues(player1Holes, 0, currentHole + 2));
        } else {
            if (player1Holes.get(position).getPitches() == -1) {
                current.setText("");
            } else {
                current.setText("" + player1Holes.get(position).getPitches());
            }
        }
    }

    private void updateSecondCellStyle(int position) {
        TextView renderView = holder.scoreTwoText;
        if (position == 9 || position < 9 && position == currentHole) {
            holder.scoreTwoText.setBackgroundResource(R.drawable.blank);
            if ( player2Holes.get(position).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        player2Holes.get(position).getScore());
            return;
        } else if (position == currentHole + 1) {
            holder.scoreTwoText.setBackgroundResource(R.drawable.blank);
            if ( player2Holes.get(position).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        player2Holes.get(position).getScore());
            return;
        } else if (position == currentHole + 2) {
            holder.scoreTwoText.setBackgroundResource(R.drawable.blank);
            if ( player2Holes.get(position).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        player2Holes.get(position).getScore());
            return;
        } else {

            if (player2Holes.get(position).getScore() == -1 ||
                    player2Holes.get(position).getScore() == 0) {
                holder.scoreTwoText.setText("");
                holder.scoreTwoText.setBackgroundResource(R.drawable.blank);
                return;
            }

            holder.scoreTwoText.setText("" + player2Holes.get(position).getScore());

            if (player2Holes.get(position).getScore() == 1) {
                holder.scoreTwoText.setBackgroundResource(R.drawable.triangle);
                return;
            }

            int score = player2Holes.get(position).getScore();
            int parValue = player2Holes.get(position).getHolePar();
            int difference = score - parValue;

            if (difference == -2) {
                holder.scoreTwoText.setBackgroundResource(R.drawable.circle_in);
            } else if (difference == -1) {
                holder.scoreTwoText.setBackgroundResource(R.drawable.circle);
            } else if (difference == 0) {
                holder.scoreTwoText.setBackgroundResource(R.drawable.blank);
            } else if (difference == 1) {
                holder.scoreTwoText.setBackgroundResource(R.drawable.square);
            } else if (difference == 2 || difference == 3 || difference > 3) {
                holder.scoreTwoText.setBackgroundResource(R.drawable.square_in);
            } else {
                holder.scoreTwoText.setBackgroundResource(R.drawable.circle_in);
            }

            return;
        }
    }

    private void updateFirstCellStyle(int position) {
        TextView current = holder.scoreOneText;
        // Same split as the other players: total rows first, then hole rows. Here the total-row
        // checks are folded into one condition.
        if (position == currentHole + 1 || position == currentHole + 2 || position == 9 || position < 9 && position == currentHole) {
            holder.scoreOneText.setBackgroundResource(R.drawable.blank);
            if ( player1Holes.get(position).getScore() == 0 )
                current.setText("");
            else
                current.setText("" +
                        player1Holes.get(position).getScore());
        } else {
            if (player1Holes.get(position).getScore() == -1 ||
                    player1Holes.get(position).getScore() == 0) {
                current.setText("");
                holder.scoreOneText.setBackgroundResource(R.drawable.blank);
                return;
            }
            current.setText("" +
                    player1Holes.get(position).getScore());
            if (player1Holes.get(position).getScore() == 1) {
                holder.scoreOneText.setBackgroundResource(R.drawable.triangle);
                return;
            }

            int score = player1Holes.get(position).getScore();
            int parValue = player1Holes.get(position).getHolePar();
            int difference = score - parValue;

            if (difference == -2) {
                holder.scoreOneText.setBackgroundResource(R.drawable.circle_in);
            } else if (difference == -1) {
                holder.scoreOneText.setBackgroundResource(R.drawable.circle);
            } else if (difference == 0) {
                holder.scoreOneText.setBackgroundResource(R.drawable.blank);
            } else if (difference == 1) {
                holder.scoreOneText.setBackgroundResource(R.drawable.square);
            } else if (difference == 2 || difference == 3 || difference > 3) {
                holder.scoreOneText.setBackgroundResource(R.drawable.square_in);
            } else {
                holder.scoreOneText.setBackgroundResource(R.drawable.circle_in);
            }
        }
    }

    // Adds up the extra putts over holes [start, end) that have stored hole records; blank when none.
    private String sumExtraStrokes(ArrayList<HoleScore> scores, int start, int end) {
        int extraStrokes = 0;
        for ( int hole_number = start; hole_number < end; hole_number++) {
            if ((hole_number != currentHole + 1 || hole_number != currentHole + 2 ||
                    hole_number < 9 && hole_number == currentHole) && scores.get(hole_number).getPutts() > 1 ) {
                ArrayList<Hole> holeShots = loadHoleShots(scores.get(hole_number).gameId, scores.get(hole_number).holeNumber, scores.get(hole_number).playerId);
                if ( holeShots != null && holeShots.size() > 0 ) {
                    // A hole adds putts minus one when it has at least as many hole records as
                    // putts, and all its putts otherwise. With 3 putts and 3 records it adds 2,
                    // with 3 putts and 2 records it adds 3. Holes with one putt or fewer add
                    // nothing.
                    extraStrokes += ( holeShots.size() >= scores.get(hole_number).getPutts() ? ( scores.get(hole_number).getPutts() - 1 ) : scores.get(hole_number).getPutts());
                }
            }
        }
        // A zero total gives a single space rather than "0".
        if ( extraStrokes == 0 ) {
            return " ";
        }
        return String.valueOf(extraStrokes);
    }

    /**
     * Gathers the undeleted hole records for one game, hole and player.
     */
    private ArrayList<Hole> loadHoleShots(int gameId, int hole, int playerId) {
        ArrayList<Hole> holeShots = new ArrayList<Hole>();
        // The Holes table is queried only when HoleEntries has a row for this game, hole and
        // player. Otherwise the result is an empty list, never null.
        if ( TaldaTraApp.getDatabaseHelper().queryHoleEntries("GameID = " + gameId + " AND HoleNum = " + hole + " AND PlayerID = " + playerId, null, null).size() > 0 ) {
            holeShots = TaldaTraApp.getDatabaseHelper().queryHoles("Deleted = 0 AND GameID = " + gameId + " AND HoleNum = " + hole + " AND PlayerID = " + playerId, null, null);
        }
        return holeShots;
    }

    /*
     * Scorecard adapter with four parallel per-row lists of HoleScore. Every bind method treats a row
     * position the same way: rows before currentHole are single holes, and a few fixed positions are
     * summary rows (see bindSet1Total).
     */
    // Stores the entered distance on the active shot and saves the shot.
    private void saveShotDistance(final String distance) {
        if (activeShot != null) {
            // Set before computeTrail runs, which looks up the tee box of hole columnCount - 1.
            columnCount = activeShot.holeNum;
                // Blank input saves nothing, but lastShotId below is still updated from the
                // current shot.
                if (distance.toString().trim().length() > 0) {
                    TaldaTraApp.getSessionManager().getSettings(context);
                    // Non-numeric text throws NumberFormatException here; nothing in this method
                    // catches it.
                    final double distanceVal = Double.parseDouble(distance.trim());
                    String whereStr= " shotID = " + activeShot.shotId;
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
                        TaldaTraApp.getConfigManager().updateRecordsWhere(context, activeShot, whereStr, null);

                    } else {
                        TaldaTraApp.getConfigManager().saveRecord(context, activeShot);
                        // After an insert the shot is read back, so the id recorded below comes
                        // from the stored row.
                        activeShot = findFirstShot(activeShot.holeNum, activeShot.gameId);
                    }
                }
            AppState.getInstance().setLastShotId(activeShot.shotId);


        }
    }

    // Name of the round's player with this player id, from the scorecard's player list.
    private String getPlayerName(int playerId) {
        return ScoreCardActivity.getPlayerName(playerId);
    }

    // Name of the given sub course, only when the course has more than one.
    private String getSubCourseName(int subCourseId) {
        // Needs at least one entry in player1Holes; the course id comes from the first one.
        ArrayList<Integer> subCourseIds = TaldaTraApp.getGeofenceManager().getSubCourseIds(player1Holes.get(0).courseId);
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
                                firstHoleIndex = mapInfo.originX;
                                offsetY = mapInfo.originY;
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
            holder.set1TotalText.setText(sumRange(player1Holes, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set1TotalText.setText(sumRange(player1Holes, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set1TotalText.setText(sumRange(player1Holes, 0, currentHole + 2) + "");
        } else {
            // Chips of -1 means not entered and shows as an empty cell instead of "-1".
            if (player1Holes.get(position).getChips() == -1) {
                holder.set1TotalText.setText("");
                return;
            }
            // Other rows read the list at the row position, so each list needs an entry at every
            // such index.
            holder.set1TotalText.setText(player1Holes.get(position).getChips() + "");
        }
    }
    private void bindSet4Total(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set4TotalText.setText(sumRange(player4Holes, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set4TotalText.setText(sumRange(player4Holes, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set4TotalText.setText(sumRange(player4Holes, 0, currentHole + 2) + "");
        } else {
            if (player4Holes.get(position).getScore() == -1) {
                holder.set4TotalText.setText("");
                return;
            }
            holder.set4TotalText.setText(player4Holes.get(position).getScore() + "");
        }
    }

    private void bindSet3Total(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set3TotalText.setText(sumRange(player3Holes, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set3TotalText.setText(sumRange(player3Holes, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set3TotalText.setText(sumRange(player3Holes, 0, currentHole + 2) + "");
        } else {
            if (player3Holes.get(position).getScore() == -1) {
                holder.set3TotalText.setText("");
                return;
            }
            holder.set3TotalText.setText(player3Holes.get(position).getScore() + "");
        }
    }

    private void bindSet2Total(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set2TotalText.setText(sumRange(player2Holes, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set2TotalText.setText(sumRange(player2Holes, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set2TotalText.setText(sumRange(player2Holes, 0, currentHole + 2) + "");
        } else {
            if (player2Holes.get(position).getScore() == -1) {
                holder.set2TotalText.setText("");
            } else {
                holder.set2TotalText.setText(player2Holes.get(position).getScore() + "");
            }
        }
    }


    /**
     * Fills the picker with 500 distance options, 1 to 500, and marks one of them. The score list
     * is chosen by selectedPlayer, which must be 1 to 4 so the read at holeIndex finds an entry.
     */
    private void loadShotTable(final int selectedHole) {

        clubDistances.clear();
        ArrayList<HoleScore> scoresData = new ArrayList<>();
        if (selectedPlayer == 1) {
            scoresData = player1Holes;
        } else if (selectedPlayer == 2) {
            scoresData = player2Holes;
        } else if (selectedPlayer == 3) {
            scoresData = player3Holes;

        } else if (selectedPlayer == 4) {
            scoresData = player4Holes;
        }
        int clubsCount = courseHoles != null ? courseHoles.size() : 0;
        if (courseHoles != null && clubsCount > 0) {
            // counter is always i - 1, the row index of option i.
            int counter = -1;
            selectedOption = -1;
            int distance;
            for (int i = 1; i <= 500; i++) {
                counter = counter + 1;
                ScoreOption option = new ScoreOption();
                option.setLabel(String.valueOf(i));
                option.setValue(i);
                distance = 0;
                // The stored shot for the focused row; its distance is the one marked with marker
                // 1.
                Shot activeShot = findShotById(scoresData.get(holeIndex).getHoleNumber(), scoresData.get(holeIndex).drivingDistance);
                if (activeShot != null) {
                    distance = (int) identity(activeShot.distance);
                }
                // Course units 0 means the stored distance is converted to meters before it is
                // compared with the option values.
                if (course.distanceUnit == 0) {
                    distance = (int) Math.round(CourseUtils.toMetersRounded(distance, context));
                }
                driveDistance = distance;
                // The option matching the stored distance gets marker 1 and its row index becomes
                // selectedOption.
                if (distance == i) {
                    option.setSelected(1);
                    selectedOption = counter;
                } else {

                    // selectedHole indexes courseHoles; -1 falls back to the first entry.
                    int index = selectedHole == -1 ? 0 : selectedHole;

                    // Otherwise the option at the middle of that entry's min and max distance gets
                    // marker 0. Integer division: min 150 and max 175 give 162.
                    if (i == (courseHoles.get(index).startDistance + courseHoles.get(index).endDistance) / 2) {
                        option.setSelected(0);
                        selectedOption = i;
                    }
                }
                clubDistances.add(option);
            }
        }

        // The list and adapter are replaced on the UI thread, so this can be called from a worker
        // thread.
        clubDistanceListView.setEnabled(true);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new PopupTextAdapter(clubDistances);
                clubDistanceListView.setAdapter(adapter);
                // From selectedOption 3 upward the selection is set two rows earlier, so a few options
                // show above the marked one. selectedOption 10 selects row 8. With no marker found,
                // selectedOption stays -1.
                if (selectedOption >= 3) {
                    clubDistanceListView.setSelection(selectedOption - 2);
                } else {
                    clubDistanceListView.setSelection(selectedOption);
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
            holder.set1DistanceText.setText(averageDistance(player1Holes, 0, maxHole));
        } else if (position == currentHole + 1) {
            holder.set1DistanceText.setText(averageDistance(player1Holes, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            holder.set1DistanceText.setText(averageDistance(player1Holes, 0, currentHole + 2));
        } else {
            // Status 3 shows an empty cell, even when a shot distance is stored.
            if (player1Holes.get(position).par == 3) {
                holder.set1DistanceText.setText("");
                return;
            }
            int distance = 0;
            Shot activeShot = findShotById(player1Holes.get(position).getHoleNumber(), player1Holes.get(position).drivingDistance);
            if (activeShot != null) {
                distance = (int) identity(activeShot.distance);
            }
            // A missing shot and a zero distance both show as an empty cell.
            if (distance == 0) {
                holder.set1DistanceText.setText("");
                return;
            }
            // Settings units 1 converts the stored distance to yards for display.
            if (TaldaTraApp.getSessionManager().getSettings(context).distanceUnit == 1) {
                distance = (int) CourseUtils.toYardsRounded(distance, context);
            }
            holder.set1DistanceText.setText(distance+"");
        }
    }
    private void bindSet4Score(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set4DistanceText.setText(averageDistance(player4Holes, 0, maxHole));
        } else if (position == currentHole + 1) {
            holder.set4DistanceText.setText(averageDistance(player4Holes, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            holder.set4DistanceText.setText(averageDistance(player4Holes, 0, currentHole + 2));
        } else {
            if (player1Holes.get(position).par == 3) {
                holder.set4DistanceText.setText("");
                return;
            }
            int distance = 0;
            Shot activeShot = findShotById(player4Holes.get(position).getHoleNumber(), player4Holes.get(position).drivingDistance);
            if (activeShot != null) {
                distance = (int) identity(activeShot.distance);
            }
            if (distance == 0) {
                holder.set4DistanceText.setText("");
                return;
            }
            if (TaldaTraApp.getSessionManager().getSettings(context).distanceUnit == 1) {
                distance = (int) CourseUtils.toYardsRounded(distance, context);
            }
            holder.set4DistanceText.setText(distance+"");
        }
    }

    private void bindSet3Score(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set3DistanceText.setText(averageDistance(player3Holes, 0, maxHole));
        } else if (position == currentHole + 1) {
            holder.set3DistanceText.setText(averageDistance(player3Holes, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            holder.set3DistanceText.setText(averageDistance(player3Holes, 0, currentHole + 2));
        } else {
            if (player1Holes.get(position).par == 3) {
                holder.set3DistanceText.setText("");
                return;
            }
            int distance = 0;
            Shot activeShot = findShotById(player3Holes.get(position).getHoleNumber(), player3Holes.get(position).drivingDistance);
            if (activeShot != null) {
                distance = (int) identity(activeShot.distance);
            }
            if (distance == 0) {
                holder.set3DistanceText.setText("");
                return;
            }
            if (TaldaTraApp.getSessionManager().getSettings(context).distanceUnit == 1) {
                distance = (int) CourseUtils.toYardsRounded(distance, context);
            }
            holder.set3DistanceText.setText(distance+"");
        }
    }
    private void bindSet2Score(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set2DistanceText.setText(averageDistance(player2Holes, 0, maxHole));
        } else if (position == currentHole + 1) {
            holder.set2DistanceText.setText(averageDistance(player2Holes, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            holder.set2DistanceText.setText(averageDistance(player2Holes, 0, currentHole + 2));
        } else {
            if (player1Holes.get(position).par == 3) {
                holder.set2DistanceText.setText("");
                return;
            }
            int distance = 0;
            Shot activeShot = findShotById(player2Holes.get(position).getHoleNumber(), player2Holes.get(position).drivingDistance);
            if (activeShot != null) {
                distance = (int) identity(activeShot.distance);
            }
            if (distance == 0) {
                holder.set2DistanceText.setText("");
                return;
            }
            if (TaldaTraApp.getSessionManager().getSettings(context).distanceUnit == 1) {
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
            holder.set1HitText.setText(formatHitRatio(player1Holes, 0, maxHole));
        } else if (position == currentHole + 1) {
            holder.set1HitText.setVisibility(View.VISIBLE);
            holder.set1FairwayIcon.setVisibility(View.INVISIBLE);
            holder.set1HitText.setText(formatHitRatio(player1Holes, 9, currentHole + 1));
        } else if (position == currentHole + 2) {
            holder.set1HitText.setVisibility(View.VISIBLE);
            holder.set1FairwayIcon.setVisibility(View.INVISIBLE);
            holder.set1HitText.setText(formatHitRatio(player1Holes, 0, currentHole + 2));
        } else {
            holder.set1HitText.setVisibility(View.INVISIBLE);
            holder.set1FairwayIcon.setVisibility(View.VISIBLE);
            // par 3 holes have no fairway result
            if (player1Holes.get(position).getHolePar() <= 3) {
                holder.set1FairwayIcon.setImageResource(R.drawable.line);
            } else if (player1Holes.get(position).getFairwayResult() == -1) {
                holder.set1FairwayIcon.setImageResource(R.drawable.blank);
            } else if (player1Holes.get(position).getFairwayResult() == 1) {
                holder.set1FairwayIcon.setImageResource(R.drawable.hook);
            } else if (player1Holes.get(position).getFairwayResult() == 2) {
                holder.set1FairwayIcon.setImageResource(R.drawable.tick);
                // Only the tick icon is tinted, using the brand green with MULTIPLY.
                holder.set1FairwayIcon.setColorFilter(ContextCompat.getColor(context, R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
            } else if (player1Holes.get(position).getFairwayResult() == 3) {
                holder.set1FairwayIcon.setImageResource(R.drawable.slice);
            } else if (player1Holes.get(position).getFairwayResult() == 4) {
                holder.set1FairwayIcon.setImageResource(R.drawable.down);
            } else if (player1Holes.get(position).getFairwayResult() == 5) {
                holder.set1FairwayIcon.setImageResource(R.drawable.bunker_fairway);
            } else if (player1Holes.get(position).getFairwayResult() == 6) {
                holder.set1FairwayIcon.setImageResource(R.drawable.up);
            } else if (player1Holes.get(position).getFairwayResult() == 7) {
                holder.set1FairwayIcon.setImageResource(R.drawable.pull);
            } else if (player1Holes.get(position).getFairwayResult() == 8) {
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
            holder.set1DetailText.setText(sumDistances(player1Holes, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set1DetailText.setText(sumDistances(player1Holes, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set1DetailText.setText(sumDistances(player1Holes, 0, currentHole + 2) + "");
        } else {
            if (player1Holes.get(position).getHolePar() <= 3) {
                holder.set1DetailIcon.setVisibility(View.VISIBLE);
                holder.set1DetailIcon.setImageResource(R.drawable.line);
                holder.set1DetailText.setText("");
            } else {
                // Hidden for par 4 and up so a reused row does not keep the par 3 line icon.
                holder.set1DetailIcon.setVisibility(View.INVISIBLE);
                // A distance of -1 means not entered and shows as an empty cell.
                if (player1Holes.get(position).getDistance() == -1) {
                    holder.set1DetailText.setText("");
                } else {
                    holder.set1DetailText.setText(player1Holes.get(position).getDistance() + "");
                }
            }
        }
    }
    private void bindSet4Detail(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set4DetailText.setText(sumDistances(player4Holes, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set4DetailText.setText(sumDistances(player4Holes, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set4DetailText.setText(sumDistances(player4Holes, 0, currentHole + 2) + "");
        } else {
            if (player4Holes.get(position).getHolePar() <= 3) {
                holder.set4DetailIcon.setVisibility(View.VISIBLE);
                holder.set4DetailIcon.setImageResource(R.drawable.line);
                holder.set4DetailText.setText("");
            } else {
                holder.set4DetailIcon.setVisibility(View.INVISIBLE);
                if (player4Holes.get(position).getDistance() == -1) {
                    holder.set4DetailText.setText("");
                } else {
                    holder.set4DetailText.setText(player4Holes.get(position).getDistance() + "");
                }
            }
        }
    }

    private void bindSet3Detail(int position) {
        if (position == 9 || (position < 9 && position == currentHole)) {
            int maxHole = (position < 9 && position == currentHole) ? currentHole : 9;
            holder.set3DetailText.setText(sumDistances(player3Holes, 0, maxHole) + "");
        } else if (position == currentHole + 1) {
            holder.set3DetailText.setText(sumDistances(player3Holes, 9, currentHole + 1) + "");
        } else if (position == currentHole + 2) {
            holder.set3DetailText.setText(sumDistances(player3Holes, 0, currentHole + 2) + "");
        } else {
            if (player3Holes.get(position).getHolePar() <= 3) {
                holder.set3DetailIcon.setVisibility(View.VISIBLE);
                holder.set3DetailIcon.setImageResource(R.drawable.line);
                holder.set3DetailText.setText("");
            } else {
                holder.set3DetailIcon.setVisibility(View.INVISIBLE);
                if (player3Holes.get(position).getDistance() == -1) {
                    holder.set3DetailText.setText("");
                } else {
                    holder.set3DetailText.setText(player3Holes.get(position).getDistance() + "");
                }
            }
        }
    }

    /*
     * Binds one scorecard row for up to four players. Each bind method works out from the adapter
     * position alone whether the row is a hole or one of the three total rows, so all of them must
     * agree on the same position layout.
     */
    // Position 9 (or holeCount when shorter) is the first total row, holeCount + 1 the second
    // total row and holeCount + 2 the overall total; any other position is a single hole.
    private void bindPlayerTwoDistance(int position) {
        int endPosition = 9;
        TextView textView;
        String text;
        // The first-total branch runs for position 9, or for position holeCount when that is below
        // 9. Position 9 is tested before holeCount + 1 and holeCount + 2. So with holeCount 7 or
        // 8, position 9 still takes this branch, and with holeCount 8 both positions 8 and 9 do.
        if (position != 9 && (position >= 9 || position != this.currentHole)) {
            int count = this.currentHole;
            if (position == count + 1) {
                textView = this.holder.playerTwoDistanceText;
                // The second total passes 9 to holeCount + 1. For 18 holes that is 9 to 19, with
                // hole rows 10 to 18 between the two total rows.
                text = "" + sumDistances(this.player2Holes, 9, this.currentHole + 1);
            } else {
                count += 2;
                if (position != count) {
                    // Par 3 holes have no drive distance
                    if (this.player2Holes.get(position).getHolePar() <= 3) {
                        // For par 3 or lower, the line image is shown and control falls through to
                        // the empty text below. This way a distance left over from a reused holder
                        // is cleared.
                        this.holder.playerTwoDistanceImage.setVisibility(View.VISIBLE);
                        this.holder.playerTwoDistanceImage.setImageResource(com.taldatra.ui.R.drawable.line);
                    } else {
                        // 4 is View.INVISIBLE, which hides the image but keeps its space, so the
                        // distance text stays aligned with the other rows.
                        this.holder.playerTwoDistanceImage.setVisibility(View.INVISIBLE);
                        // -1 means no drive was recorded. It falls through to the empty text
                        // instead of printing "-1".
                        if (this.player2Holes.get(position).getDistance() != -1) {
                            this.holder.playerTwoDistanceText.setText("" + this.player2Holes.get(position).getDistance());
                            return;
                        }
                    }
                    this.holder.playerTwoDistanceText.setText("");
                    return;
                }
                textView = this.holder.playerTwoDistanceText;
                // The overall total passes 0 to holeCount + 2. For 18 holes that is 0 to 20, the
                // last position in the layout.
                text = "" + sumDistances(this.player2Holes, 0, this.currentHole + 2);
            }
        } else {
            if (position < 9) {
                int count = this.currentHole;
                if (position == count) {
                    // When the first total sits at holeCount instead of 9, the range stops at
                    // holeCount. For example, holeCount 6 passes 0 to 6 rather than 0 to 9.
                    endPosition = count;
                }
            }
            textView = this.holder.playerTwoDistanceText;
            text = "" + sumDistances(this.player2Holes, 0, endPosition);
        }
        textView.setText(text);
    }

    /**
     * Fairway column for player four. Total rows show text and hole rows show an icon picked from
     * par and fairway result. Player two and player three use the same logic.
     */
    private void bindPlayerFourFairway(int position) {
        int endPosition = 9;
        TextView textView;
        String text;
        if (position != 9 && (position >= 9 || position != this.currentHole)) {
            int count = this.currentHole;
            if (position == count + 1) {
                // Both views are set on every branch because the holder is reused across
                // positions. A total row must hide the icon a hole row may have left visible.
                this.holder.playerFourFairwayText.setVisibility(View.VISIBLE);
                this.holder.playerFourFairwayImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerFourFairwayText;
                // The second fairway total covers positions 9 to holeCount + 1. For 18 holes that
                // is 9 to 19.
                text = formatHitRatio(this.player4Holes, 9, this.currentHole + 1);
            } else {
                if (position != count + 2) {
                    // Hole rows swap the views: the icon is shown (0 is View.VISIBLE) and the text
                    // is hidden but keeps its width.
                    this.holder.playerFourFairwayText.setVisibility(View.INVISIBLE);
                    this.holder.playerFourFairwayImage.setVisibility(View.VISIBLE);
                    ImageView imageView;
                    int drawable;
                    // Par is checked before the fairway result, so a par 3 or lower always shows
                    // the line whatever result is stored.
                    if (this.player4Holes.get(position).getHolePar() <= 3) {
                        imageView = this.holder.playerFourFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.line;
                    } else if (this.player4Holes.get(position).getFairwayResult() == -1) {
                        imageView = this.holder.playerFourFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.blank;
                    } else if (this.player4Holes.get(position).getFairwayResult() == 1) {
                        imageView = this.holder.playerFourFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.hook;
                    } else {
                        // Result 2 sets its own image and tint and returns early. It is the only
                        // fairway result that applies the green MULTIPLY filter.
                        if (this.player4Holes.get(position).getFairwayResult() == 2) {
                            this.holder.playerFourFairwayImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerFourFairwayImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                        if (this.player4Holes.get(position).getFairwayResult() == 3) {
                            imageView = this.holder.playerFourFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.slice;
                        } else if (this.player4Holes.get(position).getFairwayResult() == 4) {
                            imageView = this.holder.playerFourFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.down;
                        } else if (this.player4Holes.get(position).getFairwayResult() == 5) {
                            imageView = this.holder.playerFourFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.bunker_fairway;
                        } else if (this.player4Holes.get(position).getFairwayResult() == 6) {
                            imageView = this.holder.playerFourFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.up;
                        } else if (this.player4Holes.get(position).getFairwayResult() == 7) {
                            imageView = this.holder.playerFourFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.pull;
                        } else {
                            // Only 1 to 8 and -1 map to an image. Any other value returns here
                            // without touching the image.
                            if (this.player4Holes.get(position).getFairwayResult() != 8) {
                                return;
                            }
                            imageView = this.holder.playerFourFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.push;
                        }
                    }
                    // Shared exit for every branch that picked a drawable without a tint.
                    imageView.setImageResource(drawable);
                    return;
                }
                // The overall total row shows text, like the two other total rows.
                this.holder.playerFourFairwayText.setVisibility(View.VISIBLE);
                this.holder.playerFourFairwayImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerFourFairwayText;
                text = formatHitRatio(this.player4Holes, 0, this.currentHole + 2);
            }
        } else {
            this.holder.playerFourFairwayText.setVisibility(View.VISIBLE);
            this.holder.playerFourFairwayImage.setVisibility(View.INVISIBLE);
            if (position < 9) {
                int count = this.currentHole;
                if (position == count) {
                    // When the first total sits at holeCount below 9, the range ends at holeCount.
                    // For example, 0 to 6 for 6 holes.
                    endPosition = count;
                }
            }
            textView = this.holder.playerFourFairwayText;
            text = formatHitRatio(this.player4Holes, 0, endPosition);
        }
        textView.setText(text);
    }

    /**
     * Fairway column for player three, laid out and mapped the same way as player four.
     */
    private void bindPlayerThreeFairway(int position) {
        int endPosition = 9;
        TextView textView;
        String text;
        if (position != 9 && (position >= 9 || position != this.currentHole)) {
            int count = this.currentHole;
            if (position == count + 1) {
                this.holder.playerThreeFairwayText.setVisibility(View.VISIBLE);
                this.holder.playerThreeFairwayImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerThreeFairwayText;
                text = formatHitRatio(this.player3Holes, 9, this.currentHole + 1);
            } else {
                if (position != count + 2) {
                    this.holder.playerThreeFairwayText.setVisibility(View.INVISIBLE);
                    this.holder.playerThreeFairwayImage.setVisibility(View.VISIBLE);
                    ImageView imageView;
                    int drawable;
                    // Par 3 or lower shows the line before any fairway result is looked at.
                    if (this.player3Holes.get(position).getHolePar() <= 3) {
                        imageView = this.holder.playerThreeFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.line;
                    } else if (this.player3Holes.get(position).getFairwayResult() == -1) {
                        imageView = this.holder.playerThreeFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.blank;
                    } else if (this.player3Holes.get(position).getFairwayResult() == 1) {
                        imageView = this.holder.playerThreeFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.hook;
                    } else {
                        // Result 2 is the tinted tick and returns on its own.
                        if (this.player3Holes.get(position).getFairwayResult() == 2) {
                            this.holder.playerThreeFairwayImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerThreeFairwayImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                        if (this.player3Holes.get(position).getFairwayResult() == 3) {
                            imageView = this.holder.playerThreeFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.slice;
                        } else if (this.player3Holes.get(position).getFairwayResult() == 4) {
                            imageView = this.holder.playerThreeFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.down;
                        } else if (this.player3Holes.get(position).getFairwayResult() == 5) {
                            imageView = this.holder.playerThreeFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.bunker_fairway;
                        } else if (this.player3Holes.get(position).getFairwayResult() == 6) {
                            imageView = this.holder.playerThreeFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.up;
                        } else if (this.player3Holes.get(position).getFairwayResult() == 7) {
                            imageView = this.holder.playerThreeFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.pull;
                        } else {
                            if (this.player3Holes.get(position).getFairwayResult() != 8) {
                                return;
                            }
                            imageView = this.holder.playerThreeFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.push;
                        }
                    }
                    imageView.setImageResource(drawable);
                    return;
                }
                this.holder.playerThreeFairwayText.setVisibility(View.VISIBLE);
                this.holder.playerThreeFairwayImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerThreeFairwayText;
                text = formatHitRatio(this.player3Holes, 0, this.currentHole + 2);
            }
        } else {
            this.holder.playerThreeFairwayText.setVisibility(View.VISIBLE);
            this.holder.playerThreeFairwayImage.setVisibility(View.INVISIBLE);
            if (position < 9) {
                int count = this.currentHole;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerThreeFairwayText;
            text = formatHitRatio(this.player3Holes, 0, endPosition);
        }
        textView.setText(text);
    }

    /**
     * Fairway column for player two, with the same position layout and icon mapping as players
     * three and four.
     */
    private void bindPlayerTwoFairway(int position) {
        int endPosition = 9;
        TextView textView;
        String text;
        if (position != 9 && (position >= 9 || position != this.currentHole)) {
            int count = this.currentHole;
            if (position == count + 1) {
                this.holder.playerTwoFairwayText.setVisibility(View.VISIBLE);
                this.holder.playerTwoFairwayImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerTwoFairwayText;
                // The second fairway total covers positions 9 to holeCount + 1.
                text = formatHitRatio(this.player2Holes, 9, this.currentHole + 1);
            } else {
                if (position != count + 2) {
                    this.holder.playerTwoFairwayText.setVisibility(View.INVISIBLE);
                    this.holder.playerTwoFairwayImage.setVisibility(View.VISIBLE);
                    ImageView imageView;
                    int drawable;
                    // Par 3 or lower shows the line regardless of the fairway result.
                    if (this.player2Holes.get(position).getHolePar() <= 3) {
                        imageView = this.holder.playerTwoFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.line;
                    } else if (this.player2Holes.get(position).getFairwayResult() == -1) {
                        imageView = this.holder.playerTwoFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.blank;
                    } else if (this.player2Holes.get(position).getFairwayResult() == 1) {
                        imageView = this.holder.playerTwoFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.hook;
                    } else {
                        if (this.player2Holes.get(position).getFairwayResult() == 2) {
                            this.holder.playerTwoFairwayImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerTwoFairwayImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                        if (this.player2Holes.get(position).getFairwayResult() == 3) {
                            imageView = this.holder.playerTwoFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.slice;
                        } else if (this.player2Holes.get(position).getFairwayResult() == 4) {
                            imageView = this.holder.playerTwoFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.down;
                        } else if (this.player2Holes.get(position).getFairwayResult() == 5) {
                            imageView = this.holder.playerTwoFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.bunker_fairway;
                        } else if (this.player2Holes.get(position).getFairwayResult() == 6) {
                            imageView = this.holder.playerTwoFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.up;
                        } else if (this.player2Holes.get(position).getFairwayResult() == 7) {
                            imageView = this.holder.playerTwoFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.pull;
                        } else {
                            if (this.player2Holes.get(position).getFairwayResult() != 8) {
                                return;
                            }
                            imageView = this.holder.playerTwoFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.push;
                        }
                    }
                    imageView.setImageResource(drawable);
                    return;
                }
                this.holder.playerTwoFairwayText.setVisibility(View.VISIBLE);
                this.holder.playerTwoFairwayImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerTwoFairwayText;
                text = formatHitRatio(this.player2Holes, 0, this.currentHole + 2);
            }
        } else {
            this.holder.playerTwoFairwayText.setVisibility(View.VISIBLE);
            this.holder.playerTwoFairwayImage.setVisibility(View.INVISIBLE);
            if (position < 9) {
                int count = this.currentHole;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerTwoFairwayText;
            text = formatHitRatio(this.player2Holes, 0, endPosition);
        }
        textView.setText(text);
    }

    /**
     * Green column for player one. Total rows show text. Hole rows show a tick, miss or blank
     * image, taken either from a stored value or derived from the score.
     */
    private void bindPlayerOneGreen(int position) {
        int endPosition = 9;
        TextView textView;
        String text;
        ArrayList<HoleScore> list;
        if (position != 9 && (position >= 9 || position != this.currentHole)) {
            int count = this.currentHole;
            if (position == count + 1) {
                this.holder.playerOneGreenText.setVisibility(View.VISIBLE);
                this.holder.playerOneGreenImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerOneGreenText;
                // The second green total covers positions 9 to holeCount + 1.
                text = formatGreensRatio(this.player1Holes, 9, this.currentHole + 1);
            } else {
                count += 2;
                if (position != count) {
                    this.holder.playerOneGreenText.setVisibility(View.INVISIBLE);
                    this.holder.playerOneGreenImage.setVisibility(View.VISIBLE);
                    // A recorded green value is used only when strokes are above 0. A stored value
                    // on a hole with no strokes goes to the else branch and shows blank.
                    if (this.player1Holes.get(position).getGreenInRegulation() != -1 && this.player1Holes.get(position).score > 0) {
                        // With a stored value, only greenHit 1 is a hit. Any other greenHit drops
                        // through to the miss image.
                        if (this.player1Holes.get(position).greenInRegulation == 1) {
                            this.holder.playerOneGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerOneGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    } else {
                        // No strokes, or recordState -1, shows blank. This check comes before the
                        // derivation, so getGreenResult is only reached with strokes above 0.
                        if (this.player1Holes.get(position).score <= 0 || this.player1Holes.get(position).par == -1) {
                            this.holder.playerOneGreenImage.setImageResource(com.taldatra.ui.R.drawable.blank);
                            return;
                        }
                        // Without a stored green value, hit or miss is derived from strokes, hole
                        // par and putts, and only a result of 1 counts as a hit.
                        if (holeStatus(this.player1Holes.get(position).score, this.player1Holes.get(position).getHolePar(), this.player1Holes.get(position).putts) == 1) {
                            this.holder.playerOneGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerOneGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    }
                    // Shared miss image for a stored greenHit other than 1 and for a derived
                    // result other than 1.
                    this.holder.playerOneGreenImage.setImageResource(com.taldatra.ui.R.drawable.miss);
                    return;
                }
                this.holder.playerOneGreenText.setVisibility(View.VISIBLE);
                this.holder.playerOneGreenImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerOneGreenText;
                list = this.player1Holes;
                // endPosition is reused here for the overall total range, 0 to holeCount + 2.
                endPosition = this.currentHole + 2;
                text = formatGreensRatio(list, 0, endPosition);
            }
        } else {
            // Total rows show text and hide the image, keeping its width, so a reused hole row's
            // icon does not show through.
            this.holder.playerOneGreenText.setVisibility(View.VISIBLE);
            this.holder.playerOneGreenImage.setVisibility(View.INVISIBLE);
            if (position < 9) {
                int count = this.currentHole;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerOneGreenText;
            list = this.player1Holes;
            text = formatGreensRatio(list, 0, endPosition);
        }
        textView.setText(text);
    }

    /**
     * Green column for player four, with the same stored-then-derived rule as player one.
     */
    private void bindPlayerFourGreen(int position) {
        int endPosition = 9;
        TextView textView;
        String text;
        ArrayList<HoleScore> list;
        if (position != 9 && (position >= 9 || position != this.currentHole)) {
            int count = this.currentHole;
            if (position == count + 1) {
                this.holder.playerFourGreenText.setVisibility(View.VISIBLE);
                this.holder.playerFourGreenImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerFourGreenText;
                text = formatGreensRatio(this.player4Holes, 9, this.currentHole + 1);
            } else {
                count += 2;
                if (position != count) {
                    this.holder.playerFourGreenText.setVisibility(View.INVISIBLE);
                    this.holder.playerFourGreenImage.setVisibility(View.VISIBLE);
                    // A stored green value counts only when strokes are above 0.
                    if (this.player4Holes.get(position).getGreenInRegulation() != -1 && this.player4Holes.get(position).score > 0) {
                        if (this.player4Holes.get(position).greenInRegulation == 1) {
                            this.holder.playerFourGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerFourGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    } else {
                        // Blank for no strokes or recordState -1, checked before deriving the
                        // result.
                        if (this.player4Holes.get(position).score <= 0 || this.player4Holes.get(position).par == -1) {
                            this.holder.playerFourGreenImage.setImageResource(com.taldatra.ui.R.drawable.blank);
                            return;
                        }
                        // The derived result counts as a hit only when it equals 1.
                        if (holeStatus(this.player4Holes.get(position).score, this.player4Holes.get(position).getHolePar(), this.player4Holes.get(position).putts) == 1) {
                            this.holder.playerFourGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerFourGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    }
                    this.holder.playerFourGreenImage.setImageResource(com.taldatra.ui.R.drawable.miss);
                    return;
                }
                this.holder.playerFourGreenText.setVisibility(View.VISIBLE);
                this.holder.playerFourGreenImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerFourGreenText;
                list = this.player4Holes;
                endPosition = this.currentHole + 2;
                text = formatGreensRatio(list, 0, endPosition);
            }
        } else {
            this.holder.playerFourGreenText.setVisibility(View.VISIBLE);
            this.holder.playerFourGreenImage.setVisibility(View.INVISIBLE);
            if (position < 9) {
                int count = this.currentHole;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerFourGreenText;
            list = this.player4Holes;
            text = formatGreensRatio(list, 0, endPosition);
        }
        textView.setText(text);
    }

    /**
     * Green column for player three, with the same rules as player one.
     */
    private void bindPlayerThreeGreen(int position) {
        int endPosition = 9;
        TextView textView;
        String text;
        ArrayList<HoleScore> list;
        if (position != 9 && (position >= 9 || position != this.currentHole)) {
            int count = this.currentHole;
            if (position == count + 1) {
                this.holder.playerThreeGreenText.setVisibility(View.VISIBLE);
                this.holder.playerThreeGreenImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerThreeGreenText;
                text = formatGreensRatio(this.player3Holes, 9, this.currentHole + 1);
            } else {
                count += 2;
                if (position != count) {
                    this.holder.playerThreeGreenText.setVisibility(View.INVISIBLE);
                    this.holder.playerThreeGreenImage.setVisibility(View.VISIBLE);
                    // The stored green value is used only when strokes are above 0.
                    if (this.player3Holes.get(position).getGreenInRegulation() != -1 && this.player3Holes.get(position).score > 0) {
                        if (this.player3Holes.get(position).greenInRegulation == 1) {
                            this.holder.playerThreeGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerThreeGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    } else {
                        // Blank for no strokes or recordState -1, checked before the derivation.
                        if (this.player3Holes.get(position).score <= 0 || this.player3Holes.get(position).par == -1) {
                            this.holder.playerThreeGreenImage.setImageResource(com.taldatra.ui.R.drawable.blank);
                            return;
                        }
                        if (holeStatus(this.player3Holes.get(position).score, this.player3Holes.get(position).getHolePar(), this.player3Holes.get(position).putts) == 1) {
                            this.holder.playerThreeGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerThreeGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    }
                    this.holder.playerThreeGreenImage.setImageResource(com.taldatra.ui.R.drawable.miss);
                    return;
                }
                this.holder.playerThreeGreenText.setVisibility(View.VISIBLE);
                this.holder.playerThreeGreenImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerThreeGreenText;
                list = this.player3Holes;
                endPosition = this.currentHole + 2;
                text = formatGreensRatio(list, 0, endPosition);
            }
        } else {
            this.holder.playerThreeGreenText.setVisibility(View.VISIBLE);
            this.holder.playerThreeGreenImage.setVisibility(View.INVISIBLE);
            if (position < 9) {
                int count = this.currentHole;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerThreeGreenText;
            list = this.player3Holes;
            text = formatGreensRatio(list, 0, endPosition);
        }
        textView.setText(text);
    }

    /**
     * Green column for player two, with the same rules as player one.
     */
    private void bindPlayerTwoGreen(int position) {
        int endPosition = 9;
        TextView textView;
        String text;
        ArrayList<HoleScore> list;
        if (position != 9 && (position >= 9 || position != this.currentHole)) {
            int count = this.currentHole;
            if (position == count + 1) {
                this.holder.playerTwoGreenText.setVisibility(View.VISIBLE);
                this.holder.playerTwoGreenImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerTwoGreenText;
                text = formatGreensRatio(this.player2Holes, 9, this.currentHole + 1);
            } else {
                count += 2;
                if (position != count) {
                    this.holder.playerTwoGreenText.setVisibility(View.INVISIBLE);
                    this.holder.playerTwoGreenImage.setVisibility(View.VISIBLE);
                    // The stored green value is used only when strokes are above 0.
                    if (this.player2Holes.get(position).getGreenInRegulation() != -1 && this.player2Holes.get(position).score > 0) {
                        if (this.player2Holes.get(position).greenInRegulation == 1) {
                            this.holder.playerTwoGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerTwoGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    } else {
                        // Blank for no strokes or recordState -1, checked before the derivation.
                        if (this.player2Holes.get(position).score <= 0 || this.player2Holes.get(position).par == -1) {
                            this.holder.playerTwoGreenImage.setImageResource(com.taldatra.ui.R.drawable.blank);
                            return;
                        }
                        if (holeStatus(this.player2Holes.get(position).score, this.player2Holes.get(position).getHolePar(), this.player2Holes.get(position).putts) == 1) {
                            this.holder.playerTwoGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerTwoGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    }
                    this.holder.playerTwoGreenImage.setImageResource(com.taldatra.ui.R.drawable.miss);
                    return;
                }
                this.holder.playerTwoGreenText.setVisibility(View.VISIBLE);
                this.holder.playerTwoGreenImage.setVisibility(View.INVISIBLE);
                textView = this.holder.playerTwoGreenText;
                list = this.player2Holes;
                endPosition = this.currentHole + 2;
                text = formatGreensRatio(list, 0, endPosition);
            }
        } else {
            this.holder.playerTwoGreenText.setVisibility(View.VISIBLE);
            this.holder.playerTwoGreenImage.setVisibility(View.INVISIBLE);
            if (position < 9) {
                int count = this.currentHole;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerTwoGreenText;
            list = this.player2Holes;
            text = formatGreensRatio(list, 0, endPosition);
        }
        textView.setText(text);
    }

    /**
     * Putts column for player one. Total rows show the summed putts and hole rows show that hole's
     * count. This column has no image, so no visibility is changed.
     */
    private void bindPlayerOnePutts(int position) {
        int endPosition = 9;
        TextView textView;
        String text;
        if (position != 9 && (position >= 9 || position != this.currentHole)) {
            int count = this.currentHole;
            if (position == count + 1) {
                textView = this.holder.playerOnePuttsText;
                // The second total passes 9 to holeCount + 1, the same range as the other columns.
                text = "" + sumSecondaryValues(this.player1Holes, 9, this.currentHole + 1);
            } else {
                count += 2;
                if (position != count) {
                    // -1 means no putts were entered, shown as empty text rather than "-1". A
                    // recorded 0 is still printed.
                    if (this.player1Holes.get(position).getPutts() == -1) {
                        this.holder.playerOnePuttsText.setText("");
                        return;
                    }
                    this.holder.playerOnePuttsText.setText("" + this.player1Holes.get(position).getPutts());
                    return;
                }
                textView = this.holder.playerOnePuttsText;
                text = "" + sumSecondaryValues(this.player1Holes, 0, this.currentHole + 2);
            }
        } else {
            if (position < 9) {
                int count = this.currentHole;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerOnePuttsText;
            // endPosition is 9, or holeCount when the first total comes before position 9.
            text = "" + sumSecondaryValues(this.player1Holes, 0, endPosition);
        }
        textView.setText(text);
    }

    /**
     * Putts column for player four, with the same position layout and -1 handling as player one.
     */
    private void bindPlayerFourPutts(int position) {
        int endPosition = 9;
        TextView textView;
        String text;
        if (position != 9 && (position >= 9 || position != this.currentHole)) {
            int count = this.currentHole;
            if (position == count + 1) {
                textView = this.holder.playerFourPuttsText;
                text = "" + sumSecondaryValues(this.player4Holes, 9, this.currentHole + 1);
            } else {
                count += 2;
                if (position != count) {
                    // -1 means no putts were entered and is shown as empty text.
                    if (this.player4Holes.get(position).getPutts() == -1) {
                        this.holder.playerFourPuttsText.setText("");
                        return;
                    }
                    this.holder.playerFourPuttsText.setText("" + this.player4Holes.get(position).getPutts());
                    return;
                }
                textView = this.holder.playerFourPuttsText;
                text = "" + sumSecondaryValues(this.player4Holes, 0, this.currentHole + 2);
            }
        } else {
            if (position < 9) {
                int count = this.currentHole;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerFourPuttsText;
            text = "" + sumSecondaryValues(this.player4Holes, 0, endPosition);
        }
        textView.setText(text);
    }

    /**
     * Putts column for player three, laid out like player one.
     */
    private void bindPlayerThreePutts(int position) {
        int endPosition = 9;
        TextView textView;
        String text;
        if (position != 9 && (position >= 9 || position != this.currentHole)) {
            int count = this.currentHole;
            if (position == count + 1) {
                textView = this.holder.playerThreePuttsText;
                text = "" + sumSecondaryValues(this.player3Holes, 9, this.currentHole + 1);
            } else {
                count += 2;
                if (position != count) {
                    // -1 shows as empty text. Any other count, including 0, is printed.
                    if (this.player3Holes.get(position).getPutts() == -1) {
                        this.holder.playerThreePuttsText.setText("");
                        return;
                    }
                    this.holder.playerThreePuttsText.setText("" + this.player3Holes.get(position).getPutts());
                    return;
                }
                textView = this.holder.playerThreePuttsText;
                text = "" + sumSecondaryValues(this.player3Holes, 0, this.currentHole + 2);
            }
        } else {
            if (position < 9) {
                int count = this.currentHole;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerThreePuttsText;
            text = "" + sumSecondaryValues(this.player3Holes, 0, endPosition);
        }
        textView.setText(text);
    }

    /**
     * Putts column for player two, laid out like player one.
     */
    private void bindPlayerTwoPutts(int position) {
        int endPosition = 9;
        TextView textView;
        String text;
        if (position != 9 && (position >= 9 || position != this.currentHole)) {
            int count = this.currentHole;
            if (position == count + 1) {
                textView = this.holder.playerTwoPuttsText;
                text = "" + sumSecondaryValues(this.player2Holes, 9, this.currentHole + 1);
            } else {
                count += 2;
                if (position != count) {
                    // -1 shows as empty text. Any other count, including 0, is printed.
                    if (this.player2Holes.get(position).getPutts() == -1) {
                        this.holder.playerTwoPuttsText.setText("");
                        return;
                    }
                    this.holder.playerTwoPuttsText.setText("" + this.player2Holes.get(position).getPutts());
                    return;
                }
                textView = this.holder.playerTwoPuttsText;
                text = "" + sumSecondaryValues(this.player2Holes, 0, this.currentHole + 2);
            }
        } else {
            if (position < 9) {
                int count = this.currentHole;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerTwoPuttsText;
            text = "" + sumSecondaryValues(this.player2Holes, 0, endPosition);
        }
        textView.setText(text);
    }

    /*
     * Binds one scorecard row per position. Rows before currentHole show per-hole values, and the rows
     * at 9, currentHole, currentHole + 1 and currentHole + 2 show running totals instead.
     */
    /**
     * The summary rows are checked first. Only rows that match none of them read
     * player1Holes.get(yPosition), so any other yPosition must be a valid index.
     */
    private void bindScoreColumn(int yPosition)
    {
        int endHole = 9;
        if (yPosition == 9 || ( yPosition < 9 && yPosition == currentHole)) {
            holder.missedPuttsOneImage.setVisibility(View.INVISIBLE);
            holder.totalMissedOneText.setVisibility(View.VISIBLE);
            // Resets the hidden icon so a recycled holder does not carry a per-hole icon into a
            // summary row.
            holder.missedPuttsOneImage.setImageResource(R.drawable.blank);
            if (yPosition < 9) {
                endHole = currentHole;
            }
            holder.totalMissedOneText.setText(sumExtraStrokes(player1Holes, 0, endHole));

        } else if (yPosition == (currentHole + 1)) {
            holder.missedPuttsOneImage.setVisibility(View.INVISIBLE);
            holder.totalMissedOneText.setVisibility(View.VISIBLE);
            holder.missedPuttsOneImage.setImageResource(R.drawable.blank);
            holder.totalMissedOneText.setText(sumExtraStrokes(player1Holes, 9, (currentHole + 1)));
        } else if (yPosition == (currentHole + 2)) {
            holder.missedPuttsOneImage.setVisibility(View.INVISIBLE);
            holder.totalMissedOneText.setVisibility(View.VISIBLE);
            holder.missedPuttsOneImage.setImageResource(R.drawable.blank);
            holder.totalMissedOneText.setText(sumExtraStrokes(player1Holes, 0, (currentHole + 2)));
        } else {
            holder.missedPuttsOneImage.setVisibility(View.VISIBLE);
            holder.totalMissedOneText.setVisibility(View.INVISIBLE);
            // Both -1 and 0 shot counts show no icon. One shot gets a line. More than one gets a
            // green tick only when the stored shots match shotCount.
            if (player1Holes.get(yPosition).putts == -1 || player1Holes.get(yPosition).putts == 0) {
                holder.missedPuttsOneImage.setImageResource(R.drawable.blank);
            } else if (player1Holes.get(yPosition).putts == 1) {
                holder.missedPuttsOneImage.setImageResource(R.drawable.line);
            } else {
                ArrayList<Hole> shots = loadHoleShots(player1Holes.get(yPosition).gameId,
                        player1Holes.get(yPosition).holeNumber, player1Holes.get(yPosition).playerId);
                if (shots.size() == player1Holes.get(yPosition).putts) {
                    holder.missedPuttsOneImage.setImageResource(R.drawable.tick);
                    holder.missedPuttsOneImage.setColorFilter(androidx.core.content.ContextCompat.getColor(context,
                            R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
                } else {
                    holder.missedPuttsOneImage.setImageResource(R.drawable.blank);
                }
            }
        }
    }


    /**
     * Returns -1 when score or par is -1. Otherwise it returns 1 when the estimate exceeds the
     * strokes over par by at least 2, else 0. For example, par 4, score 5, estimate 3 gives 3 - 1
     * = 2, so 1.
     */
    private int holeStatus(int score, int par, int estimate) {
        int status = -1;

        if (score != -1 && par != -1) {
            if ((estimate - (score - par)) >= 2) {
                status = 1;
            } else {
                status = 0;
            }
        }
        return status;
    }


    /**
     * Averages x and y over all points. For example, (10,0), (0,20), (30,0) and (0,40) give
     * (10, 15).
     */
    private static float[] centroid(ArrayList<Point> points) {
        float[] centroid = { 0, 0 };
        for (int i=0; i<points.size();i++) {
            centroid[0] += points.get(i).x;
            centroid[1] += points.get(i).y;
        }
        int totalPoints = points.size();
        centroid[0] = centroid[0] / totalPoints;
        centroid[1] = centroid[1] / totalPoints;
        return centroid;
    }


    /**
     * Same layout as bindScoreColumn, but it reads player3Holes and writes the "Three" views.
     */
    private void bindSecondaryColumn(int yPosition) {
        int endHole = 9;
        if (yPosition == 9 || ( yPosition < 9 && yPosition == currentHole)) {
            holder.missedPuttsThreeImage.setVisibility(View.INVISIBLE);
            holder.totalMissedThreeText.setVisibility(View.VISIBLE);
            holder.missedPuttsThreeImage.setImageResource(R.drawable.blank);
            if (yPosition < 9) {
                endHole = currentHole;
            }
            holder.totalMissedThreeText.setText(sumExtraStrokes(player3Holes, 0, endHole));
        } else if (yPosition == (currentHole + 1)) {
            holder.missedPuttsThreeImage.setVisibility(View.INVISIBLE);
            holder.totalMissedThreeText.setVisibility(View.VISIBLE);
            holder.missedPuttsThreeImage.setImageResource(R.drawable.blank);
            holder.totalMissedThreeText.setText(sumExtraStrokes(player3Holes, 9, (currentHole + 1)));
        } else if (yPosition == (currentHole + 2)) {
            holder.missedPuttsThreeImage.setVisibility(View.INVISIBLE);
            holder.totalMissedThreeText.setVisibility(View.VISIBLE);
            holder.missedPuttsThreeImage.setImageResource(R.drawable.blank);
            holder.totalMissedThreeText.setText(sumExtraStrokes(player3Holes, 0, (currentHole + 2)));
        } else {
            holder.missedPuttsThreeImage.setVisibility(View.VISIBLE);
            holder.totalMissedThreeText.setVisibility(View.INVISIBLE);
            if (player3Holes.get(yPosition).putts == -1 || player3Holes.get(yPosition).putts == 0) {
                holder.missedPuttsThreeImage.setImageResource(R.drawable.blank);
            } else if (player3Holes.get(yPosition).putts == 1) {
                holder.missedPuttsThreeImage.setImageResource(R.drawable.line);
            } else {
                ArrayList<Hole> shots = loadHoleShots(player3Holes.get(yPosition).gameId,
                        player3Holes.get(yPosition).holeNumber, player3Holes.get(yPosition).playerId);
                if (shots.size() == player3Holes.get(yPosition).putts) {
                    holder.missedPuttsThreeImage.setImageResource(R.drawable.tick);
                    holder.missedPuttsThreeImage.setColorFilter(androidx.core.content.ContextCompat.getColor(context,
                            R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
                } else {
                    holder.missedPuttsThreeImage.setImageResource(R.drawable.blank);
                }
            }
        }
    }

    /**
     * Averages only shots with a nonzero distance. A missing shot counts as zero, so it is left
     * out of both the sum and the count. For example, 200 and 250 give 225, and integer division
     * truncates.
     */
    private String averageDistance(ArrayList<HoleScore> scores, int startHole, int endHole) {
        int totalYards = 0;
        int countOfNonEmptyDistamces = 0;
        for (int i = startHole; i < endHole; i++) {
            if (i != currentHole + 1 || i != currentHole + 2 || (i < 9 && i == currentHole)) {
                Shot shot = findShotById(scores.get(i).getHoleNumber(), scores.get(i).drivingDistance);
                int serverYards = 0;
                if (shot != null) serverYards = (int) identity(shot.distance);
                if (serverYards != 0) {
                    totalYards = totalYards + serverYards;
                    countOfNonEmptyDistamces++;
                }
            }
        } // For loop
        // Covers the case where nothing was counted, so the division below never runs with a zero
        // count.
        if (totalYards == 0) {
            return "-";
        }

        // For measurementType 1 the total is converted before dividing, so the average comes out
        // in the converted unit.
        int total = TaldaTraApp.getSessionManager().loadProfile(context).distanceUnit == 1
                ? (int) CourseUtils.toYardsRounded(totalYards, context) : totalYards;
        return String.valueOf(total / countOfNonEmptyDistamces);
    }

    /**
     * Same layout as bindScoreColumn, but it reads player2Holes and writes the "Two" views.
     */
    private void bindThirdColumn(int yPosition) {

        int endHole = 9;

        if (yPosition == 9 || ( yPosition < 9 && yPosition == currentHole)) {
            holder.missedPuttsTwoImage.setVisibility(View.INVISIBLE);
            holder.totalMissedTwoText.setVisibility(View.VISIBLE);
            holder.missedPuttsTwoImage.setImageResource(R.drawable.blank);
            if (yPosition < 9) {
                endHole = currentHole;
            }
            holder.totalMissedTwoText.setText(sumExtraStrokes(player2Holes, 0, endHole));

        } else if (yPosition == (currentHole + 1)) {
            holder.missedPuttsTwoImage.setVisibility(View.INVISIBLE);
            holder.totalMissedTwoText.setVisibility(View.VISIBLE);
            holder.missedPuttsTwoImage.setImageResource(R.drawable.blank);
            holder.totalMissedTwoText.setText(sumExtraStrokes(player2Holes, 9, (currentHole + 1)));
        } else if (yPosition == (currentHole + 2)) {
            holder.missedPuttsTwoImage.setVisibility(View.INVISIBLE);
            holder.totalMissedTwoText.setVisibility(View.VISIBLE);
            holder.missedPuttsTwoImage.setImageResource(R.drawable.blank);
            holder.totalMissedTwoText.setText(sumExtraStrokes(player2Holes, 0, (currentHole + 2)));
        } else {
            holder.missedPuttsTwoImage.setVisibility(View.VISIBLE);
            holder.totalMissedTwoText.setVisibility(View.INVISIBLE);
            if (player2Holes.get(yPosition).putts == -1 || player2Holes.get(yPosition).putts == 0) {
                holder.missedPuttsTwoImage.setImageResource(R.drawable.blank);
            } else if (player2Holes.get(yPosition).putts == 1) {
                holder.missedPuttsTwoImage.setImageResource(R.drawable.line);
            } else {
                ArrayList<Hole> shots = loadHoleShots(player2Holes.get(yPosition).gameId,
                        player2Holes.get(yPosition).holeNumber, player2Holes.get(yPosition).playerId);
                if (shots.size() == player2Holes.get(yPosition).putts) {
                    holder.missedPuttsTwoImage.setImageResource(R.drawable.tick);
                    holder.missedPuttsTwoImage.setColorFilter(androidx.core.content.ContextCompat.getColor(context,
                            R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
                } else {
                    holder.missedPuttsTwoImage.setImageResource(R.drawable.blank);
                }
            }
        }

    }


    /**
     * The result is swapped: the scaled y offset becomes Point.x and the scaled x offset becomes
     * Point.y. For example, y = average + 50 with scaleY 2 gives x 25. The casts truncate toward
     * zero.
     */
    private Point pointFromCoordinates(double x, double y) {
        double posShift = y - average;
        int yy = (int) (posShift / scaleY);
        posShift = x - minX;
        int xx = (int) (posShift / scaleX);
        return new Point(yy, xx);
    }
    /**
     * The summary-row rules match bindScoreColumn. A per-hole row with penalties -1 shows an empty
     * cell rather than a number.
     */
    private void bindScoreTotals(int yPosition) {
        int endHole = 9;
        if (yPosition == 9 || ( yPosition < 9 && yPosition == currentHole)) {
            if (yPosition < 9) {
                endHole = currentHole;
            }
            holder.penaltiesOneText.setText("" + sumScores(player1Holes, 0, endHole));
        } else if (yPosition == (currentHole + 1)) {
            holder.penaltiesOneText.setText("" + sumScores(player1Holes, 9, (currentHole + 1)));
        } else if (yPosition == (currentHole + 2)) {
            holder.penaltiesOneText.setText("" + sumScores(player1Holes, 0, (currentHole + 2)));
        } else {

            if (player1Holes.get(yPosition).getPenalties() == -1) {
                holder.penaltiesOneText.setText("");
            } else {
                holder.penaltiesOneText.setText("" + player1Holes.get(yPosition).getPenalties());
            }
        }
    }

    /**
     * Returns null when there are no points. Otherwise it maps the centroid of all points back to
     * course coordinates.
     */
    private PointXY getCentroid() {
        if (points != null && points.size() > 0) {
            float[] centroid = centroid(points);
            PointXY pCenter = toMapPoint(centroid[0], centroid[1]);
            return pCenter;

        } else {
            return null;
        }

    }

    /**
     * The total rows are sums over player3Holes, written to the "Three" text.
     */
    private void bindSecondaryTotals(int yPosition) {
        int endHole = 9;
        if (yPosition == 9 || ( yPosition < 9 && yPosition == currentHole)) {
            if (yPosition < 9) {
                endHole = currentHole;
            }
            holder.penaltiesThreeText.setText("" + sumScores(player3Holes, 0, endHole));
        } else if (yPosition == (currentHole + 1)) {
            holder.penaltiesThreeText.setText("" + sumScores(player3Holes, 9, (currentHole + 1)));
        } else if (yPosition == (currentHole + 2)) {
            holder.penaltiesThreeText.setText("" + sumScores(player3Holes, 0, (currentHole + 2)));
        } else {

            if (player3Holes.get(yPosition).getScore() == -1) {
                holder.penaltiesThreeText.setText("");
            } else {
                holder.penaltiesThreeText.setText("" + player3Holes.get(yPosition).getScore());
            }
        }
    }

    /**
     * Picks a minimum distance from the hole's par: 3 gives 150, 4 gives 300 and 5 or more gives
     * 350. An unknown par, or no row found, leaves par at -1 and returns 0.
     */
    private int getHoleLimit(Shot shot) {
        int par = -1;
        int distMin = 0;

        String queryPar = "select par from ScoreStatistics where HoleNum =" +
                shot.holeNum + " and gameId= " + shot.gameId;
        Cursor curPar = TaldaTraApp.database.rawQuery(queryPar, null);
        if (curPar != null && curPar.getCount() > 0) {
            curPar.moveToFirst();
            par = curPar.getInt(0);
            curPar.close();
        }
        if (par == 3) {
            distMin = 150;
        } else if (par == 4) {
            distMin = 300;
        } else if (par >= 5) {
            distMin = 350;
        }

        return distMin;
    }

    /**
     * The total rows are sums over player2Holes, written to the "Two" text.
     */
    private void bindThirdTotals(int yPosition) {
        int endHole = 9;
        if (yPosition == 9 || ( yPosition < 9 && yPosition == currentHole)) {
            if (yPosition < 9) {
                endHole = currentHole;
            }
            holder.penaltiesTwoText.setText("" + sumScores(player2Holes, 0, endHole));
        } else if (yPosition == (currentHole + 1)) {
            holder.penaltiesTwoText.setText("" + sumScores(player2Holes, 9, (currentHole + 1)));
        } else if (yPosition == (currentHole + 2)) {
            holder.penaltiesTwoText.setText("" + sumScores(player2Holes, 0, (currentHole + 2)));
        } else {
            if (player2Holes.get(yPosition).getScore() == -1) {
                holder.penaltiesTwoText.setText("");
            } else {
                holder.penaltiesTwoText.setText("" + player2Holes.get(yPosition).getScore());
            }
        }

    }

    /**
     * Sums the half-open range [from, to), skipping -1 values, which mark an empty entry.
     */
    public String sumSecondaryValues(ArrayList<HoleScore> entries, int from, int to) {
        int secondaryTotals = 0;
        for (int i = from; i < to; i++) {
            if (i != (currentHole + 1) || i != (currentHole + 2) || (i < 9 && i == currentHole)) {
                if (entries.get(i).getPutts() != -1) {
                    secondaryTotals = secondaryTotals + entries.get(i).getPutts();
                }
            }
        }
        return String.valueOf(secondaryTotals);
    }

    public String sumThirdValues(ArrayList<HoleScore> entries, int from, int to) {
        int thirdTotals = 0;
        for (int i = from; i < to; i++) {
            if (i != (currentHole + 1) || i != (currentHole + 2) || (i < 9 && i == currentHole)) {
                if (entries.get(i).getPitches() != -1) {
                    thirdTotals = thirdTotals + entries.get(i).getPitches();
                }
            }
        }
        return String.valueOf(thirdTotals);
    }

    /**
     * Sums scores over [from, to), skipping -1. An all-empty range gives "0", not an empty string.
     */
    public String sumScores(ArrayList<HoleScore> entries, int from, int to) {
        int totalScores = 0;
        for (int i = from; i < to; i++) {
            if (i != (currentHole + 1) || i != (currentHole + 2) || (i < 9 && i == currentHole)) {
                if (entries.get(i).getScore() != -1) {
                    totalScores = totalScores + entries.get(i).getScore();
                }
            }
        }
        return String.valueOf(totalScores);
    }

    public String sumDistances(ArrayList<HoleScore> entries, int from, int to) {
        int distanceTotals = 0;

        for (int i = from; i < to; i++) {
            if (i != (currentHole + 1) || i != (currentHole + 2) || (i < 9 && i == currentHole)) {

                if (entries.get(i).getDistance() != -1) {
                    distanceTotals = distanceTotals + entries.get(i).getDistance();
                }
            }
        }
        return String.valueOf(distanceTotals);
    }

    /**
     * Entries with -1 are left out of the denominator, and a result of 1 counts as a green. For
     * example, 3 greens out of 5 recorded holes gives "3/5". No recorded holes gives "".
     */
    public String formatGreensRatio(ArrayList<HoleScore> entries, int from, int to) {
        int greensNum = 0;
        int greensDenom = 0;
        for (int i = from; i < to; i++) {
            if (i != (currentHole + 1) || i != (currentHole + 2) || (i < 9 && i == currentHole)) {

                if (entries.get(i).getGreenInRegulation() != -1) {
                    greensDenom++;
                    if (entries.get(i).getGreenInRegulation() == 1) {
                        greensNum++;
                    }
                }
            }
        }
        if (greensDenom == 0) {
            return "";
        }

        String greensRatio = greensNum + "/" + greensDenom;
        return greensRatio;

    }


    /**
     * Same rule as formatGreensRatio, except that a hit result of 2 counts as a hit.
     */
    public String formatHitRatio(ArrayList<HoleScore> entries, int from, int to) {
        int holesNum = 0;
        int holesDenom = 0;
        for (int i = from; i < to; i++) {
            if (i != (currentHole + 1) || i != (currentHole + 2) || (i < 9 && i == currentHole)) {

                if (entries.get(i).getFairwayResult() != -1) {
                    holesDenom++;
                    if (entries.get(i).getFairwayResult() == 2) {
                        holesNum++;
                    }
                }
            }
        }
        if (holesDenom == 0) {
            return "";
        }

        String greensRatio = holesNum + "/" + holesDenom;
        return greensRatio;
    }

    /*
     * Adapter for a per-hole score grid. It also builds the option lists for the entry dialog, one
     * list for each statistic, from the four per-category score lists.
     */
    /**
     * Returns one option per choice for the given statistic, marking the one that matches the
     * stored value for row rowIdx. selectedOption is not reset here, so if no option matches, it keeps
     * whatever value it had before.
     */
    public ArrayList<ScoreOption> buildOptions(ScoreCategory stats, int rowIdx) {
        ArrayList<ScoreOption> lines = new ArrayList<>();
        // Only categories 1 to 4 pick a real list. Any other value leaves this empty list, so
        // every case that reads rowIdx needs the selectedPlayer set first.
        ArrayList<HoleScore> scoreList = new ArrayList<>();
        if (selectedPlayer == 1) {
            scoreList = player1Holes;
        } else if (selectedPlayer == 2) {
            scoreList = player2Holes;
        } else if (selectedPlayer == 3) {
            scoreList = player3Holes;
        } else if (selectedPlayer == 4) {
            scoreList = player4Holes;
        }
        switch (stats) {
            case DRIVING_DISTANCE:
                String drivingDistanceFilter = " Deleted = 0 And Enabled = 1 And CategoryId != 2 ";
                String drivingDistanceSortBy = "EndDist desc";
                // Overwrites the courseHoles field on every call. The options follow the query
                // order, longest EndDist first, so selectedOption is the position of the matching club
                // in that order.
                courseHoles = TaldaTraApp.getGeofenceManager().queryClubs(
                        drivingDistanceFilter, null, drivingDistanceSortBy);
                int ckuCount = courseHoles.size();
                for (int i = 0; i < ckuCount; i++) {
                    ScoreOption line = new ScoreOption();
                    line.setLabel(courseHoles.get(i).name);
                    line.setValue(courseHoles.get(i).clubId);
                    // With no active shot, no option gets an explicit selected flag.
                    if (activeShot != null) {
                        if (activeShot.clubId == courseHoles.get(i).clubId) {
                            line.setSelected(1);
                            selectedOption = i;
                        } else {
                            line.setSelected(0);
                        }
                    }
                    lines.add(line);
                }
                break;
            case FAIRWAY:
                String[] arrayFairwayHit;
                // A handedness of "1" selects the mirrored label set. The value codes below are
                // the same for both sets.
                if (AppState.getInstance().getUserProfile().leftHanded.equalsIgnoreCase("1")) {
                    arrayFairwayHit = context.getResources().getStringArray(R.array.array_fairway_hit_left);
                } else {
                    arrayFairwayHit = context.getResources().getStringArray(R.array.array_fairway_hit);
                }
                int fairwayResult = scoreList.get(rowIdx).getFairwayResult();
                // Label position maps to a fixed code: 1→6, 2→1, 3→7, 4→2, 5→8, 6→3, 7→4, 8→5.
                // Positions past 8 get a label but no value. selectedOption is the zero-based position,
                // so a stored 7 puts selectedOption at 2.
                for (int i = 1; i <= arrayFairwayHit.length; i++) {
                    ScoreOption line = new ScoreOption();
                    line.setLabel(arrayFairwayHit[i - 1]);
                    if (i == 1) {
                        line.setValue(6);
                        if (fairwayResult != 6) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            selectedOption = i - 1;
                        }
                    } else if (i == 2) {
                        line.setValue(1);
                        if (fairwayResult != 1) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            selectedOption = i - 1;
                        }
                    } else if (i == 3) {
                        line.setValue(7);
                        if (fairwayResult != 7) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            selectedOption = i - 1;
                        }
                    } else if (i == 4) {
                        line.setValue(2);
                        if (fairwayResult != 2) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            selectedOption = i - 1;
                        }
                    } else if (i == 5) {
                        line.setValue(8);
                        if (fairwayResult != 8) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            selectedOption = i - 1;
                        }
                    } else if (i == 6) {
                        line.setValue(3);
                        if (fairwayResult != 3) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            selectedOption = i - 1;
                        }
                    } else if (i == 7) {
                        line.setValue(4);
                        if (fairwayResult != 4) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            selectedOption = i - 1;
                        }
                    } else if (i == 8) {
                        line.setValue(5);
                        if (fairwayResult != 5) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            selectedOption = i - 1;
                        }
                    }
                    lines.add(line);
                }
                break;
            case GREEN_IN_REGULATION:
                String[] arrayStatsGreenInReg = context.getResources().getStringArray(R.array.array_green_regulation);
                int gir = scoreList.get(rowIdx).getGreenInRegulation();
                // Only the first two labels are used, and the array must hold at least two. The
                // first means value 1 and the second value 0.
                for (int i = 0; i < 2; i++) {
                    ScoreOption line = new ScoreOption();
                    line.setLabel(arrayStatsGreenInReg[i]);
                    if (i == 0) {
                        line.setValue(1);
                        if (gir != 1) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            selectedOption = i;
                        }
                    } else {
                        line.setValue(0);
                        if (gir != 0) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            selectedOption = i;
                        }
                    }
                    lines.add(line);
                }
                break;
            case PUTTS:
                String[] arrayPutt = context.getResources().getStringArray(R.array.array_putt);
                int putts = scoreList.get(rowIdx).getPutts();
                // For these count statistics, the value equals the array index. A stored count at
                // or beyond the array length selects nothing and leaves selectedOption unchanged.
                for (int i = 0; i < arrayPutt.length; i++) {
                    ScoreOption line = new ScoreOption();
                    line.setLabel(arrayPutt[i]);
                    line.setValue(i);
                    if (putts != i) {
                        line.setSelected(0);
                    } else {
                        line.setSelected(1);
                        selectedOption = i;
                    }
                    lines.add(line);
                }
                break;
            case SCORE:
                String[] arrayScores = context.getResources().getStringArray(R.array.array_score);
                int score = scoreList.get(rowIdx).getScore();
                // Offers scores 1 to 12. The par comes from the row at holeIndex, not rowIdx, so
                // holeIndex must be set before this runs, as selectHole does.
                for (int i = 1; i <= 12; i++) {
                    String name = "";
                    ScoreOption line = new ScoreOption();
                    // label from the score relative to the hole's par
                    switch (i - scoreList.get(holeIndex).getHolePar()) {
                        case 1:
                            name = arrayScores[4];
                            line.setLabel(name);
                            break;
                        case 2:
                            name = arrayScores[5];
                            line.setLabel(name);
                            break;
                        case 3:
                            name = arrayScores[6];
                            line.setLabel(name);
                            break;
                        case 4:
                            name = arrayScores[7];
                            line.setLabel(name);
                            break;
                        case -1:
                            name = arrayScores[2];
                            line.setLabel(name);
                            break;
                        case 0:
                            name = arrayScores[3];
                            line.setLabel(name);
                            break;
                        case -2:
                            if (scoreList.get(holeIndex).getHolePar() == 3) {
                                name = arrayScores[0];
                                line.setLabel(name);
                            } else {
                                name = arrayScores[1];
                                line.setLabel(name);
                            }
                            break;
                        case -3:
                            if (scoreList.get(holeIndex).getHolePar() == 4) {
                                name = arrayScores[0];
                                line.setLabel(name);
                            } else {
                                name = arrayScores[13];
                                line.setLabel(name);
                            }
                            break;
                        case -4:
                            name = arrayScores[0];
                            line.setLabel(name);
                            break;
                        default:
                            // Five or more over par is spelled out with the base label. Par 4 and
                            // score 9 give "+5 " followed by arrayScores[4].
                            name = "+" + (i - scoreList.get(holeIndex).getHolePar()) + " " + arrayScores[4];
                            line.setLabel(name);
                            break;
                    }

                    line.setValue(i);
                    // A stored score of -1 means no score yet. In that case nothing is marked, and
                    // focus goes to the index equal to par, read from player1Holes whatever the
                    // selectedPlayer.
                    if (score != -1) {
                        if (score != i) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            // A selected score sits at index score - 1, so a score of 5 gives
                            // selectedOption 4.
                            selectedOption = i - 1;
                        }
                    } else {
                        if (player1Holes.get(holeIndex).getHolePar() == i) {
                            selectedOption = i;
                        }
                    }
                    lines.add(line);
                }
                break;
            case PITCHES:
                String[] arrayScoreStats = context.getResources().getStringArray(R.array.array_others);
                int pit = scoreList.get(rowIdx).getPitches();
                for (int i = 0; i < arrayScoreStats.length; i++) {

                    ScoreOption line = new ScoreOption();
                    line.setLabel(arrayScoreStats[i]);
                    line.setValue(i);
                    if (pit != i) {
                        line.setSelected(0);
                    } else {
                        line.setSelected(1);
                        selectedOption = i;
                    }
                    lines.add(line);
                }
                break;
            case CHIPS:
                String[] arrayScoreStats2 = context.getResources().getStringArray(R.array.array_others);
                int chip = scoreList.get(rowIdx).getChips();
                for (int i = 0; i < arrayScoreStats2.length; i++) {
                    ScoreOption line = new ScoreOption();
                    line.setLabel(arrayScoreStats2[i]);
                    line.setValue(i);
                    if (chip != i) {
                        line.setSelected(0);
                    } else {
                        line.setSelected(1);
                        selectedOption = i;
                    }
                    lines.add(line);
                }
                break;
            case GREENSIDE_BUNKER:
                String[] arrayScoreStats4 = context.getResources().getStringArray(R.array.array_others);
                int gbunk = scoreList.get(rowIdx).getGreensideBunkers();
                for (int i = 0; i < arrayScoreStats4.length; i++) {
                    ScoreOption line = new ScoreOption();
                    line.setLabel(arrayScoreStats4[i]);
                    line.setValue(i);
                    if (gbunk != i) {
                        line.setSelected(0);
                    } else {
                        line.setSelected(1);
                        selectedOption = i;
                    }
                    lines.add(line);
                }
                break;
            case FAIRWAY_BUNKER:
                String[] arrayScoreStats5 = context.getResources().getStringArray(R.array.array_others);
                int fbunk = scoreList.get(rowIdx).getFairwayBunkers();
                for (int i = 0; i < arrayScoreStats5.length; i++) {
                    ScoreOption line = new ScoreOption();
                    line.setLabel(arrayScoreStats5[i]);
                    line.setValue(i);
                    if (fbunk != i) {
                        line.setSelected(0);
                    } else {
                        line.setSelected(1);
                        selectedOption = i;
                    }
                    lines.add(line);
                }
                break;
            case PENALTIES:
                String[] arrayScoreStats6 = context.getResources().getStringArray(R.array.array_others);
                int pen = scoreList.get(rowIdx).getPenalties();
                for (int i = 0; i < arrayScoreStats6.length; i++) {
                    ScoreOption line = new ScoreOption();
                    line.setLabel(arrayScoreStats6[i]);
                    line.setValue(i);
                    if (pen != i) {
                        line.setSelected(0);
                    } else {
                        line.setSelected(1);
                        selectedOption = i;
                    }
                    lines.add(line);
                }
                break;
            case MISSED_PUTTS:
                String[] missedPuttDetails = context.getResources().getStringArray(R.array.array_missed_putts);

                // Reloads holeScores for this row's round, hole and score id on every call,
                // replacing the previous list.
                holeScores = loadHoleShots(scoreList.get(rowIdx).gameId, scoreList.get(rowIdx).holeNumber, scoreList.get(rowIdx).playerId);
                for (int i = 1; i <= missedPuttDetails.length; i++) {
                    ScoreOption option = new ScoreOption();
                    option.setLabel(missedPuttDetails[i - 1]);
                    // Position maps to a code: 1→1, 2→8, 3→2, 4→5. The selected flag is set only
                    // when the list is longer than missedPuttIndex, and the compared entry is the one at
                    // missedPuttIndex - 1.
                    if (i == 1) {
                        option.setValue(1);
                        // check the flag
                        if (holeScores.size() > missedPuttIndex) {
                            if (holeScores.get(missedPuttIndex - 1).missDirection != 1) {
                                option.setSelected(0);
                            } else {
                                option.setSelected(1);
                                selectedOption = i - 1;
                            }
                        }
                    } else if (i == 2) {
                        option.setValue(8);
                        // check the flag
                        if (holeScores.size() > missedPuttIndex) {
                            if (holeScores.get(missedPuttIndex - 1).missDirection != 8) {
                                option.setSelected(0);
                            } else {
                                option.setSelected(1);
                                selectedOption = i - 1;
                            }
                        }
                    } else if (i == 3) {
                        option.setValue(2);
                        // check the flag
                        if (holeScores.size() > missedPuttIndex) {
                            if (holeScores.get(missedPuttIndex - 1).missDirection != 2) {
                                option.setSelected(0);
                            } else {
                                option.setSelected(1);
                                selectedOption = i - 1;
                            }
                        }
                    } else if (i == 4) {
                        option.setValue(5);
                        // check the flag
                        if (holeScores.size() > missedPuttIndex) {
                            if (holeScores.get(missedPuttIndex - 1).missDirection != 5) {
                                option.setSelected(0);
                            } else {
                                option.setSelected(1);
                                selectedOption = i - 1;
                            }
                        }
                    }
                    lines.add(option);
                }
                break;
            default:
                break;
        }
        return lines;
    }

    /**
     * Handles a tap on grid position pos. The promptPending flag is set even when no dialog follows.
     */
    public void selectHole(int pos) {
        promptPending = true;
        int holeScoreIndex;
        // Positions below 9 shift down by one and the rest map unchanged. So 1→0, 8→7, 9→9 and
        // 10→10, which means index 8 is never produced.
        if (pos < 9)
            holeScoreIndex = pos - 1;
        else
            holeScoreIndex = pos;
        // the entry dialog is not shown for these rows
        if (holeScoreIndex == (currentHole + 1) ||
                holeScoreIndex == (currentHole + 2) ||
                holeScoreIndex == 9 ||
                (holeScoreIndex < 9 && (holeScoreIndex == currentHole))) {
        } else {
            // These must be set before the dialog opens, because the SCORE options read holeIndex
            // and selectedPlayer to pick their row and list.
            statType = ScoreCategory.SCORE;
            holeIndex = holeScoreIndex;
            selectedPlayer = 1;
            showStatDialog(holeScoreIndex, player1Holes.get(holeIndex).holeNumber);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows player1Holes alone, so that list must be non-null before the
        // adapter is bound.
        return player1Holes.size();
    }

    /*
     * RecyclerView adapter for a scorecard in which every row binds four player cards. Each card has
     * one cell per stat, an expand toggle and a club tracking button, and the row index equals the
     * adapter position used to index every group list.
     */
    /**
     * Binds one row for all four groups in four passes: card and row visibility, click handlers,
     * cell contents through the helper methods, then highlight and outline styling. The styling
     * pass runs last and overrides the toggle and club tracking visibility set earlier.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        // Kept in a field because the bind helpers near the end receive only the position. It
        // always refers to the holder bound most recently.
        holder = (ScoreCardHolder) holder1;

        // This reads player1Holes.get(0), so player1Holes must be non-null and non-empty whenever
        // any row binds. The size check further down covers only the bind helpers, not this read.
        // The same lookup also decides the layout of groups 2 to 4 below.
        if (TaldaTraPrefs.isPrefByIntKey(context, player1Holes.get(0).gameId)) {

            // In this branch the card's rows follow the stored show flags of player1Settings,
            // and a null record hides the whole card.
            if (player1Settings == null) {
                holder.playerCard1.setVisibility(View.GONE);

            } else {
                // Player info and the toggle are hidden here, but the styling pass at the end of
                // this method makes toggleButton1 visible again on the highlighted row.
                holder.playerInfo1.setVisibility(View.GONE);
                holder.toggleButton1.setVisibility(View.GONE
                );
                // A show flag counts as on only when it is exactly 1, and any other value, 0
                // included, hides the row. Every row gets an explicit value because a recycled
                // holder keeps the previous row's visibility.
                if (player1Settings.score == 1) {
                    holder.scoreRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreRow1.setVisibility(View.GONE);
                }

                if (player1Settings.putts == 1) {
                    holder.puttsRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.puttsRow1.setVisibility(View.GONE);
                }
                if (player1Settings.gir == 1) {
                    holder.greenRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.greenRow1.setVisibility(View.GONE);
                }
                if (player1Settings.fairwayHitEnabled == 1) {
                    holder.fairwayRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayRow1.setVisibility(View.GONE);
                }
                if (player1Settings.drivingDistanceEnabled == 1) {
                    holder.drivingRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.drivingRow1.setVisibility(View.GONE);
                }
                if (player1Settings.greensideBunkersEnabled == 1) {
                    holder.greensideBunkerRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.greensideBunkerRow1.setVisibility(View.GONE);
                }
                if (player1Settings.chipsEnabled == 1) {
                    holder.chipsRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.chipsRow1.setVisibility(View.GONE);
                }
                if (player1Settings.fairwayBunkersEnabled == 1) {
                    holder.fairwayBunkerRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayBunkerRow1.setVisibility(View.GONE);
                }
                if (player1Settings.pitchesEnabled == 1) {
                    holder.pitchesRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.pitchesRow1.setVisibility(View.GONE);
                }
                if (player1Settings.penaltiesEnabled == 1) {
                    holder.penaltiesRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.penaltiesRow1.setVisibility(View.GONE);
                }
                if (player1Settings.missedPuttsEnabled == 1) {
                    holder.missedPuttsRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.missedPuttsRow1.setVisibility(View.GONE);
                }
            }
        } else if (!TaldaTraPrefs.isScoreEdit(context)) {
            // Normal play view: the buttons are shown, and the extra rows follow the expand state
            // held in element 12 of firstPlayerNames.
            holder.clubTrackingButton1.setVisibility(View.VISIBLE);
            holder.toggleButton1.setVisibility(View.VISIBLE);

            // A null names array hides the whole first card.
            if (firstPlayerNames != null) {
                holder.statsLayout1.setVisibility(View.VISIBLE);
                holder.scoreRow1.setVisibility(View.VISIBLE);
                holder.puttsRow1.setVisibility(View.VISIBLE);
                holder.greenRow1.setVisibility(View.VISIBLE);
                holder.fairwayRow1.setVisibility(View.VISIBLE);
                holder.clubTrackingButton1.setVisibility(View.VISIBLE);
                holder.toggleButton1.setVisibility(View.VISIBLE);

                // Element 12 must exist, so the array needs at least 13 entries. A
                // case-insensitive match of "more" shows the seven extra stat rows and the up
                // arrow. Any other value shows only the four base rows and the down arrow.
                if (firstPlayerNames != null && firstPlayerNames[12].equalsIgnoreCase("more")) {
                    holder.drivingRow1.setVisibility(View.VISIBLE);
                    holder.fairwayBunkerRow1.setVisibility(View.VISIBLE);
                    holder.greensideBunkerRow1.setVisibility(View.VISIBLE);
                    holder.pitchesRow1.setVisibility(View.VISIBLE);
                    holder.chipsRow1.setVisibility(View.VISIBLE);
                    holder.penaltiesRow1.setVisibility(View.VISIBLE);
                    holder.missedPuttsRow1.setVisibility(View.VISIBLE);
                    holder.toggleArrow1.setImageResource(R.drawable.score_up);
                } else {
                    holder.drivingRow1.setVisibility(View.GONE);
                    holder.fairwayBunkerRow1.setVisibility(View.GONE);
                    holder.greensideBunkerRow1.setVisibility(View.GONE);
                    holder.pitchesRow1.setVisibility(View.GONE);
                    holder.chipsRow1.setVisibility(View.GONE);
                    holder.penaltiesRow1.setVisibility(View.GONE);
                    holder.missedPuttsRow1.setVisibility(View.GONE);
                    holder.toggleArrow1.setImageResource(R.drawable.score_down);
                }

            } else {
                holder.playerCard1.setVisibility(View.GONE);
            }

        } else {
            // Edit mode: club tracking and toggle are hidden, then the stored flags are applied
            // exactly as in the first branch.
            holder.clubTrackingButton1.setVisibility(View.GONE);
            holder.toggleButton1.setVisibility(View.GONE

            );
            if (player1Settings == null) {
                holder.playerCard1.setVisibility(View.GONE);

            } else {

                holder.playerInfo1.setVisibility(View.GONE);
                holder.toggleButton1.setVisibility(View.GONE
                );
                if (player1Settings.score == 1) {
                    holder.scoreRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreRow1.setVisibility(View.GONE);
                }

                if (player1Settings.putts == 1) {
                    holder.puttsRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.puttsRow1.setVisibility(View.GONE);
                }
                if (player1Settings.gir == 1) {
                    holder.greenRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.greenRow1.setVisibility(View.GONE);
                }
                if (player1Settings.fairwayHitEnabled == 1) {
                    holder.fairwayRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayRow1.setVisibility(View.GONE);
                }
                if (player1Settings.drivingDistanceEnabled == 1) {
                    holder.drivingRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.drivingRow1.setVisibility(View.GONE);
                }
                if (player1Settings.greensideBunkersEnabled == 1) {
                    holder.greensideBunkerRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.greensideBunkerRow1.setVisibility(View.GONE);
                }
                if (player1Settings.chipsEnabled == 1) {
                    holder.chipsRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.chipsRow1.setVisibility(View.GONE);
                }
                if (player1Settings.fairwayBunkersEnabled == 1) {
                    holder.fairwayBunkerRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayBunkerRow1.setVisibility(View.GONE);
                }
                if (player1Settings.pitchesEnabled == 1) {
                    holder.pitchesRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.pitchesRow1.setVisibility(View.GONE);
                }
                if (player1Settings.penaltiesEnabled == 1) {
                    holder.penaltiesRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.penaltiesRow1.setVisibility(View.GONE);
                }
                if (player1Settings.missedPuttsEnabled == 1) {
                    holder.missedPuttsRow1.setVisibility(View.VISIBLE);
                } else {
                    holder.missedPuttsRow1.setVisibility(View.GONE);
                }
            }
        }

        // Groups 2 to 4 use a single test. The names-array path runs only when the game preference
        // is off and score editing is off, and either one being on switches to the stored-flags
        // path. Group 1 reaches the same outcomes through three separate branches above.
        if (!TaldaTraPrefs.isPrefByIntKey(context, player1Holes.get(0).gameId) && !TaldaTraPrefs.isScoreEdit(context)) {
            holder.headerLayout2.setVisibility(View.VISIBLE);
            holder.toggleButton2.setVisibility(View.VISIBLE);

            // A null secondPlayerNames hides the card, and element 12 controls expansion as it
            // does for group 1.
            if (secondPlayerNames != null) {
                holder.statsLayout2.setVisibility(View.VISIBLE);
                holder.scoreRow2.setVisibility(View.VISIBLE);
                holder.puttsRow2.setVisibility(View.VISIBLE);
                holder.greenRow2.setVisibility(View.VISIBLE);
                holder.fairwayRow2.setVisibility(View.VISIBLE);
                holder.clubTrackingButton2.setVisibility(View.VISIBLE);
                holder.toggleButton2.setVisibility(View.VISIBLE);

                if (secondPlayerNames != null && secondPlayerNames[12].equalsIgnoreCase("more")) {
                    holder.drivingRow2.setVisibility(View.VISIBLE);
                    holder.fairwayBunkerRow2.setVisibility(View.VISIBLE);
                    holder.greensideBunkerRow2.setVisibility(View.VISIBLE);
                    holder.pitchesRow2.setVisibility(View.VISIBLE);
                    holder.chipsRow2.setVisibility(View.VISIBLE);
                    holder.penaltiesRow2.setVisibility(View.VISIBLE);
                    holder.missedPuttsRow2.setVisibility(View.VISIBLE);
                    holder.toggleArrow2.setImageResource(R.drawable.score_up);
                } else {
                    holder.drivingRow2.setVisibility(View.GONE);
                    holder.fairwayBunkerRow2.setVisibility(View.GONE);
                    holder.greensideBunkerRow2.setVisibility(View.GONE);
                    holder.pitchesRow2.setVisibility(View.GONE);
                    holder.chipsRow2.setVisibility(View.GONE);
                    holder.penaltiesRow2.setVisibility(View.GONE);
                    holder.missedPuttsRow2.setVisibility(View.GONE);
                    holder.toggleArrow2.setImageResource(R.drawable.score_down);

                }

            } else {
                holder.playerCard2.setVisibility(View.GONE);
            }
        } else {
            // Stored-flags path for group 2: the header and toggle are hidden, and a null
            // player2Settings hides the whole card.
            holder.headerLayout2.setVisibility(View.GONE);
            holder.toggleButton2.setVisibility(View.GONE);
            if (player2Settings != null) {
                if (player2Settings.score == 1) {
                    holder.scoreRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreRow2.setVisibility(View.GONE);
                }

                if (player2Settings.putts == 1) {
                    holder.puttsRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.puttsRow2.setVisibility(View.GONE);
                }
                if (player2Settings.gir == 1) {
                    holder.greenRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.greenRow2.setVisibility(View.GONE);
                }
                if (player2Settings.fairwayHitEnabled == 1) {
                    holder.fairwayRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayRow2.setVisibility(View.GONE);
                }
                if (player2Settings.drivingDistanceEnabled == 1) {
                    holder.drivingRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.drivingRow2.setVisibility(View.GONE);
                }
                if (player2Settings.greensideBunkersEnabled == 1) {
                    holder.greensideBunkerRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.greensideBunkerRow2.setVisibility(View.GONE);
                }
                if (player2Settings.chipsEnabled == 1) {
                    holder.chipsRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.chipsRow2.setVisibility(View.GONE);
                }
                if (player2Settings.fairwayBunkersEnabled == 1) {
                    holder.fairwayBunkerRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayBunkerRow2.setVisibility(View.GONE);
                }
                if (player2Settings.pitchesEnabled == 1) {
                    holder.pitchesRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.pitchesRow2.setVisibility(View.GONE);
                }
                if (player2Settings.penaltiesEnabled == 1) {
                    holder.penaltiesRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.penaltiesRow2.setVisibility(View.GONE);
                }
                if (player2Settings.missedPuttsEnabled == 1) {
                    holder.missedPuttsRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.missedPuttsRow2.setVisibility(View.GONE);
                }
            } else {
                holder.playerCard2.setVisibility(View.GONE);
            }
        }

        ////////////////CardContainerThird/////////////////////////////////
        if (!TaldaTraPrefs.isPrefByIntKey(context, player1Holes.get(0).gameId) && !TaldaTraPrefs.isScoreEdit(context)) {
            holder.headerLayout3.setVisibility(View.VISIBLE);
            holder.toggleButton3.setVisibility(View.VISIBLE);

            // summaryRow3 plays the role for the third card that firstPlayerNames plays for the
            // first, element 12 included.
            if (summaryRow3 != null) {
                holder.statsLayout3.setVisibility(View.VISIBLE);
                holder.scoreRow3.setVisibility(View.VISIBLE);
                holder.puttsRow3.setVisibility(View.VISIBLE);
                holder.greenRow3.setVisibility(View.VISIBLE);
                holder.fairwayRow3.setVisibility(View.VISIBLE);
                holder.clubTrackingButton3.setVisibility(View.VISIBLE);
                holder.toggleButton3.setVisibility(View.VISIBLE);

                if (summaryRow3 != null && summaryRow3[12].equalsIgnoreCase("more")) {
                    holder.drivingRow3.setVisibility(View.VISIBLE);
                    holder.fairwayBunkerRow3.setVisibility(View.VISIBLE);
                    holder.greensideBunkerRow3.setVisibility(View.VISIBLE);
                    holder.pitchesRow3.setVisibility(View.VISIBLE);
                    holder.chipsRow3.setVisibility(View.VISIBLE);
                    holder.penaltiesRow3.setVisibility(View.VISIBLE);
                    holder.missedPuttsRow3.setVisibility(View.VISIBLE);
                    holder.toggleArrow3.setImageResource(R.drawable.score_up);
                } else {
                    holder.drivingRow3.setVisibility(View.GONE);
                    holder.fairwayBunkerRow3.setVisibility(View.GONE);
                    holder.greensideBunkerRow3.setVisibility(View.GONE);
                    holder.pitchesRow3.setVisibility(View.GONE);
                    holder.chipsRow3.setVisibility(View.GONE);
                    holder.penaltiesRow3.setVisibility(View.GONE);
                    holder.missedPuttsRow3.setVisibility(View.GONE);
                    holder.toggleArrow3.setImageResource(R.drawable.score_down);

                }

            } else {
                holder.playerCard3.setVisibility(View.GONE);
            }


        } else {
            holder.headerLayout3.setVisibility(View.GONE);
            holder.toggleButton3.setVisibility(View.GONE);
            // player3Settings holds the third group's show flags, and null hides playerCard3.
            if (player3Settings != null) {
                if (player3Settings.score == 1) {
                    holder.scoreRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreRow3.setVisibility(View.GONE);
                }


                if (player3Settings.putts == 1) {
                    holder.puttsRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.puttsRow3.setVisibility(View.GONE);
                }
                if (player3Settings.gir == 1) {
                    holder.greenRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.greenRow3.setVisibility(View.GONE);
                }
                if (player3Settings.fairwayHitEnabled == 1) {
                    holder.fairwayRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayRow3.setVisibility(View.GONE);
                }
                if (player3Settings.drivingDistanceEnabled == 1) {
                    holder.drivingRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.drivingRow3.setVisibility(View.GONE);
                }
                if (player3Settings.greensideBunkersEnabled == 1) {
                    holder.greensideBunkerRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.greensideBunkerRow3.setVisibility(View.GONE);
                }
                if (player3Settings.chipsEnabled == 1) {
                    holder.chipsRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.chipsRow3.setVisibility(View.GONE);
                }
                if (player3Settings.fairwayBunkersEnabled == 1) {
                    holder.fairwayBunkerRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayBunkerRow3.setVisibility(View.GONE);
                }
                if (player3Settings.pitchesEnabled == 1) {
                    holder.pitchesRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.pitchesRow3.setVisibility(View.GONE);
                }
                if (player3Settings.penaltiesEnabled == 1) {
                    holder.penaltiesRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.penaltiesRow3.setVisibility(View.GONE);
                }
                if (player3Settings.missedPuttsEnabled == 1) {
                    holder.missedPuttsRow3.setVisibility(View.VISIBLE);
                } else {
                    holder.missedPuttsRow3.setVisibility(View.GONE);
                }
            } else {
                holder.playerCard3.setVisibility(View.GONE);
            }
        }
        if (!TaldaTraPrefs.isPrefByIntKey(context, player1Holes.get(0).gameId) && !TaldaTraPrefs.isScoreEdit(context)) {

            holder.headerLayout4.setVisibility(View.VISIBLE);
            holder.toggleButton4.setVisibility(View.VISIBLE);

            // summaryRow4 drives the fourth card the same way, element 12 included.
            if (summaryRow4 != null) {
                holder.statsLayout4.setVisibility(View.VISIBLE);
                holder.scoreRow4.setVisibility(View.VISIBLE);
                holder.puttsRow4.setVisibility(View.VISIBLE);
                holder.greenRow4.setVisibility(View.VISIBLE);
                holder.fairwayRow4.setVisibility(View.VISIBLE);
                holder.clubTrackingButton4.setVisibility(View.VISIBLE);
                holder.toggleButton4.setVisibility(View.VISIBLE);

                if (summaryRow4 != null && summaryRow4[12].equalsIgnoreCase("more")) {
                    holder.drivingRow4.setVisibility(View.VISIBLE);
                    holder.fairwayBunkerRow4.setVisibility(View.VISIBLE);
                    holder.greensideBunkerRow4.setVisibility(View.VISIBLE);
                    holder.pitchesRow4.setVisibility(View.VISIBLE);
                    holder.chipsRow4.setVisibility(View.VISIBLE);
                    holder.penaltiesRow4.setVisibility(View.VISIBLE);
                    holder.missedPuttsRow4.setVisibility(View.VISIBLE);
                    holder.toggleArrow4.setImageResource(R.drawable.score_up);
                } else {
                    holder.drivingRow4.setVisibility(View.GONE);
                    holder.fairwayBunkerRow4.setVisibility(View.GONE);
                    holder.greensideBunkerRow4.setVisibility(View.GONE);
                    holder.pitchesRow4.setVisibility(View.GONE);
                    holder.chipsRow4.setVisibility(View.GONE);
                    holder.penaltiesRow4.setVisibility(View.GONE);
                    holder.missedPuttsRow4.setVisibility(View.GONE);
                    holder.toggleArrow4.setImageResource(R.drawable.score_down);

                }


            } else {
                holder.playerCard4.setVisibility(View.GONE);
            }
        } else {
            holder.headerLayout4.setVisibility(View.GONE);
            holder.toggleButton4.setVisibility(View.GONE);
            // A null player4Settings hides playerCard4.
            if (player4Settings != null) {
                if (player4Settings.score == 1) {
                    holder.scoreRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreRow4.setVisibility(View.GONE);
                }

                if (player4Settings.putts == 1) {
                    holder.puttsRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.puttsRow4.setVisibility(View.GONE);
                }
                if (player4Settings.gir == 1) {
                    holder.greenRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.greenRow4.setVisibility(View.GONE);
                }
                if (player4Settings.fairwayHitEnabled == 1) {
                    holder.fairwayRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayRow4.setVisibility(View.GONE);
                }
                if (player4Settings.drivingDistanceEnabled == 1) {
                    holder.drivingRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.drivingRow4.setVisibility(View.GONE);
                }
                if (player4Settings.greensideBunkersEnabled == 1) {
                    holder.greensideBunkerRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.greensideBunkerRow4.setVisibility(View.GONE);
                }
                if (player4Settings.chipsEnabled == 1) {
                    holder.chipsRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.chipsRow4.setVisibility(View.GONE);
                }
                if (player4Settings.fairwayBunkersEnabled == 1) {
                    holder.fairwayBunkerRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.fairwayBunkerRow4.setVisibility(View.GONE);
                }
                if (player4Settings.pitchesEnabled == 1) {
                    holder.pitchesRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.pitchesRow4.setVisibility(View.GONE);
                }
                if (player4Settings.penaltiesEnabled == 1) {
                    holder.penaltiesRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.penaltiesRow4.setVisibility(View.GONE);
                }
                if (player4Settings.missedPuttsEnabled == 1) {
                    holder.missedPuttsRow4.setVisibility(View.VISIBLE);
                } else {
                    holder.missedPuttsRow4.setVisibility(View.GONE);
                }
            } else {
                holder.playerCard4.setVisibility(View.GONE);
            }
        }
        // Listeners are replaced on every bind, so a recycled holder never keeps the handlers of
        // an earlier row. Each handler captures the position given to this bind, so it points at
        // the right entry only while rows are rebound whenever items move.
        holder.scoreCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                // Taps on the two rows after currentHole are ignored, so currentHole = 3 blocks
                // positions 4 and 5. The same guard is copied into every cell handler below and
                // mirrored by the styling condition at the end of this method, so every copy must
                // change together.
                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                // Position 9 never opens a dialog. currentHole itself is blocked only when it is
                // below 9: with currentHole = 3 position 3 is blocked, with currentHole = 12
                // position 12 is not.
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.SCORE;
                holeIndex = position;
                // selectedPlayer numbers the player group: 1 for player1Holes, 2 for player2Holes, 3 for
                // player3Holes, 4 for player4Holes. Every handler below uses the same numbering,
                // and the toggle buttons report the same numbers to listener.
                selectedPlayer = 1;
                // Besides the two arguments, the tapped stat, row and group are left in statType,
                // holeIndex and selectedPlayer, which are all assigned before the dialog opens. The
                // hole number comes from this group's list at the tapped position.
                showStatDialog(position, player1Holes.get(position).holeNumber);
            }
        });


        holder.puttsCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PUTTS;
                holeIndex = position;
                selectedPlayer = 1;
                showStatDialog(position, player1Holes.get(position).holeNumber);
            }
        });

        holder.greenCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREEN_IN_REGULATION;
                holeIndex = position;
                selectedPlayer = 1;
                showStatDialog(position, player1Holes.get(position).holeNumber);
            }
        });

        holder.fairwayCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                // Fairway entry is refused while getShotCount() is 3 or less. Only the fairway and
                // driving-distance cells carry this check, and they return before any shared field
                // is written.
                if ((player1Holes.get(position)).getHolePar() <= 3) {
                    return;
                }
                statType = ScoreCategory.FAIRWAY;
                holeIndex = position;
                selectedPlayer = 1;
                showStatDialog(position, player1Holes.get(position).holeNumber);
            }
        });

        holder.drivingCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {


                if (position == currentHole + 1 || position == currentHole + 2) {
                    return;
                }
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                // Same shot-count threshold as the fairway cell: a row with getShotCount() of 3 or
                // less opens no driving-distance entry.
                if ((player1Holes.get(position)).getHolePar() <= 3) {
                    return;
                }

                statType = ScoreCategory.DRIVING_DISTANCE;
                holeIndex = position;
                selectedPlayer = 1;
                showStatDialog(position, player1Holes.get(position).holeNumber);
            }
        });
        holder.fairwayBunkerCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.FAIRWAY_BUNKER;
                holeIndex = position;
                selectedPlayer = 1;
                showStatDialog(position, player1Holes.get(position).holeNumber);
            }
        });

        holder.greensideBunkerCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {


                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }


                statType = ScoreCategory.GREENSIDE_BUNKER;
                holeIndex = position;
                selectedPlayer = 1;
                showStatDialog(position, player1Holes.get(position).holeNumber);
            }
        });


        holder.pitchesCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                statType = ScoreCategory.PITCHES;
                holeIndex = position;
                selectedPlayer = 1;
                showStatDialog(position, player1Holes.get(position).holeNumber);
            }
        });

        holder.chipsCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.CHIPS;
                holeIndex = position;
                selectedPlayer = 1;
                showStatDialog(position, player1Holes.get(position).holeNumber);
            }
        });

        holder.penaltiesCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PENALTIES;
                holeIndex = position;
                selectedPlayer = 1;
                showStatDialog(position, player1Holes.get(position).holeNumber);
            }
        });

        holder.missedPuttsCell1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                // statType, holeIndex and selectedPlayer are assigned before the putt test, so they
                // change even when no dialog opens.
                statType = ScoreCategory.MISSED_PUTTS;
                holeIndex = position;
                selectedPlayer = 1;
                // missedPuttCount is putts minus one: 1 putt gives 0 and no dialog, 3 putts give
                // 2. A row with 0 putts gives -1 and is skipped as well.
                missedPuttCount = player1Holes.get(position).putts - 1;
                if (missedPuttCount > 0) {
                    // missedPuttIndex is set to 1 only on this path, just before the missed-putts dialog
                    // opens.
                    missedPuttIndex = 1;
                    showStatDialog(position, player1Holes.get(position).holeNumber);
                }
            }
        });


        // Opens club tracking for this row's game and hole, logging the entry first.
        holder.clubTrackingButton1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Ent Club Tracking");
                String[] info;
                // The course info array must hold at least four entries, because indexes 1, 2 and
                // 3 are read below. Index 0 is not used here.
                info = TaldaTraApp.getSessionManager().getCourseInfo(context, player1Holes.get(position).gameId);
                Intent mIntent = new Intent(context, ClubTrackingActivity.class);
                mIntent.putExtra("currentGameId", player1Holes.get(position).gameId);
                // The course id key is a string resource rather than a literal, so the receiving
                // activity has to read the same resource string. The other keys are literals.
                mIntent.putExtra(context.getResources().getString(R.string.text_course_id), info[2]);
                mIntent.putExtra("courseName", info[1]);
                mIntent.putExtra("secondCourseId", info[3]);
                mIntent.putExtra("holenumber", player1Holes.get(position).holeNumber);
                mIntent.putExtra("isFrom", "scorecard");
                // The activity is started straight from the adapter's context with no
                // FLAG_ACTIVITY_NEW_TASK, so that context is expected to be an Activity.
                context.startActivity(mIntent);

            }
        });


        holder.toggleButton1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Only the group number 1 to 4 is reported. Which rows show is read back from
                // element 12 of that group's array at the next bind.
                listener.onHeaderClick(1);
            }
        });

        holder.scoreCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.SCORE;
                holeIndex = position;
                // Group 2 handlers follow the group 1 rules exactly, reading player2Holes and
                // setting selectedPlayer 2.
                selectedPlayer = 2;

                showStatDialog(position, player2Holes.get(position).holeNumber);
            }
        });

        holder.puttsCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PUTTS;
                holeIndex = position;
                selectedPlayer = 2;
                showStatDialog(position, player2Holes.get(position).holeNumber);
            }
        });

        holder.greenCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREEN_IN_REGULATION;
                holeIndex = position;
                selectedPlayer = 2;
                showStatDialog(position, player2Holes.get(position).holeNumber);
            }
        });

        holder.fairwayCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                // Same shot-count threshold as the first group's fairway cell.
                if ((player2Holes.get(position)).getHolePar() <= 3) {
                    return;
                }
                statType = ScoreCategory.FAIRWAY;
                holeIndex = position;
                selectedPlayer = 2;
                showStatDialog(position, player2Holes.get(position).holeNumber);
            }
        });

        holder.drivingCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                if ((player2Holes.get(position)).getHolePar() <= 3) {
                    return;
                }

                statType = ScoreCategory.DRIVING_DISTANCE;
                holeIndex = position;
                selectedPlayer = 2;
                showStatDialog(position, player2Holes.get(position).holeNumber);
            }
        });
        holder.fairwayBunkerCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.FAIRWAY_BUNKER;
                holeIndex = position;
                selectedPlayer = 2;
                showStatDialog(position, player2Holes.get(position).holeNumber);
            }
        });

        holder.greensideBunkerCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREENSIDE_BUNKER;
                holeIndex = position;
                selectedPlayer = 2;
                showStatDialog(position, player2Holes.get(position).holeNumber);
            }
        });


        holder.pitchesCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PITCHES;
                holeIndex = position;
                selectedPlayer = 2;
                showStatDialog(position, player2Holes.get(position).holeNumber);
            }
        });

        holder.chipsCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.CHIPS;
                holeIndex = position;
                selectedPlayer = 2;
                showStatDialog(position, player2Holes.get(position).holeNumber);
            }
        });

        holder.penaltiesCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PENALTIES;
                holeIndex = position;
                selectedPlayer = 2;
                showStatDialog(position, player2Holes.get(position).holeNumber);
            }
        });

        holder.missedPuttsCell2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.MISSED_PUTTS;
                holeIndex = position;
                selectedPlayer = 2;
                // Same rule as group 1: a dialog needs at least 2 putts.
                missedPuttCount = player2Holes.get(position).putts - 1;
                if (missedPuttCount > 0) {
                    missedPuttIndex = 1;
                    showStatDialog(position, player2Holes.get(position).holeNumber);
                }
            }
        });


        holder.clubTrackingButton2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Ent Club Tracking");

                String[] info;

                info = TaldaTraApp.getSessionManager().getCourseInfo(context, player2Holes.get(position).gameId);

                Intent mIntent = new Intent(context, ClubTrackingActivity.class);
                mIntent.putExtra("currentGameId", player2Holes.get(position).gameId);
                mIntent.putExtra(context.getResources().getString(R.string.text_course_id), info[2]);
                mIntent.putExtra("courseName", info[1]);
                mIntent.putExtra("secondCourseId", info[3]);
                mIntent.putExtra("holenumber", player2Holes.get(position).holeNumber);
                mIntent.putExtra("isFrom", "scorecard");
                context.startActivity(mIntent);

            }
        });
        holder.toggleButton2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                listener.onHeaderClick(2);
            }
        });

        ///third group lisners////

        holder.scoreCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.SCORE;
                holeIndex = position;
                // Group 3 handlers follow the same rules, reading player3Holes and setting
                // selectedPlayer 3.
                selectedPlayer = 3;

                showStatDialog(position, player3Holes.get(position).holeNumber);
            }
        });

        holder.puttsCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PUTTS;
                holeIndex = position;
                selectedPlayer = 3;
                showStatDialog(position, player3Holes.get(position).holeNumber);
            }
        });

        holder.greenCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREEN_IN_REGULATION;
                holeIndex = position;
                selectedPlayer = 3;
                showStatDialog(position, player3Holes.get(position).holeNumber);
            }
        });

        holder.fairwayCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                if ((player3Holes.get(position)).getHolePar() <= 3) {
                    return;
                }
                statType = ScoreCategory.FAIRWAY;
                holeIndex = position;
                selectedPlayer = 3;
                showStatDialog(position, player3Holes.get(position).holeNumber);
            }
        });

        holder.drivingCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                if ((player3Holes.get(position)).getHolePar() <= 3) {
                    return;
                }
                statType = ScoreCategory.DRIVING_DISTANCE;
                holeIndex = position;
                selectedPlayer = 3;
                showStatDialog(position, player3Holes.get(position).holeNumber);
            }
        });
        holder.fairwayBunkerCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.FAIRWAY_BUNKER;
                holeIndex = position;
                selectedPlayer = 3;
                showStatDialog(position, player3Holes.get(position).holeNumber);
            }
        });

        holder.greensideBunkerCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREENSIDE_BUNKER;
                holeIndex = position;
                selectedPlayer = 3;
                showStatDialog(position, player3Holes.get(position).holeNumber);
            }
        });

        holder.pitchesCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PITCHES;
                holeIndex = position;
                selectedPlayer = 3;
                showStatDialog(position, player3Holes.get(position).holeNumber);
            }
        });

        holder.chipsCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.CHIPS;
                holeIndex = position;
                selectedPlayer = 3;
                showStatDialog(position, player3Holes.get(position).holeNumber);
            }
        });

        holder.penaltiesCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PENALTIES;
                holeIndex = position;
                selectedPlayer = 3;
                showStatDialog(position, player3Holes.get(position).holeNumber);
            }
        });

        holder.missedPuttsCell3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.MISSED_PUTTS;
                holeIndex = position;
                selectedPlayer = 3;
                missedPuttCount = player3Holes.get(position).putts - 1;
                if (missedPuttCount > 0) {
                    missedPuttIndex = 1;
                    showStatDialog(position, player3Holes.get(position).holeNumber);
                }
            }
        });

        holder.clubTrackingButton3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Ent Club Tracking");
                String[] info;
                info = TaldaTraApp.getSessionManager().getCourseInfo(context, player3Holes.get(position).gameId);

                Intent mIntent = new Intent(context, ClubTrackingActivity.class);

                mIntent.putExtra("currentGameId", player3Holes.get(position).gameId);
                mIntent.putExtra(context.getResources().getString(R.string.text_course_id), info[2]);
                mIntent.putExtra("courseName", info[1]);
                mIntent.putExtra("secondCourseId", info[3]);
                mIntent.putExtra("holenumber", player3Holes.get(position).holeNumber);
                mIntent.putExtra("isFrom", "scorecard");
                context.startActivity(mIntent);

            }
        });

        holder.toggleButton3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                listener.onHeaderClick(3);
            }
        });

        /////////////////Fourth group listners//////

        holder.scoreCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.SCORE;
                holeIndex = position;
                // Group 4 handlers follow the same rules, reading player4Holes and setting
                // selectedPlayer 4.
                selectedPlayer = 4;

                showStatDialog(position, player4Holes.get(position).holeNumber);
            }
        });

        holder.puttsCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PUTTS;
                holeIndex = position;
                selectedPlayer = 4;
                showStatDialog(position, player4Holes.get(position).holeNumber);
            }
        });

        holder.greenCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREEN_IN_REGULATION;
                holeIndex = position;
                selectedPlayer = 4;
                showStatDialog(position, player4Holes.get(position).holeNumber);
            }
        });

        holder.fairwayCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                if ((player4Holes.get(position)).getHolePar() <= 3) {
                    return;
                }
                statType = ScoreCategory.FAIRWAY;
                holeIndex = position;
                selectedPlayer = 4;
                showStatDialog(position, player4Holes.get(position).holeNumber);
            }
        });

        holder.drivingCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }
                if ((player4Holes.get(position)).getHolePar() <= 3) {
                    return;
                }
                statType = ScoreCategory.DRIVING_DISTANCE;
                holeIndex = position;
                selectedPlayer = 4;
                showStatDialog(position, player4Holes.get(position).holeNumber);
            }
        });
        holder.fairwayBunkerCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.FAIRWAY_BUNKER;
                holeIndex = position;
                selectedPlayer = 4;
                showStatDialog(position, player4Holes.get(position).holeNumber);
            }
        });

        holder.greensideBunkerCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.GREENSIDE_BUNKER;
                holeIndex = position;
                selectedPlayer = 4;
                showStatDialog(position, player4Holes.get(position).holeNumber);
            }
        });

        holder.pitchesCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PITCHES;
                holeIndex = position;
                selectedPlayer = 4;
                showStatDialog(position, player4Holes.get(position).holeNumber);
            }
        });

        holder.chipsCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.CHIPS;
                holeIndex = position;
                selectedPlayer = 4;
                showStatDialog(position, player4Holes.get(position).holeNumber);
            }
        });

        holder.penaltiesCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.PENALTIES;
                holeIndex = position;
                selectedPlayer = 4;
                showStatDialog(position, player4Holes.get(position).holeNumber);
            }
        });

        holder.missedPuttsCell4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (position == currentHole + 1 || position == currentHole + 2)
                    return;
                if (position == 9 || (position < 9 && position == currentHole)) {
                    return;
                }

                statType = ScoreCategory.MISSED_PUTTS;
                holeIndex = position;
                selectedPlayer = 4;
                missedPuttCount = player4Holes.get(position).putts - 1;
                if (missedPuttCount > 0) {
                    missedPuttIndex = 1;
                    showStatDialog(position, player4Holes.get(position).holeNumber);
                }
            }
        });

        holder.clubTrackingButton4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Ent Club Tracking");
                String[] info;
                info = TaldaTraApp.getSessionManager().getCourseInfo(context, player4Holes.get(position).gameId);

                Intent mIntent = new Intent(context, ClubTrackingActivity.class);

                mIntent.putExtra("currentGameId", player4Holes.get(position).gameId);
                mIntent.putExtra(context.getResources().getString(R.string.text_course_id), info[2]);
                mIntent.putExtra("courseName", info[1]);
                mIntent.putExtra("secondCourseId", info[3]);
                mIntent.putExtra("holenumber", player4Holes.get(position).holeNumber);
                mIntent.putExtra("isFrom", "scorecard");
                context.startActivity(mIntent);

            }
        });

        holder.toggleButton4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                listener.onHeaderClick(4);

            }
        });

        // first player's cells
        if (player1Holes != null && player1Holes.size() > 0) {
            // Each group's helpers run only when its list is non-null and non-empty. A group with
            // no entries keeps whatever cell contents the holder showed before. The lists are
            // indexed by adapter position, so every non-empty list needs at least as many entries
            // as there are rows.
            updateFirstCellStyle(position);
            updateFirstScore(position);
            bindPlayerOneGreen(position);
            bindSet1Icon(position);
            bindSet1Score(position);
            bindSet1Detail(position);
            bindPlayerOnePutts(position);
            updateFirstTotal(position);
            bindSet1Total(position);
            bindScoreColumn(position);
            bindScoreTotals(position);
        }

        // second player's cells
        if (player2Holes != null && player2Holes.size() > 0) {

            // Second group, bound from player2Holes under the same rule and in the same slot
            // order.
            updateSecondCellStyle(position);
            updateSecondScore(position);
            bindPlayerTwoGreen(position);
            bindPlayerTwoFairway(position);
            bindSet2Score(position);
            bindPlayerTwoDistance(position);
            bindPlayerTwoPutts(position);
            updateSecondTotal(position);
            bindSet2Total(position);
            bindThirdColumn(position);
            bindThirdTotals(position);
        }

        // third player's cells
        if (player3Holes != null && player3Holes.size() > 0) {
            updateThirdCellStyle(position);
            updateThirdScore(position);
            bindPlayerThreeGreen(position);
            bindPlayerThreeFairway(position);
            bindSet3Score(position);
            bindSet3Detail(position);
            bindPlayerThreePutts(position);
            updateThirdTotal(position);
            bindSet3Total(position);
            bindSecondaryColumn(position);
            bindSecondaryTotals(position);
        }

        // fourth player's cells
        if (player4Holes != null && player4Holes.size() > 0) {
            // The fourth group's helper names break the pattern, but its eleven calls follow the
            // same slot order as the other groups.
            updateFourthCellStyle(position);
            updateFourthScore(position);
            bindPlayerFourGreen(position);
            bindPlayerFourFairway(position);
            bindSet4Score(position);
            bindSet4Detail(position);
            bindPlayerFourPutts(position);
            updateFourthTotal(position);
            bindSet4Total(position);
            bindScoreCell(position);
            bindMarkerCell(position);

        }



        /////////////////////////Scores highlighter///////////////////////////////
        if (position != currentHole + 1 && position != currentHole + 2 && position != 9 && (position >= 9 || position != currentHole)) {

            // This branch runs only for rows that accept taps. Its condition is the exact negation
            // of the guard in every cell click handler, so tappable rows get the plain style and
            // tap-ignoring rows get the bold grey style in the else branch. Change the two
            // together. With currentHole = 3, positions 3, 4, 5 and 9 take the else branch. With
            // currentHole = 12, positions 9, 13 and 14 do, and 12 itself stays tappable because
            // the currentHole test applies only below 9.
            holder.scoreCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.puttsCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greenText1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayText1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.drivingCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greensideBunkerCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayBunkerCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.pitchesCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.chipsCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.penaltiesCell1.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.missedPuttsText1.setTypeface(null, android.graphics.Typeface.NORMAL);

            // The background goes on the whole score row, not on the single score cell, both here
            // and in the grey branch, so the two must stay paired.
            holder.scoreRow1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.puttsCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greenText1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayText1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.drivingCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayBunkerCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greensideBunkerCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.pitchesCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.chipsCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.penaltiesCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsCell1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsText1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            // INVISIBLE rather than GONE keeps the button's layout space while hiding it.
            holder.clubTrackingButton1.setVisibility(View.INVISIBLE);

            holder.scoreCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.puttsCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greenText2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayText2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.drivingCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greensideBunkerCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayBunkerCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.pitchesCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.chipsCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.penaltiesCell2.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.missedPuttsText2.setTypeface(null, android.graphics.Typeface.NORMAL);


            holder.scoreRow2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.puttsCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greenText2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayText2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.drivingCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayBunkerCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greensideBunkerCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.pitchesCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.chipsCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.penaltiesCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsCell2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsText2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.clubTrackingButton2.setVisibility(View.INVISIBLE);


            holder.scoreCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.puttsCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greenText3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayText3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.drivingCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greensideBunkerCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayBunkerCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.pitchesCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.chipsCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.penaltiesCell3.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.missedPuttsText3.setTypeface(null, android.graphics.Typeface.NORMAL);

            holder.scoreRow3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.puttsCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greenText3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayText3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.drivingCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayBunkerCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greensideBunkerCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.pitchesCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.chipsCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.penaltiesCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsCell3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsText3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.clubTrackingButton3.setVisibility(View.INVISIBLE);


            holder.scoreCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.puttsCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greenText4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayText4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.drivingCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.greensideBunkerCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.fairwayBunkerCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.pitchesCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.chipsCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.penaltiesCell4.setTypeface(null, android.graphics.Typeface.NORMAL);
            holder.missedPuttsText4.setTypeface(null, android.graphics.Typeface.NORMAL);

            holder.scoreRow4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.puttsCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greenText4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayText4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.drivingCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.fairwayBunkerCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.greensideBunkerCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.pitchesCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.chipsCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.penaltiesCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsCell4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.missedPuttsText4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.clubTrackingButton4.setVisibility(View.INVISIBLE);

            // The row whose hole number equals cachedCount is highlighted with bold text, a tinted
            // highlight, visible toggle and club tracking buttons, and black outlines on both
            // sides. With cachedCount = 5 only the hole-5 row matches.
            if (player1Holes.get(position).holeNumber == cachedCount) {
                holder.scoreCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.puttsCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greenText1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayText1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.drivingCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greensideBunkerCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayBunkerCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.pitchesCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.chipsCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.penaltiesCell1.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.missedPuttsText1.setTypeface(null, android.graphics.Typeface.BOLD);


                // This is the only place a highlight view is made VISIBLE. All other paths only
                // make its background transparent.
                holder.highlight1.setVisibility(View.VISIBLE);
                holder.highlight1.setBackgroundColor(context.getResources().getColor(R.color.green_theme_color_10));
                holder.toggleButton1.setVisibility(View.VISIBLE);
                holder.clubTrackingButton1.setVisibility(View.VISIBLE);

                holder.scoreCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.puttsCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greenText2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayText2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.drivingCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greensideBunkerCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayBunkerCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.pitchesCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.chipsCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.penaltiesCell2.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.missedPuttsText2.setTypeface(null, android.graphics.Typeface.BOLD);


                holder.highlight2.setVisibility(View.VISIBLE);
                holder.highlight2.setBackgroundColor(context.getResources().getColor(R.color.green_theme_color_10));
                holder.toggleButton2.setVisibility(View.VISIBLE);
                holder.clubTrackingButton2.setVisibility(View.VISIBLE);


                holder.scoreCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.puttsCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greenText3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayText3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.drivingCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greensideBunkerCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayBunkerCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.pitchesCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.chipsCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.penaltiesCell3.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.missedPuttsText3.setTypeface(null, android.graphics.Typeface.BOLD);

                holder.highlight3.setVisibility(View.VISIBLE);
                holder.highlight3.setBackgroundColor(context.getResources().getColor(R.color.green_theme_color_10));
                holder.toggleButton3.setVisibility(View.VISIBLE);
                holder.clubTrackingButton3.setVisibility(View.VISIBLE);


                holder.scoreCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.puttsCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greenText4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayText4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.drivingCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.greensideBunkerCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.fairwayBunkerCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.pitchesCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.chipsCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.penaltiesCell4.setTypeface(null, android.graphics.Typeface.BOLD);
                holder.missedPuttsText4.setTypeface(null, android.graphics.Typeface.BOLD);

                holder.highlight4.setVisibility(View.VISIBLE);
                holder.highlight4.setBackgroundColor(context.getResources().getColor(R.color.green_theme_color_10));
                holder.toggleButton4.setVisibility(View.VISIBLE);
                holder.clubTrackingButton4.setVisibility(View.VISIBLE);

                holder.outlineStart1.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd1.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart1.setVisibility(View.VISIBLE);
                holder.outlineEnd1.setVisibility(View.VISIBLE);

                holder.outlineStart1.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd1.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart2.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd2.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart2.setVisibility(View.VISIBLE);
                holder.outlineEnd2.setVisibility(View.VISIBLE);

                holder.outlineStart2.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd2.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart3.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd3.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart3.setVisibility(View.VISIBLE);
                holder.outlineEnd3.setVisibility(View.VISIBLE);

                holder.outlineStart3.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd3.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart4.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd4.setBackgroundColor(context.getResources().getColor(android.R.color.black));

                holder.outlineStart4.setVisibility(View.VISIBLE);
                holder.outlineEnd4.setVisibility(View.VISIBLE);

                holder.outlineStart4.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                holder.outlineEnd4.setBackgroundColor(context.getResources().getColor(android.R.color.black));
                // Returning here skips the grey outline step at the end of the branch, which would
                // otherwise hide outlineStart and recolor both outlines grey.
                return;

            } else if (cachedCount == -1) {
                // A cachedCount of -1 shows the toggle and club tracking buttons on every editable
                // row. There is no return, so the grey outline step below still runs.
                holder.toggleButton1.setVisibility(View.VISIBLE);
                holder.clubTrackingButton1.setVisibility(View.VISIBLE);
                holder.toggleButton2.setVisibility(View.VISIBLE);
                holder.clubTrackingButton2.setVisibility(View.VISIBLE);
                holder.toggleButton3.setVisibility(View.VISIBLE);
                holder.clubTrackingButton3.setVisibility(View.VISIBLE);
                holder.toggleButton4.setVisibility(View.VISIBLE);
                holder.clubTrackingButton4.setVisibility(View.VISIBLE);
            } else if ((player1Holes.get(position).holeNumber + 1) == cachedCount) {
                // The row whose hole number is one below cachedCount loses its buttons and both
                // outlines. With cachedCount = 5 this applies to the hole-4 row.
                holder.clubTrackingButton1.setVisibility(View.INVISIBLE);
                holder.highlight1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton1.setVisibility(View.INVISIBLE);
                holder.clubTrackingButton2.setVisibility(View.INVISIBLE);
                holder.highlight2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton2.setVisibility(View.INVISIBLE);
                holder.clubTrackingButton3.setVisibility(View.INVISIBLE);
                holder.highlight3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton3.setVisibility(View.INVISIBLE);
                holder.clubTrackingButton4.setVisibility(View.INVISIBLE);
                holder.highlight4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton4.setVisibility(View.INVISIBLE);

                holder.outlineStart1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
                holder.outlineEnd1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

                holder.outlineStart1.setVisibility(View.GONE);
                holder.outlineEnd1.setVisibility(View.GONE);

                holder.outlineStart2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
                holder.outlineEnd2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

                holder.outlineStart2.setVisibility(View.GONE);
                holder.outlineEnd2.setVisibility(View.GONE);

                holder.outlineStart3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
                holder.outlineEnd3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

                holder.outlineStart3.setVisibility(View.GONE);
                holder.outlineEnd3.setVisibility(View.GONE);

                holder.outlineStart4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
                holder.outlineEnd4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

                holder.outlineStart4.setVisibility(View.GONE);
                holder.outlineEnd4.setVisibility(View.GONE);
                // Returns so that the grey end outline at the end of the branch is not shown on
                // this row.
                return;


            } else {
                holder.clubTrackingButton1.setVisibility(View.INVISIBLE);
                holder.highlight1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton1.setVisibility(View.INVISIBLE);

                holder.clubTrackingButton2.setVisibility(View.INVISIBLE);
                holder.highlight2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton2.setVisibility(View.INVISIBLE);

                holder.clubTrackingButton3.setVisibility(View.INVISIBLE);
                holder.highlight3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton3.setVisibility(View.INVISIBLE);

                holder.clubTrackingButton4.setVisibility(View.INVISIBLE);
                holder.highlight4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.toggleButton4.setVisibility(View.INVISIBLE);
            }

////////////////////////// OutLine Score boxes//////////////////

            holder.outlineStart1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
            // Default outline for editable rows: grey, start hidden, end shown, so a plain row
            // draws only its end line. Only the -1 case and the final else reach this step,
            // because the other two cases return first.
            holder.outlineEnd1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

            holder.outlineStart1.setVisibility(View.GONE);
            holder.outlineEnd1.setVisibility(View.VISIBLE);

            holder.outlineStart2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
            holder.outlineEnd2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

            holder.outlineStart2.setVisibility(View.GONE);
            holder.outlineEnd2.setVisibility(View.VISIBLE);

            holder.outlineStart3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
            holder.outlineEnd3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

            holder.outlineStart3.setVisibility(View.GONE);
            holder.outlineEnd3.setVisibility(View.VISIBLE);

            holder.outlineStart4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));
            holder.outlineEnd4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey));

            holder.outlineStart4.setVisibility(View.GONE);
            holder.outlineEnd4.setVisibility(View.VISIBLE);
        } else {

            // Rows that ignore taps: bold text on a semi-transparent grey background, with the
            // toggle and club tracking buttons hidden.
            holder.scoreCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.puttsCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greenText1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayText1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.drivingCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greensideBunkerCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayBunkerCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.pitchesCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.chipsCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.penaltiesCell1.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.missedPuttsText1.setTypeface(null, android.graphics.Typeface.BOLD);

            holder.scoreRow1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.puttsCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greenText1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayText1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.drivingCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayBunkerCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greensideBunkerCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.pitchesCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.chipsCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.penaltiesCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsCell1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsText1.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));

            // The highlight background is cleared even if this row's hole number equals
            // cachedCount, because the cachedCount check only runs for editable rows.
            holder.highlight1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.toggleButton1.setVisibility(View.INVISIBLE);
            holder.clubTrackingButton1.setVisibility(View.INVISIBLE

            );

            holder.scoreCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.puttsCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greenText2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayText2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.drivingCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greensideBunkerCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayBunkerCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.pitchesCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.chipsCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.penaltiesCell2.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.missedPuttsText2.setTypeface(null, android.graphics.Typeface.BOLD);


            holder.scoreRow2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.puttsCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greenText2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayText2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.drivingCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayBunkerCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greensideBunkerCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.pitchesCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.chipsCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.penaltiesCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsCell2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsText2.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));

            holder.highlight2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.toggleButton2.setVisibility(View.INVISIBLE);
            holder.clubTrackingButton2.setVisibility(View.INVISIBLE);


            holder.scoreCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.puttsCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greenText3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayText3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.drivingCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greensideBunkerCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayBunkerCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.pitchesCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.chipsCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.penaltiesCell3.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.missedPuttsText3.setTypeface(null, android.graphics.Typeface.BOLD);

            holder.scoreRow3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.puttsCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greenText3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayText3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.drivingCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayBunkerCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greensideBunkerCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.pitchesCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.chipsCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.penaltiesCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsCell3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsText3.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));

            holder.highlight3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.toggleButton3.setVisibility(View.INVISIBLE);
            holder.clubTrackingButton3.setVisibility(View.INVISIBLE);


            holder.scoreCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.puttsCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greenText4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayText4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.drivingCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.greensideBunkerCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.fairwayBunkerCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.pitchesCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.chipsCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.penaltiesCell4.setTypeface(null, android.graphics.Typeface.BOLD);
            holder.missedPuttsText4.setTypeface(null, android.graphics.Typeface.BOLD);

            holder.scoreRow4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.puttsCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greenText4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayText4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.drivingCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.fairwayBunkerCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.greensideBunkerCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.pitchesCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.chipsCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.penaltiesCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsCell4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));
            holder.missedPuttsText4.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_semi_transparent));

            holder.highlight4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.toggleButton4.setVisibility(View.INVISIBLE);
            holder.clubTrackingButton4.setVisibility(View.INVISIBLE);

////////////////////////// OutLine Score boxes//////////////////

            holder.outlineStart1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            // Both outlines become transparent and outlineStart is made visible. outlineEnd keeps
            // the visibility left by the holder's previous row, but nothing shows because its
            // color is transparent too.
            holder.outlineEnd1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.outlineStart1.setVisibility(View.VISIBLE);

            holder.outlineStart2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.outlineEnd2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.outlineStart2.setVisibility(View.VISIBLE);

            holder.outlineStart3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.outlineEnd3.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.outlineStart3.setVisibility(View.VISIBLE);

            holder.outlineStart4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.outlineEnd4.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.outlineStart4.setVisibility(View.VISIBLE);

        }
    }

    /*
     * Binds score-card rows from section_score_item_all. At index 9 and at currentHole, currentHole +
     * 1 and currentHole + 2, the cells show totals instead of per-hole values.
     */


        /**
         * Every row uses the same layout regardless of viewType. The parent is passed so the
         * root's layout params are resolved, and attachToRoot is false because RecyclerView
         * attaches the view itself.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.section_score_item_all, parent, false);
                return new ScoreCardHolder(view);
        }

        /**
         * Branch order matters: index 9 is tested first, so it always shows the 0 to 9 total, even
         * when it also equals currentHole, currentHole + 1 or currentHole + 2. Only the last
         * branch reads a per-hole entry from player4Holes.
         */
        public void bindMarkerCell(int position) {
                if(position == 9) {
                        holder.missedPuttsFourImage.setVisibility(View.INVISIBLE);
                        holder.totalMissedFourText.setVisibility(View.VISIBLE);
                        holder.missedPuttsFourImage.setImageResource(R.drawable.blank);
                        holder.totalMissedFourText.setText(sumExtraStrokes(player4Holes, 0, 9));

                } else if(position < 9 && position == currentHole){
                        holder.missedPuttsFourImage.setVisibility(View.INVISIBLE);
                        holder.totalMissedFourText.setVisibility(View.VISIBLE);
                        holder.missedPuttsFourImage.setImageResource(R.drawable.blank);
                        holder.totalMissedFourText.setText(sumExtraStrokes(player4Holes, 0, currentHole));

                } else if(position == currentHole + 1){
                        holder.missedPuttsFourImage.setVisibility(View.INVISIBLE);
                        holder.totalMissedFourText.setVisibility(View.VISIBLE);
                        holder.missedPuttsFourImage.setImageResource(R.drawable.blank);
                        holder.totalMissedFourText.setText(sumExtraStrokes(player4Holes, 9, currentHole + 1));

                } else if(position == currentHole + 2){
                        holder.missedPuttsFourImage.setVisibility(View.INVISIBLE);
                        holder.totalMissedFourText.setVisibility(View.VISIBLE);
                        holder.missedPuttsFourImage.setImageResource(R.drawable.blank);
                        holder.totalMissedFourText.setText(sumExtraStrokes(player4Holes, 0, currentHole + 2));
                } else {
                        // The image is made visible and the total text hidden on every bind,
                        // because row views are recycled and a total branch may have flipped them.
                        holder.missedPuttsFourImage.setVisibility(View.VISIBLE);
                        holder.totalMissedFourText.setVisibility(View.INVISIBLE);
                        // A shotTarget of -1 or 0 shows a blank and 1 shows a line. For any other
                        // value the tick appears only when the number of shots loaded for the
                        // entry's start, end and player indexes equals shotTarget, for example 3
                        // shots against a target of 3.
                        if(player4Holes.get(position).putts==-1 ||
                                        player4Holes.get(position).putts==0 ){
                                holder.missedPuttsFourImage.setImageResource(R.drawable.blank);
                        } else if(player4Holes.get(position).putts==1 ) {
                                holder.missedPuttsFourImage.setImageResource(R.drawable.line);
                        } else {
                                if (loadHoleShots(player4Holes.get(position).gameId,
                                                player4Holes.get(position).holeNumber,
                                                player4Holes.get(position).playerId).size() ==
                                                player4Holes.get(position).putts) {
                                        holder.missedPuttsFourImage.setImageResource(R.drawable.tick);
                                        holder.missedPuttsFourImage.setColorFilter(ContextCompat.getColor(context, R.color.glx_brand_green), android.graphics.PorterDuff.Mode.MULTIPLY);
                                }else {
                                        holder.missedPuttsFourImage.setImageResource(R.drawable.blank);
                                }
                        }
                }
        }

        public void bindScoreCell(int position) {
                // The same branch order applies as in bindMarkerCell, so index 9 always shows the
                // 0 to 9 sum.
                if(position == 9) {
                        holder.penaltiesFourText.setText(""+ sumScores(player4Holes, 0, 9));
                } else if(position < 9 && position == currentHole) {
                        holder.penaltiesFourText.setText(""+ sumScores(player4Holes, 0, currentHole));
                } else if(position == currentHole + 1){
                        holder.penaltiesFourText.setText(""+ sumScores(player4Holes, 9, currentHole + 1));
                } else if(position == currentHole + 2){
                        holder.penaltiesFourText.setText(""+ sumScores(player4Holes, 0, currentHole + 2));
                } else {
                        // -1 marks an entry with no value, and it is shown as empty text rather
                        // than "-1".
                        if(player4Holes.get(position).getPenalties() == -1){
                                holder.penaltiesFourText.setText("");
                        } else {
                                holder.penaltiesFourText.setText(""+ player4Holes.get(position).getPenalties());
                        }
                }
        }

        /**
         * Adds score() over the half-open range frontIndex to backIndex - 1 and skips entries
         * whose score is -1. For example, scores 4, -1 and 5 give "9", and an empty range gives
         * "0". Both bounds must lie inside list.
         */
        public String sumRange(ArrayList<HoleScore> list, int frontIndex, int backIndex) {
                int sum = 0;
                for(int i = frontIndex; i < backIndex; i++) {
                        // The first two checks together always hold, so every scored entry is added
                        if ((i != currentHole + 1 || i != currentHole + 2 ||
                                        (i < 9 && i == currentHole)) && list.get(i).getScore() != -1) {
                                sum += list.get(i).getScore();
                        }
                }

                return String.valueOf(sum);
        }

        /**
         * Popup list that shows only option labels; the score text and image are hidden on every
         * bind.
         */
        private class PopupTextAdapter extends BaseAdapter {

                LayoutInflater inflater;
                View currentView;
                ArrayList<ScoreOption> items;

                public PopupTextAdapter(ArrayList<ScoreOption> options) {
                        this.items = options;
                        inflater = LayoutInflater.from(context);
                }

                @Override
                public int getCount() {
                        return items.size();
                }

                /**
                 * Returns null, so callers must read the option from the list by position.
                 */
                @Override
                public Object getItem(int position) {
                        return null;
                }

                @Override
                public long getItemId(int position) {
                        return position;
                }

                @Override
                public View getView(int position, View view, ViewGroup parent) {

                        // A recycled row view is reused and only a null view is inflated. Text,
                        // visibility and background are all set below on each bind, so no earlier
                        // row's state shows through.
                        if (view == null) {
                                view = inflater.inflate(R.layout.layout_popup_row_imagetext, null);
                        }
                        currentView = view;
                        final RelativeLayout llPopupbase = view.findViewById(R.id.llPopupbase);
                        final CustomTextView txtRowItem = view.findViewById(R.id.txtRowItem);
                        final CustomTextView txtRowItemScore = view.findViewById(R.id.txtRowItemScore);
                        final CustomImageView ivOption = view.findViewById(R.id.ivOption);

                        txtRowItem.setText(items.get(position).label());
                        ivOption.setVisibility(View.GONE);
                        txtRowItemScore.setVisibility(View.GONE);

                        // Highlight the selected row.
                        if (items.size() > position) {
                                // A selectedFlag of 1 marks the selected option. Both colors are
                                // set so that a recycled row drops an earlier highlight.
                                if (items.get(position).getSelected() == 1) {
                                        llPopupbase.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_light));
                                } else {
                                        llPopupbase.setBackgroundColor(context.getResources().getColor(R.color.white));
                                }
                        }
                        return view;
                }

        }

        /**
         * Popup list for the options of statType; each category decides whether the score text and
         * the option image are shown.
         */
        private class StatOptionAdapter extends BaseAdapter {

                LayoutInflater inflater;
                View currentView;
                ArrayList<ScoreOption> items;

                public StatOptionAdapter(ArrayList<ScoreOption> options) {
                        this.items = options;
                        inflater = LayoutInflater.from(context);
                }

                @Override
                public int getCount() {
                        return options.size();
                }

                @Override
                public Object getItem(int position) {
                        return null;
                }

                @Override
                public long getItemId(int position) {
                        return position;
                }

                @Override
                public View getView(int position, View view, ViewGroup parent) {

                        if (view == null) {
                                view = inflater.inflate(R.layout.layout_popup_row_imagetext, null);
                        }
                        currentView = view;
                        final RelativeLayout llPopupbase = view.findViewById(R.id.llPopupbase);
                        final CustomTextView txtRowItem = view.findViewById(R.id.txtRowItem);
                        final CustomTextView txtRowItemScore = view.findViewById(R.id.txtRowItemScore);
                        final CustomImageView ivOption = view.findViewById(R.id.ivOption);
                        txtRowItem.setText(options.get(position).label());
                        // statType must be set before rows are bound, because a switch on a null
                        // enum throws NullPointerException.
                        switch (statType) {
                                case SCORE:
                                        txtRowItemScore.setVisibility(View.VISIBLE);
                                        ivOption.setVisibility(View.GONE);
                                        ivOption.setImageResource(items.get(position).getSelected() == 1 ?
                                                        R.drawable.radio_on: R.drawable.radio_off);
                                        txtRowItem.setText(String.valueOf("  " + options.get(position).label()));
                                        txtRowItemScore.setText(""+ options.get(position).value());
                                        // A value of 1 always gets the triangle and is checked
                                        // before par, so a hole in one on a par 3 never shows the
                                        // -2 circle.
                                        if (options.get(position).value() == 1) {//holes in one
                                                txtRowItemScore.setBackgroundResource(R.drawable.triangle);
                                        } else {
                                                // diff is the chosen score minus the par of the
                                                // holeIndex entry in player1Holes, so holeIndex
                                                // must be a valid index there when a SCORE row is
                                                // bound; its default of -1 throws. With par 4, a
                                                // value of 3 gives -1 (circle) and 6 gives 2
                                                // (square_in).
                                                int diff = options.get(position).value() -
                                                                player1Holes.get(holeIndex).getHolePar();
                                                if(diff == -2) {
                                                        txtRowItemScore.setBackgroundResource(R.drawable.circle_in);
                                                } else if(diff == -1){
                                                        txtRowItemScore.setBackgroundResource(R.drawable.circle);
                                                } else if(diff == 0){
                                                        txtRowItemScore.setBackgroundResource(R.drawable.blank);
                                                }
                                                else if(diff == 1){
                                                        txtRowItemScore.setBackgroundResource(R.drawable.square);
                                                } else if(diff >= 2) {
                                                        txtRowItemScore.setBackgroundResource(R.drawable.square_in);
                                                } else {
                                                        // Any diff below -2 lands here and gets the same
                                                        // inner circle as -2. With par 5, a value of 2 gives
                                                        // -3.
                                                        txtRowItemScore.setBackgroundResource(R.drawable.circle_in);
                                                }
                                        }
                                        break;
                                case CHIPS:
                                case PITCHES:
                                        txtRowItemScore.setVisibility(View.GONE);
                                        ivOption.setVisibility(View.GONE);
                                        break;
                                case MISSED_PUTTS:
                                        txtRowItemScore.setVisibility(View.GONE);
                                        // Only the values 1, 8, 2 and 5 set an image; any other
                                        // value keeps whatever image the row view already held.
                                        if(options.get(position).value() == 1){ //up
                                                ivOption.setImageResource(R.drawable.up);
                                        } else if(options.get(position).value() == 8) { //hook
                                                ivOption.setImageResource(R.drawable.hook);
                                        } else if(options.get(position).value() == 2) { //slice
                                                ivOption.setImageResource(R.drawable.slice);
                                        } else if(options.get(position).value() == 5) { //down
                                                ivOption.setImageResource(R.drawable.down);
                                        }
                                        break;
                                case PUTTS:
                                case FAIRWAY_BUNKER:
                                case GREENSIDE_BUNKER:
                                case PENALTIES:
                                case DRIVING_DISTANCE:
                                        txtRowItemScore.setVisibility(View.GONE);
                                        ivOption.setVisibility(View.GONE);
                                        break;
                                case FAIRWAY:
                                        txtRowItemScore.setVisibility(View.GONE);
                                        txtRowItem.setTextColor(context.getResources().getColor(R.color.text_color_grey));
                                        // Each value from 1 to 8 maps to one image, and only the
                                        // tick gets the green MULTIPLY tint.
                                        if(options.get(position).value() == 1){ //L
                                                ivOption.setImageResource(R.drawable.hook);
                                        } else if(options.get(position).value() == 2) { //tick
                                                ivOption.setImageResource(R.drawable.tick);
                                                ivOption.setColorFilter(ContextCompat.getColor(context, R.color.glx_brand_green), android.graphics.PorterDuff.Mode.MULTIPLY);
                                        } else if(options.get(position).value() == 3) { //R
                                                ivOption.setImageResource(R.drawable.slice);
                                        } else if(options.get(position).value() == 4) { //down
                                                ivOption.setImageResource(R.drawable.down);
                                        } else if(options.get(position).value() == 5) { //bunker
                                                ivOption.setImageResource(R.drawable.bunker_fairway);
                                        } else if(options.get(position).value() == 6) { //up
                                                ivOption.setImageResource(R.drawable.up);
                                        } else if(options.get(position).value() == 7) {
                                                ivOption.setImageResource(R.drawable.pull);
                                        } else if(options.get(position).value() == 8) {
                                                ivOption.setImageResource(R.drawable.push);
                                        }
                                        break;
                                case GREEN_IN_REGULATION:
                                        txtRowItemScore.setVisibility(View.GONE);
                                        // 0 shows a miss and 1 a green-tinted tick; other values
                                        // set no image.
                                        if(items.get(position).value() == 0){
                                                ivOption.setImageResource(R.drawable.miss);
                                        } else if(items.get(position).value() == 1) {
                                                ivOption.setImageResource(R.drawable.tick);
                                                ivOption.setColorFilter(ContextCompat.getColor(context, R.color.glx_brand_green), android.graphics.PorterDuff.Mode.MULTIPLY);
                                        }
                                        break;
                        }

                        // Highlight the selected row.
                        if (items.size() > position) {
                                if (items.get(position).getSelected() == 1) {
                                        llPopupbase.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_light));
                                } else {
                                        llPopupbase.setBackgroundColor(context.getResources().getColor(R.color.white));
                                }
                        }
                        return view;
                }

        }

    /*
     * Each ScoreCardHolder of this adapter covers four score rows, so one item holds four rows of
     * score data.
     */

    /**
     * One holder covers four score rows in a single item view. The rows share one field set that
     * differs only by the One to Four suffix. A view added to one row must be added to all four,
     * as a field and as a lookup, or the rows stop matching.
     */
    public static class ScoreCardHolder extends RecyclerView.ViewHolder {

        /**
         * The base layout of each row is kept apart from that row's content views below, and it is
         * looked up on its own line in the constructor.
         */
        LinearLayout baseScoreOneLayout;

        /**
         * Score section holder items of Row 1.
         */
        FrameLayout scoreCardContentsOneFrame;
        /**
         * Fields are package-private, so classes in app.adapter can use them directly. Their order
         * matches the lookup order in the constructor, which keeps each block easy to check
         * against its lookups.
         */
        FrameLayout currentHoleOneFrame;
        LinearLayout currentHoleOneLayout;
        CustomImageView currentHoleOneImage;
        CustomTextView scoreOneText;
        CustomTextView puttOneText;
        CustomImageView greenOneImage;
        CustomImageView fairwayOneImage;
        CustomTextView drivingDistanceOneText;
        CustomImageView fairwayBunkerOneImage;
        CustomTextView fairwayBunkerOneText;
        CustomTextView greensideBunkerOneText;
        CustomTextView pitchesOneText;
        CustomTextView chipsOneText;
        CustomTextView penaltiesOneText;
        CustomImageView missedPuttsOneImage;
        LinearLayout scoreOneLayout;
        LinearLayout puttOneLayout;
        FrameLayout greenOneFrame;
        CustomTextView totalGreenOneText;
        FrameLayout fairwayOneFrame;
        CustomTextView totalFairwayOneText;
        LinearLayout drivingDistanceOneLayout;
        FrameLayout fairwayBunkerOneFrame;
        LinearLayout greensideBunkerOneLayout;
        LinearLayout pitchesOneLayout;
        LinearLayout chipsOneLayout;
        LinearLayout penaltiesOneLayout;
        FrameLayout missedPuttsOneFrame;
        CustomTextView totalMissedOneText;
        CustomImageView clubTrackingOneImage;
        LinearLayout clubTrackingOneLayout;
        LinearLayout scoreCardContentOneLayout;
        /**
         * End of score section holder items form Row 1.
         */

        LinearLayout baseScoreTwoLayout;

        /**
         * Score section holder items of Row 2.
         */
        FrameLayout scoreCardContentsTwoFrame;
        /**
         * Row 2 mirrors row 1 field for field, with the Two suffix.
         */
        FrameLayout currentHoleTwoFrame;
        LinearLayout currentHoleTwoLayout;
        CustomImageView currentHoleTwoImage;
        CustomTextView scoreTwoText;
        CustomTextView puttTwoText;
        CustomImageView greenTwoImage;
        CustomImageView fairwayTwoImage;
        CustomTextView drivingDistanceTwoText;
        CustomImageView fairwayBunkerTwoImage;
        CustomTextView fairwayBunkerTwoText;
        CustomTextView greensideBunkerTwoText;
        CustomTextView pitchesTwoText;
        CustomTextView chipsTwoText;
        CustomTextView penaltiesTwoText;
        CustomImageView missedPuttsTwoImage;
        LinearLayout scoreTwoLayout;
        LinearLayout puttTwoLayout;
        FrameLayout greenTwoFrame;
        CustomTextView totalGreenTwoText;
        FrameLayout fairwayTwoFrame;
        CustomTextView totalFairwayTwoText;
        LinearLayout drivingDistanceTwoLayout;
        FrameLayout fairwayBunkerTwoFrame;
        LinearLayout greensideBunkerTwoLayout;
        LinearLayout pitchesTwoLayout;
        LinearLayout chipsTwoLayout;
        LinearLayout penaltiesTwoLayout;
        FrameLayout missedPuttsTwoFrame;
        CustomTextView totalMissedTwoText;
        CustomImageView clubTrackingTwoImage;
        LinearLayout clubTrackingTwoLayout;
        LinearLayout scoreCardContentTwoLayout;
        /**
         * End of score section holder items form Row 2.
         */

        LinearLayout baseScoreThreeLayout;

        /**
         * Score section holder items of Row 3.
         */
        FrameLayout scoreCardContentsThreeFrame;
        /**
         * Row 3 mirrors row 1 field for field, with the Three suffix.
         */
        FrameLayout currentHoleThreeFrame;
        LinearLayout currentHoleThreeLayout;
        CustomImageView currentHoleThreeImage;
        CustomTextView scoreThreeText;
        CustomTextView puttThreeText;
        CustomImageView greenThreeImage;
        CustomImageView fairwayThreeImage;
        CustomTextView drivingDistanceThreeText;
        CustomImageView fairwayBunkerThreeImage;
        CustomTextView fairwayBunkerThreeText;
        CustomTextView greensideBunkerThreeText;
        CustomTextView pitchesThreeText;
        CustomTextView chipsThreeText;
        CustomTextView penaltiesThreeText;
        CustomImageView missedPuttsThreeImage;
        LinearLayout scoreThreeLayout;
        LinearLayout puttThreeLayout;
        FrameLayout greenThreeFrame;
        CustomTextView totalGreenThreeText;
        FrameLayout fairwayThreeFrame;
        CustomTextView totalFairwayThreeText;
        LinearLayout drivingDistanceThreeLayout;
        FrameLayout fairwayBunkerThreeFrame;
        LinearLayout greensideBunkerThreeLayout;
        LinearLayout pitchesThreeLayout;
        LinearLayout chipsThreeLayout;
        LinearLayout penaltiesThreeLayout;
        FrameLayout missedPuttsThreeFrame;
        CustomTextView totalMissedThreeText;
        CustomImageView clubTrackingThreeImage;
        LinearLayout clubTrackingThreeLayout;
        LinearLayout scoreCardContentThreeLayout;
        /**
         * End of score section holder items form Row 3.
         */

        LinearLayout baseScoreFourLayout;

        /**
         * Score section holder items of Row 4.
         */
        FrameLayout scoreCardContentsFourFrame;
        /**
         * Row 4 mirrors row 1 field for field, with the Four suffix.
         */
        FrameLayout currentHoleFourFrame;
        LinearLayout currentHoleFourLayout;
        CustomImageView currentHoleFourImage;
        CustomTextView scoreFourText;
        CustomTextView puttFourText;
        CustomImageView greenFourImage;
        CustomImageView fairwayFourImage;
        CustomTextView drivingDistanceFourText;
        CustomImageView fairwayBunkerFourImage;
        CustomTextView fairwayBunkerFourText;
        CustomTextView greensideBunkerFourText;
        CustomTextView pitchesFourText;
        CustomTextView chipsFourText;
        CustomTextView penaltiesFourText;
        CustomImageView missedPuttsFourImage;
        LinearLayout scoreFourLayout;
        LinearLayout puttFourLayout;
        FrameLayout greenFourFrame;
        CustomTextView totalGreenFourText;
        FrameLayout fairwayFourFrame;
        CustomTextView totalFairwayFourText;
        LinearLayout drivingDistanceFourLayout;
        FrameLayout fairwayBunkerFourFrame;
        LinearLayout greensideBunkerFourLayout;
        LinearLayout pitchesFourLayout;
        LinearLayout chipsFourLayout;
        LinearLayout penaltiesFourLayout;
        FrameLayout missedPuttsFourFrame;
        CustomTextView totalMissedFourText;
        CustomImageView clubTrackingFourImage;
        LinearLayout clubTrackingFourLayout;
        LinearLayout scoreCardContentFourLayout;
        /**
         * End of score section holder items form Row 4.
         */

        LinearLayout leftLineOneLayout;
        /**
         * There is one left and one right line layout per row, held outside the row blocks, so
         * they are not counted in the 34 views of each row.
         */
        LinearLayout rightLineOneLayout;
        LinearLayout leftLineTwoLayout;
        LinearLayout rightLineTwoLayout;
        LinearLayout leftLineThreeLayout;
        LinearLayout rightLineThreeLayout;
        LinearLayout leftLineFourLayout;
        LinearLayout rightLineFourLayout;

        /**
         * Names the binders in onBindViewHolder and the bind helpers use for the same views as the
         * fields above. Each is looked up by the id of the view it stands for: the ...Row fields
         * are the stat containers, the ...Cell fields the tap targets, toggleButton/toggleArrow
         * the expand control of the current-hole frame, playerCard/statsLayout/highlight the
         * row's base, content layout and contents frame, and outlineStart/outlineEnd its left and
         * right lines. The per-group names of the bind helpers follow their slot in the stat
         * order: green, fairway, driving distance, fairway bunker, greenside bunker and chips.
         */
        // Row 1 (One ids).
        LinearLayout playerCard1;
        LinearLayout statsLayout1;
        FrameLayout playerInfo1;
        LinearLayout toggleButton1;
        CustomImageView toggleArrow1;
        LinearLayout clubTrackingButton1;
        FrameLayout highlight1;
        LinearLayout outlineStart1;
        LinearLayout outlineEnd1;
        LinearLayout scoreRow1;
        LinearLayout puttsRow1;
        FrameLayout greenRow1;
        FrameLayout fairwayRow1;
        LinearLayout drivingRow1;
        FrameLayout fairwayBunkerRow1;
        LinearLayout greensideBunkerRow1;
        LinearLayout pitchesRow1;
        LinearLayout chipsRow1;
        LinearLayout penaltiesRow1;
        FrameLayout missedPuttsRow1;
        CustomTextView scoreCell1;
        CustomTextView puttsCell1;
        FrameLayout greenCell1;
        CustomTextView greenText1;
        FrameLayout fairwayCell1;
        CustomTextView fairwayText1;
        CustomTextView drivingCell1;
        CustomTextView fairwayBunkerCell1;
        CustomTextView greensideBunkerCell1;
        CustomTextView pitchesCell1;
        CustomTextView chipsCell1;
        CustomTextView penaltiesCell1;
        FrameLayout missedPuttsCell1;
        CustomTextView missedPuttsText1;
        CustomImageView playerOneGreenImage;
        CustomTextView playerOneGreenText;
        CustomImageView set1FairwayIcon;
        CustomTextView set1HitText;
        CustomTextView set1DistanceText;
        CustomTextView set1DetailText;
        CustomImageView set1DetailIcon;
        CustomTextView playerOnePuttsText;
        CustomTextView set1TotalText;

        // Row 2 (Two ids).
        LinearLayout playerCard2;
        LinearLayout statsLayout2;
        FrameLayout headerLayout2;
        LinearLayout toggleButton2;
        CustomImageView toggleArrow2;
        LinearLayout clubTrackingButton2;
        FrameLayout highlight2;
        LinearLayout outlineStart2;
        LinearLayout outlineEnd2;
        LinearLayout scoreRow2;
        LinearLayout puttsRow2;
        FrameLayout greenRow2;
        FrameLayout fairwayRow2;
        LinearLayout drivingRow2;
        FrameLayout fairwayBunkerRow2;
        LinearLayout greensideBunkerRow2;
        LinearLayout pitchesRow2;
        LinearLayout chipsRow2;
        LinearLayout penaltiesRow2;
        FrameLayout missedPuttsRow2;
        CustomTextView scoreCell2;
        CustomTextView puttsCell2;
        FrameLayout greenCell2;
        CustomTextView greenText2;
        FrameLayout fairwayCell2;
        CustomTextView fairwayText2;
        CustomTextView drivingCell2;
        CustomTextView fairwayBunkerCell2;
        CustomTextView greensideBunkerCell2;
        CustomTextView pitchesCell2;
        CustomTextView chipsCell2;
        CustomTextView penaltiesCell2;
        FrameLayout missedPuttsCell2;
        CustomTextView missedPuttsText2;
        CustomImageView playerTwoGreenImage;
        CustomTextView playerTwoGreenText;
        CustomImageView playerTwoFairwayImage;
        CustomTextView playerTwoFairwayText;
        CustomTextView set2DistanceText;
        CustomTextView playerTwoDistanceText;
        CustomImageView playerTwoDistanceImage;
        CustomTextView playerTwoPuttsText;
        CustomTextView set2TotalText;

        // Row 3 (Three ids).
        LinearLayout playerCard3;
        LinearLayout statsLayout3;
        FrameLayout headerLayout3;
        LinearLayout toggleButton3;
        CustomImageView toggleArrow3;
        LinearLayout clubTrackingButton3;
        FrameLayout highlight3;
        LinearLayout outlineStart3;
        LinearLayout outlineEnd3;
        LinearLayout scoreRow3;
        LinearLayout puttsRow3;
        FrameLayout greenRow3;
        FrameLayout fairwayRow3;
        LinearLayout drivingRow3;
        FrameLayout fairwayBunkerRow3;
        LinearLayout greensideBunkerRow3;
        LinearLayout pitchesRow3;
        LinearLayout chipsRow3;
        LinearLayout penaltiesRow3;
        FrameLayout missedPuttsRow3;
        CustomTextView scoreCell3;
        CustomTextView puttsCell3;
        FrameLayout greenCell3;
        CustomTextView greenText3;
        FrameLayout fairwayCell3;
        CustomTextView fairwayText3;
        CustomTextView drivingCell3;
        CustomTextView fairwayBunkerCell3;
        CustomTextView greensideBunkerCell3;
        CustomTextView pitchesCell3;
        CustomTextView chipsCell3;
        CustomTextView penaltiesCell3;
        FrameLayout missedPuttsCell3;
        CustomTextView missedPuttsText3;
        CustomImageView playerThreeGreenImage;
        CustomTextView playerThreeGreenText;
        CustomImageView playerThreeFairwayImage;
        CustomTextView playerThreeFairwayText;
        CustomTextView set3DistanceText;
        CustomTextView set3DetailText;
        CustomImageView set3DetailIcon;
        CustomTextView playerThreePuttsText;
        CustomTextView set3TotalText;

        // Row 4 (Four ids).
        LinearLayout playerCard4;
        LinearLayout statsLayout4;
        FrameLayout headerLayout4;
        LinearLayout toggleButton4;
        CustomImageView toggleArrow4;
        LinearLayout clubTrackingButton4;
        FrameLayout highlight4;
        LinearLayout outlineStart4;
        LinearLayout outlineEnd4;
        LinearLayout scoreRow4;
        LinearLayout puttsRow4;
        FrameLayout greenRow4;
        FrameLayout fairwayRow4;
        LinearLayout drivingRow4;
        FrameLayout fairwayBunkerRow4;
        LinearLayout greensideBunkerRow4;
        LinearLayout pitchesRow4;
        LinearLayout chipsRow4;
        LinearLayout penaltiesRow4;
        FrameLayout missedPuttsRow4;
        CustomTextView scoreCell4;
        CustomTextView puttsCell4;
        FrameLayout greenCell4;
        CustomTextView greenText4;
        FrameLayout fairwayCell4;
        CustomTextView fairwayText4;
        CustomTextView drivingCell4;
        CustomTextView fairwayBunkerCell4;
        CustomTextView greensideBunkerCell4;
        CustomTextView pitchesCell4;
        CustomTextView chipsCell4;
        CustomTextView penaltiesCell4;
        FrameLayout missedPuttsCell4;
        CustomTextView missedPuttsText4;
        CustomImageView playerFourGreenImage;
        CustomTextView playerFourGreenText;
        CustomImageView playerFourFairwayImage;
        CustomTextView playerFourFairwayText;
        CustomTextView set4DistanceText;
        CustomTextView set4DetailText;
        CustomImageView set4DetailIcon;
        CustomTextView playerFourPuttsText;
        CustomTextView set4TotalText;

        /**
         * Runs every view lookup once, when the holder is created, so binding can reuse the stored
         * references instead of searching the item tree again. Each row takes 1 base layout plus
         * 33 content views, so 4 × 34 = 136 lookups, plus 8 line layouts, gives 144 findViewById
         * calls per holder. The passed view must be the inflated item layout that holds all of
         * these ids. findViewById returns null for an id not found under this view, and that field
         * then stays null for the life of the holder.
         */
        public ScoreCardHolder(View view) {
            // RecyclerView.ViewHolder keeps this view as itemView and throws
            // IllegalArgumentException if it is null, so the lookups below never run on a null
            // view.
            super(view);

            // Base members of Scorecard Row - 01.
            baseScoreOneLayout = view.findViewById(R.id.llBaseScoreOne);

            // Assign all the members of Score Card Row 1.
            scoreCardContentsOneFrame = view.findViewById(R.id.flScoreCardContentsOne);
            // findViewById returns the first matching view in this subtree, so every row needs its
            // own id suffix (One to Four). If two rows shared an id, both rows' fields would point
            // at the same view.
            currentHoleOneFrame = view.findViewById(R.id.flCurrentHoleOne);
            currentHoleOneLayout = view.findViewById(R.id.llCurrentHoleOne);
            currentHoleOneImage = view.findViewById(R.id.ivCurrentHoleOne);
            scoreOneText = view.findViewById(R.id.tvScoreOne);
            puttOneText = view.findViewById(R.id.tvPuttOne);
            greenOneImage = view.findViewById(R.id.ivGreenOne);
            fairwayOneImage = view.findViewById(R.id.ivFairwayOne);
            drivingDistanceOneText = view.findViewById(R.id.tvDrivingDistanceOne);
            fairwayBunkerOneImage = view.findViewById(R.id.ivFairwayBunkerOne);
            fairwayBunkerOneText = view.findViewById(R.id.tvFairwayBunkerOne);
            greensideBunkerOneText = view.findViewById(R.id.tvGreensideBunkerOne);
            pitchesOneText = view.findViewById(R.id.tvPitchesOne);
            chipsOneText = view.findViewById(R.id.tvChipsOne);
            penaltiesOneText = view.findViewById(R.id.tvPenaltiesOne);
            missedPuttsOneImage = view.findViewById(R.id.ivMissedPuttsOne);
            scoreOneLayout = view.findViewById(R.id.llScoreOne);
            puttOneLayout = view.findViewById(R.id.llPuttOne);
            greenOneFrame = view.findViewById(R.id.flGreenOne);
            totalGreenOneText = view.findViewById(R.id.tvTotalGreenOne);
            fairwayOneFrame = view.findViewById(R.id.flFairwayOne);
            totalFairwayOneText = view.findViewById(R.id.tvTotalFairwayOne);
            drivingDistanceOneLayout = view.findViewById(R.id.llDrivingDistanceOne);
            fairwayBunkerOneFrame = view.findViewById(R.id.flFairwayBunkerOne);
            greensideBunkerOneLayout = view.findViewById(R.id.llGreensideBunkerOne);
            pitchesOneLayout = view.findViewById(R.id.llPitchesOne);
            chipsOneLayout = view.findViewById(R.id.llChipsOne);
            penaltiesOneLayout = view.findViewById(R.id.llPenaltiesOne);
            missedPuttsOneFrame = view.findViewById(R.id.flMissedPuttsOne);
            totalMissedOneText = view.findViewById(R.id.tvTotalMissedOne);
            clubTrackingOneImage = view.findViewById(R.id.ivClubTrackingOne);
            clubTrackingOneLayout = view.findViewById(R.id.llClubTrackingOne);
            scoreCardContentOneLayout = view.findViewById(R.id.llScoreCardContentOne);


            // Base members of Scorecard Row - 02.
            baseScoreTwoLayout = view.findViewById(R.id.llBaseScoreTwo);

            // Assign all the members of Score Card Row 2.
            scoreCardContentsTwoFrame = view.findViewById(R.id.flScoreCardContentsTwo);
            // Same lookups as row 1 in the same order, using the Two ids. Keep this block in step
            // with row 1 when a view is added or removed.
            currentHoleTwoFrame = view.findViewById(R.id.flCurrentHoleTwo);
            currentHoleTwoLayout = view.findViewById(R.id.llCurrentHoleTwo);
            currentHoleTwoImage = view.findViewById(R.id.ivCurrentHoleTwo);
            scoreTwoText = view.findViewById(R.id.tvScoreTwo);
            puttTwoText = view.findViewById(R.id.tvPuttTwo);
            greenTwoImage = view.findViewById(R.id.ivGreenTwo);
            fairwayTwoImage = view.findViewById(R.id.ivFairwayTwo);
            drivingDistanceTwoText = view.findViewById(R.id.tvDrivingDistanceTwo);
            fairwayBunkerTwoImage = view.findViewById(R.id.ivFairwayBunkerTwo);
            fairwayBunkerTwoText = view.findViewById(R.id.tvFairwayBunkerTwo);
            greensideBunkerTwoText = view.findViewById(R.id.tvGreensideBunkerTwo);
            pitchesTwoText = view.findViewById(R.id.tvPitchesTwo);
            chipsTwoText = view.findViewById(R.id.tvChipsTwo);
            penaltiesTwoText = view.findViewById(R.id.tvPenaltiesTwo);
            missedPuttsTwoImage = view.findViewById(R.id.ivMissedPuttsTwo);
            scoreTwoLayout = view.findViewById(R.id.llScoreTwo);
            puttTwoLayout = view.findViewById(R.id.llPuttTwo);
            greenTwoFrame = view.findViewById(R.id.flGreenTwo);
            totalGreenTwoText = view.findViewById(R.id.tvTotalGreenTwo);
            fairwayTwoFrame = view.findViewById(R.id.flFairwayTwo);
            totalFairwayTwoText = view.findViewById(R.id.tvTotalFairwayTwo);
            drivingDistanceTwoLayout = view.findViewById(R.id.llDrivingDistanceTwo);
            fairwayBunkerTwoFrame = view.findViewById(R.id.flFairwayBunkerTwo);
            greensideBunkerTwoLayout = view.findViewById(R.id.llGreensideBunkerTwo);
            pitchesTwoLayout = view.findViewById(R.id.llPitchesTwo);
            chipsTwoLayout = view.findViewById(R.id.llChipsTwo);
            penaltiesTwoLayout = view.findViewById(R.id.llPenaltiesTwo);
            missedPuttsTwoFrame = view.findViewById(R.id.flMissedPuttsTwo);
            totalMissedTwoText = view.findViewById(R.id.tvTotalMissedTwo);
            clubTrackingTwoImage = view.findViewById(R.id.ivClubTrackingTwo);
            clubTrackingTwoLayout = view.findViewById(R.id.llClubTrackingTwo);
            scoreCardContentTwoLayout = view.findViewById(R.id.llScoreCardContentTwo);


            // Base members of Scorecard Row - 03.
            baseScoreThreeLayout = view.findViewById(R.id.llBaseScoreThree);

            // Assign all the members of Score Card Row 3.
            scoreCardContentsThreeFrame = view.findViewById(R.id.flScoreCardContentsThree);
            // Same lookups as row 1 in the same order, using the Three ids.
            currentHoleThreeFrame = view.findViewById(R.id.flCurrentHoleThree);
            currentHoleThreeLayout = view.findViewById(R.id.llCurrentHoleThree);
            currentHoleThreeImage = view.findViewById(R.id.ivCurrentHoleThree);
            scoreThreeText = view.findViewById(R.id.tvScoreThree);
            puttThreeText = view.findViewById(R.id.tvPuttThree);
            greenThreeImage = view.findViewById(R.id.ivGreenThree);
            fairwayThreeImage = view.findViewById(R.id.ivFairwayThree);
            drivingDistanceThreeText = view.findViewById(R.id.tvDrivingDistanceThree);
            fairwayBunkerThreeImage = view.findViewById(R.id.ivFairwayBunkerThree);
            fairwayBunkerThreeText = view.findViewById(R.id.tvFairwayBunkerThree);
            greensideBunkerThreeText = view.findViewById(R.id.tvGreensideBunkerThree);
            pitchesThreeText = view.findViewById(R.id.tvPitchesThree);
            chipsThreeText = view.findViewById(R.id.tvChipsThree);
            penaltiesThreeText = view.findViewById(R.id.tvPenaltiesThree);
            missedPuttsThreeImage = view.findViewById(R.id.ivMissedPuttsThree);
            scoreThreeLayout = view.findViewById(R.id.llScoreThree);
            puttThreeLayout = view.findViewById(R.id.llPuttThree);
            greenThreeFrame = view.findViewById(R.id.flGreenThree);
            totalGreenThreeText = view.findViewById(R.id.tvTotalGreenThree);
            fairwayThreeFrame = view.findViewById(R.id.flFairwayThree);
            totalFairwayThreeText = view.findViewById(R.id.tvTotalFairwayThree);
            drivingDistanceThreeLayout = view.findViewById(R.id.llDrivingDistanceThree);
            fairwayBunkerThreeFrame = view.findViewById(R.id.flFairwayBunkerThree);
            greensideBunkerThreeLayout = view.findViewById(R.id.llGreensideBunkerThree);
            pitchesThreeLayout = view.findViewById(R.id.llPitchesThree);
            chipsThreeLayout = view.findViewById(R.id.llChipsThree);
            penaltiesThreeLayout = view.findViewById(R.id.llPenaltiesThree);
            missedPuttsThreeFrame = view.findViewById(R.id.flMissedPuttsThree);
            totalMissedThreeText = view.findViewById(R.id.tvTotalMissedThree);
            clubTrackingThreeImage = view.findViewById(R.id.ivClubTrackingThree);
            clubTrackingThreeLayout = view.findViewById(R.id.llClubTrackingThree);
            scoreCardContentThreeLayout = view.findViewById(R.id.llScoreCardContentThree);


            // Base members of Scorecard Row - 04.
            baseScoreFourLayout = view.findViewById(R.id.llBaseScoreFour);

            // Assign all the members of Score Card Row 4.
            scoreCardContentsFourFrame = view.findViewById(R.id.flScoreCardContentsFour);
            // Same lookups as row 1 in the same order, using the Four ids.
            currentHoleFourFrame = view.findViewById(R.id.flCurrentHoleFour);
            currentHoleFourLayout = view.findViewById(R.id.llCurrentHoleFour);
            currentHoleFourImage = view.findViewById(R.id.ivCurrentHoleFour);
            scoreFourText = view.findViewById(R.id.tvScoreFour);
            puttFourText = view.findViewById(R.id.tvPuttFour);
            greenFourImage = view.findViewById(R.id.ivGreenFour);
            fairwayFourImage = view.findViewById(R.id.ivFairwayFour);
            drivingDistanceFourText = view.findViewById(R.id.tvDrivingDistanceFour);
            fairwayBunkerFourImage = view.findViewById(R.id.ivFairwayBunkerFour);
            fairwayBunkerFourText = view.findViewById(R.id.tvFairwayBunkerFour);
            greensideBunkerFourText = view.findViewById(R.id.tvGreensideBunkerFour);
            pitchesFourText = view.findViewById(R.id.tvPitchesFour);
            chipsFourText = view.findViewById(R.id.tvChipsFour);
            penaltiesFourText = view.findViewById(R.id.tvPenaltiesFour);
            missedPuttsFourImage = view.findViewById(R.id.ivMissedPuttsFour);
            scoreFourLayout = view.findViewById(R.id.llScoreFour);
            puttFourLayout = view.findViewById(R.id.llPuttFour);
            greenFourFrame = view.findViewById(R.id.flGreenFour);
            totalGreenFourText = view.findViewById(R.id.tvTotalGreenFour);
            fairwayFourFrame = view.findViewById(R.id.flFairwayFour);
            totalFairwayFourText = view.findViewById(R.id.tvTotalFairwayFour);
            drivingDistanceFourLayout = view.findViewById(R.id.llDrivingDistanceFour);
            fairwayBunkerFourFrame = view.findViewById(R.id.flFairwayBunkerFour);
            greensideBunkerFourLayout = view.findViewById(R.id.llGreensideBunkerFour);
            pitchesFourLayout = view.findViewById(R.id.llPitchesFour);
            chipsFourLayout = view.findViewById(R.id.llChipsFour);
            penaltiesFourLayout = view.findViewById(R.id.llPenaltiesFour);
            missedPuttsFourFrame = view.findViewById(R.id.flMissedPuttsFour);
            totalMissedFourText = view.findViewById(R.id.tvTotalMissedFour);
            clubTrackingFourImage = view.findViewById(R.id.ivClubTrackingFour);
            clubTrackingFourLayout = view.findViewById(R.id.llClubTrackingFour);
            scoreCardContentFourLayout = view.findViewById(R.id.llScoreCardContentFour);


            // Each of these ids must resolve to a LinearLayout or a subclass of it. The generic
            // findViewById casts at the assignment, so a view of another type throws
            // ClassCastException while the holder is being built, not later when it is bound.
            leftLineOneLayout = view.findViewById(R.id.tvLeftLineOne);
            rightLineOneLayout = view.findViewById(R.id.tvRightLineOne);

            leftLineTwoLayout = view.findViewById(R.id.tvLeftLineTwo);
            rightLineTwoLayout = view.findViewById(R.id.tvRightLineTwo);

            leftLineThreeLayout = view.findViewById(R.id.tvLeftLineThree);
            rightLineThreeLayout = view.findViewById(R.id.tvRightLineThree);

            leftLineFourLayout = view.findViewById(R.id.tvLeftLineFour);
            rightLineFourLayout = view.findViewById(R.id.tvRightLineFour);

            // Binder names of Score Card Row 1.
            playerCard1 = view.findViewById(R.id.llBaseScoreOne);
            statsLayout1 = view.findViewById(R.id.llScoreCardContentOne);
            playerInfo1 = view.findViewById(R.id.flCurrentHoleOne);
            toggleButton1 = view.findViewById(R.id.llCurrentHoleOne);
            toggleArrow1 = view.findViewById(R.id.ivCurrentHoleOne);
            clubTrackingButton1 = view.findViewById(R.id.llClubTrackingOne);
            highlight1 = view.findViewById(R.id.flScoreCardContentsOne);
            outlineStart1 = view.findViewById(R.id.tvLeftLineOne);
            outlineEnd1 = view.findViewById(R.id.tvRightLineOne);
            scoreRow1 = view.findViewById(R.id.llScoreOne);
            puttsRow1 = view.findViewById(R.id.llPuttOne);
            greenRow1 = view.findViewById(R.id.flGreenOne);
            fairwayRow1 = view.findViewById(R.id.flFairwayOne);
            drivingRow1 = view.findViewById(R.id.llDrivingDistanceOne);
            fairwayBunkerRow1 = view.findViewById(R.id.flFairwayBunkerOne);
            greensideBunkerRow1 = view.findViewById(R.id.llGreensideBunkerOne);
            pitchesRow1 = view.findViewById(R.id.llPitchesOne);
            chipsRow1 = view.findViewById(R.id.llChipsOne);
            penaltiesRow1 = view.findViewById(R.id.llPenaltiesOne);
            missedPuttsRow1 = view.findViewById(R.id.flMissedPuttsOne);
            scoreCell1 = view.findViewById(R.id.tvScoreOne);
            puttsCell1 = view.findViewById(R.id.tvPuttOne);
            greenCell1 = view.findViewById(R.id.flGreenOne);
            greenText1 = view.findViewById(R.id.tvTotalGreenOne);
            fairwayCell1 = view.findViewById(R.id.flFairwayOne);
            fairwayText1 = view.findViewById(R.id.tvTotalFairwayOne);
            drivingCell1 = view.findViewById(R.id.tvDrivingDistanceOne);
            fairwayBunkerCell1 = view.findViewById(R.id.tvFairwayBunkerOne);
            greensideBunkerCell1 = view.findViewById(R.id.tvGreensideBunkerOne);
            pitchesCell1 = view.findViewById(R.id.tvPitchesOne);
            chipsCell1 = view.findViewById(R.id.tvChipsOne);
            penaltiesCell1 = view.findViewById(R.id.tvPenaltiesOne);
            missedPuttsCell1 = view.findViewById(R.id.flMissedPuttsOne);
            missedPuttsText1 = view.findViewById(R.id.tvTotalMissedOne);
            playerOneGreenImage = view.findViewById(R.id.ivGreenOne);
            playerOneGreenText = view.findViewById(R.id.tvTotalGreenOne);
            set1FairwayIcon = view.findViewById(R.id.ivFairwayOne);
            set1HitText = view.findViewById(R.id.tvTotalFairwayOne);
            set1DistanceText = view.findViewById(R.id.tvDrivingDistanceOne);
            set1DetailText = view.findViewById(R.id.tvFairwayBunkerOne);
            set1DetailIcon = view.findViewById(R.id.ivFairwayBunkerOne);
            playerOnePuttsText = view.findViewById(R.id.tvGreensideBunkerOne);
            set1TotalText = view.findViewById(R.id.tvChipsOne);

            // Binder names of Score Card Row 2.
            playerCard2 = view.findViewById(R.id.llBaseScoreTwo);
            statsLayout2 = view.findViewById(R.id.llScoreCardContentTwo);
            headerLayout2 = view.findViewById(R.id.flCurrentHoleTwo);
            toggleButton2 = view.findViewById(R.id.llCurrentHoleTwo);
            toggleArrow2 = view.findViewById(R.id.ivCurrentHoleTwo);
            clubTrackingButton2 = view.findViewById(R.id.llClubTrackingTwo);
            highlight2 = view.findViewById(R.id.flScoreCardContentsTwo);
            outlineStart2 = view.findViewById(R.id.tvLeftLineTwo);
            outlineEnd2 = view.findViewById(R.id.tvRightLineTwo);
            scoreRow2 = view.findViewById(R.id.llScoreTwo);
            puttsRow2 = view.findViewById(R.id.llPuttTwo);
            greenRow2 = view.findViewById(R.id.flGreenTwo);
            fairwayRow2 = view.findViewById(R.id.flFairwayTwo);
            drivingRow2 = view.findViewById(R.id.llDrivingDistanceTwo);
            fairwayBunkerRow2 = view.findViewById(R.id.flFairwayBunkerTwo);
            greensideBunkerRow2 = view.findViewById(R.id.llGreensideBunkerTwo);
            pitchesRow2 = view.findViewById(R.id.llPitchesTwo);
            chipsRow2 = view.findViewById(R.id.llChipsTwo);
            penaltiesRow2 = view.findViewById(R.id.llPenaltiesTwo);
            missedPuttsRow2 = view.findViewById(R.id.flMissedPuttsTwo);
            scoreCell2 = view.findViewById(R.id.tvScoreTwo);
            puttsCell2 = view.findViewById(R.id.tvPuttTwo);
            greenCell2 = view.findViewById(R.id.flGreenTwo);
            greenText2 = view.findViewById(R.id.tvTotalGreenTwo);
            fairwayCell2 = view.findViewById(R.id.flFairwayTwo);
            fairwayText2 = view.findViewById(R.id.tvTotalFairwayTwo);
            drivingCell2 = view.findViewById(R.id.tvDrivingDistanceTwo);
            fairwayBunkerCell2 = view.findViewById(R.id.tvFairwayBunkerTwo);
            greensideBunkerCell2 = view.findViewById(R.id.tvGreensideBunkerTwo);
            pitchesCell2 = view.findViewById(R.id.tvPitchesTwo);
            chipsCell2 = view.findViewById(R.id.tvChipsTwo);
            penaltiesCell2 = view.findViewById(R.id.tvPenaltiesTwo);
            missedPuttsCell2 = view.findViewById(R.id.flMissedPuttsTwo);
            missedPuttsText2 = view.findViewById(R.id.tvTotalMissedTwo);
            playerTwoGreenImage = view.findViewById(R.id.ivGreenTwo);
            playerTwoGreenText = view.findViewById(R.id.tvTotalGreenTwo);
            playerTwoFairwayImage = view.findViewById(R.id.ivFairwayTwo);
            playerTwoFairwayText = view.findViewById(R.id.tvTotalFairwayTwo);
            set2DistanceText = view.findViewById(R.id.tvDrivingDistanceTwo);
            playerTwoDistanceText = view.findViewById(R.id.tvFairwayBunkerTwo);
            playerTwoDistanceImage = view.findViewById(R.id.ivFairwayBunkerTwo);
            playerTwoPuttsText = view.findViewById(R.id.tvGreensideBunkerTwo);
            set2TotalText = view.findViewById(R.id.tvChipsTwo);

            // Binder names of Score Card Row 3.
            playerCard3 = view.findViewById(R.id.llBaseScoreThree);
            statsLayout3 = view.findViewById(R.id.llScoreCardContentThree);
            headerLayout3 = view.findViewById(R.id.flCurrentHoleThree);
            toggleButton3 = view.findViewById(R.id.llCurrentHoleThree);
            toggleArrow3 = view.findViewById(R.id.ivCurrentHoleThree);
            clubTrackingButton3 = view.findViewById(R.id.llClubTrackingThree);
            highlight3 = view.findViewById(R.id.flScoreCardContentsThree);
            outlineStart3 = view.findViewById(R.id.tvLeftLineThree);
            outlineEnd3 = view.findViewById(R.id.tvRightLineThree);
            scoreRow3 = view.findViewById(R.id.llScoreThree);
            puttsRow3 = view.findViewById(R.id.llPuttThree);
            greenRow3 = view.findViewById(R.id.flGreenThree);
            fairwayRow3 = view.findViewById(R.id.flFairwayThree);
            drivingRow3 = view.findViewById(R.id.llDrivingDistanceThree);
            fairwayBunkerRow3 = view.findViewById(R.id.flFairwayBunkerThree);
            greensideBunkerRow3 = view.findViewById(R.id.llGreensideBunkerThree);
            pitchesRow3 = view.findViewById(R.id.llPitchesThree);
            chipsRow3 = view.findViewById(R.id.llChipsThree);
            penaltiesRow3 = view.findViewById(R.id.llPenaltiesThree);
            missedPuttsRow3 = view.findViewById(R.id.flMissedPuttsThree);
            scoreCell3 = view.findViewById(R.id.tvScoreThree);
            puttsCell3 = view.findViewById(R.id.tvPuttThree);
            greenCell3 = view.findViewById(R.id.flGreenThree);
            greenText3 = view.findViewById(R.id.tvTotalGreenThree);
            fairwayCell3 = view.findViewById(R.id.flFairwayThree);
            fairwayText3 = view.findViewById(R.id.tvTotalFairwayThree);
            drivingCell3 = view.findViewById(R.id.tvDrivingDistanceThree);
            fairwayBunkerCell3 = view.findViewById(R.id.tvFairwayBunkerThree);
            greensideBunkerCell3 = view.findViewById(R.id.tvGreensideBunkerThree);
            pitchesCell3 = view.findViewById(R.id.tvPitchesThree);
            chipsCell3 = view.findViewById(R.id.tvChipsThree);
            penaltiesCell3 = view.findViewById(R.id.tvPenaltiesThree);
            missedPuttsCell3 = view.findViewById(R.id.flMissedPuttsThree);
            missedPuttsText3 = view.findViewById(R.id.tvTotalMissedThree);
            playerThreeGreenImage = view.findViewById(R.id.ivGreenThree);
            playerThreeGreenText = view.findViewById(R.id.tvTotalGreenThree);
            playerThreeFairwayImage = view.findViewById(R.id.ivFairwayThree);
            playerThreeFairwayText = view.findViewById(R.id.tvTotalFairwayThree);
            set3DistanceText = view.findViewById(R.id.tvDrivingDistanceThree);
            set3DetailText = view.findViewById(R.id.tvFairwayBunkerThree);
            set3DetailIcon = view.findViewById(R.id.ivFairwayBunkerThree);
            playerThreePuttsText = view.findViewById(R.id.tvGreensideBunkerThree);
            set3TotalText = view.findViewById(R.id.tvChipsThree);

            // Binder names of Score Card Row 4.
            playerCard4 = view.findViewById(R.id.llBaseScoreFour);
            statsLayout4 = view.findViewById(R.id.llScoreCardContentFour);
            headerLayout4 = view.findViewById(R.id.flCurrentHoleFour);
            toggleButton4 = view.findViewById(R.id.llCurrentHoleFour);
            toggleArrow4 = view.findViewById(R.id.ivCurrentHoleFour);
            clubTrackingButton4 = view.findViewById(R.id.llClubTrackingFour);
            highlight4 = view.findViewById(R.id.flScoreCardContentsFour);
            outlineStart4 = view.findViewById(R.id.tvLeftLineFour);
            outlineEnd4 = view.findViewById(R.id.tvRightLineFour);
            scoreRow4 = view.findViewById(R.id.llScoreFour);
            puttsRow4 = view.findViewById(R.id.llPuttFour);
            greenRow4 = view.findViewById(R.id.flGreenFour);
            fairwayRow4 = view.findViewById(R.id.flFairwayFour);
            drivingRow4 = view.findViewById(R.id.llDrivingDistanceFour);
            fairwayBunkerRow4 = view.findViewById(R.id.flFairwayBunkerFour);
            greensideBunkerRow4 = view.findViewById(R.id.llGreensideBunkerFour);
            pitchesRow4 = view.findViewById(R.id.llPitchesFour);
            chipsRow4 = view.findViewById(R.id.llChipsFour);
            penaltiesRow4 = view.findViewById(R.id.llPenaltiesFour);
            missedPuttsRow4 = view.findViewById(R.id.flMissedPuttsFour);
            scoreCell4 = view.findViewById(R.id.tvScoreFour);
            puttsCell4 = view.findViewById(R.id.tvPuttFour);
            greenCell4 = view.findViewById(R.id.flGreenFour);
            greenText4 = view.findViewById(R.id.tvTotalGreenFour);
            fairwayCell4 = view.findViewById(R.id.flFairwayFour);
            fairwayText4 = view.findViewById(R.id.tvTotalFairwayFour);
            drivingCell4 = view.findViewById(R.id.tvDrivingDistanceFour);
            fairwayBunkerCell4 = view.findViewById(R.id.tvFairwayBunkerFour);
            greensideBunkerCell4 = view.findViewById(R.id.tvGreensideBunkerFour);
            pitchesCell4 = view.findViewById(R.id.tvPitchesFour);
            chipsCell4 = view.findViewById(R.id.tvChipsFour);
            penaltiesCell4 = view.findViewById(R.id.tvPenaltiesFour);
            missedPuttsCell4 = view.findViewById(R.id.flMissedPuttsFour);
            missedPuttsText4 = view.findViewById(R.id.tvTotalMissedFour);
            playerFourGreenImage = view.findViewById(R.id.ivGreenFour);
            playerFourGreenText = view.findViewById(R.id.tvTotalGreenFour);
            playerFourFairwayImage = view.findViewById(R.id.ivFairwayFour);
            playerFourFairwayText = view.findViewById(R.id.tvTotalFairwayFour);
            set4DistanceText = view.findViewById(R.id.tvDrivingDistanceFour);
            set4DetailText = view.findViewById(R.id.tvFairwayBunkerFour);
            set4DetailIcon = view.findViewById(R.id.ivFairwayBunkerFour);
            playerFourPuttsText = view.findViewById(R.id.tvGreensideBunkerFour);
            set4TotalText = view.findViewById(R.id.tvChipsFour);
        }
    }

    /*
     * RecyclerView adapter for the scorecard. The dialogs here enter one stat at a time for one of up
     * to four players, and during an active round or live session they chain from one stat to the
     * next.
     */


// <editor-fold defaultstate="collapsed" desc="Variables">

    private ScoreCardHolder viewHolder;
    private int holeId;
    private ArrayList<CourseHole> holes = null;
    public int mode = 0;
    private CourseItem[] courseItems = null;
    private double startLatitude = 0.0;
    private double startLongitude = 0.0;
    private double endLatitude = 0.0;
    private double endLongitude = 0.0;
    private double shotDistance = 0.0;
    private int currentPosition;
    private String[] playerNames;
    private String[] roundLabels;
// </editor-fold>

    private void showStatDialog(final int index, final int hole) {

        // Builds and shows the entry dialog for statType at list position index for the selected
        // player; hole is only the number shown in the header. A tap in the list saves the value,
        // notifies listener and, during an active round or live session, may open the next stat's
        // dialog by calling this method again with statType changed. For player 1 each of the
        // seven detail stats first clears its per-round prefs flag here, and Close sets it again.
        // The key joins the flag name with the round id as text, so every round keeps its own
        // flags. Score, putts, greens in regulation and fairway hit have no flag.
        if (selectedPlayer == 1) {
            switch (statType) {
                case DRIVING_DISTANCE:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_drivingdistance", player1Holes.get(0).gameId + "", false);
                    break;
                case FAIRWAY_BUNKER:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_fairway_bunker", player1Holes.get(0).gameId + "", false);
                    break;
                case GREENSIDE_BUNKER:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_greenside_bunker", player1Holes.get(0).gameId + "", false);
                    break;
                case PITCHES:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_pitches", player1Holes.get(0).gameId + "", false);
                    break;
                case CHIPS:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_chips", player1Holes.get(0).gameId + "", false);
                    break;
                case PENALTIES:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_penalties", player1Holes.get(0).gameId + "", false);
                    break;
                case MISSED_PUTTS:
                    TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_missed", player1Holes.get(0).gameId + "", false);
                    break;
            }
        }

        // Cleared before the options are built, so a pick from the previous dialog is not taken as
        // this one's.
        selectedOption = -1;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // context must be an Activity; this cast and the runOnUiThread calls below throw
        // otherwise.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View dialogView;
        if (statType != ScoreCategory.DRIVING_DISTANCE) {
            dialogView = inflater.inflate(R.layout.layout_scorecard_popup, null);
        } else {
            dialogView = inflater.inflate(R.layout.layout_scorecard_popup_ddistance, null);

            // An existing drive for this hole and player is looked up first, and a new one is
            // created only when none is found, so reopening the dialog edits the same drive.
            if (selectedPlayer == 1)
                activeShot = findFirstShot(player1Holes.get(index).getHoleNumber(), player1Holes.get(index).playerId);
            else if (selectedPlayer == 2)
                activeShot = findFirstShot(player2Holes.get(index).getHoleNumber(), player2Holes.get(index).playerId);
            else if (selectedPlayer == 3)
                activeShot = findFirstShot(player3Holes.get(index).getHoleNumber(), player3Holes.get(index).playerId);
            else if (selectedPlayer == 4)
                activeShot = findFirstShot(player4Holes.get(index).getHoleNumber(), player4Holes.get(index).playerId);

            if (activeShot == null)
                activeShot = createFirstShot();

            activeShot.holeNum = player1Holes.get(index).getHoleNumber();

            // clubDistanceListView is assigned only for driving distance and stays hidden until
            // the header switch below shows it; the club distance listener is attached only when
            // it is not null.
            clubDistanceListView = dialogView.findViewById(R.id.lvClubDistance);
            clubDistanceListView.setVisibility(View.GONE);
            clubDistanceListView.setEnabled(true);
        }

        dialogBuilder.setView(dialogView);

        // holeId is always taken from player 1's list at this position, whichever player is
        // selected.
        holeId = player1Holes.get(index).getHoleNumber();
        // Cancelling with back or an outside tap does not run the Close handler, so the stat's
        // prefs flag stays cleared.
        dialogBuilder.setCancelable(true);

        // The options depend on both the stat type and the hole position.
        options = buildOptions(statType, index);

        // Any selectedPlayer other than 2, 3 or 4 shows player 1's name.
        TextView tvName = (CustomTextView) dialogView.findViewById(R.id.tvPopUpPlayerName);
        if (selectedPlayer == 2)
            tvName.setText(getPlayerName(player2Holes.get(index).getPlayerNumber()));
        else if (selectedPlayer == 3)
            tvName.setText(getPlayerName(player3Holes.get(index).getPlayerNumber()));
        else if (selectedPlayer == 4)
            tvName.setText(getPlayerName(player4Holes.get(index).getPlayerNumber()));
        else
            tvName.setText(getPlayerName(player1Holes.get(index).getPlayerNumber()));

        optionsListView = dialogView.findViewById(R.id.lvOptions);
        optionsListView.setEnabled(true);
        TextView tvHeader = (CustomTextView) dialogView.findViewById(R.id.tvPopUpHeader);
        TextView tvHole = (CustomTextView) dialogView.findViewById(R.id.tvPopUpHole);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is set up on the UI thread. A selectedOption of 3 or more scrolls so
                // the chosen row sits two rows below the top; for 5 the list starts at row 3.
                optionsAdapter = new StatOptionAdapter(options);
                optionsListView.setAdapter(optionsAdapter);
                if (selectedOption >= 3)
                    optionsListView.setSelection(selectedOption - 2);
                else
                    optionsListView.setSelection(selectedOption);
            }
        });

        // Club distances are loaded for the current option when the dialog is built and again
        // whenever another option is tapped.
        if (statType == ScoreCategory.DRIVING_DISTANCE) {
            loadShotTable(selectedOption);
        }

        String headerTitle = "";
        switch (statType) {
            case DRIVING_DISTANCE:
                headerTitle = context.getResources().getString(R.string.driving_distance);
                clubDistanceListView.setVisibility(View.VISIBLE);
                break;
            case FAIRWAY_BUNKER:
                headerTitle = context.getResources().getString(R.string.fairway_bunkers);
                break;
            case GREENSIDE_BUNKER:
                headerTitle = context.getResources().getString(R.string.greenside_bunkers);
                break;
            case PITCHES:
                headerTitle = context.getResources().getString(R.string.pitches);
                break;
            case CHIPS:
                headerTitle = context.getResources().getString(R.string.chips);
                break;
            case PENALTIES:
                headerTitle = context.getResources().getString(R.string.penalties);
                break;
            case MISSED_PUTTS:
                headerTitle = context.getResources().getString(R.string.missed_putts);
                // missedPuttIndex is -1 once a sequence has finished, so the putt number is added
                // only when it is not -1. For the second putt of a sequence the header reads the
                // missed putts title followed by " 2".
                if (missedPuttIndex != -1) headerTitle += (" " + missedPuttIndex);
                break;
            case SCORE:
                headerTitle = context.getResources().getString(R.string.score);
                break;
            case PUTTS:
                headerTitle = context.getResources().getString(R.string.putts);
                break;
            case GREEN_IN_REGULATION:
                headerTitle = context.getResources().getString(R.string.greens_in_regulation);
                break;
            case FAIRWAY:
                headerTitle = context.getResources().getString(R.string.fairway_hit);
                break;
        }
        tvHeader.setText(headerTitle);
        tvHole.setText("Hole " + hole);

        dialogBuilder.setNegativeButton(context.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Close resets the putt number to 0.
                missedPuttIndex = 0;

                // Close marks the stat as dismissed for this round. The chain after the driving
                // distance OK reads these flags and skips such stats.
                if (selectedPlayer == 1) {
                    switch (statType) {
                        case DRIVING_DISTANCE:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_drivingdistance", player1Holes.get(0).gameId + "", true);
                            break;
                        case FAIRWAY_BUNKER:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_fairway_bunker", player1Holes.get(0).gameId + "", true);
                            break;
                        case GREENSIDE_BUNKER:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_greenside_bunker", player1Holes.get(0).gameId + "", true);
                            break;
                        case PITCHES:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_pitches", player1Holes.get(0).gameId + "", true);
                            break;
                        case CHIPS:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_chips", player1Holes.get(0).gameId + "", true);
                            break;
                        case PENALTIES:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_penalties", player1Holes.get(0).gameId + "", true);
                            break;
                        case MISSED_PUTTS:
                            TaldaTraApp.getPreferenceHelper().setFlag(context, "prefs_missed", player1Holes.get(0).gameId + "", true);
                            break;
                    }
                }

            }
        });

        // Only driving distance gets an OK button; every other stat is saved on the first tap in
        // the options list.
        if (statType == ScoreCategory.DRIVING_DISTANCE) {
            dialogBuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK does nothing until a club distance has been picked; the button is also
                    // kept disabled in that state.
                    if (selectedDistance == -1) return;

                    Logger2.log("Ent Driving");

                    // driveDistance is converted only when the user's distanceUnit is 1; in every
                    // other unit it is saved exactly as parsed from the picked label.
                    if (TaldaTraApp.getSessionManager().loadProfile(context).distanceUnit == 1) {
                        driveDistance = (int) CourseUtils.yardsToMeters(driveDistance, context);
                    }

                    // Without a chosen option no result, player or hole is written to the drive,
                    // but the follow-up prompts below still run.
                    if (selectedOption != -1) {
                        activeShot.result = options.get(selectedOption).getValue();

                        if (selectedPlayer == 1) {
                            activeShot.playerId = player1Holes.get(index).playerId;
                            activeShot.holeNum = player1Holes.get(index).holeNumber;

                            // The drive is saved before activeShot.id is copied into the hole
                            // score. driveShotId is the field the chains compare with 0 to decide
                            // whether to ask for driving distance.
                            saveShotDistance(String.valueOf(driveDistance));

                            // Linking the drive to the hole score is what stops later chains from
                            // offering driving distance again for this hole.
                            player1Holes.get(holeIndex).driveShotId = activeShot.shotId;
                            ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            listener.onScoreUpdated(selectedPlayer);
                        } else if (selectedPlayer == 2) {
                            activeShot.playerId = player2Holes.get(index).playerId;
                            activeShot.holeNum = player2Holes.get(index).holeNumber;

                            saveShotDistance(String.valueOf(driveDistance));

                            player2Holes.get(holeIndex).driveShotId = activeShot.shotId;
                            ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            listener.onScoreUpdated(selectedPlayer);
                        } else if (selectedPlayer == 3) {
                            activeShot.playerId = player3Holes.get(index).playerId;
                            activeShot.holeNum = player3Holes.get(index).holeNumber;

                            saveShotDistance(String.valueOf(driveDistance));

                            player3Holes.get(holeIndex).driveShotId = activeShot.shotId;
                            ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            listener.onScoreUpdated(selectedPlayer);
                        } else if (selectedPlayer == 4) {
                            activeShot.playerId = player4Holes.get(index).playerId;
                            activeShot.holeNum = player4Holes.get(index).holeNumber;

                            saveShotDistance(String.valueOf(driveDistance));

                            player4Holes.get(holeIndex).driveShotId = activeShot.shotId;
                            ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            listener.onScoreUpdated(selectedPlayer);
                        }
                    }

                    // Open the next pop up automatically
                    if (selectedPlayer == 1 && (RoundSession.isActiveRound(context, player1Holes.get(0).gameId) || RoundSession.isLiveSession(context))) {
                        // Unlike the list handlers, this chain reads the per-round prefs flags
                        // rather than the stored values. A stat closed with Close in this round is
                        // therefore not offered again. It runs for player 1 only; fairway bunkers
                        // still need par above 3, and missed putts more than one putt.
                        if (player1Settings.fairwayBunkersEnabled == 1 && !TaldaTraApp.getPreferenceHelper().getFlag(context, "prefs_fairway_bunker", player1Holes.get(0).gameId + "", false) && player1Holes.get(holeIndex).par > 3) {
                            statType = ScoreCategory.FAIRWAY_BUNKER;
                            showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                        } else if (player1Settings.greensideBunkersEnabled == 1 && !TaldaTraApp.getPreferenceHelper().getFlag(context, "prefs_greenside_bunker", player1Holes.get(0).gameId + "", false)) {
                            statType = ScoreCategory.GREENSIDE_BUNKER;
                            showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                        } else if (player1Settings.pitchesEnabled == 1 && !TaldaTraApp.getPreferenceHelper().getFlag(context, "prefs_pitches", player1Holes.get(0).gameId + "", false)) {
                            statType = ScoreCategory.PITCHES;
                            showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                        } else if (player1Settings.chipsEnabled == 1 && !TaldaTraApp.getPreferenceHelper().getFlag(context, "prefs_chips", player1Holes.get(0).gameId + "", false)) {
                            statType = ScoreCategory.CHIPS;
                            showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                        } else if (player1Settings.penaltiesEnabled == 1 && !TaldaTraApp.getPreferenceHelper().getFlag(context, "prefs_penalties", player1Holes.get(0).gameId + "", false)) {
                            statType = ScoreCategory.PENALTIES;
                            showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                        } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && !TaldaTraApp.getPreferenceHelper().getFlag(context, "prefs_missed", player1Holes.get(0).gameId + "", false)) {
                            missedPuttIndex = 1;
                            statType = ScoreCategory.MISSED_PUTTS;
                            showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                        }
                    }

                }
            });
        }

        AlertDialog dialog = dialogBuilder.create();
        // getButton returns null for a button the dialog does not have, which is the positive
        // button for every stat except driving distance; hence the null checks.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dlgInter) {
                TextView tv;
                tv = (TextView) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (tv != null)
                    tv.setTextAppearance(context, android.R.style.TextAppearance_Large);
                tv = (TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (tv != null)
                    tv.setTextAppearance(context, android.R.style.TextAppearance_Large);
            }
        });

        // Dialog buttons can be looked up only after show(). OK starts disabled until a club
        // distance has been picked. selectedDistance is not reset when the dialog is built.
        dialog.show();
        // Only driving distance has an OK button to enable or disable.
        if (statType == ScoreCategory.DRIVING_DISTANCE) {
            if (selectedDistance == -1)
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            else
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }

        // Sizes come from the default display in pixels, and the window is sized only after
        // show().
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        // The dialog spans the full screen width. Its height is the screen height minus the
        // toolbar height, taken twice in display mode 1. With a 1920 px screen and a 168 px
        // toolbar that is 1584 px in mode 1 and 1752 px otherwise.
        if (getOrientation() == 1) {
            if (statType == ScoreCategory.GREEN_IN_REGULATION || statType == ScoreCategory.FAIRWAY) {
                // Greens in regulation and fairway hit take only the height of their content.
                dialog.getWindow().setLayout(screenWidth - 0, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(screenWidth - 0, screenHeight - (int) (context.getResources().getDimension(R.dimen.tool_bar_common_height) * 2));
            }
        } else {
            if (statType == ScoreCategory.GREEN_IN_REGULATION || statType == ScoreCategory.FAIRWAY) {
                dialog.getWindow().setLayout(screenWidth - 0, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(screenWidth - 0, screenHeight - (int) (context.getResources().getDimension(R.dimen.tool_bar_common_height)));
            }
        }

        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                // pos is the position in options; the value saved is always that option's
                // getValue(), never pos itself.
                selectedOption = pos;

                // The list is disabled right after a tap so that a second tap cannot run this
                // handler again while the dialog is being replaced.
                optionsListView.setEnabled(false);

                switch (statType) {
                    // Picking an option here saves nothing. It only marks that row, reloads the
                    // club distances for it and sets OK's state; the return skips the final
                    // dismiss.
                    case DRIVING_DISTANCE:
                        dialog.dismiss();
                        // Exactly one option carries the selected mark after a tap.
                        int iLen = options.size();
                        for (int i = 0; i < iLen; i++)
                            options.get(i).setSelected(0);
                        options.get(pos).setSelected(1);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                optionsAdapter.notifyDataSetChanged();
                            }
                        });
                        optionsListView.setEnabled(true);
                        loadShotTable(selectedOption);
                        if (selectedDistance != -1)
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        else
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        return;
                    case FAIRWAY_BUNKER:
                        dialog.dismiss();
                        // The stored value is read before anything changes. It decides both the
                        // toggle below and whether the prompt chain runs, since the chain runs
                        // only when the stat was -1 before this tap.
                        int iFB = -1;
                        if (selectedPlayer == 1) iFB = player1Holes.get(holeIndex).fairwayBunker;
                        else if (selectedPlayer == 2) iFB = player2Holes.get(holeIndex).fairwayBunker;
                        else if (selectedPlayer == 3) iFB = player3Holes.get(holeIndex).fairwayBunker;
                        else if (selectedPlayer == 4) iFB = player4Holes.get(holeIndex).fairwayBunker;

                        if (selectedOption != -1) {
                            Logger2.log("Ent FBunker");
                            // Only the selected player's hole is written, and
                            // listener.onScoreUpdated is told which player changed.
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).fairwayBunker = options.get(selectedOption).getValue();
                                // Tapping the value that is already stored clears the stat to -1,
                                // the value every prompt chain reads as not entered. Stored 2 and
                                // tap 2 gives -1; stored 2 and tap 1 gives 1.
                                if (iFB == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).fairwayBunker = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).fairwayBunker = options.get(selectedOption).getValue();
                                if (iFB == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).fairwayBunker = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).fairwayBunker = options.get(selectedOption).getValue();
                                if (iFB == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).fairwayBunker = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).fairwayBunker = options.get(selectedOption).getValue();
                                if (iFB == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).fairwayBunker = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                        }

                        // Follow-up prompts start only on a first entry for the hole. Changing a
                        // stat that already had a value ends with this dialog and opens nothing
                        // else.
                        if (selectedPlayer == 1 && iFB == -1) //If user is already selected, he need not fill
                        {
                            // Prompts chain only while this round is the active one or a live
                            // session is running. Outside that, each stat is edited one dialog at
                            // a time.
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                // The order after fairway bunkers is fixed: greenside bunkers,
                                // pitches, chips, penalties, then missed putts. Each branch opens
                                // a single dialog, and that dialog's own tap handler continues the
                                // chain from its place in the order.
                                if (player1Settings.greensideBunkersEnabled == 1 && player1Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.pitchesEnabled == 1 && player1Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    // Missed putts are asked about only when the hole has more
                                    // than one putt and no missed-putt rows exist yet for this
                                    // round, hole and player. missedPuttIndex is set to 1 before
                                    // the call so the first dialog asks about putt 1.
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && loadHoleShots(player1Holes.get(holeIndex).gameId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 2 && iFB == -1) //If user is already selected, he need not fill
                        {
                            // promptPending is read only in player 1's score branch; players 2 to
                            // 4 only clear it.
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.greensideBunkersEnabled == 1 && player2Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.pitchesEnabled == 1 && player2Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && loadHoleShots(player2Holes.get(holeIndex).gameId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 3 && iFB == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.greensideBunkersEnabled == 1 && player3Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.pitchesEnabled == 1 && player3Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && loadHoleShots(player3Holes.get(holeIndex).gameId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 4 && iFB == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.greensideBunkersEnabled == 1 && player4Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.pitchesEnabled == 1 && player4Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && loadHoleShots(player4Holes.get(holeIndex).gameId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            }
                        }
                        break;
                    case GREENSIDE_BUNKER:
                        dialog.dismiss();
                        // As with fairway bunkers, the value before the tap decides the toggle and
                        // whether the chain goes on.
                        int iGB = -1;
                        if (selectedPlayer == 1) iGB = player1Holes.get(holeIndex).greensideBunkers;
                        else if (selectedPlayer == 2) iGB = player2Holes.get(holeIndex).greensideBunkers;
                        else if (selectedPlayer == 3) iGB = player3Holes.get(holeIndex).greensideBunkers;
                        else if (selectedPlayer == 4) iGB = player4Holes.get(holeIndex).greensideBunkers;

                        if (selectedOption != -1) {
                            Logger2.log("Ent GBunker");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).greensideBunkers = options.get(selectedOption).getValue();
                                if (iGB == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).greensideBunkers = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).greensideBunkers = options.get(selectedOption).getValue();
                                if (iGB == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).greensideBunkers = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).greensideBunkers = options.get(selectedOption).getValue();
                                if (iGB == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).greensideBunkers = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).greensideBunkers = options.get(selectedOption).getValue();
                                if (iGB == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).greensideBunkers = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                        }

                        // After greenside bunkers the chain goes on with pitches, chips, penalties
                        // and missed putts.
                        if (selectedPlayer == 1 && iGB == -1) //If user is already selected, he need not fill
                        {
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player1Settings.pitchesEnabled == 1 && player1Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && loadHoleShots(player1Holes.get(holeIndex).gameId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 2 && iGB == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.pitchesEnabled == 1 && player2Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && loadHoleShots(player2Holes.get(holeIndex).gameId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 3 && iGB == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.pitchesEnabled == 1 && player3Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && loadHoleShots(player3Holes.get(holeIndex).gameId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 4 && iGB == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.pitchesEnabled == 1 && player4Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && loadHoleShots(player4Holes.get(holeIndex).gameId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            }
                        }
                        break;
                    case PITCHES:
                        dialog.dismiss();
                        int iP = -1;
                        if (selectedPlayer == 1) iP = player1Holes.get(holeIndex).pitches;
                        else if (selectedPlayer == 2) iP = player2Holes.get(holeIndex).pitches;
                        else if (selectedPlayer == 3) iP = player3Holes.get(holeIndex).pitches;
                        else if (selectedPlayer == 4) iP = player4Holes.get(holeIndex).pitches;

                        if (selectedOption != -1) {
                            Logger2.log("Ent Pitches");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).pitches = options.get(selectedOption).getValue();
                                if (iP == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).pitches = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).pitches = options.get(selectedOption).getValue();
                                if (iP == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).pitches = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).pitches = options.get(selectedOption).getValue();
                                if (iP == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).pitches = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).pitches = options.get(selectedOption).getValue();
                                if (iP == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).pitches = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                        }

                        // After pitches the chain goes on with chips, penalties and missed putts.
                        if (selectedPlayer == 1 && iP == -1) //If user is already selected, he need not fill
                        {
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && loadHoleShots(player1Holes.get(holeIndex).gameId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 2 && iP == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && loadHoleShots(player2Holes.get(holeIndex).gameId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 3 && iP == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && loadHoleShots(player3Holes.get(holeIndex).gameId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 4 && iP == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && loadHoleShots(player4Holes.get(holeIndex).gameId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            }
                        }
                        break;
                    case CHIPS:
                        dialog.dismiss();
                        int iC = -1;
                        if (selectedPlayer == 1) iC = player1Holes.get(holeIndex).chips;
                        else if (selectedPlayer == 2) iC = player2Holes.get(holeIndex).chips;
                        else if (selectedPlayer == 3) iC = player3Holes.get(holeIndex).chips;
                        else if (selectedPlayer == 4) iC = player4Holes.get(holeIndex).chips;

                        if (selectedOption != -1) {
                            Logger2.log("Ent Chips");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).chips = options.get(selectedOption).getValue();
                                if (iC == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).chips = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).chips = options.get(selectedOption).getValue();
                                if (iC == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).chips = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).chips = options.get(selectedOption).getValue();
                                if (iC == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).chips = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).chips = options.get(selectedOption).getValue();
                                if (iC == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).chips = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                        }

                        // After chips only penalties and missed putts are left in the chain.
                        if (selectedPlayer == 1 && iC == -1) //If user is already selected, he need not fill
                        {
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && loadHoleShots(player1Holes.get(holeIndex).gameId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 2 && iC == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && loadHoleShots(player2Holes.get(holeIndex).gameId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 3 && iC == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && loadHoleShots(player3Holes.get(holeIndex).gameId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 4 && iC == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && loadHoleShots(player4Holes.get(holeIndex).gameId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            }
                        }
                        break;
                    case PENALTIES:
                        dialog.dismiss();
                        int iEn = -1;
                        if (selectedPlayer == 1) iEn = player1Holes.get(holeIndex).penalties;
                        else if (selectedPlayer == 2) iEn = player2Holes.get(holeIndex).penalties;
                        else if (selectedPlayer == 3) iEn = player3Holes.get(holeIndex).penalties;
                        else if (selectedPlayer == 4) iEn = player4Holes.get(holeIndex).penalties;

                        if (selectedOption != -1) {
                            Logger2.log("Ent Penalties");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).penalties = options.get(selectedOption).getValue();
                                if (iEn == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).penalties = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).penalties = options.get(selectedOption).getValue();
                                if (iEn == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).penalties = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).penalties = options.get(selectedOption).getValue();
                                if (iEn == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).penalties = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).penalties = options.get(selectedOption).getValue();
                                if (iEn == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).penalties = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                        }

                        // After penalties only the missed-putt sequence can follow.
                        if (selectedPlayer == 1 && iEn == -1) //If user is already selected, he need not fill
                        {
                            if ((RoundSession.isActiveRound(context, player1Holes.get(0).gameId) || RoundSession.isLiveSession(context))
                                    && player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1
                                    && loadHoleShots(player1Holes.get(holeIndex).gameId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                missedPuttIndex = 1;
                                statType = ScoreCategory.MISSED_PUTTS;
                                showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 2 && iEn == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if ((RoundSession.isActiveRound(context, player2Holes.get(0).gameId) || RoundSession.isLiveSession(context))
                                    && player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1
                                    && loadHoleShots(player2Holes.get(holeIndex).gameId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                missedPuttIndex = 1;
                                statType = ScoreCategory.MISSED_PUTTS;
                                showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 3 && iEn == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if ((RoundSession.isActiveRound(context, player3Holes.get(0).gameId) || RoundSession.isLiveSession(context))
                                    && player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1
                                    && loadHoleShots(player3Holes.get(holeIndex).gameId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                missedPuttIndex = 1;
                                statType = ScoreCategory.MISSED_PUTTS;
                                showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 4 && iEn == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if ((RoundSession.isActiveRound(context, player4Holes.get(0).gameId) || RoundSession.isLiveSession(context))
                                    && player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1
                                    && loadHoleShots(player4Holes.get(holeIndex).gameId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                missedPuttIndex = 1;
                                statType = ScoreCategory.MISSED_PUTTS;
                                showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                            }
                        }
                        break;
                    case MISSED_PUTTS:
                        // Missed putts are not toggled; every answer adds a row for the current
                        // putt.
                        dialog.dismiss();
                        if (selectedOption == -1) return;
                        if (selectedPlayer == 1) {
                            HoleScore holeScore = player1Holes.get(index);
                            holeScore.playerId = player1Holes.get(index).playerId;
                            ScorecardRepository.getInstance().updateHoleScore(holeScore);

                            // Each answer becomes one row in the missedPutts buffer. puttOrder is
                            // the 1-based putt the user was asked about, missDirection stores the
                            // chosen option's value rather than its list position, and deleted
                            // starts at 0.
                            Hole missedPutt = new Hole();
                            missedPutt.missDirection = options.get(selectedOption).getValue(); //Select index
                            missedPutt.gameId = player1Holes.get(holeIndex).gameId;
                            missedPutt.holeNum = player1Holes.get(holeIndex).holeNumber;
                            missedPutt.playerId = player1Holes.get(holeIndex).playerId;
                            missedPutt.deleted = 0;
                            missedPutt.puttOrder = missedPuttIndex;
                            missedPutts.add(missedPutt);

                            // A hole with n putts asks about putts 1 to n-1 only. When the last of
                            // those is answered, a row for putt n is added and every collected row
                            // goes to saveMissedPutts in one call. With 3 putts the dialog opens
                            // for putt 1 and putt 2, and after putt 2 three rows are saved,
                            // numbered 1, 2 and 3.
                            if (missedPuttIndex == player1Holes.get(holeIndex).putts - 1) {
                                Hole lastPutt = new Hole();
                                lastPutt.missDirection = 0;
                                lastPutt.gameId = player1Holes.get(holeIndex).gameId;
                                lastPutt.holeNum = player1Holes.get(holeIndex).holeNumber;
                                lastPutt.playerId = player1Holes.get(holeIndex).playerId;
                                lastPutt.deleted = 0;
                                // The final putt is never asked about, so its row always carries
                                // missDirection 0 and the number after the last one asked.
                                lastPutt.puttOrder = missedPuttIndex + 1;
                                missedPutts.add(lastPutt);
                                // The whole batch is written at once, so nothing from this hole's
                                // sequence reaches the repository until its last missed putt is
                                // answered.
                                ScorecardRepository.getInstance().saveMissedPutts(missedPutts); //Save all remarks
                                Logger2.log("Ent MissedPutt");
                                listener.onScoreUpdated(selectedPlayer);
                                // The buffer is cleared only after a full save.
                                missedPutts.clear();
                            }
                            dialog.dismiss();
                            // While putts are left to ask about, the number moves on and the same
                            // dialog type reopens for the next putt. The return skips the
                            // completion callback and the final dismiss, which run only once the
                            // whole hole is done.
                            if (missedPuttIndex < player1Holes.get(holeIndex).putts - 1) {
                                statType = ScoreCategory.MISSED_PUTTS;
                                missedPuttIndex++; //Next putt
                                showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                return;
                            }
                        } else if (selectedPlayer == 2) {
                            HoleScore holeScore = player2Holes.get(index);
                            holeScore.playerId = player2Holes.get(index).playerId;
                            ScorecardRepository.getInstance().updateHoleScore(holeScore);

                            Hole missedPutt = new Hole();
                            missedPutt.missDirection = options.get(selectedOption).getValue(); //Select index
                            missedPutt.gameId = player2Holes.get(holeIndex).gameId;
                            missedPutt.holeNum = player2Holes.get(holeIndex).holeNumber;
                            missedPutt.playerId = player2Holes.get(holeIndex).playerId;
                            missedPutt.deleted = 0;
                            missedPutt.puttOrder = missedPuttIndex;
                            missedPutts.add(missedPutt);

                            if (missedPuttIndex == player2Holes.get(holeIndex).putts - 1) {
                                Hole lastPutt = new Hole();
                                lastPutt.missDirection = 0;
                                lastPutt.gameId = player2Holes.get(holeIndex).gameId;
                                lastPutt.holeNum = player2Holes.get(holeIndex).holeNumber;
                                lastPutt.playerId = player2Holes.get(holeIndex).playerId;
                                lastPutt.deleted = 0;
                                lastPutt.puttOrder = missedPuttIndex + 1;
                                missedPutts.add(lastPutt);
                                ScorecardRepository.getInstance().saveMissedPutts(missedPutts); //Save all remarks
                                Logger2.log("Ent MissedPutt");
                                listener.onScoreUpdated(selectedPlayer);
                                missedPutts.clear();
                            }
                            dialog.dismiss();
                            if (missedPuttIndex < player2Holes.get(holeIndex).putts - 1) {
                                statType = ScoreCategory.MISSED_PUTTS;
                                missedPuttIndex++; //Next putt
                                showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                return;
                            }
                        } else if (selectedPlayer == 3) {
                            HoleScore holeScore = player3Holes.get(index);
                            holeScore.playerId = player3Holes.get(index).playerId;
                            ScorecardRepository.getInstance().updateHoleScore(holeScore);

                            Hole missedPutt = new Hole();
                            missedPutt.missDirection = options.get(selectedOption).getValue(); //Select index
                            missedPutt.gameId = player3Holes.get(holeIndex).gameId;
                            missedPutt.holeNum = player3Holes.get(holeIndex).holeNumber;
                            missedPutt.playerId = player3Holes.get(holeIndex).playerId;
                            missedPutt.deleted = 0;
                            missedPutt.puttOrder = missedPuttIndex;
                            missedPutts.add(missedPutt);

                            if (missedPuttIndex == player3Holes.get(holeIndex).putts - 1) {
                                Hole lastPutt = new Hole();
                                lastPutt.missDirection = 0;
                                lastPutt.gameId = player3Holes.get(holeIndex).gameId;
                                lastPutt.holeNum = player3Holes.get(holeIndex).holeNumber;
                                lastPutt.playerId = player3Holes.get(holeIndex).playerId;
                                lastPutt.deleted = 0;
                                lastPutt.puttOrder = missedPuttIndex + 1;
                                missedPutts.add(lastPutt);
                                ScorecardRepository.getInstance().saveMissedPutts(missedPutts); //Save all remarks
                                Logger2.log("Ent MissedPutt");
                                listener.onScoreUpdated(selectedPlayer);
                                missedPutts.clear();
                            }
                            dialog.dismiss();
                            if (missedPuttIndex < player3Holes.get(holeIndex).putts - 1) {
                                statType = ScoreCategory.MISSED_PUTTS;
                                missedPuttIndex++; //Next putt
                                showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                return;
                            }
                        } else if (selectedPlayer == 4) {
                            HoleScore holeScore = player4Holes.get(index);
                            holeScore.playerId = player4Holes.get(index).playerId;
                            ScorecardRepository.getInstance().updateHoleScore(holeScore);

                            Hole missedPutt = new Hole();
                            missedPutt.missDirection = options.get(selectedOption).getValue(); //Select index
                            missedPutt.gameId = player4Holes.get(holeIndex).gameId;
                            missedPutt.holeNum = player4Holes.get(holeIndex).holeNumber;
                            missedPutt.playerId = player4Holes.get(holeIndex).playerId;
                            missedPutt.deleted = 0;
                            missedPutt.puttOrder = missedPuttIndex;
                            missedPutts.add(missedPutt);

                            if (missedPuttIndex == player4Holes.get(holeIndex).putts - 1) {
                                Hole lastPutt = new Hole();
                                lastPutt.missDirection = 0;
                                lastPutt.gameId = player4Holes.get(holeIndex).gameId;
                                lastPutt.holeNum = player4Holes.get(holeIndex).holeNumber;
                                lastPutt.playerId = player4Holes.get(holeIndex).playerId;
                                lastPutt.deleted = 0;
                                lastPutt.puttOrder = missedPuttIndex + 1;
                                missedPutts.add(lastPutt);
                                ScorecardRepository.getInstance().saveMissedPutts(missedPutts); //Save all remarks
                                Logger2.log("Ent MissedPutt");
                                listener.onScoreUpdated(selectedPlayer);
                                missedPutts.clear();
                            }
                            dialog.dismiss();
                            if (missedPuttIndex < player4Holes.get(holeIndex).putts - 1) {
                                statType = ScoreCategory.MISSED_PUTTS;
                                missedPuttIndex++; //Next putt
                                showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                return;
                            }
                        } else {
                            // A selectedPlayer outside 1 to 4 saves nothing and does not report
                            // completion.
                            return;
                        }
                        // -1 marks the sequence as finished, which also drops the putt number from
                        // the header of the next missed-putts dialog.
                        missedPuttIndex = -1; //Reset
                        listener.onMissedPuttsCompleted(selectedPlayer);
                        return;
                    case SCORE:
                        dialog.dismiss();

                        // The stored score is read before the update and decides both the toggle
                        // and whether the chain runs.
                        int iS = -1;
                        if (selectedPlayer == 1) iS = player1Holes.get(holeIndex).score;
                        else if (selectedPlayer == 2) iS = player2Holes.get(holeIndex).score;
                        else if (selectedPlayer == 3) iS = player3Holes.get(holeIndex).score;
                        else if (selectedPlayer == 4) iS = player4Holes.get(holeIndex).score;

                        if (selectedOption != -1) {
                            Logger2.log("Ent Score");
                            if (selectedPlayer == 1) {
                                // Green in regulation is recomputed from the newly chosen score
                                // together with the stored putts and par before the score itself
                                // is written, so it is refreshed on every score tap.
                                player1Holes.get(holeIndex).greenInRegulation = holeStatus(options.get(selectedOption).getValue(), player1Holes.get(holeIndex).par, player1Holes.get(holeIndex).putts);
                                player1Holes.get(holeIndex).score = options.get(selectedOption).getValue();
                                if (iS == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).score = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).greenInRegulation = holeStatus(options.get(selectedOption).getValue(), player2Holes.get(holeIndex).par, player2Holes.get(holeIndex).putts);
                                player2Holes.get(holeIndex).score = options.get(selectedOption).getValue();
                                if (iS == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).score = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).greenInRegulation = holeStatus(options.get(selectedOption).getValue(), player3Holes.get(holeIndex).par, player3Holes.get(holeIndex).putts);
                                player3Holes.get(holeIndex).score = options.get(selectedOption).getValue();
                                if (iS == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).score = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).greenInRegulation = holeStatus(options.get(selectedOption).getValue(), player4Holes.get(holeIndex).par, player4Holes.get(holeIndex).putts);
                                player4Holes.get(holeIndex).greenInRegulation = holeStatus(options.get(selectedOption).getValue(), player4Holes.get(holeIndex).par, player4Holes.get(holeIndex).putts);
                                player4Holes.get(holeIndex).score = options.get(selectedOption).getValue();
                                if (iS == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).score = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                            // The logged value is read back from the repository's current hole
                            // score after the update.
                            Analytics.logEvent("Scorecard - Score", new EventProperty<>("Value", ScorecardRepository.getInstance().getCurrentHoleScore().score));
                        }

                        // For player 1 the chain also runs when promptPending is set, even if a
                        // score was already stored. The flag is cleared at once so that one
                        // request starts one chain.
                        if (selectedPlayer == 1 && (iS == -1 || promptPending)) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            // The chain starts only in an active round or live session and, when
                            // putts are tracked, only once putts have a value. In every other case
                            // the else branch opens the putts dialog next, including for a round
                            // that is neither active nor live.
                            if ((RoundSession.isActiveRound(context, player1Holes.get(0).gameId) || RoundSession.isLiveSession(context))
                                    && (player1Settings.putts != 1 || player1Holes.get(holeIndex).putts != -1)) {
                                // Fairway hit and driving distance are skipped on par 3 holes; a
                                // getHolePar() of 0 still prompts.
                                if (player1Settings.fairwayHitEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = ScoreCategory.FAIRWAY;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.drivingDistanceEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.fairwayBunkersEnabled == 1 && player1Holes.get(holeIndex).par > 3 && player1Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.greensideBunkersEnabled == 1 && player1Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.pitchesEnabled == 1 && player1Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && loadHoleShots(player1Holes.get(holeIndex).gameId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            } else {
                                // With putts tracked but not entered, putts come before every
                                // other stat in the chain.
                                statType = ScoreCategory.PUTTS;
                                showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 2 && iS == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if ((RoundSession.isActiveRound(context, player2Holes.get(0).gameId) || RoundSession.isLiveSession(context))
                                    && (player2Settings.putts != 1 || player2Holes.get(holeIndex).putts != -1)) {
                                if (player2Settings.fairwayHitEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = ScoreCategory.FAIRWAY;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.drivingDistanceEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.fairwayBunkersEnabled == 1 && player2Holes.get(holeIndex).par > 3 && player2Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.greensideBunkersEnabled == 1 && player2Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.pitchesEnabled == 1 && player2Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && loadHoleShots(player2Holes.get(holeIndex).gameId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            } else {
                                statType = ScoreCategory.PUTTS;
                                showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 3 && iS == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if ((RoundSession.isActiveRound(context, player3Holes.get(0).gameId) || RoundSession.isLiveSession(context))
                                    && (player3Settings.putts != 1 || player3Holes.get(holeIndex).putts != -1)) {
                                if (player3Settings.fairwayHitEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = ScoreCategory.FAIRWAY;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.drivingDistanceEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.fairwayBunkersEnabled == 1 && player3Holes.get(holeIndex).par > 3 && player3Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.greensideBunkersEnabled == 1 && player3Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.pitchesEnabled == 1 && player3Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && loadHoleShots(player3Holes.get(holeIndex).gameId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            } else {
                                statType = ScoreCategory.PUTTS;
                                showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 4 && iS == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if ((RoundSession.isActiveRound(context, player4Holes.get(0).gameId) || RoundSession.isLiveSession(context))
                                    && (player4Settings.putts != 1 || player4Holes.get(holeIndex).putts != -1)) {
                                if (player4Settings.fairwayHitEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = ScoreCategory.FAIRWAY;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.drivingDistanceEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.fairwayBunkersEnabled == 1 && player4Holes.get(holeIndex).par > 3 && player4Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.greensideBunkersEnabled == 1 && player4Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.pitchesEnabled == 1 && player4Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && loadHoleShots(player4Holes.get(holeIndex).gameId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            } else {
                                statType = ScoreCategory.PUTTS;
                                showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                            }
                        }
                        break;
                    case PUTTS:
                        dialog.dismiss();

                        // The stored putts are read before the update and decide both the toggle
                        // and whether the chain runs.
                        int iPu = -1;
                        if (selectedPlayer == 1) iPu = player1Holes.get(holeIndex).putts;
                        else if (selectedPlayer == 2) iPu = player2Holes.get(holeIndex).putts;
                        else if (selectedPlayer == 3) iPu = player3Holes.get(holeIndex).putts;
                        else if (selectedPlayer == 4) iPu = player4Holes.get(holeIndex).putts;

                        if (selectedOption != -1) {
                            Logger2.log("Ent Putts");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).greenInRegulation = holeStatus(options.get(selectedOption).getValue(), player1Holes.get(holeIndex).par, player1Holes.get(holeIndex).putts);
                                player1Holes.get(holeIndex).putts = options.get(selectedOption).getValue();
                                if (iPu == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).putts = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).greenInRegulation = holeStatus(options.get(selectedOption).getValue(), player2Holes.get(holeIndex).par, player2Holes.get(holeIndex).putts);
                                player2Holes.get(holeIndex).putts = options.get(selectedOption).getValue();
                                if (iPu == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).putts = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).greenInRegulation = holeStatus(options.get(selectedOption).getValue(), player3Holes.get(holeIndex).par, player3Holes.get(holeIndex).putts);
                                player3Holes.get(holeIndex).putts = options.get(selectedOption).getValue();
                                if (iPu == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).putts = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).greenInRegulation = holeStatus(options.get(selectedOption).getValue(), player4Holes.get(holeIndex).par, player4Holes.get(holeIndex).putts);
                                player4Holes.get(holeIndex).greenInRegulation = holeStatus(options.get(selectedOption).getValue(), player4Holes.get(holeIndex).par, player4Holes.get(holeIndex).putts);
                                player4Holes.get(holeIndex).putts = options.get(selectedOption).getValue();
                                if (iPu == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).putts = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);
                            Analytics.logEvent("Scorecard - Putts", new EventProperty<>("Value", ScorecardRepository.getInstance().getCurrentHoleScore().putts));
                        }

                        // After putts the chain starts at fairway hit, the same order the score
                        // handler uses.
                        if (selectedPlayer == 1 && iPu == -1) {
                            //If user is already selected, he need not fill
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player1Settings.fairwayHitEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = ScoreCategory.FAIRWAY;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.drivingDistanceEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.fairwayBunkersEnabled == 1 && player1Holes.get(holeIndex).par > 3 && player1Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.greensideBunkersEnabled == 1 && player1Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.pitchesEnabled == 1 && player1Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && loadHoleShots(player1Holes.get(holeIndex).gameId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) {
                                // Outside an active round or live session the fairway dialog still
                                // follows, but only on holes with a getHolePar() above 3 or equal
                                // to 0.
                                statType = ScoreCategory.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 2 && iPu == -1) {
                            promptPending = false;
                            //If user is already selected, he need not fill
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.fairwayHitEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = ScoreCategory.FAIRWAY;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.drivingDistanceEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.fairwayBunkersEnabled == 1 && player2Holes.get(holeIndex).par > 3 && player2Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.greensideBunkersEnabled == 1 && player2Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.pitchesEnabled == 1 && player2Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && loadHoleShots(player2Holes.get(holeIndex).gameId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) {
                                statType = ScoreCategory.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 3 && iPu == -1) {
                            promptPending = false;
                            //If user is already selected, he need not fill
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.fairwayHitEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = ScoreCategory.FAIRWAY;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.drivingDistanceEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.fairwayBunkersEnabled == 1 && player3Holes.get(holeIndex).par > 3 && player3Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.greensideBunkersEnabled == 1 && player3Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.pitchesEnabled == 1 && player3Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && loadHoleShots(player3Holes.get(holeIndex).gameId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) {
                                statType = ScoreCategory.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 4 && iPu == -1) {
                            promptPending = false;
                            //If user is already selected, he need not fill
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.fairwayHitEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = ScoreCategory.FAIRWAY;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.drivingDistanceEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.fairwayBunkersEnabled == 1 && player4Holes.get(holeIndex).par > 3 && player4Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.greensideBunkersEnabled == 1 && player4Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.pitchesEnabled == 1 && player4Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && loadHoleShots(player4Holes.get(holeIndex).gameId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) {
                                statType = ScoreCategory.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                            }
                        }
                        break;
                    case GREEN_IN_REGULATION:
                        dialog.dismiss();

                        // The stored green in regulation is read before the update, so a value set
                        // by a score or putts entry counts as already entered and no chain runs.
                        int iG = -1;
                        if (selectedPlayer == 1) iG = player1Holes.get(holeIndex).greenInRegulation;
                        else if (selectedPlayer == 2) iG = player2Holes.get(holeIndex).greenInRegulation;
                        else if (selectedPlayer == 3) iG = player3Holes.get(holeIndex).greenInRegulation;
                        else if (selectedPlayer == 4) iG = player4Holes.get(holeIndex).greenInRegulation;

                        if (selectedOption != -1) {
                            Logger2.log("Ent Greens");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).greenInRegulation = options.get(selectedOption).getValue();
                                if (iG == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).greenInRegulation = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).greenInRegulation = options.get(selectedOption).getValue();
                                if (iG == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).greenInRegulation = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).greenInRegulation = options.get(selectedOption).getValue();
                                if (iG == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).greenInRegulation = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).greenInRegulation = options.get(selectedOption).getValue();
                                if (iG == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).greenInRegulation = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);

                            // Greens and fairway analytics log the option's label, while score and
                            // putts log a number.
                            Analytics.logEvent("Scorecard - Greens in Regulation", new EventProperty<>("Value", options.get(selectedOption).getLabel()));
                        }

                        // After greens in regulation the chain starts at fairway hit.
                        if (selectedPlayer == 1 && iG == -1) //If user is already selected, he need not fill
                        {
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player1Settings.fairwayHitEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = ScoreCategory.FAIRWAY;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.drivingDistanceEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.fairwayBunkersEnabled == 1 && player1Holes.get(holeIndex).par > 3 && player1Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.greensideBunkersEnabled == 1 && player1Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.pitchesEnabled == 1 && player1Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && loadHoleShots(player1Holes.get(holeIndex).gameId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) {
                                // As after putts, outside an active round or live session only the
                                // fairway dialog follows, and only on holes with a getHolePar()
                                // above 3 or equal to 0.
                                statType = ScoreCategory.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 2 && iG == -1) {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.fairwayHitEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = ScoreCategory.FAIRWAY;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.drivingDistanceEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.fairwayBunkersEnabled == 1 && player2Holes.get(holeIndex).par > 3 && player2Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.greensideBunkersEnabled == 1 && player2Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.pitchesEnabled == 1 && player2Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && loadHoleShots(player2Holes.get(holeIndex).gameId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) {
                                statType = ScoreCategory.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 3 && iG == -1) {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.fairwayHitEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = ScoreCategory.FAIRWAY;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.drivingDistanceEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.fairwayBunkersEnabled == 1 && player3Holes.get(holeIndex).par > 3 && player3Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.greensideBunkersEnabled == 1 && player3Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.pitchesEnabled == 1 && player3Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && loadHoleShots(player3Holes.get(holeIndex).gameId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) {
                                statType = ScoreCategory.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                            }
                        } else if (selectedPlayer == 4 && iG == -1) {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.fairwayHitEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).fairwayHit == -1) {
                                    statType = ScoreCategory.FAIRWAY;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.drivingDistanceEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.fairwayBunkersEnabled == 1 && player4Holes.get(holeIndex).par > 3 && player4Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.greensideBunkersEnabled == 1 && player4Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.pitchesEnabled == 1 && player4Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && loadHoleShots(player4Holes.get(holeIndex).gameId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            } else if (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) {
                                statType = ScoreCategory.FAIRWAY;
                                dialog.dismiss();
                                showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                            }
                        }
                        break;

                    case FAIRWAY:
                        dialog.dismiss();

                        // The stored fairway value is read before the update and decides the
                        // toggle and the chain.
                        int iF = -1;
                        if (selectedPlayer == 1) iF = player1Holes.get(holeIndex).fairwayHit;
                        else if (selectedPlayer == 2) iF = player2Holes.get(holeIndex).fairwayHit;
                        else if (selectedPlayer == 3) iF = player3Holes.get(holeIndex).fairwayHit;
                        else if (selectedPlayer == 4) iF = player4Holes.get(holeIndex).fairwayHit;

                        if (selectedOption != -1) {
                            Logger2.log("Ent Fairway");
                            if (selectedPlayer == 1) {
                                player1Holes.get(holeIndex).fairwayHit = options.get(selectedOption).getValue();
                                if (iF == options.get(selectedOption).getValue())
                                    player1Holes.get(holeIndex).fairwayHit = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player1Holes.get(index));
                            } else if (selectedPlayer == 2) {
                                player2Holes.get(holeIndex).fairwayHit = options.get(selectedOption).getValue();
                                if (iF == options.get(selectedOption).getValue())
                                    player2Holes.get(holeIndex).fairwayHit = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player2Holes.get(index));
                            } else if (selectedPlayer == 3) {
                                player3Holes.get(holeIndex).fairwayHit = options.get(selectedOption).getValue();
                                if (iF == options.get(selectedOption).getValue())
                                    player3Holes.get(holeIndex).fairwayHit = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player3Holes.get(index));
                            } else if (selectedPlayer == 4) {
                                player4Holes.get(holeIndex).fairwayHit = options.get(selectedOption).getValue();
                                if (iF == options.get(selectedOption).getValue())
                                    player4Holes.get(holeIndex).fairwayHit = -1; //If its already selected, deselect
                                ScorecardRepository.getInstance().updateHoleScore(player4Holes.get(index));
                            }
                            listener.onScoreUpdated(selectedPlayer);

                            Analytics.logEvent("Scorecard - Fairway Hit", new EventProperty<>("Value", options.get(selectedOption).getLabel()));
                        }

                        // After fairway hit the chain starts at driving distance.
                        if (selectedPlayer == 1 && iF == -1) //If user is already selected, he need not fill
                        {
                            if (RoundSession.isActiveRound(context, player1Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                // Driving distance is offered only when no drive is linked yet
                                // (driveShotId 0) and getHolePar() is above 3 or equal to 0.
                                if (player1Settings.drivingDistanceEnabled == 1 && (player1Holes.get(holeIndex).getHolePar() > 3 || player1Holes.get(holeIndex).getHolePar() == 0) && player1Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.fairwayBunkersEnabled == 1 && player1Holes.get(holeIndex).par > 3 && player1Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.greensideBunkersEnabled == 1 && player1Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.pitchesEnabled == 1 && player1Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.chipsEnabled == 1 && player1Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.penaltiesEnabled == 1 && player1Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                } else if (player1Settings.missedPuttsEnabled == 1 && player1Holes.get(holeIndex).putts > 1 && loadHoleShots(player1Holes.get(holeIndex).gameId, player1Holes.get(holeIndex).holeNumber, player1Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player1Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 2 && iF == -1) {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player2Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player2Settings.drivingDistanceEnabled == 1 && (player2Holes.get(holeIndex).getHolePar() > 3 || player2Holes.get(holeIndex).getHolePar() == 0) && player2Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.fairwayBunkersEnabled == 1 && player2Holes.get(holeIndex).par > 3 && player2Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.greensideBunkersEnabled == 1 && player2Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.pitchesEnabled == 1 && player2Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.chipsEnabled == 1 && player2Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.penaltiesEnabled == 1 && player2Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                } else if (player2Settings.missedPuttsEnabled == 1 && player2Holes.get(holeIndex).putts > 1 && loadHoleShots(player2Holes.get(holeIndex).gameId, player2Holes.get(holeIndex).holeNumber, player2Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player2Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 3 && iF == -1) //If user is already selected, he need not fill
                        {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player3Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player3Settings.drivingDistanceEnabled == 1 && (player3Holes.get(holeIndex).getHolePar() > 3 || player3Holes.get(holeIndex).getHolePar() == 0) && player3Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.fairwayBunkersEnabled == 1 && player3Holes.get(holeIndex).par > 3 && player3Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.greensideBunkersEnabled == 1 && player3Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.pitchesEnabled == 1 && player3Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.chipsEnabled == 1 && player3Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.penaltiesEnabled == 1 && player3Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                } else if (player3Settings.missedPuttsEnabled == 1 && player3Holes.get(holeIndex).putts > 1 && loadHoleShots(player3Holes.get(holeIndex).gameId, player3Holes.get(holeIndex).holeNumber, player3Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player3Holes.get(holeIndex).holeNumber);
                                }
                            }
                        } else if (selectedPlayer == 4 && iF == -1) {
                            promptPending = false;
                            if (RoundSession.isActiveRound(context, player4Holes.get(0).gameId) || RoundSession.isLiveSession(context)) {
                                if (player4Settings.drivingDistanceEnabled == 1 && (player4Holes.get(holeIndex).getHolePar() > 3 || player4Holes.get(holeIndex).getHolePar() == 0) && player4Holes.get(holeIndex).driveShotId == 0) {
                                    statType = ScoreCategory.DRIVING_DISTANCE;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.fairwayBunkersEnabled == 1 && player4Holes.get(holeIndex).par > 3 && player4Holes.get(holeIndex).fairwayBunker == -1) {
                                    statType = ScoreCategory.FAIRWAY_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.greensideBunkersEnabled == 1 && player4Holes.get(holeIndex).chips == -1) {
                                    statType = ScoreCategory.GREENSIDE_BUNKER;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.pitchesEnabled == 1 && player4Holes.get(holeIndex).pitches == -1) {
                                    statType = ScoreCategory.PITCHES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.chipsEnabled == 1 && player4Holes.get(holeIndex).greensideBunkers == -1) {
                                    statType = ScoreCategory.CHIPS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.penaltiesEnabled == 1 && player4Holes.get(holeIndex).penalties == -1) {
                                    statType = ScoreCategory.PENALTIES;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                } else if (player4Settings.missedPuttsEnabled == 1 && player4Holes.get(holeIndex).putts > 1 && loadHoleShots(player4Holes.get(holeIndex).gameId, player4Holes.get(holeIndex).holeNumber, player4Holes.get(holeIndex).playerId).size() == 0) {
                                    missedPuttIndex = 1;
                                    statType = ScoreCategory.MISSED_PUTTS;
                                    showStatDialog(holeIndex, player4Holes.get(holeIndex).holeNumber);
                                }
                            }
                        }
                        break;
                    // Stat types without a case here return without the final dismiss.
                    default:
                        return;
                }

                // Reached by every case that ends with break; cases that return skip it.
                dialog.dismiss();
            }
        });

        // clubDistanceListView is null until a driving-distance dialog has been built, and then no
        // club distance listener is attached.
        if (clubDistanceListView != null) {
            clubDistanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                    // A club distance tap enables OK at once and marks exactly one row as
                    // selected.
                    selectedDistance = pos;
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    int iLen = clubDistances.size();
                    for (int i = 0; i < iLen; i++)
                        clubDistances.get(i).setSelected(0);
                    clubDistances.get(selectedDistance).setSelected(1);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });

                    // The list is disabled while the tap is handled and enabled again only in the
                    // driving-distance case.
                    clubDistanceListView.setEnabled(false);

                    switch (statType) {
                        case DRIVING_DISTANCE:
                            if (selectedDistance == -1) break;
                            // The drive distance is parsed from the row's label text, so that
                            // label must stay in a form NumberParser.parseInt can read.
                            driveDistance = NumberParser.parseInt(clubDistances.get(pos).getLabel());
                            clubDistanceListView.setEnabled(true);
                            break;
                    }
                }
            });
        }
    }
}
