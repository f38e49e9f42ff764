package telririo.com.entity;

import java.io.Serializable;

/**
 * The signed-in user's profile, filled by Gson and stored in USER_INFO keyed by uid, so saving the
 * same uid again replaces the row.
 */
public class UserInfo implements Serializable {

    private String uid;
    private String username;
    private String nick;
    private String face;

    public UserInfo() {
    }

    public UserInfo(String uid, String username, String nick, String face) {
        this.uid = uid;
        this.username = username;
        this.nick = nick;
        this.face = face;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }
}
