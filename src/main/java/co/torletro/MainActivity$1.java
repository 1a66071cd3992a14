package co.torletro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import co.torletro.ui.ImageFragmentBuilder;

/**
 * Onboarding pager. getCount must stay equal to the length of both id arrays, or getItem goes out
 * of bounds.
 */
class MainActivity$1
  extends FragmentStatePagerAdapter
{
  final MainActivity activity;
  /**
   * bodyIds[i] goes with titleIds[i] on page i.
   */
  private int[] bodyIds = { 2131361955, 2131361957, 2131361959, 2131361961 };
  private int[] titleIds = { 2131361956, 2131361958, 2131361960, 2131361962 };
  
  MainActivity$1(MainActivity activity, FragmentManager manager)
  {
    super(manager);
    this.activity = activity;
  }
  
  @Override
  public int getCount()
  {
    return 4;
  }
  
  @Override
  public Fragment getItem(int position)
  {
    // The title array comes first here, the reverse of the field order.
    return ImageFragmentBuilder.newInstance(this.titleIds[position], this.bodyIds[position]);
  }
}
