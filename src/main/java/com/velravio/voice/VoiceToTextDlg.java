/*
 * Runs a full-screen voice search dialog: it records speech through a speech recognizer client,
 * draws bubbles sized by the microphone level, and hands either the recognized text or a tapped
 * suggestion word to a SearchResultListener before closing. onCreate binds the views and builds
 * the client, onAttachedToWindow starts recording, and the recognizer callbacks move the shared
 * volatile state through setState, which picks either the recording prompt or a failure image with
 * a retry button. Four suggestion words fetched over the network are shown only while waiting or
 * recording. Starting a recording mutes the music stream; stopRecording and dismiss unmute it, and
 * dismiss also releases the recognizer library.
 */
package com.velravio.voice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import core.util.log.AppLogger;

import com.velravio.R;
import com.velravio.api.ApiResponseSearchWords;
import com.velravio.api.NetworkUtil;
import com.velravio.api.ResultCallback;
import com.kakao.sdk.newtoneapi.SpeechRecognizeListener;
import com.kakao.sdk.newtoneapi.SpeechRecognizerClient;
import com.kakao.sdk.newtoneapi.SpeechRecognizerManager;
import com.kakao.sdk.newtoneapi.impl.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceToTextDlg extends Dialog {


    /**
     * Cast to Activity for runOnUiThread, isFinishing and getApplication, so the dialog must be
     * built with an Activity context or those casts throw ClassCastException.
     */
    Context context;
    /**
     * Created in onCreate together with surfaceView; the recognizer callbacks, stopRecording and
     * dismiss all use both without null checks, so they rely on onCreate having run.
     */
    private AniRenderer renderer;
    private VoiceSurfaceView surfaceView;

    /**
     * Built in onCreate; dismiss calls setSpeechRecognizeListener on it directly, while
     * stopRecording and startRecording check it for null.
     */
    private SpeechRecognizerClient speechClient;

    private View startRecordingView;
    private View retryRecordingView;
    private TextView tipText;
    private TextView recordingText;
    private TextView retryTipText;
    private ImageView failTipImage;
    private TextView candidateWord1;
    private TextView candidateWord2;
    private TextView candidateWord3;
    private TextView candidateWord4;

    /**
     * Written by setState and read by the listener callbacks, the click handler and
     * updateWordButtons; volatile makes each write visible to whichever thread reads next.
     */
    private volatile UI state = UI.UI_WAIT;

    /**
     * Holds up to five raw microphone levels, which onAudioLevel averages into a single bubble.
     */
    private List<Float> audioLevels = new ArrayList<>();
    /**
     * Filled by the getSearchList2 callbacks; the suggestion views store an index into this list
     * as their tag.
     */
    public ArrayList<String> searchWords = null;
    public SearchResultListener resultListener = null;

    public interface SearchResultListener {
        void onResult(String s);
    }

    private SpeechRecognizeListener recognizeListener = new SpeechRecognizeListener() {

        @Override
        public void onReady() {
        }

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
        }

        // Recording is stopped before the failure screen is chosen. Codes 2 and 3 show the same
        // screen that startRecording shows when there is no connection, 4 and 99 show type A, 13
        // shows type B, and any other code shows type C; every branch reports the code.
        @Override
        public void onError(int errorCode, String errorMsg) {
            stopRecording();
            String detailErrMsg = "errorCode : " + errorCode;

            switch (errorCode) {
                case 2:
                case 3:
                    setState(UI.UI_FAIL_TYPE_D);
                    reportErrorCode(errorCode);
                    break;
                case 4:
                    setState(UI.UI_FAIL_TYPE_A);
                    reportErrorCode(errorCode);
                    break;
                case 13:
                    setState(UI.UI_FAIL_TYPE_B);
                    reportErrorCode(errorCode);
                    break;
                case 99:
                    setState(UI.UI_FAIL_TYPE_A);
                    reportErrorCode(errorCode);
                    break;
                default:
                    setState(UI.UI_FAIL_TYPE_C);
                    reportErrorCode(errorCode);
                    break;
            }
        }

        // Views may only be touched on the UI thread, so the update is posted there; an empty
        // partial result is ignored and the tip text stays visible.
        @Override
        public void onPartialResult(final String partialResult) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!partialResult.isEmpty()) {
                        recordingText.setVisibility(View.VISIBLE);
                        tipText.setVisibility(View.GONE);
                        recordingText.setText(partialResult);

                        String detailErrMsg = "txt : " + partialResult;
                    }
                }
            });
        }

        @Override
        public void onResults(Bundle results) {

            // Only the first entry of this list is used as the spoken text; a missing or empty
            // list shows failure type A instead of submitting.
            final ArrayList<String> texts =
                    results.getStringArrayList("recognition_results");


            if(texts != null && !texts.isEmpty()) {
                setState(UI.UI_END_RECORD);
                String msg = "SpeechDlg ========== onResults - " + texts.get(0);
                submitResult(texts.get(0));
            } else {
                setState(UI.UI_FAIL_TYPE_A);
            }
        }

        @Override
        public void onAudioLevel(final float audioLevel) {
            // 입력 볼륨 음성 크기 변경
            if(state != UI.UI_START_RECORD) {
                audioLevels.clear();
                return;
            }


            // One bubble is drawn for every six calls: five readings are stored, and the sixth
            // call averages them without storing its own reading. For example, 0.2, 0.4, 0.6, 0.8
            // and 1.0 sum to 3.0, giving a bubble level of 0.6.
            if(audioLevels.size() < 5) {
                audioLevels.add(audioLevel);
            } else {
                float sum = 0;
                float adjustLevel;
                synchronized (audioLevels) {
                    for (Float f : audioLevels) {
                        sum += f;
                    }

                    adjustLevel = sum / (float) (audioLevels.size());
                    audioLevels.clear();
                }

                final String msg = "Level : ".concat(Float.toString(audioLevel));
                // canDraw is read before the bubble is added, and wakeRenderer is called only when
                // it was false at that point.
                boolean needDraw = !renderer.canDraw();


                renderer.addBubble(context, adjustLevel);

                if (needDraw) {
                    surfaceView.wakeRenderer();
                }

            }
        }

        @Override
        public void onFinished() {

        }
    };


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A tracking event chosen by the current state is sent before closing; the
                // ended-recording state sends none.
                case R.id.btn_close:
                    if(state == UI.UI_WAIT) {
                        NetworkUtil.sendTrackingData22("60000016^8000746^1084404", null);
                    } else  if(state == UI.UI_START_RECORD) {
                        NetworkUtil.sendTrackingData22("60000016^8000746^1084405", null);
                    } else  if(state == UI.UI_END_RECORD) {
                    } else {
                        NetworkUtil.sendTrackingData22("60000016^8000746^1084406", null);
                    }

                    dismiss();
                    break;

                // The restart runs first, so the checks below read the state that this new attempt
                // left. A successful start sets UI_START_RECORD and none of the branches send; a
                // start that fails again sends the event for its new failure type.
                case R.id.retry_recording: {
                    stopRecording();
                    startRecording();
                    if(state == UI.UI_FAIL_TYPE_A) {
                        NetworkUtil.sendTrackingData22("60000016^8000746^1081693", null);
                    } else  if(state == UI.UI_FAIL_TYPE_B) {
                        NetworkUtil.sendTrackingData22("60000016^8000746^1081694", null);
                    } else  if(state == UI.UI_FAIL_TYPE_C) {
                        NetworkUtil.sendTrackingData22("60000016^8000746^1081695", null);
                    } else  if(state == UI.UI_FAIL_TYPE_D) {
                        NetworkUtil.sendTrackingData22("60000016^8000746^1082656", null);
                    }



                }
                break;

                // The dialog closes before the listener is called. The view's tag holds the 0 to 3
                // index that updateWordButtons set, which selects the word from searchWords.
                case R.id.txt_1:
                case R.id.txt_2:
                case R.id.txt_3:
                case R.id.txt_4:

                    dismiss();

                    if(state == UI.UI_WAIT) {
                        NetworkUtil.sendTrackingData22("60000016^8000746^1084407", null);
                    } else {
                        NetworkUtil.sendTrackingData22("60000016^8000746^1081687", null);
                    }

                    if (resultListener != null) {
                        if (searchWords != null) {
                            resultListener.onResult(searchWords.get((Integer)v.getTag()));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * initView runs here, before onCreate, so the content view is set and the suggestion request
     * is already running when onCreate looks up views.
     */
    public VoiceToTextDlg(@NonNull Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        initView(context);
    }

    /**
     * Does nothing once the Activity is finishing. Otherwise it hides the prompt and the recording
     * button, shows the failure image, retry button and message, and calls updateWordButtons,
     * which hides the suggestions because setState has already stored a failure state.
     */
    private void showFailWithImage(final int resId, final String text) {
        if (!((Activity) context).isFinishing()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tipText.setVisibility(View.GONE);
                    recordingText.setVisibility(View.GONE);
                    failTipImage.setVisibility(View.VISIBLE);
                    failTipImage.setImageResource(resId);
                    startRecordingView.setVisibility(View.GONE);
                    retryRecordingView.setVisibility(View.VISIBLE);
                    retryTipText.setText(text);
                    retryTipText.setVisibility(View.VISIBLE);
                    updateWordButtons();
                }
            });
        }
    }

    /**
     * Shared by the waiting and recording states. The start button is shown but disabled and
     * unselected, and suggestions are requested again only if no list has arrived yet.
     */
    private void showWaitingState() {
        if (!((Activity) context).isFinishing()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    failTipImage.setVisibility(View.GONE);
                    recordingText.setVisibility(View.GONE);
                    tipText.setVisibility(View.VISIBLE);
                    startRecordingView.setEnabled(false);
                    startRecordingView.setSelected(false);
                    startRecordingView.setVisibility(View.VISIBLE);
                    retryRecordingView.setVisibility(View.GONE);
                    retryTipText.setVisibility(View.GONE);

                    updateWordButtons();

                    if(searchWords == null) {
                        NetworkUtil.getSearchList2(new ResultCallback() {
                            @Override
                            public void onResponse(Object result) {
                                ApiResponseSearchWords resultSearchWord = (ApiResponseSearchWords) result;
                                searchWords = resultSearchWord.getSearchBestWords();
                                updateWordButtons();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Keeps the animation's vertical anchor on the microphone buttons; it only attaches when both
     * buttons share the same parent view.
     */
    private void attachGlobalLayoutListener() {

        if(startRecordingView == null || retryRecordingView == null) return;


        ViewParent parent = startRecordingView.getParent();
        ViewParent parent1 = retryRecordingView.getParent();

        if (parent == null || !parent.equals(parent1)) {
            return;
        }
        final ViewGroup container = (ViewGroup) parent;



        /*
         * 사용자 마이크 아이콘 버튼 y위치에 맞춰서 그림이 움직이도록 scaleY를 조정한다.
         */
        if (container.getViewTreeObserver() == null)
        {
            return;
        }
        // The listener is never removed, so it runs after every layout pass of the container.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Before the first real layout the size is zero and the ratio below would be
                // meaningless, so that pass is skipped.
                if (container.getWidth() == 0 || container.getHeight() == 0)
                {
                    return;
                }

                Rect bitmapRect = new Rect();
                Rect microRect = new Rect();

                surfaceView.getGlobalVisibleRect(bitmapRect);
                container.getGlobalVisibleRect(microRect);

                // Gives the container's vertical centre measured from the top of the surface view.
                // For example, with the surface at y 100, the container at y 700 and the container
                // 200 high, centerY is 700 - 100 + 100 = 700; with the surface 1400 high, scaleY
                // is 0.5. Half the height uses integer division.
                float centerY = microRect.top - bitmapRect.top + container.getHeight() / 2;

                float scaleY = centerY / (float)surfaceView.getHeight();

                renderer.moveAll(0.5f, scaleY);

                surfaceView.invalidate();
                AppLogger.log("OnGlobalLayoutListener");
            }
        });
    }

    /**
     * The content view is set here so that findViewById works in onCreate. The back key cancels
     * the dialog, but touches outside it do not.
     */
    private void initView(Context context) {
        this.context = context;

        AppLogger.log("init");
        setContentView(R.layout.voice_search_dlg);

        setCancelable(true);
        setCanceledOnTouchOutside(false);


        NetworkUtil.getSearchList2(new ResultCallback() {
            @Override
            public void onResponse(Object result) {
                ApiResponseSearchWords resultSearchWord = (ApiResponseSearchWords) result;
                searchWords = resultSearchWord.getSearchBestWords();

                updateWordButtons();
            }
        });
    }


    /**
     * Shows the final text, stops the animation and reports success, then closes and delivers the
     * text 200 ms later on the main looper. The dialog is dismissed before the listener runs.
     */
    private void submitResult(final String spokenText) {
        recordingText.setText(spokenText);
        renderer.stepAll();
        surfaceView.pauseDrawing();
        NetworkUtil.sendVoiceSearchResult2(true, spokenText);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();

                if (resultListener != null) {
                    resultListener.onResult(spokenText);
                }
            }
        }, 200);
    }

    /**
     * Reports a failure with the code as text. Codes 100 and 102 come from startRecording; the
     * rest come from the recognizer.
     */
    private void reportErrorCode(final int errorCode) {
        NetworkUtil.sendVoiceSearchResult2(false, Integer.toString(errorCode));

    }

    /**
     * Touches views, so it must run on the UI thread. The row is shown only in the waiting or
     * recording state with at least four words; any word longer than seven characters is cut to
     * its first seven plus "...". Each view's tag is set to the index of its word.
     */
    private void updateWordButtons() {

        if(state == UI.UI_START_RECORD || state == UI.UI_WAIT) {
            if (searchWords != null && searchWords.size() >= 4) {
                findViewById(R.id.layout_word).setVisibility(View.VISIBLE);

                candidateWord1.setText(searchWords.get(0).length() > 7 ? searchWords.get(0).substring(0, 7) + "..." : searchWords.get(0));
                candidateWord1.setTag(0);
                candidateWord2.setText(searchWords.get(1).length() > 7 ? searchWords.get(1).substring(0, 7) + "..." : searchWords.get(1));
                candidateWord2.setTag(1);
                candidateWord3.setText(searchWords.get(2).length() > 7 ? searchWords.get(2).substring(0, 7) + "..." : searchWords.get(2));
                candidateWord3.setTag(2);
                candidateWord4.setText(searchWords.get(3).length() > 7 ? searchWords.get(3).substring(0, 7) + "..." : searchWords.get(3));
                candidateWord4.setTag(3);
            } else {
                findViewById(R.id.layout_word).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.layout_word).setVisibility(View.GONE);
        }
    }

    /**
     * UI_WAIT is the starting state; each of the four failure types has its own image and message
     * on the retry screen.
     */
    private enum UI {
        UI_WAIT,
        UI_START_RECORD,
        UI_END_RECORD,
        UI_FAIL_TYPE_A,
        UI_FAIL_TYPE_B,
        UI_FAIL_TYPE_C,
        UI_FAIL_TYPE_D,
    }

    /**
     * The state is stored first, under the dialog's lock, and then rendered; the show methods post
     * their view changes to the UI thread themselves.
     */
    private void setState(UI state, Object... args) {
        synchronized (this) {
            this.state = state;
        }

        switch (state) {
            case UI_WAIT:
            case UI_START_RECORD: {
                showWaitingState();
            }
            break;

            case UI_FAIL_TYPE_A: {
                SpannableStringBuilder ssb = new SpannableStringBuilder("버튼을 누르고\n다시 말씀해 보세요.");
                // Colours characters 8 and 9, the first word of the second line. The flag 33 is
                // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Types A and C use the same text and differ
                // only in the image.
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#E51937")), 8, 10, 33);
                showFailWithStyledText(R.drawable.txt_er_message01, ssb);
            }
            break;
            case UI_FAIL_TYPE_B: {
                String text = "나중에 다시\n이용해 보세요.";
                showFailWithImage(R.drawable.txt_er_message02, text);
            }
            break;
            case UI_FAIL_TYPE_C: {
                SpannableStringBuilder ssb = new SpannableStringBuilder("버튼을 누르고\n다시 말씀해 보세요.");
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#E51937")), 8, 10, 33);
                showFailWithStyledText(R.drawable.txt_er_message03, ssb);
            }
            break;
            case UI_FAIL_TYPE_D: {
                String text = "인터넷 연결을 확인하고\n다시 이용해 보세요.";
                showFailWithImage(R.drawable.txt_er_message04, text);
            }
            break;
        }
    }

    /**
     * Same steps as showFailWithImage, except that the message is styled text.
     */
    private void showFailWithStyledText(final int resId, final SpannableStringBuilder text) {
        if (!((Activity) context).isFinishing()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tipText.setVisibility(View.GONE);
                    recordingText.setVisibility(View.GONE);
                    failTipImage.setVisibility(View.VISIBLE);
                    failTipImage.setImageResource(resId);
                    startRecordingView.setVisibility(View.GONE);
                    retryRecordingView.setVisibility(View.VISIBLE);
                    retryTipText.setText(text);
                    retryTipText.setVisibility(View.VISIBLE);
                    updateWordButtons();
                }
            });
        }
    }

    @Override
    public void dismiss() {
        AppLogger.log("dismiss");

        // The listener is detached first so that the cancel below and the release of the library
        // trigger no more callbacks into this closing dialog.
        speechClient.setSpeechRecognizeListener(null);

        stopRecording();
        // Pairs with initializeLibrary in onCreate; the isInitialized check there sets the library
        // up again the next time the dialog is created.
        SpeechRecognizerManager.getInstance().finalizeLibrary();

        renderer.stepAll();
        surfaceView.pauseDrawing();

        super.dismiss();
    }


    /**
     * Clears the level buffer, stops the bubbles, cancels the client if there is one and unmutes
     * the music stream muted by startRecording.
     */
    protected final void stopRecording() {
        audioLevels.clear();
        renderer.stepAll();
        if (speechClient != null) {
            speechClient.cancelRecording();
        }

        restoreVolume();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppLogger.log("onAttachedToWindow");

        // Recording starts automatically each time the dialog is attached to a window, which is
        // after onCreate has built the client and views.
        startRecording();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.log("onCreate");

        surfaceView = (VoiceSurfaceView)findViewById(R.id.ani_surfaceview);
        renderer = new AniRenderer(context);
        surfaceView.setRenderer(renderer);

        // The library is set up only if needed, because dismiss releases it.
        if(!SpeechRecognizerManager.getInstance().isInitialized()) {
            SpeechRecognizerManager.getInstance().initializeLibrary(context); // need initialized before create client instance.
        }

        SpeechRecognizerClient.Builder builder = new SpeechRecognizerClient.Builder();
        speechClient = builder.build();

        // The listener is attached before any recording can start, so no early callback is missed.
        speechClient.setSpeechRecognizeListener(recognizeListener);

        startRecordingView = findViewById(R.id.start_recording);
        retryRecordingView = findViewById(R.id.retry_recording);
        tipText = findViewById(R.id.txt_tip);
        recordingText = findViewById(R.id.txt_recording);
        failTipImage = findViewById(R.id.img_fail_tip);
        retryTipText = findViewById(R.id.txt_retry_tip);
        candidateWord1 = findViewById(R.id.txt_1);
        candidateWord2 = findViewById(R.id.txt_2);
        candidateWord3 = findViewById(R.id.txt_3);
        candidateWord4 = findViewById(R.id.txt_4);


        startRecordingView.setOnClickListener(clickListener);
        retryRecordingView.setOnClickListener(clickListener);
        candidateWord1.setOnClickListener(clickListener);
        candidateWord2.setOnClickListener(clickListener);
        candidateWord3.setOnClickListener(clickListener);
        candidateWord4.setOnClickListener(clickListener);

        findViewById(R.id.btn_close).setOnClickListener(clickListener);

        // Runs last because it needs both recording buttons to be looked up already.
        attachGlobalLayoutListener();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Forwards the detach to the surface view.
        surfaceView.onDetachedFromWindow();
        AppLogger.log("onDetachedFromWindow");
    }

    /**
     * From Android M onward the stream is unmuted with ADJUST_UNMUTE; older versions use
     * setStreamMute. Flag 0 shows no volume UI.
     */
    protected void restoreVolume() {
        AppLogger.log("onFinishRecording");

        AudioManager audioManager =
                (AudioManager) ((Activity) context).getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    /**
     * Counterpart of restoreVolume, using ADJUST_MUTE or setStreamMute(true), so that media
     * playback does not sound while the microphone is recording.
     */
    protected void muteVolume() {
        AppLogger.log("onStartRecording");

        AudioManager audioManager =
                (AudioManager) ((Activity) context).getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    /**
     * Receives either the recognized text or the chosen suggestion word, each time after the
     * dialog has been dismissed.
     */
    public void setResultListener(SearchResultListener resultListener) {
        this.resultListener = resultListener;
    }

    // Returns 0 on success, 100 when the network is disconnected,
    // 101 when already recording, 102 when the client is not initialized.
    protected final int startRecording() {
        AppLogger.log("startRecording");

        // Drawing resumes before the checks, so the surface is running again even when a retry
        // fails at once.
        surfaceView.resumeDrawing();

        boolean isNetworkConnected = false;

        // The connection check runs only when the network-state permission is granted; without it
        // recording is attempted regardless.
        if (PermissionUtils.checkMandatoryPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager manager = (ConnectivityManager) ((Activity) context).getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager != null) {
                boolean isMobileConnected = false;

                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (null != networkInfo) {
                    // Counts as connected only when isConnected is true and the detailed state is
                    // CONNECTED.
                    isMobileConnected = (networkInfo.isConnected() == true) && (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED);
                }

                isNetworkConnected = isMobileConnected;
            }

            if (!isNetworkConnected) {

                setState(UI.UI_FAIL_TYPE_D);
                reportErrorCode(100);
                AppLogger.log("startRecording : STARTING_NETWORK_DISCONNECTED");

                return 100;
            }
        }

        if (speechClient == null) {
            setState(UI.UI_FAIL_TYPE_C);
            reportErrorCode(102);
            AppLogger.log("startRecording : STARTING_UNINITIALIZED");
            return 102;
        }

        boolean isStartRecording = speechClient.startRecording(true);

        // When the client refuses to start, the state and volume are left unchanged.
        if (!isStartRecording) {
            AppLogger.log("startRecording : STARTING_ALREADY_STARTED");
            return 101;
        }

        // The state is set to recording before muting, so onAudioLevel starts buffering levels for
        // this session.
        setState(UI.UI_START_RECORD);
        muteVolume();
        return 0;
    }
}
