/*
 * Posted by EntityScrollListener while the list scrolls down. It dismisses the fragment's hint bar
 * and clears the field, so a later post does nothing.
 */
package com.talnetra.app.meitian.android.home;

class ScrollTipRunnable implements Runnable {
        final EntityScrollListener owner;

        ScrollTipRunnable(EntityScrollListener scrollListener) {
            owner = scrollListener;
        }

        @Override
        public void run() {
            if (owner.fragment.hintBar != null) {
                owner.fragment.hintBar.dismiss();
                owner.fragment.hintBar = null;
            }
        }
    }
