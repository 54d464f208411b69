/*
 * One main menu page entry with a title, image, link and content, all read-only because there are
 * no setters.
 */
package com.obvitor.storeapp.model;

public class MainMenuPageModel {
    String title;
    String image;
    String link;
    String content;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }
}
