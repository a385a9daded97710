/*
 * Tracks a drag by the mean position of all pointers and reports how far that focus moved since
 * the last event the listener accepted. ACTION_DOWN stores a copy as prevEvent, and the next
 * ACTION_MOVE asks onMoveBegin whether to start. Once started, each move computes the focus delta
 * and calls onMove if pressure did not drop sharply. UP or CANCEL ends the gesture with onMoveEnd
 * and a reset.
 */
package touch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector extends
		BaseGestureDetector {
	private final OnMoveGestureListener mListener;
	private PointF mCurrFocusInternal;
	private PointF mPrevFocusInternal;

	private PointF mTotalDelta = new PointF();
	private PointF mMoveEvtDelta = new PointF();

	private static final PointF ZERO_VECTOR = new PointF();

	public MoveGestureDetector(Context context,
			OnMoveGestureListener listener) {
		super(context);
		mListener = listener;
	}

	/**
	 * Averages the pointer positions, so pointers at (100, 200) and (300, 400) give (200, 300).
	 */
	private PointF computeFocusPoint(MotionEvent event) {
		float sumX = 0;
		float sumY = 0;
		final int count = event.getPointerCount();

		for (int i = 0; i < count; i++) {
			sumX += event.getX(i);
			sumY += event.getY(i);
		}

		final float divider = count;

		return new PointF(sumX / divider, sumY / divider);
	}

	@Override
	protected void handleInProgressEvent(int actionCode, MotionEvent event) {
		switch (actionCode) {
		case MotionEvent.ACTION_UP:
			mListener.onMoveEnd(this);
			resetState();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves that arrive without a stored previous event are skipped, since the deltas need
			// one.
			if (prevEvent == null) {
				return;
			}

			updateStateByEvent(event);

			// The previous event is replaced only when the listener consumed the move
			boolean updatePrevious = false;

			// onMove is skipped when pressure fell to 67% or less of the previous event's; for
			// example, 0.3 after 0.6 gives a ratio of 0.5.
			if (currPressure / prevPressure > 0.67f) {
				updatePrevious = mListener.onMove(this);
			}

			// If the listener declines, prevEvent stays, so the next delta is measured from the
			// older event and includes this event's movement.
			if (updatePrevious) {
				prevEvent.recycle();
				prevEvent = MotionEvent.obtain(event);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mListener.onMoveEnd(this);
			resetState();
			break;
		}
	}

	@Override
	protected void handleStartEvent(int actionCode, MotionEvent event) {
		switch (actionCode) {
		case MotionEvent.ACTION_MOVE:
			// The gesture starts only if onMoveBegin returns true; otherwise later moves ask
			// again.
			inProgress = mListener.onMoveBegin(this);
			break;
		case MotionEvent.ACTION_DOWN:
			resetState(); // In case we missed an UP/CANCEL event

			prevEvent = MotionEvent.obtain(event);
			timeDelta = 0;

			// prevEvent and the current event are the same here, so the first delta is zero.
			updateStateByEvent(event);
			break;
		}
	}

	@Override
	protected void updateStateByEvent(MotionEvent curr) {
		super.updateStateByEvent(curr);

		final MotionEvent prev = prevEvent;

		mCurrFocusInternal = computeFocusPoint(curr);
		mPrevFocusInternal = computeFocusPoint(prev);

		// No movement is reported when the pointer count changed between events
		boolean mSkipNextMoveEvent = prev.getPointerCount() != curr
				.getPointerCount();
		// ZERO_VECTOR is a shared instance returned as is; otherwise a new PointF holds the focus
		// difference.
		mMoveEvtDelta = mSkipNextMoveEvent ? ZERO_VECTOR
				: new PointF(mCurrFocusInternal.x - mPrevFocusInternal.x,
						mCurrFocusInternal.y - mPrevFocusInternal.y);

		mTotalDelta.x += mMoveEvtDelta.x;
		mTotalDelta.y += mMoveEvtDelta.y;
	}

	// Public API

	public PointF getMoveVector() {
		return mMoveEvtDelta;
	}

	// END - Public API

	public interface OnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector);

		public boolean onMoveBegin(MoveGestureDetector detector);

		public void onMoveEnd(MoveGestureDetector detector);
	}

	/**
	 * Helper class to reduce amount of code for user. Used when user wants to
	 * implement only one of the callbacks.
	 */
	public static abstract class SimpleOnMoveGestureListener implements
			OnMoveGestureListener {
		@Override
		public boolean onMoveBegin(MoveGestureDetector detector) {
			// Returning true means a move begins on the first ACTION_MOVE after ACTION_DOWN,
			// unless a subclass overrides this.
			return true;
		}

		@Override
		public void onMoveEnd(MoveGestureDetector detector) {
		}
	}
}
