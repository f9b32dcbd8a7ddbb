// Stand-in for Umeng share SDK com.umeng.socialize.media.UMWeb (not served).
package com.umeng.socialize.media;

/**
 * A web page to share: its link, title, description and thumbnail.
 */
public class UMWeb {
    private String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
