package telririo.com.entity;

/**
 * One of the user's own comments. time is "yyyy-MM-dd HH:mm:ss".
 */
public class UserComment {

    private String time;
    private String content;
    private String upcount;
    private String title;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getUpcount() {
        return upcount;
    }

    public String getTitle() {
        return title;
    }
}
