/*
 * One article, made up of an id, a title, an image path, a link, a share link and the full text.
 * fullText is the only field with a setter; the others can only be read.
 */
package com.obvitor.storeapp.model;

public class ArticleModel {
    int documentId;
    String title;
    String image;
    String link;
    String shareLink;
    String fullText;

    public int getDocumentId() {
        return documentId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }
}
