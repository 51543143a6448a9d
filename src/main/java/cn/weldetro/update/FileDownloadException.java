/*
 * Checked exception for a failed file download, built either with no message or with a detail
 * message.
 */
package cn.weldetro.update;

/**
 * 文件下载异常
 *
 */
public class FileDownloadException extends Exception {

	private static final long serialVersionUID = 5916516944149459418L;
	
	public FileDownloadException() {
		super();
	}
	
	public FileDownloadException(String detailMessage) {
		super(detailMessage);
	}

}
