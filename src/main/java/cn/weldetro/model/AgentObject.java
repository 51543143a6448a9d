package cn.weldetro.model;

import java.io.Serializable;

/**
 * One agent (purchase) type of the data config (agenttype).
 */
public class AgentObject implements Serializable {
    /**
     * Serializable with no serialVersionUID, so changing these fields changes the serialized form.
     */
    private String name;
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
