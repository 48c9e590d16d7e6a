/*
 * Builds the app's navigation menu as an ordered list of MainMenuItem entries, filled once in the
 * constructor from the login state and the device's features, and tracks the currently selected
 * mode. Mode constants identify each entry independently of its list position, since the optional
 * entry shifts later positions. The social modes 11 to 15 exist only as children of the follow
 * entry. Callers read entries by position, or by a position pair for a child, and compare modes
 * against getSelectedItem.
 */
package com.ldf.be.view.menu;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ldf.be.view.R;
import com.ldf.be.view.utils.AuthProvider;

import java.util.ArrayList;

public class MainMenu extends ArrayList<MainMenuItem> {

    public final static int MODE_CONNECTION = 0;
    public final static int MODE_BUZZ = 1;
    public final static int MODE_PHOTOS = 2;
    public final static int MODE_TESTS = 3;
    public final static int MODE_TV = 4;
    public final static int MODE_ASTRO = 5;
    public final static int MODE_MY_BE = 6;
    public final static int MODE_BE_LIVE = 7;
    public final static int MODE_MAGAZINE = 8;
    public final static int MODE_FOLLOW = 9;
    public final static int MODE_INFO = 10;

    public final static int MODE_FACEBOOK = 11;
    public final static int MODE_TWITTER = 12;
    public final static int MODE_INSTAGRAM = 13;
    public final static int MODE_PINTEREST = 14;
    public final static int MODE_GOOGLE = 15;

    private int selectedItem;

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Relies on the social modes being numbered from MODE_FACEBOOK upward: modes 11 to 15 count as
     * submenu picks, and 0 to 10 do not.
     */
    public boolean isSubMenuSelected() {
        return selectedItem >= MODE_FACEBOOK;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public MainMenu(Context context) {
        super();

        // The first entry always carries MODE_CONNECTION. Only its label switches between connect
        // and disconnect, depending on whether a login is stored.
        if (AuthProvider.getLogin(context) == null) {
            this.add(new MainMenuItem(R.string.menu_connection, R.drawable.menu_icon_connecter, MODE_CONNECTION));
        }
        else {
            this.add(new MainMenuItem(R.string.menu_disconnection, R.drawable.menu_icon_connecter, MODE_CONNECTION));
        }
        this.add(new MainMenuItem(R.string.menu_buzz, R.drawable.menu_icon_buzz, MODE_BUZZ));

        this.add(new MainMenuItem(R.string.menu_photos, R.drawable.menu_icon_photos, MODE_PHOTOS));

        this.add(new MainMenuItem(R.string.menu_tests, R.drawable.menu_icon_tests, MODE_TESTS));

        this.add(new MainMenuItem(R.string.menu_tv, R.drawable.menu_icon_on_tv, MODE_TV));

        this.add(new MainMenuItem(R.string.menu_astro, R.drawable.menu_icon_astro, MODE_ASTRO));

        this.add(new MainMenuItem(R.string.menu_my_be, R.drawable.menu_icon_my_be, MODE_MY_BE));

        // The live entry is added only on devices that report a camera, and without one every
        // later entry moves up a position. For example, the follow entry sits at index 9 with a
        // camera and at 8 without.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            this.add(new MainMenuItem(R.string.menu_be_live, R.drawable.menu_icon_be_live, MODE_BE_LIVE));
        }

        this.add(new MainMenuItem(R.string.menu_magazine, R.drawable.menu_icon_magazine, MODE_MAGAZINE));

        MainMenuItem followItem = new MainMenuItem(R.string.menu_follow, R.drawable.menu_icon_suivez_nous, MODE_FOLLOW);
        followItem.addSubMenuItem(new MainMenuItem(R.string.menu_facebook, R.drawable.menu_icon_facebook, MODE_FACEBOOK));
        followItem.addSubMenuItem(new MainMenuItem(R.string.menu_twitter, R.drawable.menu_icon_twitter, MODE_TWITTER));
        followItem.addSubMenuItem(new MainMenuItem(R.string.menu_instagram, R.drawable.menu_icon_instsgram, MODE_INSTAGRAM));
        followItem.addSubMenuItem(new MainMenuItem(R.string.menu_pinterest, R.drawable.menu_icon_pinterest, MODE_PINTEREST));
        followItem.addSubMenuItem(new MainMenuItem(R.string.menu_google, R.drawable.menu_icon_google, MODE_GOOGLE));
        this.add(followItem);

        this.add(new MainMenuItem(R.string.menu_info, R.drawable.menu_icon_info, MODE_INFO));
    }

    /**
     * Returns null when the child position is at or past the end of that entry's submenu, but
     * throws for a group position outside this list.
     */
    public MainMenuItem get(int menuItemPosition, int subMenuItemPosition) {
        return super.get(menuItemPosition).get(subMenuItemPosition);
    }
}
