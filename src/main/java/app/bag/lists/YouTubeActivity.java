/*
 * Base activity for YouTube players: a subclass supplies the player provider. This class handles
 * initialization failures by showing the library's recovery dialog or a toast, then retries
 * initialization when that dialog returns.
 */
package app.bag.lists;

import android.content.Intent;
import android.widget.Toast;

import com.taldatra.ui.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class YouTubeActivity extends YouTubeBaseActivity implements
YouTubePlayer.OnInitializedListener{
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
            // The user can resolve the error, so show the recovery dialog.
            int REQUEST_RECOVER_GPS = 1;
            // Request code 1 is the value onActivityResult checks to know the recovery dialog has
            // finished.
            errorReason.getErrorDialog(this, REQUEST_RECOVER_GPS).show();
		} else {
			String errorMessage = getString(R.string.error_player) + "\n"
					+ errorReason.toString();
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	protected abstract YouTubePlayer.Provider getYouTubePlayer();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reinitializes with the API key resource and this activity as listener whatever the
		// resultCode, so a repeated failure comes back to onInitializationFailure.
		if (requestCode == 1) {
			// Re-initialize YouTubePlayer
			getYouTubePlayer().initialize(getResources().getString(
                    R.string.youtube_developer_api_key), YouTubeActivity.this);
		}
	}
}
