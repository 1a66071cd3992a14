package co.torletro.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video into a TextureView, so it can sit behind other views and be scaled like an image.
 * setDataSource prepares the player; the listener's onVideoReady then says it can play.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "TextureVideoView";

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private TextureVideoView$ScaleType mScaleType;
    private TextureVideoView$MediaPlayerListener mListener;
    /**
     * True from onPrepared until the next setDataSource or stop. play and pause check it because
     * MediaPlayer throws IllegalStateException when started or paused before it is prepared.
     */
    private boolean mPrepared;
    /**
     * Zero until onVideoSizeChanged reports a size; updateTextureViewSize waits for non-zero
     * values.
     */
    private float mVideoWidth;
    private float mVideoHeight;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Until the first frame arrives the views behind show through.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void setScaleType(TextureVideoView$ScaleType scaleType) {
        mScaleType = scaleType;
        updateTextureViewSize();
    }

    public void setListener(TextureVideoView$MediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Starts preparing the video; a source set again (e.g. after completion) reuses the player.
     */
    public void setDataSource(AssetFileDescriptor afd) {
        initPlayer();
        try {
            // MediaPlayer keeps its own reference to the descriptor, so it may be closed as soon
            // as setDataSource returns.
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // Returns at once. onPrepared later sets mPrepared and tells the listener.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.w(TAG, "Could not open the video", e);
        }
    }

    /**
     * Does nothing until the video is prepared.
     */
    public void play() {
        if (mMediaPlayer != null && mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Releases the player; a later setDataSource makes a new one.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
        }
    }

    public void setLooping(boolean looping) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    private void initPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            // If the surface came first it is attached now; otherwise onSurfaceTextureAvailable
            // attaches it later.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        } else {
            // reset puts a used player back in the idle state, where setDataSource is allowed;
            // without it a second call throws.
            mMediaPlayer.reset();
        }
        mPrepared = false;
    }

    /**
     * A TextureView stretches the video to its own size. For CENTER_CROP the transform undoes that
     * stretch and scales by the larger of the two ratios, so the video covers the whole view.
     */
    private void updateTextureViewSize() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Keeps the last transform until both sizes are known; this also avoids dividing by zero.
        if (mScaleType != TextureVideoView$ScaleType.CENTER_CROP || mVideoWidth == 0 || mVideoHeight == 0
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // View 1080x1920, video 1920x1080: scale = max(0.5625, 1.778) = 1.778. x = 1920*1.778/1080
        // = 3.16, y = 1.0, so the sides are cropped around the centre.
        float scale = Math.max(viewWidth / mVideoWidth, viewHeight / mVideoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(mVideoWidth * scale / viewWidth, mVideoHeight * scale / viewHeight,
                viewWidth / 2, viewHeight / 2);
        setTransform(matrix);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mListener != null) {
            mListener.onVideoReady();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onVideoCompleted();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        updateTextureViewSize();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        // The view has its size now, so a video size reported earlier can be applied.
        updateTextureViewSize();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        updateTextureViewSize();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            // Detached first, so the player does not draw into a surface that is released on the
            // next line.
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        // True lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
