/*
 * Shows a tooltip with an inline search icon that slides in from the right, stays for three
 * seconds and slides back out. It only appears when PrefsUtil allows it. show checks state, that
 * preference and visibility, then runs slideIn at once or after one second. The show animation's
 * end calls scheduleHide, which posts slideOut. Tapping the text reports a click and calls the
 * listener. The close button hides the view, cancels pending steps and records the date.
 */
package com.velravio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.velravio.R;
import app.ui.TrackingLogger;
import com.velravio.common.util.DateUtil;
import com.velravio.common.util.PrefsUtil;

public class SearchTooltipView extends LinearLayout {
    public interface OnClickTooltipListener {
        void onTooltipClick();
    }

    private Context context;
    private View tooltipContainer;
    private TextView tooltipText;
    private ImageView closeButton;
    /**
     * 0 when idle or fully shown, 1 while sliding in, 2 while sliding out; show does nothing
     * unless it is 0.
     */
    private int state = 0;
    private OnClickTooltipListener clickListener = null;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    /**
     * Holds the pending delayed step, a slideIn or a slideOut; each new schedule and dismiss
     * cancels and replaces it.
     */
    private Handler handler = null;

    public SearchTooltipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTooltipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context listener) {
        context = listener;
        clickListener = null;
        LayoutInflater inflater = (LayoutInflater) listener.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View vv = inflater.inflate(R.layout.main_gnb_search_tooltip, this, true);

        tooltipContainer = vv.findViewById(R.id.tooltip_container);
        IconImageSpan imageSpan = new IconImageSpan(AppCompatResources.getDrawable(context, R.drawable.img_search));
        String text = context.getString(R.string.search_tooltip_txt);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // The span covers the single character at index 8 of the string and draws the img_search
        // drawable in its place.
        spannableString.setSpan(imageSpan, 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tooltipText = vv.findViewById(R.id.tooltip);
        tooltipText.setText(spannableString);
        tooltipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingLogger.INSTANCE.sendClick(
                        "60000016^8000617^1136124");

                if(clickListener != null){
                    clickListener.onTooltipClick();
                }
            }
        });

        closeButton = (ImageView) vv.findViewById(R.id.btn_close);
        closeButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closing acts on finger up and returns false, leaving the touch unconsumed.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    dismiss();
                }
                return false;
            }
        });
    }

    private void dismiss()
    {
        TrackingLogger.INSTANCE.sendClick(
                "60000016^8000617^1136125");
        // Pending callbacks are dropped so a queued slideIn or slideOut cannot show or animate the
        // tooltip after it was closed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        state = 0;
        setVisibility(View.GONE);
        // Only closing with the button records the current date through PrefsUtil; slideOut does
        // not.
        PrefsUtil.INSTANCE.setNoSearchTooltip(DateUtil.INSTANCE.getCurrentDateFormat());
    }

    public void show(boolean show) {
        if (state != 0) {
            return;
        }

        if (PrefsUtil.INSTANCE.needShowSearchTooltip() == false) {
            return;
        }

        // A tooltip already on screen is not restarted.
        if (isShown()) {
            return;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        handler = new Handler(Looper.getMainLooper());
        // true delays the slide-in by one second; false starts it at once.
        if (show) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slideIn();
                }
            }, 1000);
        } else {
            slideIn();
        }
    }

    public void slideOut() {
        if (hideAnimation == null) {
            // Moves the container from its place to one own width to the right; built once and
            // reused on later calls.
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            hideAnimation.setDuration(600);       // animation duration in milliseconds
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    state = 2;
                    closeButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The whole view is gone afterwards; the close button stays invisible until
                    // the next slide-in ends.
                    state = 0;
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        tooltipContainer.startAnimation(hideAnimation);

    }

    public void setOnClickTooltipListener(OnClickTooltipListener listener) {
        clickListener = listener;
    }

    /**
     * Replaces any pending step with a slideOut three seconds from now.
     */
    public void scheduleHide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideOut();
            }
        }, 3000);
    }


    public void slideIn() {
        if (showAnimation == null) {
            // Starts one own width to the right and ends in place, the reverse of hideAnimation.
            showAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            showAnimation.setDuration(600);
            showAnimation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            state = 1;
                            closeButton.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            state = 0;
                            closeButton.setVisibility(View.VISIBLE);
                            // The hide timer starts only after the slide-in finishes, so the
                            // tooltip is fully shown for three seconds.
                            scheduleHide();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
        }
        closeButton.setVisibility(View.INVISIBLE);
        // The view is made visible before the container animation starts so the slide can be seen.
        setVisibility(View.VISIBLE);
        tooltipContainer.startAnimation(showAnimation);
    }
}
