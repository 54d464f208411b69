/*
 * A province with an id, a name and its list of cities, all read-only. getCitites returns null
 * when no list was set.
 */
package com.obvitor.storeapp.model;

import java.util.ArrayList;

public class ProvinceModel {
    int ID;
    String Name;
    ArrayList<CityModel> Citites;

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public ArrayList<CityModel> getCitites() {
        return Citites;
    }
}
