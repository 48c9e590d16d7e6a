/*
 * Shows a dialog that cannot be cancelled, built from the title, text and market link held by the
 * shared VersionApplication. OK opens the link with a view intent and closes the activity; Cancel
 * only closes it.
 */
package com.ldf.lamosel.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.ldf.lamosel.R;

public class VersionApplicationPopup extends Activity {
	
	/**
	 * Evenement d'activation de la popup
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation is requested before super.onCreate; -1 leaves the activity's own
		// orientation.
		if(VersionApplication.getInstance().getScreenOrientation() 
				!= -1)
			this.setRequestedOrientation(VersionApplication.
					getInstance().getScreenOrientation());
		super.onCreate(savedInstanceState);
		// Must be called before any content is set; the activity sets no layout and shows only the
		// dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setMessage(this);
	}
	
	public void setMessage(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Back cannot dismiss the dialog, so only its two buttons end the activity.
		builder.setCancelable(false);
		builder.setTitle(VersionApplication.getInstance().getmAlertTitle());
		builder.setMessage(VersionApplication.getInstance().getmAlertText());
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				Intent intent =
						new Intent(Intent.ACTION_VIEW, 
								Uri.parse(VersionApplication.getInstance().getmMarketLink()));
				
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
				}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
