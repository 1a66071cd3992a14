package co.torletro;

import co.torletro.event.ScrollStateChangedEvent;
import co.torletro.event.ScrolledEvent;

/**
 * Moves the toolbar with each scroll step and snaps it fully shown or hidden once scrolling stops.
 */
public class BaseActivity$1
  extends BaseActivity$ScrollEventListener
{
  final BaseActivity activity2;
  
  BaseActivity$1(BaseActivity activity)
  {
    super(activity);
    this.activity2 = activity;
  }
  
  @Override
  public void onEvent(ScrolledEvent event)
  {
    this.activity2.scrollOffset += event.dy;
    this.activity2.scrollOffset = Math.max(this.activity2.scrollOffset, 0);
    this.activity2.toolbar.animate().cancel();
    // Clamped to the range -height..0, e.g. height 56, current -50, dy 10 gives -56, not -60.
    float translationY = Math.max(-this.activity2.toolbar.getHeight(), Math.min(this.activity2.toolbar.getTranslationY() - event.dy, 0.0F));
    this.activity2.toolbar.setTranslationY(translationY);
    if (this.activity2.shadowView != null)
    {
      this.activity2.shadowView.animate().cancel();
      this.activity2.shadowView.setTranslationY(translationY);
    }
  }
  
  @Override
  public void onEvent(ScrollStateChangedEvent event)
  {
    // 0: scrolling has come to rest
    if (event.state == 0)
    {
      // Hides only if more than half of the toolbar is gone and the content has scrolled past one
      // toolbar height; otherwise it is shown, so near the top it always comes back.
      if ((this.activity2.toolbar.getTranslationY() < -this.activity2.toolbar.getHeight() / 2) && (this.activity2.scrollOffset > this.activity2.toolbar.getHeight()))
      {
        this.activity2.hideToolbar();
        return;
      }
      this.activity2.showToolbar();
    }
  }
}
