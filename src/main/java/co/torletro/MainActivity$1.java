/*
 * Pager adapter for the four onboarding pages, each an image fragment built from a matching title
 * and body string.
 */
package co.torletro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import co.torletro.ui.ImageFragmentBuilder;

class MainActivity$1
  extends FragmentStatePagerAdapter
{
  final MainActivity activity;
  /**
   * Both arrays are indexed by page position and must stay as long as getCount.
   */
  private int[] bodyIds = { R.string.onboard_body_1, R.string.onboard_body_2, R.string.onboard_body_3, R.string.onboard_body_4 };
  private int[] titleIds = { R.string.onboard_title_1, R.string.onboard_title_2, R.string.onboard_title_3, R.string.onboard_title_4 };
  
  MainActivity$1(MainActivity activity, FragmentManager manager)
  {
    super(manager);
    this.activity = activity;
  }
  
  @Override
  public int getCount()
  {
    // Positions run from 0 to 3; a larger count would read past the end of both arrays.
    return 4;
  }
  
  @Override
  public Fragment getItem(int position)
  {
    return ImageFragmentBuilder.newInstance(this.titleIds[position], this.bodyIds[position]);
  }
}
