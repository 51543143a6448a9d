/*
 * Static logging facade that sends messages to Logcat and, when enabled, appends them to
 * size-rotated files. setup(context) builds a LoggerConfiguration from the application's
 * debug-mode and save-log flags. The level methods join their varargs into one string and pass it
 * to log(), which prints it, queues a file write, or both. File writes run on AsyncTasks and share
 * the static writer, fileSize and logFileBasePath; log() writes a file only after
 * setLogFileBasePath has set that path.
 */
package cn.weldetro.common.modules.logger;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import cn.weldetro.common.app.RrkdBaseApplication;
import cn.weldetro.common.app.RrkdBaseConfiguration;
import cn.weldetro.common.app.AppHelper;
import cn.weldetro.common.modules.BaseModule;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class Logger extends BaseModule {

    public static final String TAG = "rrkd";
    private static Logger mLogger;
    /**
     * Null until init() runs. While it is null, log() and d(tag, message, write2File) fall back to
     * Log.d for every level, and logSingleFile needs it to be non-null.
     */
    private static LoggerConfiguration mConfiguration;
    /**
     * One shared append-mode writer to the slot-1 file. rotateFiles closes it and sets it to null
     * so that ensureFile reopens a fresh one.
     */
    private static BufferedWriter mOutputFile;
    private static String logFileBasePath;
    private static final String LOG_NAME = "rrkd_log";
    private static final String LOG_PUSH_NAME ="rrkd_push_log";
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS ", Locale.getDefault());
    /** 当前日志文件大小 */
    private static long fileSize = 0;
    /** 最大的 日志文件 大小 */
    private static long maxFileSize = 500000;
    /** 最大的日志文件 个数 */
    private static int maxNumFiles = 3;

    public static Logger getInstance() {
        if (mLogger == null) mLogger = new Logger();
        return mLogger;
    }

    /**
     * Each call replaces the static configuration with a new default one and returns it for the
     * caller to fill in.
     */
    public static LoggerConfiguration init() {
        mConfiguration = new LoggerConfiguration();
        return mConfiguration;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void setup(Context context) {
        super.setup(context);
        RrkdBaseApplication mBaseApp = AppHelper.getApplication();
        RrkdBaseConfiguration config=mBaseApp.obtainConfiguration();
        init();
        // Only the object returned by this second init() stays installed, so the setters below
        // shape the live configuration.
        LoggerConfiguration loggerConfig = init();
        loggerConfig.setPrint(config.isEnableDebugModel());
        loggerConfig.setWriteLogFile(config.isEnableSaveLog());
        // This relative path feeds logSingleFile and writePushLog under external storage; it is
        // separate from logFileBasePath, which the rotating files use.
        loggerConfig.setLogFilePath("/cn.weldetro/");
        loggerConfig.setLogFileName(LOG_NAME);
    }

    static String priorityString(int pri) {
        String label;
        switch (pri) {
            case Log.VERBOSE:
                label = "VERBOSE ";
                break;

            case Log.DEBUG:
                label = "DEBUG ";
                break;

            case Log.INFO:
                label = "INFO  ";
                break;

            case Log.WARN:
                label = "WARN  ";
                break;

            case Log.ERROR:
                label = "ERROR ";
                break;

            case Log.ASSERT:
                label = "ASSERT ";
                break;

            default:
                label = "BADPRI ";
                break;
        }
        return label;
    }

    /**
     * Without a configuration, every level goes to Log.d. With printing and file writing both off,
     * the message is dropped; otherwise each enabled output runs. A file line starts with the
     * numeric level, e.g. WARN gives "5: ", then the timestamp, a space, and the tag followed
     * directly by msg.
     */
    protected static void log(int level, Throwable t, String tag, String msg) {
        if (mConfiguration == null) {
            Log.d(tag,msg);
        } else if (!mConfiguration.isPrint() && !mConfiguration.isWriteLogFile()) {
            return;
        } else {
            if (mConfiguration.isPrint()) {
                print(level, tag, msg);
            }
            if (mConfiguration.isWriteLogFile() && logFileBasePath != null) {
                StringBuilder sb = new StringBuilder();

                if (msg != null) {
                    sb.append(level).append(":").append(" ").append(dateFormat.format(new Date())).append(" ").append(tag).append(msg).append("\n");
                }
                if (sb.length() > 0) {
                    logToFile(sb.toString(),LOG_NAME);
                }
            }
        }
    }

    /**
     * Each call queues a new AsyncTask, and execute() uses AsyncTask's default serial executor.
     * IOException and RuntimeException are swallowed, so a failed write loses the line without
     * reaching the caller. This includes the case where no base path leaves the writer null.
     */
    protected static void logToFile(final String msg,final String fileName) {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    ensureFile(fileName);
                    mOutputFile.write(msg.toString());
                    mOutputFile.newLine();
                    mOutputFile.flush();

                    Logger.fileSize += msg.toString().length();

                } catch (IOException ioe) {
                } catch (final RuntimeException e) {
                }

                return null;
            }
        };

        asyncTask.execute();
    }

    /**
     * <p>
     * 验证 日志文件是否存在
     * </p>
     *
     * @throws IOException
     */
    static void ensureFile(String fileName) throws IOException {
        // Rotation is checked before opening. For example, a fileSize of 500010 exceeds 500000, so
        // the files shift and the writer closes. The block below then opens an empty rrkd_log.log
        // and resets fileSize to its length, 0.
        if (Logger.fileSize > Logger.maxFileSize) {
            rotateFiles(fileName);
        }
        if (mOutputFile == null && Logger.logFileBasePath != null) {

            String filePath = makeLogFilePath(1,fileName);
            Logger.mOutputFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true)));

            File f = new File(filePath);
            Logger.fileSize = f.length();
        }
    }

    static void rotateFiles(String fileName) throws IOException {
        if (Logger.mOutputFile != null) {
            Logger.mOutputFile.close();
            Logger.mOutputFile = null;
        }
        // Shifting runs from the highest slot down, so no rename lands on an existing file: delete
        // .3, rename .2 to .3, then rename the base file to .2.
        new File(makeLogFilePath(Logger.maxNumFiles,fileName)).delete();

        for (int i = Logger.maxNumFiles - 1; i >= 1; i--) {
            new File(makeLogFilePath(i,fileName)).renameTo(new File(makeLogFilePath(i + 1,fileName)));
        }

    }

    /**
     * makeLogFilePath(1, "rrkd_log") = logFileBasePath/rrkd_log.log
     * makeLogFilePath(2, "rrkd_log") = logFileBasePath/rrkd_log.2.log
     */
    static String makeLogFilePath(int location,String fileName) {
        String suffix = "";
        if (location != 1) {
            suffix = "." + location;
        }
        return Logger.logFileBasePath + "/" + fileName + suffix + ".log";
    }

    /**
     * @param priority
     *            The priority/type of this log message
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    private static void print(int priority, String tag, String msg) {
        // ASSERT, which e() uses, is printed with Log.e; priorities outside the six cases print
        // nothing.
        switch (priority) {
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            case Log.ASSERT:
                Log.e(tag, msg);
                break;
        }
    }

    /**
     * Joins the non-null arguments with commas, then strips the leading comma. For example, ("a",
     * null, 3) builds ",a,3" and returns "a,3"; no arguments, or only nulls, give an empty string.
     */
    private static String logFormat(Object... msgs) {
        String msg = "";
        for (int i = 0; i < msgs.length; i++) {
            if (msgs[i] != null)
                msg += "," + msgs[i];
        }
        return msg.replaceFirst(",", "");
    }

    /**
     * Unlike log(), this prints through logLongMsg in chunks and always uses DEBUG. File output
     * depends on write2File rather than on the file flag or a set base path, as long as at least
     * one configuration flag is on.
     */
    public static void d(String tag,String message,boolean write2File) {
        if (mConfiguration == null) {
            logLongMsg(tag,message);
        } else if (!mConfiguration.isPrint() && !mConfiguration.isWriteLogFile()) {
            return;
        } else {
            if (mConfiguration.isPrint()) {
                logLongMsg(tag,message);
            }
            if(write2File){
                StringBuilder sb = new StringBuilder();

                if (message != null) {
                    sb.append(Log.DEBUG).append(":").append(" ").append(dateFormat.format(new Date())).append(" ").append(tag).append(message).append("\n");
                }
                if (sb.length() > 0) {
                    logToFile(sb.toString(),LOG_NAME);
                }
            }
        }
    }


    /**
     * Messages over 2000 chars are logged in pieces: each round takes the first 2000 chars,
     * removes that text from message with String.replace (which removes every occurrence) and logs
     * it. This repeats until 2000 or fewer chars remain, which are logged last. For example, 4500
     * chars whose chunks don't recur log as 2000, 2000 and 500.
     */
    public static void logLongMsg(String tag, String message) {
        int start = 0;
        int end = 2000;
        long num = message.length();
        if (num < end || num == end) {
            Log.d(tag, message);
        } else {
            while (message.length()>end) {
                String logContent = message.substring(start, end);
                message=message.replace(logContent,"");
                Log.d(tag, logContent);
            }
            Log.d(tag, message);
        }
    }

    public static void v(String TAG, Object... msg) {
        log(Log.VERBOSE, null, TAG, logFormat(msg));
    }

    public static void d(String TAG, Object... msg) {
        log(Log.DEBUG, null, TAG, logFormat(msg));
    }

    public static void i(String TAG, Object... msg) {
        log(Log.INFO, null, TAG, logFormat(msg));
    }

    public static void w(String TAG, Object... msg) {
        log(Log.WARN, null, TAG, logFormat(msg));
    }

    /**
     * Errors are logged at ASSERT, so print() routes them to Log.e and file lines carry level 7.
     */
    public static void e(String TAG, Object... msg) {
        log(Log.ASSERT, null, TAG, logFormat(msg));
    }

    /**
     * These Object-tag aliases convert the tag with String.valueOf, so a null tag becomes the text
     * "null".
     */
    public static void debug(Object tag, Object... msg) {
        d(String.valueOf(tag), msg);
    }

    public static void info(Object tag, Object... msg) {
        i(String.valueOf(tag), msg);
    }

    public static void warn(Object tag, Object... msg) {
        w(String.valueOf(tag), msg);
    }

    public static void error(Object tag, Object... msg) {
        e(String.valueOf(tag), msg);
    }

    public static void log(Object tag, Object... msg) {
        d(String.valueOf(tag), msg);
    }

    public static void print(String msg) {
        d(TAG, msg);
    }

    public static void logState(String state) {
        i(TAG, state);
    }

    /**
     * msg and error go through logFormat, giving "msg," followed by the error's string form; a
     * null error leaves just msg.
     */
    public static void logError(String tag, String msg, Object error) {
        e(tag, msg, error);
    }

    public static void logException(Throwable t) {
        log(Log.ERROR, t, TAG, Log.getStackTraceString(t));
    }

    /**
     * log() writes files only once this is set. mkdirs() creates the directory, and an already
     * open writer keeps writing its current file until rotation closes it.
     */
    public static void setLogFileBasePath(final String logPath) {
        Logger.logFileBasePath = logPath;

        try {
            File dir = new File(logPath);
            dir.mkdirs();

        } catch (final RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only when the configuration's file flag is off and external storage is mounted. The
     * configured log path appears twice in the directory, so with setup's value the file sits in
     * cn.weldetro/cn.weldetro. Each line is the message, " _" and a timestamp.
     */
    public static void logSingleFile(String fileName, String message) {
        if (!mConfiguration.isWriteLogFile()) {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + mConfiguration.getLogFilePath() + File.separator + mConfiguration.getLogFilePath();

                    File destDir = new File(path);
                    boolean isCreated = destDir.exists() || destDir.mkdirs();
                    if (isCreated) {
                        String filename = path + File.separator + fileName;
                        File file = new File(filename);
                        // An existing file is appended to, and a missing one is created first; if
                        // creation fails, the message is skipped.
                        boolean isCanbenWirte = file.exists();
                        if (!isCanbenWirte) {
                            try {
                                isCanbenWirte = file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (isCanbenWirte) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                FileWriter f = new FileWriter(file, true);
                                String line = sdf.format(new Date(System.currentTimeMillis()));
                                f.append(message + " _" + line + " \n");
                                f.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 写入推送日志
     */

    public static void writePushLog(String pushMessage){
        // When external storage is not mounted, the message is dropped.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dir = null;
            // Falls back to a fixed "cn.weldetro" folder when no configuration exists.
            if(mConfiguration==null){
                dir =Environment.getExternalStorageDirectory()+ File.separator+"cn.weldetro"+File.separator+"pushlogs"+File.separator;
            }else{
                dir = ""+Environment.getExternalStorageDirectory()+ File.separator+mConfiguration.getLogFilePath()+File.separator+"pushlogs"
                        +File.separator;
            }
            File destDir = new File(dir);
            if(!destDir.exists()){
                destDir.mkdirs();
            }
            write3FileToSD(dir,LOG_PUSH_NAME,pushMessage);
        }
    }
    /**
     * path must end with a separator, because the file path is path + fileName joined as plain
     * strings; writePushLog's directories do end with one. Lines are appended as timestamp, tab,
     * colon, tab, input, and any exception is logged and swallowed.
     */
    public static void writeFileToSD(String path, String fileName, String input) {

        try {
            DateFormat formateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestamp = formateDate.format(new java.util.Date());
            String tag = "TestFile";

            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(path + fileName);
            if( !file.exists()) {
                Log.d(tag, "Create the file:" + fileName);
                file.createNewFile();
            }
            RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
            randomFile.seek(file.length());
            randomFile.write((timestamp + "\t:\t" + input + "\n").getBytes());
            randomFile.close();

        } catch (Exception e) {
            Log.e("TestFile", "Error on writeFilToSD.");
        }

    }

    /**
     * 获取日期 + fileName 当做文件名，先删除最早的文件再写入
     * @param path
     * @param fileName
     * @param input
     */
    public static void write3FileToSD(String path, String fileName, String input) {
        //获取系统日期
        Calendar calendar = Calendar.getInstance();
        // The date pattern ends with a space, so the name is fileName_, the date, a space and
        // ".log". trim() below only strips the outer ends, so that inner space stays.
        String date=new SimpleDateFormat("yyyy-MM-dd ").format(calendar.getTime());
         //写入文件名字
        String writeFileName = fileName + "_" + date + ".log";
        //删除最早的文件
        deleteEarliestFile(path);
        //写入文件
        writeFileToSD(path, writeFileName.trim(), input);
    }


    //删除最早文件 不要修改 只针对2个文件有用
    public static void deleteEarliestFile(String path){
        // 将目录下的所有文件按照时间做升序排列
        File file = new File(path);
        File[] fs = null;
        if (file!=null&& file.exists()) {
            fs = file.listFiles();
        }
        if(fs !=null && fs.length > 0){
            Arrays.sort(fs,new Comparator<File>(){
                @Override
                public boolean equals(Object obj) {
                    return true;
                }
                @Override
                public int compare(File f1, File f2) {
                    // Compares by sign instead of casting the long difference to int, which could
                    // overflow and put files in the wrong order.
                    long diff = f1.lastModified() - f2.lastModified();
                    if(diff > 0){
                        return 1;
                    }else if(diff == 0){
                        return 0;
                    }else{
                        return -1;//如果 if 中修改为 返回-1 同时此处修改为返回 1 排序就会是递减，即：时间最晚的排在前面。
                    }
                }
            });
        }
        // Only one entry, the least recently modified, is deleted per call, and only when more
        // than two entries exist.
        if(fs !=null&& fs.length>2){
            fs[0].delete();
        }
    }
}
