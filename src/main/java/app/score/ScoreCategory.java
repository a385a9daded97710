package app.score;

/**
 * The stats a scorecard row can hold, as picked for editing on a hole.
 */
public enum ScoreCategory {
    SCORE,
    PAR,
    HANDICAP,
    PUTTS,
    FAIRWAY,
    GREEN_IN_REGULATION,
    CHIPS,
    GREENSIDE_BUNKER,
    FAIRWAY_BUNKER,
    PITCHES,
    PENALTIES,
    DRIVING_DISTANCE,
    MISSED_PUTTS
}
