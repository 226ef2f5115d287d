/*
 * Draws a thin horizontal bar that follows a video's playback position. a(a_2) stores the video
 * view and hands four anonymous handler objects to its event bus. Two of the handlers call
 * updateProgress with the view's duration and current position, one cancels the running animation,
 * and one resets the bar to zero. Each update cancels the previous ObjectAnimator and animates
 * progress for at most 250 ms. b(a_2) hands the same four objects back to the event bus and clears
 * the view.
 */
package com.facebook.ads.internal.view.i.c;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.o.f;
import com.facebook.ads.internal.view.i.a_2;
import com.facebook.ads.internal.view.i.a.b;
import com.facebook.ads.internal.view.i.b.c;
import com.facebook.ads.internal.view.i.b.d;
import com.facebook.ads.internal.view.i.b.i;
import com.facebook.ads.internal.view.i.b.j;
import com.facebook.ads.internal.view.i.b.k;
import com.facebook.ads.internal.view.i.b.l;
import com.facebook.ads.internal.view.i.b.p;
import com.facebook.ads.internal.w.b.x;

import java.util.concurrent.atomic.AtomicInteger;

public class o
    extends RelativeLayout
    implements b
{
  private static final int DEFAULT_HEIGHT = (int)(x.b * 6.0F);
  private ObjectAnimator progressAnimator;
  private ProgressBar progressBar;

  @Nullable
  private a_2 videoView;
  /**
   * The update and reset handlers read videoView when an event arrives and do nothing when it is
   * null, so events that come after b(a_2) or a() has cleared it change nothing.
   */
  private f updateSubscriber = new p()
  {
    @Override
    public void a(com.facebook.ads.internal.view.i.b.o event)
    {
      if (o.this.videoView != null) {
        updateProgress(o.this.videoView.getDuration(), o.this.videoView.getCurrentPositionInMillis());
      }
    }
  };
  private f stopSubscriber = new j()
  {
    @Override
    public void a(i event)
    {
      o.this.cancelAnimation();
    }
  };
  private f otherUpdateSubscriber = new l()
  {
    @Override
    public void a(k event)
    {
      if (o.this.videoView != null) {
        updateProgress(o.this.videoView.getDuration(), o.this.videoView.getCurrentPositionInMillis());
      }
    }
  };
  private f resetSubscriber = new d()
  {
    @Override
    public void a(c event)
    {
      if (o.this.videoView != null) {
        o.this.resetProgress();
      }
    }
  };
  /**
   * It starts at -1, so the first update passes the lastPosition < position check even at position
   * 0. resetProgress sets it back to 0.
   */
  private AtomicInteger lastPosition = new AtomicInteger(-1);
  
  public o(Context context)
  {
    this(context, DEFAULT_HEIGHT, -12549889);
  }
  
  public o(Context context, int height, int color)
  {
    super(context);
    
    this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
    this.progressBar.setLayoutParams(layoutParams);
    
    setProgressBarColor(color);
    
    // progress is measured in 1/10000 of the video duration
    this.progressBar.setMax(10000);
    
    addView(this.progressBar);
  }
  
  // Animates the bar from the current position up to 250 ms ahead of it.
  private void updateProgress(int duration, int position)
  {
    cancelAnimation();
    // An update whose position is not past the last accepted one, or is at or past the duration,
    // still cancels the running animation but starts no new one. Accepted positions are always at
    // least 0, so duration is at least 1 here and the divisions below never divide by zero.
    if ((this.lastPosition.get() < position) && (duration > position))
    {
      // The long cast keeps position * 10000 from overflowing int once position passes about
      // 214,748 ms. Example: duration 10000 and position 2000 give 2000, and the target min(2250,
      // 10000) gives 2250.
      int startProgress = (int)((long)position * 10000 / duration);
      
      int targetPosition = Math.min(position + 250, duration);
      
      int targetProgress = (int)((long)targetPosition * 10000 / duration);
      
      this.progressAnimator = ObjectAnimator.ofInt(this.progressBar, "progress", new int[] { startProgress, targetProgress });
      
      // Near the end the animation is cut to the time left: position 9900 of 10000 gives a target
      // of 10000 and a 100 ms animation.
      this.progressAnimator.setDuration(Math.min(250, duration - position));
      
      this.progressAnimator.setInterpolator(new LinearInterpolator());
      
      this.progressAnimator.start();
      this.lastPosition.set(position);
    }
  }
  
  private void cancelAnimation()
  {
    // A null animator means nothing is running. Clearing its target drops its reference to the
    // bar.
    if (this.progressAnimator != null)
    {
      this.progressAnimator.cancel();
      this.progressAnimator.setTarget(null);
      this.progressAnimator = null;
      this.progressBar.clearAnimation();
    }
  }
  
  private void resetProgress()
  {
    cancelAnimation();
    
    // A zero-length animation sets progress to 0 through the same path as updates, and
    // lastPosition is set to 0 so positions after the start are accepted again.
    this.progressAnimator = ObjectAnimator.ofInt(this.progressBar, "progress", new int[] { 0, 0 });
    
    this.progressAnimator.setDuration(0L);
    
    this.progressAnimator.setInterpolator(new LinearInterpolator());
    
    this.progressAnimator.start();
    this.lastPosition.set(0);
  }
  
  /**
   * Releases the bar and the video view; after this the instance is not meant to be reused, since
   * progressBar is null.
   */
  public void a()
  {
    cancelAnimation();
    this.progressBar = null;
    this.videoView = null;
  }
  
  @Override
  public void a(a_2 videoView)
  {
    this.videoView = videoView;
    videoView.getEventBus().a(new f[] { this.stopSubscriber, this.otherUpdateSubscriber,
        this.updateSubscriber, this.resetSubscriber });
  }
  
  @Override
  public void b(a_2 videoView)
  {
    videoView.getEventBus().b(new f[] { this.updateSubscriber, this.otherUpdateSubscriber,
        this.stopSubscriber, this.resetSubscriber });
    this.videoView = null;
  }
  
  /**
   * The progress layer is a ScaleDrawable that scales only horizontally from the start edge.
   * ProgressBar sets the layer's level from progress, so at progress 5000 of 10000 the colored
   * part covers half the width. The other two layers are transparent, so only the filled part
   * shows. The method needs progressBar to exist, which is why the constructor calls it after
   * creating the bar.
   */
  public void setProgressBarColor(int color)
  {
    Drawable background = new ColorDrawable(Color.TRANSPARENT);
    Drawable secondaryProgress = new ColorDrawable(Color.TRANSPARENT);
    ScaleDrawable progress = new ScaleDrawable(new ColorDrawable(color), Gravity.START, 1.0F, -1.0F);
    
    Drawable[] layers = { background, secondaryProgress, progress };
    
    LayerDrawable layerDrawable = new LayerDrawable(layers);
    // ProgressBar finds the layers by these ids when it sets their levels.
    layerDrawable.setId(0, android.R.id.background);
    layerDrawable.setId(1, android.R.id.secondaryProgress);
    layerDrawable.setId(2, android.R.id.progress);
    
    this.progressBar.setProgressDrawable(layerDrawable);
  }
}
