/*
 * Routes java.util.logging records from one named Logger to Android logcat under a single tag,
 * through a private Handler that maps levels. The static block sets the logger's level to OFF, so
 * the logFine, logConfig and logWarning helpers produce no output until that level is changed.
 */
package com.dorroto.sdk.avazusdk.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class AvazuLogger {
    private static final Logger logger;
    private static final LogcatHandler logHandler;

    static {
        logger = Logger.getLogger("com.renrafen.avazusdk");
        logHandler = new LogcatHandler();
        // With parent handlers disabled, records go only to the logcat handler and not also to
        // handlers of parent loggers.
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.OFF);
        // The handler still drops records below FINE, so FINER and FINEST never reach logcat even
        // with the logger enabled.
        logHandler.setLevel(Level.FINE);
        LogManager manager = LogManager.getLogManager();
        manager.addLogger(logger);
        addHandlerIfAbsent(logger, logHandler);
    }

    /**
     * Handler does not override equals, so this is an identity check; it stops the same handler
     * being attached twice to the shared named logger.
     */
    private static void addHandlerIfAbsent(final Logger logger, final Handler handler) {
        for (Handler h : logger.getHandlers()) {
            if (h.equals(handler)) {
                return;
            }
        }
        logger.addHandler(handler);
    }

    public static void logConfig(String msg) {
        logConfig(msg, null);
    }

    /**
     * A null Throwable is allowed; publish adds a stack trace only when one is set.
     */
    public static void logConfig(String msg, Throwable thrown) {
        logger.log(Level.CONFIG, msg, thrown);
    }

    public static void logFine(String msg) {
        logFine(msg, null);
    }

    public static void logFine(String msg, Throwable thrown) {
        logger.log(Level.FINE, msg, thrown);
    }

    public static void logWarning(String msg) {
        logWarning(msg, null);
    }

    public static void logWarning(String msg, Throwable thrown) {
        logger.log(Level.WARNING, msg, thrown);
    }

    private static final class LogcatHandler extends Handler {

        /**
         * Translates logging levels to android.util.Log priorities: FINE and finer become VERBOSE,
         * and CONFIG becomes DEBUG.
         */
        private static final Map<Level, Integer> levelMap;

        static {
            levelMap = new HashMap<>(7);
            levelMap.put(Level.FINEST, Log.VERBOSE);
            levelMap.put(Level.FINER, Log.VERBOSE);
            levelMap.put(Level.FINE, Log.VERBOSE);
            levelMap.put(Level.CONFIG, Log.DEBUG);
            levelMap.put(Level.INFO, Log.INFO);
            levelMap.put(Level.WARNING, Log.WARN);
            levelMap.put(Level.SEVERE, Log.ERROR);
        }

        @Override
        public void publish(LogRecord record) {
            // isLoggable checks the handler's own level and filter, which is where records below
            // FINE are dropped.
            if (isLoggable(record)) {
                int level = Log.VERBOSE;

                // Levels missing from the map, such as a custom level, fall back to VERBOSE.
                if (levelMap.containsKey(record.getLevel())) {
                    level = levelMap.get(record.getLevel());
                }

                // getMessage is the raw, unformatted text. For example, "x" with an exception
                // becomes "x\n" followed by the stack trace.
                String message = (record.getMessage() + "\n");

                Throwable throwable = record.getThrown();
                if (throwable != null) {
                    message = message + Log.getStackTraceString(throwable);
                }

                Log.println(level, "AvazuSdk", message);
            }
        }

        /**
         * Log.println hands each record straight to logcat, so there is nothing buffered to flush
         * or close.
         */
        @Override
        public void flush() {
            // do nothing
        }

        @Override
        public void close() {
            // do nothing
        }
    }
}
