/*
 * Keeps the background video playing. Once ready, it loops and starts unless the activity is
 * finishing; on completion, the raw clip is set again as the data source.
 */
package co.torletro;

import co.torletro.widget.TextureVideoView$MediaPlayerListener;

class MainActivity$5
  implements TextureVideoView$MediaPlayerListener
{
  final MainActivity activity;
  
  MainActivity$5(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onVideoReady()
  {
    this.activity.mVideoView.setLooping(true);
    if (!this.activity.isFinishing()) {
      this.activity.mVideoView.play();
    }
  }
  
  @Override
  public void onVideoCompleted()
  {
    this.activity.mVideoView.setDataSource(this.activity.getResources().openRawResourceFd(R.raw.bundle));
  }
}
