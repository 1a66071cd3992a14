/*
 * Renders the header row of the bundle grid: a cover image loaded with Picasso, up to four
 * contributor avatar slots, and a suggestions label with an enlarged touch area. The adapter calls
 * setBundle and then bind; setBundle raises needsUpdate, and without it bind returns at once.
 * While transitionEnabled is set, bind loads the cover with a fade and stops before the avatars
 * and the label. Avatars load through Picasso targets held in targets, and animateAvatar staggers
 * their pop-in through lastAvatarTime, which both the targets and bind update.
 */
package co.torletro.bundles;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import co.torletro.R;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.User;
import co.torletro.util.FontUtil;
import co.torletro.util.ImageUtil;
import co.torletro.util.SharedElementUtil;
import co.torletro.widget.CustomStateLinearLayout;
import co.torletro.widget.TextDrawable;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

class BundleDetailFragment$BundleHeaderViewHolder
    extends BundleDetailFragment$AbstractBundlePhotoViewHolder {
  /**
   * Filled by the view injector during the base constructor, so they are usable from the next
   * constructor line on.
   */
  @InjectView(R.id.bundle_cover) ImageView cover ;
  @InjectView(R.id.avatar_group) ViewGroup mAvatars ;
  @InjectView(R.id.bundle_cover_text_group) CustomStateLinearLayout textGroup ;
  @InjectView(R.id.bundle_add_suggestions) TextView suggestions ;

  final BundleDetailFragment$BundleHeaderViewHolder$HeaderClickListener listener ;
  /**
   * bind sets this to the opposite of transitionEnabled. Its previous value decides whether this
   * bind animates the avatars and whether needsUpdate stays raised.
   */
  boolean coverAnimating = false ;
  /**
   * elapsedRealtime value at which the latest avatar started or failed; animateAvatar measures its
   * stagger from it.
   */
  long lastAvatarTime = 0l ;

  private boolean needsUpdate ;

  /**
   * Strong references to the avatar targets, because Picasso holds targets only weakly; recycle
   * clears the list.
   */
  private List<Target> targets = new ArrayList<Target>(5) ;
  final Context context ;
  private Bundle bundle ;

  private boolean transitionEnabled = false ;

  protected BundleDetailFragment$BundleHeaderViewHolder(Bundle bundle, View view, BundleDetailFragment$BundleHeaderViewHolder$HeaderClickListener listener) {
    super(view) ;
    // Only the application context is kept, so this field holds no reference to the activity.
    this.context = view.getContext().getApplicationContext();
    this.bundle = bundle;
    this.listener = listener;
    FontUtil.applyMediumFont(suggestions);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      cover.setTransitionName("bundle_cover");
    }
  }

  public static BundleDetailFragment$BundleHeaderViewHolder create(Bundle bundle, BundleDetailFragment$BundleHeaderViewHolder$HeaderClickListener listener, ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bundle_detail_cover, parent, false);
    return new BundleDetailFragment$BundleHeaderViewHolder(bundle, view, listener);
  }

  @Override
  public void bind(Cursor cursor) {
    if (!needsUpdate) {
      Log.d("BundleDetailFragment", "no need to update");
      return;
    }
    // Trace without a transition: the first bind sees coverAnimating false, so needsUpdate becomes
    // false, animate true and coverAnimating true, and the cover loads with no fade. A later
    // setBundle plus bind keeps needsUpdate true and animate false, so the avatars no longer pop
    // in.
    needsUpdate = coverAnimating;

    boolean animate = !coverAnimating;
    // During a transition the cover is not marked as animating, so it loads with a fade.
    coverAnimating = !transitionEnabled;

    if (bundle.coverUrl != null) {
      // An empty extra state clears any no-cover state left by an earlier bind.
      textGroup.setExtraState(new int[0]);
      // The cover reloads only when ImageUtil.updateTag returns true for the URL; otherwise the
      // current image stays.
      if (ImageUtil.updateTag(cover, bundle.coverUrl)) {
        Picasso.with(context).cancelTag(this);

        // Requests an image as wide as the screen and 0.55 of that tall, for example 1080 x 594,
        // cropped to fill. The current drawable serves as placeholder, so the old cover shows
        // until the new one arrives.
        int screenwidth = context.getResources().getDisplayMetrics().widthPixels;
        RequestCreator creator = Picasso.with(context).load(bundle.coverUrl)
          .resize(screenwidth, (int) (0.55f * screenwidth)).centerCrop().placeholder(cover.getDrawable()).tag(this)
          .transform(new GradientOverlayTransformation());
        // Fading is turned off only when no transition is running.
        if (coverAnimating) creator.noFade();
        // Both callbacks give the cover the bundle_cover shared name; on failure the placeholder
        // and the no-cover text state are applied first.
        creator.into(cover, new Callback() {
          @Override public void onSuccess() {
            SharedElementUtil.setSharedTransitionName(cover, "bundle_cover");
          }

          @Override public void onError() {
            cover.setImageResource(R.drawable.bundle_cover_placeholder);
            textGroup.setExtraState(new int[]{R.attr.state_no_cover});
            SharedElementUtil.setSharedTransitionName(cover, "bundle_cover");
          }
        });
      }
    } else {
      // no cover: placeholder image and the extra text state
      cover.setImageResource(R.drawable.bundle_cover_placeholder);
      textGroup.setExtraState(new int[]{R.attr.state_no_cover});
      SharedElementUtil.setSharedTransitionName(cover, "bundle_cover");
    }

    // A tap anywhere on the row reports onAvatarsClicked.
    if (listener != null) {
      suggestions.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          listener.onSuggestionsClicked();
        }
      });
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          listener.onAvatarsClicked();
        }
      });
    }

    // During a transition the avatars, the suggestions text and its touch area are left as they
    // are.
    if (transitionEnabled) return;

    // At most four slots: three avatars, plus a count tile when there are more than three
    // contributors.
    final int avatarCount = Math.min(4, bundle.contributors.size());
    int size = context.getResources().getDimensionPixelSize(R.dimen.avatar_size);
    // Creates only the slots that are missing, square at avatar_size with a right margin, and
    // keeps them invisible until animateAvatar shows them.
    while (mAvatars.getChildCount() < avatarCount) {
      ImageView avatar = new ImageView(context);
      avatar.setMinimumHeight(size);
      avatar.setMinimumWidth(size);
      avatar.setMaxHeight(size);
      avatar.setMaxWidth(size);
      ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
      ((LinearLayout.LayoutParams) lp).setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.avatar_margin), 0);
      mAvatars.addView(avatar, lp);
      avatar.setVisibility(View.INVISIBLE);
    }
    // Slots left over from an earlier, larger bundle are hidden and their image tags cleared.
    for (int count = avatarCount ; count < mAvatars.getChildCount() ; count ++) {
      mAvatars.getChildAt(count).setVisibility(View.GONE);
      ImageUtil.clearTag(mAvatars.getChildAt(count));
    }

    int avatarSlot = 0 ;
    int i = 0 ;
    // i and avatarSlot advance together, so contributor k goes to slot k for k from 0 to 2.
    while (avatarSlot < 3 && i < bundle.contributors.size()) {
      bindContributor(size, (ImageView) mAvatars.getChildAt(avatarSlot), bundle.contributors.get(i), animate) ;
      i ++ ;
      avatarSlot ++ ;
    }

    // a fourth tile shows how many more contributors there are
    if (avatarCount > 3) {
      // avatarSlot is 3 here. Example: seven contributors show three avatars and a +4 tile;
      // exactly four show three avatars and +1.
      ImageView avatarTile = (ImageView) mAvatars.getChildAt(avatarSlot) ;
      avatarTile.setImageDrawable(new TextDrawable(context, "+" + (bundle.contributors.size() - 3), R.color.text_drawable));
      animateAvatar(avatarTile, animate) ;
    }

    // The plural form is chosen by bundle.suggestions, and the same number is formatted into it.
    suggestions.setText(context.getString(R.string.bundle_suggestions, context.getResources().getQuantityString(R.plurals.photos, bundle.suggestions, bundle.suggestions)));
    suggestions.setVisibility(bundle.suggestions > 0? View.VISIBLE : View.GONE);

    if (suggestions.getVisibility() == View.VISIBLE) {
      // Posted so the hit rectangle is read after layout has given the label its bounds.
      suggestions.post(new Runnable() {
        @Override
        public void run() {
          Rect hitRect = new Rect();
          suggestions.getHitRect(hitRect);

          // 16 dp on each side, for example 32 px at density 2.
          float expansion = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, context.getResources().getDisplayMetrics());
          hitRect.left -= expansion;
          hitRect.right += expansion;
          hitRect.bottom += expansion;
          hitRect.top -= expansion;

          ViewParent parent = suggestions.getParent();
          if (parent != null && parent instanceof View) {
            View view = (View) parent;
            // A view holds one TouchDelegate, so this replaces any delegate set by an earlier
            // bind.
            view.setTouchDelegate(new TouchDelegate(hitRect, suggestions));
          }
        }
      });
    }

  }

  /**
   * The slot stays invisible until the target gets a bitmap, then pops in.
   */
  private void bindContributor(int size, final ImageView view, User contributor, final boolean animate) {
    Target target = new Target() {
      // Set by either result so that a later onPrepareLoad doesn't hide an image that was already
      // delivered.
      private boolean loaded = false ;
      @Override
      public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        loaded = true ;
        view.setImageBitmap(bitmap);
        animateAvatar(view, animate) ;
      }

      @Override
      public void onBitmapFailed(Drawable drawable) {
        // If a placeholder is already in the view it is shown instead. With no drawable the slot
        // is removed from layout, and the failure still moves the stagger clock forward.
        loaded = true ;
        if (view.getDrawable() != null) animateAvatar(view, animate);
        else {
          view.setVisibility(View.GONE) ;
          lastAvatarTime = SystemClock.elapsedRealtime();
        }
      }

      @Override
      public void onPrepareLoad(Drawable drawable) {
        if (!loaded) {
          view.setVisibility(View.INVISIBLE) ;
          view.setImageDrawable(drawable) ;
        }
      }
    } ;
    // Held here and in the view tag so Picasso's weak reference isn't the only one.
    targets.add(target) ;
    view.setTag(target) ;

    // Nothing loads when ImageUtil.updateTag returns false. A contributor with a null avatar URL
    // is shown at once.
    if (ImageUtil.updateTag(view, contributor.avatar)) {
      ImageUtil.loadAvatar(context, contributor, this).into(target);
      if (contributor.avatar == null) animateAvatar(view, animate) ;
    }
  }

  /**
   * With animate true, the view grows from zero scale and alpha over 450 ms; in either case its
   * start time is recorded.
   */
  private void animateAvatar(ImageView view, boolean animate) {
    view.setVisibility(View.VISIBLE) ;
    long delay = 0l ;
    if (animate) {
      view.setAlpha(0f) ;
      view.setScaleX(0f);
      view.setScaleY(0f);
      // stagger consecutive avatars by at least 150 ms
      long diff = SystemClock.elapsedRealtime() - lastAvatarTime ;
      // Example: the last start was at T and this call comes at T+40, so diff is 40 and the delay
      // 110, starting it at T+150. A call at T+60 then sees diff -90, gets a delay of 240 and
      // starts at T+300.
      delay = diff < 150l? 150l-diff : 0l ;
      view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(450l).setStartDelay(delay) ;
    }
    // Measured from when this avatar starts, so the next one follows it.
    lastAvatarTime = SystemClock.elapsedRealtime() + delay ;
  }

  @Override
  public void recycle() {
    // Clears the image tag of each slot and drops the held targets.
    for (int i = 0 ; i < mAvatars.getChildCount() ; i ++) {
      ImageUtil.clearTag(mAvatars.getChildAt(i));
    }
    targets.clear();
  }

  /**
   * The only place that raises needsUpdate; the adapter calls it before every header bind.
   */
  public void setBundle(Bundle bundle) {
    needsUpdate = true ;
    this.bundle = bundle ;
  }

  /**
   * Read by bind; the adapter updates it only when createHolder hands out the holder.
   */
  public void setTransitionEnabled(boolean enabled) {
    this.transitionEnabled = enabled ;
  }
}
