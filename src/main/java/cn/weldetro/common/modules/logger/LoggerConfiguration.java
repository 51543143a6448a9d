/*
 * Holds the logger settings as a plain bean whose setters each return the same instance so calls
 * chain, e.g. new LoggerConfiguration().setPrint(true).setWriteLogFile(true).setLogFileName(name);
 * until set, both flags read false and both strings null.
 */
package cn.weldetro.common.modules.logger;

/**
 * Logger settings: whether to print to logcat, whether to write a log file, and where.
 */
public class LoggerConfiguration {

    /**
     * False until setPrint(true) is called, as with writeLogFile, so a fresh configuration neither
     * prints nor writes.
     */
    private boolean print;
    private boolean writeLogFile;
    private String logFilePath;
    private String logFileName;

    public boolean isPrint() {
        return print;
    }

    public LoggerConfiguration setPrint(boolean print) {
        this.print = print;
        return this;
    }

    public boolean isWriteLogFile() {
        return writeLogFile;
    }

    public LoggerConfiguration setWriteLogFile(boolean writeLogFile) {
        this.writeLogFile = writeLogFile;
        return this;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public LoggerConfiguration setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
        return this;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public LoggerConfiguration setLogFileName(String logFileName) {
        this.logFileName = logFileName;
        return this;
    }
}
