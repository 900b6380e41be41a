/*
 * Request body with an id and a followAll flag. product starts as a fixed tag string and keeps
 * that value unless setProduct replaces it.
 */
package com.talnenia.musically.network.retrofitmodel.postbody;

public class ContactPostBody {
    private String id;
    private boolean followAll;
    private String product = "MUSICAL_LY";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isFollowAll() {
        return followAll;
    }

    public void setFollowAll(boolean followAll) {
        this.followAll = followAll;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
