/*
 * One TV item parsed by Gson with title, thumbnail, description, view count, image and stream URL,
 * plus the BaseResourceItem share hooks. getSharedContent copies title, description, web URL and
 * image into a new SharedContentBean, and getShareMode returns a fixed mode.
 */
package com.ldf.be.view.backend.model.tv;

import com.google.gson.annotations.SerializedName;
import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.backend.model.SharedContentBean;
import com.ldf.be.view.sharing.ShareHelper;

public class TvResourceItem extends BaseResourceItem {
    @SerializedName("title")
    private String title;
    @SerializedName("tns0")
    private String thumbnailImageUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("number_of_views")
    private int numberOfViews;
    @SerializedName("image")
    private String imageUrl;
    /**
     * Holds the JSON url key, kept apart from webUrl, which is the link used for sharing.
     */
    @SerializedName("url")
    private String streamUrl;

    @SerializedName("web_url")
    private String webUrl;

    public String getWebUrl() {
        return webUrl;
    }
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getNumberOfViews() {
        return numberOfViews;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    @Override public SharedContentBean getSharedContent() {
        SharedContentBean sharedContentBean = new SharedContentBean();
        sharedContentBean.setTitle(getTitle());
        sharedContentBean.setDescription(getDescription());
        // Unlike the test item, the web URL is passed as is, with no trailing '#', so a null stays
        // null.
        sharedContentBean.setUrlArticle(getWebUrl());
        // The shared picture comes from the image key, not the tns0 thumbnail.
        sharedContentBean.setUrlImage(getImageUrl());
        return sharedContentBean;
    }

    /**
     * Always the feed mode, whatever the content.
     */
    @Override public int getShareMode() {
        return ShareHelper.FEED_MODE;
    }
}
