/*
 * Mutable holder with a getter and setter for each of five strings and no logic: nothing is
 * checked or derived, so a field nobody sets stays null, and Gson by default leaves null fields
 * out of the JSON it writes.
 */
package telririo.com.entity;

/**
 * Registration and third-party login payload; Gson writes the fields in this order.
 */
public class Token {

    private String op;
    private String nick;
    private String face;
    private String code;
    private String pwd;

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
