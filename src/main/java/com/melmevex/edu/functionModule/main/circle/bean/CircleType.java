/*
 * Holds one circle category as the JSON gives it: an integer typeId and its display name, set and
 * read through plain getters and setters with no other logic.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

/**
 * A circle category (JSON of getCircleTypeList: typeId, typeName).
 */
public class CircleType {
    private int typeId;
    private String typeName;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
