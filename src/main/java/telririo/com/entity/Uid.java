package telririo.com.entity;

/**
 * User-info request payload; Gson turns it into {"uid":…}.
 */
public class Uid {

    private String uid;

    public Uid(String uid) {
        this.uid = uid;
    }
}
