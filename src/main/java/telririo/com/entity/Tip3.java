package telririo.com.entity;

/**
 * Header of a live broadcast, filled by Gson. isover 1 means it has ended.
 */
public class Tip3 {

    private String title;
    private String summary;
    private String user;
    private int isover;
    private String zbid;
    private String maxid;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUser() {
        return user;
    }

    public int getIsover() {
        return isover;
    }

    public String getZbid() {
        return zbid;
    }

    public String getMaxid() {
        return maxid;
    }
}
