/*
 * Mutable value holder for one picture group. It is built by its constructor and changed through
 * setters, and it has no empty constructor.
 */
package telririo.com.entity;

/**
 * One picture group, stored in GROUP_LIST.
 */
public class GroupList {

    private String title;
    /**
     * Long and nullable, so a group built without an id keeps null.
     */
    private Long id;
    private Integer tip;
    private String thum1;
    private Integer cid;

    /**
     * The arguments run title, id, tip, thum1, cid. Swapping tip and cid still compiles, because
     * both are Integer.
     */
    public GroupList(String title, Long id, Integer tip, String thum1, Integer cid) {
        this.title = title;
        this.id = id;
        this.tip = tip;
        this.thum1 = thum1;
        this.cid = cid;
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

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }
}
