/*
 * Logs an analytics event each time an onboarding page is selected, for example "USP 2 viewed" for
 * the third page; scroll callbacks are ignored.
 */
package co.torletro;

import android.support.v4.view.ViewPager;

import co.torletro.analytics.Analytics;

class MainActivity$2
  implements ViewPager.OnPageChangeListener
{
  final MainActivity activity;
  
  MainActivity$2(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onPageScrollStateChanged(int state) {}
  
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  @Override
  public void onPageSelected(int position)
  {
    Analytics.track("USP " + position + " viewed");
  }
}
