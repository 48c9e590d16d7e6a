/*
 * Lets the user type a comment and post it for the article whose URL was passed to getInstance. On
 * success the screen pops itself off the back stack; on failure it shows the network error dialog.
 * The lifecycle methods keep the header hidden and the soft keyboard forced visible while the
 * screen is shown, and restore both in onStop.
 */
package com.ldf.be.view.ui.fragment.details.comments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ldf.be.view.R;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.BackendListener;
import com.ldf.be.view.ui.dialog.NotificationDialog;
import com.ldf.be.view.ui.fragment.BaseFragment;

public class AddCommentFragment extends BaseFragment {

	private static final String BUNDLE_ARTICLE_URL = "article_url";
	private EditText commentBody;

	/**
	 * The URL goes into the fragment arguments, which the framework keeps when the fragment is
	 * recreated.
	 */
	public static AddCommentFragment getInstance(String articleUrl) {
		AddCommentFragment fragment = new AddCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_ARTICLE_URL, articleUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.add_comment_screen, container,
				false);
		
		commentBody = (EditText) view.findViewById(R.id.add_comment_text);

		view.findViewById(R.id.add_comment_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popBackStack();
					}
				});

		view.findViewById(R.id.add_comment_publish).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final NotificationDialog progressDialog = new NotificationDialog(
								getActivity(), getString(R.string.loading), R.drawable.progress);
						progressDialog.show();
						BackendFacade backend = new BackendFacade(getActivity());
						// The body is trimmed of surrounding whitespace before it is sent.
						backend.postComment(commentBody.getText().toString().trim(), getArguments()
								.getString(BUNDLE_ARTICLE_URL),
								new BackendListener<String>() {

									@Override
									public void onSuccess(String data) {
										// The progress dialog is dismissed before leaving, on both
										// success and failure.
										progressDialog.dismiss();
										popBackStack();
									}

									@Override
									public void onFailure(Exception e) {
										progressDialog.dismiss();
										BaseFragment.showNetworkErrorDialog(getActivity());
									}
								});
					}
				});

		// Set here and again in onResume, so the mode is restored after the screen comes back to
		// the foreground.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		return view;
	}

	@Override
	protected String getFragmentTitle() {
		return "";
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		hideHeader(false);
		// Posting defers focusing and showing the keyboard to a later pass on the UI thread, after
		// the view has been attached.
		commentBody.post(new Runnable() {
			
			@Override
			public void run() {
				commentBody.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(commentBody, 0);
			}
		});	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		showHeader(false);
		// The screens shown next get back the activity's own keyboard mode.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
	}
}
