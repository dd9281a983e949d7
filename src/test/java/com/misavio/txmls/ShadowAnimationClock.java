package com.misavio.txmls;

import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: Robolectric's clock stands still while the main looper runs, so a Scroller-driven
 * animation that reposts itself each frame (ultra-ptr's scroll back) would never end. Animation
 * time follows the real clock here, as frames do on a device.
 */
@Implements(AnimationUtils.class)
public class ShadowAnimationClock {

    @Implementation
    protected static long currentAnimationTimeMillis() {
        return System.nanoTime() / 1000000;
    }
}
