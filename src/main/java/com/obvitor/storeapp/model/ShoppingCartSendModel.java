/*
 * Builds the per-item record sent with an order: product id, quantity, chosen colour, size and
 * material by both name and id, and the delivery details. The constructor that takes a cart line
 * copies all of these from that line, and the other constructor sets only the id, count, colour
 * and size names, and priceId. Ids that nothing sets stay at 0.
 */
package com.obvitor.storeapp.model;

public class ShoppingCartSendModel {




    /**
     * Set only through setProductWeight; neither constructor fills it.
     */
    int productWeight;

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

    String Tel;
    String Tel2;
    String PostCode;
    String Address;
    String Province;
    String City;
    String Reciver;
    String Description;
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

    public ShoppingCartSendModel() {
    }

    /**
     * The int count widens to a double, for example 2 becomes 2.0. The colour, size and material
     * ids and the delivery fields stay at their defaults.
     */
    public ShoppingCartSendModel(int Id, int count, String color, String size,int priceId) {
        this.Id = Id;
        this.count = count;
        this.color = color;
        this.size = size;
        this.priceId = priceId;

    }

    /**
     * Reads productId straight from the package-private field and the rest through getters;
     * priceId is not copied, so it stays 0.
     */
    public ShoppingCartSendModel(ShoppingCartProductModel shoppingCartProductModel) {
        this.Id = shoppingCartProductModel.productId;
        this.count = shoppingCartProductModel.getCount();
        this.lat=shoppingCartProductModel.getLat();
        this.lon =shoppingCartProductModel.getLon();
        this.Tel=shoppingCartProductModel.getTel();
        this.Tel2=shoppingCartProductModel.getTel2();
        this.PostCode=shoppingCartProductModel.getPostCode();
        this.Address=shoppingCartProductModel.getAddress();
        this.Province=shoppingCartProductModel.getProvince();
        this.City =shoppingCartProductModel.getCity();
        this.Reciver=shoppingCartProductModel.getReciver();
        this.Description=shoppingCartProductModel.getDescription();

        // Each choice is copied only when it was made, so an item without a colour keeps a null
        // colour name and a colorid of 0; the same holds for size and material.
        if(shoppingCartProductModel.getSelectedColor()!=null) {
            this.color = shoppingCartProductModel.getSelectedColor().getColorName();
            this.colorid=shoppingCartProductModel.getSelectedColor().getColorId();

        }
        if(shoppingCartProductModel.getSelectedSize()!=null){
            this.size = shoppingCartProductModel.getSelectedSize().getTitle();
            this.sizeid=shoppingCartProductModel.getSelectedSize().getId();
        }

        if(shoppingCartProductModel.getSelectedMaterial()!=null){
            this.material = shoppingCartProductModel.getSelectedMaterial().Gettitle();
            this.materialid=shoppingCartProductModel.getSelectedMaterial().GetID();
        }



    }

    /**
     * These id fields are 0 whenever the matching choice is absent, and they have no accessors
     * here.
     */
    int colorid,sizeid;
    String material;
    int materialid;

    int Id;
    int priceId;
    String color;
    String size;
    double count;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getProductWeight() {
        return productWeight;
    }

    public void setProductWeight(int productWeight) {
        this.productWeight = productWeight;
    }

    public int getPriceId() {
        return priceId;
    }

    public void setPriceId(int priceId) {
        this.priceId = priceId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public double getCount() {
        return count;
    }

    /**
     * Takes an int, although getCount returns a double, so fractional counts reach this object
     * only through the constructor that copies a cart line.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
