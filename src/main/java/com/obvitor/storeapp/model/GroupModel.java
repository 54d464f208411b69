/*
 * Describes a product group and offers static lookups over every group cached as JSON in shared
 * preferences under Constants.SP_GROUPS. Each lookup parses the whole cache again with fastjson,
 * so a change to the stored JSON is seen on the next call. The groups form a tree through
 * parentId. The image getters percent-encode spaces, and getImage also prefixes the web server
 * address.
 */
package com.obvitor.storeapp.model;

import com.alibaba.fastjson.JSON;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GroupModel {
    int id;
    String title;
    int parentId;
    String desc;
    String image;
    String link;
    int kalaCount;
    List<TagModel> tags;
    String tumbnail;
    boolean hasSlider = false;

    public boolean isHasSlider() {
        return hasSlider;
    }

    public void setHasSlider(boolean hasSlider) {
        this.hasSlider = hasSlider;
    }

    /**
     * Returns the first group whose id matches, or null when no group matches or the cached JSON
     * fails to parse.
     */
    public static GroupModel findGroupById(int id) {
        List<GroupModel> groupModels;
        try {
            groupModels = (JSON.parseArray(Snippets.getSP(Constants.SP_GROUPS),
                    GroupModel.class));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        for (GroupModel groupModel : groupModels) {
            if (groupModel.getId() == id)
                return groupModel;
        }

        return null;
    }


    /**
     * Collects the direct children of parentId in cache order. It returns null rather than an
     * empty list when parsing fails, so callers must check for null.
     */
    public static List<GroupModel> getGroupListByParentId(int parentId) {

        List<GroupModel> filteredList = new ArrayList<>();
        List<GroupModel> groupModels;

        try {
            groupModels = (JSON.parseArray(Snippets.getSP(Constants.SP_GROUPS),
                    GroupModel.class));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        for (GroupModel m : groupModels) {

            if (m.getParentId() == parentId)
                filteredList.add(m);
        }

        // Reads APP_ID from utils.Constants, not from the imported Constants class.
        if (utils.Constants.APP_ID.equals("parandcity")) {

            // append five random groups, skipping the first one
            int max = groupModels.size() - 1;
            // Each draw is independent, so the five extras may repeat one another or repeat
            // children already added. Example: with 10 cached groups, max = 9, and index = 1 +
            // nextInt(9) falls in 1..9, so index 0 is never picked. Fewer than two cached groups
            // give a bound of 0 or less, and nextInt then throws IllegalArgumentException.
            int min = 1;
            for (int i = 0; i < 5; i++) {
                int index = min + new Random().nextInt((max - min) + 1);
                filteredList.add(groupModels.get(index));
            }
        }

        return filteredList;
    }


    /**
     * Returns true as soon as any cached group has this parentId. The loop does not stop early, so
     * it always scans the whole list. A parse failure gives false.
     */
    public static boolean groupHasSubgroup(int parentId) {
        boolean isParent = false;
        List<GroupModel> groupModels;
        try {
            groupModels = (JSON.parseArray(Snippets.getSP(Constants.SP_GROUPS),
                    GroupModel.class));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        for (GroupModel groupModel : groupModels) {
            if (groupModel.getParentId() == parentId)
                isParent = true;
        }
        return isParent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Writes the encoded value back into the field, so the replacement runs only once in effect.
     * Example: "a b.jpg" becomes WEB_SERVER + "a%20b.jpg". A null image is concatenated as the
     * text "null".
     */
    public String getImage() {
        if (image != null)
            image = image.replace(" ", "%20");
        return utils.Constants.WEB_SERVER + image;
    }

    /**
     * Applies the same space encoding as getImage but without the server prefix, and returns null
     * when no image is set.
     */
    public String GroupImage() {
        if (image != null)
            image = image.replace(" ", "%20");
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getKalaCount() {
        return kalaCount;
    }

    public void setKalaCount(int kalaCount) {
        this.kalaCount = kalaCount;
    }

    public String getTumbnail() {
        return tumbnail;
    }

    public void setTumbnail(String tumbnail) {
        this.tumbnail = tumbnail;
    }

    public List<TagModel> getTags() {
        return tags;
    }

    public void setTags(List<TagModel> tags) {
        this.tags = tags;
    }


}
