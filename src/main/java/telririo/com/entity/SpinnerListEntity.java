/*
 * Mutable record of one carousel item. It is either built through the nine-argument constructor or
 * filled by Gson through the empty one, and it is Serializable so it can be put into an Intent or
 * Bundle.
 */
package telririo.com.entity;

import java.io.Serializable;

/**
 * One carousel item. Filled by hand from the list replies and by Gson from a topic's spinnerList,
 * so the field names are the JSON keys.
 */
public class SpinnerListEntity implements Serializable {

    private String title;
    private Long id;
    private Integer sign;
    private Integer tip;
    private String thum1;
    private String link;
    private String date;
    private Integer cid;
    /**
     * isover is an Integer here, while ContentEntityDao stores isover as TEXT, so a value copied
     * between them needs converting.
     */
    private Integer isover;

    /**
     * With this constructor Gson creates the object normally and then sets the fields it finds,
     * leaving the rest null.
     */
    public SpinnerListEntity() {
    }

    /**
     * The argument order is title, id, sign, tip, thum1, link, date, cid, isover. sign, tip, cid
     * and isover are all Integer, so the compiler cannot catch two of them being swapped.
     */
    public SpinnerListEntity(String title, Long id, Integer sign, Integer tip, String thum1,
            String link, String date, Integer cid, Integer isover) {
        this.title = title;
        this.id = id;
        this.sign = sign;
        this.tip = tip;
        this.thum1 = thum1;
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

    public Integer getIsover() {
        return isover;
    }

    public void setIsover(Integer isover) {
        this.isover = isover;
    }
}
