/*
 * Callbacks from FileDownloadManager.download(): file size once, cumulative bytes per poll, then
 * success or failure.
 */
package cn.weldetro.common.modules.download;

/**
 * 文件下载进度监听器
 *
 */
public interface DownloadProgressListener {
    public void onDownloadSize(int size);
    public void onFileSize(int size);
    public void onDownloadSuccess();
    public void onDownloadFailed();
}
