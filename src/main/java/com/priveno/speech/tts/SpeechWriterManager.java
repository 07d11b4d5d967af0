/*
 * Buffers blocks of 16-bit samples from a producer and drains them on one worker thread into a
 * SpeechWriter. start() creates the worker. The worker initializes the writer, polls the queue
 * every 20 ms while it is empty, and writes each block it takes off the queue. It exits when the
 * queue is empty and setIsSpeechEnd(true) has been called, when stop() clears the run flag, or
 * when a write throws. Before ending it writes zero padding, finalizes the writer, empties the
 * queue and clears the run flag. The queue is shared under one lock, and both flags are volatile
 * so that both threads see them.
 */
package com.priveno.speech.tts;

import com.priveno.speech.util.SpeechLog;
import com.priveno.speech.util.SpeechWriter;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SpeechWriterManager {

    private static final String TAG = "SpeechWriterManager";
    /**
     * Length of each trailing padding block; the worker writes 30 of them, 4800 zero samples in
     * all.
     */
    private static final int TEN_MILLI_SEC_SIZE = 160;

    private SpeechWriter mSpeechWriter = null;

    private LinkedList<short[]> mAudioBuffer = new LinkedList<>();
    private Thread mThread = null;

    private volatile boolean mRunFlag = false;
    private volatile boolean mIsSpeechEnd = false;

    private Lock mLock = new ReentrantLock();

    /**
     * Stores the array reference itself, not a copy. Blocks added while no worker runs stay queued
     * and are written by the next worker.
     */
    public void addSpeech(short[] data) {
        SpeechLog.d(TAG, "addSpeech() - size: "+data.length);

        mLock.lock();
        try {
            mAudioBuffer.add(data);

        }finally {
            mLock.unlock();
        }
    }

    public boolean isBufferEmpty() {
        return mAudioBuffer.isEmpty();
    }

    public boolean isRunning() {
        return mRunFlag;
    }

    /**
     * Clearing mThread lets a later start() create a new worker. If the wait is interrupted, the
     * interrupt flag is restored and mThread stays set, so start() keeps returning early.
     */
    public void join() {
        if (mThread != null) {
            try {
                SpeechLog.e("alder","join 함?");
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            mThread = null;
        }
        SpeechLog.e("Alder", "join end");
    }

    public void setAudioWriter(SpeechWriter audioWriter) {
        mSpeechWriter = audioWriter;
    }

    public void setIsSpeechEnd(boolean isEnd) {
        mIsSpeechEnd = isEnd;
    }

    public void start() {
        SpeechLog.d(TAG, "SpeechWriterManager - start");
        // A worker that has already finished still blocks a restart until join() or stop() clears
        // mThread.
        if (mThread != null) {
            return;
        }

        mRunFlag = true;
        // Resets the end flag so that a setIsSpeechEnd(true) left over from the previous run does
        // not end this one at once.
        mIsSpeechEnd = false;

        mThread = new Thread() {
            @Override
            public void run() {
                if(mSpeechWriter != null)
                    mSpeechWriter.doInitialize();

                while (mRunFlag) {
                    SpeechLog.d(TAG, "Play TTS - "+this.getId()+
                            ", runFlag: "+mRunFlag+
                            ", isSpeechEnd: "+mIsSpeechEnd+
                            ", queue size: "+mAudioBuffer.size());

                    if(mAudioBuffer.isEmpty()) {
                        // Ending only once the queue is also empty means every block queued before
                        // the end signal gets written. stop() skips this and abandons the
                        // remaining blocks.
                        if (mIsSpeechEnd) {
                            break;
                        } else {
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException ie) {

                            }
                            // An interrupt from stop() lands here and is swallowed; the loop then
                            // rechecks mRunFlag, which stop() has already cleared.
                            continue;
                        }
                    }

                    // Only this thread removes entries, so the queue cannot have emptied since the
                    // isEmpty() check.
                    mLock.lock();
                    short[] data = mAudioBuffer.getFirst();
                    mAudioBuffer.remove(0);
                    mLock.unlock();

                    if (data != null && data.length > 0) {
                        try {
                            if(mSpeechWriter != null)
                                mSpeechWriter.doWrite(data);
                        } catch (Exception e) {
                            // A failed write ends the loop, but the padding and doFinalize still
                            // run.
                            break;
                        }
                    }
                }

                {
                    // Write 30 blocks of silence before finalizing the writer
                    short[] data_ignore = new short[TEN_MILLI_SEC_SIZE];
                    try {
                        for (int i = 0; i < 30; i++) {
                            if (mSpeechWriter != null)
                                mSpeechWriter.doWrite(data_ignore);
                        }
                    } catch (Exception e) {
                        SpeechLog.e(TAG, "silence write failed: " + e);
                    }
                }

                if(mSpeechWriter != null)
                    mSpeechWriter.doFinalize();

                mLock.lock();
                try {
                    // Drops blocks left behind by stop() or a failed write, so the next run does
                    // not play them.
                    mAudioBuffer.clear();
                } finally {
                    mLock.unlock();
                }
                // Cleared only after finalizing, so isRunning() stays true through the padding and
                // doFinalize.
                mRunFlag = false;
                SpeechLog.e("alder","thread end");
            }
        };
        mThread.start();
    }

    /**
     * Gives the worker 100 ms to see the cleared flag, then interrupts it to cut short any poll
     * sleep and waits for it to end.
     */
    public void stop() {
        mRunFlag = false;

        try {
            Thread.sleep(100);
        } catch (Exception e) { e.printStackTrace(); }

        synchronized(SpeechWriterManager.this) {
            if (mThread != null) {
                try {
                    mThread.interrupt();
                    mThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                mThread = null;
            }
        }
    }
}
