package telririo.com.entity;

/**
 * A city of the area channel; id is sent as the "area" parameter.
 */
public class Area {

    private int id;
    private String name;

    public Area(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }
}
