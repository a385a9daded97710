package app.adapter;
import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.HoleScore;

/**
 * Binds one scorecard row for up to four players. Each bind method works out from the adapter
 * position alone whether the row is a hole or one of the three total rows, so all of them must
 * agree on the same position layout.
 */
public class ScoreRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every bind method writes to this field rather than taking a holder argument, so it must
     * point at the holder of the row being bound before any bind call runs.
     */
    private ScoreCardHolder holder;
    /**
     * Used here only to resolve the brand green tint for the tick image.
     */
    private Context context;
    private int holeCount;
    /**
     * Hole rows read each list with get(position), so the lists are indexed by adapter position,
     * not by hole number. With 18 holes, hole rows run up to position 18, so every list needs at
     * least holeCount + 1 entries, here 19. A shorter list throws IndexOutOfBoundsException.
     */
    private ArrayList<HoleScore> playerOneScores;
    private ArrayList<HoleScore> playerTwoScores;
    private ArrayList<HoleScore> playerThreeScores;
    private ArrayList<HoleScore> playerFourScores;

    // Position 9 (or holeCount when shorter) is the first total row, holeCount + 1 the second
    // total row and holeCount + 2 the overall total; any other position is a single hole.
    private void bindPlayerTwoDistance(int position) {
        int endPosition = 9;
        TextView textView;
        String text;
        // The first-total branch runs for position 9, or for position holeCount when that is below
        // 9. Position 9 is tested before holeCount + 1 and holeCount + 2. So with holeCount 7 or
        // 8, position 9 still takes this branch, and with holeCount 8 both positions 8 and 9 do.
        if (position != 9 && (position >= 9 || position != this.holeCount)) {
            int count = this.holeCount;
            if (position == count + 1) {
                textView = this.holder.playerTwoDistanceText;
                // The second total passes 9 to holeCount + 1. For 18 holes that is 9 to 19, with
                // hole rows 10 to 18 between the two total rows.
                text = "" + getDistanceTotal(this.playerTwoScores, 9, this.holeCount + 1);
            } else {
                count += 2;
                if (position != count) {
                    // Par 3 holes have no drive distance
                    if (this.playerTwoScores.get(position).getPar() <= 3) {
                        // For par 3 or lower, the line image is shown and control falls through to
                        // the empty text below. This way a distance left over from a reused holder
                        // is cleared.
                        this.holder.playerTwoDistanceImage.setVisibility(0);
                        this.holder.playerTwoDistanceImage.setImageResource(com.taldatra.ui.R.drawable.line);
                    } else {
                        // 4 is View.INVISIBLE, which hides the image but keeps its space, so the
                        // distance text stays aligned with the other rows.
                        this.holder.playerTwoDistanceImage.setVisibility(4);
                        // -1 means no drive was recorded. It falls through to the empty text
                        // instead of printing "-1".
                        if (this.playerTwoScores.get(position).getDriveDistance() != -1) {
                            this.holder.playerTwoDistanceText.setText("" + this.playerTwoScores.get(position).getDriveDistance());
                            return;
                        }
                    }
                    this.holder.playerTwoDistanceText.setText("");
                    return;
                }
                textView = this.holder.playerTwoDistanceText;
                // The overall total passes 0 to holeCount + 2. For 18 holes that is 0 to 20, the
                // last position in the layout.
                text = "" + getDistanceTotal(this.playerTwoScores, 0, this.holeCount + 2);
            }
        } else {
            if (position < 9) {
                int count = this.holeCount;
                if (position == count) {
                    // When the first total sits at holeCount instead of 9, the range stops at
                    // holeCount. For example, holeCount 6 passes 0 to 6 rather than 0 to 9.
                    endPosition = count;
                }
            }
            textView = this.holder.playerTwoDistanceText;
            text = "" + getDistanceTotal(this.playerTwoScores, 0, endPosition);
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
        if (position != 9 && (position >= 9 || position != this.holeCount)) {
            int count = this.holeCount;
            if (position == count + 1) {
                // Both views are set on every branch because the holder is reused across
                // positions. A total row must hide the icon a hole row may have left visible.
                this.holder.playerFourFairwayText.setVisibility(0);
                this.holder.playerFourFairwayImage.setVisibility(4);
                textView = this.holder.playerFourFairwayText;
                // The second fairway total covers positions 9 to holeCount + 1. For 18 holes that
                // is 9 to 19.
                text = getFairwayTotal(this.playerFourScores, 9, this.holeCount + 1);
            } else {
                if (position != count + 2) {
                    // Hole rows swap the views: the icon is shown (0 is View.VISIBLE) and the text
                    // is hidden but keeps its width.
                    this.holder.playerFourFairwayText.setVisibility(4);
                    this.holder.playerFourFairwayImage.setVisibility(0);
                    ImageView imageView;
                    int drawable;
                    // Par is checked before the fairway result, so a par 3 or lower always shows
                    // the line whatever result is stored.
                    if (this.playerFourScores.get(position).getPar() <= 3) {
                        imageView = this.holder.playerFourFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.line;
                    } else if (this.playerFourScores.get(position).getFairwayResult() == -1) {
                        imageView = this.holder.playerFourFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.blank;
                    } else if (this.playerFourScores.get(position).getFairwayResult() == 1) {
                        imageView = this.holder.playerFourFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.hook;
                    } else {
                        // Result 2 sets its own image and tint and returns early. It is the only
                        // fairway result that applies the green MULTIPLY filter.
                        if (this.playerFourScores.get(position).getFairwayResult() == 2) {
                            this.holder.playerFourFairwayImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerFourFairwayImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                        if (this.playerFourScores.get(position).getFairwayResult() == 3) {
                            imageView = this.holder.playerFourFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.slice;
                        } else if (this.playerFourScores.get(position).getFairwayResult() == 4) {
                            imageView = this.holder.playerFourFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.down;
                        } else if (this.playerFourScores.get(position).getFairwayResult() == 5) {
                            imageView = this.holder.playerFourFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.bunker_fairway;
                        } else if (this.playerFourScores.get(position).getFairwayResult() == 6) {
                            imageView = this.holder.playerFourFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.up;
                        } else if (this.playerFourScores.get(position).getFairwayResult() == 7) {
                            imageView = this.holder.playerFourFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.pull;
                        } else {
                            // Only 1 to 8 and -1 map to an image. Any other value returns here
                            // without touching the image.
                            if (this.playerFourScores.get(position).getFairwayResult() != 8) {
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
                this.holder.playerFourFairwayText.setVisibility(0);
                this.holder.playerFourFairwayImage.setVisibility(4);
                textView = this.holder.playerFourFairwayText;
                text = getFairwayTotal(this.playerFourScores, 0, this.holeCount + 2);
            }
        } else {
            this.holder.playerFourFairwayText.setVisibility(0);
            this.holder.playerFourFairwayImage.setVisibility(4);
            if (position < 9) {
                int count = this.holeCount;
                if (position == count) {
                    // When the first total sits at holeCount below 9, the range ends at holeCount.
                    // For example, 0 to 6 for 6 holes.
                    endPosition = count;
                }
            }
            textView = this.holder.playerFourFairwayText;
            text = getFairwayTotal(this.playerFourScores, 0, endPosition);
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
        if (position != 9 && (position >= 9 || position != this.holeCount)) {
            int count = this.holeCount;
            if (position == count + 1) {
                this.holder.playerThreeFairwayText.setVisibility(0);
                this.holder.playerThreeFairwayImage.setVisibility(4);
                textView = this.holder.playerThreeFairwayText;
                text = getFairwayTotal(this.playerThreeScores, 9, this.holeCount + 1);
            } else {
                if (position != count + 2) {
                    this.holder.playerThreeFairwayText.setVisibility(4);
                    this.holder.playerThreeFairwayImage.setVisibility(0);
                    ImageView imageView;
                    int drawable;
                    // Par 3 or lower shows the line before any fairway result is looked at.
                    if (this.playerThreeScores.get(position).getPar() <= 3) {
                        imageView = this.holder.playerThreeFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.line;
                    } else if (this.playerThreeScores.get(position).getFairwayResult() == -1) {
                        imageView = this.holder.playerThreeFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.blank;
                    } else if (this.playerThreeScores.get(position).getFairwayResult() == 1) {
                        imageView = this.holder.playerThreeFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.hook;
                    } else {
                        // Result 2 is the tinted tick and returns on its own.
                        if (this.playerThreeScores.get(position).getFairwayResult() == 2) {
                            this.holder.playerThreeFairwayImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerThreeFairwayImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                        if (this.playerThreeScores.get(position).getFairwayResult() == 3) {
                            imageView = this.holder.playerThreeFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.slice;
                        } else if (this.playerThreeScores.get(position).getFairwayResult() == 4) {
                            imageView = this.holder.playerThreeFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.down;
                        } else if (this.playerThreeScores.get(position).getFairwayResult() == 5) {
                            imageView = this.holder.playerThreeFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.bunker_fairway;
                        } else if (this.playerThreeScores.get(position).getFairwayResult() == 6) {
                            imageView = this.holder.playerThreeFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.up;
                        } else if (this.playerThreeScores.get(position).getFairwayResult() == 7) {
                            imageView = this.holder.playerThreeFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.pull;
                        } else {
                            if (this.playerThreeScores.get(position).getFairwayResult() != 8) {
                                return;
                            }
                            imageView = this.holder.playerThreeFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.push;
                        }
                    }
                    imageView.setImageResource(drawable);
                    return;
                }
                this.holder.playerThreeFairwayText.setVisibility(0);
                this.holder.playerThreeFairwayImage.setVisibility(4);
                textView = this.holder.playerThreeFairwayText;
                text = getFairwayTotal(this.playerThreeScores, 0, this.holeCount + 2);
            }
        } else {
            this.holder.playerThreeFairwayText.setVisibility(0);
            this.holder.playerThreeFairwayImage.setVisibility(4);
            if (position < 9) {
                int count = this.holeCount;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerThreeFairwayText;
            text = getFairwayTotal(this.playerThreeScores, 0, endPosition);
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
        if (position != 9 && (position >= 9 || position != this.holeCount)) {
            int count = this.holeCount;
            if (position == count + 1) {
                this.holder.playerTwoFairwayText.setVisibility(0);
                this.holder.playerTwoFairwayImage.setVisibility(4);
                textView = this.holder.playerTwoFairwayText;
                // The second fairway total covers positions 9 to holeCount + 1.
                text = getFairwayTotal(this.playerTwoScores, 9, this.holeCount + 1);
            } else {
                if (position != count + 2) {
                    this.holder.playerTwoFairwayText.setVisibility(4);
                    this.holder.playerTwoFairwayImage.setVisibility(0);
                    ImageView imageView;
                    int drawable;
                    // Par 3 or lower shows the line regardless of the fairway result.
                    if (this.playerTwoScores.get(position).getPar() <= 3) {
                        imageView = this.holder.playerTwoFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.line;
                    } else if (this.playerTwoScores.get(position).getFairwayResult() == -1) {
                        imageView = this.holder.playerTwoFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.blank;
                    } else if (this.playerTwoScores.get(position).getFairwayResult() == 1) {
                        imageView = this.holder.playerTwoFairwayImage;
                        drawable = com.taldatra.ui.R.drawable.hook;
                    } else {
                        if (this.playerTwoScores.get(position).getFairwayResult() == 2) {
                            this.holder.playerTwoFairwayImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerTwoFairwayImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                        if (this.playerTwoScores.get(position).getFairwayResult() == 3) {
                            imageView = this.holder.playerTwoFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.slice;
                        } else if (this.playerTwoScores.get(position).getFairwayResult() == 4) {
                            imageView = this.holder.playerTwoFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.down;
                        } else if (this.playerTwoScores.get(position).getFairwayResult() == 5) {
                            imageView = this.holder.playerTwoFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.bunker_fairway;
                        } else if (this.playerTwoScores.get(position).getFairwayResult() == 6) {
                            imageView = this.holder.playerTwoFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.up;
                        } else if (this.playerTwoScores.get(position).getFairwayResult() == 7) {
                            imageView = this.holder.playerTwoFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.pull;
                        } else {
                            if (this.playerTwoScores.get(position).getFairwayResult() != 8) {
                                return;
                            }
                            imageView = this.holder.playerTwoFairwayImage;
                            drawable = com.taldatra.ui.R.drawable.push;
                        }
                    }
                    imageView.setImageResource(drawable);
                    return;
                }
                this.holder.playerTwoFairwayText.setVisibility(0);
                this.holder.playerTwoFairwayImage.setVisibility(4);
                textView = this.holder.playerTwoFairwayText;
                text = getFairwayTotal(this.playerTwoScores, 0, this.holeCount + 2);
            }
        } else {
            this.holder.playerTwoFairwayText.setVisibility(0);
            this.holder.playerTwoFairwayImage.setVisibility(4);
            if (position < 9) {
                int count = this.holeCount;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerTwoFairwayText;
            text = getFairwayTotal(this.playerTwoScores, 0, endPosition);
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
        if (position != 9 && (position >= 9 || position != this.holeCount)) {
            int count = this.holeCount;
            if (position == count + 1) {
                this.holder.playerOneGreenText.setVisibility(0);
                this.holder.playerOneGreenImage.setVisibility(4);
                textView = this.holder.playerOneGreenText;
                // The second green total covers positions 9 to holeCount + 1.
                text = getGreenTotal(this.playerOneScores, 9, this.holeCount + 1);
            } else {
                count += 2;
                if (position != count) {
                    this.holder.playerOneGreenText.setVisibility(4);
                    this.holder.playerOneGreenImage.setVisibility(0);
                    // A recorded green value is used only when strokes are above 0. A stored value
                    // on a hole with no strokes goes to the else branch and shows blank.
                    if (this.playerOneScores.get(position).getGreenValue() != -1 && this.playerOneScores.get(position).strokes > 0) {
                        // With a stored value, only greenHit 1 is a hit. Any other greenHit drops
                        // through to the miss image.
                        if (this.playerOneScores.get(position).greenHit == 1) {
                            this.holder.playerOneGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerOneGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    } else {
                        // No strokes, or recordState -1, shows blank. This check comes before the
                        // derivation, so getGreenResult is only reached with strokes above 0.
                        if (this.playerOneScores.get(position).strokes <= 0 || this.playerOneScores.get(position).recordState == -1) {
                            this.holder.playerOneGreenImage.setImageResource(com.taldatra.ui.R.drawable.blank);
                            return;
                        }
                        // Without a stored green value, hit or miss is derived from strokes, hole
                        // par and putts, and only a result of 1 counts as a hit.
                        if (getGreenResult(this.playerOneScores.get(position).strokes, this.playerOneScores.get(position).getHolePar(), this.playerOneScores.get(position).putts) == 1) {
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
                this.holder.playerOneGreenText.setVisibility(0);
                this.holder.playerOneGreenImage.setVisibility(4);
                textView = this.holder.playerOneGreenText;
                list = this.playerOneScores;
                // endPosition is reused here for the overall total range, 0 to holeCount + 2.
                endPosition = this.holeCount + 2;
                text = getGreenTotal(list, 0, endPosition);
            }
        } else {
            // Total rows show text and hide the image, keeping its width, so a reused hole row's
            // icon does not show through.
            this.holder.playerOneGreenText.setVisibility(0);
            this.holder.playerOneGreenImage.setVisibility(4);
            if (position < 9) {
                int count = this.holeCount;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerOneGreenText;
            list = this.playerOneScores;
            text = getGreenTotal(list, 0, endPosition);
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
        if (position != 9 && (position >= 9 || position != this.holeCount)) {
            int count = this.holeCount;
            if (position == count + 1) {
                this.holder.playerFourGreenText.setVisibility(0);
                this.holder.playerFourGreenImage.setVisibility(4);
                textView = this.holder.playerFourGreenText;
                text = getGreenTotal(this.playerFourScores, 9, this.holeCount + 1);
            } else {
                count += 2;
                if (position != count) {
                    this.holder.playerFourGreenText.setVisibility(4);
                    this.holder.playerFourGreenImage.setVisibility(0);
                    // A stored green value counts only when strokes are above 0.
                    if (this.playerFourScores.get(position).getGreenValue() != -1 && this.playerFourScores.get(position).strokes > 0) {
                        if (this.playerFourScores.get(position).greenHit == 1) {
                            this.holder.playerFourGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerFourGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    } else {
                        // Blank for no strokes or recordState -1, checked before deriving the
                        // result.
                        if (this.playerFourScores.get(position).strokes <= 0 || this.playerFourScores.get(position).recordState == -1) {
                            this.holder.playerFourGreenImage.setImageResource(com.taldatra.ui.R.drawable.blank);
                            return;
                        }
                        // The derived result counts as a hit only when it equals 1.
                        if (getGreenResult(this.playerFourScores.get(position).strokes, this.playerFourScores.get(position).getHolePar(), this.playerFourScores.get(position).putts) == 1) {
                            this.holder.playerFourGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerFourGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    }
                    this.holder.playerFourGreenImage.setImageResource(com.taldatra.ui.R.drawable.miss);
                    return;
                }
                this.holder.playerFourGreenText.setVisibility(0);
                this.holder.playerFourGreenImage.setVisibility(4);
                textView = this.holder.playerFourGreenText;
                list = this.playerFourScores;
                endPosition = this.holeCount + 2;
                text = getGreenTotal(list, 0, endPosition);
            }
        } else {
            this.holder.playerFourGreenText.setVisibility(0);
            this.holder.playerFourGreenImage.setVisibility(4);
            if (position < 9) {
                int count = this.holeCount;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerFourGreenText;
            list = this.playerFourScores;
            text = getGreenTotal(list, 0, endPosition);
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
        if (position != 9 && (position >= 9 || position != this.holeCount)) {
            int count = this.holeCount;
            if (position == count + 1) {
                this.holder.playerThreeGreenText.setVisibility(0);
                this.holder.playerThreeGreenImage.setVisibility(4);
                textView = this.holder.playerThreeGreenText;
                text = getGreenTotal(this.playerThreeScores, 9, this.holeCount + 1);
            } else {
                count += 2;
                if (position != count) {
                    this.holder.playerThreeGreenText.setVisibility(4);
                    this.holder.playerThreeGreenImage.setVisibility(0);
                    // The stored green value is used only when strokes are above 0.
                    if (this.playerThreeScores.get(position).getGreenValue() != -1 && this.playerThreeScores.get(position).strokes > 0) {
                        if (this.playerThreeScores.get(position).greenHit == 1) {
                            this.holder.playerThreeGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerThreeGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    } else {
                        // Blank for no strokes or recordState -1, checked before the derivation.
                        if (this.playerThreeScores.get(position).strokes <= 0 || this.playerThreeScores.get(position).recordState == -1) {
                            this.holder.playerThreeGreenImage.setImageResource(com.taldatra.ui.R.drawable.blank);
                            return;
                        }
                        if (getGreenResult(this.playerThreeScores.get(position).strokes, this.playerThreeScores.get(position).getHolePar(), this.playerThreeScores.get(position).putts) == 1) {
                            this.holder.playerThreeGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerThreeGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    }
                    this.holder.playerThreeGreenImage.setImageResource(com.taldatra.ui.R.drawable.miss);
                    return;
                }
                this.holder.playerThreeGreenText.setVisibility(0);
                this.holder.playerThreeGreenImage.setVisibility(4);
                textView = this.holder.playerThreeGreenText;
                list = this.playerThreeScores;
                endPosition = this.holeCount + 2;
                text = getGreenTotal(list, 0, endPosition);
            }
        } else {
            this.holder.playerThreeGreenText.setVisibility(0);
            this.holder.playerThreeGreenImage.setVisibility(4);
            if (position < 9) {
                int count = this.holeCount;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerThreeGreenText;
            list = this.playerThreeScores;
            text = getGreenTotal(list, 0, endPosition);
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
        if (position != 9 && (position >= 9 || position != this.holeCount)) {
            int count = this.holeCount;
            if (position == count + 1) {
                this.holder.playerTwoGreenText.setVisibility(0);
                this.holder.playerTwoGreenImage.setVisibility(4);
                textView = this.holder.playerTwoGreenText;
                text = getGreenTotal(this.playerTwoScores, 9, this.holeCount + 1);
            } else {
                count += 2;
                if (position != count) {
                    this.holder.playerTwoGreenText.setVisibility(4);
                    this.holder.playerTwoGreenImage.setVisibility(0);
                    // The stored green value is used only when strokes are above 0.
                    if (this.playerTwoScores.get(position).getGreenValue() != -1 && this.playerTwoScores.get(position).strokes > 0) {
                        if (this.playerTwoScores.get(position).greenHit == 1) {
                            this.holder.playerTwoGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerTwoGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    } else {
                        // Blank for no strokes or recordState -1, checked before the derivation.
                        if (this.playerTwoScores.get(position).strokes <= 0 || this.playerTwoScores.get(position).recordState == -1) {
                            this.holder.playerTwoGreenImage.setImageResource(com.taldatra.ui.R.drawable.blank);
                            return;
                        }
                        if (getGreenResult(this.playerTwoScores.get(position).strokes, this.playerTwoScores.get(position).getHolePar(), this.playerTwoScores.get(position).putts) == 1) {
                            this.holder.playerTwoGreenImage.setImageResource(com.taldatra.ui.R.drawable.tick);
                            this.holder.playerTwoGreenImage.setColorFilter(ContextCompat.getColor(this.context, com.taldatra.ui.R.color.glx_brand_green),
                                    PorterDuff.Mode.MULTIPLY);
                            return;
                        }
                    }
                    this.holder.playerTwoGreenImage.setImageResource(com.taldatra.ui.R.drawable.miss);
                    return;
                }
                this.holder.playerTwoGreenText.setVisibility(0);
                this.holder.playerTwoGreenImage.setVisibility(4);
                textView = this.holder.playerTwoGreenText;
                list = this.playerTwoScores;
                endPosition = this.holeCount + 2;
                text = getGreenTotal(list, 0, endPosition);
            }
        } else {
            this.holder.playerTwoGreenText.setVisibility(0);
            this.holder.playerTwoGreenImage.setVisibility(4);
            if (position < 9) {
                int count = this.holeCount;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerTwoGreenText;
            list = this.playerTwoScores;
            text = getGreenTotal(list, 0, endPosition);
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
        if (position != 9 && (position >= 9 || position != this.holeCount)) {
            int count = this.holeCount;
            if (position == count + 1) {
                textView = this.holder.playerOnePuttsText;
                // The second total passes 9 to holeCount + 1, the same range as the other columns.
                text = "" + getPuttsTotal(this.playerOneScores, 9, this.holeCount + 1);
            } else {
                count += 2;
                if (position != count) {
                    // -1 means no putts were entered, shown as empty text rather than "-1". A
                    // recorded 0 is still printed.
                    if (this.playerOneScores.get(position).getPuttCount() == -1) {
                        this.holder.playerOnePuttsText.setText("");
                        return;
                    }
                    this.holder.playerOnePuttsText.setText("" + this.playerOneScores.get(position).getPuttCount());
                    return;
                }
                textView = this.holder.playerOnePuttsText;
                text = "" + getPuttsTotal(this.playerOneScores, 0, this.holeCount + 2);
            }
        } else {
            if (position < 9) {
                int count = this.holeCount;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerOnePuttsText;
            // endPosition is 9, or holeCount when the first total comes before position 9.
            text = "" + getPuttsTotal(this.playerOneScores, 0, endPosition);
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
        if (position != 9 && (position >= 9 || position != this.holeCount)) {
            int count = this.holeCount;
            if (position == count + 1) {
                textView = this.holder.playerFourPuttsText;
                text = "" + getPuttsTotal(this.playerFourScores, 9, this.holeCount + 1);
            } else {
                count += 2;
                if (position != count) {
                    // -1 means no putts were entered and is shown as empty text.
                    if (this.playerFourScores.get(position).getPuttCount() == -1) {
                        this.holder.playerFourPuttsText.setText("");
                        return;
                    }
                    this.holder.playerFourPuttsText.setText("" + this.playerFourScores.get(position).getPuttCount());
                    return;
                }
                textView = this.holder.playerFourPuttsText;
                text = "" + getPuttsTotal(this.playerFourScores, 0, this.holeCount + 2);
            }
        } else {
            if (position < 9) {
                int count = this.holeCount;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerFourPuttsText;
            text = "" + getPuttsTotal(this.playerFourScores, 0, endPosition);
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
        if (position != 9 && (position >= 9 || position != this.holeCount)) {
            int count = this.holeCount;
            if (position == count + 1) {
                textView = this.holder.playerThreePuttsText;
                text = "" + getPuttsTotal(this.playerThreeScores, 9, this.holeCount + 1);
            } else {
                count += 2;
                if (position != count) {
                    // -1 shows as empty text. Any other count, including 0, is printed.
                    if (this.playerThreeScores.get(position).getPuttCount() == -1) {
                        this.holder.playerThreePuttsText.setText("");
                        return;
                    }
                    this.holder.playerThreePuttsText.setText("" + this.playerThreeScores.get(position).getPuttCount());
                    return;
                }
                textView = this.holder.playerThreePuttsText;
                text = "" + getPuttsTotal(this.playerThreeScores, 0, this.holeCount + 2);
            }
        } else {
            if (position < 9) {
                int count = this.holeCount;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerThreePuttsText;
            text = "" + getPuttsTotal(this.playerThreeScores, 0, endPosition);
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
        if (position != 9 && (position >= 9 || position != this.holeCount)) {
            int count = this.holeCount;
            if (position == count + 1) {
                textView = this.holder.playerTwoPuttsText;
                text = "" + getPuttsTotal(this.playerTwoScores, 9, this.holeCount + 1);
            } else {
                count += 2;
                if (position != count) {
                    // -1 shows as empty text. Any other count, including 0, is printed.
                    if (this.playerTwoScores.get(position).getPuttCount() == -1) {
                        this.holder.playerTwoPuttsText.setText("");
                        return;
                    }
                    this.holder.playerTwoPuttsText.setText("" + this.playerTwoScores.get(position).getPuttCount());
                    return;
                }
                textView = this.holder.playerTwoPuttsText;
                text = "" + getPuttsTotal(this.playerTwoScores, 0, this.holeCount + 2);
            }
        } else {
            if (position < 9) {
                int count = this.holeCount;
                if (position == count) {
                    endPosition = count;
                }
            }
            textView = this.holder.playerTwoPuttsText;
            text = "" + getPuttsTotal(this.playerTwoScores, 0, endPosition);
        }
        textView.setText(text);
    }
}
