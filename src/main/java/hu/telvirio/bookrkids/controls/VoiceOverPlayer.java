/*
 * Plays the narration audio of one book page through a single MediaPlayer and reports its progress
 * to a SMILEvents delegate. setPage resets the player and, when the book's timing entry at 0
 * seconds of that page carries a URL, prepares that audio asynchronously. A play call made before
 * preparation only sets autostart, and onPrepared then starts playback. While audio plays, a Timer
 * polls the position every 100 ms, looks up the timing entry for that time and tells the delegate
 * when the text id changes. clear drops the per-page state and stops the timer, and close also
 * detaches the delegate and releases the player.
 */
package hu.telvirio.bookrkids.controls;

import android.media.MediaPlayer;

import hu.telvirio.bookrcore.BookCtrl;
import hu.telvirio.bookrcore.audioTiming;
import hu.telvirio.bookrkids.manager.LogManager;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceOverPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener {

    private static final String TAG = VoiceOverPlayer.class.getSimpleName();


    private MediaPlayer mp;
    private boolean mpPrepared;
    private BookCtrl bookCtrl;
    private int cPage;
    private String cTextId;
    private boolean hasAudio;
    private boolean autostart;

    private SMILEvents delegate;

    private Timer headTimer;

    /**
     * A page without narration counts as ready at once: after setPage on a page whose timing URL
     * is empty, hasAudio stays false and this returns true while mpPrepared is still false.
     */
    public boolean isReady() {
        LogManager.getInstance().logVerbose(TAG, "pre: "
                + mpPrepared + " - " + !hasAudio);
        return mpPrepared || !hasAudio;
    }

    /**
     * Setting cPage to -1 makes the next setPage reload whatever page number it gets, and reset
     * returns the player to idle so that a new data source can be set.
     */
    public void clear() {
        cPage = -1;
        cTextId = "";
        hasAudio = false;
        if (mp != null) {
            mp.reset();
        }
        mpPrepared = false;
        autostart = false;
        watchPlayHeadStop();
    }

    /**
     * Nulling the field matters because watchPlayHead only creates and schedules a Timer while
     * headTimer is null.
     */
    private void watchPlayHeadStop()
    {
        if (headTimer != null)
            headTimer.cancel();
        headTimer = null;
    }

    public void close() {
        clear();
        delegate = null;
        mp.release();
        mp = null;
    }

    /**
     * The object registers itself for all four player callbacks before any data source exists, so
     * the onPrepared that setPage triggers reaches it.
     */
    public  VoiceOverPlayer(SMILEvents delegate, BookCtrl bookCtrl)
    {
        this.bookCtrl = bookCtrl;
        this.mp = null;
        this.headTimer = null;
        this.delegate = delegate;
        this.mpPrepared = false;
        mp = new MediaPlayer();
        mp.setOnErrorListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnPreparedListener(this);
        mp.setOnInfoListener(this);
        mp.setVolume(1,1);
        cPage = -1;
        cTextId = "";
        hasAudio = false;
        autostart = false;
    }

    /**
     * Asking for the page already set does nothing, so repeated calls don't restart loading; only
     * the timing at 0 seconds is used to find the page's audio URL.
     */
    public void setPage(int n) {
        if (cPage != n) {
            clear();
            cPage = n;
            audioTiming t = bookCtrl.timingForPage(cPage, 0);
            LogManager.getInstance().logVerbose(TAG, "setPage " + n + " - " + t.getUrl() + " -- " + t.getUrl().length());
            if (t.getUrl().length() > 0) {
                try {
                    mp.setDataSource(t.getUrl());
                    if (mp != null) {
                        hasAudio = true;
                        autostart = false;
                        mp.prepareAsync();
                    }
                } catch (IOException e) {
                    // Reported as an error; the page then goes on as one without narration.
                    LogManager.getInstance().log(LogManager.ERR, "book.read", e, null);
                }
            }
        }
    }

    /**
     * The polling runs on the Timer's own thread, first after 10 ms and then every 100 ms; a
     * running timer is kept, so repeated play calls never stack a second one.
     */
    private void watchPlayHead()
    {
        if (headTimer == null) {
            headTimer = new Timer();
            headTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mp != null && mpPrepared &&
                        mp.isPlaying()) {
                        // The position arrives in milliseconds and is turned into seconds for the
                        // timing lookup, e.g. 2500 ms becomes 2.5.
                        double ctime = mp.getCurrentPosition() / 1000.0;
                        audioTiming t = bookCtrl.timingForPage(cPage, ctime);
                        // Only a change of text id is reported, and the comparison ignores case. A
                        // null text id compares as the empty one it is remembered as.
                        String textId = t.getTextid() != null ? t.getTextid() : "";
                        if (delegate != null && !cTextId.equalsIgnoreCase(textId)) {
                            // remember the focused element so it is reported only once
                            cTextId = textId;
                            delegate.onFocusElement(t.getTextid());
                        }
                    }
                }
            }, 10, 100);
        }
    }


    /**
     * The seek happens only when audio is loaded, but the remembered text id is cleared either
     * way.
     */
    public void resetToStart()
    {
        if (hasAudio && mp != null) {
            mp.seekTo(0);
        }
        // The page reloads, which clears its highlight, so the element spoken first is reported again.
        cTextId = "";
    }

    /**
     * If prepared and stopped, playback starts together with polling; if still preparing, the
     * request is kept in autostart for onPrepared; if already playing, nothing changes.
     */
    public void play()
    {
        LogManager.getInstance().logVerbose(TAG, "resumeRead " + hasAudio + " - " + mp);
        if (hasAudio && mp != null) {
            if (mpPrepared && !mp.isPlaying()) {
                mp.start();
                watchPlayHead();
            } else if (!mpPrepared) {
                autostart = true;
            }
        }
    }

    public void pause()
    {
        // Clearing autostart first means a pause during preparation cancels a start that play
        // requested earlier.
        autostart = false;
        if (hasAudio && mp != null && mpPrepared) {
            if (mp.isPlaying()) {
                mp.pause();
                watchPlayHeadStop();
            }
        }
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogManager.getInstance().logVerbose(TAG, "MediaPlayerError: " + what + " - " + extra);
        // Returning false marks the error as unhandled, which makes MediaPlayer call onCompletion
        // next, so the delegate also hears onFinished after an error.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogManager.getInstance().logVerbose(TAG, "Media player finished");
        if (delegate != null)
            delegate.onFinished();
        watchPlayHeadStop();
    }
    
    
    // Called when MediaPlayer is ready
    @Override
    public void onPrepared(MediaPlayer player) {
        LogManager.getInstance().logVerbose(TAG, "Media player prepared " + player + " - " + autostart);
        if (player != null) {
            mpPrepared = true;
            // mpPrepared is already true here, so this play call starts playback at once instead
            // of setting autostart again.
            if (autostart)
                play();
        }
        if (delegate != null)
            delegate.onPlayerReady();
    }



    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogManager.getInstance().logVerbose(TAG, "Media player info " + what + " - " + extra);
        // Returning false tells the player the info event was not handled; it is only logged.
        return false;
    }


    /**
     * onFocusElement receives the timing entry's text id as it is, which can be null, while change
     * detection treats null as empty.
     */
    public interface SMILEvents {

        void onFinished();
        void onFocusElement(String id);
        void onPlayerReady();
    }
}
