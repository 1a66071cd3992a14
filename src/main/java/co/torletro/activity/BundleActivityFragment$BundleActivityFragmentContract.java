package co.torletro.activity;

import co.torletro.model.BundleActivity;

/**
 * The hosting activity must implement this, because the fragment casts its host to it.
 */
public interface BundleActivityFragment$BundleActivityFragmentContract {

        /**
         * Some part of screen, preferably row on the list was clicked
         *
         * @param activity activity that was clicked
         */
        void onActivityClicked(BundleActivity activity);
    }
