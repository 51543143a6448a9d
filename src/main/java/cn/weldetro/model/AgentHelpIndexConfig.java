/*
 * Models the help-service index reply: an open flag and the list of help types to choose from,
 * plus nested beans for age bands, banners and record rows. Age bands compare by ageId alone, and
 * a help type prints as its name, so a wheel adapter that calls toString shows the typeName.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * The help (bangmang) index configuration: whether the service is open here and the help types offered.
 */
public class AgentHelpIndexConfig extends BaseBean {
    /**
     * Kept as the server's text rather than a boolean, so callers compare strings to decide
     * whether the service is open.
     */
    private String isOpen;
    /**
     * Null when the reply has no helpType array, so check before iterating.
     */
    private List<HelpTypeBean> helpType;

    /**
     * Only equals and hashCode go beyond plain accessors, and both use ageId alone, so contains
     * and remove on a list or set match a fresh copy with the same id.
     */
    public static class AgeConfigBean implements Serializable {
        private String ageId;
        private String ageContent;

        public String getAgeId() {
            return ageId;
        }

        public void setAgeId(String ageId) {
            this.ageId = ageId;
        }

        public String getAgeContent() {
            return ageContent;
        }

        public void setAgeContent(String ageContent) {
            this.ageContent = ageContent;
        }

    /** Two beans with the same id are one age band (the dialog adds and removes fresh copies). */
    @Override
    public boolean equals(Object o) {
        // A same-instance check answers true at once before any cast.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) is false without a separate check.
        if (!(o instanceof AgeConfigBean)) {
            return false;
        }
        String other = ((AgeConfigBean) o).ageId;
        // Two beans with a null ageId count as equal, and a null ageId never equals a non-null
        // one.
        return ageId == null ? other == null : ageId.equals(other);
    }

    @Override
    public int hashCode() {
        // A null ageId hashes to 0, which keeps hashCode consistent with equals, as hash-based
        // collections require.
        return ageId == null ? 0 : ageId.hashCode();
    }
    }

    public static class BannersBean {
        public String adid;
        private String imgUrl;
        private String targetUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }
    }

    public static class RecordListsBean {
        private String name;
        private String description;
        private String time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    public static class HelpTypeBean {
        private String typeId;
        private String typeName;

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        /** The text of the type's row in the 帮忙类型 wheel (a ListWheelAdapter). */
        @Override
        public String toString() {
            // Returns null when typeName was never set, and a caller that calls toString on it
            // would show that.
            return typeName;
        }
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public List<HelpTypeBean> getHelpType() {
        return helpType;
    }

    public void setHelpType(List<HelpTypeBean> helpType) {
        this.helpType = helpType;
    }
}
