package app.bag.lists;

import android.content.Intent;
import android.widget.Toast;

import com.taldatra.ui.R;
import com.google.android.youtube.player.a_2;
import com.google.android.youtube.player.b_2;

import youtube.InitResult;

public abstract class YouTubeActivity extends a_2 implements
b_2.b_3{
	/**
	 * Handles a failed player initialization. Recoverable errors show the error dialog; others
	 * show a toast with the reason.
	 */
	@Override
	public void a(b_2.e_2 provider,
			InitResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
            // The user can resolve the error, so show the recovery dialog.
            int REQUEST_RECOVER_GPS = 1;
            errorReason.getErrorDialog(this, REQUEST_RECOVER_GPS).show();
		} else {
			String errorMessage = getString(R.string.error_player) + "\n"
					+ errorReason.toString();
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	protected abstract b_2.e_2 getYouTubePlayer();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Retries initialization when the recovery dialog returns, whatever the resultCode.
		if (requestCode == 1) {
			// Re-initialize YouTubePlayer
			getYouTubePlayer().A0(getResources().getString(
                    R.string.youtube_developer_api_key), YouTubeActivity.this);
		}
	}
}
