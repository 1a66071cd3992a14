/*
 * Hides and reveals the activity's toolbar as content scrolls. Each scroll delta moves the
 * toolbar, and the shadow view if there is one, within its own height. When scrolling stops, the
 * toolbar is animated fully out or back in.
 */
package co.torletro;

import android.support.v7.widget.RecyclerView;

import co.torletro.event.ScrollStateChangedEvent;
import co.torletro.event.ScrolledEvent;

public class BaseActivity$1
  extends BaseActivity$ScrollEventListener
{
  BaseActivity$1(BaseActivity activity)
  {
    super(activity);
  }
  
  @Override
  public void onEvent(ScrolledEvent event)
  {
    this.activity.scrollOffset += event.dy;
    // The offset never drops below zero, so overscrolling at the top cannot make it negative.
    this.activity.scrollOffset = Math.max(this.activity.scrollOffset, 0);
    this.activity.toolbar.animate().cancel();
    // Clamped to the range from minus the height to 0. For example, with height 56, translation
    // -40 and dy 30, the result is max(-56, min(-70, 0)) = -56.
    float translationY = Math.max(-this.activity.toolbar.getHeight(), Math.min(this.activity.toolbar.getTranslationY() - event.dy, 0.0F));
    this.activity.toolbar.setTranslationY(translationY);
    if (this.activity.shadowView != null)
    {
      this.activity.shadowView.animate().cancel();
      this.activity.shadowView.setTranslationY(translationY);
    }
  }
  
  @Override
  public void onEvent(ScrollStateChangedEvent event)
  {
    // 0: scrolling has come to rest
    if (event.state == RecyclerView.SCROLL_STATE_IDLE)
    {
      // Hide only when the toolbar is more than half hidden and the content has scrolled past one
      // toolbar height; otherwise snap it back.
      if ((this.activity.toolbar.getTranslationY() < -this.activity.toolbar.getHeight() / 2) && (this.activity.scrollOffset > this.activity.toolbar.getHeight()))
      {
        this.activity.hideToolbar();
        return;
      }
      this.activity.showToolbar();
    }
  }
}
