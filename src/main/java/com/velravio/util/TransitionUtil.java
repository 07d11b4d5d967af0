/*
 * Drives two view animations whose callbacks read state from static fields. crossfade holds the
 * outgoing view on a timer; while that runs, a splash view is shown and then hidden on its own
 * timer of equal length. When the hold ends, the incoming view fades in and the outgoing view is
 * dropped. moreBtnAnimation gives an array of buttons a staggered fade-and-slide entry and reveals
 * them one by one as each fade ends, counting the ends in a shared static counter. A later call
 * replaces the static views or buttons, and any callbacks still pending from an earlier call then
 * act on the new ones.
 */
package com.velravio.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.velravio.MainActivity;

public class TransitionUtil {

    /**
     * Set by crossfade and read by its listeners, which run after crossfade has already returned.
     */
    static View fadingOutView;
    static View fadingInView;
    static View splashView;

    /**
     * The hold lasts 3000 ms on SDK 19 and above and 5000 ms otherwise; the same rule sets the
     * splash timer below.
     */
    public static void crossfade(final Context context, View fadingOutView, View fadingInView, View splashView){
        long duration;
        if(Build.VERSION.SDK_INT >= 19) {
            duration = 3000;
        }else{
            duration = 5000;
        }

        TransitionUtil.fadingOutView = fadingOutView;
        TransitionUtil.fadingInView  = fadingInView;
        TransitionUtil.splashView    = splashView;

        // Alpha stays at 1 from start to end, so nothing visible changes. The animation serves
        // only as a timer whose start and end callbacks drive the sequence.
        AlphaAnimation app_img = new AlphaAnimation(1f, 1f);
        app_img.setDuration(duration);
        app_img.setFillAfter(true);
        app_img.setAnimationListener(new Animation.AnimationListener() {

            @Override   //애니메이션 시작
            public void onAnimationStart(Animation animation) {
                new SettingUserPreference(context);
                // Sends message 1002 to MainActivity's backgroundProgress handler as the hold
                // begins. MainActivity.mainActivity must already be set here, or this line throws.
                MainActivity.mainActivity.backgroundProgress.sendEmptyMessage(1002);

                long duration;
                if(Build.VERSION.SDK_INT >= 19) {
                    duration = 3000;
                }else{
                    duration = 5000;
                }

                // The splash has its own timer of the same length and hides itself when it ends,
                // separately from the outer hold.
                AlphaAnimation splash_img = new AlphaAnimation(1f, 1f);
                splash_img.setDuration(duration);
                splash_img.setFillAfter(true);

                splash_img.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override   //애니메이션 끝
                    public void onAnimationEnd(Animation animation) {
                        TransitionUtil.splashView.setVisibility(View.GONE);
                    }

                });
                TransitionUtil.splashView.setVisibility(View.VISIBLE);
                TransitionUtil.splashView.startAnimation(splash_img);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the hold, the incoming view fades from 0 to 1 over 500 ms; its listener
                // does nothing.
                AlphaAnimation app_view = new AlphaAnimation(0f, 1f);
                app_view.setDuration(500);
                app_view.setFillAfter(true);
                app_view.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) { }
                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                    @Override
                    public void onAnimationEnd(Animation animation) { }
                });
                // The incoming view is made visible before its fade starts, and at the same moment
                // the outgoing view is removed from layout.
                TransitionUtil.fadingInView.setVisibility(View.VISIBLE);
                TransitionUtil.fadingOutView.setVisibility(View.GONE);
                TransitionUtil.fadingInView.startAnimation(app_view);
            }
        });

        // The outgoing view is shown and the incoming view is kept invisible, so the incoming view
        // still takes up layout space until the hold ends.
        TransitionUtil.fadingOutView.setVisibility(View.VISIBLE);
        TransitionUtil.fadingInView.setVisibility(View.INVISIBLE);
        TransitionUtil.fadingOutView.startAnimation(app_img);
    }

    //tab animation
    private static View[] moreButtons;
    /**
     * Counts finished fades for the current button set and is reset to 0 at each call.
     */
    private static int animatedCount;

    public static void moreBtnAnimation(View[] btns) {
        moreButtons = btns;

        animatedCount = 0;
        for (int i = 0 ; i < btns.length; i++) {
            btns[i].clearAnimation();
            // Buttons start hidden and are made visible only by the fade listeners below.
            btns[i].setVisibility(View.INVISIBLE);

            AnimationSet aniSet = new AnimationSet(true);
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            // Slides each button horizontally from 35% of its own width to its resting place while
            // it fades in; both parts last 240 ms.
            TranslateAnimation slide = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.35f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            fade.setDuration(240);
            slide.setDuration(240);
            slide.setFillAfter(false);
            aniSet.addAnimation(fade);
            aniSet.addAnimation(slide);
            // Each button after the first starts 30 ms after the one before it; for i = 2 the
            // start is 60 ms after now.
            if (i > 0)
                aniSet.setStartTime(AnimationUtils.currentAnimationTimeMillis() + (i * 30));

            fade.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Buttons are revealed by count, not by which fade ended. After the k-th end,
                    // indices 0 to k-1 are visible; for example, the second end shows buttons 0
                    // and 1.
                    for (int j = 0; j < moreButtons.length; j++) {
                        if (j <= animatedCount) {
                            moreButtons[j].setVisibility(View.VISIBLE);
                        }
                    }
                    animatedCount++;
                }
            });
            // setAnimation only attaches the set, and it starts when the button is next drawn,
            // unlike startAnimation used in crossfade.
            btns[i].setAnimation(aniSet);
        }
    }
}
