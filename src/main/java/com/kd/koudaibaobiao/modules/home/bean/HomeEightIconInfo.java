/*
 * Serializable holder for one home-screen icon entry: an id, an image URL and a title, set through
 * either constructor or the setters and read back by the getters; toString prints all three
 * fields.
 */
package com.kd.koudaibaobiao.modules.home.bean;

import java.io.Serializable;

public class HomeEightIconInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String img_url;
    private String title;

    public HomeEightIconInfo() {
    }

    /**
     * Arguments come in image, title, id order, which differs from the order the fields are
     * declared in.
     */
    public HomeEightIconInfo(String imageUrl, String title, String id) {
        img_url = imageUrl;
        this.title = title;
        setId(id);
    }

    public String getImageUrl() {
        return img_url;
    }

    public void setImageUrl(String imageUrl) {
        this.img_url = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "HomeEightIconInfo [id=" + id + ", img_url=" + img_url
                + ", title=" + title + "]";
    }

}
