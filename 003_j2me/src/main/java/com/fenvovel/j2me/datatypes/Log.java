/*
 * Logs messages through static methods, filtered by priority and by class-name prefix, and either
 * prints them to standard output or appends them as bytes to a fixed buffer that a background
 * thread writes into the "log_store" RMS record store. In RMS mode, start() allocates the buffer
 * and runs run() on its own thread. run() opens the store and then does one of two things: in auto
 * mode it polls once a second and writes a record when the buffer passes BUFFER_LIMIT, and in the
 * other modes it waits on waitMutex until flushLog signals it. The buffer and its fill index are
 * shared between callers and that thread under mutex. stop() ends the loop, and readLogs and
 * clearLogs read or delete the stored records.
 */
package com.fenvovel.j2me.datatypes;

import java.io.PrintStream;
import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Writes log statements either to the console or into a buffer that is flushed to an RMS record store,
 * filtered by class name prefix.
 */
public class Log implements CommandListener, Runnable {
    /**
     * Flush modes compared against flushMode. In AUTO_FLUSH, run() writes the buffer itself. In
     * MANUAL_FLUSH, run() waits for a signal from flushLog. In FLUSH_WHEN_FULL, log() writes the
     * buffer before a message would overflow it.
     */
    public static int AUTO_FLUSH = 0;
    public static int MANUAL_FLUSH = 1;
    public static int FLUSH_WHEN_FULL = 2;
    /**
     * logEnabled or isRMS lets messages at or above logPriority through, and isRMS also sends them
     * to the buffer instead of standard output.
     */
    public static boolean logEnabled = false;
    public static boolean profileEnabled = false;
    public static boolean isRMS = false;

    public static int flushMode = AUTO_FLUSH;

    /**
     * A message passes only if its level is at least logPriority, so higher numbers are more
     * severe. PROFILE gets through only when profileEnabled is set.
     */
    private final static int DEBUG = 0;
    private final static int INFO = 1;
    private final static int WARN = 2;
    private final static int ERROR = 3;
    private final static int FATAL = 4;
    private final static int PROFILE = 10;

    /**
     * Once index passes BUFFER_LIMIT the buffer is written out, which leaves about 1000 bytes of
     * BUFFER_SIZE as slack for messages logged before that happens.
     */
    public final static int BUFFER_SIZE = 15000;
    public final static int BUFFER_LIMIT = 14000;
    private static String profileStoreName = "profile_store";

    public static int logPriority = 0;
    /**
     * Empty by default, so only FATAL messages pass until setFilters is called.
     */
    public static String[] filters = new String[0];
    private static StringBuffer sb = new StringBuffer(2 * 1024);

    /**
     * index counts the valid bytes in buff and returns to 0 after each write to the store. Both
     * are changed under mutex.
     */
    private static byte[] buff;
    private static int index = 0;

    private static Object mutex = new Object();
    /**
     * Guards the flush flag and is the monitor that run() waits on outside auto mode.
     */
    private static Object waitMutex = new Object();

    private Command dummyCommand = new Command("", Command.OK, 1);
    private Command exitCommand = new Command("back", Command.EXIT, 2);

    private Displayable back;
    private Display display;
    private boolean isRunning = true;

    private static RecordStore recStore = null;

    /**
     * Created lazily by getInstance with double-checked locking, and volatile makes the finished
     * instance visible to other threads.
     */
    private static volatile Log instance = null;
    private static Object instanceMutex = new Object();

    /**
     * Set by flushLog in manual mode and cleared by run() once the buffer is written.
     */
    private static boolean flush = false;

    public static boolean isCompact;
    private static PrintStream outStream = System.out;

    /**
     * Shows an empty "Log" form whose exit command returns the display to back.
     */
    public Log(Displayable back, Display disp) {
        this.back = back;
        this.display = disp;
        Form form = new Form("Log");
        form.addCommand(dummyCommand);
        form.addCommand(exitCommand);
        form.setCommandListener(this);
        disp.setCurrent(form);
    }

    public Log() {
    }

    public static Log getInstance() {
        Log ret = null;
        if (instance == null) {
            synchronized (instanceMutex) {
                if (instance == null) {
                    instance = new Log();
                }
            }
        }
        ret = instance;
        return ret;
    }

    /**
     * Does nothing unless isRMS is set. The buffer is created here if log() has not already done
     * so, and the thread it starts opens the record store.
     */
    public void start() {
        if (isRMS) {
            if (buff == null) {
                buff = new byte[BUFFER_SIZE];
            }
            isRunning = true;
            Thread t = new Thread(this, "Log");
            t.start();
        }
    }

    /**
     * Clearing isRunning ends run()'s loop after its current step. The forced flush wakes the
     * thread if it is waiting in manual mode, so it can write the remaining bytes and close the
     * store.
     */
    public void stop() {
        try {
            isRunning = false;
            flushLog(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In auto mode, e.g. 14001 buffered bytes exceed BUFFER_LIMIT, so they become one record and
     * index drops to 0. Below the limit the loop sleeps a second and checks again.
     */
    public void run() {
        initRecStore();
        try {
            while (isRunning) {
                if (AUTO_FLUSH == flushMode) {
                    if (index > BUFFER_LIMIT) {
                        synchronized (mutex) {
                            if (buff != null) {
                                recStore.addRecord(buff, 0, index);
                            }
                            index = 0;//clear out data
                        }
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception ex) {
                        }
                    }
                } else {//wait until a flush is requested
                    // Checking flush before waiting keeps a signal sent while the thread was busy
                    // from being lost. The flag is checked again after waking because wait can
                    // return without it being set.
                    synchronized (waitMutex) {
                        if (!flush) {
                            try {
                                waitMutex.wait();
                            } catch (Exception ex) {
                            }
                        }
                        if (flush) {
                            synchronized (mutex) {
                                if (buff != null) {
                                    recStore.addRecord(buff, 0, index);
                                }
                                index = 0;//clear out data
                                flush = false;
                            }
                        }

                    }
                }
            }
            // Whatever is left in the buffer becomes a final record before the store is closed.
            if (buff != null) {//add last records...
                recStore.addRecord(buff, 0, index);
            }
            index = 0;
            recStore.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Wrapped in a RuntimeException because run() cannot declare checked exceptions.
            throw new RuntimeException(ex.getClass().getName() + " : " + ex.getMessage());
        }
    }

    public void commandAction(Command cmd, Displayable disp) {
        if (cmd == exitCommand) {
            display.setCurrent(back);
        }
    }

    public void repaint() {
    }

    private static void log(String str, int nPriority, String strClass) {
        log(str, nPriority, strClass, true);
    }

    /**
     * Prints only when profiling is on and the class matches a filter, and drops the output in RMS
     * mode.
     */
    private static void log(StringBuffer sb, String strClass) {
        if (profileEnabled && contains(strClass)) {
            if (isRMS) {
                return;
            } else {
                outStream.println(sb);
            }
        }
    }

    public static void debug(String str, String strClass) {
        log(str, DEBUG, strClass);
    }

    public static void info(String str, String strClass) {
        log(str, INFO, strClass);
    }

    public static void warn(String str, String strClass) {
        log(str, WARN, strClass);
    }

    public static void error(String str, String strClass) {
        log(str, ERROR, strClass);
    }

    public static void fatal(String str, String strClass) {
        log(str, FATAL, strClass);
    }

    private static void log(String str, int nPriority, String strClass, boolean isNewLine) {
        // Example: with logPriority 2 (WARN), info is dropped and error passes, while a PROFILE
        // message passes only through profileEnabled.
        if (((logEnabled || isRMS) && nPriority >= logPriority) || (profileEnabled && nPriority == PROFILE)) {
            // FATAL messages bypass the class filters.
            if (contains(strClass) || nPriority == FATAL) {
                String strPriority = "DEBUG: ";
                if (nPriority == INFO) {
                    strPriority = "INFO:  ";
                } else if (nPriority == WARN) {
                    strPriority = "WARN:  ";
                } else if (nPriority == ERROR) {
                    strPriority = "ERROR: ";
                } else if (nPriority == FATAL) {
                    strPriority = "FATAL: ";
                } else if (nPriority == PROFILE) {
                    strPriority = "PROFILE: ";
                }

                if (buff == null) {
                    buff = new byte[BUFFER_SIZE];
                }

                Calendar cal = Calendar.getInstance();
                // Month and day are joined with no separator, so the 5th of March gives "35". HOUR
                // is the 12-hour field.
                String logtime = "[" + (cal.get(Calendar.MONTH) + 1) + cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND) + "]";
                String msgString =  str + (isNewLine ? "\n" : "");

                // Compact mode drops the timestamp and level prefix.
                if(!isCompact){
                    msgString = logtime + " " + strPriority + msgString;
                }


                byte []msg = msgString.getBytes();
                int length = msg.length;

                // Outside RMS mode the text goes to standard output and nothing is buffered.
                if (!isRMS) {
                    System.out.println(msgString);
                    return;
                }
                // The buffer is written out first when the message would not fit, so the message
                // usually starts at index 0.
                if (FLUSH_WHEN_FULL == flushMode) {
                    if (index + msg.length > buff.length) {
                        try {
                            flushLog(true);
                        } catch (Exception ex) {
                            System.out.println("exception: " + ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                }


                // If the message still does not fit, only the bytes up to the end of buff are
                // kept. For example, at index 14990 a 20-byte message keeps its first 10 bytes.
                synchronized (mutex) {//truncate the message if it does not fit into the buffer
                    if (index + msg.length > buff.length) {
                        length = buff.length - index;
                    }
                    System.arraycopy(msg, 0, buff, index, length);
                    index += length;
                }
            }
        }
    }


    public static void flushProfile() {
    }

    /**
     * Opens "profile_store" without creating it and joins every record's bytes as text. If the
     * store is missing or a read fails, it returns whatever was read before that, possibly an
     * empty string.
     */
    public static String readProfile() {
        RecordStore profileStore = null;
        StringBuffer sb = new StringBuffer();
        try {
            try {
                profileStore = RecordStore.openRecordStore(profileStoreName, false);
                RecordEnumeration eRecords = profileStore.enumerateRecords(null, null, false);
                byte[] arr = null;
                while (eRecords.hasNextElement()) {
                    arr = eRecords.nextRecord();
                    if (null != arr) {
                        sb.append(new String(arr));
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if(profileStore!=null)
                profileStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }

    public static void flushLog() throws Exception {
        flushLog(false);
    }

    /**
     * In manual mode it only signals the thread, and only when forced or past BUFFER_LIMIT. In the
     * other modes it writes buff as a record on the calling thread if the store is open, and
     * resets index in either case.
     */
    public static void flushLog(boolean force) throws Exception {
        if (MANUAL_FLUSH == flushMode) {
            synchronized (waitMutex) {
                if (index > BUFFER_LIMIT || force) {
                    flush = true;
                    waitMutex.notify();
                }
            }
        } else {
            synchronized (mutex) {
                if (recStore != null) {
                    if (buff != null) {
                        recStore.addRecord(buff, 0, index);
                    }
                }
                index = 0;//clear out data
            }
        }
    }

    public static void setFilters(String[] strings) {
        filters = strings;
    }

    public static int MAX_PROFILE_BUCKETS = 5;

    public static void profile(String message, String loginfo) {
    }

    /**
     * Closes any previously opened store before reopening "log_store", creating it if absent. Open
     * failures are swallowed.
     */
    private void initRecStore() {
        try {
            if (recStore != null) {
                try {
                    recStore.closeRecordStore();
                } catch (Exception ex) {
                }
            }
            recStore = RecordStore.openRecordStore("log_store", true);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the thread's open store and leaves it open if there is one. Otherwise it opens
     * "log_store" without creating it, so a missing store throws, and closes it again afterwards.
     * Bytes still in buff are not included.
     */
    public static String readLogs() throws Exception {
        RecordStore store = null;
        boolean opened = true;
        if (null == recStore) {
            store = RecordStore.openRecordStore("log_store", false);
            opened = false;
        } else {
            store = recStore;
        }
        StringBuffer sb = new StringBuffer();
        RecordEnumeration eRecords = store.enumerateRecords(null, null, false);
        byte[] arr = null;
        while (eRecords.hasNextElement()) {
            arr = eRecords.nextRecord();
            if (null != arr) {
                sb.append(new String(arr));
            }
        }
        if (!opened) {
            store.closeRecordStore();
        }
        return sb.toString();
    }

    /**
     * Deletes the whole store, and any error is ignored.
     */
    public static void clearLogs() {
        try {
            RecordStore.deleteRecordStore("log_store");
        } catch (Exception ex) {
        }
    }

    /**
     * Prefix match against each filter, so an empty filters array matches nothing.
     */
    private static boolean contains(String strClass) {
        for (int i = 0; i < filters.length; i++) {
            if (strClass.startsWith(filters[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Affects only the profile output path, and null keeps the current stream.
     */
    public static void setOutputStream(PrintStream out) {
        if (out != null) {
            outStream = out;
        }
    }
}
