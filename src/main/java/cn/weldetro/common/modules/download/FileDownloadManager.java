/*
 * Downloads one URL into a local file using several threads, each fetching one byte range.
 * download() stops leftover threads, asks the server for the content length, presizes the target
 * file to that length and splits it into segmentNum ranges handled by FileSegmentDownloadThread.
 * It then polls on the calling thread once per second, reporting the summed per-segment counters
 * to the listener, until every thread has stopped. A thread that ended without its finished flag
 * fails the whole download. The call blocks the caller for the entire transfer and returns only on
 * success or by throwing.
 */
package cn.weldetro.common.modules.download;

import android.content.Context;
import android.os.Environment;

import cn.weldetro.common.modules.BaseModule;
import cn.weldetro.update.FileDownloadException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载管理
 *
 */
public class FileDownloadManager extends BaseModule {

    private final static String TAG = "FileDownloadManager"; // Log标识
    private Context mContext = null; // 上下文
    private URL url = null; // 下载文件路径
    private int segmentNum; // 分段下载线程数
    private FileSegmentDownloadThread[] segmentDownloaders = null; // 分段下载器数组
    private int fileSize; // 文件大小
    private File downloadPath = null; // 下载文件存放路径
    private boolean isInstallSdCard = false; // 是否安装了sdcard
    private DownloadProgressListener listener = null; // 下载监听器

    /**
     * 构造函数
     * @param context 上下文
     * @param segmentNum 分段下载线程数量
     * @param downloadPath 下载文件保存路径
     * @throws MalformedURLException
     */
    public FileDownloadManager(final Context context,
            final int segmentNum,
            final String downloadUrl,
            final String downloadPath) throws MalformedURLException {
        this.segmentNum = segmentNum;
        // One slot per segment; every entry stays null until download() fills it.
        segmentDownloaders = new FileSegmentDownloadThread[segmentNum];
        mContext = context;
        url = new URL(downloadUrl);
        this.downloadPath = new File(downloadPath);
        listener = null;
        // Read once here; modifyFilePermission later chooses its branch from this value.
        isInstallSdCard = (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED));
    }

    /**
     * 初始化
     */
    private void initBeforeDownload() {
        // requestStop only asks the thread to end and is not waited on; the slot is nulled either
        // way, so each download() call starts fresh threads.
        for (int i = 0; i < segmentNum; i++) {
            // 停止所有下载线程
            if (null != segmentDownloaders[i]
                    && segmentDownloaders[i].isAlive()) {
                segmentDownloaders[i].requestStop(); // 要求停止分段下载器
            }
            segmentDownloaders[i] = null; // 清空数组
        }
    }

    /**
     * 获取下载文件长度，当获取失败时，返回-1
     * @return 下载文件长度，当获取失败时，返回-1。
     */
    private int getDownloadFileLength() {
        // 设置初始文件长度
        int length = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setConnectTimeout(5000);
            // Only a 200 reply yields a length. getContentLength itself returns -1 when no length
            // is known, which download() treats as the same failure.
            int responsecode = connection.getResponseCode();
            if (responsecode == HttpURLConnection.HTTP_OK) {
                // 文件长度
                length = connection.getContentLength();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * 下载文件，将文件下载状态反馈给监听器
     * @throws FileDownloadException 文件下载异常
     */
    public void download() throws FileDownloadException {
        int currentFileSize = 0;
        initBeforeDownload(); // 初始化下载器
        currentFileSize = getDownloadFileLength();
        // Assigned before the -1 check, so getFileSize() reports -1 after a failed length lookup.
        fileSize = currentFileSize;
        // 获取文件长度失败
        if (currentFileSize == -1) {
            throw new FileDownloadException("Can't get download file info from "
                    + url.toString());
        }
        if (null != listener) {
            listener.onFileSize(currentFileSize);
        }
        // 获取并配置储存文件
        try {

            // 修改文件权限
            modifyFilePermission();
            // 创建RandomAccessFile并将mode设置为"rwd"，即可读可写且同步文件内容的更新
            final RandomAccessFile saveFile =
                    new RandomAccessFile(downloadPath, "rwd");
            // Presizing lets every segment thread seek to its own offset and write independently
            // of the others.
            saveFile.setLength(currentFileSize);
            saveFile.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new FileDownloadException("Can't create save file "
                    + downloadPath);
        }
        // 分段下载线程启动
        int block = currentFileSize / segmentNum;
        // Block is 0 when the file has fewer bytes than there are threads, e.g. 2 bytes with 3
        // threads, and also for an empty file.
        if (block == 0) {
            throw new FileDownloadException("this file is too small:"
                    + currentFileSize + " from " + url.toString());
        }
        for (int i = 0; i < segmentNum; i++) {
            // 分段区间
            int startPos, endPos;
            if (i == 0) {
                startPos = 0;
                endPos = block - 1;
            } else if (i == segmentNum - 1) {
                startPos = i * block;
                endPos = currentFileSize - 1;
            } else {
                startPos = i * block;
                endPos = (i + 1) * block - 1;
            }
            // 初始化下载器
            segmentDownloaders[i] = new FileSegmentDownloadThread(url,
                    downloadPath, startPos, endPos, i);
            // 启动下载器
            segmentDownloaders[i].setDaemon(true);
            segmentDownloaders[i].start();
        }

        // 分段下载线程不完全停止的话，循环等待
        boolean allStop = false;
        // Each pass starts by assuming every thread has stopped; any live thread resets the flag
        // and forces another pass.
        while (!allStop) {
            allStop = true;
            // 每秒执行一次
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            // 检查下载线程是否全部停止
            for (int i = 0; i < segmentNum; i++) {
                // A live thread is never judged. Only a thread that has died without setting
                // isFinished counts as failed, and the first such index found aborts the loop.
                if (segmentDownloaders[i].isAlive()) {
                    allStop = false;
                } else if (!segmentDownloaders[i].isFinished()) {
                    // 下载失败
                    initBeforeDownload(); // 停止未完成线程
                    if (null != listener) {
                        listener.onDownloadFailed();
                    }
                    throw new FileDownloadException(
                            "The Segment downloader-" + i + " is failed!");
                }
            }
            // 将下载进度应用到监听器上
            if (null != listener) {
                // This also runs on the final pass, so the last progress value reported equals the
                // total once every thread has finished.
                listener.onDownloadSize(getDownloadedSize());
            }
        }
        // 下载成功
        if (null != listener) {
            // Reached only when every thread has died with its finished flag set.
            listener.onDownloadSuccess();
        }
    }

    /**
     * 修改文件权限
     * @throws FileDownloadException
     */
    private void modifyFilePermission() throws FileDownloadException {
        // 不安装SD卡时
        if (!isInstallSdCard) {
            // Without mounted external storage, opening and closing a private app file with
            // downloadPath's last name component creates it in the app's files directory. Any
            // error becomes a FileDownloadException.
            try {
                mContext.openFileOutput(downloadPath.getName(),
                        Context.MODE_PRIVATE).close();
            } catch (Exception e) {
                e.printStackTrace();
                throw new FileDownloadException("modify the file "
                        + downloadPath.toString() + " failed.");
            }
        } else { // 安装了SD卡
            // 获取文件所处目录
            String sdfilePath = downloadPath.getParent(); // 父目录
            // 检查目录是否存在，不存在则建立
            File sdFileDir = new File(sdfilePath); // 父目录
            // mkdir creates only the last directory level, not any missing ancestors.
            if (!sdFileDir.exists()) {
                sdFileDir.mkdir();
            }
            // 创建文件
            if (!downloadPath.exists()) {
                try {
                    downloadPath.createNewFile();
                } catch (IOException e) {
                    throw new FileDownloadException("create the file "
                            + downloadPath.toString() + " failed.");
                }
            }
        }
    }

    /**
     * 获取下载文件长度
     * @return 下载文件长度
     */
    public int getFileSize() {
        // Returns 0 before any download, -1 after a failed length lookup, and otherwise the
        // server-reported length.
        return fileSize;
    }

    /**
     * 设置下载进度监听器
     * @param listener 下载进度监听器
     */
    public void setListener(final DownloadProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 获取下载好的文件大小，即下载进度
     * @return 已下载文件大小
     */
    public int getDownloadedSize() {
        // Sums each segment's live counter, so it needs download() to have filled every slot.
        int downloadLength = 0;
        for (int i = 0; i < segmentNum; i++) {
            downloadLength += segmentDownloaders[i].getDownloadLength();
        }
        return downloadLength;
    }
}
