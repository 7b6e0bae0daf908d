/*
 * Stand-in for Umeng share (not served by any registry): a web page to share.
 */
package com.umeng.socialize.media;

public class UMWeb {

    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private String mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public String toUrl() { return mUrl; }

    public String getTitle() { return mTitle; }

    public void setTitle(String title) { mTitle = title; }

    public String getDescription() { return mDescription; }

    public void setDescription(String description) { mDescription = description; }

    public String getThumb() { return mThumb; }

    public void setThumb(String thumbUrl) { mThumb = thumbUrl; }
}
