package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * A gift that can be bought with coins, as the gift list sends it; packageName names its art
 * package.
 */
public class ProductDTO implements Serializable {
    private long id;
    private String name;
    private String icon;
    private int price;
    private int type;
    private String packageName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
