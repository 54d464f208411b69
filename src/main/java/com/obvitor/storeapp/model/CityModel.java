/*
 * Holds a city record: an integer ID, an integer PID and a name, each with a getter and setter.
 */
package com.obvitor.storeapp.model;

public class CityModel {
    int ID;
    int PID;
    String Name;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getPID() {
        return PID;
    }

    public void setPID(int PID) {
        this.PID = PID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
