/*
 * An image view that can wobble by playing two shake animations loaded from XML resources. Only
 * the constructors that take attributes read the auto_shake flag and load the animations.
 * Attaching to a window starts both animations together as one set when the flag is on, and
 * detaching clears whatever is running. setAutoShake changes the flag later and starts or clears
 * the shake right away.
 */
package com.renrafen.caller.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.renrafen.caller.core.R;

public class AutoShakeImageView extends AppCompatImageView {
    public boolean autoShake;
    public Animation shakeYAnimation;
    public Animation shakeZAnimation;
    public AnimationSet shakeSet;
    public AutoShakeImageView(Context context) {
        super(context);
    }

    public AutoShakeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AutoShakeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoShakeImageView);
        autoShake = array.getBoolean(R.styleable.AutoShakeImageView_auto_shake, false);
        array.recycle();
        initAnimations(context);
    }

    public final void initAnimations(Context context) {
        // Passing false keeps each child animation's own interpolator instead of sharing one
        // across the set.
        shakeSet = new AnimationSet(false);
        shakeYAnimation = AnimationUtils.loadAnimation(context, R.anim.caller_core_anim_shake_y);
        shakeZAnimation = AnimationUtils.loadAnimation(context, R.anim.caller_core_anim_shake_z);
        shakeSet.addAnimation(shakeZAnimation);
        shakeSet.addAnimation(shakeYAnimation);
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // shakeYAnimation is null when the context-only constructor was used, because only the
        // attribute constructors load animations, so such a view never shakes.
        if(shakeYAnimation != null && autoShake) {
            startAnimation(shakeSet);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }
    public void setAutoShake(boolean autoShake) {
        this.autoShake = autoShake;
        if(shakeYAnimation != null) {
            if(autoShake) {
                // Turning the flag on at runtime starts only the Y animation, not the combined set
                // used on attach.
                startAnimation(shakeYAnimation);
            } else {
                clearAnimation();
            }
        }
    }
}
