/*
 * Holds the state of one download: a url fixed at construction, plus total size, written size,
 * file name, id and saved path, which the download code sets as it learns them; each of these
 * starts at 0 or null.
 */
package com.zalrevio.yunke.lib_ykbase.download.bean;

/**
 * 下载任务信息: url, total and written sizes, file name, id (md5 of url + size) and the saved path.
 */
public class DownloadInfo {
    private final String url;
    private long total;
    /**
     * Bytes written so far, in the same unit as total; both stay 0 until their setters run.
     */
    private long progress;
    private String fileName;
    private String id;
    private String path;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
