/*
 * Downloads one URL into a local file by splitting it into segmentNum byte ranges, each fetched by
 * a FileSegmentDownloadThread that writes at its own offset. download() blocks the calling thread
 * while it stops leftover threads, asks the server for the length, preallocates the file and
 * starts daemon threads. It then polls once a second, reports progress to the optional listener,
 * and fails as soon as any thread has ended without finishing. segmentDownloaders is shared state
 * that each call reuses and clears.
 */
package cn.weldetro.update;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 多线程文件下载管理--允许外部设置线程数目
 * 
 */
public class FileDownloadManager {

    @SuppressWarnings("unused")
    private static final String TAG = FileDownloadManager.class.getSimpleName();

    /** 文件的下载路径 */
    private URL url;
    /** 下载文件大小 */
    private int fileSize;
    /** 下载的线程 */
    private FileSegmentDownloadThread[] segmentDownloaders;
    /** 下载线程个数 */
    private int segmentNum;
    /** 下载到本地的路径 */
    private File downloadPath;
    /** 进度监听器 */
    private DownloadProgressListener listener;
    /** APP的上下文 */
    private Context mContext;
    /** 是否安装到SD卡中 */
    private boolean isInstallSdCard;

    /**
     * The URL is parsed here, so a bad address fails at construction; the external-storage state
     * is sampled once and later picks the branch in modifyFilePermission.
     */
    public FileDownloadManager(Context context, int maxDownloadThreadNum, String downloadPathUrl,
                               String saveFilePath) throws MalformedURLException {
        this.segmentNum = maxDownloadThreadNum;
        this.segmentDownloaders = new FileSegmentDownloadThread[this.segmentNum];
        this.mContext = context;
        this.url = new URL(downloadPathUrl);
        this.downloadPath = new File(saveFilePath);
        this.listener = null;
        this.isInstallSdCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 在文件下载之前做的事情
     */
    private void initBeforeDownload() {
        // Only requests a stop and clears the slot; it does not wait for old threads to exit.
        for (int i = 0; i < segmentNum; i++) {
            if (segmentDownloaders[i] != null && segmentDownloaders[i].isAlive()) {
                segmentDownloaders[i].requestStop();
            }
            segmentDownloaders[i] = null;
        }
    }

    /**
     * 获取下载文件的相关信息
     *
     * @return <0失败，>1获取成功
     */
    private int getDownloadFileLength() {
        // Returns -1 unless the response is 200; getContentLength also gives -1 when the length is
        // unknown, so both cases reach the check in download.
        int size = -1;
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            if (conn.getResponseCode() == 200) {
                size = conn.getContentLength();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 下载
     */
    public void download() throws FileDownloadException {

        initBeforeDownload();

        //获取文件大小等相关信息
        fileSize = getDownloadFileLength();
        if (fileSize == -1) {
            throw new FileDownloadException("Can't get download file info from " +
                    this.url.toString());
        }
        if (listener != null) {
            listener.onFileSize(fileSize);
        }

        //创建并预先分配文件大小
        try {
            //修改本地保存路径的权限
            modifyFilePermission();
            // setLength makes the file as long as the download, so each thread can seek straight
            // to its start offset; "rwd" writes content through synchronously.
            RandomAccessFile savefile = new RandomAccessFile(this.downloadPath, "rwd");
            savefile.setLength(fileSize);
            savefile.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new FileDownloadException("Can't create save file " + this.downloadPath);
        }

        // With fileSize 10 and segmentNum 3, pointerLength is 3 and the ranges are 0-2, 3-5 and
        // 6-9, so the last segment takes the remainder; with fileSize 2 it is 0 and this throws.
        int pointerLength = fileSize / segmentNum;//每条线程下载的大小
        if (pointerLength == 0) {
            throw new FileDownloadException("this file is too small:" + fileSize +
                    " from " + this.url.toString());
        }
        int i;
        for (i = 0; i < segmentNum; i++) {
            //线程处理的数据
            int startPos;
            int endPos;

            if (i == 0) {
                startPos = 0;
                endPos = pointerLength - 1;
            } else if (i == (segmentNum - 1)) {
                startPos = i * pointerLength;
                endPos = fileSize - 1;
            } else {
                startPos = i * pointerLength;
                endPos = (i + 1) * pointerLength - 1;
            }
            segmentDownloaders[i] = new FileSegmentDownloadThread(url, downloadPath, startPos,
                    endPos, i);
            // Daemon threads do not keep the process alive by themselves.
            segmentDownloaders[i].setDaemon(true);
            segmentDownloaders[i].start();
        }

        boolean isAllFinished = false;
        while (!isAllFinished) {
            isAllFinished = true;
            try {
                // An interrupt is swallowed, so the loop simply polls again.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }

            for (i = 0; i < segmentNum; i++) {
                if (segmentDownloaders[i].isAlive()) {
                    isAllFinished = false;
                } else {
                    // run swallows exceptions, so a thread that has died without isFinished is the
                    // only sign of failure; the remaining threads are told to stop before the
                    // error is reported.
                    if (!segmentDownloaders[i].isFinished()) {
                        //下载失败抛出异常
                        initBeforeDownload();
                        if (listener != null) {
                            listener.onFailed();
                        }
                        throw new FileDownloadException("The Segment downloader-" + i +
                                " is failed!");
                    }
                }
            }
            //更新进度
            if (listener != null) {
                // Reported once per poll, so the listener sees progress at most once a second.
                listener.onDownloadSize(getDownloadedSize());
            }
        }
        if (listener != null) {
            listener.onDownloadSuccess();
        }
    }

    /**
     * 准备本地保存文件，如果不能修改权限，则没法操作文件
     */
    private void modifyFilePermission() throws FileDownloadException {
        if (!isInstallSdCard) {
            try {
                // Only the file name is used: it creates or truncates a file of that name in the
                // app's private files directory and closes it.
                mContext.openFileOutput(downloadPath.getName(), Context.MODE_WORLD_READABLE)
                        .close();
            } catch (Exception e) {
                e.printStackTrace();
                throw new FileDownloadException("modify the file " + downloadPath.toString() +
                        " failed.");
            }
        } else {
            File path = new File(downloadPath.getParent());

            if (path.exists() == false) { // 如果文件夹不存在则创建之
                // mkdir creates just the last directory level, and its result is not checked.
                path.mkdir();
            }

            if (downloadPath.exists() == false) { // 如果文件不存在则创建之
                try {
                    downloadPath.createNewFile();
                } catch (IOException e) {
                    throw new FileDownloadException("create the file " + downloadPath.toString() +
                            " failed.");
                }
            }
        }
    }

    /**
     * 获取文件的大小
     */
    public int getFileSize() {
        return fileSize;
    }

    /**
     * 设置进度监听器
     *
     * @param listener 监听器
     */
    public void setListener(DownloadProgressListener listener) {
    	this.listener = listener;
    }
    
    /**
     * 累计已下载大小
     */
    public int getDownloadedSize() {
        // Valid only while every slot holds a thread, that is, after download has started all
        // segments and before a failure clears them.
        int downloadLength = 0;
        for (int i = 0; i < segmentNum; i++) {
            downloadLength += segmentDownloaders[i].getDownloadLength();
        }
        return downloadLength;
    }
}
