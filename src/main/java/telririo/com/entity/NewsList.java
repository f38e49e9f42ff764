package telririo.com.entity;

/**
 * One item of a topic column, filled by Gson. id is a String because it is the read-mark key.
 */
public class NewsList {

    private String id;
    private String cid;
    private String tip;
    private Integer sign;
    private String title;
    private String date;
    private String thum1;
    private String thum2;
    private String thum3;
    private String link;

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getTip() {
        return tip;
    }

    public Integer getSign() {
        return sign;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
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

    public String getLink() {
        return link;
    }
}
