/*
 * Binds MainActivity's five view fields to their layout views through ButterKnife's finder, and
 * clears them again on reset.
 */
package co.torletro;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import butterknife.ButterKnife;

import co.torletro.widget.TextureVideoView;

import me.relex.circleindicator.CircleIndicator;

public class MainActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, MainActivity activity, Object source)
  {
    // findRequiredView fails with the quoted field name in its message when the id is absent from
    // the layout, so every one of these views must exist.
    activity.mViewPager = ((ViewPager)finder.findRequiredView(source, R.id.pager, "field 'mViewPager'"));
    activity.mCircleIndicator = ((CircleIndicator)finder.findRequiredView(source, R.id.indicator, "field 'mCircleIndicator'"));
    activity.mRegister = ((Button)finder.findRequiredView(source, R.id.main_create, "field 'mRegister'"));
    activity.mSignIn = ((Button)finder.findRequiredView(source, R.id.main_sign_in, "field 'mSignIn'"));
    activity.mVideoView = ((TextureVideoView)finder.findRequiredView(source, R.id.video, "field 'mVideoView'"));
  }
  
  /**
   * Nulls the same five fields, so the views are no longer referenced from the activity.
   */
  public static void reset(MainActivity activity)
  {
    activity.mViewPager = null;
    activity.mCircleIndicator = null;
    activity.mRegister = null;
    activity.mSignIn = null;
    activity.mVideoView = null;
  }
}
