/*
 * Read-only holder with getters but no setters or constructor arguments, so its fields get values
 * only through deserialisation and stay null for keys missing from the response. The colour parts
 * are kept as strings and must be parsed before use.
 */
package telririo.com.entity;

/**
 * A topic page, filled by Gson. colorR/G/B are the 0..255 parts of the column colour.
 */
public class ZhuanTiEntity {

    private String ratio;
    private String stbanner;
    private String stsummary;
    private SpinnerListEntity[] spinnerList;
    private String colorR;
    private String colorG;
    private String colorB;
    private List[] list;

    public String getRatio() {
        return ratio;
    }

    public String getStbanner() {
        return stbanner;
    }

    public String getStsummary() {
        return stsummary;
    }

    public SpinnerListEntity[] getSpinnerList() {
        return spinnerList;
    }

    public String getColorR() {
        return colorR;
    }

    public String getColorG() {
        return colorG;
    }

    public String getColorB() {
        return colorB;
    }

    public List[] getList() {
        return list;
    }
}
