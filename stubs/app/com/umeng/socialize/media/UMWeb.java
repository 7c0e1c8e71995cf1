// Stand-in for the sign-in and sharing SDK: a web link to share, with its title, description and
// thumbnail (the share sheet sends the text and the link, not the thumbnail).
package com.umeng.socialize.media;

/**
 * 分享的网页链接
 */
public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
