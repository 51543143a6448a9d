/*
 * Holds the app-wide settings: debug flag, log-file flag, log level, package name, home directory
 * and the work directory derived from it. The nested builder collects values through chained
 * setters, and build() copies them into a new AppConfig. Once built, the config only exposes
 * getters, so changing a builder afterwards does not touch configs already built. The work
 * directory is computed only inside setHomeDir, so callers that never set a home directory get a
 * null work directory.
 */
package cn.weldetro.common.app;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 应用配置类
 */
public final class AppConfig {
    private final boolean debugMode;
    private final boolean saveLog;
    /**
     * The initializer is always replaced in the constructor by the builder's value, which also
     * defaults to Log.DEBUG.
     */
    private int logLevel = Log.DEBUG;
    private final String packageName;
    private final String homeDir;
    /**
     * Derived path, never set on its own; stays null unless the builder's setHomeDir was called.
     */
    private final String workDir;

    private AppConfig(AppConfigBuilder builder) {
        this.debugMode = builder.debugMode;
        this.saveLog = builder.saveLog;
        this.packageName = builder.packageName;
        this.homeDir = builder.homeDir;
        this.workDir = builder.workDir;
        this.logLevel = builder.logLevel;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getHomeDir() {
        return homeDir;
    }

    public String getWorkDir() {
        return workDir;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isSaveLog() {
        return saveLog;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public static class AppConfigBuilder {
        private int logLevel = Log.DEBUG;
        private boolean debugMode = false;
        private boolean saveLog = false;
        /**
         * Package name and home directory default to empty strings, while workDir stays null until
         * setHomeDir runs.
         */
        private String packageName = "";
        private String homeDir = "";
        private String workDir;

        public AppConfigBuilder(Context context) {
        }

        /**
         * 设置应用是否是调试模式（可在日志中输出调试信息）
         * 
         * @param enableDebugMode true--是 false--否
         * 
         * @return
         */
        public AppConfigBuilder setDebugMode(boolean enableDebugMode) {
            this.debugMode = enableDebugMode;
            return this;
        }

        /**
         * 设置是否写日志文件
         * 
         * @param enableSaveLog true--是 false--否
         * 
         * @return
         */
        public AppConfigBuilder setSaveLog(boolean enableSaveLog) {
            this.saveLog = enableSaveLog;
            return this;
        }

        /**
         * 设置写日志文件的等级
         * 
         * @param writeLogLevel 具体等级请参考 Log.ERROR，Log.INFO，Log.WARN，Log.DEBUG
         * 
         * @return
         */
        public AppConfigBuilder setLogLevel(int writeLogLevel) {
            this.logLevel = writeLogLevel;
            return this;
        }

        /**
         * 设置包名称
         * 
         * @param packageName 应用包名称
         * 
         * @return
         */
        public AppConfigBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * 设置应用的文件存储目录名，放于sdcard的根目录下
         * 
         * @param homeDir 目录名
         * 
         * @return
         */
        public AppConfigBuilder setHomeDir(String homeDir) {
            this.homeDir = homeDir;
            // Recomputed on every call, so the last home directory wins; e.g. external root
            // /storage/emulated/0 and homeDir "app" give /storage/emulated/0/app/expresses, and a
            // null homeDir becomes a literal "null" segment.
            this.workDir =
                    Environment.getExternalStorageDirectory().getAbsolutePath().toString()
                            + File.separator + homeDir + File.separator + "expresses";
            return this;
        }

        private void validate() {

        }

        /**
         * Copies the builder's current values, so one builder can produce several configs that
         * differ by the setters called between builds.
         */
        public AppConfig build() {
            validate();
            return new AppConfig(this);
        }


    }

}
