/*
 * Wraps one MediaPlayer behind a drawing view: a surface view below SDK 14, otherwise a texture
 * view. Expected order: construct with an Activity, add the view with setContainer, call
 * setVideoPath (which prepares asynchronously), then call start once the prepared callback has
 * run. Volume goes through the system music stream, mute through the player's own volume, and
 * brightness through the activity window. Almost every call swallows exceptions and returns 0 or
 * false instead.
 */
package videoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.net.URLEncoder;

import com.velravio.hnsplayer.HnsSurfacePlayer;
import com.velravio.hnsplayer.HnsTexturePlayer;

public class VideoPlayer {

    /**
     * The constructor casts its context, so it must be an Activity; setBrightness uses it to reach
     * the window.
     */
    private Activity    activity;
    private AudioManager audioManager = null;
    private boolean     mute = false;
    /**
     * Replaced in the constructor by the music stream's real maximum.
     */
    private int         maxVolume = 15;
    private MediaPlayer mediaPlayer = null;
    private String referer = "";
    /**
     * Percent of maxVolume that setMuted restores on unmute when the stream sits at 0;
     * setVolumePercent changes it.
     */
    private int reVolumPer = 20;
    /**
     * Set only by the wrapper in setOnPreparedListener and cleared by setVideoPath, so it stays
     * false unless that listener was installed.
     */
    private boolean prepared = false;

    /**
     * On SDK 14 and up this holds the texture view; below 14, setContainer also stores the surface
     * view here.
     */
    private View				 texturePlayer;
    private HnsSurfacePlayer surfacePlayer;
    /**
     * When true, the next start seeks to 0 first. setVideoPath clears it; nothing here sets it on
     * completion, so callers must.
     */
    public boolean           completed = false;
    /**
     * Filled by the texture view's surface callback; it stays null below SDK 14.
     */
    public	Surface				 m_surface;


    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) { }
    };

    /**
     * Only below SDK 14 does it pin the surface holder to the video's pixel size. It skips zero
     * sizes, which can be reported before the size is known.
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener 	    =             new MediaPlayer.OnVideoSizeChangedListener(){
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            int videoWidth  = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            if(videoWidth!=0 && videoHeight!=0 && VideoPlayer.sdkVersion<14){
                surfacePlayer.getHolder().setFixedSize(videoWidth, videoHeight);
                surfacePlayer.requestLayout();
            }
        }
    };

    /**
     * Read once when the class loads; every branch between the surface view and the texture view
     * keys on it.
     */
    static final int sdkVersion = Build.VERSION.SDK_INT;

    public VideoPlayer(Context context){
        this(context,null,0);
    }

    public VideoPlayer(Context context, AttributeSet attr){
        this(context,attr,0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        activity = ((Activity)context);
        audioManager = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // setContainer keeps the screen on through the parent view instead.
        mediaPlayer.setScreenOnWhilePlaying(false);
        // The surface view registers itself as its holder's callback and uses push buffers, the
        // mode that old SDKs need for video.
        if (sdkVersion < 14) {
            surfacePlayer = new HnsSurfacePlayer(context, attrs, defStyle);
            surfacePlayer.getHolder().addCallback(surfacePlayer);
            surfacePlayer.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfacePlayer.setPlayer(mediaPlayer);
        } else {
            HnsTexturePlayer player = new HnsTexturePlayer(context, attrs, defStyle);
            player.setPlayer(mediaPlayer);
            texturePlayer = player;
            player.setSurface(new HnsTexturePlayer.OnSurfaceCallback() {
                @Override
                public void OnSetSurface(Surface surface) {
                    m_surface = surface;
                }
            });
        }
    }

    public void setReferer(String referer){
        this.referer = referer;
    }

    public void setVisibility(int visibility){
        if (sdkVersion < 14)
            surfacePlayer.setVisibility(visibility);
        else
            texturePlayer.setVisibility(visibility);
    }

    /**
     * The drawing view: the surface view below SDK 14, otherwise the texture view.
     */
    public View getView(){
        return sdkVersion < 14 ? surfacePlayer : texturePlayer;
    }

    /**
     * Below SDK 14 it stores the surface view in texturePlayer, so both branches add the same
     * field. Keeping the parent's screen on replaces the player's own screen-on setting.
     */
    public void setContainer(ViewGroup parentView){
        if (VideoPlayer.sdkVersion < 14){
            texturePlayer = surfacePlayer;
            parentView.addView(texturePlayer);
        }else{
            parentView.addView(texturePlayer);
        }
        parentView.setKeepScreenOn(true);
    }

    public void setVideoPath(String url) {
        try{
            try{
                mediaPlayer.stop();
            }catch(Exception e){
            }
            mediaPlayer.reset();
            String r = new String("&referer=");

            if(url.indexOf("?")==-1)
                r = new String("?ref=");
            url = url + r + URLEncoder.encode(referer,"UTF-8") + "&model_no=" + URLEncoder.encode(Build.MODEL,"UTF-8") + "&device=1";
            completed = false;
            prepared = false;
            if (sdkVersion < 14)
                setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            mediaPlayer.setDataSource(url);
            // Returns at once; prepared turns true only when the prepared callback fires later.
            mediaPlayer.prepareAsync();
        }catch(Exception e){

        }
    }

    /**
     * Does nothing while already playing. Otherwise it shows the view and starts, rewinding first
     * if completed is set.
     */
    public void start(){
        try{
            if (!mediaPlayer.isPlaying()){
                // Callers set completed to restart from the beginning on the next play.
                if (completed){
                    mediaPlayer.seekTo(0);
                    completed = false;
                }
                setVisibility(View.VISIBLE);
                mediaPlayer.start();
            }
        }catch(Exception e){

        }
    }

    public void pause(){
        try{
            mediaPlayer.pause();
        }catch(Exception e){

        }
    }

    /**
     * Leaves the player idle, so setVideoPath must run again before the next start.
     */
    public void stopPlayback(){
        try{
            try{
                mediaPlayer.stop();
            }catch(Exception e){
            }
            mediaPlayer.reset();
        }catch(Exception e){

        }
    }

    public void suspend(){
    }

    /**
     * Unmutes the music stream, then frees the player. After this every wrapper call fails inside
     * its try and returns its default.
     */
    public void release(){
        try{
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            try{
                mediaPlayer.stop();
            }catch(Exception e){
            }
            mediaPlayer.release();
        }catch(Exception e){

        }
    }

    /**
     * Muting sets only the player's volume, not the stream's. On unmute with setPer true and the
     * stream at 0, the stream rises to maxVolume*reVolumPer/100 by integer division: 15 and 20
     * give 300/100 = 3, but 15 and 5 give 75/100 = 0.
     */
    public void setMuted(boolean mute,boolean setPer){
        this.mute = mute;
        try{
            if (this.mute == true){
                mediaPlayer.setVolume(0.0f,0.0f);
            }else{
                mediaPlayer.setVolume(1.0f,1.0f);
                if ((reVolumPer!=0) && setPer &&getVolume()==0){
                    int reVol = (maxVolume*reVolumPer)/100;
                    setVolume(reVol);
                }
            }
        }catch(Exception e){

        }
    }

    /**
     * vol is a music-stream step from 0 to getMaxVolume.
     */
    public void setVolume(int vol){
        try{
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 4);
        }catch(Exception e){

        }
    }

    /**
     * Returns 0 on failure, the same value as a silent stream.
     */
    public int getVolume(){
        int vol = 0;
        try{
            vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }catch(Exception e){

        }
        return vol;
    }

    public int getMaxVolume(){
        int vol = 16;
        try{
            vol = maxVolume;
        }catch(Exception e){

        }
        return vol;
    }

    public boolean getIsMute(){
        return mute;
    }

    /**
     * light is a percent: 50 becomes 0.5f of the window's screen brightness. A value of 0 is
     * ignored, so the window keeps its current setting.
     */
    public void setBrightness(int light) {
        if (light!=0){
            try{
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.screenBrightness = light/(float)100;
                activity.getWindow().setAttributes(params);
            }catch(Exception e){

            }
        }
    }


    public boolean isPlaying(){
        try{
            return mediaPlayer.isPlaying();
        }catch(Exception e){
        }
        return false;
    }

    /**
     * Position in milliseconds, or 0 if the player cannot report it.
     */
    public int getCurrentPosition(){
        try{
            return mediaPlayer.getCurrentPosition();
        }catch(Exception e){
        }
        return 0;
    }

    public void seekTo(int ms){
        try{
            mediaPlayer.seekTo(ms);
        }catch(Exception e){
        }
    }

    public boolean isPrepared(){
        return prepared;
    }

    /**
     * Playback rate, 1.0 being normal. Needs SDK 23.
     */
    public void setSpeed(float speed){
        // Copies the current playback params with the new speed and applies them; failures leave
        // the rate unchanged.
        try{
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        }catch(Exception e){
        }
    }

    /**
     * The wrapper sets prepared before it forwards the callback. listener must not be null, or the
     * callback throws outside this try.
     */
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener){
        try{
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    listener.onPrepared(mp);
                }
            });
        }catch(Exception e){
        }
    }

    /**
     * Passed straight to the player, so completed is not set automatically.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener){
        try{
            mediaPlayer.setOnCompletionListener(listener);
        }catch(Exception e){
        }
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener){
        try{
            mediaPlayer.setOnInfoListener(listener);
        }catch(Exception e){
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener){
        try{
            mediaPlayer.setOnErrorListener(listener);
        }catch(Exception e){
        }
    }

    /**
     * Duration in milliseconds, or 0 on failure.
     */
    public int getDuration(){
        try{
            return mediaPlayer.getDuration();
        }catch(Exception e){
        }
        return 0;
    }

    /**
     * A value of 0 turns off the stream restore in setMuted.
     */
    public void setVolumePercent(int vol){
        reVolumPer = vol;
    }




}
