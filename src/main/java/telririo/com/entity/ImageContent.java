/*
 * Serializable holder for one page of a picture group, so it can be put into an Intent or Bundle.
 */
package telririo.com.entity;

import java.io.Serializable;

/**
 * One page of a picture group; piccount and title are the group's.
 */
public class ImageContent implements Serializable {

    /**
     * piccount and index are Strings, so comparing or counting pages means parsing them first.
     */
    private String piccount;
    private String title;
    private String summary;
    private String index;
    private String imgurl;

    public String getPiccount() {
        return piccount;
    }

    public void setPiccount(String piccount) {
        this.piccount = piccount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
