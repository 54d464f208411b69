/*
 * A message with a title, a description and an integer type, each with a getter and a setter. The
 * type defaults to 0 when it is never set.
 */
package com.obvitor.storeapp.model;

public class MessageModel {
    String title;
    String desc;
    int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
