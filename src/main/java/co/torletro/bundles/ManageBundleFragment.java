/*
 * Screen for managing a shared bundle: it shows the title, a cover image, a contributor list
 * sorted by first name, and the actions open to the current user, and it hands every user action
 * to the hosting activity through ManageBundleFragmentContract. onCreate reads the model from the
 * arguments and works out once whether the current user is an administrator. onViewCreated wires
 * the click listeners and the enlarged title touch areas. showBundle renders the model; it runs on
 * every start and for each Bundle posted on the EventBus while the fragment is resumed, and it
 * reuses existing contributor rows by keying them on their User tag. Picasso requests tagged with
 * the fragment are cancelled on destroy.
 */
package co.torletro.bundles;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.account.Accounts;
import co.torletro.animation.ImageAnimateInTarget;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.User;
import co.torletro.util.FontUtil;
import co.torletro.util.ImageUtil;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;

public class ManageBundleFragment extends BaseFragment {
    /**
     * Must be implemented by the hosting activity: getContract casts getActivity() to it, so any
     * other host fails with a ClassCastException on the first forwarded action.
     */
    public interface ManageBundleFragmentContract {
        void changeTitle(CharSequence title);
        void removeContributor(User contributor);
        void leaveBundle();
        void deleteBundle();

        void inviteFriends();
        void changeCover();
        void shareLink();
    }

    @InjectView(R.id.manage_bundle_cover) ImageView mCover;

    @InjectView(R.id.bundle_title) TextView mTitle;
    @InjectView(R.id.manage_bundle_friends_group) LinearLayout mFriends;
    @InjectView(R.id.bundle_leave) TextView mLeaveBundle;
    @InjectView(R.id.bundle_delete) TextView mDeleteBundle;
    @InjectView(R.id.manage_no_friends_group) View mNoFriendsGroup;

    @InjectView(R.id.manage_bundle_friends_header) TextView mFriendsHeader;
    @InjectView(R.id.manage_invite_friends) TextView mInviteFriends;
    @InjectView(R.id.manage_share_link) TextView mShareLink;
    @InjectView(R.id.manage_bundle_header_options) TextView mOptionsHeader;

    /**
     * Package-private so that ManageBundleFragmentBuilder.injectArguments can assign it;
     * showBundle replaces it with each newer model it renders.
     */
    Bundle bundle;

    private User currentUser;
    /**
     * Worked out once in onCreate from the initial model and never recomputed, not even when a
     * later Bundle arrives through onEvent.
     */
    private boolean isAdministrator = false;

    public ManageBundleFragment() {
        super(R.layout.fragment_manage_bundle);
    }

    @Override public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the loop below, which reads bundle.contributors; it throws
        // IllegalStateException when the arguments or the "bundle" key are missing.
        ManageBundleFragmentBuilder.injectArguments(this);

        // The loop below takes the role of the contributor whose id matches this user; if the user
        // is not among the contributors, the flag stays false.
        currentUser = Accounts.getCurrentUser(getActivity());

        // Determine if the current user is an administrator
        for (User user : bundle.contributors)
            if (user.id.equals(currentUser.id))
                isAdministrator = "administrator".equals(user.role);
    }

    @Override public void onStart() {
        super.onStart();
        // Re-renders from the stored field on every start, when the views injected for
        // onViewCreated already exist.
        showBundle(bundle);
    }

    @Override public void onResume() {
        super.onResume();
        // Sticky registration delivers the most recent sticky Bundle right away, so an update
        // posted while the fragment was paused is still shown when it resumes.
        EventBus.getDefault().registerSticky(this);
    }

    @Override public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Cancels the cover load, which showBundle tags with this fragment; the avatar loads are
        // also handed this fragment through ImageUtil.loadAvatar.
        Picasso.with(getActivity()).cancelTag(this);
    }

    /**
     * Called through EventBus, registered in onResume() and unregistered in onPause(), whenever a Bundle is
     * posted. It redraws the screen with the new data.
     */
    public void onEvent(Bundle bundle) {
        showBundle(bundle);
    }

    @Override
    public void onViewCreated(View view, @Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only administrators get a working delete action; for everyone else showBundle also keeps
        // it hidden on each redraw, using the same flag.
        if (isAdministrator)
            mDeleteBundle.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    deleteBundle();
                }
            });
        else
            mDeleteBundle.setVisibility(View.GONE);

        mLeaveBundle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                leaveBundle();
            }
        });

        mCover.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getContract().changeCover();
            }
        });

        mShareLink.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getContract().shareLink();
            }
        });

        mInviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContract().inviteFriends();
            }
        });

        ((View) mTitle.getParent()).post(new Runnable() {
            // Posted so that it runs after layout, when mTitle has a real hit rectangle and size;
            // before that they would be zero.
            @Override public void run() {
                final Rect hitRect = new Rect();
                mTitle.getHitRect(hitRect);
                // Only top and left are moved, to minus the touch slop (for example -16 px when
                // the slop is 16 px), so the delegated area runs from just beyond the parent's
                // top-left corner to the title's own right and bottom edges.
                hitRect.top = -ViewConfiguration.get(mTitle.getContext()).getScaledTouchSlop();
                hitRect.left = -ViewConfiguration.get(mTitle.getContext()).getScaledTouchSlop();

                final FrameLayout parent = (FrameLayout) mTitle.getParent();

                TouchDelegate touchDelegate = new TouchDelegate(hitRect, mTitle) {
                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        // Moves the ripple hotspot of the parent's foreground to the touch point,
                        // so the feedback appears where the finger is rather than on the small
                        // title.
                        DrawableCompat.setHotspot(parent.getForeground(), event.getX(), event.getY());
                        return super.onTouchEvent(event);
                    }
                };

                parent.setTouchDelegate(touchDelegate);

                // The cover also forwards touches to the title, within a rectangle the size of the
                // title placed at the cover's own origin.
                mCover.setTouchDelegate(new TouchDelegate(new Rect(0,
                        0,
                        mTitle.getWidth(),
                        mTitle.getHeight()
                ),
                        mTitle) {
                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        final Rect hitRect = new Rect();
                        mCover.getHitRect(hitRect);
                        DrawableCompat.setHotspot(parent.getForeground(), event.getX(), event.getY());
                        return super.onTouchEvent(event);
                    }
                });

            }
        });

        // Applied once here; showBundle changes only the text and visibility of these views, never
        // their typeface.
        FontUtil.applyMediumFont(mInviteFriends);
        FontUtil.applyMediumFont(mShareLink);
        FontUtil.applyMediumFont(mDeleteBundle);
        FontUtil.applyMediumFont(mLeaveBundle);
        FontUtil.applyMediumFont(mFriendsHeader);
        FontUtil.applyMediumFont(mOptionsHeader);
    }

    private void showBundle(Bundle bundle) {
        this.bundle = bundle;
        // Collections.sort below is stable, so contributors with equal first names keep the order
        // that sortContributors gave them.
        this.bundle.sortContributors();
        mTitle.setText(this.bundle.title);

        // The cover is requested only when ImageUtil.updateTag returns true for this URL, and the
        // check uses mTitle rather than mCover as its key.
        if (ImageUtil.updateTag(mTitle, this.bundle.coverUrl)) {
            // The target size follows the screen width: with 1080 px the cover is resized to 1080
            // x 291 px, because 0.27 x 1080 = 291.6 is truncated by the int cast. The current
            // cover drawable is used as the placeholder, so the old image stays in place until the
            // new one arrives.
            int width = getResources().getDisplayMetrics().widthPixels;

            Picasso.with(getActivity())
                    .load(this.bundle.coverUrl)
                    .noFade()
                    .placeholder(mCover.getDrawable())
                    .tag(this)
                    .resize(width, (int) (0.27f * width))
                    .centerCrop()
                    .transform(new GradientOverlayTransformation())
                    .into(new ImageAnimateInTarget(mCover));
        }

        Collections.sort(this.bundle.contributors, new Comparator() {
            @Override
            public int compare(@Nullable Object lhs, @Nullable Object rhs) {
                return compareFirstNames((User) lhs, (User) rhs);
            }

            public int compareFirstNames(User first, User second) {
                // This is a case-sensitive String comparison, so "Zoe" sorts before "anna".
                return first.firstName.compareTo(second.firstName);
            }
        });

        // Maps each existing row's User tag to the row. A row is reused only when the new User
        // equals that tag under User's equals and hashCode.
        ArrayMap<User, View> views = new ArrayMap<>(mFriends.getChildCount());

        for (int i = 0; i < mFriends.getChildCount(); ++i) {
            View contributorView = mFriends.getChildAt(i);
            views.put((User) contributorView.getTag(), contributorView);
        }

        // A bundle with a single contributor counts as having no friends: no rows are added, and
        // every old row is left in the map for removal below.
        boolean hasFriends = this.bundle.contributors.size() > 1;

        if (hasFriends)
            for (final User user : this.bundle.contributors) {
                View contributorView = views.get(user);

                if (contributorView == null) {
                    contributorView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bundle_friend, mFriends, false);

                    contributorView.setTag(user);
                } else {
                    // A reused row is detached here and added back at the end of this pass, so the
                    // rows end up in the sorted order. Removing it from the map marks it as kept.
                    mFriends.removeView(contributorView);
                    views.remove(user);
                }

                TextView contributorName = (TextView) contributorView.findViewById(R.id.friend_name);
                View contributorMenu = contributorView.findViewById(R.id.friend_options);

                contributorName.setText(user.getFullName());

                // The avatar is requested only when ImageUtil.updateTag returns true for this name
                // view and avatar.
                if (ImageUtil.updateTag(contributorName, user.avatar))
                    ImageUtil.loadAvatar(getActivity(), user, this)
                            .into(new TextViewTarget(contributorName));

                View administrator = contributorView.findViewById(R.id.friend_admin);
                administrator.setVisibility(("administrator".equals(user.role)) ? View.VISIBLE : View.GONE);

                // The overflow menu is offered only to administrators, and never on the
                // administrator's own row.
                if (isAdministrator && !user.id.equals(currentUser.id))
                    contributorMenu.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            showContributorMenu(view, user);
                        }
                    });
                else
                    contributorMenu.setVisibility(View.GONE);

                mFriends.addView(contributorView);
            }

        // Whatever is left in the map belongs to users who are no longer contributors, or to every
        // row when there are no friends.
        for (View contributorView : views.values())
            mFriends.removeView(contributorView);

        if (!hasFriends) {
            mFriendsHeader.setVisibility(View.GONE);
            mFriends.setVisibility(View.GONE);
            mNoFriendsGroup.setVisibility(View.VISIBLE);
        } else {
            mFriendsHeader.setVisibility(View.VISIBLE);
            mFriends.setVisibility(View.VISIBLE);
            mNoFriendsGroup.setVisibility(View.GONE);
        }

        // Reads the title text at click time, so the text passed on is always the most recently
        // rendered title.
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getContract().changeTitle(mTitle.getText());
            }
        });

        if (isAdministrator) {
            mInviteFriends.setVisibility(View.VISIBLE);
            mDeleteBundle.setVisibility(View.VISIBLE);

            // A share link is offered only for a bundle that has an id.
            if (this.bundle.id != null)
                mShareLink.setVisibility(View.VISIBLE);
            else
                mShareLink.setVisibility(View.GONE);
        } else {
            mInviteFriends.setVisibility(View.GONE);
            mShareLink.setVisibility(View.GONE);
            mDeleteBundle.setVisibility(View.GONE);
        }

        // Leaving is hidden when the bundle has exactly one contributor.
        if (this.bundle.contributors.size() == 1)
            mLeaveBundle.setVisibility(View.GONE);
        else
            mLeaveBundle.setVisibility(View.VISIBLE);
    }

    final void leaveBundle() {
        getContract().leaveBundle();
    }

    final void deleteBundle() {
        getContract().deleteBundle();
    }

    /**
     * Builds a new popup each time, anchored to the row's options view, and binds the chosen item
     * to this row's user.
     */
    private void showContributorMenu(View view, final User user) {
        final PopupMenu popupMenu = new PopupMenu(getActivity(), view);

        popupMenu.inflate(R.menu.friend_options);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                handleContributorMenuItem(menuItem.getItemId(), user);

                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Only the remove item is handled; any other menu id is ignored.
     */
    private void handleContributorMenuItem(int menuItemId, User user) {
        switch (menuItemId) {
            case R.id.menu_remove_friend:
                getContract().removeContributor(user);
                break;
        }
    }

    final ManageBundleFragmentContract getContract() {
        return (ManageBundleFragmentContract) getActivity();
    }

    /**
     * Loads the bitmap as the left compound drawable of a TextView.
     */
    private static class TextViewTarget implements Target {
        private TextView textView;

        /**
         * Tagging the view with the target keeps the target reachable through the view while the
         * load is running. The tag is cleared once a bitmap has been set.
         */
        public TextViewTarget(TextView textView) {
            this.textView = textView;
            this.textView.setTag(this);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(textView.getContext().getResources(), bitmap);
                // Index 0 of getCompoundDrawables() is the left drawable, which is the slot this
                // target fills.
                Drawable placeholder = textView.getCompoundDrawables()[0];

                // Cross-fade from the current drawable when there is one
                if (placeholder != null) {
                    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { placeholder, drawable });
                    textView.setCompoundDrawablesWithIntrinsicBounds(transitionDrawable, null, null, null);
                    // Cross-fades from the placeholder to the avatar over 150 ms.
                    transitionDrawable.startTransition(150);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

                textView.setTag(null);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {}

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            textView.setCompoundDrawablesWithIntrinsicBounds(placeHolderDrawable, null, null, null);
        }
    }
}
