/*
 * Plain entity that LogoUrlBeanDao reads and writes column for column. id is null until the row is
 * inserted, and url and path may be null, while createTime and download are always stored.
 */
package com.lannevo.ticketterminal.database.tablebeans;

/**
 * A scenic logo address, and where its image was saved once downloaded.
 */
public class LogoUrlBean {
    private Long id;
    private String url;
    private long createTime;
    private String path;
    /**
     * Kept as 1 or 0 in the table.
     */
    private boolean download;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
