package app.decoder;

import b2.d_2;

import java.util.Collections;
import java.util.List;

import r0.b_2;

/**
 * One event at time 0. Its cues apply from then on, and negative times get none.
 */
final class StaticSubtitle implements d_2 {
  private final List<b_2> cues;

  public StaticSubtitle(List<b_2> cues) {
    this.cues = cues;
  }

  public List<b_2> e(long timeUs) {
    return timeUs >= 0L ? this.cues : Collections.emptyList();
  }

  public long c(int index) {
    s0.a_2.a(index == 0);
    return 0L;
  }

  public int f() {
    return 1;
  }

  public int a(long timeUs) {
    return timeUs < 0L ? 0 : -1;
  }
}
