/*
 * Sends tagged messages to Android logcat and, when enabled and a base path is set, appends them
 * to a rotating set of log files. The v, d, i, w and e entry points join their arguments through
 * logFormat; log then prints via print and formats a line for logToFile. ensureFile opens the
 * writer lazily and calls rotateFiles once the tracked size passes maxFileSize. The writer, size
 * counter and base path are static fields shared by every caller, and setLogFileBasePath must run
 * before any file output happens. Separate helpers append timestamped lines to single files and to
 * daily push-log files on external storage, pruning the oldest push file.
 */
package cn.weldetro;

import android.os.Environment;
import android.util.Log;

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

public class Logger {

    /**
     * 日志文件的基本路径
     */
    private static String logFileBasePath;

    /**
     * Writer for the index-1 log file; null until ensureFile opens it, and set back to null by
     * rotateFiles.
     */
    static BufferedWriter mOutputFile;
    /**
     * The pattern ends with a space, which log follows with another space before the tag.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS ", Locale.getDefault());

    /**
     * Estimate compared against maxFileSize: it starts at the on-disk length when the file is
     * opened, then grows by characters written, not bytes.
     */
    static long fileSize = 0;

    /**
     * 是否在控制台输出日志
     */
    static boolean isPrint = RrkdConfig.IS_WRITE_LOGFILE;

    /**
     * 是否把日志写到文件中
     */
    static boolean isWriteLogFile = RrkdConfig.IS_WRITE_ISNGLE_LOGFILE;

    /**
     * 日志文件的最大容量
     */
    public static long maxFileSize = 500000;

    /**
     * 日志文件最大个数
     */
    public static int maxNumFiles = 3;

    /**
     * 详情：
     * <p>
     * 获取日志的等级
     * </p>
     */
    static String priorityString(int priority) {
        String priStr = "";
        // Labels are padded so INFO and WARN match the width of DEBUG and ERROR; any value outside
        // the six Log constants yields BADPRI.
        switch (priority) {
            case android.util.Log.VERBOSE: // Log.VERBOSE: 2, 详细信息，调试用。
                priStr = "VERBOSE ";
                break;
            case android.util.Log.DEBUG: // Log.DEBUG: 3，细节信息，用于开发。
                priStr = "DEBUG ";
                break;
            case android.util.Log.INFO: // Log.INFO: 4，信息
                priStr = "INFO  ";
                break;
            case android.util.Log.WARN: // Log.WARN: 5 警告信息
                priStr = "WARN  ";
                break;
            case android.util.Log.ERROR:// 6 错误信息 Log.ERROR:
                priStr = "ERROR ";
                break;
            case android.util.Log.ASSERT://通过 android.util.Log.e来输出
                priStr = "ASSERT ";
                break;
            default:
                priStr = "BADPRI ";
        }
        return priStr;
    }

    /**
     * 详情：记录日志
     * <p>
     */
    protected static void log(int level, Throwable tr, String TAG, String msg) {
        // Fixed base name, so the current file is <base>/rrkd_log.log and rotated copies are
        // rrkd_log.2.log and rrkd_log.3.log.
        String fileName = "rrkd_log";
        if (isPrint || isWriteLogFile) {
            if (isPrint) {
                print(level, TAG, msg);
            }

            // File output needs both the flag and a base path; before setLogFileBasePath is
            // called, nothing is written to disk.
            if (isWriteLogFile && logFileBasePath != null) {
                StringBuilder sb = new StringBuilder();
                if (msg != null) {
                    // The numeric level is written, not the priorityString label, and TAG is
                    // joined to msg with no separator: level 3, TAG "Net", msg "ok" gives "3:
                    // <timestamp>  Netok". A null msg leaves the builder empty, which the next
                    // check uses to skip the write.
                    sb.append(level).append(":").append(" ").append(dateFormat.format(new Date())).append(" ").append(TAG).append(msg).append("\n");
                }
                if (sb.length() > 0) {
                    logToFile(sb.toString(), fileName);
                }
            }
        }
    }

    /**
     * 详情：写入日志到文件
     * <p>
     */
    protected static void logToFile(String logMsg, String fileName) {
        try {
            // Any IOException or RuntimeException from opening, rotating or writing is swallowed,
            // so logging never throws to the caller.
            ensureFile(fileName);
            mOutputFile.write(logMsg.toString());
            mOutputFile.newLine();
            mOutputFile.flush();
            // Counts the string length only, not the separator added by newLine.
            fileSize += logMsg.toString().length();
        } catch (IOException e) {
        } catch (RuntimeException e) {
        }
    }

    /**
     * 详情：确保日志文件存在，如果不存在时创建该日志文件，如果存在时且没超出大小限制时，不作任何处理。
     * <p>
     *
     * @param fileName
     * @throws IOException
     */
    static void ensureFile(String fileName) throws IOException {
        String newFile = "";

        // Once more than maxFileSize (500000) has been counted, rotation closes the writer, so the
        // block below reopens a fresh index-1 file.
        if (fileSize > maxFileSize) {
            rotateFiles(fileName);
        }

        if (mOutputFile == null && logFileBasePath != null) {
            newFile = makeLogFilePath(1, fileName);
            mOutputFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile, true)));
            // Append mode keeps existing content, and the size is read back from disk so a new
            // process keeps counting from the file's current length.
            fileSize = new File(newFile).length();
        }
    }

    /**
     * 详情：卷曲日志，操作日志包括如下几步
     * <p>
     * 1,流的关闭，如果流没有关闭就会影响下一步的删除操作 <br/>
     * 2,删除最后一个文件 <br/>
     * 3,重命名文件
     * </p>
     */
    static void rotateFiles(String fileName) throws IOException {
        /**
         * 1,流的关闭，如果流没有关闭就会影响下一步的删除操作
         */
        if (mOutputFile != null) {
            mOutputFile.close();
            // Clearing the field is what makes ensureFile open a new writer after rotation.
            mOutputFile = null;
        }
        /**
         * 2,删除最后一个文件
         */
        new File(makeLogFilePath(maxNumFiles, fileName)).delete();
        /**
         * 3, 重命名文件
         */
        for (int i = maxNumFiles - 1; i >= 1; i--) {
            // With maxNumFiles 3: rrkd_log.3.log is deleted, then .2 is renamed to .3, then
            // rrkd_log.log to .2. Counting down ensures each target name was just vacated. The
            // results of delete and renameTo are ignored.
            File fromFile = new File(makeLogFilePath(i, fileName));
            File ToFile = new File(makeLogFilePath((i + 1), fileName));
            fromFile.renameTo(ToFile);
        }
    }


    /**
     * 详情：创建日志文件路径
     * <p>
     *
     * @param index
     * @param fileName
     * @return
     */
    static String makeLogFilePath(int index, String fileName) {
        String indexStr = "";
        // Index 1 has no suffix: (1, "rrkd_log") gives <base>/rrkd_log.log, while (2, "rrkd_log")
        // gives <base>/rrkd_log.2.log.
        if (index != 1) {
            indexStr = "." + index;
        }
        return logFileBasePath + "/" + fileName + indexStr + ".log";
    }

    /**
     * 详情：打印日志
     * <p>
     */
    private static void print(int level, String TAG, String msg) {
        // Levels 0, 1 and any unlisted value print nothing; ASSERT goes through Log.e like ERROR.
        switch (level) {
            case 0://0 表示不会被记录
                break;
            case 1://1 LOG_ID_EVENTS
                break;
            case android.util.Log.VERBOSE: // Log.VERBOSE: 2
                Log.v(TAG, msg);
                break;
            case android.util.Log.DEBUG: // Log.DEBUG: 3
                Log.d(TAG, msg);
                break;
            case android.util.Log.INFO: // Log.INFO: 4
                Log.i(TAG, msg);
                break;
            case android.util.Log.WARN: // Log.WARN: 5
                Log.w(TAG, msg);
                break;
            case android.util.Log.ERROR://6 Log.ERROR:
                Log.e(TAG, msg);
                break;
            case android.util.Log.ASSERT:
                Log.e(TAG, msg);
                break;
        }
    }

    /**
     * 详情：记录日志格式化
     * <p>
     *
     * @param msg
     * @return
     */
    private static String logFormat(Object... msg) {
        String msgStr = "";
        // Null arguments are skipped, and each other argument is prefixed with a comma.
        for (int i = 0; i < msg.length; i++) {
            if (msg[i] != null) {
                msgStr += "," + msg[i];
            }
        }
        // Removes the leading comma: ("a", null, 5) builds ",a,5" and returns "a,5". No arguments,
        // or only nulls, give an empty string.
        msgStr = msgStr.replaceFirst(",", "");
        return msgStr;
    }

    public static void v(String TAG, Object... msg) {
        log(android.util.Log.VERBOSE, null, TAG, logFormat(msg));
    }

    public static void d(String TAG, Object... msg) {
        log(android.util.Log.DEBUG, null, TAG, logFormat(msg));
    }

    public static void i(String TAG, Object... msg) {
        log(android.util.Log.INFO, null, TAG, logFormat(msg));
    }

    public static void w(String TAG, Object... msg) {
        log(android.util.Log.WARN, null, TAG, logFormat(msg));
    }

    public static void e(String TAG, Object... msg) {
        // Uses ASSERT, so the file line carries 7 while the console output still goes through
        // Log.e.
        log(android.util.Log.ASSERT, null, TAG, logFormat(msg));
    }

    public static void setLogFileBasePath(String logPath) {
        // The path is stored even if mkdirs fails. An already open writer is not reopened, so a
        // new path takes effect only after the next rotation.
        logFileBasePath = logPath;
        try {
            new File(logPath).mkdirs();
        } catch (RuntimeException e) {
            //eat it
        }
    }

    public static void logSingleFile(String fileName, String msg) {
        // Runs only when IS_WRITE_ISNGLE_LOGFILE is false, the inverse of the condition log
        // applies to isWriteLogFile.
        if (!RrkdConfig.IS_WRITE_ISNGLE_LOGFILE) {
            try {

                if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    String api = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator
                            + "cn.weldetro" + File.separator + "single_log";
                    File apiDir = new File(api);
                    // mkdirs returns false for an existing directory, so isDirectory covers that
                    // case.
                    boolean isCreated = apiDir.mkdirs() || apiDir.isDirectory();
                    if (isCreated) {
                        String filePath = api + File.separator + fileName;
                        File file = new File(filePath);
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
                            FileWriter f;
                            try {
                                f = new FileWriter(file, true);
                                String line = sdf.format(new Date(System
                                        .currentTimeMillis()));
                                // Each line is the message, " _", then the timestamp, appended to
                                // the end of the file.
                                f.append(msg + " _" + line + " \n");
                                f.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writePushLog(String msg) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String pathName = Environment.getExternalStorageDirectory()
                    + File.separator
                    + "cn.weldetro"
                    + File.separator
                    + "pushlogs" + File.separator;
            File dir = new File(pathName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = "pushLog";
            // Produces one file per day in pushlogs, named from "pushLog" by write3FileToSD.
            write3FileToSD(pathName, fileName, msg);
        }
    }

    public static void writeFileToSD(String pathName, String fileName, String msg) {
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = formatter.format(new Date());

            File dir = new File(pathName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // pathName is concatenated directly with fileName, so it must end with a separator, as
            // writePushLog's path does.
            File file = new File(pathName + fileName);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);
                file.createNewFile();
            }
            // Seeking to the current length makes the write append; the text is encoded with the
            // platform default charset.
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.seek(file.length());
            raf.write((time + "\t:\t" + msg + "\n").getBytes());
            raf.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on writeFilToSD.");
        }
    }

    public static void write3FileToSD(String pathName, String fileName, String msg) {
        Calendar calendar = Calendar.getInstance();
        // The pattern ends with a space that lands before ".log", giving "pushLog_yyyy-MM-dd
        // .log"; the later trim only strips the ends, so that space stays.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
        String today = format.format(calendar.getTime());
        String writeFileName = fileName + "_" + today + ".log";
        // Pruning runs before the write: with three files present the oldest is removed, and a new
        // day's file brings the count back to three.
        deleteEarliestFile(pathName);
        writeFileToSD(pathName, writeFileName.trim(), msg);
    }

    public static void deleteEarliestFile(String pathName) {
        File file = new File(pathName);
        File[] fs = file.listFiles();
        // Sorts ascending by lastModified, so fs[0] is the oldest file.
        Arrays.sort(fs, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });
        // Deletes at most one file per call, and only when more than two files exist.
        if (fs.length > 2) {
            i("--- pushLogFile ---", " --- delete log file : " + fs[0].getName());
            fs[0].delete();
        }
    }

}
