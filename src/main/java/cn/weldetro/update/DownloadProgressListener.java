package cn.weldetro.update;

/**
 * 文件下载进度监听器
 */
public interface DownloadProgressListener {
	/** 文件大小 */
	public void onFileSize(int size);
	
	/** 下载的字节数 */
	public void onDownloadSize(int size);
	
	/** 下载成功 */
	public void onDownloadSuccess();
	
	/** 下载失败 */
	public void onFailed();
}
