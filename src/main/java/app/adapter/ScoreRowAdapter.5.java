package app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.state.AppState;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import java.util.ArrayList;

import model.Club;
import model.Hole;
import model.HoleScore;
import model.Shot;
import stats.ScoreCategory;
import stats.ScoreOption;

/**
 * Adapter for a per-hole score grid. It also builds the option lists for the entry dialog, one
 * list for each statistic, from the four per-category score lists.
 */
public class ScoreRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Hole> holeScores;
    private ArrayList<Club> courseHoles = null;
    private int cachedCount;
    private int focusEnd = -1;
    private int focusIndex = -1;
    private ScoreCategory statType;
    private int category;
    private Context context;
    private int currentHole;

    private ArrayList<HoleScore> firstEntries;
    private ArrayList<HoleScore> scoresGroup2;
    private ArrayList<HoleScore> scoresGroup3;
    private ArrayList<HoleScore> fourthEntries;
    public Shot activeShot = null;
    private int holeIndex = 0;
    private boolean dirty = false;

    /**
     * Returns one option per choice for the given statistic, marking the one that matches the
     * stored value for row rowIdx. focusEnd is not reset here, so if no option matches, it keeps
     * whatever value it had before.
     */
    public ArrayList<ScoreOption> buildOptions(ScoreCategory stats, int rowIdx) {
        ArrayList<ScoreOption> lines = new ArrayList<>();
        // Only categories 1 to 4 pick a real list. Any other value leaves this empty list, so
        // every case that reads rowIdx needs the category set first.
        ArrayList<HoleScore> scoreList = new ArrayList<>();
        if (category == 1) {
            scoreList = firstEntries;
        } else if (category == 2) {
            scoreList = scoresGroup2;
        } else if (category == 3) {
            scoreList = scoresGroup3;
        } else if (category == 4) {
            scoreList = fourthEntries;
        }
        switch (stats) {
            case DRIVING_DISTANCE:
                String drivingDistanceFilter = " Deleted = 0 And Enabled = 1 And CategoryId != 2 ";
                String drivingDistanceSortBy = "EndDist desc";
                // Overwrites the courseHoles field on every call. The options follow the query
                // order, longest EndDist first, so focusEnd is the position of the matching club
                // in that order.
                courseHoles = TaldaTraApp.getGeofenceManager().queryClubs(
                        drivingDistanceFilter, null, drivingDistanceSortBy);
                int ckuCount = courseHoles.size();
                for (int i = 0; i < ckuCount; i++) {
                    ScoreOption line = new ScoreOption();
                    line.setLabel(courseHoles.get(i).name);
                    line.setValue(courseHoles.get(i).id);
                    // With no active shot, no option gets an explicit selected flag.
                    if (activeShot != null) {
                        if (activeShot.clubId == courseHoles.get(i).id) {
                            line.setSelected(1);
                            focusEnd = i;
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
                if (AppState.getInstance().getUserProfile().handedness.equalsIgnoreCase("1")) {
                    arrayFairwayHit = context.getResources().getStringArray(R.array.array_fairway_hit_left);
                } else {
                    arrayFairwayHit = context.getResources().getStringArray(R.array.array_fairway_hit);
                }
                int f = scoreList.get(rowIdx).getFairwayResult();
                // Label position maps to a fixed code: 1→6, 2→1, 3→7, 4→2, 5→8, 6→3, 7→4, 8→5.
                // Positions past 8 get a label but no value. focusEnd is the zero-based position,
                // so a stored 7 puts focusEnd at 2.
                for (int i = 1; i <= arrayFairwayHit.length; i++) {
                    ScoreOption line = new ScoreOption();
                    line.setLabel(arrayFairwayHit[i - 1]);
                    if (i == 1) {
                        line.setValue(6);
                        if (f != 6) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            focusEnd = i - 1;
                        }
                    } else if (i == 2) {
                        line.setValue(1);
                        if (f != 1) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            focusEnd = i - 1;
                        }
                    } else if (i == 3) {
                        line.setValue(7);
                        if (f != 7) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            focusEnd = i - 1;
                        }
                    } else if (i == 4) {
                        line.setValue(2);
                        if (f != 2) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            focusEnd = i - 1;
                        }
                    } else if (i == 5) {
                        line.setValue(8);
                        if (f != 8) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            focusEnd = i - 1;
                        }
                    } else if (i == 6) {
                        line.setValue(3);
                        if (f != 3) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            focusEnd = i - 1;
                        }
                    } else if (i == 7) {
                        line.setValue(4);
                        if (f != 4) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            focusEnd = i - 1;
                        }
                    } else if (i == 8) {
                        line.setValue(5);
                        if (f != 5) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            focusEnd = i - 1;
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
                            focusEnd = i;
                        }
                    } else {
                        line.setValue(0);
                        if (gir != 0) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            focusEnd = i;
                        }
                    }
                    lines.add(line);
                }
                break;
            case PUTTS:
                String[] arrayPutt = context.getResources().getStringArray(R.array.array_putt);
                int p = scoreList.get(rowIdx).getPutts();
                // For these count statistics, the value equals the array index. A stored count at
                // or beyond the array length selects nothing and leaves focusEnd unchanged.
                for (int i = 0; i < arrayPutt.length; i++) {
                    ScoreOption line = new ScoreOption();
                    line.setLabel(arrayPutt[i]);
                    line.setValue(i);
                    if (p != i) {
                        line.setSelected(0);
                    } else {
                        line.setSelected(1);
                        focusEnd = i;
                    }
                    lines.add(line);
                }
                break;
            case SCORE:
                String[] arrayScores = context.getResources().getStringArray(R.array.array_score);
                int s = scoreList.get(rowIdx).getScore();
                // Offers scores 1 to 12. The par comes from the row at focusIndex, not rowIdx, so
                // focusIndex must be set before this runs, as selectHole does.
                for (int i = 1; i <= 12; i++) {
                    String name = "";
                    ScoreOption line = new ScoreOption();
                    // label from the score relative to the hole's par
                    switch (i - scoreList.get(focusIndex).getPar()) {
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
                            if (scoreList.get(focusIndex).getPar() == 3) {
                                name = arrayScores[0];
                                line.setLabel(name);
                            } else {
                                name = arrayScores[1];
                                line.setLabel(name);
                            }
                            break;
                        case -3:
                            if (scoreList.get(focusIndex).getPar() == 4) {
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
                            name = "+" + (i - scoreList.get(focusIndex).getPar()) + " " + arrayScores[4];
                            line.setLabel(name);
                            break;
                    }

                    line.setValue(i);
                    // A stored score of -1 means no score yet. In that case nothing is marked, and
                    // focus goes to the index equal to par, read from firstEntries whatever the
                    // category.
                    if (s != -1) {
                        if (s != i) {
                            line.setSelected(0);
                        } else {
                            line.setSelected(1);
                            // A selected score sits at index score - 1, so a score of 5 gives
                            // focusEnd 4.
                            focusEnd = i - 1;
                        }
                    } else {
                        if (firstEntries.get(focusIndex).getPar() == i) {
                            focusEnd = i;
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
                        focusEnd = i;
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
                        focusEnd = i;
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
                        focusEnd = i;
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
                        focusEnd = i;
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
                        focusEnd = i;
                    }
                    lines.add(line);
                }
                break;
            case MISSED_PUTTS:
                String[] missedPuttDetails = context.getResources().getStringArray(R.array.array_missed_putts);

                // Reloads holeScores for this row's round, hole and score id on every call,
                // replacing the previous list.
                holeScores = loadHoleShots(scoreList.get(rowIdx).roundId, scoreList.get(rowIdx).holeNumber, scoreList.get(rowIdx).scoreId);
                for (int i = 1; i <= missedPuttDetails.length; i++) {
                    ScoreOption option = new ScoreOption();
                    option.setLabel(missedPuttDetails[i - 1]);
                    // Position maps to a code: 1→1, 2→8, 3→2, 4→5. The selected flag is set only
                    // when the list is longer than holeIndex, and the compared entry is the one at
                    // holeIndex - 1.
                    if (i == 1) {
                        option.setValue(1);
                        // check the flag
                        if (holeScores.size() > holeIndex) {
                            if (holeScores.get(holeIndex - 1).puttResult != 1) {
                                option.setSelected(0);
                            } else {
                                option.setSelected(1);
                                focusEnd = i - 1;
                            }
                        }
                    } else if (i == 2) {
                        option.setValue(8);
                        // check the flag
                        if (holeScores.size() > holeIndex) {
                            if (holeScores.get(holeIndex - 1).puttResult != 8) {
                                option.setSelected(0);
                            } else {
                                option.setSelected(1);
                                focusEnd = i - 1;
                            }
                        }
                    } else if (i == 3) {
                        option.setValue(2);
                        // check the flag
                        if (holeScores.size() > holeIndex) {
                            if (holeScores.get(holeIndex - 1).puttResult != 2) {
                                option.setSelected(0);
                            } else {
                                option.setSelected(1);
                                focusEnd = i - 1;
                            }
                        }
                    } else if (i == 4) {
                        option.setValue(5);
                        // check the flag
                        if (holeScores.size() > holeIndex) {
                            if (holeScores.get(holeIndex - 1).puttResult != 5) {
                                option.setSelected(0);
                            } else {
                                option.setSelected(1);
                                focusEnd = i - 1;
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
     * Handles a tap on grid position pos. The dirty flag is set even when no dialog follows.
     */
    public void selectHole(int pos) {
        dirty = true;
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
            // These must be set before the dialog opens, because the SCORE options read focusIndex
            // and category to pick their row and list.
            statType = ScoreCategory.SCORE;
            focusIndex = holeScoreIndex;
            category = 1;
            showEntryDialog(holeScoreIndex, firstEntries.get(focusIndex).holeNumber);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows firstEntries alone, so that list must be non-null before the
        // adapter is bound.
        return firstEntries.size();
    }
}
