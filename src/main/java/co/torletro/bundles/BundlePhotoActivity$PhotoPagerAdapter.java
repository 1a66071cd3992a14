/*
 * Fragment pager adapter over a photo cursor: page n is a BundlePhotoFragment built from cursor
 * row n, and getCount is the cursor's row count. Parsed photos are cached by position in
 * photosByPosition. getPhotoAt can then return captions without re-reading the cursor, and
 * destroyItem drops a page's entry. The constructor indexes the bundle's contributors by id and
 * works out whether the current user is an administrator.
 */
package co.torletro.bundles;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;

import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;
import co.torletro.api.model.User;

import nl.qbusict.cupboard.CupboardFactory;

class BundlePhotoActivity$PhotoPagerAdapter extends FragmentStatePagerAdapter {
        private final Cursor cursor;
        private boolean isAdmin = false;
        private ArrayMap<Integer, Photo> photosByPosition = new ArrayMap<>(16);
        private final boolean showComments;
        private ArrayMap<Long, User> usersById = new ArrayMap<>(16);

        /**
         * isAdmin becomes true only when the current user is listed among the contributors with
         * role "administrator". A user who is not listed leaves it false.
         */
        public BundlePhotoActivity$PhotoPagerAdapter(FragmentManager fragmentManager, User user, Bundle bundle, Cursor cursor, boolean showComments) {
            super(fragmentManager);
            this.cursor = cursor;
            this.showComments = showComments;
            for (User contributor : bundle.contributors) {
                usersById.put(contributor.id, contributor);
                if (contributor.id.equals(user.id)) {
                    isAdmin = "administrator".equals(contributor.role);
                }
            }
        }

        /**
         * The cursor is shared with getPhotoAt, so each read first moves it to the wanted row.
         */
        @Override
        public Fragment getItem(int position) {
            cursor.moveToPosition(position);
            Photo photo = CupboardFactory.cupboard().withCursor(cursor).get(Photo.class);
            // ArrayMap.get returns null when the photo's userId matches no contributor, so the
            // photo then has no user.
            photo.user = usersById.get(photo.userId);
            photosByPosition.put(Integer.valueOf(position), photo);
            return BundlePhotoFragmentBuilder.newInstance(showComments, photo, isAdmin);
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            super.destroyItem(viewGroup, position, object);
            photosByPosition.remove(Integer.valueOf(position));
        }

        @Override
        public int getCount() {
            return cursor.getCount();
        }

        /**
         * Returns the cached photo for the position, or reads and caches that cursor row when no
         * entry exists.
         */
        public Photo getPhotoAt(int position) {
            Photo photo = photosByPosition.get(Integer.valueOf(position));
            if (photo == null) {
                cursor.moveToPosition(position);
                photo = CupboardFactory.cupboard().withCursor(cursor).get(Photo.class);
                photosByPosition.put(Integer.valueOf(position), photo);
            }
            return photo;
        }
    }
