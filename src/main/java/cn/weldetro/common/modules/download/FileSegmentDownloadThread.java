/*
 * Fetches one inclusive byte range of a URL with an HTTP Range request and writes it at the same
 * offset in a file the manager has already presized. run() catches and prints every exception, so
 * the manager learns of a failure only by seeing the thread dead with isFinished still false.
 * Progress is kept in a volatile counter that only this thread updates and the manager polls. The
 * inherited stopFlag is checked between reads so a stop request can abort the transfer.
 */
package cn.weldetro.common.modules.download;

import cn.weldetro.update.StopableThread;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分段下载线程
 *
 */
class FileSegmentDownloadThread extends StopableThread {

    private static final String TAG = "FileSegmentDownloadThread";
    private URL url = null; // 下载连接
    private File filePath = null;
    private int startPos = 0; // 开始位置
    private int endPos = 0; // 结束位置
    private int segmentIndex = 0; // 文件段编号
    /**
     * Set only when the stream reaches its end normally; it stays false after any exception or
     * stop.
     */
    private volatile boolean isFinished = false; // 是否已完成下载
    private volatile int currentDownloadLength = 0; // 当前已下载数据大小

    /**
     * 构造函数
     * @param url 下载连接URL
     * @param filePath 文件存放路径
     * @param startPos 开始位置
     * @param endPos 结束位置
     * @param segmentIndex 文件段编号
     */
    FileSegmentDownloadThread(final URL url, final File filePath,
            final int startPos, final int endPos, final int segmentIndex) {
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
            // 下载
            download();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载数据
     * @throws IOException
     * @throws StopException 作为中断线程时的异常抛出。
     */
    void download() throws IOException, StopException {
        RandomAccessFile saveFile = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            // Each thread opens its own handle on the shared file. "rwd" pushes every write's
            // content to storage, and seeking to startPos keeps the segments' writes in disjoint
            // ranges.
            saveFile = new RandomAccessFile(filePath, "rwd");
            // 移动文件指针到指定位置
            saveFile.seek(startPos);
            // 建立连接
            connection = (HttpURLConnection) url.openConnection();
            // A connect timeout of 5 s or a read stall over 30 s raises an IOException, which
            // fails this segment.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestProperty("User-Agent", "yongche android driver app");
            // Range ends are inclusive. If the server ignores Range, its whole body is taken only
            // where it is exactly this segment; otherwise the segment fails instead of writing it.
            connection.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
            // For example, a single segment of a 10-byte file asks for 0-9, and a plain 200 with
            // length 10 is accepted; a later segment asking for 6-9 that gets a 200 is rejected.
            final int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_PARTIAL && !(responseCode == HttpURLConnection.HTTP_OK
                    && startPos == 0 && connection.getContentLength() == endPos + 1)) {
                throw new IOException("Unexpected response code " + responseCode
                        + ", segment index:" + segmentIndex);
            }
            inputStream = connection.getInputStream();
            final byte[] b = new byte[1024];
            int length = 0;
            // 将输入流写入文件
            while ((length = inputStream.read(b, 0, b.length)) > 0) {
                // The check follows a read, so the chunk in hand when a stop is noticed is never
                // written.
                if (stopFlag) { // 要求停止时
                    throw new StopException(
                            "This thread is stopped, segment index:" + segmentIndex);
                }
                saveFile.write(b, 0, length);
                // Read-then-set needs no lock because this thread is the only writer; volatile
                // makes each update visible to the polling manager.
                setDownloadLength(getDownloadLength() + length);
            }
            isFinished = true; // 设置已完成标记
        } catch (IOException e) {
            // 此段下载失败
            throw e;
        } catch (StopException e) {
            throw e;
        } finally {
            // 关闭资源
            if (null != inputStream) {
                // Runs on success, failure and stop alike, releasing the stream, the connection
                // and the file handle in that order.
                inputStream.close();
            }
            if (null != connection) {
                connection.disconnect();
            }
            if (null != saveFile) {
                saveFile.close();
            }
        }
    }

    /**
     * 获取当前已下载的数据大小
     * @return 已下载的数据大小
     */
    public int getDownloadLength() {
        return currentDownloadLength;
    }

    /**
     * 设置当前已下载的数据大小
     * @param length 已下载的数据大小
     */
    protected void setDownloadLength(final int length) {
        currentDownloadLength = length;
    }

    /**
     * 检查此段文件是否完成下载
     * @return 此段文件是否完成下载
     */
    public boolean isFinished() {
        return isFinished;
    }
}
