/*
 * Exposes a native text-to-speech engine as one process-wide instance whose audio output goes
 * through a SpeechWriterManager. initializeLibrary must run first: it stores a Context and loads
 * the library once. playTTS hands the app's PackageInfo to the native makeTTSDataJNI. The private
 * handle methods start the manager when ready, queue sample blocks while it runs, mark the end of
 * speech, and stop the manager or wait for it on error or inactivity before notifying the
 * Listener. isRunning, cancel and join each act on both the native engine and the manager.
 */
package com.priveno.speech.tts;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import com.priveno.speech.util.SpeechComponent;
import com.priveno.speech.util.SpeechLibrary;
import com.priveno.speech.util.SpeechLog;
import com.priveno.speech.util.SpeechWriter;

/**
 * Text To Speech Component <br>
 */
public class TextToSpeech extends SpeechComponent {
    private static final String TAG = "TextToSpeech";

    private SpeechWriterManager mSpeechWriterManager = new SpeechWriterManager();
    private SpeechWriter mSpeechWriter;
    private Listener mListener = null;
    private String mSpeechText = "";
    private String mSpeechVoice = "WOMAN_READ_CALM";
    private double mSpeechSpeed = 1.0;
    private String mSpeechStyle = "READ";
    private double mSpeechVolume = -1.0;
    private int mPronMethod = 0;
    private String mAveoConfPath = "";

    public interface Listener {
        void onError(int errorCode, String errorMsg);
        void onInactive();
    }

    {
        mService = "TTS";
        mSampleRate = 22050;
    }

    /**
     * Created lazily by whichever getInstance overload runs first. That call fixes the writer, and
     * the other overload's argument is then ignored.
     */
    static private TextToSpeech mSavedTextToSpeech = null;

    public static TextToSpeech getInstance() {
        if (mSavedTextToSpeech == null) {
            mSavedTextToSpeech = new TextToSpeech();
            mSavedTextToSpeech.mSpeechWriterManager.setAudioWriter(new SpeechAudioWriter());

            // Only this overload copies the rate into SpeechAudioWriter; the other overload leaves
            // SAMPLE_RATE unchanged until setSampleRate is called.
            SpeechAudioWriter.SAMPLE_RATE = mSavedTextToSpeech.mSampleRate;
        }
        return mSavedTextToSpeech;
    }

    public static TextToSpeech getInstance(SpeechWriter speechWriter) {
        if(mSavedTextToSpeech == null){
            mSavedTextToSpeech = new TextToSpeech();
            mSavedTextToSpeech.mSpeechWriterManager.setAudioWriter(speechWriter);
        }
        return mSavedTextToSpeech;
    }

    /**
     * The singleton is released only when it is running, after cancelling it and waiting for it.
     * An idle instance is kept, so later getInstance calls return it.
     */
    public static void finalizeLibrary() {
        if(mSavedTextToSpeech != null) {
            if( mSavedTextToSpeech.isRunning() ) {
                mSavedTextToSpeech.cancel();
                mSavedTextToSpeech.join();
                mSavedTextToSpeech = null;
            }

        }
    }

    /**
     * stop() drops any blocks still queued, so the error is reported only after the worker has
     * fully ended.
     */
    private void handleOnError(int errorCode, String errorString)
    {
        if(mSpeechWriterManager != null) {
            mSpeechWriterManager.stop();
            mSpeechWriterManager.join();
        }

        if(mListener != null)
            mListener.onError(errorCode, errorString);
    }

    /**
     * Waits for the worker, which ends once speech end is flagged and the queue is drained. It
     * then polls every 100 ms until the queue is empty before reporting inactivity.
     */
    private void handleOnInactive() {
        if(mSpeechWriterManager != null) {
            mSpeechWriterManager.join();
        }

        try {
            Thread.sleep(100);
        } catch (Exception e) { }

        // Wait until the queued audio has been drained
        while (true) {
            if (mSpeechWriterManager.isBufferEmpty() == true)
                break;

            try {
                Thread.sleep(100);
            } catch (Exception e) {
                break;
            }
        }

        while (true) {
            if (mSpeechWriterManager.isBufferEmpty() == true)
                break;

            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }

        if(mListener != null)
            mListener.onInactive();
    }

    private void handleOnReady() {
        mSpeechWriterManager.start();
    }

    /**
     * Blocks arriving while the worker is not running are dropped. The whole array is queued, and
     * size is not used.
     */
    private void handleOnSpeech(short[] data, int size) {
        if( mSpeechWriterManager != null && mSpeechWriterManager.isRunning() == true ) {
            mSpeechWriterManager.addSpeech(data);
        }
    }

    private void handleOnSpeechEnd() {
        if(mSpeechWriterManager != null) mSpeechWriterManager.setIsSpeechEnd(true);
    }

    private void handleOnTTSFileLocation(String filePath) {
    }

    private static boolean isLibraryLoaded = false;
    private static Context mContextGet = null;
    /**
     * Any non-null context replaces the stored one, even after the library is loaded; null keeps
     * the previous one. If loading fails, the next call tries again.
     */
    public static boolean initializeLibrary(Context context) {

        if(context != null){
            mContextGet = context;
        }

        if (isLibraryLoaded)
            return true;

        if( SpeechLibrary.initializeLibrary() ) {
            isLibraryLoaded = true;
            return true;
        }

        return false;
    }

    public native static String getVersion();
    public native static String getSessionID();

    /**
     * Refuses to start while a previous run is still active on either side. It needs the Context
     * stored by initializeLibrary. It returns false if the package lookup fails or the native call
     * returns false.
     */
    public boolean playTTS() {
        if(isRunning() == true)
            return false;

        SpeechLog.d(TAG, " in makeTTSData()");

        try {
            if(mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0) != null)
            {
                SpeechLog.d(TAG, "playTTS() - mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName()) ");
            }

            if (makeTTSDataJNI(mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0)) == true) {
                SpeechLog.d(TAG, " makeTTSDataJNI() true");
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SpeechLog.d(TAG, "playTTS() - NameNotFoundException");
        }

        SpeechLog.d(TAG, " makeTTSDataJNI() false");
        return false;
    }

    /**
     * Acts only on Android M and later with a Bluetooth adapter. An enabled adapter routes audio
     * through Bluetooth SCO in call mode; a disabled one restores normal mode and stops SCO.
     */
    public void checkBluetoothAndInit()
    {
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android marshmallow or above
            if (bta == null) {
                SpeechLog.d(TAG, "no bluetooth supported");
            } else {
                if (bta.isEnabled()) {
                    AudioManager audioManager = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setBluetoothScoOn(true);
                    audioManager.startBluetoothSco();
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                } else {
                    AudioManager audioManager = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.stopBluetoothSco();
                    audioManager.setBluetoothScoOn(false);
                }
            }
        }
    }

    public void join() {
        if(mSpeechWriterManager != null)
            mSpeechWriterManager.join();

        joinJNI();
    }

    public int getRecvDataSizeSession(){
        return getRecvDataSizeSessionJNI();
    }

    public int getSentDataSizeSession() {
        return getSentDataSizeSessionJNI();
    }

    public boolean isRunning() {
        if (mSpeechWriterManager != null) {
            // True while either the native engine or the writer thread is active, so playTTS stays
            // blocked until both have finished.
            return isRunningJNI() || mSpeechWriterManager.isRunning();
        } else {
            return isRunningJNI();
        }
    }

    /**
     * Stops the writer thread first, which discards queued audio, and returns only the native
     * cancel result.
     */
    public boolean cancel() {
        SpeechLog.d(TAG, "TextToSpeech.cancel()");

        if( mSpeechWriterManager != null )
            mSpeechWriterManager.stop();

        return cancelJNI();
    }

    public void setListener(Listener listener) { mListener = listener; }
    public void setSpeechText(String text) {
        mSpeechText = text;
    }
    public void setSpeechVoice(String ttsVoiceStr) {
        mSpeechVoice = ttsVoiceStr;
    }
    public void setSpeechSpeed(double speechSpeed) {
        mSpeechSpeed = speechSpeed;
    }
    public void setSpeechVolume(double volume) {
    }
    public void setSpeechStyle(String style) {
    }
    public void setPronMethod(int pron_method) {
        mPronMethod = pron_method;
    }
    public void setAveoConfPath(String aveoConfPath) {
        mAveoConfPath = aveoConfPath;
    }

    /**
     * Unknown names fall back to "TTS_HTS", not to the "TTS" default set in the initializer.
     */
    public void setService(String service) {
        switch (service) {
        case "TTS":
            mService = "TTS";
            break;
        case "TTS_HTS":
            mService = "TTS_HTS";
            break;
        case "TTS_US":
            mService = "TTS_US";
            break;
        default:
            mService = "TTS_HTS";
            break;
        }
    }

    /**
     * @param rate 22050; any other value selects 16000
     */
    public void setSampleRate(int rate) {
        // For example, 44100 becomes 16000.
        if (rate != 22050)
            mSampleRate = 16000;
        else
            mSampleRate = 22050;

        // SAMPLE_RATE is static, so this also changes the rate for every SpeechAudioWriter.
        SpeechAudioWriter.SAMPLE_RATE = mSampleRate;
    }

    private native boolean makeTTSDataJNI(PackageInfo packageInfo);
    private native boolean isRunningJNI();
    private native void joinJNI();
    private native boolean cancelJNI();
    private native int getRecvDataSizeSessionJNI();
    private native int getSentDataSizeSessionJNI();
}
