package events;

import z2.i_2;

/**
 * Receives one i_2 result for each event delivered.
 */
public interface Callback {
    void onEvent(i_2 result);
}
