/*
 * Loads the sub-menu background and the list footer images from resources when constructed and
 * hands them out through getters. An image whose loading throws an IOException is stored as null.
 */
package main;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageStore {

    private Image subMenu;
    private Image footer;

    public Image getSubMenu() {
        return subMenu;
    }

    public void setSubMenu() {
        this.subMenu = loadImage("/submenuBG240.png");
    }

    private Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException ex) {
            return null;
        }
    }

    public Image getFooter() {
        return footer;
    }

    public void setFooter() {
        this.footer = loadImage("/ListFooter.png");
    }

    public ImageStore() {
        setSubMenu();
        setFooter();
    }
}
