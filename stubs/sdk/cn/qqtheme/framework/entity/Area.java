/*
 * Stand-in for AndroidPicker's area entity (cn.qqtheme.framework, not served by any registry): an id and a name, as
 * read from assets/city.json by fastjson.
 */
package cn.qqtheme.framework.entity;

public abstract class Area {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /** The id, as a wheel item gives it. */
    public Object getId() {
        return areaId;
    }

    /** The name shown on the wheel. */
    public String getName() {
        return areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
