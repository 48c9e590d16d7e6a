package com.ldf.be.view.sections;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ldf.be.view.AppStart;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;

/** What the sections' tests look at. */
final class Screens {

	private Screens() {
	}

	/** Waits until the main container holds a fragment of this class, and returns it. */
	static <T extends Fragment> T shown(MainActivity main, Class<T> type) throws Exception {
		return AppStart.waitFor(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			return type.isInstance(f) && f.getView() != null ? type.cast(f) : null;
		});
	}

	/** The page the detail pager of the fragment shows. */
	static View page(Fragment fragment) throws Exception {
		ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.detail_view_pager);
		return AppStart.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View child = pager.getChildAt(i);
				if (child.getWidth() > 0 && child.getLeft() == pager.getScrollX()) {
					return child;
				}
			}
			return null;
		});
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits until the image view shows the stand-in server's image of this name. */
	static void image(View view, int id, String name) throws Exception {
		ImageView image = (ImageView) view.findViewById(id);
		int colour = BitmapFactory.decodeFile("stubs/server/data/images/" + name).getPixel(0, 0);
		AppStart.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == colour);
	}
}
