/*
 * One news item with a title, image path, share link, full text and link, all read-only. It has
 * the same text fields as ArticleModel but no id.
 */
package com.obvitor.storeapp.model;

public class NewsModel {
    String title;
    String image;
    String shareLink;
    String fullText;
    String link;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getFullText() {
        return fullText;
    }

    public String getLink() {
        return link;
    }
}
