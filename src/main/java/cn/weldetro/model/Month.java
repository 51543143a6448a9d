package cn.weldetro.model;

/**
 * A month of the money record filter: its id and label.
 */
public class Month {
    /**
     * id and value are text and start null until set.
     */
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
