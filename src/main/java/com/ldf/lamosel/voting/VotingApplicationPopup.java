/*
 * Shows the rating dialog as an activity, using the text and link held by the shared
 * VotingApplication instance. Each button writes to the same "version" preferences that
 * checkPopupVoting reads. OK opens the store link and disables the popup, later resets the
 * counters and date so the thresholds must be met again, and never disables it. A disabled popup
 * is re-enabled only when VotingApplication records a higher version code.
 */
package com.ldf.lamosel.voting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.ldf.lamosel.R;
import com.ldf.lamosel.version.VersionApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VotingApplicationPopup extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // -1 leaves the orientation unchanged; any other value is applied before the window is
        // created.
        if (VersionApplication.getInstance().getScreenOrientation() != -1) {
            setRequestedOrientation(VersionApplication.getInstance().getScreenOrientation());
        }

        super.onCreate(savedInstanceState);
        // Must come before the window content is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setMessage(this);
    }

    public void setMessage(Context context) {

        final Context mContext = context;

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog can only be closed through one of the three buttons.
        b.setCancelable(false);
        b.setTitle(VotingApplication.getInstance().getmTitle());
        b.setMessage(VotingApplication.getInstance().getmMsg());
        b.setIcon(R.drawable.ic_launcher);

        b.setPositiveButton(R.string.alert_dialog_ok, new OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // If no app can handle the link, the exception is ignored and the popup is
                    // still disabled below.
                    Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(VotingApplication.getInstance().getmMarketLink()));
                    startActivity(market);
                } catch (ActivityNotFoundException anfe) {
                }

                finish();

                SharedPreferences settings = mContext.getSharedPreferences("version", 0);

                Editor editor = settings.edit();
                editor.putBoolean("enable", false);

                editor.commit();
            }
        });

        b.setNeutralButton(R.string.alert_dialog_cancel, new OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                SharedPreferences settings = mContext.getSharedPreferences("version", 0);

                Editor editor = settings.edit();
                // Same reset that a new version code triggers: three more counted visits and
                // another minute of total time are needed before it shows again.
                editor.putBoolean("enable", true);
                editor.putLong("time", 0);
                editor.putInt("nombre", 0);

                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date date = new Date();

                editor.putString("date", formatter.format(date).toString());
                editor.commit();
                finish();
            }
        });

        b.setNegativeButton(R.string.alert_dialog_jamais, new OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                SharedPreferences settings = mContext.getSharedPreferences("version", 0);

                Editor editor = settings.edit();
                // Disables the popup but leaves the counters as they are.
                editor.putBoolean("enable", false);
                editor.commit();
                finish();
            }
        });

        b.create().show();
    }
}
