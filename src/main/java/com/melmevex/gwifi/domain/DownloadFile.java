/*
 * Maps a downloaded or downloading file to the DownloadFile table. A series row and its episode
 * rows live in the same table and are linked through parentId. DownloadFileDao filters on
 * productType, parentId, stateId and url, and sums fileTotalSize and takes the latest updateDate
 * over finished episodes.
 */
package com.melmevex.gwifi.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 已下载/下载中的文件. A series is one row with parentId -1 and its episodes are rows whose
 * parentId is that row's id; stateId 0 means the file is fully downloaded.
 */
@DatabaseTable(tableName = "DownloadFile")
public class DownloadFile implements Serializable {

    /**
     * Generated on insert; an episode stores this value as its parentId.
     */
    @DatabaseField(generatedId = true)
    private Long id;
    /**
     * Has only a setter; DownloadFileDao compares it with a series id.
     */
    @DatabaseField
    private Long parentId;
    /**
     * Used with productType by DownloadFileDao.deleteChildren to delete all rows of a product.
     */
    @DatabaseField
    private Integer productId;
    /**
     * Part of every series query in DownloadFileDao, so rows of different types never mix even
     * when their parentId is equal.
     */
    @DatabaseField
    private String productType;
    @DatabaseField
    private String name;
    @DatabaseField
    private String imageUrl;
    @DatabaseField
    private String tags;
    /**
     * getLocalPath looks rows up by this value.
     */
    @DatabaseField
    private String url;
    /**
     * The path that DownloadFileDao.getLocalPath returns for a finished row.
     */
    @DatabaseField
    private String localFile;
    /**
     * Kept as a string.
     */
    @DatabaseField
    private String currentNo;
    /**
     * Boxed, so it can be null for a row that has no episode count.
     */
    @DatabaseField
    private Integer totalEpisode;
    /**
     * Primitive boolean; its getter is named getIsTV.
     */
    @DatabaseField
    private boolean isTV;
    /**
     * Boxed Integer, so it can be null.
     */
    @DatabaseField
    private Integer isRead;
    /**
     * Primitive, so a row without a size adds 0 to getDownloadedSize.
     */
    @DatabaseField
    private long fileTotalSize;
    /**
     * Boxed; a null value never equals 0, so such a row never counts as finished.
     */
    @DatabaseField
    private Integer stateId;
    /**
     * Boxed; rows with null are skipped when getUpdateDate looks for the latest value.
     */
    @DatabaseField
    private Long updateDate;

    public Long getId() {
        return id;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getCurrentNo() {
        return currentNo;
    }

    public void setCurrentNo(String currentNo) {
        this.currentNo = currentNo;
    }

    public Integer getTotalEpisode() {
        return totalEpisode;
    }

    public void setTotalEpisode(Integer totalEpisode) {
        this.totalEpisode = totalEpisode;
    }

    public boolean getIsTV() {
        return isTV;
    }

    public void setIsTV(boolean isTV) {
        this.isTV = isTV;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public long getFileTotalSize() {
        return fileTotalSize;
    }

    public void setFileTotalSize(long fileTotalSize) {
        this.fileTotalSize = fileTotalSize;
    }

    public Integer getStateId() {
        return stateId;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
    }
}
