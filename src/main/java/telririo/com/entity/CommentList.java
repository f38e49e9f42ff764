/*
 * Holds one comment as parsed by Gson. Every value, upcount included, is kept as a String, so the
 * caller must parse any count.
 */
package telririo.com.entity;

/**
 * One comment of commentlist, filled by Gson.
 */
public class CommentList {

    private String face;
    private String nickname;
    private String time;
    private String upcount;
    private String content;

    public String getFace() {
        return face;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTime() {
        return time;
    }

    public String getUpcount() {
        return upcount;
    }

    public String getContent() {
        return content;
    }
}
