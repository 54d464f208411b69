/*
 * Describes a home-screen slide: caption text, a type code, an image and a link. A static helper
 * reads a list of slides from a shared-preference key. Both URL getters rewrite their field in
 * place the first time they are called.
 */
package com.obvitor.storeapp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.List;

public class HomeSlideModel {

    String text;
    int type;
    String image;
    String link;
    /**
     * Codes matched against the value returned by getType.
     */
    public static final int PRODUCT = 0;
    public static final int PRODUCT_LIST = 1;
    public static final int WEB_URL = 2;
    public static final int GROUP = 3;
    public static final int MARK_LIST = 4;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Turns both spaces and plus signs into %20 and stores the result back. Example: "a+b c.png"
     * becomes "a%20b%20c.png".
     */
    public String getImage() {
        if (image != null){
            image = image.replace(" ", "%20");
            image = image.replace("+", "%20");

        }
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        if (link != null) {
            // Unlike the image, a link gets spaces turned into "+". Example: "red shoes" becomes
            // "red+shoes".
            link = link.replace(" ", "+");
        }
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * The TypeToken keeps the generic element type, which would otherwise be erased at runtime, so
     * Gson builds HomeSlideModel items. Any parse exception is printed and null is returned.
     */
    public static List<HomeSlideModel> getHomeSliderFromSP(String key) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<HomeSlideModel>>() {
        }.getType();
        try {
            return gson.fromJson(Snippets.getSP(key), type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }


}
