/*
 * Captures audio on a worker thread: start launches a thread that initializes the SpeechReader at
 * the chosen sampling rate, reads fixed-size frames into one reused buffer and hands each frame to
 * the Listener, then finalizes the reader and reports onStop. Status moves from stopped to ready
 * in start, to running inside the thread, and back to stopped from stop, cancel or the end of the
 * loop. stop waits for the thread to end while cancel only interrupts it, and both clear the
 * thread reference so start can run again.
 */
package com.priveno.speech.recognition;

import com.priveno.speech.util.Logger;
import com.priveno.speech.util.SpeechReader;

public class SpeechReaderManager {
  private static final String TAG = "SpeechReaderManager";
  private static final int STATUS_STOP = 0;
  private static final int STATUS_READY = 1;
  private static final int STATUS_RUN = 2;

  private static final int SAMPLING_RATE_8K = 8000;
  private static final int SAMPLING_RATE = 16000;

  /**
   * Both sizes give 20 ms frames at their own rate: 160 / 8000 = 320 / 16000 = 0.02 s.
   */
  private static final int FRAME_SIZE_8K = 160;
  private static final int FRAME_SIZE = 320;

  private int mSamplingRate = SAMPLING_RATE;
  private int mFrameSize = FRAME_SIZE;

  /**
   * Volatile so the reading loop sees a stop set from another thread at its next check.
   */
  private volatile int mStatus = STATUS_STOP;
  private final Object mStatusLock = new Object();

  private Thread mThread;
  private Listener mListener;
  private SpeechReader mSpeechReader;

  /**
   * One buffer is reused for every frame, so onRecord receives the same array each time and its
   * contents are overwritten by the next read.
   */
  private short[] mSpeechBuffer = new short[mFrameSize];

  private short[] leftChannelspeeches;
  private short[] rightChannelspeeches;

  //============= implementted for handling thread join ============//
  public void cancel() {
    Logger.debug(TAG, "SpeechReaderManager - cancel");
    synchronized (mStatusLock) {
      mStatus = STATUS_STOP;
    }
    try {
      // Gives the reading loop time to see the stopped status and leave before the thread is
      // interrupted.
      Thread.sleep(100);
    } catch (Exception e) {
      e.printStackTrace();
      Logger.debug(TAG, "thread sleep exception");
    }
    synchronized (this) {
      if (mThread != null) {
        mThread.interrupt();
        Logger.debug(TAG, "cancel : mThread were interrupted");
      } else {
        Logger.debug(TAG, "cancel : mThread were null");
      }

      mThread = null;
    }
  }

  public void join() {
    Logger.debug(TAG, "SpeechReaderManager - join");
    try {
      Thread.sleep(100);
    } catch (Exception e) {
      e.printStackTrace();
      Logger.debug(TAG, "thread sleep exception");
    }
    synchronized (this) {
      // The thread sets the stopped status as its last step, so a thread that has already
      // finished, or one already stopped, is not joined.
      if (mStatus != STATUS_STOP && mThread != null) {
        try {
          Logger.debug(TAG, "try join in join");
          mThread.join(); // join, wait the thread for finishing
          Logger.debug(TAG, "try join in join");
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else {
        Logger.debug(TAG, "join : mTread == null && STATUS_STOP");
      }

      mThread = null;
    }
  }

  public void setAudioReader(SpeechReader audioReader) {
    mSpeechReader = audioReader;
  }

  public void setListener(Listener listener) {
    mListener = listener;
  }

  public void setSamplingRate(int samplingRate) {
    mSamplingRate = samplingRate;
    // 8000 uses the 8 kHz frame size. Any other rate uses the default frame size.
    if (mSamplingRate == SAMPLING_RATE_8K) {
      mFrameSize = FRAME_SIZE_8K;
      mSpeechBuffer = new short[mFrameSize];
    } else {
      mFrameSize = FRAME_SIZE;
      mSpeechBuffer = new short[mFrameSize];
    }
  }

  public void start() {
    Logger.debug(TAG, "SpeechReaderManager - start");
    // A second start while a thread exists reports error code 1 instead of launching another
    // thread.
    if (mThread != null) {
      if (mListener != null)
        mListener.onError(STATUS_READY);
      return;
    }
    mStatus = STATUS_READY;

    mThread = new Thread() {
      public void run() {
        // If stop or cancel ran before the thread got here, the thread quits at once without
        // calling onStart.
        synchronized (mStatusLock) {
          if (mStatus == STATUS_STOP)
            return;
          mStatus = STATUS_RUN;
        }

        if (mListener != null)
          mListener.onStart();
        if (mSpeechReader != null) {
          if (!mSpeechReader.doInitialize(mSamplingRate)) {
            if (mListener != null)
              mListener.onError(STATUS_READY);
            return;
          }

          // Ends when the status leaves running or doRead returns zero or less, and doFinalize
          // then runs in either case.
          while (mStatus == STATUS_RUN && mSpeechReader.doRead(mSpeechBuffer, mFrameSize) > 0) {
            if (mListener != null)
              mListener.onRecord(mSpeechBuffer);
          }
          mSpeechReader.doFinalize();
        }
        if (mListener != null)
          mListener.onStop();

        mStatus = STATUS_STOP;

        Logger.debug(TAG, "SpeechReaderManager - end");
      }
    };

    mThread.start();
  }

  public void stop() {
    Logger.debug(TAG, "SpeechReaderManager - stop");
    synchronized (mStatusLock) {
      mStatus = STATUS_STOP;
    }
    try {
      Thread.sleep(100);
    } catch (Exception e) {
      e.printStackTrace();
      Logger.debug(TAG, "thread sleep exception");
    }
    synchronized (this) {
      if (mThread != null) {
        Logger.debug(TAG, "stop : mThread != null");
        try {
          Logger.debug(TAG, "try join in stop");
          // Interrupting before join signals a thread that is sleeping or waiting, and join then
          // blocks until run returns.
          mThread.interrupt();
          mThread.join(); // join, wait the thread for finishing
          Logger.debug(TAG, "done join in stop");
        } catch (InterruptedException e) {
          e.printStackTrace();
          Logger.debug(TAG, "exception join in stop");
        }
      } else {
        Logger.debug(TAG, "stop : mThread == null");
      }

      mThread = null;
    }
  }

  public interface Listener {
    void onError(int err);

    void onStart();

    void onStop();

    void onRecord(short[] audio);
  }
}
