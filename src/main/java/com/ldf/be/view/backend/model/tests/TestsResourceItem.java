/*
 * Describes one test as parsed by Gson (title, counts, images, questions and profiles) and turns
 * it into share data through the BaseResourceItem overrides. getSharedContent copies title,
 * description and image into a new SharedContentBean and builds the article link from webUrl,
 * while getShareMode returns a fixed mode.
 */
package com.ldf.be.view.backend.model.tests;

import com.google.gson.annotations.SerializedName;
import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.backend.model.SharedContentBean;
import com.ldf.be.view.sharing.ShareHelper;

import java.util.ArrayList;

public class TestsResourceItem extends BaseResourceItem {
    @SerializedName("title")
    private String title;
    @SerializedName("questions_count")
    private int numberOfQuestions;
    @SerializedName("tns0")
    private String thumbnailImageUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("number_of_views")
    private int numberOfViews;
    /**
     * Filled only from the key spelled number_of_cotes, so a payload without that key leaves it at
     * 0.
     */
    @SerializedName("number_of_cotes")
    private int numberOfVotes;
    @SerializedName("image")
    private String image;
    @SerializedName("questions")
    private ArrayList<Question> questions;
    @SerializedName("profiles")
    private ArrayList<Profile> profiles;
    @SerializedName("href")
    private String href;

    @SerializedName("web_url")
    private String webUrl;

    public String getHref() {
        return href;
    }
    /**
     * Lets code overwrite the parsed href after deserialization.
     */
    public void setHref(String href) {
        this.href = href;

    }

    public String getWebUrl() {
        return webUrl;
    }
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getNumberOfQuestions() {
        return numberOfQuestions;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getNumberOfViews() {
        return numberOfViews;
    }

    public int getNumberOfVotes() {
        return numberOfVotes;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public ArrayList<Profile> getProfiles() {
        return profiles;
    }

    @Override public SharedContentBean getSharedContent() {
        // Builds a new bean on each call, so callers do not share one instance.
        SharedContentBean sharedContentBean = new SharedContentBean();
        sharedContentBean.setTitle(getTitle());
        sharedContentBean.setDescription(getDescription());
        // Appends '#' to the web URL, so "abc" becomes "abc#"; a null webUrl yields the string
        // "null#" through concatenation.
        sharedContentBean.setUrlArticle(getWebUrl() + "#");
        // Uses the image key, not the tns0 thumbnail, as the shared picture.
        sharedContentBean.setUrlImage(getImage());
        return sharedContentBean;
    }

    /**
     * Always the feed mode, whatever the content.
     */
    @Override public int getShareMode() {
        return ShareHelper.FEED_MODE;
    }
}
