/*
 * ORMLite entity for one row of the ProductFile table. The link to its product is a plain Integer
 * column set by setProductId, not an ORMLite foreign object, so no row here is loaded or removed
 * along with a product.
 */
package com.melmevex.gwifi.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One downloadable file (episode) of a product: its url, episode number and size.
 */
@DatabaseTable(tableName = "ProductFile")
public class ProductFile {

    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Integer productId;
    @DatabaseField
    private String url;
    /**
     * no is a String, so ordering on this column compares text: "10" sorts before "2".
     */
    @DatabaseField
    private String no;
    @DatabaseField
    private String tags;
    /**
     * fileSize is a primitive long, so a file saved without a size is stored as 0, not null.
     */
    @DatabaseField
    private long fileSize;

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
