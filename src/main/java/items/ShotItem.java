package items;

import app.db.Round;

/**
 * Row of a club's stats list, holding one shot of that club.
 */
public class ShotItem {
    public Round round;

    public ShotItem(Round round) {
        this.round = round;
    }
}
