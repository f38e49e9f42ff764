package telririo.com.entity;

/**
 * Local copy of one favourite: user uid saved item id of channel cid.
 */
public class UserSave {

    private String uid;
    private String cid;
    private String id;

    public UserSave(String uid, String cid, String id) {
        this.uid = uid;
        this.cid = cid;
        this.id = id;
    }

    /**
     * The row key follows from the three values, so a freshly built UserSave deletes the stored
     * row, and two users' favourites of one item stay apart.
     */
    public String getKey() {
        return uid + "|" + cid + "|" + id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
