/*
 * Describes one branch: its name, sub-domain, URL, API key, secret key and image path. Every field
 * has only a getter.
 */
package com.obvitor.storeapp.model;

public class BranchModel {
    String name;
    String subDomain;
    String url;
    String apiKey;
    String secretKey;
    String image;

    public String getName() {
        return name;
    }

    public String getSubDomain() {
        return subDomain;
    }

    public String getUrl() {
        return url;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getImage() {
        return image;
    }
}
