/*
 * Plays the app's UI sound effects and its looping background music. Short effects go through one
 * SoundPool: load maps a Sound to a raw resource and caches the pool's sample ID in soundIds,
 * preload does the same on a new thread, and playEffect reuses the cached ID or loads on demand.
 * The background track uses a MediaPlayer kept in mediaPlayers until stop releases it. Effects
 * play only while App.core reports UI sounds enabled, but the background music ignores that
 * setting.
 */
package hu.telvirio.bookrkids;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import hu.telvirio.bookrkids.manager.LogManager;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * Hang effektek kezelése
 *
 */
public class SoundEffects {

    /**
     * Only the NYUSZI, ENTER_STORE and BOOK_* values have a resource in load; GYAR_1 to GYAR_6
     * have none, and GYAR_BG is played through a MediaPlayer instead.
     */
    public static enum Sound {
        SOUND_NYUSZI1,
        SOUND_NYUSZI2,
        SOUND_NYUSZI3,
        SOUND_NYUSZI4,
        SOUND_NYUSZI5,
        SOUND_NYUSZI6,
        SOUND_ENTER_STORE,
        SOUND_BOOK_FAV,
        SOUND_BOOK_DOWNLOAD,
        SOUND_BOOK_OPEN,

        SOUND_BOOK_PLAY,
        SOUND_GYAR_1,
        SOUND_GYAR_2,
        SOUND_GYAR_3,
        SOUND_GYAR_4,
        SOUND_GYAR_5,
        SOUND_GYAR_6,
        SOUND_GYAR_BG,
    }

    /**
     * Holds the running MediaPlayer per sound; playEffect only ever adds SOUND_GYAR_BG here, and
     * stop removes it.
     */
    private HashMap<Sound, MediaPlayer> mediaPlayers = new HashMap<>();

    private Context ctx;
    private SoundPool effectsPool;

    // Concurrent, since preload fills it from its loader thread.
    private ConcurrentHashMap<Sound, Integer> soundIds = new ConcurrentHashMap<>();

    private static SoundEffects instance = null;
    private static final String TAG = SoundEffects.class.getSimpleName();

    public SoundEffects(Context ctx)
    {
        this.ctx = ctx;
        try {
            // At most 4 effects sound at once on the music stream; if creation throws, effectsPool
            // stays null and every pool call below is skipped.
            effectsPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static SoundEffects newInstance(Context ctx)
    {
        return new SoundEffects(ctx);
    }

    /**
     * Keeps the first instance created, so the Context passed to later calls is not used.
     */
    public static SoundEffects getInstance(Context ctx)
    {
        if(instance == null)
            instance = SoundEffects.newInstance(ctx);

        return instance;
    }

    // 0 - 1 = range
    public void playEffect(Sound soundID)
    {
        AudioManager mgr = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);

        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Effects follow the music stream's volume as a fraction, e.g. level 5 of 15 gives 0.33
        // for both channels.
        float volume = streamVolumeCurrent / streamVolumeMax;

        if(soundID == Sound.SOUND_GYAR_BG){
            // A player is created only when none is stored, so repeated calls don't start a second
            // copy of the looping track.
            if(!mediaPlayers.containsKey(soundID))
            {
                MediaPlayer mediaPlayer = MediaPlayer.create(ctx, R.raw.bk_ux_ff_background_music);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                mediaPlayers.put(soundID, mediaPlayer);
            }
        } else {

            if (App.core.getUISounds()) {
                int effectID = 0;
                if (soundIds.containsKey(soundID)) {
                    effectID = soundIds.get(soundID);
                } else {
                    // On a cache miss the sample is loaded now; for a Sound without a resource,
                    // load returns 0.
                    effectID = load(soundID);
                }
                if (effectsPool != null)
                    effectsPool.play(effectID, volume, volume, 0, 0, 1f);
            }
        }

        LogManager.getInstance().logVerbose(TAG, "Play " + volume + " - " + soundID);
    }

    public void unload(Sound soundID)
    {
        // remove both drops the cache entry and yields the sample ID the pool frees.
        if(soundIds.containsKey(soundID) && effectsPool != null)
            effectsPool.unload(soundIds.remove(soundID));
    }

    public int load(Sound soundID)
    {
        int sndresource = 0;

        // Sounds with no case here keep sndresource at 0, so nothing is loaded or cached and 0 is
        // returned.
        switch (soundID)
        {
            case SOUND_NYUSZI1:
                sndresource = R.raw.bk_ux_bs_slider_a;
                break;

            case SOUND_NYUSZI2:
                sndresource = R.raw.bk_ux_bs_slider_b;
                break;

            case SOUND_NYUSZI3:
                sndresource = R.raw.bk_ux_bs_slider_c;
                break;

            case SOUND_NYUSZI4:
                sndresource = R.raw.bk_ux_bs_slider_d;
                break;

            case SOUND_NYUSZI5:
                sndresource = R.raw.bk_ux_bs_slider_e;
                break;

            case SOUND_NYUSZI6:
                sndresource = R.raw.bk_ux_bs_slider_f;
                break;

            case SOUND_ENTER_STORE:
                sndresource = R.raw.bk_ux_fl_enter;
                break;


            case SOUND_BOOK_FAV:
                sndresource = R.raw.bk_ux_bp_add_to_fav;
                break;

            case SOUND_BOOK_DOWNLOAD:
                sndresource = R.raw.bk_ux_bp_book_download;
                break;

            case SOUND_BOOK_OPEN:
                sndresource = R.raw.bk_ux_bp_book_open;
                break;

            case SOUND_BOOK_PLAY:
                sndresource = R.raw.bk_ux_bp_book_play;
                break;
        }

        int rc = 0;

        if(sndresource != 0)
        {
            // Only the first load of a Sound asks the pool; the stored ID is 0 when the pool is
            // missing.
            if(!soundIds.containsKey(soundID))
            {
                if(effectsPool != null)
                {
                    rc = effectsPool.load(ctx, sndresource, 1);
                }
                soundIds.put(soundID, rc);
            }
        }

        return rc;

    }

    public void preload(final Sound soundID)
    {
        // Nothing is started when UI sounds are off or the sample is already cached; loading runs
        // off the calling thread.
        if (App.core.getUISounds()) {
            if (!soundIds.containsKey(soundID)) {
                Thread soundLoaderThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        load(soundID);
                    }
                });
                soundLoaderThread.start();
            }
        }
    }

    /**
     * Only MediaPlayer sounds are affected; the player is released, and removing the entry lets the
     * next playEffect create a new player.
     */
    public void stop(Sound streamID)
    {
        MediaPlayer mediaPlayer = mediaPlayers.get(streamID);
        LogManager.getInstance().logVerbose(TAG, "Stop: " + streamID + " - " + mediaPlayer);
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayers.remove(streamID);
        }
    }

    public void clear()
    {
        // Frees every sample loaded into the pool; players in mediaPlayers are not touched.
        if(effectsPool != null)
            effectsPool.release();
    }
}
