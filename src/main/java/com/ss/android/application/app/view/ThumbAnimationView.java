/*
 * Shows a 200dp square popup that plays a bundled Lottie thumb animation. The base popup asks
 * createView for the view and startAnimation to run it. That path rewinds the animation and relays
 * start, cancel and end to the caller's listener. attachToActivity picks an activity and shows the
 * popup over its decor view, and showAtLocation does nothing while the app-wide thumb animation
 * switch is off.
 */
package com.ss.android.application.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.uilib.base.BaseAnimationPopup;

public class ThumbAnimationView extends BaseAnimationPopup {

  public ThumbAnimationView(Context context) {
    super(context);
    // Converts 200dp to pixels for the current density, for example 400px on a screen with density
    // 2.0.
    int size = (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, context.getResources().getDisplayMetrics());
    setSize(size, size);
  }

  @Override
  protected View createView(final Context context) {
    return createLottieView(context);
  }

  protected LottieAnimationView createLottieView(final Context context) {
    LottieAnimationView animationView = new LottieAnimationView(context);
    // The JSON and its images share the anim/thumb asset folder, so both paths must change
    // together.
    animationView.setAnimation("anim/thumb/data.json");
    animationView.setImageAssetsFolder("anim/thumb");
    animationView.setProgress(0f);
    return animationView;
  }

  @Override
  protected void startAnimation(View view, Animator.AnimatorListener animatorListener) {
    playAnimation((LottieAnimationView) view, animatorListener);
  }

  public void attachToActivity(Context context) {
    Activity activity;
    if (context instanceof Activity) {
      activity = (Activity) context;
    } else {
      // A context that is not an activity falls back to the activity the app reports as current,
      // and the popup is skipped if that is null.
      activity = AppCore.getInstance().getCurrentActivity();
    }
    if (activity != null) {
      // Any error while showing is caught here and not passed on, so a failed popup never reaches
      // the caller.
      try {
        show(activity.getWindow().getDecorView());
      } catch (Throwable t) {
      }
    }
  }

  protected void playAnimation(final LottieAnimationView lottieAnimationView,
      final Animator.AnimatorListener animatorListener) {
    // Rewinding first makes each play start from frame zero, even after an earlier run on the same
    // view.
    lottieAnimationView.setProgress(0f);
    lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (animatorListener != null) {
          animatorListener.onAnimationStart(animation);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        if (animatorListener != null) {
          animatorListener.onAnimationCancel(animation);
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // The wrapper removes itself at the end, so repeated plays on the same view don't pile up
        // wrappers that fire old callbacks.
        lottieAnimationView.removeAnimatorListener(this);
        if (animatorListener != null) {
          animatorListener.onAnimationEnd(animation);
        }
      }
    });
    lottieAnimationView.playAnimation();
  }

  @Override
  public void showAtLocation(View parent, int gravity, int x, int y) {
    // With the app-wide switch off, every show request is dropped here, including the one from
    // attachToActivity.
    if (!AppCore.getInstance().isThumbAnimationEnabled()) {
      return;
    }
    super.showAtLocation(parent, gravity, x, y);
  }

}
