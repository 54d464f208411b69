/*
 * Holds name, address, username, password and introducer strings for a quick user registration.
 * The fields are private, so they can only be reached through the getters and setters. No value is
 * checked or transformed, and unset fields stay null.
 */
package com.obvitor.storeapp.model;

public class FastUserModel {

    private String Name;
    private String Address;
    private String Password;
    private String Username;
    private String Introducer;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getIntroducer() {
        return Introducer;
    }

    public void setIntroducer(String introducer) {
        Introducer = introducer;
    }
}
