/*
 * Holds one cart line: the product's texts and price, the chosen price, colour, size and material,
 * how many are in the cart and how many each step adds or removes, and the delivery details
 * attached to the order. getUnitPrice picks the price of the most specific variant chosen, and
 * getPrice cleans the stored price text into something numeric. increaseCount and decreaseCount
 * move the count by orderCount, and decreaseCount reports whether anything is left.
 */
package com.obvitor.storeapp.model;

public class ShoppingCartProductModel {
    int productId;
    /**
     * The cart quantity, held as a double so it can step by fractional amounts of orderCount.
     */
    double count = 0;
    /**
     * Set only by the longest constructor or by setInventoryCount; no method here compares it with
     * count.
     */
    double InventoryCount = 0;
    String title,Description;
    String price;
    String thumbnail;
    public String consumerPrice;
    String englishTitle,desc;
    String Tel;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getTel2() {
        return Tel2;
    }

    public void setTel2(String tel2) {
        Tel2 = tel2;
    }

    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getReciver() {
        return Reciver;
    }

    public void setReciver(String reciver) {
        Reciver = reciver;
    }

    /**
     * Delivery and contact fields that ride along with the line; ShoppingCartSendModel copies them
     * into the outgoing item.
     */
    String Tel2;
    String PostCode;
    String Address;
    String Province;
    String City;
    String Reciver;
    double lat,lon;
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * The step that increaseCount and decreaseCount apply; at its default of 0, neither of them
     * changes count.
     */
    double orderCount;

    public double getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(double orderCount) {
        this.orderCount = orderCount;
    }




    public ShoppingCartProductModel() {
    }

    /**
     * Leaves the chosen variants null, so getUnitPrice falls back to getPrice, and leaves
     * orderCount at 0.
     */
    public ShoppingCartProductModel(int productId, double count, String title, String price, String thumbnail,String consumerPrice) {
        this.productId = productId;
        this.count = count;
        this.title = title;
        this.price = price;
        this.thumbnail = thumbnail;
        this.consumerPrice = consumerPrice;
    }

    public ShoppingCartProductModel(int productId, double count, String title, String price, String thumbnail, String englishTitle,
                                    PriceModel selectedPrice, ColorModel selectedColor, SizeModel selectedSize,String consumerPrice) {
        this.productId = productId;
        this.count = count;
        this.title = title;
        this.price = price;
        this.thumbnail = thumbnail;
        this.englishTitle = englishTitle;
        this.selectedPrice = selectedPrice;
        this.selectedColor = selectedColor;
        this.selectedSize = selectedSize;
        this.consumerPrice = consumerPrice;
    }

    /**
     * Of the three constructors, only this one sets desc, the chosen material, InventoryCount and
     * orderCount, which makes it the one that gives the count steppers a non-zero step.
     */
    public ShoppingCartProductModel(int productId, double count, String title, String price, String thumbnail, String englishTitle, String desc, MaterialModel SelectedMaterial,
                                    PriceModel selectedPrice, ColorModel selectedColor, SizeModel selectedSize,double InventoryCount,double orderCount,String consumerPrice) {
        this.productId = productId;
        this.count = count;
        this.title = title;
        this.price = price;
        this.thumbnail = thumbnail;
        this.englishTitle = englishTitle;
        this.desc = desc;
        this.selectedPrice = selectedPrice;
        this.selectedColor = selectedColor;
        this.selectedSize = selectedSize;
        this.InventoryCount = InventoryCount;
        this.SelectedMaterial = SelectedMaterial;
        this.orderCount = orderCount;

        this.consumerPrice = consumerPrice;
    }

    private PriceModel selectedPrice;
    private ColorModel selectedColor;
    private SizeModel selectedSize;
    private MaterialModel SelectedMaterial;

    /**
     * price must already be set, because it is dereferenced here without a null check. Empty text
     * returns "0", and so does a price containing either of two fixed marker strings; any other
     * text comes back unchanged.
     */
    public String getPrice() {
        if(price.equals("")){
            return "0";
        }
        if(price.contains("\u062a\u0645\u0627\u0633 \u0628\u06af\u06cc\u0631\u06cc\u062f") || price.contains("\u0646\u0627\u0645\u0648\u062c\u0648\u062f")){
            return "0";
        }
        return price;
    }

    // the chosen variant's unit price: material, else size, else colour, else the product's own
    public String getUnitPrice() {
        if (SelectedMaterial != null) {
            return SelectedMaterial.GetPriceString();
        } else if (selectedSize != null) {
            // The size's and colour's prices are converted to text here, and selectedPrice is
            // never consulted when picking the unit price.
            return String.valueOf(selectedSize.Getprice());
        } else if (selectedColor != null) {
            return String.valueOf(selectedColor.getPrice());
        }
        return getPrice();
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        this.englishTitle = englishTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public double getInventoryCount() {
        return InventoryCount;
    }

    public void setInventoryCount(double inventoryCount) {
        this.InventoryCount = inventoryCount;
    }

    /**
     * Adds one step of orderCount to count; for example, a count of 2 with an orderCount of 1
     * becomes 3.
     */
    public void increaseCount() {
        this.count += this.orderCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public PriceModel getSelectedPrice() {
        return selectedPrice;
    }

    public MaterialModel getSelectedMaterial() {
        return SelectedMaterial;
    }

    public void setSelectedPrice(PriceModel selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

    public ColorModel getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(ColorModel selectedColor) {
        this.selectedColor = selectedColor;
    }

    public SizeModel getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(SizeModel selectedSize) {
        this.selectedSize = selectedSize;
    }

    /**
     * Subtracts one step of orderCount and returns whether the count is still above zero. A count
     * of 1 with a step of 1 drops to 0 and returns false, while a count of 3 drops to 2 and
     * returns true. Nothing stops the count from going below zero.
     */
    public boolean decreaseCount() {
        this.count -= this.orderCount;
        return count > 0;
    }

    public String getConsumerPrice() {
        return consumerPrice;
    }

    public void setConsumerPrice(String consumerPrice) {
        this.consumerPrice = consumerPrice;
    }
}
