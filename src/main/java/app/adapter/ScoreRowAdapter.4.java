package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import java.util.ArrayList;
import model.Hole;
import model.HoleScore;
import model.Shot;
import app.util.CourseUtils;
import app.util.PointXY;

/**
 * Binds one scorecard row per position. Rows before currentHole show per-hole values, and the rows
 * at 9, currentHole, currentHole + 1 and currentHole + 2 show running totals instead.
 */
public class ScoreRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The bind methods write into this holder, so it must be set to the row's holder before any of
     * them is called.
     */
    private ScoreHolder holder;
    private Context context;
    private int currentHole;
    private ArrayList<HoleScore> firstEntries;
    private ArrayList<HoleScore> scoresGroup2;
    private ArrayList<HoleScore> scoresGroup3;
    private ArrayList<Point> points;

    // --- Grid origin and scale ---
    private double minX = 0;
    private double average = 0;
    private double scaleX = 0;
    private double scaleY = 0;


    /**
     * The summary rows are checked first. Only rows that match none of them read
     * firstEntries.get(yPosition), so any other yPosition must be a valid index.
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
            holder.totalMissedOneText.setText(countExtraStrokes(firstEntries, 0, endHole));

        } else if (yPosition == (currentHole + 1)) {
            holder.missedPuttsOneImage.setVisibility(View.INVISIBLE);
            holder.totalMissedOneText.setVisibility(View.VISIBLE);
            holder.missedPuttsOneImage.setImageResource(R.drawable.blank);
            holder.totalMissedOneText.setText(countExtraStrokes(firstEntries, 9, (currentHole + 1)));
        } else if (yPosition == (currentHole + 2)) {
            holder.missedPuttsOneImage.setVisibility(View.INVISIBLE);
            holder.totalMissedOneText.setVisibility(View.VISIBLE);
            holder.missedPuttsOneImage.setImageResource(R.drawable.blank);
            holder.totalMissedOneText.setText(countExtraStrokes(firstEntries, 0, (currentHole + 2)));
        } else {
            holder.missedPuttsOneImage.setVisibility(View.VISIBLE);
            holder.totalMissedOneText.setVisibility(View.INVISIBLE);
            // Both -1 and 0 shot counts show no icon. One shot gets a line. More than one gets a
            // green tick only when the stored shots match shotCount.
            if (firstEntries.get(yPosition).shotCount == -1 || firstEntries.get(yPosition).shotCount == 0) {
                holder.missedPuttsOneImage.setImageResource(R.drawable.blank);
            } else if (firstEntries.get(yPosition).shotCount == 1) {
                holder.missedPuttsOneImage.setImageResource(R.drawable.line);
            } else {
                ArrayList<Hole> shots = loadHoleShots(firstEntries.get(yPosition).gameId,
                        firstEntries.get(yPosition).holeNumber, firstEntries.get(yPosition).playerId);
                if (shots.size() == firstEntries.get(yPosition).shotCount) {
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
     * Takes x from even-indexed points and y from odd-indexed ones, treating the list as pairs.
     * For example, x values 10 and 30 with y values 20 and 40 give (20, 30). An odd trailing point
     * is ignored.
     */
    private static float[] centroid(ArrayList<Point> points) {
        float[] centroid = { 0, 0 };
        for (int i=0; i<points.size()-1;i+=2) {
            centroid[0] += points.get(i).x;
            centroid[1] += points.get(i+1).y;
        }
        int totalPoints = points.size() / 2;
        centroid[0] = centroid[0] / totalPoints;
        centroid[1] = centroid[1] / totalPoints;
        return centroid;
    }


    /**
     * Same layout as bindScoreColumn, but it reads scoresGroup3 and writes the "Three" views.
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
            holder.totalMissedThreeText.setText(countExtraStrokes(scoresGroup3, 0, endHole));
        } else if (yPosition == (currentHole + 1)) {
            holder.missedPuttsThreeImage.setVisibility(View.INVISIBLE);
            holder.totalMissedThreeText.setVisibility(View.VISIBLE);
            holder.missedPuttsThreeImage.setImageResource(R.drawable.blank);
            holder.totalMissedThreeText.setText(countExtraStrokes(scoresGroup3, 9, (currentHole + 1)));
        } else if (yPosition == (currentHole + 2)) {
            holder.missedPuttsThreeImage.setVisibility(View.INVISIBLE);
            holder.totalMissedThreeText.setVisibility(View.VISIBLE);
            holder.missedPuttsThreeImage.setImageResource(R.drawable.blank);
            holder.totalMissedThreeText.setText(countExtraStrokes(scoresGroup3, 0, (currentHole + 2)));
        } else {
            holder.missedPuttsThreeImage.setVisibility(View.VISIBLE);
            holder.totalMissedThreeText.setVisibility(View.INVISIBLE);
            if (scoresGroup3.get(yPosition).shotCount == -1 || scoresGroup3.get(yPosition).shotCount == 0) {
                holder.missedPuttsThreeImage.setImageResource(R.drawable.blank);
            } else if (scoresGroup3.get(yPosition).shotCount == 1) {
                holder.missedPuttsThreeImage.setImageResource(R.drawable.line);
            } else {
                ArrayList<Hole> shots = loadHoleShots(scoresGroup3.get(yPosition).gameId,
                        scoresGroup3.get(yPosition).holeNumber, scoresGroup3.get(yPosition).playerId);
                if (shots.size() == scoresGroup3.get(yPosition).shotCount) {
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
                Shot shot = findShotById(scores.get(i).getShotId(), scores.get(i).shotIndex);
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
        int total = TaldaTraApp.getSessionManager().getUser(context).measurementType == 1
                ? (int) CourseUtils.toYardsRounded(totalYards, context) : totalYards;
        return String.valueOf(total / countOfNonEmptyDistamces);
    }

    /**
     * Same layout as bindScoreColumn, but it reads scoresGroup2 and writes the "Two" views.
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
            holder.totalMissedTwoText.setText(countExtraStrokes(scoresGroup2, 0, endHole));

        } else if (yPosition == (currentHole + 1)) {
            holder.missedPuttsTwoImage.setVisibility(View.INVISIBLE);
            holder.totalMissedTwoText.setVisibility(View.VISIBLE);
            holder.missedPuttsTwoImage.setImageResource(R.drawable.blank);
            holder.totalMissedTwoText.setText(countExtraStrokes(scoresGroup2, 9, (currentHole + 1)));
        } else if (yPosition == (currentHole + 2)) {
            holder.missedPuttsTwoImage.setVisibility(View.INVISIBLE);
            holder.totalMissedTwoText.setVisibility(View.VISIBLE);
            holder.missedPuttsTwoImage.setImageResource(R.drawable.blank);
            holder.totalMissedTwoText.setText(countExtraStrokes(scoresGroup2, 0, (currentHole + 2)));
        } else {
            holder.missedPuttsTwoImage.setVisibility(View.VISIBLE);
            holder.totalMissedTwoText.setVisibility(View.INVISIBLE);
            if (scoresGroup2.get(yPosition).shotCount == -1 || scoresGroup2.get(yPosition).shotCount == 0) {
                holder.missedPuttsTwoImage.setImageResource(R.drawable.blank);
            } else if (scoresGroup2.get(yPosition).shotCount == 1) {
                holder.missedPuttsTwoImage.setImageResource(R.drawable.line);
            } else {
                ArrayList<Hole> shots = loadHoleShots(scoresGroup2.get(yPosition).gameId,
                        scoresGroup2.get(yPosition).holeNumber, scoresGroup2.get(yPosition).playerId);
                if (shots.size() == scoresGroup2.get(yPosition).shotCount) {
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
     * The summary-row rules match bindScoreColumn. A per-hole row with score -1 shows an empty
     * cell rather than a number.
     */
    private void bindScoreTotals(int yPosition) {
        int endHole = 9;
        if (yPosition == 9 || ( yPosition < 9 && yPosition == currentHole)) {
            if (yPosition < 9) {
                endHole = currentHole;
            }
            holder.penaltiesOneText.setText("" + sumScores(firstEntries, 0, endHole));
        } else if (yPosition == (currentHole + 1)) {
            holder.penaltiesOneText.setText("" + sumScores(firstEntries, 9, (currentHole + 1)));
        } else if (yPosition == (currentHole + 2)) {
            holder.penaltiesOneText.setText("" + sumScores(firstEntries, 0, (currentHole + 2)));
        } else {

            if (firstEntries.get(yPosition).getScore() == -1) {
                holder.penaltiesOneText.setText("");
            } else {
                holder.penaltiesOneText.setText("" + firstEntries.get(yPosition).getScore());
            }
        }
    }

    /**
     * Returns null when there are no points. Otherwise it maps the pairwise centroid back to
     * course coordinates.
     */
    private PointXY getCentroid() {
        if (points != null && points.size() > 0) {
            float[] centroid = centroid(points);
            PointXY pCenter = screenToCourse(centroid[0], centroid[1]);
            return pCenter;

        } else {
            return null;
        }

    }

    /**
     * The total rows are sums over scoresGroup3, written to the "Three" text.
     */
    private void bindSecondaryTotals(int yPosition) {
        int endHole = 9;
        if (yPosition == 9 || ( yPosition < 9 && yPosition == currentHole)) {
            if (yPosition < 9) {
                endHole = currentHole;
            }
            holder.penaltiesThreeText.setText("" + sumScores(scoresGroup3, 0, endHole));
        } else if (yPosition == (currentHole + 1)) {
            holder.penaltiesThreeText.setText("" + sumScores(scoresGroup3, 9, (currentHole + 1)));
        } else if (yPosition == (currentHole + 2)) {
            holder.penaltiesThreeText.setText("" + sumScores(scoresGroup3, 0, (currentHole + 2)));
        } else {

            if (scoresGroup3.get(yPosition).getScore() == -1) {
                holder.penaltiesThreeText.setText("");
            } else {
                holder.penaltiesThreeText.setText("" + scoresGroup3.get(yPosition).getScore());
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
                shot.holeNumber + " and gameId= " + shot.gameId;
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
     * The total rows are sums over scoresGroup2, written to the "Two" text.
     */
    private void bindThirdTotals(int yPosition) {
        int endHole = 9;
        if (yPosition == 9 || ( yPosition < 9 && yPosition == currentHole)) {
            if (yPosition < 9) {
                endHole = currentHole;
            }
            holder.penaltiesTwoText.setText("" + sumScores(scoresGroup2, 0, endHole));
        } else if (yPosition == (currentHole + 1)) {
            holder.penaltiesTwoText.setText("" + sumScores(scoresGroup2, 9, (currentHole + 1)));
        } else if (yPosition == (currentHole + 2)) {
            holder.penaltiesTwoText.setText("" + sumScores(scoresGroup2, 0, (currentHole + 2)));
        } else {
            if (scoresGroup2.get(yPosition).getScore() == -1) {
                holder.penaltiesTwoText.setText("");
            } else {
                holder.penaltiesTwoText.setText("" + scoresGroup2.get(yPosition).getScore());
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
                if (entries.get(i).getSecondaryValue() != -1) {
                    secondaryTotals = secondaryTotals + entries.get(i).getSecondaryValue();
                }
            }
        }
        return String.valueOf(secondaryTotals);
    }

    public String sumThirdValues(ArrayList<HoleScore> entries, int from, int to) {
        int thirdTotals = 0;
        for (int i = from; i < to; i++) {
            if (i != (currentHole + 1) || i != (currentHole + 2) || (i < 9 && i == currentHole)) {
                if (entries.get(i).getThirdValue() != -1) {
                    thirdTotals = thirdTotals + entries.get(i).getThirdValue();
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

                if (entries.get(i).getGreenResult() != -1) {
                    greensDenom++;
                    if (entries.get(i).getGreenResult() == 1) {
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

                if (entries.get(i).getHitResult() != -1) {
                    holesDenom++;
                    if (entries.get(i).getHitResult() == 2) {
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
}
