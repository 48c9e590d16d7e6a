/*
 * Holds one menu entry: resource ids for its title and icon, the mode constant it selects, and an
 * ordered list of child entries that stays empty for plain items.
 */
package com.ldf.be.view.menu;

import java.util.ArrayList;
import java.util.List;

public class MainMenuItem {
	
	int titleId;
	int iconId;
	int mode;
    
	List<MainMenuItem> submenuItems;
    
	public MainMenuItem(int titleId, int iconId, int mode) {
		this.titleId = titleId;
		this.iconId = iconId;
		this.mode = mode;
		
		submenuItems = new ArrayList<MainMenuItem>();
	}

	public int getTitleId() {
		return titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
	
    public void addSubMenuItem(MainMenuItem mainMenuItem) {
    	submenuItems.add(mainMenuItem);
    }
    
    /**
     * A position at or above the child count yields null instead of an exception, but a negative
     * position still throws.
     */
    public MainMenuItem get(int position) {
    	if (position < submenuItems.size()) {
    		return submenuItems.get(position);
    	} else {
    		return null;
    	}
    }
	
}
