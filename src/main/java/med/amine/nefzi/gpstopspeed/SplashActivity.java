/*
 * Shows a full-screen splash for two seconds while playing the doublage sound with the music
 * volume forced to 5, then restores the user's volume, opens MainActivity and closes itself. It
 * also stores alertActivationGps as true in the DataGpsTopSpeed preferences on every launch.
 */
package med.amine.nefzi.gpstopspeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class SplashActivity extends Activity {

    private static String TAG = SplashActivity.class.getName();
    /**
     * Delay in milliseconds before MainActivity starts.
     */
    private static int SLEEP_TIME = 2000;

    MediaPlayer mediaPlayer;
    AudioManager audioManager;
    int volume_intial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);
        mediaPlayer=MediaPlayer.create(SplashActivity.this,R.raw.doublage);
        audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Saved before being overwritten so that run can restore it.
        volume_intial=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,5,0);

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released only once playback finishes.
                mp.release();
            }
        });
        mediaPlayer.start();

        setBaseBoolean("alertActivationGps", true);

        IntentLauncher launcher = new IntentLauncher();
        // The wait runs on this thread so the UI thread is not blocked.
        launcher.start();
    }

    public void setBaseBoolean(String key,boolean value){
        SharedPreferences settings = getSharedPreferences("DataGpsTopSpeed", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private class IntentLauncher extends Thread {
        @Override
        /**
         * Sleep for some time and than start new activity.
         */
        public void run() {
            // If the sleep is interrupted, volume restore and launch still go ahead.
            try {
                // Sleeping
                Thread.sleep(SLEEP_TIME);
            } catch (Exception e) {
            }

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume_intial,0);
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            SplashActivity.this.startActivity(intent);
            // Finishing removes the splash, so Back from MainActivity does not return to it.
            SplashActivity.this.finish();
        }

    }

}
