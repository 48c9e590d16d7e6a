package com.ldf.be.view.account;

import static com.ldf.be.view.AppStart.waitFor;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.ldf.be.view.AppStart;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.ui.fragment.details.AbstractDetailsFragment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What these tests do on screen. */
final class Steps {

	private Steps() {
	}

	static Fragment top(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Waits until the main container shows a fragment of this class; returns its view. */
	static View shown(MainActivity main, Class<?> type) throws Exception {
		return AppStart.waitFor(() -> type.isInstance(top(main)) ? top(main).getView() : null);
	}

	/** Opens the section (a MainMenu mode) and taps this row of its list or grid. */
	static void openItem(MainActivity main, int mode, int row) throws Exception {
		main.selectMainMenuItem(mode);
		AbsListView rows = waitFor(() -> {
			View feed = top(main).getView(), list = feed == null ? null : feed.findViewById(R.id.feed_list_view);
			list = list != null || feed == null ? list : feed.findViewById(R.id.feed_grid_view);
			AbsListView l = list == null ? null : (AbsListView) ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView();
			return l != null && l.getCount() > 3 ? l : null;
		});
		rows.performItemClick(null, row, 0);
		waitFor(() -> top(main) instanceof AbstractDetailsFragment);
		AppStart.pass(main, 1);
	}

	/** The view of the dialog fragment with this tag, once it shows. */
	static View dialog(MainActivity main, String tag) throws Exception {
		DialogFragment dialog = waitFor(() -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag));
		return waitFor(dialog::getView);
	}

	static void fill(View view, int id, String text) {
		((EditText) view.findViewById(id)).setText(text);
	}

	/** The texts of the newest plain dialog (a notice); null while that is the loading one. */
	static List<String> notice(MainActivity main) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> texts = dialog == null ? null : AppStart.texts(dialog.getWindow().getDecorView());
		return texts == null || texts.contains(main.getString(R.string.loading)) ? null : texts;
	}

	/** The pages of comments the app has asked the server for, in order. */
	static List<String> commentPagesAsked() {
		List<String> pages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BE_BACKEND")) {
			if (item.msg.contains("/comments/")) {
				pages.add(item.msg.substring(item.msg.indexOf("page=")));
			}
		}
		return pages;
	}
}
