/*
 * Gives access to shared content and its share mode.
 */
package com.ldf.be.view.sharing;

import com.ldf.be.view.backend.model.SharedContentBean;

public interface Shared {

    public SharedContentBean getSharedContent();

    public int getShareMode();

}
