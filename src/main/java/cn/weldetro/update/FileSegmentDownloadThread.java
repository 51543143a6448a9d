/*
 * A thread that fetches one inclusive byte range with an HTTP Range request and writes it into the
 * preallocated file from startPos onward. Progress and completion live in volatile fields that the
 * manager polls from another thread. run() swallows every exception, so a failure shows only as
 * isFinished still false once the thread has ended. stopFlag comes from StopableThread and is
 * checked after each read of up to 1 KB.
 */
package cn.weldetro.update;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载指定文件中分段数据到文件中的指定位置
 * 
 */
class FileSegmentDownloadThread extends StopableThread {

	@SuppressWarnings("unused")
	private static final String TAG = "FileSegmentDownloadThread";
	/** 下载路径 */
	private URL url;
	/** 保存到本地的路径 */
	private File filePath;
	/** 下载的起始位置 */
	private int startPos;
	/** 下载的结束位置 */
	private int endPos;
	/** 分段的索引 */
	private int segmentIndex;
	/** 每个分段下载的数据大小 */
	private volatile int currentDownloadLength;
	/** 分段是否下载结束标记 */
	private volatile boolean isFinished;

	/**
	 * @param url
	 *            下载路径
	 * @param filePath
	 *            本地文件路径
	 * @param startPos
	 *            起始下载位置
	 * @param endPos
	 *            结束下载位置
	 * @param segmentIndex
	 *            分段的索引
	 */
	FileSegmentDownloadThread(URL url, File filePath, int startPos,
			int endPos, int segmentIndex) {
		this.url = url;
		this.filePath = filePath;
		this.startPos = startPos;
		this.endPos = endPos;
		this.segmentIndex = segmentIndex;
		currentDownloadLength = 0;
		isFinished = false;
	}

	@Override
	public void run() {
		try {
			download();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载过程
	 * 
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	void download() throws IOException, StopableThread.StopException {
		RandomAccessFile localAccessFile = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			localAccessFile = new RandomAccessFile(filePath, "rwd");
			// Seeking first makes the bytes land at this segment's offset in the shared file.
			localAccessFile.seek(startPos);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// A read that stalls for 30 s throws, which ends the thread without isFinished.
			conn.setReadTimeout(30000);
			conn.setRequestProperty("User-Agent",
					"yongche android driver app");
			// The range is inclusive at both ends: 3-5 asks for three bytes.
			conn.setRequestProperty("Range", "bytes=" + startPos + "-"
					+ endPos);
			// A server that ignores Range sends the whole body; it is taken only where it is
			// exactly this segment, so it never overwrites the other segments.
			int code = conn.getResponseCode();
			// A 200 passes only when a single segment 0-9 covers the whole body, for example a
			// content length of 10.
			if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK
					&& startPos == 0 && conn.getContentLength() == endPos + 1)) {
				throw new IOException("Unexpected response code " + code
						+ ", segment index:" + segmentIndex);
			}

			is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int readLen = 0;
			while ((readLen = is.read(buffer, 0, 1024)) > 0) {
				// The check comes after a read and before its write, so a stop loses at most one
				// buffer, and finally still closes everything.
				if (stopFlag) {
					throw new StopableThread.StopException(
							"This thread is stopped, segment index:"
									+ segmentIndex);
				}
				localAccessFile.write(buffer, 0, readLen);
				// Only this thread writes the counter and the manager only reads it, so the
				// volatile read-then-write does not race.
				setDownloadLength(getDownloadLength() + readLen);
			}

			// Set once the stream ends normally; the byte count is not compared with the requested
			// range.
			isFinished = true;

		} finally {
			if (is != null) {
				is.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (localAccessFile != null) {
				localAccessFile.close();
			}

		}
	}

	/** 获取已下载大小 */
	public int getDownloadLength() {
		return currentDownloadLength;
	}

	/** 设置已下载的长度 */
	protected void setDownloadLength(int newLength) {
		currentDownloadLength = newLength;
	}

	/** 是否下载完毕 */
	public boolean isFinished() {
		return isFinished;
	}
}
