package com.taldatra.ui.play;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;
import com.google.android.youtube.player.b_2;
import com.google.android.youtube.player.c_2;

/**
 * Embeds a YouTube player fragment into youtube_layout and loads a fixed video into it.
 */
public class YoutubePlayerFragment extends Fragment implements b_2.a_2 {
    private boolean fullscreen;
    private Activity activity;
    b_2 player;
    @Override
    public void onFullscreen(boolean ifIsFullscreen) {
        fullscreen = ifIsFullscreen;

    }

    @Override
    public void onAttach(Context context) {
        // The host context must be a FragmentActivity, or this cast throws ClassCastException.
        activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_youtube_player, container, false);
        c_2 youTubePlayerFragment = c_2.x3();
        FragmentTransaction transaction = O0().m();
        transaction.b(R.id.youtube_layout, youTubePlayerFragment).h();

        // The player is initialized with the API key taken from the youtube_developer_api_key
        // string resource.
        youTubePlayerFragment.A0(k1().getString(R.string.youtube_developer_api_key),new b_2.b_3(){
            @Override
            public void a(b_2.e_2 provider, ac.b_2 youTubeInitializationResult) {
                // An initialization failure is shown to the user as a long toast built from the
                // result's toString().
                String errorMessage = youTubeInitializationResult.toString();
                Toast.makeText(H0(), errorMessage, Toast.LENGTH_LONG).show();

            }

            @Override
            public void b(b_2.e_2 provider,
                                                b_2 youTubePlayer, boolean b) {
                player = youTubePlayer;
                if(player != null) {
                    player.d(new b_2.c_2() {
                        // Only the first playback event pauses the player
                        private boolean pauseOnce = true;

                        @Override
                        public void a() {

                        }

                        @Override
                        public void b(boolean b) {

                        }

                        @Override
                        public void c() {

                        }

                        @Override
                        public void d() {
                            // Only the first time d() fires does it pause the player. Later calls
                            // leave playback alone.
                            if (pauseOnce) {
                                player.pause();
                                pauseOnce = false;
                            }
                        }

                        @Override
                        public void e(int i) {

                        }
                    });
                }
                // The style and video are set only when the boolean argument is false. When it is
                // true, the player is left as it is.
                if (!b) {
                    player.c(b_2.d_2.DEFAULT);
                    player.f("uixMEx4-oRA",1);
                }
            }
        });
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
