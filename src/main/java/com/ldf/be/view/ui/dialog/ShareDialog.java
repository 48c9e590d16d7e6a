/*
 * Shows a share dialog over a transparent, full-width, title-less window with buttons for
 * Facebook, Twitter, mail and SMS. Each button logs an analytics click, hands the content and mode
 * to ShareHelper.post with a target key, then dismisses. Values given to the constructors are
 * written to the saved state in onSaveInstanceState and read back in onCreate, so a recreated
 * dialog keeps its content and tags. hideFacebook and hideTwitter only work after onCreateView has
 * assigned the button fields.
 */
package com.ldf.be.view.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.SharedContentBean;
import com.ldf.be.view.sharing.ShareHelper;
import com.ldf.be.view.utils.AnalyticsUtils;

public class ShareDialog extends DialogFragment {

	/**
	 * Built from the constructor's context, or rebuilt from the attached activity when the dialog
	 * is restored.
	 */
	private ShareHelper shareHelper;
	private SharedContentBean sharingContent;
	private View facebook, twitter;
	private String level2, name, tagStart;
	/**
	 * Passed unchanged to ShareHelper.post; this class gives it no meaning.
	 */
	private int mode;
	/**
	 * When true, the Facebook and Twitter buttons are removed as soon as the view is built.
	 */
	private boolean isHidden;

	/**
	 * Android recreates fragments through a no-argument constructor; the fields are then filled
	 * from the saved state in onCreate.
	 */
	public ShareDialog() {
	}

	/**
	 * Leaves level2, name and tagStart null and mode 0, so sendStatistics logs nothing for dialogs
	 * built this way.
	 */
	public ShareDialog(Context context, SharedContentBean sharingContent) {
		super();
		this.sharingContent = sharingContent;
		this.shareHelper = new ShareHelper(context);
	}

	public ShareDialog(Context context, SharedContentBean sharingContent,
			String level2, String name, String tagStart, int mode) {
		super();
		this.sharingContent = sharingContent;
		this.shareHelper = new ShareHelper(context);
		this.level2 = level2;
		this.name = name;
		this.tagStart = tagStart;
		this.mode = mode;
	}

	public ShareDialog(Context context, SharedContentBean sharingContent,
			String level2, String name, String tagStart, int mode,
			boolean isHidden) {
		super();
		this.sharingContent = sharingContent;
		this.shareHelper = new ShareHelper(context);
		this.level2 = level2;
		this.name = name;
		this.tagStart = tagStart;
		this.mode = mode;
		this.isHidden = isHidden;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog the system recreates (rotation, restored process) gets its content back here.
		if (savedInstanceState != null) {
			sharingContent = (SharedContentBean) savedInstanceState.getSerializable("content");
			shareHelper = new ShareHelper(getActivity());
			level2 = savedInstanceState.getString("level2");
			name = savedInstanceState.getString("name");
			tagStart = savedInstanceState.getString("tag_start");
			mode = savedInstanceState.getInt("mode");
			isHidden = savedInstanceState.getBoolean("hidden");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys here must match the ones read in onCreate, or a restored dialog gets nulls and
		// zeros.
		outState.putSerializable("content", sharingContent);
		outState.putString("level2", level2);
		outState.putString("name", name);
		outState.putString("tag_start", tagStart);
		outState.putInt("mode", mode);
		outState.putBoolean("hidden", isHidden);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.share_screen, container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window fills the width and wraps its height, and the transparent background lets
		// only the inflated layout be seen.
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
	               WindowManager.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		view.findViewById(R.id.share_close).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		// Kept as fields so that hideFacebook and hideTwitter can reach them after the view is
		// built.
		facebook = view.findViewById(R.id.btn_share_facebook);
		facebook.setOnClickListener(new OnShareButtonClick("facebook", level2,
				name, tagStart));
		twitter =view.findViewById(R.id.btn_share_twitter);
		twitter.setOnClickListener(new OnShareButtonClick("twitter", level2,
				name, tagStart));
		view.findViewById(R.id.btn_share_mail).setOnClickListener(
				new OnShareButtonClick("mail", level2, name, tagStart));
		// The SMS button posts with the key "conversation", which sendStatistics maps to the
		// "_partage_sms" suffix.
		view.findViewById(R.id.btn_share_sms).setOnClickListener(
				new OnShareButtonClick("conversation", level2, name, tagStart));
		
		if (isHidden) {
			hideFacebook();
			hideTwitter();
		}
		return view;
	}

	/**
	 * Precondition: onCreateView has run; before that the field is null and the call throws.
	 */
	public void hideTwitter() {
		twitter.setVisibility(View.GONE);
	}

	public void hideFacebook() {
		facebook.setVisibility(View.GONE);
	}

	/**
	 * One listener per button; it copies level2, name and tagStart at view-creation time, so later
	 * changes to the dialog's fields do not reach it.
	 */
	private class OnShareButtonClick implements View.OnClickListener {
		private final String level2, name, tagStart;
		private String postTo;

		protected OnShareButtonClick(String postTo, String level2, String name,
				String tagStart) {
			this.postTo = postTo;
			this.level2 = level2;
			if (name != null) {
				// Spaces become underscores for the analytics tag, e.g. "Top Story" becomes
				// "Top_Story".
				this.name = name.replace(" ", "_");
			} else {
				this.name = null;
			}
			this.tagStart = tagStart;
		}

		@Override
		public void onClick(View v) {
			// The click is logged before sharing, and the dialog is closed whether or not the post
			// succeeds.
			sendStatistics();
			shareHelper.post(postTo, sharingContent, mode);
			dismiss();
		}

		private void sendStatistics() {
			String tagEnd = null;
			if ("facebook".equals(postTo)) {
				tagEnd = "_partage_facebook";
			} else if ("twitter".equals(postTo)) {
				tagEnd = "_partage_twitter";
			} else if ("conversation".equals(postTo)) {
				tagEnd = "_partage_sms";
			} else if ("mail".equals(postTo)) {
				tagEnd = "_partage_mail";
			}

			// Logs only for a known target with both level2 and name set. For example, tagStart
			// "article_", name "Top_Story" and postTo "mail" give
			// "article_Top_Story_partage_mail".
			if (tagEnd != null && level2 != null && name != null) {
				String tag = tagStart + name + tagEnd;
				AnalyticsUtils.onClick(tag, level2, getActivity()
						.getApplication());
			}
		}
	}
}
