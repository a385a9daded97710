package app.decoder;

import b2.d_2;
import b2.e_2;
import b2.h_2;
import b2.i_2;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import s0.l0_2;

/**
 * Keeps fixed pools of 10 input and 2 output buffers. Queued inputs are decoded in time order, and
 * only once the position set by b has reached them.
 */
abstract class BufferedDecoder implements e_2 {
  private final PriorityQueue<DecoderInputBuffer> queuedInputs;
  private DecoderInputBuffer dequeuedInput;
  private final ArrayDeque<i_2> availableOutputs;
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

  public void a() {
  }

  public h_2 d() {
     s0.a_2.g(this.dequeuedInput == null);
     // When all ten inputs are queued or handed out, this returns null until c decodes some and
     // returns them to the pool.
     if (this.availableInputs.isEmpty()) {
        return null;
     } else {
        this.dequeuedInput = (this.availableInputs.pollFirst());
        return this.dequeuedInput;
     }
  }

  public i_2 c() {
     // With both output buffers in use nothing is decoded, so queued inputs wait until an output
     // is released.
     if (this.availableOutputs.isEmpty()) {
        return null;
     } else {
        // Only inputs whose time has been reached are decoded.
        while(!this.queuedInputs.isEmpty()) {
           // End-of-stream inputs sort last, so they are reached only after every due data input.
           if ((l0_2.j(this.queuedInputs.peek())).e > this.positionUs) {
              break;
           }

           DecoderInputBuffer inputBuffer = l0_2.j(this.queuedInputs.poll());
           // An end-of-stream input is never passed to decode. It yields an output buffer marked
           // through h(4), with no subtitle.
           if (inputBuffer.p()) {
              i_2 outputBuffer = l0_2.j(this.availableOutputs.pollFirst());
              outputBuffer.h(4);
              this.releaseInputBuffer(inputBuffer);
              return outputBuffer;
           }

           // Inputs that produce no new subtitle data are released, and the loop moves on to the
           // next due input.
           this.decode(inputBuffer);
           if (this.isNewSubtitleDataAvailable()) {
              d_2 subtitle = this.createSubtitle();
              i_2 outputBuffer = l0_2.j(this.availableOutputs.pollFirst());
              (outputBuffer).v(inputBuffer.e, subtitle, Long.MAX_VALUE);
              this.releaseInputBuffer(inputBuffer);
              return outputBuffer;
           }

           this.releaseInputBuffer(inputBuffer);
        }

        return null;
     }
  }

  /**
   * Takes an output straight from the pool, bypassing c. Returns null when both outputs are out.
   */
  protected final i_2 getAvailableOutputBuffer() {
     return this.availableOutputs.pollFirst();
  }

  protected final long getPositionUs() {
    return this.positionUs;
  }

  protected abstract boolean isNewSubtitleDataAvailable();

  public void e(h_2 inputBuffer) {
     // Only the buffer most recently handed out by d may be queued here.
     s0.a_2.a(inputBuffer == this.dequeuedInput);
     DecoderInputBuffer decoderInputBuffer = (BufferedDecoder.DecoderInputBuffer) inputBuffer;
     // These buffers go straight back to the pool without a sequence number or queueing.
     if (decoderInputBuffer.o()) {
        this.releaseInputBuffer(decoderInputBuffer);
     } else {
        // Breaks ties between inputs with equal times, so they keep their queueing order.
        decoderInputBuffer.sequenceNumber = this.sequenceCounter++;
        this.queuedInputs.add(decoderInputBuffer);
     }

     this.dequeuedInput = null;
  }

  public void b(long positionUs) {
    this.positionUs = positionUs;
  }

  public void flush() {
     // Output buffers already handed out are not reclaimed here. They return only through their
     // own release callback.
     this.sequenceCounter = 0L;
     this.positionUs = 0L;

     while(!this.queuedInputs.isEmpty()) {
        this.releaseInputBuffer(l0_2.j(this.queuedInputs.poll()));
     }

     if (this.dequeuedInput != null) {
        this.releaseInputBuffer(this.dequeuedInput);
        this.dequeuedInput = null;
     }

  }

  private void releaseInputBuffer(DecoderInputBuffer inputBuffer) {
     inputBuffer.k();
     this.availableInputs.add(inputBuffer);
  }

  /**
   * Reached from ReusableOutputBuffer.u through the callback given in the constructor.
   */
  protected void releaseOutputBuffer(i_2 outputBuffer) {
     outputBuffer.k();
     this.availableOutputs.add(outputBuffer);
  }

  protected abstract void decode(h_2 inputBuffer);

  protected abstract d_2 createSubtitle();

  private static final class DecoderInputBuffer extends h_2 implements Comparable<DecoderInputBuffer> {
     private long sequenceNumber;

     private DecoderInputBuffer() {
     }

     // End-of-stream buffers sort last; others by time, then by queue order.
     public int compareTo(DecoderInputBuffer other) {
        if (this.isEndOfStream() != other.isEndOfStream()) {
           return this.isEndOfStream() ? 1 : -1;
        } else {
           long delta = this.e - other.e;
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

     private boolean isEndOfStream() {
        return this.p();
     }
  }

  private static final class ReusableOutputBuffer extends i_2 {
     private v0.i_2.a_2<ReusableOutputBuffer> releaseCallback;

     public ReusableOutputBuffer(v0.i_2.a_2<ReusableOutputBuffer> callback) {
        this.releaseCallback = callback;
     }

     /**
      * Releasing returns this buffer to the decoder's output pool for reuse.
      */
     public final void u() {
        this.releaseCallback.a(this);
     }
  }
}
