package com.drabedex.legacystb.models;

import android.graphics.drawable.Drawable;

/**
 * One menu or server entry. The side menu and server list use title and img (a drawable
 * resource id, 0 for none); the home carousel uses id, title and drawable.
 */
public class MenuModel {

    private int id;
    private String title;
    private int img;
    private Drawable drawable;

    public MenuModel(String title, int img) {
        this.title = title;
        this.img = img;
    }

    public MenuModel(int id, String title, Drawable drawable) {
        this.id = id;
        this.title = title;
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getId() {
        return id;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
