package cn.weldetro.model;

/**
 * The two reminder lines of the photo sign view.
 */
public class FreeReminModle {
    /**
     * Both hint lines start null until set.
     */
    private String hint1;
    private String hint2;

    public String getHint1() {
        return hint1;
    }

    public void setHint1(String hint1) {
        this.hint1 = hint1;
    }

    public String getHint2() {
        return hint2;
    }

    public void setHint2(String hint2) {
        this.hint2 = hint2;
    }
}
