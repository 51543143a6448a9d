package cn.weldetro.ui.widget;

/**
 * Transport type (its id and name) kept as the tag of a TransToolsDialog item.
 */
public class TransportTypeTag {
    /**
     * Both are the strings given, unchecked and possibly null.
     */
    private final String id;
    private final String name;

    public TransportTypeTag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
