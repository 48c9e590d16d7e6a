/*
 * Base class for the app's screens that ties each fragment to its hosting MainActivity.
 * onCreateView puts a menu toggle on the left header button and sets the header title from
 * getFragmentTitle. The other helpers forward header, button and navigation calls to that
 * activity. Instances are retained across configuration changes, and the soft keyboard is hidden
 * on every start and stop. A static helper shows the network error dialog.
 */
package com.ldf.be.view.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;

public abstract class BaseFragment extends Fragment
{
    /**
     * This flag is static and shared by all fragments, so at most one network error dialog is open
     * at a time. Closing the dialog, by its OK button or otherwise, clears it.
     */
    private static boolean isDialogShow = false;

    /**
     * Subclasses return the header title. It is read inside onCreateView before subclasses inflate
     * their layouts, so it cannot depend on those views.
     */
    protected abstract String getFragmentTitle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Fragment's default onCreateView returns null, so subclasses call this for its header
        // side effects and inflate their own layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setLeftButton(R.drawable.menu_button_selector, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The click can arrive after the fragment has detached, so the activity is checked
                // before toggling the menu.
                if (getActivity() != null)
                {
                    ((MainActivity) getActivity()).toggle();
                }
            }
        });
        setFragmentTitle(getFragmentTitle());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With retained instance set, the fragment object and its fields survive a configuration
        // change while the activity is recreated.
        setRetainInstance(true);

    }

    @Override
    public void onStart()
    {
        super.onStart();
        hideSoftKeyboard();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        hideSoftKeyboard();
    }

    /**
     * Helpers without a null check cast getActivity directly, so they must only run while the
     * fragment is attached to a MainActivity.
     */
    protected void setFragmentTitle(String title)
    {
        ((MainActivity) getActivity()).setTitle(title);
    }

    protected void hideHeader(boolean animate)
    {
        ((MainActivity) getActivity()).hideHeader(animate);
    }

    public void showHeader(boolean animate)
    {
        if (getActivity() != null)
            ((MainActivity) getActivity()).showHeader(animate);
    }

    public void showFragment(Fragment fragment, Boolean animate)
    {
        ((MainActivity) getActivity()).showDetailFragment(fragment, animate);
    }

    public void showFragment(Fragment fragment)
    {
        ((MainActivity) getActivity()).showDetailFragment(fragment);
    }

    protected void showRightButton()
    {
        ((MainActivity) getActivity()).showRightButton();
    }

    protected void hideRightButton()
    {
        ((MainActivity) getActivity()).hideRightButton();
    }

    protected void setLeftButton(int imageResId, View.OnClickListener listener)
    {
        if (getActivity() != null)
            ((MainActivity) getActivity()).setLeftButton(imageResId, listener);
    }

    protected void setRightButton(int imageResId, View.OnClickListener listener)
    {
        if (getActivity() != null)
            ((MainActivity) getActivity()).setRightButton(imageResId, listener);
    }

    protected void popBackStack()
    {
        if (getActivity() != null)
            ((MainActivity) getActivity()).popBackStack();
    }

    public static void showNetworkErrorDialog(Context context)
    {
        if (!isDialogShow)
        {
            isDialogShow = true;
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background removes the default dialog frame, so only the
            // custom layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.connection_error);

            // Define a listener for button
            View layout = dialog.findViewById(R.id.connection_error_ok);
            layout.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Dismissing here also fires the dismiss listener below, which clears the flag
                    // a second time.
                    dialog.dismiss();
                    isDialogShow = false;
                }
            });
            // This listener covers closes that bypass the OK button, such as a back press. Without
            // it the flag would stay set and no later error dialog could appear.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                public void onDismiss(DialogInterface d)
                {
                    isDialogShow = false;
                }
            });

            // Start dialog
            dialog.show();
        }
    }

    /**
     * Hides the soft keyboard
     */
    protected void hideSoftKeyboard()
    {
        // With no focused view there is no window token to pass, so nothing is done; getActivity
        // must be non-null here.
        if (getActivity().getCurrentFocus() != null)
        {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void fixBackgroundRepeat(View view)
    {
        Drawable bg = view.getBackground();
        if (bg != null)
        {
            // Only bitmap backgrounds can tile, so other drawable types are left unchanged.
            if (bg instanceof BitmapDrawable)
            {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                // Repeating on both axes makes a small divider bitmap tile across the view instead
                // of stretching.
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }
}
