package listener;

import model.Club;

/**
 * Hears the rows of the bag's club review list: open a club, or delete the one at index.
 */
public interface ClubActionListener {

    void onClubClicked(Club club);

    void onClubDeleteRequested(Club club, int index);
}
