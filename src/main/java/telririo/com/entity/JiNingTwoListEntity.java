package telririo.com.entity;

/**
 * One sub-group of areagroup, filled by Gson: groupid is sent back, groupname is its label.
 */
public class JiNingTwoListEntity {

    private String groupid;
    private String groupname;

    public String getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }
}
