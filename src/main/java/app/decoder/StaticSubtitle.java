/*
 * Presents one fixed cue list as a subtitle with a single event at time zero: the cues are
 * returned for any non-negative time and none before it.
 */
package app.decoder;

import androidx.media3.extractor.text.Subtitle;

import java.util.Collections;
import java.util.List;

import androidx.media3.common.text.Cue;

final class StaticSubtitle implements Subtitle {
  private final List<Cue> cues;

  public StaticSubtitle(List<Cue> cues) {
    this.cues = cues;
  }

  public List<Cue> getCues(long timeUs) {
    return timeUs >= 0L ? this.cues : Collections.emptyList();
  }

  public long getEventTime(int index) {
    androidx.media3.common.util.Assertions.checkArgument(index == 0);
    return 0L;
  }

  public int getEventTimeCount() {
    return 1;
  }

  public int getNextEventTimeIndex(long timeUs) {
    // Index 0 is the next event only for negative times; from zero on, -1 reports that none are
    // left.
    return timeUs < 0L ? 0 : -1;
  }
}
