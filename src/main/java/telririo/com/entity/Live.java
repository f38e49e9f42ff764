package telririo.com.entity;

/**
 * One post of livelist, filled by Gson. time is "date time".
 */
public class Live {

    private String nick;
    private String time;
    private String content;

    public String getNick() {
        return nick;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
