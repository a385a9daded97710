package callbacks;

import model.Club;

/**
 * Hears a tap on a club in PlayClubView / PlayClubViewSmall, with its list position.
 */
public interface ClubClickListener {

    void onClubClick(Club club, int position);
}
