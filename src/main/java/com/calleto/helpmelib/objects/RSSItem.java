package com.calleto.helpmelib.objects;

/**
 * Un article d'un flux RSS : son titre et l'adresse de sa vignette
 */
public class RSSItem {
    private String title = "";
    private String link;
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * @return l'adresse de la vignette, ou null si l'article n'en a pas
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
