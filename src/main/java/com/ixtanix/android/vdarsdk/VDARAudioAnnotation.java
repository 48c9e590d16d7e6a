package com.ixtanix.android.vdarsdk;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.ixtanix.android.vdarsdk.jni.VDARAudioAnnotationInternal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Audio that can be played
 */
public class VDARAudioAnnotation implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private final static String TAG="VDARAudioAnnotation";
    /* remote location of the audio */
    private URL urlObj = null;

    /* if specified, url was actually a path to a local file */
    private String filePath= null;

    private MediaPlayer mediaPlayer = null;
    private FileInputStream fileInputStream = null;

    boolean restartOnPlay = false; // if false, the position in the audio is kept when stopping


    int playedPosition = -1; // when stopping, save the position in the audio when it occurred

    VDARAudioAnnotationInternal jniAnnotation = null;

    boolean prepared = false;
    /**
     * <p>Constructs a VDARAudioAnnotation object.
     *
     * <p>If the value of url has a scheme, the audio is streamed from that URL.
     * <p>Otherwise url is taken as a path relative to baseURL and must point to an existing local file.
     * @param jniAnnotation The native annotation notified when the audio is prepared or completed.
     * @param url Url for the audio or relative path to the local file containing the data.
     * @param baseURL Directory to prepend to url if url is a local path.
     * @param restartOnPlay If false, the position in the audio is restored after a stop.
     * @param fadeOutTime Not used.
     */
    public VDARAudioAnnotation(VDARAudioAnnotationInternal jniAnnotation, String url, String baseURL, boolean restartOnPlay, float fadeOutTime) {
        this.restartOnPlay = restartOnPlay;
        this.jniAnnotation = jniAnnotation;

        if (url.matches("\\w+://.+"))  {
            try {
                urlObj = new URL(url);
            }  catch (MalformedURLException e) {
                Log.e(TAG, "Unable to create the URL for audio annotation: ");
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        else {

            // url is a path to a file: build absolute path and make sure that the source exist
            if (new File(baseURL+"/"+url).exists()) {
                filePath = baseURL+"/"+url;
            }
            else {
                Log.e(TAG, "Unable to load file for audio annotation: "+baseURL+"/"+url);
            }
        }
    }

    /**
     * The lock is held while stopping and dropping the native reference. Callbacks queued
     * afterwards find jniAnnotation null and skip notifying it.
     */
    public void clearJNIInstance() {
        synchronized (this) {
            stop();
            jniAnnotation = null;
        }
    }


    /**
     * Does nothing when init() has not created a player, or after stop() released it, yet still
     * returns true.
     */
    public boolean play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        return true;
    }

    /**
     * Returns false when no source was resolved or the data source cannot be set. A second call
     * while a player exists does nothing. Preparation is asynchronous, so onPrepared arrives
     * later.
     */
    public boolean init() {
        if (urlObj == null && filePath == null) {
            // No url, return
            return false;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (filePath != null) { // local file
                    // The stream stays open in a field because the player reads through its
                    // descriptor. It is closed only in stop().
                    fileInputStream = new FileInputStream(filePath);
                    mediaPlayer.setDataSource(fileInputStream.getFD());
                }
                else { // remote file
                    mediaPlayer.setDataSource(urlObj.toString());
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Unable to access audio file for audio annotation:");
                Log.e(TAG, Log.getStackTraceString(e));
                stop();
                return false;
            } catch (IllegalStateException e) {
                Log.e(TAG, "Unable to access audio file for audio annotation:");
                Log.e(TAG, Log.getStackTraceString(e));
                stop();
                return false;
            } catch (IOException e) {
                Log.e(TAG, "Unable to access audio file for audio annotation:");
                Log.e(TAG, Log.getStackTraceString(e));
                stop();
                return false;
            }

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepareAsync();
        }
        return true;
    }

    public boolean pause() {
        if (mediaPlayer == null) {
            return false;
        }
        mediaPlayer.pause();
        return true;
    }

    /**
     * The player is released here, so playing again needs a new init(). The position is kept only
     * if audio was playing at the time. Otherwise it is set to -1 so the next preparation starts
     * from the beginning.
     */
    public boolean stop() {
        /* if the player isn't set t restart on play, keep the current position in the audio  */
        if (!restartOnPlay && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playedPosition = mediaPlayer.getCurrentPosition();
            } else {
                playedPosition = -1;
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
                fileInputStream = null;
            } catch ( Exception e ) {
            }
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Player callbacks are moved to the rendering thread. The null check runs there because
        // clearJNIInstance() may clear the reference in the meantime.
        VDARModelManager.getInstance().runInRenderingThread(new Runnable() {
            public void run() {
                if (jniAnnotation != null)
                    jniAnnotation.stop();
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The check skips both -1 (not playing when stopped) and 0, so only a real saved position
        // is restored.
        if (!restartOnPlay && playedPosition > 0) {
            mp.seekTo(playedPosition);
        }
        prepared = true;

        VDARModelManager.getInstance().runInRenderingThread(new Runnable() {
            public void run() {
                if (jniAnnotation != null)
                    jniAnnotation.prepared();
            }
        });
    }
}
