/*
 * Exposes a single shared speech recognizer that pairs native recognition calls with a
 * SpeechReaderManager feeding it audio. initializeLibrary loads the native library once and stores
 * the Context, and getInstance creates the one instance with its audio reader. startListening
 * starts the native session with the app's package info and, only if that succeeds, starts the
 * reader thread, whose frames go to the native addSpeech call. Energy, partial and final results
 * are posted as messages to a Handler so the Listener receives them on the handler's thread.
 * Error, end-point and inactive events stop or cancel the reader before they notify the Listener
 * directly. Bluetooth helpers switch audio routing to SCO and back using static saved state.
 */
package com.priveno.speech.recognition;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.priveno.speech.util.LibraryLoader;
import com.priveno.speech.util.Logger;
import com.priveno.speech.util.SpeechComponent;
import com.priveno.speech.util.SpeechReader;

import java.io.File;

public class SpeechRecognizer extends SpeechComponent {

  private static final String TAG = "SpeechRecognizer";
  /**
   * The constructor replaces this instance before getInstance sets the reader, so the reader and
   * the listener both end up on the replacement.
   */
  private SpeechReaderManager mSpeechReaderManager = new SpeechReaderManager();

  private SpeechReader mSpeechReader = null;
  private Listener mListener = null;

  /**
   * The one shared instance, which finalizeLibrary clears only when it is running.
   */
  private static SpeechRecognizer mSavedSpeechRecognizer = null;

  private int mRecordSpeechInterval = 20;
  private int mSendSpeechInterval = 100;
  private int mRecognitionInterval = 20;

  private String mUserDict = "";
  private String mPingpongDictPath = "";
  private String mPingpongConfPath = "";
  private int mPingpongConfFlag = 0;

  private int mRecordingFlag = 0;
  private String mRecordingPath = "";
  private String mNBest = "nbest";
  private int mNBestConfCut = 0;

  private static boolean isLibraryLoaded = false;

  private SpeechEventHandler mSpeechEventHandler;

  // for bluetooth device
  private static Context mContextGet;
  /**
   * Filled by checkBluetoothAndInit; releaseBluetooth restores the speakerphone state from these.
   */
  static int oldAudioMode = 0;
  static int oldRingerMode = 0;
  static boolean isSpeakerPhoneOn = false;

  public static void finalizeLibrary() {
    // An instance that is not running is kept, so a later getInstance returns it again.
    if (mSavedSpeechRecognizer != null) {
      if (mSavedSpeechRecognizer.isRunning()) {
        mSavedSpeechRecognizer.cancel();
        mSavedSpeechRecognizer.join();
        mSavedSpeechRecognizer = null;
      }
    }
  }

  /**
   * Modile Voice Service SDK를 초기화한다. 다른 SDK의 함수를 사용하기 위해서는 먼저 이함수를 호출해야 한다.
   * @param context
   *            이 함수를 실행시키는 context
   * @return 라이브러리 초기화 결과
   */
  public static boolean initializeLibrary(Context context) {

    // save the context
    if (context != null)
      mContextGet = context;

    // Once the library is loaded, later calls return true without loading it again, but they still
    // replace the stored Context when one is given.
    if (isLibraryLoaded) {
      return true;
    }

    if (LibraryLoader.initializeLibrary()) {
      isLibraryLoaded = true;
      return true;
    }
    return false;
  }

  public static SpeechRecognizer getInstance() {
    if (mSavedSpeechRecognizer == null) {
      mSavedSpeechRecognizer = new SpeechRecognizer();
      mSavedSpeechRecognizer.mSpeechReader = new MicrophoneSpeechReader();
      mSavedSpeechRecognizer.mSpeechReaderManager
          .setAudioReader(mSavedSpeechRecognizer.mSpeechReader);
    }
    return mSavedSpeechRecognizer;
  }

  public static SpeechRecognizer getInstance(SpeechReader audioReader) {
    // The reader argument is used only when the instance is first created; later calls return the
    // existing instance and ignore it.
    if (mSavedSpeechRecognizer == null) {
      mSavedSpeechRecognizer = new SpeechRecognizer();
      mSavedSpeechRecognizer.mSpeechReader = audioReader;
      mSavedSpeechRecognizer.mSpeechReaderManager.setAudioReader(audioReader);
    }
    return mSavedSpeechRecognizer;
  }

  private SpeechRecognizer() {
    super();
    // These fields are inherited. A new recognizer starts in dictation mode at 16000 Hz, which
    // matches the reader manager's default 320-sample frames.
    mService = "DICTATION";
    mReserve10 = "false";
    mSampleRate = 16000;
    mSpeechReaderManager = new SpeechReaderManager();
    mSpeechReaderManager.setListener(new SpeechReaderManager.Listener() {
      @Override
      public void onError(int err) {
        String errMsg = "failed AudioRecorder";
        handleOnError(err, errMsg);
      }

      @Override
      public void onStart() {
        if (mListener != null)
          mListener.onReady();
      }

      @Override
      public void onStop() {
        // nothing;
      }

      // Runs on the reader thread: each frame goes to the native engine, and the energy it returns
      // is passed on as a message.
      @Override
      public void onRecord(short[] audio) {
        // add speech call
        int energy = addSpeech(audio);
        handleOnEnergyChanged(energy);

      }
    });

    // Built with no Looper argument, so it binds to the calling thread's Looper, and getInstance
    // must therefore run on a thread that has one.
    mSpeechEventHandler = new SpeechEventHandler();
  }

  /**
   * These three run on the handler's thread and skip the event if mListener is null. They are
   * posted only while mListener is non-null.
   */
  private void handleEventEnergy(int energy) {
    // Reading mListener once into a local means a setListener(null) from another thread between
    // the check and the call cannot cause a null dereference.
    Listener listener = mListener;
    if (listener != null)
      listener.onEnergyChanged(energy);
  }

  private void handleEventFinal(FinalResultConf result) {
    String[] tempTexts = result.texts;
    int[] tempConfidences = result.intAryConf;

    Listener listener = mListener;
    if (listener != null)
      listener.onFinalResultConf(tempTexts, tempConfidences);
  }

  private void handleEventPartial(String partialResult) {
    Listener listener = mListener;
    if (listener != null)
      listener.onPartialResult(partialResult);
  }

  private void handleOnBeginPointDetect() {
    Logger.debug(TAG, "handleOnBeginPointDetect");
    if (mListener != null)
      mListener.onBeginPointDetect();
  }

  private void handleOnEndPointDetect() {
    Logger.debug(TAG, "handleOnEndPointDetect");
    // Stops the reader thread and waits for it, so the reader has finished before the listener
    // hears of the end point.
    if (mSpeechReaderManager != null)
      mSpeechReaderManager.stop();
    if (mListener != null)
      mListener.onEndPointDetect();
  }

  private void handleOnEnergyChanged(int energy) {
    if (mListener != null) {
      // Message code 0 marks energy; the int is boxed to Integer here and unboxed in
      // handleMessage.
      mSpeechEventHandler.sendMessage(mSpeechEventHandler.obtainMessage(0, energy));
    }
  }

  private void handleOnError(int err, String errMsg) {
    Logger.debug(TAG, "handleOnError - [" + err + "] " + errMsg);
    // cancel sets the reader to stopped and interrupts it without waiting for the thread to end.
    if (mSpeechReaderManager != null)
      mSpeechReaderManager.cancel();
    if (mListener != null)
      mListener.onError(err, errMsg);
  }

  private void handleOnFinalResult(String[] finalText) {
    Logger.debug(TAG, "handleOnFinalResult");
    if (mListener != null)
      mListener.onFinalResult(finalText);
  }

  private void handleOnFinalResultConf(String[] resultTexts, int[] resultConfidences) {
    Logger.debug(TAG, "handleOnFinalResultConf");
    FinalResultConf finafResultConf = new FinalResultConf();
    finafResultConf.texts = resultTexts;
    finafResultConf.intAryConf = resultConfidences;
    if (mListener != null) {
      // The loop runs over the confidences, so resultTexts must be at least as long as
      // resultConfidences.
      for (int i = 0; i < resultConfidences.length; i++)
        Logger.debug(TAG, "Final Result - texts: " + resultTexts[i] + ", confidences: "
                + resultConfidences[i]);

      // The texts and confidences travel together as code 2 and reach onFinalResultConf on the
      // handler's thread; onFinalResult is not called on this path.
      mSpeechEventHandler.sendMessage(mSpeechEventHandler.obtainMessage(2, finafResultConf));
    }
  }

  private void handleOnInactive() {
    if (mSpeechReaderManager != null)
      mSpeechReaderManager.stop();
    Logger.debug(TAG, "handleOnInactive");

    try {
      // A 10 ms pause after the reader has stopped and before onInactive; an interrupt during the
      // pause is ignored.
      Thread.sleep(10);
    } catch (Exception e) {
      // nothing
    }

    if (mListener != null)
      mListener.onInactive();
  }

  private void handleOnPartialResult(String partialResult) {
    if (mListener != null) {
      mSpeechEventHandler.sendMessage(mSpeechEventHandler.obtainMessage(1, partialResult));
    }
  }

  private void handleOnReady() {
    Logger.debug(TAG, "handleOnReady");
  }

  public boolean cancel() {
    return cancelJNI();
  }

  public void checkBluetoothAndInit() {
    // getDefaultAdapter returns null on devices without Bluetooth. mContextGet must have been set
    // by initializeLibrary, or the getSystemService calls fail.
    BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    if (mAdapter == null) {
      Logger.debug(TAG, "no bluetooth supported");
    } else {
      boolean isEnable = mAdapter.isEnabled();

      if (isEnable) {
        AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
        // The audio mode, ringer mode and speakerphone state are saved in static fields before
        // speakerphone is turned off and audio is routed through Bluetooth SCO.
        oldAudioMode = am.getMode();
        oldRingerMode = am.getRingerMode();
        isSpeakerPhoneOn = am.isSpeakerphoneOn();

        am.setSpeakerphoneOn(false);
        am.setBluetoothScoOn(true);
        am.startBluetoothSco();
      } else {
        AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_NORMAL);
        am.stopBluetoothSco();
        am.setBluetoothScoOn(false);
      }
    }
  }

  public int getRecvDataSizeSession() {
    return getRecvDataSizeSessionJNI();
  }

  public int getSentDataSizeSession() {
    return getSentDataSizeSessionJNI();
  }

  public boolean isRunning() {
    return isRunningJNI();
  }

  public void join() {
    joinJNI();
  }

  public void releaseBluetooth() {
    BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    if (mAdapter == null) {
      Logger.debug(TAG, "no bluetooth supported");
    } else {
      boolean isEnable = mAdapter.isEnabled();

      // Only the speakerphone setting is restored from the saved state before SCO is turned off.
      // With Bluetooth disabled, the mode is reset to normal instead.
      if (isEnable) {
        AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(isSpeakerPhoneOn);
        am.setBluetoothScoOn(false);
        am.stopBluetoothSco();
      } else {
        AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_NORMAL);
        am.stopBluetoothSco();
        am.setBluetoothScoOn(false);
      }
    }

  }

  public void sendSpeechLogging() {
    Logger.debug(TAG, "sending wakeup log");

    sendSpeechLoggingJNI();
  }

  public void setListener(Listener listener) {
    mListener = listener;
  }

  public void setNBest(String nBest) {
    mNBest = nBest;
  }

  public void setNBestConfCut(int nBestConfCut) {
    mNBestConfCut = nBestConfCut;
  }

  public void setPingpongConfFlag(int confFlag) {
    mPingpongConfFlag = confFlag;
  }

  public void setPingpongConfPath(String pingpongConfPath) {
    mPingpongConfPath = pingpongConfPath;
  }

  public void setPingpongDictPath(String pingpongDictPath) {
    mPingpongDictPath = pingpongDictPath;
  }

  public void setRecognitionInterval(int interval) {
    mRecognitionInterval = interval;
  }

  public void setRecordSpeechInterval(int interval) {
    mRecordSpeechInterval = interval;
  }

  public void setRecordingFlag(int recordingFlag) {
    mRecordingFlag = recordingFlag;
  }

  public void setRecordingPath(String recordingPath) {
    Logger.debug(TAG, "setRecordingPath() - recordingPath : " + recordingPath);
    File storagePath = new File(recordingPath);
    // A failed mkdirs is only logged, and the path is stored either way.
    if (!storagePath.exists()) {
      if (!storagePath.mkdirs()) {
        Logger.debug(TAG, "setRecordingPath() - create directory failed");
      }
    }
    mRecordingPath = recordingPath;
  }

  public void setSampleRate(int sampleRate) {
    mSampleRate = sampleRate;
    // Also resizes the reader's frames: 8000 gives 160 samples, and any other rate gives 320.
    mSpeechReaderManager.setSamplingRate(sampleRate);
  }

  public void setSendSpeechInterval(int interval) {
    mSendSpeechInterval = interval;
  }

  public void setService(String type) {
    // Works in two steps: type to code, then code back to a name. An unknown type keeps code -1
    // and falls to the default, so "FOO" becomes "DICTATION". A null type throws
    // NullPointerException from the string switch.
    int serviceType = -1;
    switch (type) {
      case "LOCAL":
        serviceType = 1;
        break;
      case "WORD":
        serviceType = 2;
        break;
      case "DICTATION":
        serviceType = 3;
        break;
      case "WEB":
        serviceType = 0;
        break;
    }


    switch (serviceType) {
      case 0:
        mService = "WEB";
        break;
      case 1:
        mService = "LOCAL";
        break;
      case 2:
        mService = "WORD";
        break;
      case 3:
      default:
        mService = "DICTATION";
        break;
    }
  }

  public void setUserDict(String userDict) {
    mUserDict = userDict;
  }

  public boolean startListening() {
    Logger.debug(TAG, "startListening()");

    try {
      // mContextGet must have been set from a non-null Context in initializeLibrary, or this
      // throws NullPointerException.
      Logger.debug(TAG, "startListening()" + mContextGet.getPackageName());
      PackageInfo packageInfo =
          mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0);
      if (packageInfo != null) {
        Logger.debug(TAG, "startListening() - "
                + "mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName()) ");
      }
      // The reader thread starts only after the native session accepts. A missing package or a
      // false result returns false with no audio captured.
      if (startListeningJNI(mContextGet.getPackageManager().getPackageInfo(
          mContextGet.getPackageName(), 0))) {
        mSpeechReaderManager.start();
        return true;
      } else {
        Logger.debug(TAG, "startListening() - startListeningJNI: false");
      }
    } catch (PackageManager.NameNotFoundException e) {
      Logger.debug(TAG, "startListening() - NameNotFoundException");
    }

    return false;
  }

  public boolean stopListening() {
    return stopListeningJNI();
  }

  private native boolean cancelJNI();

  private native int getRecvDataSizeSessionJNI();

  private native int getSentDataSizeSessionJNI();

  private native boolean isRunningJNI();

  private native void joinJNI();

  private native void sendSpeechLoggingJNI();

  private native boolean startListeningJNI(PackageInfo packageInfo);

  private native boolean stopListeningJNI();

  /**
   * Takes one frame of samples and returns the energy value that onRecord forwards as an energy
   * event.
   */
  private native int addSpeech(short[] audio);

  public static native String getSessionID();

  public static native String getVersion();

  public interface Listener {
    void onBeginPointDetect();

    void onEndPointDetect();

    void onEnergyChanged(int energy);

    void onError(int err, String errMsg);

    void onFinalResult(String[] text);

    void onFinalResultConf(String[] texts, int[] confidences);

    void onInactive();

    void onPartialResult(String partialResult);

    void onReady();
  }

  /**
   * Holds the texts and confidences of one final result so both travel in a single Message object.
   */
  final class FinalResultConf {
    String[] texts;
    int[] intAryConf;
  }

  /**
   * Each case casts msg.obj to the type its sender posted, and any other code is ignored.
   */
  final class SpeechEventHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {

      // 0: energy, 1: partial result, 2: final result
      switch (msg.what) {
        case 0:
          handleEventEnergy((Integer) msg.obj);
          break;

        case 1:
          handleEventPartial((String) msg.obj);
          break;

        case 2:
          handleEventFinal((FinalResultConf) msg.obj);
          break;
        default:
          break;
      }
    }
  }
}
