package telririo.com.entity;

/**
 * Phone login payload; Gson turns it into {"code":…,"pwd":…}.
 */
public class PhoneLoginForJson {

    private String code;
    private String pwd;

    public void setCode(String code) {
        this.code = code;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
