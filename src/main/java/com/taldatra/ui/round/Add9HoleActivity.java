/*
 * Hosts a single retained fragment that joins two 9-hole rounds into one. The fragment reads the
 * current game, the course, the candidate round ids and a combine mode from the launching intent.
 * It shows the current round's header and lists the candidates. Tapping a row stores that round as
 * the second game and asks for confirmation. A positive answer starts a background task that
 * merges the second game's fields, hole scores and photos into the current game, deletes the
 * second game and its player entries, then finishes with an OK result.
 */
package com.taldatra.ui.round;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CourseAdapter;
import broadcast.LocalBroadcast;
import listener.ActionListener;
import app.db.tables.GameDao;
import model.Course;
import model.Game;
import model.HoleScore;
import model.Player;
import model.ScoreSetting;
import app.util.BitmapUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ui.BaseFragment;
import ui.ToolbarActivity;

/**
 * This class represents add 9 hole activity.
 * This activity is used to combine 9 hole rounds into a 18 hole round
 *
 */
public class Add9HoleActivity extends ToolbarActivity {

  @Override
  public int getContentLayoutId() {
    return R.layout.course_details_layout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addFragment();
    setupToolbar();
  }
    /**
     * This method adds fragment to activity
     */
    private void addFragment() {
        // The fragment is looked up by tag first, so a recreated activity that still has the
        // retained fragment attached does not add a second copy.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Add9HoleFragment add9HoleFragment =
                (Add9HoleFragment) fragmentManager.findFragmentByTag("add_9hole_fragment");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (null == add9HoleFragment) {
            add9HoleFragment = new Add9HoleFragment();
            fragmentTransaction.add(R.id.flFragmentContainer, add9HoleFragment, "add_9hole_fragment");
            // Retaining keeps the fragment's fields and its running task across configuration
            // changes instead of rebuilding them.
            add9HoleFragment.setRetainInstance(true);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

  /** This method sets up tool bar */
  private void setupToolbar() {

    toolbar = findViewById(R.id.tbCommon);
    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    toolbar.setNavigationOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onBackPressed();
          }
        });

    ImageView imageView = toolbar.findViewById(R.id.imgFav);
    imageView.setVisibility(View.GONE);

    // Clearing the title leaves the toolbar with no text title.
    getSupportActionBar().setTitle(null);
  }

  /**
   * This fragment combines set of single 9 hole rounds into a 18 hole round fragments
   * it lists all the 9 hole rounds on the course in a list,user can select a round to combine
   * 2 rounds
   *
   */
  public static class Add9HoleFragment extends BaseFragment
      implements CourseAdapter.OnRowClickListener, ActionListener {

    private int courseId = 0;
    private int gameId = 0;
    /**
     * A value of 1 renumbers and moves the second game's ScoreStatistics rows. A value of 2 copies
     * player 1's hole scores onto holes 10 and up of the current game. Any other value moves no
     * hole scores.
     */
    private int combineState = 0;
    /**
     * Set by onRowClick. It stays zero until a row is tapped, and in that case a positive dialog
     * answer finishes without combining.
     */
    private int secondGameId = 0;

    /**
     * Candidate round ids from the intent; each becomes one row in the list.
     */
    private ArrayList<Integer> gameIds = new ArrayList<Integer>();

    private RelativeLayout progressHolder;
    /**
     * Taken from the intent extra; null when the extra is absent.
     */
    private Bitmap headerBitmap = null;

    private CustomTextView courseNameView;
    private CustomTextView dateView;
    private CustomTextView scoreView;
    private CustomImageView courseImageView;
    private CustomRecycleView holeList;
    private CourseAdapter holeAdapter;

    private View rootView;
    private LoadRoundTask loadTask;

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.fragment_add_9_hole, container, false);
      super.onCreateView(inflater, container, savedInstanceState);
      // The order matters. Views must be bound before any text is set, and readArguments must run
      // before the header and the list read gameId and gameIds.
      bindViews(rootView);
      readArguments();
      loadCourseImage();
      loadRoundHeader();
      setupHoleList();
      // The progress overlay stays hidden until a combine task starts.
      progressHolder.setVisibility(View.GONE);

      return rootView;
    }

      /** This class combines the selected 9 hole round into the current round */
      private class LoadRoundTask extends AsyncTask<Void, Void, Void> {

          @Override
          protected Void doInBackground(final Void... param) {
              combineRounds();
              return null;
          }

          @Override
          protected void onPostExecute(Void result) {
              super.onPostExecute(result);
              progressHolder.setVisibility(View.GONE);
              // The activity may be gone when the background work ends, so the result is set only
              // while the fragment is still attached; -1 is Activity.RESULT_OK.
              if (getActivity() != null) {
                  getActivity().setResult(-1, new Intent());
                  getActivity().finish();
              }
          }

          @Override
          protected void onPreExecute() {
              super.onPreExecute();
              // onPreExecute runs on the UI thread before the background work, so the overlay
              // shows for the whole merge.
              progressHolder.setVisibility(View.VISIBLE);
          }
      }

      /** This method starts task to combine the rounds */
      private void startLoadTask() {
          // loadTask belongs to this fragment instance. An unfinished task is
          // cancelled first. combineRounds never checks the cancel flag. A fresh instance is
          // needed for every run because an AsyncTask can execute only once.
          if (loadTask != null) {
              if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                  loadTask.cancel(true);
                  loadTask = null;
              }
              loadTask = new LoadRoundTask();
          } else {
              loadTask = new LoadRoundTask();
          }
          loadTask.execute();
      }

      /** This method loads views from layout */
      private void bindViews(View rootView) {

          courseNameView = rootView.findViewById(R.id.tvCourseName);
          dateView = rootView.findViewById(R.id.tvRoundDate);
          scoreView = rootView.findViewById(R.id.tvRoundScore);
          courseImageView = rootView.findViewById(R.id.ivCourseImage);
          holeList = rootView.findViewById(R.id.rv9HoleList);
          progressHolder = rootView.findViewById(R.id.rlProgressHolder);
      }

      /** This method setup list of 9 hole rounds */
      private void setupHoleList() {
          GameDao gameDao = new GameDao(getActivity());
          ArrayList<Course> courseHoles = new ArrayList<Course>();
          for (int i = 0; i < gameIds.size(); i++) {
              // One database lookup per candidate id, in the order the intent gave them.
              courseHoles.add(gameDao.getRoundDetails(gameIds.get(i)));
          }
          holeList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
          holeAdapter = new CourseAdapter(getActivity(), courseHoles);
          // Row taps reach onRowClick with the tapped round's game id.
          holeAdapter.setRowClickListener(this);
          holeList.setAdapter(holeAdapter);
      }

      /**
     * This method joins round ids with comma
     * @param list
     * @return Round ids as comma separated string
     */
    public String joinIds(ArrayList<Integer> list) {
        String text = "";
        // For example, [1, 5, 7] gives "1, 5, 7" and an empty list gives "".
        for (Integer id : list) {
            if (text.length() > 0) {
                text += ", ";
            }
            text += id;
        }
        return text;
    }
    /** This method loads header details of round i.e. Course name, Date and Score */
      private void loadRoundHeader() {
          // This method reads index 0 as the date, 1 as the course name and 4 as the game type.
          String[] roundSummary = TaldaTraApp.getSessionManager().getCourseInfo(getContext(), gameId);
          final int gameType = NumberParser.parseInt(roundSummary[4]);
          courseNameView.setText(roundSummary[1]);

          String inputDateValue = roundSummary[0];
          if (inputDateValue != null && inputDateValue.length() > 0) {
              /** Drop the time part if present */
              int timeStartIndex = inputDateValue.indexOf('T');
              if (-1 != timeStartIndex) {
                  inputDateValue = inputDateValue.substring(0, timeStartIndex);
              }

              String [] date = inputDateValue.split("/");
              // The date part is split on "/" and reordered from year/month/day to month/day/year,
              // the order the java.util.Date string constructor parses. It is then formatted back
              // with two-digit month and day.
              String updatedInDB = date[1]+"/"+date[2]+"/"+date[0];
              String dateConverted = new SimpleDateFormat("MM/dd/yyyy").format(new Date(updatedInDB));
              String dateValue = null;
              /** Practice rounds get a label next to the date */
              if (1 == gameType) {
                  dateValue = dateConverted + " - " + getString(R.string.practice_round_label);
              } else {
                  dateValue = dateConverted;
              }
              dateView.setText(dateValue);
          }

          int scoreA = 0;
          int scoreB = 0;

        Object scoreAValue = TaldaTraApp.getDatabase().findGameScoreA(gameId + "");
        String temp_b = TaldaTraApp.getDatabase().findGameScoreB(gameId + "").toString();
        String temp = scoreAValue.toString();

        try {
            // If either string is non-empty, both are parsed. An exception leaves both scores at
            // zero.
            if ((null != temp && temp.length() > 0)
                    || (null != temp_b && temp_b.length() > 0)) {
                scoreA =
                        NumberParser.parseInt(temp);
                scoreB =
                        NumberParser.parseInt(temp_b);
            }
        } catch (Exception ex) {
        }
        // B is shown only when A is zero or less and B is positive. A=0 and B=44 shows 44, A=41
        // and B=44 shows 41, and both zero shows 0.
        if (scoreA <= 0 && scoreB > 0) {
            scoreView.setText(scoreB + "");
        } else {
            scoreView.setText(scoreA + "");
        }
    }

    /** This method loads course image */
    private void loadCourseImage() {
        // The intent's header image is used only when it is larger than 100 px on both sides.
        // Otherwise a default overview image is loaded from app files, and if that load returns
        // null the view keeps its layout image.
        if (null != headerBitmap && headerBitmap.getHeight() > 100 && headerBitmap.getWidth() > 100) {
            courseImageView.setImageBitmap(headerBitmap);
        } else {
            String filePath = getActivity().getFilesDir() + "/course_default" + File.separator + "course_overview.jpg";
            Bitmap bitmap = BitmapUtils.loadImageFile(getActivity(), filePath);
            if (bitmap != null) {
                courseImageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onDialogItemSelected(DialogType dialogType, int which) {}

    @Override
    public void onDialogNegative(DialogType dialogType) {}

      @Override
      public void onDialogPositive(DialogType dialogType, String text) {
          // Both games are known: combine them in the background
          if (gameId != 0 && secondGameId != 0) {
              startLoadTask();
              return;
          }
          // With no second game chosen, the activity still finishes with an OK result and nothing
          // changes.
          Intent intent = new Intent();
          getActivity().setResult(-1, intent);
          getActivity().finish();
      }

    /** This method combines two 9 hole rounds into one, moving their scores and photos */
    private void combineRounds() {
        // One transaction, so a merge that fails part way leaves both rounds as they were.
        TaldaTraApp.database.beginTransaction();
        try {
            String gameIdFilter = " GameID = " + gameId;
            ArrayList<Game> combinedGames =
                    TaldaTraApp.getDatabase().findGames(gameIdFilter, null, null);
            // The first match is taken; the id is expected to select a single game.
            Game combinedGame = combinedGames.get(0);

            String secondGameIdFilter = " GameID = " + secondGameId;
            ArrayList<Game> games =
                    TaldaTraApp.getDatabase().findGames(secondGameIdFilter, null, null);
            Game selectedGame = games.get(0);

            // mergeGames changes and returns the current game object. It is saved before the
            // second game's record is deleted.
            Game newGame = mergeGames(combinedGame, selectedGame);
            TaldaTraApp.getSessionManager().updateGame(newGame, getContext());
            TaldaTraApp.getDatabase().deleteGameRecord(selectedGame.gameId);

            if (combineState == 1) {
                // Combining 2 9 hole games
                String _queryStr =
                        "Update ScoreStatistics set HoleNum = (HoleNum+9) where GameID = "
                                + selectedGame.gameId + " AND deleted = 0";
                // Holes are renumbered while still under the second game's id, and the rows are
                // moved afterwards, so hole 1 of the second game ends up as hole 10 of the current
                // game.
                TaldaTraApp.getDatabase().execSql(_queryStr);
                // Moving the Game ID from Selected Game ID to combined game ID
                _queryStr =
                        "Update ScoreStatistics set GameID = "
                                + gameId + " where GameID = " + selectedGame.gameId + " AND deleted = 0";
                TaldaTraApp.getDatabase().execStatement(_queryStr);
            } else if (combineState == 2) {
                // Appending to 9 Hole Course
                // 9Hole + 18 hole
                String _hStatWhere = "";
                // An 18-hole second round gives only its back nine (HoleNum above 9), and a 9-hole
                // round gives all its holes. Any other count leaves the filter empty, so nothing
                // is copied.
                if (countHoles(selectedGame.gameId) == 18) {
                    _hStatWhere =
                            "GameID = "
                                    + selectedGame.gameId
                                    + " AND HoleNum > 9  AND PlayerID = "
                                    + 1
                                    + " AND Deleted = 0";
                } else if (countHoles(selectedGame.gameId) == 9) {
                    // 9Hole + 9 hole
                    _hStatWhere =
                            "GameID = "
                                    + selectedGame.gameId
                                    + " AND PlayerID = "
                                    + 1
                                    + " AND Deleted = 0";
                }

                ArrayList<HoleScore> mHoleStats = _hStatWhere.length() == 0 ? null
                        : TaldaTraApp.getDatabase().findHoleScores(_hStatWhere, null, null);
                if (mHoleStats != null && mHoleStats.size() > 0) {
                    int holeNumber;
                    for (int i = 0; i < mHoleStats.size(); i++) {
                        // Rows are numbered by list position, not by their own HoleNum. With 9
                        // rows, i from 0 to 8 writes holes 10 to 18 of the current game.
                        holeNumber = i + 10; // 9 hole was there
                        String whereStatement =
                                "GameID = "
                                        + gameId
                                        + " AND HoleNum = "
                                        + holeNumber
                                        + " AND PlayerID = 1";

                        mHoleStats.get(i).setGameId(0);
                        mHoleStats.get(i).setGameId(gameId);
                        mHoleStats.get(i).setHoleNumber(holeNumber);
                        // Each copied score overwrites the current game's player-1 row that has
                        // the same hole number, matched by whereStatement.
                        TaldaTraApp.getDatabase().updateHoleScore(mHoleStats.get(i), whereStatement, null);
                    }
                }
                String _queryStr =
                        "Update ScoreStatistics set Deleted = 1"
                                + " where "
                                + " GameID = "
                                + selectedGame.gameId
                                + " AND PlayerID = 1";
                // Afterwards every player-1 row of the second game is flagged deleted, whether it
                // was copied or not.
                TaldaTraApp.getDatabase().execSql(_queryStr);
            }
            // The round's total is that of its holes, both nines now
            TaldaTraApp.getDatabase().setGameScore(gameId, TaldaTraApp.getDatabase().getGrossScore("" + gameId));
            // Remove the player entries of both games
            clearGameScores(gameId);
            clearGameScores(selectedGame.gameId);

            String cSql =
                    "Update CHPhotos set GameID = "
                            + gameId
                            + ",CourseID = "
                            + newGame.courseId
                            + ",ImageSyncDone = 0"
                            + " where GameID = "
                            + selectedGame.gameId
                            + " AND CourseID = "
                            + selectedGame.courseId;
            // The second game's photos are reassigned to the current game and course and get
            // ImageSyncDone reset to 0. A photo is matched only when both its old game id and its
            // old course id agree.
            TaldaTraApp.getDatabase().execUpdate(cSql);
            TaldaTraApp.database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            TaldaTraApp.database.endTransaction();
        }
    }

    /** This method merges the second game into the first one and returns the first one */
    private Game mergeGames(Game gameA, Game gameB) {
        // mergedGame is the same object as gameA, so gameA's fields are overwritten in place. For
        // example, slopes 120 and 130 average to 125.0, and yardages 3100 and 3200 add up to 6300.
        Game mergedGame = gameA;
        mergedGame.syncStatus = 0;
        mergedGame.slope = (gameA.slope + gameB.slope) / 2.0; // averaged
        mergedGame.rating = (gameA.rating + gameB.rating) / 2.0; // averaged
        mergedGame.yardage = (gameA.yardage + gameB.yardage); // added
        mergedGame.duration += gameB.duration; // added
        // Combining two 9 Hole Teebox names in to one
        if (gameA.teeBoxName.length() > 0 && gameB.teeBoxName.length() > 0) {
            // For example, "Blue" and "White" become "Blue-White", and the course details and the
            // broadcast carry that name with the averaged slope and rating. If either name is
            // empty, plain concatenation gives the other name, and nothing is stored or broadcast.
            mergedGame.teeBoxName = gameA.teeBoxName + "-" + gameB.teeBoxName;
            TaldaTraApp.getDatabase().updateCourseDetails(getContext(), courseId, mergedGame.teeBoxName, mergedGame.slope, mergedGame.rating);
            broadcastTeeBox(mergedGame.teeBoxName, ("" + mergedGame.slope), ("" + mergedGame.rating));
        } else {
            mergedGame.teeBoxName = gameA.teeBoxName + gameB.teeBoxName;
        }

        return mergedGame;
    }

    /**
     * Removes the entries of the game's players: the current player (id 1) always, other
     * players only if they have scores
     */
    private void clearGameScores(int gId) {
        // Getting Active Player ID's for Game ID
        String playerIds = joinIds(TaldaTraApp.getDatabase().getPlayerIds(gId));
        // Player ids 1, 5 and 7 give "(1, 5, 7)".
        playerIds = "(" + playerIds + ")";

        ArrayList<Player> filteredPlayers = new ArrayList<Player>();
        ArrayList<Player> playerList = TaldaTraApp.getDatabase().findPlayers(playerIds);
        for (int i = 0; i < playerList.size(); i++) {
            // Player 1 is added first whenever it is among the game's players, with no score
            // check.
            if (playerList.get(i).id == 1) {
                filteredPlayers.add(playerList.get(i));
            }
        }
        for (int i = 0; i < playerList.size(); i++) {
            // Running the Code only if Player has Scores
            if (playerList.get(i).id != 1
                    && hasScores(TaldaTraApp.getSessionManager().loadPlayerScore(getActivity(), gId,playerList.get(i).id))) {
                filteredPlayers.add(playerList.get(i));
            }
        }
        int playerCount = filteredPlayers.size();
        if (playerCount > 0) {
            Player player;
            for (int i = 0; i < playerCount; i++) {
                player = filteredPlayers.get(i);
                String whereClause =
                        "GameID = "
                                + gId
                                + " and PlayerID = '"
                                + player.id
                                + "'";
                // Both delete calls use the same clause for each kept player.
                TaldaTraApp.getDatabase().deleteRows(whereClause);
                TaldaTraApp.getDatabase().deleteWhere(whereClause, null);
            }
        }
    }

    /**
     * This method returns true if any score setting is enabled
     * @param scoreSetting
     * @return true if round has score
     */
    private boolean hasScores(ScoreSetting scoreSetting) {
        // The result is true when any listed setting equals 1, and false otherwise.
        boolean hasScores = true;
        if ((scoreSetting.putts == 1
                || scoreSetting.fairwayHitEnabled == 1
                || scoreSetting.chipsEnabled == 1
                || scoreSetting.penaltiesEnabled == 1)
                || (scoreSetting.gir == 1
                || scoreSetting.greensideBunkersEnabled == 1
                || scoreSetting.gir == 1)) {
            hasScores = true;
        } else {
            hasScores = false;
        }
        return hasScores;
    }

    /**
     * This method counts hole played in round
     * @param gameId
     * @return hole count in round
     */
    private int countHoles(int gameId) {
        // Counts player 1's non-deleted hole rows; combineRounds uses the count to tell a 9-hole
        // round from an 18-hole one.
        int holeCount = 0;
        String whereHoleScore =
                "GameID = "
                        + gameId
                        + " AND PlayerId = "
                        + 1
                        + " AND Deleted = 0";
        ArrayList<HoleScore> mHoleStats =
                TaldaTraApp.getDatabase().findHoleScores(whereHoleScore, null, null);
        holeCount = mHoleStats.size();
        return holeCount;
    }

    private void readArguments() {
        // Every value comes from the launching intent's extras. A missing int key gives 0, so a
        // missing current game id leaves gameId at 0.
        gameIds = getActivity().getIntent().getExtras().getIntegerArrayList("gameIds");
        courseId = getActivity().getIntent().getExtras().getInt("currentCourseId");
        gameId = getActivity().getIntent().getExtras().getInt("currentGameId");
        combineState = getActivity().getIntent().getExtras().getInt("combine9HoleState");
        headerBitmap = (Bitmap) getActivity().getIntent().getParcelableExtra("courseHeader");
    }

    @Override
    public void onRowClick(int gameId) {
        // The answer arrives later through onDialogPositive, which reads the secondGameId set on
        // the next line.
        DialogHelper.showConfirmDialog(getContext(), this, getString(R.string.confirm_combine_9_hole));
        this.secondGameId = gameId;
    }

      /** This method broadcast tee box */
      private void broadcastTeeBox(String tbName, String slope, String rating) {
          Intent intent = new Intent("update_teebox");
          Bundle bundle = new Bundle();
          bundle.putString("name", tbName);
          bundle.putString("slope", slope);
          bundle.putString("rating", rating);
          intent.putExtras(bundle);
          // The tee box name, slope and rating are all sent as strings under the "update_teebox"
          // action.
          LocalBroadcast.getInstance(getActivity()).sendBroadcast(intent);
      }

      @Override
      public void onDestroy() {
          super.onDestroy();
          // A retained fragment reaches onDestroy when the activity finishes for good, not on
          // rotation, so an unfinished task is cancelled only then.
          if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
              loadTask.cancel(true);
          }
      }
  }
}
