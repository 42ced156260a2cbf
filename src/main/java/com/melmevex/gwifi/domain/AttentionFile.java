/*
 * Maps one followed product to the AttentionFile table through ORMLite annotations.
 * AttentionManager creates rows, deletes them by sid and looks them up by any column name. The
 * icon is stored in the row as bytes.
 */
package com.melmevex.gwifi.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 关注的文件 (a followed product).
 */
@DatabaseTable(tableName = "AttentionFile")
public class AttentionFile implements Serializable {

    /**
     * Filled in by the database when AttentionManager.add creates the row.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Key used by AttentionManager.remove, so all rows with the same sid are removed together.
     */
    @DatabaseField
    private Integer sid;
    @DatabaseField
    private String title;
    @DatabaseField
    private String tags;
    /**
     * Only a setter exists here.
     */
    @DatabaseField
    private String productType;
    @DatabaseField
    private Integer downloadCount;
    /**
     * Primitive, so it is stored as 0 when never set.
     */
    @DatabaseField
    private long fileTotalSize;
    /**
     * Stored in the row as raw bytes; getCacheIcon returns the stored array itself.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] cacheIcon;

    /**
     * No getter exists; the id is written by the database on insert.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setFileTotalSize(long fileTotalSize) {
        this.fileTotalSize = fileTotalSize;
    }

    public byte[] getCacheIcon() {
        return cacheIcon;
    }

    public void setCacheIcon(byte[] cacheIcon) {
        this.cacheIcon = cacheIcon;
    }
}
