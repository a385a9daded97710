package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import app.data.ShotIdGenerator;
import app.map.MapTransform;
import app.util.PointXY;
import app.mapview.MapOrientation;
import app.model.Club;
import app.model.CourseData;
import app.model.Hole;
import app.model.HoleScore;
import app.model.PlayerScoreSettings;
import app.model.ScoreSetting;
import app.model.Shot;
import app.score.ScoreCategory;
import app.score.ScoreOption;
import app.state.AppState;
import golf.prefs.TaldaTraPrefs;
import golf.shapes.Point2;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds scorecard rows with one score and stat column per player, up to four. The per-player
 * settings are loaded once, when the adapter is built.
 */
public class ScoreRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ScoreRowListener callbacks;
    private List<ArrayList<HoleScore>> playerColumns;
    private ArrayList<HoleScore> firstEntries;
    private ArrayList<HoleScore> fourthEntries;
    private ArrayList<HoleScore> scoresGroup2;
    private ArrayList<HoleScore> scoresGroup3;
    private ScoreCategory statType;
    private int currentHole;
    private ArrayList<ScoreOption> options;
    private String[] firstPlayerNames;
    private String[] secondPlayerNames;
    private String[] fourthPlayerNames;
    private String[] summaryRow3;
    private CourseData course;
    private int category;
    private int columnCount;
    private int cachedCount;

    private int focusIndex = -1;
    private StatOptionAdapter headerListener;
    private ClubOptionAdapter clubOptionAdapter;
    private ListView statListView;
    private ListView clubListView;
    private ScoreCardHolder holder;
    private ArrayList<Point> points;
    public ArrayList<Hole> holeRecords;
    private int focusEnd = -1, selectedClub = -1;
    private ArrayList<Club> courseHoles = null;

    public Shot activeShot = null;
    public int courseId = 0;

    private Point2 holeInfos[] = null;
    private double minX = 0.0, minY = 0.0, backTotal = 0.0, averageDistance = 0.0, scaleX = 0.0, scaleY = 0.0;
    private int offsetX = 0, offsetY = 0;
    private int missedPuttCount = 0;
    private ArrayList<ScoreOption> clubOptions = new ArrayList<>();

    /**
     * Callbacks for header taps by category and for cell taps and long presses by adapter
     * position.
     */
    public interface ScoreRowListener {
        void onHeaderClick(int category);
        void onCellClick(int position);
        void onCellLongClick(int position);
    }

    private int holeIndex = 0;
    private ArrayList<Hole> backPlayers = new ArrayList<Hole>();
    private int courseIndex = 0;
    private ScoreSetting firstPlayerRecord = null;
    private ScoreSetting secondPlayerRecord = null;
    private ScoreSetting subtotalThird = null;
    private ScoreSetting fourthPlayerRecord = null;
    private boolean hasSavedGame = false;
    private boolean dirty = false;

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
            scoreSettings.trackFairways = score.trackFairways;
            scoreSettings.trackGreens = score.trackGreens;
            scoreSettings.trackPutts = score.trackPutts;
            scoreSettings.trackPenalties = score.trackPenalties;
            scoreSettings.trackSandSaves = score.trackSandSaves;
            scoreSettings.trackUpAndDowns = score.trackUpAndDowns;
            scoreSettings.trackChips = score.trackChips;
            scoreSettings.trackPitches = score.trackPitches;
            scoreSettings.trackClubs = score.trackClubs;
            scoreSettings.trackDriveDistance = score.trackDriveDistance;
            scoreSettings.gameId = firstEntries.get(0).gameId;
            scoreSettings.playerId = score.playerId;
            scoreSettings.trackApproach = score.trackApproach;
            scoreSettings.trackRecovery = score.trackRecovery;
            scoreSettings.trackBunkers = score.trackBunkers;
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
        this.callbacks = callbacks;
        this.context = context;
        this.cachedCount = count;
        this.course = TaldaTraApp.getInstance().getCourseData(context);
        this.playerColumns = scores;
        this.currentHole = hole;
        if (playerColumns.size() > 0) {
            firstEntries = playerColumns.get(0);
            firstPlayerNames = playerNames.get(0);
        }
        if (playerColumns.size() > 1) {
            scoresGroup2 = playerColumns.get(1);
            secondPlayerNames = playerNames.get(1);
        }
        if (playerColumns.size() > 2) {
            scoresGroup3 = playerColumns.get(2);
            summaryRow3 = playerNames.get(2);
        }
        if (playerColumns.size() > 3) {
            fourthEntries = playerColumns.get(3);
            fourthPlayerNames = playerNames.get(3);
        }

        // The saved-game preference is keyed by the first player's gameId. When it is set, every
        // player's settings come from the database; otherwise all players get copies built from
        // the global settings.
        hasSavedGame = TaldaTraPrefs.isPrefByIntKey(context, firstEntries.get(0).gameId);
        if (firstEntries != null && firstEntries.size() > 0) {
            ArrayList<ScoreSetting> scoreRecord1 = null;
            // Only the first matching row is kept. When no row matches, firstPlayerRecord stays
            // null.
            if (hasSavedGame)
                scoreRecord1 = (ArrayList<ScoreSetting>) TaldaTraApp.getDatabaseHelper().queryScoreSettings("GameID = " + firstEntries.get(0).gameId + " AND PlayerID = " + firstEntries.get(0).playerId, null, null);
            else
                scoreRecord1 = createSummaryRecords();
            if (scoreRecord1 != null && scoreRecord1.size() > 0) {
                firstPlayerRecord = scoreRecord1.get(0);
            }
        }
        if (scoresGroup2 != null && scoresGroup2.size() > 0) {
            ArrayList<ScoreSetting> scoreRecord2 = null;
            if (hasSavedGame)
                scoreRecord2 = (ArrayList<ScoreSetting>) TaldaTraApp.getDatabaseHelper().queryScoreSettings("GameID = " + scoresGroup2.get(0).gameId + " AND PlayerID = " + scoresGroup2.get(0).playerId, null, null);
            else
                scoreRecord2 = createSummaryRecords();
            if (scoreRecord2 != null && scoreRecord2.size() > 0) {
                secondPlayerRecord = scoreRecord2.get(0);
            }
        }
        if (scoresGroup3 != null && scoresGroup3.size() > 0) {
            ArrayList<ScoreSetting> scoreRecord3 = null;
            if (hasSavedGame)
                scoreRecord3 = (ArrayList<ScoreSetting>) TaldaTraApp.getDatabaseHelper().queryScoreSettings("GameID = " + scoresGroup3.get(0).gameId + " AND PlayerID = " + scoresGroup3.get(0).playerId, null, null);
            else
                scoreRecord3 = createSummaryRecords();
            if (scoreRecord3 != null && scoreRecord3.size() > 0) {
                subtotalThird = scoreRecord3.get(0);
            }
        }
        if (fourthEntries != null && fourthEntries.size() > 0) {
            ArrayList<ScoreSetting> scoreRecord4 = null;
            if (hasSavedGame)
                scoreRecord4 = (ArrayList<ScoreSetting>) TaldaTraApp.getDatabaseHelper().queryScoreSettings("GameID = " + fourthEntries.get(0).gameId + " AND PlayerID = " + fourthEntries.get(0).playerId, null, null);
            else
                scoreRecord4 = createSummaryRecords();

            if (scoreRecord4 != null && scoreRecord4.size() > 0) {
                fourthPlayerRecord = scoreRecord4.get(0);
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
                    .queryShots("shorttype > 0  and ShotId = " + shotId + " and gameid = " + firstEntries.get(0).gameId + " and holenum = " + hole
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
        String query = "SELECT min(ShotNum) FROM holeshots where gameid = " + firstEntries.get(0).gameId + " and holenum = " + hole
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
                    .queryShots("shorttype > 0  and ShotNum = " + firstShotNum + " and gameid = " + firstEntries.get(0).gameId + " and holenum = " + hole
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
        ShotIdGenerator idGenerator = new ShotIdGenerator(context);
        Shot shot = new Shot();
        shot.holeNumber = 1;
        shot.gameId = firstEntries.get(0).gameId;
        shot.deleted = 0;
        shot.shotType = 1;
        shot.shotId = idGenerator.nextId();
        shot.playerId = AppState.getInstance().getCurrentUser().userId;
        // getHoleLimit runs after hole, game, type, id and player are set, so it receives a shot
        // with those fields filled.
        shot.holeLimit = getHoleLimit(shot);
        shot.clubId = 1;
        shot.penalty = 0;
        shot.lie = 1;
        shot.synced = 0;
        shot.edited = 0;
        return shot;
    }

    // Converts a screen position into map coordinates, undoing the hole's rotation.
    private PointXY toMapPoint(float x, float y) {
        MapOrientation orientation = TaldaTraApp.getInstance().getMapOrientation(courseId);
        // The angle passed is rotation minus 360, which is the same turn as the rotation itself. A
        // rotation of 30 gives -330. The offsets are added to the screen point before it is
        // rotated about the pivot.
        int[] rotated = MapTransform.rotate((int) (x + offsetX), (int) (y + offsetY), (360.0 - orientation.rotation) * -1.0, orientation.pivotX, orientation.pivotY);
        // The axes cross over here: the rotated y feeds latitude through scaleX and minX, and the
        // rotated x feeds longitude through scaleY and minY. With scaleX 0.001, rotated y 200 and
        // minX 40, latitude is 40.2.
        double latitude = scaleX * rotated[1] + minX;
        double longitude = scaleY * rotated[0] + minY;
        return new PointXY(latitude, longitude);
    }

    private void updateThirdScore(int i) {
        // Putts show blank when they are -1 or when the hole has no score yet, so a putt count
        // never appears beside an empty score.
        if (scoresGroup3.get(i).getPutts() == -1 ||
                scoresGroup3.get(i).getScore() == 0) {
            holder.puttThreeText.setText("");
        } else {
            holder.puttThreeText.setText("" +
                    scoresGroup3.get(i).getPutts());
        }
    }

    private void updateThirdTotal(int i) {
        int end = 0;
        TextView current = holder.pitchesThreeText;
        // && binds tighter than ||, so this reads as row 9, or a row before 9 that equals
        // currentHole. These rows, along with currentHole + 1 and currentHole + 2, are treated as
        // total rows.
        if (i == 9 || i < 9 && i == currentHole) {
            current = holder.pitchesThreeText;
            if (i < 9) {
                end = i;
                if ( i == currentHole )
                    end = currentHole;
            }
                else
                end = 9 ;
            // Row 9 passes the range 0 to 9. A total row before 9 passes 0 to its own index.
            current.setText("" + sumThirdValues(scoresGroup3, 0, end));
        } else if (i == currentHole + 1) {
            // Row currentHole + 1 sums from index 9, and row currentHole + 2 sums from 0. With
            // currentHole 19 that gives 9 to 20 and 0 to 21.
            current.setText("" + sumThirdValues(scoresGroup3, 9, currentHole + 1));
        } else if (i == currentHole + 2) {
            current.setText("" + sumThirdValues(scoresGroup3, 0, currentHole + 2));
        } else {
            // In ordinary hole rows, a stored -1 shows as blank, and any other value, zero
            // included, is shown.
            if (scoresGroup3.get(i).getPitches() == -1) {
                current.setText("");
            } else {
                current.setText("" + scoresGroup3.get(i).getPitches());
            }
        }
    }

    /**
     * Same blank rule as the other players' putts, applied to the fourth column.
     */
    private void updateFourthScore(int i) {
        if (fourthEntries.get(i).getPutts() == -1 ||
                fourthEntries.get(i).getScore() == 0) {
            holder.puttFourText.setText("");
        } else {
            holder.puttFourText.setText("" + fourthEntries.get(i).getPutts());
        }
    }

    /**
     * Same totals layout as the other players, applied to the fourth column's pitch view.
     */
    private void updateFourthTotal(int i) {
        int end = 0;
        TextView current = holder.pitchesFourText;
        if (i == 9 || i < 9 && i == currentHole) {
            current = holder.pitchesFourText;
            if (i < 9) {
                end = i;
                if ( i == currentHole )
                    end = currentHole;
            }
            else
                end = 9 ;
            current.setText("" + sumThirdValues(fourthEntries, 0, end));
        } else if (i == currentHole + 1) {
            current.setText("" + sumThirdValues(fourthEntries, 9, currentHole + 1));
        } else if (i == currentHole + 2) {
            current.setText("" + sumThirdValues(fourthEntries, 0, currentHole + 2));
        } else {
            if (fourthEntries.get(i).getPitches() == -1) {
                current.setText("");
            } else {
                current.setText("" + fourthEntries.get(i).getPitches());
            }
        }
    }

    private void updateSecondScore(int i) {
        if (scoresGroup2.get(i).getPutts() == -1 ||
                scoresGroup2.get(i).getScore() == 0) {
            holder.puttTwoText.setText("");
        } else {
            holder.puttTwoText.setText("" +
                    scoresGroup2.get(i).getPutts());
        }
    }

    private void updateSecondTotal(int i) {
        int end = 0;
        TextView current = holder.pitchesTwoText;
        if (i == 9 || i < 9 && i == currentHole) {
            current = holder.pitchesTwoText;
            if (i < 9) {
                end = i;
                if ( i == currentHole )
                    end = currentHole;
            }
            else
                end = 9 ;
            current.setText("" + sumThirdValues(scoresGroup2, 0, end));
        } else if (i == currentHole + 1) {
            current.setText("" + sumThirdValues(scoresGroup2, 9, currentHole + 1));
        } else if (i == currentHole + 2) {
            current.setText("" + sumThirdValues(scoresGroup2, 0, currentHole + 2));
        } else {
            if (scoresGroup2.get(i).getPitches() == -1) {
                current.setText("");
            } else {
                current.setText("" +
                        scoresGroup2.get(i).getPitches());
            }
        }
    }

    private void updateThirdCellStyle(int i) {
        TextView renderView = holder.scoreThreeText;
        if (i == 9 || i < 9 && i == currentHole) {
            // Total rows always get the blank background and are never shaped by par. Only a zero
            // hides the number, so -1 would be printed here.
            holder.scoreThreeText.setBackgroundResource(R.drawable.blank);
            if ( scoresGroup3.get(i).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        scoresGroup3.get(i).getScore());
            return;
        } else if (i == currentHole + 1) {
            holder.scoreThreeText.setBackgroundResource(R.drawable.blank);
            if ( scoresGroup3.get(i).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        scoresGroup3.get(i).getScore());
            return;
        } else if (i == currentHole + 2) {
            holder.scoreThreeText.setBackgroundResource(R.drawable.blank);
            if ( scoresGroup3.get(i).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        scoresGroup3.get(i).getScore());
            return;
        } else if (scoresGroup3.get(i).getScore() == -1 ||
                scoresGroup3.get(i).getScore() == 0) {
            holder.scoreThreeText.setText("");
            holder.scoreThreeText.setBackgroundResource(R.drawable.blank);
            return;
        } else {

            holder.scoreThreeText.setText("" +
                    scoresGroup3.get(i).getScore());

            // A score of 1 gets the triangle before par is checked, so it wins over any under-par
            // shape.
            if (scoresGroup3.get(i).getScore() == 1 ) {
                holder.scoreThreeText.setBackgroundResource(R.drawable.triangle);
                return;
            }

            int score = scoresGroup3.get(i).getScore();
            int parValue = scoresGroup3.get(i).getPar();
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

    private void updateFourthCellStyle(int i) {
        TextView renderView = holder.scoreFourText;
        if (i == 9 || i < 9 && i == currentHole) {
            holder.scoreFourText.setBackgroundResource(R.drawable.blank);
            if ( fourthEntries.get(i).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        fourthEntries.get(i).getScore());
            return;
        } else if (i == currentHole + 1) {
            holder.scoreFourText.setBackgroundResource(R.drawable.blank);
            if ( fourthEntries.get(i).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        fourthEntries.get(i).getScore());
            return;
        } else if (i == currentHole + 2) {
            holder.scoreFourText.setBackgroundResource(R.drawable.blank);
            if ( fourthEntries.get(i).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        fourthEntries.get(i).getScore());
            return;
        } else if (fourthEntries.get(i).getScore() == -1 ||
                fourthEntries.get(i).getScore() == 0) {
            holder.scoreFourText.setText("");
            holder.scoreFourText.setBackgroundResource(R.drawable.blank);
            return;
        } else {

            holder.scoreFourText.setText("" + fourthEntries.get(i).getScore());
            if (fourthEntries.get(i).getScore() == 1) {
                holder.scoreFourText.setBackgroundResource(R.drawable.triangle);
                return;
            }
            int score = fourthEntries.get(i).getScore();
            int parValue = fourthEntries.get(i).getPar();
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

    private void updateFirstScore(int i) {
        if (firstEntries.get(i).getPutts() == -1 ||
                firstEntries.get(i).getScore() == 0) {
            holder.puttOneText.setText("");
        } else {
            holder.puttOneText.setText("" + firstEntries.get(i).getPutts());
        }
    }

    private void updateFirstTotal(int i) {
        int end = 0;
        TextView current = holder.pitchesOneText;
        if (i == 9 || i < 9 && i == currentHole) {
            current = holder.pitchesOneText;
            if (i < 9) {
                end = i;
                if ( i == currentHole )
                    end = currentHole;
            }
            else
                end = 9 ;
            current.setText("" + sumThirdValues(firstEntries, 0, end));
        } else if (i == currentHole + 1) {
            current.setText("" + sumThirdValues(firstEntries, 9, currentHole + 1));
        } else if (i == currentHole + 2) {
            current.setText("" + sumThirdValues(firstEntries, 0, currentHole + 2));
        } else {
            if (firstEntries.get(i).getPitches() == -1) {
                current.setText("");
            } else {
                current.setText("" + firstEntries.get(i).getPitches());
            }
        }
    }

    private void updateSecondCellStyle(int i) {
        TextView renderView = holder.scoreTwoText;
        if (i == 9 || i < 9 && i == currentHole) {
            holder.scoreTwoText.setBackgroundResource(R.drawable.blank);
            if ( scoresGroup2.get(i).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        scoresGroup2.get(i).getScore());
            return;
        } else if (i == currentHole + 1) {
            holder.scoreTwoText.setBackgroundResource(R.drawable.blank);
            if ( scoresGroup2.get(i).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        scoresGroup2.get(i).getScore());
            return;
        } else if (i == currentHole + 2) {
            holder.scoreTwoText.setBackgroundResource(R.drawable.blank);
            if ( scoresGroup2.get(i).getScore() == 0 )
                renderView.setText("");
            else
                renderView.setText("" +
                        scoresGroup2.get(i).getScore());
            return;
        } else {

            if (scoresGroup2.get(i).getScore() == -1 ||
                    scoresGroup2.get(i).getScore() == 0) {
                holder.scoreTwoText.setText("");
                holder.scoreTwoText.setBackgroundResource(R.drawable.blank);
                return;
            }

            holder.scoreTwoText.setText("" + scoresGroup2.get(i).getScore());

            if (scoresGroup2.get(i).getScore() == 1) {
                holder.scoreTwoText.setBackgroundResource(R.drawable.triangle);
                return;
            }

            int score = scoresGroup2.get(i).getScore();
            int parValue = scoresGroup2.get(i).getPar();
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

    private void updateFirstCellStyle(int i) {
        TextView current = holder.scoreOneText;
        // Same split as the other players: total rows first, then hole rows. Here the total-row
        // checks are folded into one condition.
        if (i == currentHole + 1 || i == currentHole + 2 || i == 9 || i < 9 && i == currentHole) {
            holder.scoreOneText.setBackgroundResource(R.drawable.blank);
            if ( firstEntries.get(i).getScore() == 0 )
                current.setText("");
            else
                current.setText("" +
                        firstEntries.get(i).getScore());
        } else {
            if (firstEntries.get(i).getScore() == -1 ||
                    firstEntries.get(i).getScore() == 0) {
                current.setText("");
                holder.scoreOneText.setBackgroundResource(R.drawable.blank);
                return;
            }
            current.setText("" +
                    firstEntries.get(i).getScore());
            if (firstEntries.get(i).getScore() == 1) {
                holder.scoreOneText.setBackgroundResource(R.drawable.triangle);
                return;
            }

            int score = firstEntries.get(i).getScore();
            int parValue = firstEntries.get(i).getPar();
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
}
