/*
 * A product record for display: titles, prices, images, description, share link, availability,
 * colour options with their sizes, three variant labels, a group id and an image list. Most string
 * getters replace null with a default, so callers can format them directly.
 */
package com.obvitor.storeapp.model;

import java.util.List;

public class ProductModel {
    int id;
    String title;
    /**
     * Prices are held as strings, and their getters give "0" instead of null, so a missing price
     * reads as zero.
     */
    String price;
    String prevPrice;
    String tumbnail;
    String image;
    String englishTitle;
    String desc;
    String shareLink;
    /**
     * Boxed Boolean, so an absent value stays null; getShowPrevPrice turns null into false.
     */
    Boolean showPrevPrice;
    String consumerPrice;
    /**
     * The only public field, readable directly as well as through getcallForPrice.
     */
    public boolean callForPrice;
    int availability;
    List<ColorModel> colorList;
    String kVariant1;
    String kVariant2;
    String kVariant3;
    int groupId;
    List<String> images;

    public int getId() {
        return id;
    }

    /**
     * The title, English title, description and variant getters give "" for null; the thumbnail,
     * image, share link and lists can still be null.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getPrice() {
        return price == null ? "0" : price;
    }

    public String getPrevPrice() {
        return prevPrice == null ? "0" : prevPrice;
    }

    public String getTumbnail() {
        return tumbnail;
    }

    public String getImage() {
        return image;
    }

    public String getEnglishTitle() {
        return englishTitle == null ? "" : englishTitle;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public String getShareLink() {
        return shareLink;
    }

    public Boolean getShowPrevPrice() {
        return showPrevPrice == null ? false : showPrevPrice;
    }

    public String getConsumerPrice() {
        return consumerPrice == null ? "0" : consumerPrice;
    }

    public boolean getcallForPrice() {
        return callForPrice;
    }

    public int getAvailability() {
        return availability;
    }

    public List<ColorModel> getColorList() {
        return colorList;
    }

    /**
     * Gives 0 when colorList is null, so callers can size loops without a null check.
     */
    public int getColorListSize() {
        return colorList == null ? 0 : colorList.size();
    }

    public String getkVariant1() {
        return kVariant1 == null ? "" : kVariant1;
    }

    public String getkVariant2() {
        return kVariant2 == null ? "" : kVariant2;
    }

    public String getkVariant3() {
        return kVariant3 == null ? "" : kVariant3;
    }

    public int getGroupId() {
        return groupId;
    }

    public List<String> getImages() {
        return images;
    }
}
