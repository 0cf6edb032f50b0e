/*
 * Plays the game's short sound effects through one SoundPool. The constructor loads every raw
 * sound resource into the pool and maps each resource id to the sound id the pool hands back. Each
 * public play method looks up that sound id and goes through one of two private play overloads.
 * These scale the volume by the device's current music-stream level and return the stream id. A
 * mute flag set through setSoundEnabled makes every play call return 0 without sounding, and stop
 * ignores 0, so a stream id from a muted call can be passed back to stop with no effect.
 */
package rs.dorbevia.selvavik.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

    private static final int TICK_TOCK = R.raw.tick_tock;
    private static final int SAD_TONE = R.raw.sad_trombone;
    private static final int WRONG = R.raw.wrong;
    private static final int CORRECT = R.raw.correct;
    private static final int START_GAME = R.raw.start_game_2;
    private static final int GAME_INTRO = R.raw.intro;
    private static final int CLICK = R.raw.click2;
    private static final int CLOCK_RING = R.raw.time_end;
    private static final int WINNING = R.raw.winning;
    private static final int LOSING = R.raw.losing;
    private static final int MY_TURN = R.raw.myturn;
    private static final int FIREWORKS = R.raw.fireworks;
    private static final int FLY_BY = R.raw.fly_launch;
    private static final int TRASHING = R.raw.trashing;
    private static final int INCOMING_CALL = R.raw.notification_bell;
    /**
     * Multiplier applied on top of the stream-volume ratio; only the click uses it, so clicks
     * sound at 70% of the other effects' level.
     */
    private static final float MEDIUM_QUIETLY = 0.7f;
    /**
     * Upper bound on streams the pool plays at once; beyond it SoundPool drops a lower-priority
     * stream to make room.
     */
    private static final int MAX_STREAMS = 10;


    /**
     * Keys are raw resource ids, values are the sound ids SoundPool.load returned; SoundPool.play
     * needs the latter, not the resource id.
     */
    private HashMap<Integer, Integer> sounds = new HashMap<>();
    private SoundPool soundPool;
    private AudioManager audioManager;
    private boolean isMuted;

    public SoundManager(Context context) {

        if(soundPool != null){
            soundPool.release();
        }

        // Sounds go to the music stream, the same stream whose volume play reads. load is
        // asynchronous, so a play call made before a sound has finished loading gets stream id 0
        // back.
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sounds.put(CLICK, soundPool.load(context, CLICK, 1));
        sounds.put(TICK_TOCK, soundPool.load(context, TICK_TOCK, 1));
        sounds.put(SAD_TONE, soundPool.load(context, SAD_TONE, 1));
        sounds.put(CORRECT, soundPool.load(context, CORRECT, 1));
        sounds.put(WRONG, soundPool.load(context, WRONG, 1));
        sounds.put(START_GAME, soundPool.load(context, START_GAME, 1));
        sounds.put(GAME_INTRO, soundPool.load(context, GAME_INTRO, 1));
        sounds.put(CLOCK_RING, soundPool.load(context, CLOCK_RING, 1));
        sounds.put(WINNING, soundPool.load(context, WINNING, 1));
        sounds.put(LOSING, soundPool.load(context, LOSING, 1));
        sounds.put(FIREWORKS, soundPool.load(context, FIREWORKS, 1));
        sounds.put(FLY_BY, soundPool.load(context, FLY_BY, 1));
        sounds.put(TRASHING, soundPool.load(context, TRASHING, 1));
        sounds.put(MY_TURN, soundPool.load(context, MY_TURN, 1));
        sounds.put(INCOMING_CALL, soundPool.load(context, INCOMING_CALL, 1));

        // For Volume
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Plays at MEDIUM_QUIETLY volume and discards the stream id, so a click cannot be stopped
     * early.
     */
    public void playClick() {
        play(sounds.get(CLICK), 0, 0, 1f, MEDIUM_QUIETLY);
    }

    public int playTickTack(){
        return play(sounds.get(TICK_TOCK), 0, 0, 1f);
    }

    public int sadTone(){
        return play(sounds.get(SAD_TONE), 0, 0, 1f);
    }

    public int playWrong() {
        return play(sounds.get(WRONG), 0, 0, 1f);
    }


    public int playCorrect() {
        return play(sounds.get(CORRECT), 0, 0, 1f);
    }

    public int playStartGame() {
        return play(sounds.get(START_GAME), 0, 0, 1f);
    }

    /**
     * The only sound played with priority 1 instead of 0, so when all MAX_STREAMS streams are busy
     * the intro is kept over the other effects.
     */
    public int playGameIntro(){
        return play(sounds.get(GAME_INTRO), 1, 0, 1f);
    }

    public int playIncomingCall(){
        return play(sounds.get(INCOMING_CALL), 0, 0, 1f);
    }

    public int playClockRing(){
        return play(sounds.get(CLOCK_RING),0,0,1f);
    }

    public int playWinning(){
        return play(sounds.get(WINNING),0,0,1f);
    }

    public int playLosing(){
        return play(sounds.get(LOSING),0,0,1f);
    }

    public int playFireworks(){
        return play(sounds.get(FIREWORKS),0,0,1f);
    }

    public int playFlyBy(){
        return play(sounds.get(FLY_BY),0,0,1f);
    }

    public int playTrashing(){
        return play(sounds.get(TRASHING),0,0,1f);
    }

    public int playMyTurn(){
        return play(sounds.get(MY_TURN),0,0,1f);
    }

    /**
     * Stream id 0 is what play returns when muted or when SoundPool fails, so it is skipped rather
     * than passed to the pool.
     */
    public void stop(int streamId){
        if(streamId == 0)
            return;

        soundPool.stop(streamId);
    }

    /**
     * Volume is the current music-stream volume over its maximum, e.g. 7 of 15 gives about 0.47,
     * used for both channels; loop 0 plays once and rate 1f keeps normal speed.
     */
    private int play(int soundId, int priority, int loop, float rate) {
        if(isMuted)
            return 0;
        // Getting the user sound settings
        float volume = (float) audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        return soundPool.play(soundId, volume, volume, priority, loop, rate);
    }
    /**
     * Same as the four-argument overload, but the ratio is scaled by volume, e.g. 7/15 times 0.7
     * gives about 0.33.
     */
    private int play(int soundId, int priority, int loop, float rate, float volume) {
        if(isMuted)
            return 0;
        // Getting the user sound settings
        float volumeValue = (float) audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeValue *= volume;

        return soundPool.play(soundId, volumeValue, volumeValue, priority, loop, rate);
    }

    /**
     * Stores the inverse, so true unmutes; it affects only later play calls, not streams already
     * sounding.
     */
    public void setSoundEnabled(boolean b) {
        isMuted = !b;
    }

    public boolean isSoundEnabled() {
        return !(isMuted);
    }

    /**
     * Reports music activity for the whole device, not just this pool's streams.
     */
    public boolean isPlaying(){
        return audioManager.isMusicActive();
    }
}
