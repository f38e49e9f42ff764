package telririo.com.entity;

/**
 * One column of a topic page, filled by Gson.
 */
public class List {

    private String name;
    private NewsList[] list;

    public String getName() {
        return name;
    }

    public NewsList[] getList() {
        return list;
    }
}
