/*
 * Read-only record of one favourite as parsed by Gson. It has no setters, so instances are only
 * filled from JSON, and the field names must match the reply's keys.
 */
package telririo.com.entity;

/**
 * One favourite of favlist, filled by Gson. time is "yyyy-MM-dd HH:mm:ss".
 */
public class FavList {

    /**
     * Wrapper types let a key missing from the reply stay null instead of becoming 0.
     */
    private Long id;
    private Integer cid;
    private Integer tip;
    private Integer sign;
    private String title;
    private String time;
    private String thum1;
    private String thum2;
    private String thum3;

    public Long getId() {
        return id;
    }

    public Integer getCid() {
        return cid;
    }

    public Integer getTip() {
        return tip;
    }

    public Integer getSign() {
        return sign;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getThum1() {
        return thum1;
    }

    public String getThum2() {
        return thum2;
    }

    public String getThum3() {
        return thum3;
    }
}
