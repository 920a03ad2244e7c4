// Stand-in for the fn ad SDK's file logger: only its cache settings (log folder, days logs are kept) are used.
package com.fn.sdk.library;

public class FileLogger {

    public static class CacheSettings {
        private final String logDir;
        private final int saveDays;

        public CacheSettings(String logDir, int saveDays) {
            this.logDir = logDir;
            this.saveDays = saveDays;
        }

        public String getLogDir() {
            return logDir;
        }

        /** 0 or less keeps logs forever. */
        public int getSaveDays() {
            return saveDays;
        }
    }
}
