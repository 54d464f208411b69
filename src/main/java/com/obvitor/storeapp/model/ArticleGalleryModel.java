/*
 * Carries one gallery image path, which has a getter but no setter.
 */
package com.obvitor.storeapp.model;

public class ArticleGalleryModel {
    String image;

    public String getImage() {
        return image;
    }
}
