/*
 * Shows a content view in a full-window dialog that slides it in from a chosen edge and back out
 * again. The constructor sizes the window to the screen below the status bar, applies defaults and
 * wraps the content in a tinted container layout. animateShow shows the dialog, runs a
 * TranslateAnimation for the pull style, then lays the content at the computed bounds, calls the
 * state listener and event handler, and wires taps on the container to animateDismiss. Every
 * dismiss goes through animateDismiss, which slides the content out before closing the window. The
 * content bounds are saved with the dialog state and reapplied in onCreate.
 */
package com.soltelor.ljy.frame.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.soltelor.ljy.frame.event.ScreenUtils;
import com.soltelor.ljy.frame.util.ScreenUtil;

public class AnimationDialog
  extends Dialog
{
  /**
   * Animation length in milliseconds, used for both slide-in and slide-out; defaults to 500.
   */
  private long duration;
  private int backgroundColor;
  private LinearLayout containerLayout = null;
  private PullStyle pullStyle;
  /**
   * Read when the slide-in ends: true makes a tap on the container start the slide-out, false
   * clears that listener, so a change only takes effect on the next show.
   */
  private boolean clickToDismiss;
  private AnimationDialog.StateListener stateListener;
  private AnimationDialog.EventHandler eventHandler;
  private boolean dismissOnBack;
  /**
   * Final position of the content view inside the container, recorded by animateShow for the four
   * edge styles; right and bottom are edges, not sizes.
   */
  private Rect layoutBounds;
  private View contentView;

  public StateListener getStateListener()
  {
    return stateListener;
  }

  public View getContentView() {
    return contentView;
  }


  public EventHandler getEventHandler() {
    return eventHandler;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Keeps the window from being resized or panned for the soft keyboard, so the computed bounds
    // stay valid.
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

    // Saved state is null on a fresh creation, in which case nothing is restored.
    this.restoreState(savedInstanceState);
  }

  // Negative layout sizes: WRAP_CONTENT measures the content view, MATCH_PARENT uses the window size.
  private int resolveSize(int lpsize, boolean isHeight)
  {
    if(lpsize >= 0) {
      return lpsize;
    } else {
      // For example, WRAP_CONTENT (-2) on a content view measured at 600 tall returns 600, while
      // MATCH_PARENT (-1) returns the window height set in the constructor.
      return isHeight?(lpsize <= -2?ScreenUtil.getViewSize(this.getContentView())[1]:this.getWindow().getAttributes().height):(lpsize <= -2?ScreenUtil.getViewSize(this.getContentView())[0]:this.getWindow().getAttributes().width);
    }
  }

  public AnimationDialog(Context context, View contentView) {
    super(context, 16973837);
    Window window = this.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.x = 0;
    // Places the window just below the status bar and shortens it by the same amount; a 1920
    // screen with a 60 status bar gives a height of 1860.
    lp.y = ScreenUtil.getStatusBarHeight(context);
    lp.width = ScreenUtils.getScreenWidth(context);
    lp.height = ScreenUtils.getScreenHeight(context) - ScreenUtil.getStatusBarHeight(context);
    window.setAttributes(lp);
    // Defaults must come first because onContainerSetup reads the background color, and the
    // container is sized from the window attributes just set.
    this.applyDefaults();
    this.bindContentView(contentView);
    this.onContainerSetup();
  }

  private void onContainerSetup() {
    // The container takes the full window size; animateShow reads these layout params as the
    // distance the content travels for bottom and right slides.
    this.getContainerLayout().setLayoutParams(new android.widget.LinearLayout.LayoutParams(this.getWindow().getAttributes().width, this.getWindow().getAttributes().height));
    this.addContentView(this.getContainerLayout(), this.getContainerLayout().getLayoutParams());
    this.getContainerLayout().setBackgroundColor(backgroundColor);
    if(this.getContentView() != null) {
      // Clearing first keeps the content view as the only child.
      this.getContainerLayout().removeAllViews();
      this.getContainerLayout().addView(this.getContentView());
    }
  }

  private void applyDefaults() {
    this.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_BOTTOM);
    this.clickToDismiss = true;
    this.setDuration(500L);
    this.backgroundColor = -1577058304;
  }

  private void restoreState(Bundle bundle) {
    if(bundle != null) {
      try {
        int lx = bundle.getInt("lx");
        int ly = bundle.getInt("ly");
        int lw = bundle.getInt("lw");
        int lh = bundle.getInt("lh");
        // Rect takes left, top, right, bottom, so the lw and lh keys hold edges, not width and
        // height.
        this.layoutBounds = new Rect(lx, ly, lw, lh);
        // Missing keys read as 0; a null content view lands in the catch and is only logged.
        this.getContentView().layout(this.layoutBounds.left, this.layoutBounds.top, this.layoutBounds.right, this.layoutBounds.bottom);
      } catch (Exception e) {
        Log.v("restore-exception", e.toString());
      }

    }
  }

  @Override
  public void dismiss() {
    try {
      // The real Dialog.dismiss runs only from animateDismiss, after the slide-out or at once for
      // the center style.
      this.animateDismiss();
    } catch (Exception e) {
      Log.i(AnimationDialog.class.getSimpleName(), e.toString());
    }

  }

  public void animateDismiss() {
    try {
      TranslateAnimation animation = null;
      // Offsets are relative to where layout() placed the content after the slide-in; bottom style
      // with content 600 tall moves it 600 down, past the container's bottom edge.
      switch(this.pullStyle) {
        case PULL_STYLE_FROM_TOP:
          animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float)(-this.resolveSize(this.getContentView().getLayoutParams().height, true)));
          break;
        case PULL_STYLE_FROM_BOTTOM:
          animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float)this.resolveSize(this.getContentView().getLayoutParams().height, true));
          break;
        case PULL_STYLE_FROM_LEFT:
          animation = new TranslateAnimation(0.0F, (float)(-this.resolveSize(this.getContentView().getLayoutParams().width, false)), 0.0F, 0.0F);
          break;
        case PULL_STYLE_FROM_RIGHT:
          // Offsets relative to the laid-out position. Example: content 600 moves from 0 to 600.
          animation = new TranslateAnimation(0.0F,
              (float)this.resolveSize(this.getContentView().getLayoutParams().width, false), 0.0F, 0.0F);
          break;
        default:
          break;
      }

      // Center style builds no animation, so it takes the else branch: the dialog closes at once
      // and onDismissed is not called.
      if(this.pullStyle == AnimationDialog.PullStyle.PULL_STYLE_FROM_TOP || this.pullStyle == AnimationDialog.PullStyle.PULL_STYLE_FROM_BOTTOM || this.pullStyle == AnimationDialog.PullStyle.PULL_STYLE_FROM_LEFT || this.pullStyle == AnimationDialog.PullStyle.PULL_STYLE_FROM_RIGHT) {
        animation.setDuration(this.getDuration());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            AnimationDialog.this.getContentView().clearAnimation();
            // The window closes only after the slide-out ends, and listeners learn of it
            // afterwards.
            AnimationDialog.super.dismiss();
            if(AnimationDialog.this.getStateListener() != null) {
              AnimationDialog.this.getStateListener().onDismissed(AnimationDialog.this.getContentView(), new Object[0]);
            }

          }
        });
        this.getContentView().startAnimation(animation);
      } else {
        super.dismiss();
      }
    } catch (Exception e) {
      Log.i(AnimationDialog.class.getSimpleName(), e.toString());
    }

  }

  public LinearLayout getContainerLayout() {
    // Created lazily so setPullStyle with the center style and onContainerSetup share one instance
    // whichever runs first.
    if(this.containerLayout == null) {
      this.containerLayout = new LinearLayout(this.getContext());
    }

    return this.containerLayout;
  }

  public void bindContentView(View contentView) {
    this.contentView = contentView;
  }

  public long getDuration() {
    return this.duration;
  }

  public void setEventHandler(AnimationDialog.EventHandler eventHandler) {
    this.eventHandler = eventHandler;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is always consumed here; the slide-out starts only when dismissOnBack is set, otherwise
    // back does nothing.
    if(keyCode == KeyEvent.KEYCODE_BACK) {
      if(this.dismissOnBack) {
        this.animateDismiss();
      }

      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public Bundle onSaveInstanceState() {
    // When bounds exist, the four bounds are saved along with the dialog's own state.
    if(this.layoutBounds != null) {
      Bundle saveState = super.onSaveInstanceState();
      saveState.putInt("lx", this.layoutBounds.left);
      saveState.putInt("ly", this.layoutBounds.top);
      saveState.putInt("lw", this.layoutBounds.right);
      saveState.putInt("lh", this.layoutBounds.bottom);
      return saveState;
    } else {
      return super.onSaveInstanceState();
    }
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setClickToDismiss(boolean clickToDismiss) {
    this.clickToDismiss = clickToDismiss;
  }

  public void setPullStyle(AnimationDialog.PullStyle pullStyle) {
    this.pullStyle = pullStyle;
    // Bottom style takes the default branch and leaves the window gravity unchanged.
    switch(pullStyle) {
      case PULL_STYLE_FROM_TOP:
        this.getWindow().setGravity(Gravity.TOP);
        break;
      case PULL_STYLE_FROM_LEFT:
        this.getWindow().setGravity(Gravity.LEFT);
        break;
      case PULL_STYLE_FROM_RIGHT:
        this.getWindow().setGravity(Gravity.RIGHT);
        break;
      case PULL_STYLE_FROM_CENTER:
        this.getWindow().setGravity(Gravity.CENTER);
        this.getContainerLayout().setGravity(Gravity.CENTER);
        break;
      default:
        break;
    }

  }

  @Override
  public void show() {
    try {
      // Failures from the window are logged, not thrown, so animateShow still goes on to start its
      // animation.
      super.show();
    } catch (Exception e) {
      Log.i(AnimationDialog.class.getSimpleName(), e.toString());
    }

  }

  public void animateShow() {
    try {
      // The dialog is shown before animating so the content view is attached when the animation
      // starts.
      this.show();
      TranslateAnimation animation = null;
      switch(this.pullStyle) {
        case PULL_STYLE_FROM_TOP:
          animation = new TranslateAnimation(0.0F, 0.0F, (float)(-this.resolveSize(this.getContentView().getLayoutParams().height, true)), 0.0F);
          this.layoutBounds = new Rect(0, 0, this.resolveSize(this.getContentView().getLayoutParams().width, false), this.resolveSize(this.getContentView().getLayoutParams().height, true));
          break;
        case PULL_STYLE_FROM_BOTTOM:
          // Offsets are relative to the content's laid-out spot at the container's top: with
          // container height 1860 and content 600 it starts 1860 down, off screen, and ends at
          // 1260, matching the bounds below.
          animation = new TranslateAnimation(0.0F, 0.0F, (float)this.getContainerLayout().getLayoutParams().height, (float)(this.getContainerLayout().getLayoutParams().height - this.resolveSize(this.getContentView().getLayoutParams().height, true)));
          this.layoutBounds = new Rect(0, this.getContainerLayout().getLayoutParams().height - this.resolveSize(this.getContentView().getLayoutParams().height, true), this.resolveSize(this.getContentView().getLayoutParams().width, false), this.getContainerLayout().getLayoutParams().height);
          break;
        case PULL_STYLE_FROM_LEFT:
          animation = new TranslateAnimation((float)(-this.resolveSize(this.getContentView().getLayoutParams().width, false)), 0.0F, 0.0F, 0.0F);
          this.layoutBounds = new Rect(0, 0, this.resolveSize(this.getContentView().getLayoutParams().width, false), this.resolveSize(this.getContentView().getLayoutParams().height, true));
          break;
        case PULL_STYLE_FROM_RIGHT:
          // Mirrors the bottom case on the x axis: container width 1080 and content 600 slide from
          // 1080 to 480.
          animation = new TranslateAnimation((float)this.getContainerLayout().getLayoutParams().width, (float)(this.getContainerLayout().getLayoutParams().width - this.resolveSize(this.getContentView().getLayoutParams().width, false)), 0.0F, 0.0F);
          this.layoutBounds = new Rect(this.getContainerLayout().getLayoutParams().width - this.resolveSize(this.getContentView().getLayoutParams().width, false), 0, this.getContainerLayout().getLayoutParams().width, this.resolveSize(this.getContentView().getLayoutParams().height, true));
          break;
        case PULL_STYLE_FROM_CENTER:
          if(this.getEventHandler() != null) {
            // Center style has no slide, so the handler runs at once and onShown is not called for
            // it.
            this.getEventHandler().setEvent(this.getContentView(), new Object[0]);
          }
          break;
        default:
          break;
      }

      if(this.pullStyle == AnimationDialog.PullStyle.PULL_STYLE_FROM_TOP || this.pullStyle == AnimationDialog.PullStyle.PULL_STYLE_FROM_BOTTOM || this.pullStyle == AnimationDialog.PullStyle.PULL_STYLE_FROM_LEFT || this.pullStyle == AnimationDialog.PullStyle.PULL_STYLE_FROM_RIGHT) {
        animation.setDuration(this.getDuration());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            AnimationDialog.this.getContentView().clearAnimation();
            // clearAnimation drops the translation kept by fillAfter; moving the view with
            // layout() to the recorded bounds keeps it where the animation ended and makes its
            // real position, and so its touch area, match what is drawn.
            AnimationDialog.this.getContentView().layout(AnimationDialog.this.layoutBounds.left, AnimationDialog.this.layoutBounds.top, AnimationDialog.this.layoutBounds.right, AnimationDialog.this.layoutBounds.bottom);
            if(AnimationDialog.this.getStateListener() != null) {
              AnimationDialog.this.getStateListener().onShown(AnimationDialog.this.getContentView(), new Object[0]);
            }

            if(AnimationDialog.this.clickToDismiss) {
              AnimationDialog.this.getContainerLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  AnimationDialog.this.animateDismiss();
                }
              });
            } else {
              AnimationDialog.this.getContainerLayout().setOnClickListener(null);
            }

            if(AnimationDialog.this.getEventHandler() != null) {
              AnimationDialog.this.getEventHandler().setEvent(AnimationDialog.this.getContentView(), new Object[0]);
            }

          }
        });
        this.getContentView().startAnimation(animation);
      }
    } catch (Exception e) {
      Log.i(AnimationDialog.class.getSimpleName(), e.toString());
    }

  }

  /**
   * Edge the content slides in from and back out to; center shows the content without any slide.
   */
  public enum PullStyle {
    PULL_STYLE_FROM_BOTTOM,
    PULL_STYLE_FROM_TOP,
    PULL_STYLE_FROM_LEFT,
    PULL_STYLE_FROM_RIGHT,
    PULL_STYLE_FROM_CENTER
  }

  /**
   * Called after the slide-in ends, or right away for the center style.
   */
  public interface EventHandler {
    void setEvent(View view, Object... args);
  }

  /**
   * onShown fires after a slide-in ends and onDismissed after a slide-out ends; neither fires for
   * the center style.
   */
  public interface StateListener {
    void onDismissed(View view, Object... args);

    void onShown(View view, Object... args);
  }
}
