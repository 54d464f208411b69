/*
 * Holds one store product as listed: its id, display texts, price strings, flags and a list of
 * colour variants, where each colour carries sizes and each size carries materials. The text and
 * price getters replace null with empty text or "0", but the fields are public, so code that reads
 * a field directly still sees the raw null. The size and material queries walk down from colour to
 * size to material and merge entries that share a title, so each option appears once even when
 * several colours offer it.
 */
package com.obvitor.storeapp.model;

import java.util.ArrayList;
import java.util.List;

public class ProductListModel {

    public int id;
    public String title;
    public String price;
    public String prevPrice;
    public String thumbnail;
    public String englishTitle;
    public String desc;
    public String link;
    /**
     * Boxed so that an absent value can stay null; getShowPrevPrice turns that null into false.
     */
    public Boolean showPrevPrice;
    public String updateDate;
    public String createDate;
    public String consumerPrice;
    public boolean callForPrice;
    public int modelId;
    public int modelQty;
    public int type;
    public boolean isSpecialOffer;
    public int availability;
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public Boolean getShowPrevPrice() {
        return showPrevPrice==null?false:showPrevPrice;
    }

    public void setShowPrevPrice(Boolean showPrevPrice) {
        this.showPrevPrice = showPrevPrice;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {

        this.id = id;
    }

    public String getTitle() {
        return title==null?"":title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null price comes back as the text "0", which matches getPrevPrice and getConsumerPrice;
     * any other value is returned unchanged, without checking its format.
     */
    public String getPrice() {
        return price==null?"0":price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
    public String getPrevPrice() {
        return prevPrice==null?"0":prevPrice;
    }

    public void setPrevPrice(String prevPrice) {
        this.prevPrice = prevPrice;
    }

    /**
     * Each space is replaced with %20 and the result is written back to the field, so later direct
     * reads of thumbnail also see the encoded form. Repeated calls change nothing more, because
     * %20 contains no space, so "a b.jpg" becomes "a%20b.jpg" and stays that way.
     */
    public String getThumbnail() {
        if (thumbnail != null) {
            thumbnail = thumbnail.replace(" ", "%20");
        }
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getEnglishTitle() {
        return englishTitle==null?"":englishTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        this.englishTitle = englishTitle;
    }

    public String getDesc() {
        return desc==null?"":desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link==null?"":link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getConsumerPrice() {
        return consumerPrice==null?"0":consumerPrice;
    }

    public void setConsumerPrice(String consumerPrice) {
        this.consumerPrice = consumerPrice;
    }

    public boolean isCallForPrice() {
        return callForPrice;
    }

    public void setCallForPrice(boolean callForPrice) {
        this.callForPrice = callForPrice;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getModelQty() {
        return modelQty;
    }

    public void setModelQty(int modelQty) {
        this.modelQty = modelQty;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSpecialOffer() {
        return isSpecialOffer;
    }

    public void setSpecialOffer(boolean specialOffer) {
        isSpecialOffer = specialOffer;
    }

    /**
     * Package-private and may be null; getColorListSize reports 0 in that case, while getColorList
     * returns the null itself.
     */
    List<ColorModel> colorList;
    public List<ColorModel> getColorList() {
        return colorList;
    }

    public int getColorListSize(){
        return colorList==null?0:colorList.size();
    }
    public void setColorList(List<ColorModel> colorList) {
        this.colorList = colorList;
    }
    /**
     * Builds a fresh list of sizes across all colours, keeping the first size met for each title.
     * For example, red offering S and M and blue offering M and L yield S, red's M, L. Colours
     * with a null size list are skipped, and an absent colour list gives an empty result rather
     * than null.
     */
    public List<SizeModel> getSizesAvailable(){
        List<SizeModel> sizes=new ArrayList<>();
        if(getColorList()!=null)
        for (ColorModel cm:getColorList()
             ) {
            if(cm.getSize()!=null)
            for (SizeModel sm:cm.getSize()
                 ) {
                // A linear scan of the sizes kept so far, so the work grows with the square of the
                // number of sizes; titles are compared exactly, so "m" and "M" both survive.
                boolean isDup = false;
                for (SizeModel val : sizes) {
                    if (val.getTitle().equals(sm.getTitle())) {
                        isDup = true;
                        break;
                    }
                }
                if (!isDup) {
                    sizes.add(sm);
                }
            }
        }
        return sizes;
    }
    /**
     * Gathers materials from the merged sizes that getSizesAvailable returns, keeping the first
     * material met for each title, and skips any size whose material list is null. The result is a
     * new list that may be empty but is never null.
     */
    public List<MaterialModel> getMaterialsAvailable(){
        List<MaterialModel> materials=new ArrayList<>();
        if(getSizesAvailable()!=null)
            for (SizeModel sm:getSizesAvailable()
            ) {
                if(sm.getMaterials()!=null) {

                    for (MaterialModel mm : sm.getMaterials()
                    ) {
                        boolean isDup = false;
                        for (MaterialModel val : materials) {
                            if (val.Gettitle().equals(mm.Gettitle())) {
                                isDup = true;
                                break;
                            }
                        }
                        if (!isDup) {
                            materials.add(mm);
                        }
                    }
                }
            }
        return materials;
    }
    /**
     * Unlike getSizesAvailable, this keeps duplicates in colour order, so the red and blue example
     * gives S, M, M, L, one entry per colour and size pair.
     */
    public List<SizeModel> getAllSizes(){
        List<SizeModel> sizes=new ArrayList<>();
        if(getColorList()!=null)
            for (ColorModel cm:getColorList()
            ) {
                if(cm.getSize()!=null)
                    for (SizeModel sm:cm.getSize()
                    ) {
                        sizes.add(sm);
                    }
            }
        return sizes;
    }

    public ProductListModel() {
    }

    /**
     * Stores every argument exactly as given, without the null defaults that the getters apply,
     * and keeps the caller's colour list by reference, so later changes to that list show up here.
     */
    public ProductListModel(final int id, final String title, final String price, final String prevPrice, final String thumbnail, final String englishTitle, final String desc, final String link, Boolean showPrevPrice, final String updateDate, final String createDate, final String consumerPrice, final boolean callForPrice, final int modelId, final int modelQty, final int type, final boolean isSpecialOffer, final List<ColorModel> colorList, final int availability) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.prevPrice = prevPrice;
        this.thumbnail = thumbnail;
        this.englishTitle = englishTitle;
        this.desc = desc;
        this.link = link;
        this.showPrevPrice = showPrevPrice;
        this.updateDate = updateDate;
        this.createDate = createDate;
        this.consumerPrice = consumerPrice;
        this.callForPrice = callForPrice;
        this.modelId = modelId;
        this.modelQty = modelQty;
        this.type = type;
        this.isSpecialOffer = isSpecialOffer;
        this.colorList = colorList;
        this.availability = availability;
    }
}
