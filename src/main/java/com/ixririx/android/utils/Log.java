/*
 * Wraps android.util.Log so messages are emitted only when Configuration.debug() was true at class
 * load, each tagged with the simple name of the calling class. Every public overload formats its
 * message with String.format, optionally appends a throwable rendered by getStackTrace, and hands
 * the text to the matching Android priority. getCaller relies on a fixed frame distance, so it
 * must be called directly from a public logging method.
 */
package com.ixririx.android.utils;

import com.ixririx.configuration.Configuration;

/**
 * Android logger wrapper for debug purposes. It makes it easier to toggle
 * logging on and off.
 */
public final class Log {
        /**
         * Caps how many throwables of a cause chain are printed; each level of appendStackTrace
         * uses one unit, so the forty-first nested cause and beyond are dropped without notice.
         */
        private static final int STACKTRACE_MAXDEPTH  = 40;
        /**
         * Read once when the class loads, so a later change to the configuration has no effect for
         * the rest of the process.
         */
        private static final boolean ENABLED = Configuration.debug();
         
        private Log() {
        }
         
        /**
         * Each public method checks ENABLED first, so when disabled no formatting, stack walking
         * or trace rendering happens; argument expressions at the call site are still evaluated.
         */
        public static void info(String message) {
                if (!ENABLED) {
                        return;
                }
                android.util.Log.i(getCaller(), message);
        }
         
        /**
         * The trace is appended to the message text rather than passed to android.util.Log, so it
         * is rendered by getStackTrace and begins on the line after the message.
         */
        public static void info(String message, Throwable throwable) {
                if (!ENABLED) {
                        return;
                }
                android.util.Log.i(getCaller(), message + getStackTrace(throwable));
        }
         
        /**
         * Formatting runs only when enabled, so a pattern that does not match its arguments throws
         * IllegalFormatException only in that case.
         */
        public static void info(String format, Object arg1) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1);
                android.util.Log.i(getCaller(), message);
        }
 
        public static void info(String format, Object arg1, Throwable throwable) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1);
                android.util.Log.i(getCaller(), message + getStackTrace(throwable));
        }
         
        public static void info(String format, Object arg1, Object arg2) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1, arg2);
                android.util.Log.i(getCaller(), message);
        }
         
        /**
         * Overload resolution picks a Throwable form only when the last argument's static type is
         * Throwable; an exception held in an Object variable selects the plain-argument form and
         * is formatted instead of traced.
         */
        public static void info(String format, Object arg1, Object arg2, Throwable throwable) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1, arg2);
                android.util.Log.i(getCaller(), message + getStackTrace(throwable));
        }
         
        /**
         * Three arguments is the most any overload accepts; longer patterns must be formatted by
         * the caller and passed to the single-string form.
         */
        public static void info(String format, Object arg1, Object arg2, Object arg3) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1, arg2, arg3);
                android.util.Log.i(getCaller(), message);
        }
 
        public static void info(String format, Object arg1, Object arg2, Object arg3, Throwable throwable) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1, arg2, arg3);
                android.util.Log.i(getCaller(), message + getStackTrace(throwable));
        }
         
        /**
         * The warn family mirrors info exactly, differing only in sending through
         * android.util.Log.w.
         */
        public static void warn(String message) {
                if (!ENABLED) {
                        return;
                }
                android.util.Log.w(getCaller(), message);
        }
         
        public static void warn(String message, Throwable throwable) {
                if (!ENABLED) {
                        return;
                }
                android.util.Log.w(getCaller(), message + getStackTrace(throwable));
        }
         
        public static void warn(String format, Object arg1) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1);
                android.util.Log.w(getCaller(), message);
        }
 
        public static void warn(String format, Object arg1, Throwable throwable) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1);
                android.util.Log.w(getCaller(), message + getStackTrace(throwable));
        }
         
        public static void warn(String format, Object arg1, Object arg2) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1, arg2);
                android.util.Log.w(getCaller(), message);
        }
         
        public static void warn(String format, Object arg1, Object arg2, Throwable throwable) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1, arg2);
                android.util.Log.w(getCaller(), message + getStackTrace(throwable));
        }
         
        public static void warn(String format, Object arg1, Object arg2, Object arg3) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1, arg2, arg3);
                android.util.Log.w(getCaller(), message);
        }
 
        public static void warn(String format, Object arg1, Object arg2, Object arg3, Throwable throwable) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1, arg2, arg3);
                android.util.Log.w(getCaller(), message + getStackTrace(throwable));
        }
         
        /**
         * The error family mirrors info, sending through android.util.Log.e.
         */
        public static void error(String message) {
                if (!ENABLED) {
                        return;
                }
                android.util.Log.e(getCaller(), message);
        }
         
        public static void error(String message, Throwable throwable) {
                if (!ENABLED) {
                        return;
                }
                android.util.Log.e(getCaller(), message + getStackTrace(throwable));
        }
         
        public static void error(String format, Object arg1) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1);
                android.util.Log.e(getCaller(), message);
        }
         
        public static void error(String format, Object arg1, Throwable throwable) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1);
                android.util.Log.e(getCaller(), message + getStackTrace(throwable));
        }
 
        public static void error(String format, Object arg1, Object arg2) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1, arg2);
                android.util.Log.e(getCaller(), message);
        }
         
        public static void error(String format, Object arg1, Object arg2, Throwable throwable) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1, arg2);
                android.util.Log.e(getCaller(), message + getStackTrace(throwable));
        }
         
        public static void error(String format, Object arg1, Object arg2, Object arg3) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1, arg2, arg3);
                android.util.Log.e(getCaller(), message);
        }
 
        public static void error(String format, Object arg1, Object arg2, Object arg3, Throwable throwable) {
                if (!ENABLED) {
                        return;
                }
                String message = String.format(format, arg1, arg2, arg3);
                android.util.Log.e(getCaller(), message + getStackTrace(throwable));
        }
         
        /**
         * Starts with a newline so the trace begins below the message it is appended to; the
         * throwable must be non-null because appendStackTrace calls getClass on it.
         */
        private static String getStackTrace(Throwable throwable) {
                StringBuilder builder = new StringBuilder();
                builder.append('\n');
                appendStackTrace(builder, throwable, STACKTRACE_MAXDEPTH);
                return builder.toString();
        }
         
        private static void appendStackTrace(StringBuilder builder, Throwable throwable, int depth) {
                // Depth reaching zero ends the walk, which also bounds the recursion if causes
                // refer back to one another.
                if (depth <= 0) {
                        return;
                }
                 
                // Header line follows the class-and-message form, but a null message is printed as
                // the word null.
                builder.append(throwable.getClass().getName() + ": " + throwable.getMessage());
                builder.append('\n');
                StackTraceElement[] elements = throwable.getStackTrace();
                for (StackTraceElement element : elements) {
                        builder.append("        at ");
                        builder.append(element.getClassName());
                        builder.append("." + element.getMethodName());
                        // Native frames have no file or line number, so they get a fixed marker
                        // instead.
                        if (element.isNativeMethod()) {
                                builder.append("(Native Method)");
                        } else {
                                // For other frames a missing file name appears as null and an
                                // unknown line as a negative number.
                                builder.append("(" + element.getFileName());
                                builder.append(":" + element.getLineNumber());
                                builder.append(")");
                        }
                        builder.append("\n");
                }
                // Each cause is rendered in full beneath its parent under a Caused by prefix with
                // one less unit of depth; frames shared with the parent are not collapsed.
                Throwable cause = throwable.getCause();
                if (cause != null) {
                        builder.append("Caused by: ");
                        appendStackTrace(builder, cause, depth - 1);
                }
        }
 
        private static String getCaller() {
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                // Index 4 counts past the runtime's own stack-fetching frames, getCaller and the
                // public wrapper, landing on whoever called info, warn or error; putting another
                // helper between them would tag logs with the wrong class.
                StackTraceElement caller = stackTrace[4];
                // Use simpleClassName part only
                String cls = caller.getClassName();
                // Nested and anonymous classes keep their suffix, e.g. com.ixririx.android.Foo$1
                // becomes Foo$1.
                if (cls != null) {
                        // A name with no dot, such as a class in the default package, is kept
                        // whole.
                        int idx = cls.lastIndexOf('.');
                        if (idx >= 0) {
                                cls = cls.substring(idx + 1);
                        }
                }
                return cls;
        }
}
