/*
 * Base for the scroll listeners registered on the event bus; holds the activity they act on and
 * declares the delta and scroll-state handlers.
 */
package co.torletro;

import co.torletro.event.ScrollStateChangedEvent;
import co.torletro.event.ScrolledEvent;

abstract class BaseActivity$ScrollEventListener
{
  final BaseActivity activity;
  
  BaseActivity$ScrollEventListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  public abstract void onEvent(ScrolledEvent event);
  
  public abstract void onEvent(ScrollStateChangedEvent event);
}
