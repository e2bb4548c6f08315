/*
 * Records uncaught exceptions to a private app file, then later uploads and removes it. The
 * constructor stores the context, resolves the report file locations and package info, and
 * captures the current default handler, but it does not install itself. uncaughtException writes
 * stack traces, message and locale, then delegates to the captured handler. checkCrashFileExist,
 * postBugReportInBackground and finish read the static state set by the constructor, so an
 * instance must be built before calling them.
 */
package com.fc2.fc2video_ad_multi.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ErrorClashExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Handler that was the default when this instance was built; it runs after the log is saved.
     */
    private Thread.UncaughtExceptionHandler mDefUCH;

    private static final String BUG_FILE = "CrashReport.txt";

    /**
     * These static fields are shared by the static methods, and each new instance overwrites them.
     */
    private static Context context;

    /**
     * Report location on external storage, used only so that checkCrashFileExist can delete a
     * leftover copy.
     */
    private static File CRASH_REPORT_OLD_SD = null;
    private static File CRASH_REPORT = null;
    private static PackageInfo packInfo;

    public ErrorClashExceptionHandler(Context _context) {
        context = _context;
        createFile();

        try {
            // A failed lookup is swallowed and leaves packInfo as it was before.
            packInfo = context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Because the current default is read here, an instance must be created before it is
        // installed as the default, or it would capture itself.
        mDefUCH = Thread.getDefaultUncaughtExceptionHandler();
    }


    private void createFile() {

        String sd_buf = Environment.getExternalStorageDirectory().getPath();

        String path = sd_buf + File.separator + BUG_FILE;

        ErrorClashExceptionHandler.CRASH_REPORT_OLD_SD = new File(path);

        // getFileStreamPath points at the same private file that openFileOutput writes to.
        CRASH_REPORT = context.getFileStreamPath(BUG_FILE);

    }

    /**
     * Writes one line per frame as Class#method:line, for example "a.B#run:42", then a blank line.
     * A null throwable writes nothing, which covers an exception with no cause.
     */
    private void writeStackTrace(final Throwable exception, final PrintWriter out) {
        if (exception != null) {
            final StackTraceElement[] elements = exception.getStackTrace();
            final StringBuilder msg = new StringBuilder();
            for (final StackTraceElement stack : elements) {
                msg.setLength(0);
                msg.append(stack.getClassName()).append("#");
                msg.append(stack.getMethodName()).append(":");
                msg.append(stack.getLineNumber());
                out.println(msg.toString());
            }
            out.println();
        }
    }

    private void saveClashLog(Throwable ex) throws FileNotFoundException {

        PrintWriter pw = null;
        try {
            // MODE_PRIVATE truncates any earlier report, so only the latest crash is kept.
            pw = new PrintWriter(context.openFileOutput(BUG_FILE, Context.MODE_PRIVATE));

            writeStackTrace(ex, pw);
            writeStackTrace(ex.getCause(), pw);

            String cause = ex.getMessage();
            if (cause != null && !cause.equals("")) {
                // Rewrites occurrences of the package prefix in the message with underscores in
                // place of the dots. The unescaped dots in the pattern match any character.
                final Pattern pattern = Pattern.compile("com.fc2.fc2video");
                final Matcher matcher = pattern.matcher(cause);
                cause = matcher.replaceAll("com_fc2_fc2video");
            }
            pw.println("CAUSE : " + cause);

            Locale locale = context.getResources().getConfiguration().locale;
            pw.println("Lang:" + locale.getLanguage() + ", Country:" + locale.getCountry());

        } catch (FileNotFoundException e) {
            // Rethrown so that uncaughtException can swallow it, while finally still closes the
            // writer.
            throw e;
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * Checks if the log file exists on the device.
     * A leftover log file on external storage is deleted.
     * @return true if the log file exists.
     */
    public static final boolean checkCrashFileExist() {

        // Both static files are null until a constructor has run, in which case this returns
        // false.
        if (CRASH_REPORT_OLD_SD != null) {
            if (CRASH_REPORT_OLD_SD.exists()) {
                CRASH_REPORT_OLD_SD.delete();
            }
        }

        if (CRASH_REPORT != null) {
            if (CRASH_REPORT.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Send the log file to the server in background
     * and deletes the file after the log is sent.
     */
    public static void postBugReportInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file is deleted after the attempt whether or not the post succeeded, because
                // postBugReport swallows every failure.
                postBugReport();
                if (CRASH_REPORT.exists()) {
                    context.deleteFile(BUG_FILE);
                }
            }
        }).start();
    }

    /**
     * Post log file to the server.
     */
    private static void postBugReport() {

        final List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        // Yields an empty string when the file cannot be read.
        String bug = getFileBody(CRASH_REPORT);

        nvps.add(new BasicNameValuePair("method", "send_report"));
        nvps.add(new BasicNameValuePair("device", Build.DEVICE));
        nvps.add(new BasicNameValuePair("model", Build.MODEL));
        nvps.add(new BasicNameValuePair("sdk", Build.VERSION.SDK));
        nvps.add(new BasicNameValuePair("version", packInfo.versionName));
        nvps.add(new BasicNameValuePair("message", bug));

        try {
            // Sends the fields form-encoded in UTF-8 to the video API URL. Any exception is
            // ignored, so a failed upload is not retried.
            HttpPost httpPost = new HttpPost(CommonDestination.urlList.getVideoApi());
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.execute(httpPost);
        } catch (IOException e) {
        } catch (Exception e) {
        }
    }

    /*
     * Gets the body of the specified file.
     */
    private static String getFileBody(final File file) {
        final StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));

            // Lines are rejoined with CRLF endings.
            for (;;) {
                final String text = br.readLine();
                if (text == null)
                    break;
                sb.append(text).append("\r\n");
            }
        } catch (Exception e) {
            // ignore
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the text read so far is returned.
            System.gc();
            // ignore
        }
        return sb.toString();
    }

    public static void finish() {
        // Discards a pending report without sending it.
        if (CRASH_REPORT.exists()) {
            context.deleteFile(BUG_FILE);
        }
    }

    /**
     * Handle uncaught exceptions.
     * Store the log into a file, and execute the default handler.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveClashLog(ex);
        } catch (FileNotFoundException e) {
        }
        // The log is saved before delegating, because the default handler normally ends the
        // process.
        mDefUCH.uncaughtException(thread, ex);
    }

}
