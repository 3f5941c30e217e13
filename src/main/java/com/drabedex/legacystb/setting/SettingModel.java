package com.drabedex.legacystb.setting;

/**
 * One row of the option menu (MenuHomeAlert): a label and an optional icon (0 for none).
 */
public class SettingModel {

    private final String name;
    private final int img;

    public SettingModel(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
