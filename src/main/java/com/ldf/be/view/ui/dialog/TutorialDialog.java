/*
 * Shows a translucent, full-screen tutorial overlay with one of three layouts, chosen by the mode
 * passed to the constructor, and closes it on any touch. Only menu mode fills a list, built from
 * the main menu entries, so setScrollListener has an effect only in that mode and only after
 * onCreate has run.
 */
package com.ldf.be.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ldf.be.view.R;
import com.ldf.be.view.menu.MainMenu;
import com.ldf.be.view.ui.tutorial.TutorialMenuListAdapter;

public class TutorialDialog extends Dialog {

	public static final int MODE_BUZZ = 0;
	public static final int MODE_FEED = 1;
	public static final int MODE_MENU = 2;

	ListView listView;
	private Context context;
	private  int mode;

	public TutorialDialog(Context context, int mode) {
		// The translucent theme lets the screen underneath show through the tutorial layout.
		super(context, android.R.style.Theme_Translucent);
		this.mode = mode;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A mode other than the three constants sets no content view.
		switch (mode) {
		case MODE_BUZZ:
			setContentView(R.layout.tutorial_buzz);
			break;
		case MODE_FEED:
			setContentView(R.layout.tutorial_feed);
			break;
		case MODE_MENU:
			setContentView(R.layout.tutorial_menu);
			listView = (ListView) findViewById(R.id.tutorial_menu_list);
			listView.setAdapter(new TutorialMenuListAdapter(context, 0,
					new MainMenu(context)));
			break;
		}
	}

	/**
	 * Does nothing until menu mode has created the list, so calling it before the dialog is shown,
	 * or in another mode, has no effect.
	 */
	public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
		if (listView != null) {
			listView.setOnScrollListener(scrollListener);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch closes the overlay, and returning true consumes the event.
		cancel();
		return true;
	}

}
