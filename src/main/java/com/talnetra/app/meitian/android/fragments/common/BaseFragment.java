/*
 * Keeps the host activity's title and a shared loading indicator in step with whichever subclass
 * is on screen. The title is set from the subclass's resource id when the activity is created and
 * again on every resume. Loading state lives only in the visibility of the activity's
 * loading_dialog view, which is looked up by id on each call. showLoading swaps the top bar title
 * for an animated loading view, dismissLoading reverses that, and isLoading reads the result back.
 */
package com.talnetra.app.meitian.android.fragments.common;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;

import com.talnetra.app.meitian.android.R;

@SuppressLint("ValidFragment")
public abstract class BaseFragment extends Fragment{

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setting the title here works because the activity exists by now; the onResume call puts
        // it back whenever this fragment returns to the foreground.
        setTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
    }

    /**
     * Subclasses return the string resource shown as the activity title.
     */
    public abstract int getTitleResourceId();

    protected void setTitle(){
        // getActivity() is null while the fragment is detached, so the title is then left alone.
        if (getActivity() != null) {
            getActivity().setTitle(getTitleResourceId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The action bar Up button goes to the parent activity through NavUtils. Every other
            // id goes to Fragment's default handling, and its result is returned.
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(getActivity());
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void showLoading(){
        if (getActivity() != null && getActivity().findViewById(R.id.loading_dialog) != null) {
            getActivity().findViewById(R.id.topbar_title).setVisibility(View.GONE);
            getActivity().findViewById(R.id.loading_dialog).setVisibility(View.VISIBLE);
            // The background must be set before the cast below, which only works when
            // loading_animation inflates to an AnimationDrawable. That drawable does not run until
            // start() is called.
            getActivity().findViewById(R.id.loading_dialog).setBackgroundResource(R.drawable.loading_animation);
            AnimationDrawable loadingAnimation=(AnimationDrawable)(getActivity().findViewById(R.id.loading_dialog).getBackground());
            loadingAnimation.start();
        }
    }

    public void dismissLoading(){
        if (getActivity() != null && getActivity().findViewById(R.id.loading_dialog) != null) {
            final View loadingView = getActivity().findViewById(R.id.loading_dialog);
            // The loading view stays visible for 300 ms while the title fades in over the same 300
            // ms, so isLoading still returns true during that window.
            loadingView.postDelayed( new Runnable() {
                public void run() {
                    loadingView.setVisibility(View.GONE);
                }
            }, (long) 300);
            View topbarTitleView = getActivity().findViewById(R.id.topbar_title);
            topbarTitleView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(topbarTitleView, "alpha", 0, 1);
            animator.setDuration(300);
            animator.start();
        }
    }

    public boolean isLoading(){
        // The result is false when the fragment is detached or the layout has no loading_dialog,
        // as well as when that view is hidden.
        return ((getActivity()!=null) && (getActivity().findViewById(R.id.loading_dialog)!=null) &&
                (getActivity().findViewById(R.id.loading_dialog).getVisibility() == View.VISIBLE));
    }
}
