package com.teldatec.sncf.beans;

/**
 * Une entrée du menu latéral : icône et titre.
 */
public class DrawerModel {

    private int image;
    private String title;

    public DrawerModel(int image, String title) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
