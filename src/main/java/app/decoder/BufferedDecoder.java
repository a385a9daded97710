package app.decoder;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.decoder.DecoderOutputBuffer;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.SubtitleDecoder;
import androidx.media3.extractor.text.SubtitleInputBuffer;
import androidx.media3.extractor.text.SubtitleOutputBuffer;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

/**
 * Keeps fixed pools of 10 input and 2 output buffers. Queued inputs are decoded in time order, and
 * only once the position set by setPositionUs has reached them.
 */
abstract class BufferedDecoder implements SubtitleDecoder {
  private final PriorityQueue<DecoderInputBuffer> queuedInputs;
  private DecoderInputBuffer dequeuedInput;
  private final ArrayDeque<SubtitleOutputBuffer> availableOutputs;
  private final ArrayDeque<DecoderInputBuffer> availableInputs;
  private long sequenceCounter;
  private long positionUs;

  public BufferedDecoder() {
    this.availableInputs = new ArrayDeque();

    for(int i = 0; i < 10; ++i) {
      this.availableInputs.add(new DecoderInputBuffer());
    }

    this.availableOutputs = new ArrayDeque();

    for(int i = 0; i < 2; ++i) {
      this.availableOutputs.add(new ReusableOutputBuffer(this::releaseOutputBuffer));
    }

    this.queuedInputs = new PriorityQueue();
  }

  public void release() {
  }

  public SubtitleInputBuffer dequeueInputBuffer() {
     Assertions.checkState(this.dequeuedInput == null);
     // When all ten inputs are queued or handed out, this returns null until dequeueOutputBuffer decodes some and
     // returns them to the pool.
     if (this.availableInputs.isEmpty()) {
        return null;
     } else {
        this.dequeuedInput = (this.availableInputs.pollFirst());
        return this.dequeuedInput;
     }
  }

  public SubtitleOutputBuffer dequeueOutputBuffer() {
     // With both output buffers in use nothing is decoded, so queued inputs wait until an output
     // is released.
     if (this.availableOutputs.isEmpty()) {
        return null;
     } else {
        // Only inputs whose time has been reached are decoded.
        while(!this.queuedInputs.isEmpty()) {
           // End-of-stream inputs sort last, so they are reached only after every due data input.
           if ((Util.castNonNull(this.queuedInputs.peek())).timeUs > this.positionUs) {
              break;
           }

           DecoderInputBuffer inputBuffer = Util.castNonNull(this.queuedInputs.poll());
           // An end-of-stream input is never passed to decode. It yields an output buffer marked
           // through addFlag(4), with no subtitle.
           if (inputBuffer.isEndOfStream()) {
              SubtitleOutputBuffer outputBuffer = Util.castNonNull(this.availableOutputs.pollFirst());
              outputBuffer.addFlag(4);
              this.releaseInputBuffer(inputBuffer);
              return outputBuffer;
           }

           // Inputs that produce no new subtitle data are released, and the loop moves on to the
           // next due input.
           this.decode(inputBuffer);
           if (this.isNewSubtitleDataAvailable()) {
              Subtitle subtitle = this.createSubtitle();
              SubtitleOutputBuffer outputBuffer = Util.castNonNull(this.availableOutputs.pollFirst());
              (outputBuffer).setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
              this.releaseInputBuffer(inputBuffer);
              return outputBuffer;
           }

           this.releaseInputBuffer(inputBuffer);
        }

        return null;
     }
  }

  /**
   * Takes an output straight from the pool, bypassing dequeueOutputBuffer. Returns null when both outputs are out.
   */
  protected final SubtitleOutputBuffer getAvailableOutputBuffer() {
     return this.availableOutputs.pollFirst();
  }

  protected final long getPositionUs() {
    return this.positionUs;
  }

  protected abstract boolean isNewSubtitleDataAvailable();

  public void queueInputBuffer(SubtitleInputBuffer inputBuffer) {
     // Only the buffer most recently handed out by dequeueInputBuffer may be queued here.
     Assertions.checkArgument(inputBuffer == this.dequeuedInput);
     DecoderInputBuffer decoderInputBuffer = (BufferedDecoder.DecoderInputBuffer) inputBuffer;
     // Breaks ties between inputs with equal times, so they keep their queueing order.
     decoderInputBuffer.sequenceNumber = this.sequenceCounter++;
     this.queuedInputs.add(decoderInputBuffer);

     this.dequeuedInput = null;
  }

  public void setPositionUs(long positionUs) {
    this.positionUs = positionUs;
  }

  public void flush() {
     // Output buffers already handed out are not reclaimed here. They return only through their
     // own release callback.
     this.sequenceCounter = 0L;
     this.positionUs = 0L;

     while(!this.queuedInputs.isEmpty()) {
        this.releaseInputBuffer(Util.castNonNull(this.queuedInputs.poll()));
     }

     if (this.dequeuedInput != null) {
        this.releaseInputBuffer(this.dequeuedInput);
        this.dequeuedInput = null;
     }

  }

  private void releaseInputBuffer(DecoderInputBuffer inputBuffer) {
     inputBuffer.clear();
     this.availableInputs.add(inputBuffer);
  }

  /**
   * Reached from ReusableOutputBuffer.release through the callback given in the constructor.
   */
  protected void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
     outputBuffer.clear();
     this.availableOutputs.add(outputBuffer);
  }

  protected abstract void decode(SubtitleInputBuffer inputBuffer);

  protected abstract Subtitle createSubtitle();

  private static final class DecoderInputBuffer extends SubtitleInputBuffer implements Comparable<DecoderInputBuffer> {
     private long sequenceNumber;

     private DecoderInputBuffer() {
     }

     // End-of-stream buffers sort last; others by time, then by queue order.
     public int compareTo(DecoderInputBuffer other) {
        if (this.isEndOfStream() != other.isEndOfStream()) {
           return this.isEndOfStream() ? 1 : -1;
        } else {
           long delta = this.timeUs - other.timeUs;
           if (delta == 0L) {
              delta = this.sequenceNumber - other.sequenceNumber;
              if (delta == 0L) {
                 return 0;
              }
           }

           // Only the sign is returned, so a large long difference is never truncated to int.
           return delta > 0L ? 1 : -1;
        }
     }
  }

  private static final class ReusableOutputBuffer extends SubtitleOutputBuffer {
     private DecoderOutputBuffer.Owner<ReusableOutputBuffer> releaseCallback;

     public ReusableOutputBuffer(DecoderOutputBuffer.Owner<ReusableOutputBuffer> callback) {
        this.releaseCallback = callback;
     }

     /**
      * Releasing returns this buffer to the decoder's output pool for reuse.
      */
     public final void release() {
        this.releaseCallback.releaseOutputBuffer(this);
     }
  }
}
