package cn.weldetro.model;

/**
 * A partner shop account chosen in the shop dialog, with its transport type key.
 */
public class IMAccount {
    /**
     * transport is the type key as text. It is null until set.
     */
    private String transport;

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }
}
