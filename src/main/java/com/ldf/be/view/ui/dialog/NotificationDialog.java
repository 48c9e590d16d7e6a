/*
 * A plain Dialog that shows a text title or a title image above either a spinner or a still image,
 * and can dismiss itself after one second. onCreate builds the content from the constructor
 * arguments and reads autoClose there. setAutoClose and setListener therefore have to be called
 * before show for the timer to be posted. When the timer fires, the listener runs just before
 * dismiss.
 */
package com.ldf.be.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ldf.be.view.R;

/**
 * Class, notification dialog.
 */
public class NotificationDialog extends Dialog {

    private static final String BUNDLE_TITLE = "title";
    private static final String BUNDLE_TITLE_RES = "title_res";
    private static final String BUNDLE_DRAWABLE_RES = "drawable_res";
    /**
     * Milliseconds an auto-closing dialog stays up before it dismisses itself.
     */
    private static final int DELAY_TO_CLOSE = 1000;
    private boolean autoClose = false;
    private final int drawableRes;
    private int titleRes;
    private String title;
    private NotificationDialogCloseListener listener;

    public NotificationDialog(Context context, int title, int drawable) {
        super(context);
        this.titleRes = title;
        this.drawableRes = drawable;
    }

    public NotificationDialog(Context context, String title, int drawable) {
        super(context);
        this.title = title;
        this.drawableRes = drawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.notification_dialog);

        ImageView dialogImage = (ImageView) findViewById(R.id.notification_dialog_image);
        ImageView dialogTitleImage = (ImageView) findViewById(R.id.notification_dialog_title_image);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.notification_dialog_progress);
        TextView dialogTitleText = (TextView) findViewById(R.id.notification_dialog_title);

        // The String constructor sets title, while the int constructor leaves it null. In the null
        // case titleRes is shown as an image instead of text.
        if (title != null) {
            dialogTitleText.setText(title);
            dialogTitleText.setVisibility(View.VISIBLE);
            dialogTitleImage.setVisibility(View.GONE);
        } else {
            dialogTitleImage.setImageResource(titleRes);
            dialogTitleImage.setVisibility(View.VISIBLE);
            dialogTitleText.setVisibility(View.GONE);
        }
        // Only R.drawable.progress becomes an indeterminate spinner. Any other resource, such as
        // connection_success, is shown as a still image.
        if (drawableRes == R.drawable.progress) {
            progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(drawableRes));
            progressBar.setVisibility(View.VISIBLE);
            dialogImage.setVisibility(View.GONE);
        } else {
            dialogImage.setImageResource(drawableRes);
            dialogImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        // Read once in onCreate, which runs on the first show. Calling setAutoClose after that has
        // no effect on this dialog.
        if (autoClose) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The listener runs before dismiss. RegistrationDialog relies on this to save
                    // credentials at that moment.
                    if (listener != null) {
                        listener.onDialogClosed();
                    }
                    dismiss();
                }
            }, DELAY_TO_CLOSE);
        }
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public void setListener(NotificationDialogCloseListener listener) {
        this.listener = listener;
    }

    public interface NotificationDialogCloseListener {
        void onDialogClosed();
    }

}
