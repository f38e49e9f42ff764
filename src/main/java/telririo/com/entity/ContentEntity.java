/*
 * Serializable record for one content item, stored through the greenDAO session, which registers
 * ContentEntityDao for this class. Every field uses a boxed or reference type, so a missing value
 * stays null rather than becoming 0.
 */
package telririo.com.entity;

import java.io.Serializable;

public class ContentEntity implements Serializable {

    private String title;
    /**
     * Long rather than long, so an entity can carry no key at all (null).
     */
    private Long id;
    private Integer sign;
    private Integer tip;
    /**
     * The three thumbnail fields start as empty strings under the no-argument and id-only
     * constructors. The full constructor and the setters store whatever they are given, null
     * included.
     */
    private String thum1 = "";
    private String thum2 = "";
    private String thum3 = "";
    private String link;
    private String date;
    private Integer cid;
    private String isover;

    public ContentEntity() {

    }

    /**
     * Sets only the key; every other field keeps its default, which is null, or "" for the
     * thumbnails.
     */
    public ContentEntity(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field declaration order, and none of them is checked.
     */
    public ContentEntity(String title, Long id, Integer sign, Integer tip,
            String thum1, String thum2, String thum3, String link, String date,
            Integer cid, String isover) {
        this.title = title;
        this.id = id;
        this.sign = sign;
        this.tip = tip;
        this.thum1 = thum1;
        this.thum2 = thum2;
        this.thum3 = thum3;
        this.link = link;
        this.date = date;
        this.cid = cid;
        this.isover = isover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSign() {
        return sign;
    }

    public void setSign(Integer sign) {
        this.sign = sign;
    }

    public Integer getTip() {
        return tip;
    }

    public void setTip(Integer tip) {
        this.tip = tip;
    }

    public String getThum1() {
        return thum1;
    }

    public void setThum1(String thum1) {
        this.thum1 = thum1;
    }

    public String getThum2() {
        return thum2;
    }

    public void setThum2(String thum2) {
        this.thum2 = thum2;
    }

    public String getThum3() {
        return thum3;
    }

    public void setThum3(String thum3) {
        this.thum3 = thum3;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public String getIsover() {
        return isover;
    }

    public void setIsover(String isover) {
        this.isover = isover;
    }
}
