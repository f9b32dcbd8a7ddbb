// Stand-in for Umeng share SDK com.umeng.socialize.media.UMVideo (not served).
package com.umeng.socialize.media;

/**
 * A video link to share: its URL, title, description and thumbnail.
 */
public class UMVideo {
    private String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMVideo(String url) {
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
