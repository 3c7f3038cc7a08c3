// Stand-in for Lottie's LottieAnimationView: an ImageView that renders no animation; once played it ends after
// 500 ms on the main thread, telling its update listeners once (at the end value 1) and its Animator listeners
// onAnimationStart and onAnimationEnd.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LottieAnimationView extends ImageView {
    private final ValueAnimator progress = ValueAnimator.ofFloat(0f, 1f);
    private final List<ValueAnimator.AnimatorUpdateListener> updateListeners = new ArrayList<>();
    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The animation is not rendered, so it is not kept. */
    public void setAnimation(JSONObject json) {
    }

    public void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        updateListeners.add(listener);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        listeners.add(listener);
    }

    public void playAnimation() {
        for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationStart(progress);
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            progress.setCurrentFraction(1f);
            for (ValueAnimator.AnimatorUpdateListener listener : new ArrayList<>(updateListeners)) {
                listener.onAnimationUpdate(progress);
            }
            for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationEnd(progress);
            }
        }, 500);
    }
}
