/*
 * Writes to Android's log with a per-instance tag, filtered by one process-wide threshold that all
 * instances share. The info, warn, error and debug methods each pass a fixed level, while log
 * derives the level from a WebView console message and its first argument. println joins the parts
 * with spaces and writes only when the threshold is nonzero and the level is at least the
 * threshold.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;

class AppMonetLogger {
  /**
   * Levels 3 to 6 match Android's Log.DEBUG, INFO, WARN and ERROR, so println passes them straight
   * to Log.println.
   */
  private static final int LOG_LEVEL_DISABLED = 0;
  private static final int LOG_LEVEL_DEBUG = 3;
  private static final int LOG_LEVEL_INFO = 4;
  private static final int LOG_LEVEL_WARN = 5;
  private static final int LOG_LEVEL_ERROR = 6;

  /**
   * Static, so setLevel changes filtering for every logger; the default lets all four levels
   * through.
   */
  private static int logLevel = LOG_LEVEL_DEBUG;

  private final String tag;

  AppMonetLogger(String tag) {
    this.tag = "AppMonet/" + tag;
  }

  static String getLevelName() {
    switch (logLevel) {
      case LOG_LEVEL_DEBUG:
        return "debug";
      case LOG_LEVEL_INFO:
        return "info";
      case LOG_LEVEL_WARN:
        return "warn";
      case LOG_LEVEL_ERROR:
        return "error";
    }
    // Reached for 0 and for any other unlisted value.
    return "log";
  }

  static void setLevel(int level) {
    logLevel = level;
  }

  /**
   * Checks run in order and the first match wins: a WARNING message whose first argument contains
   * "info" becomes INFO, and a message matching nothing is INFO too.
   */
  int levelFor(ConsoleMessage.MessageLevel level, String firstString) {
    if (level == ConsoleMessage.MessageLevel.DEBUG || firstString.contains("debug")) {
      return LOG_LEVEL_DEBUG;
    } else if (level == ConsoleMessage.MessageLevel.LOG || firstString.contains("info")) {
      return LOG_LEVEL_INFO;
    } else if (level == ConsoleMessage.MessageLevel.ERROR || firstString.contains("error")) {
      return LOG_LEVEL_ERROR;
    } else if (level == ConsoleMessage.MessageLevel.WARNING || firstString.contains("warn")) {
      return LOG_LEVEL_WARN;
    }
    return LOG_LEVEL_INFO;
  }

  private void println(int level, String... message) {
    try {
      if (message != null && message.length >= 1) {
        String msgString = TextUtils.join(" ", message);
        // a level of 0 disables logging entirely
        boolean shouldLog = logLevel != LOG_LEVEL_DISABLED && level >= logLevel;
        if (shouldLog) {
          Log.println(level, tag, msgString);
        }
      }
    } catch (Exception ignored) {
    }
  }

  void log(ConsoleMessage message, String... args) {
    if (message != null) {
      if (args != null && args.length >= 1) {
        println(levelFor(message.messageLevel(), args[0]), args);
      }
    }
  }

  void info(String... message) {
    println(LOG_LEVEL_INFO, message);
  }

  void error(String... message) {
    println(LOG_LEVEL_ERROR, message);
  }

  void warn(String... message) {
    println(LOG_LEVEL_WARN, message);
  }

  void debug(String... message) {
    println(LOG_LEVEL_DEBUG, message);
  }
}
