/*
 * Sends a local file and a set of text fields as a multipart/form-data POST on a background
 * thread, then reports the outcome to an HttpConnectionCallback on the main thread. doOutput
 * writes the whole request body twice. The first pass goes into a stream that only counts bytes,
 * which gives the exact length. The second pass goes to the connection, which is set to
 * fixed-length streaming with that length. A cancel flag set by changeStateToCancel is checked
 * after each pass and inside the file copy loop, and onPostExecute turns the result string into a
 * cancel, error or success callback. setSendParams must be called before the task is executed.
 */
package com.fc2.fc2video_ad_multi.common;

import android.os.AsyncTask;

import com.fc2.fc2video_ad_multi.AppDefinitions;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class VideoUploadMod extends AsyncTask<Void, Void, String> {

    /**
     * Sentinel results passed from doInBackground to onPostExecute, so these outcomes can be told
     * apart from a response body.
     */
    private class ResultBgStatus {
        static final String UNKNOWN_HOST = "UnknownHost";
        static final String CANCEL = "Cancel";
    }

    private String mCallMethod;
    private HashMap<String, Object> mParams;
    private String mPostUrl;
    private HttpConnectionCallback mParent;

    private String mFileUrl;
    /**
     * Kept as a field so the finally block in sendPostMessage can disconnect it on every exit
     * path.
     */
    private HttpURLConnection conn = null;

    /**
     * Set from outside by changeStateToCancel and polled by the background work; onPostExecute
     * resets it after reporting a cancel.
     */
    private boolean isCancelState = false;

    public VideoUploadMod(HttpConnectionCallback mObj) {
        super();
        mParent = mObj;
    }

    /**
     * Fixes the method part to "upload"; the file path is read twice, once in each output pass.
     */
    public void setSendParams(String url, HashMap<String, Object> params, String FileUrl) {
        mPostUrl = url;
        mCallMethod = "upload";
        mParams = params;
        mFileUrl = FileUrl;
    }

    @Override
    protected String doInBackground(Void... params) {

        return sendPostMessage(mPostUrl, mCallMethod, mParams, mFileUrl);
    }

    /**
     * Returns the response body on HTTP 200, CANCEL or UNKNOWN_HOST as sentinels, and null for any
     * other status or for I/O and URL failures.
     */
    private String sendPostMessage(String url, String srcMethod, HashMap<String, Object> params, String FileUrl) {
        String result = null;

        try {
            URL uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            // The same boundary goes into the Content-Type header and every part separator, so the
            // two must stay identical.
            String boundary = "textboudary";
            String twoHyphens = "--";

            String CRLF = "\r\n";
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            //ダミー送信
            DummyOutput dummy = new DummyOutput();
            DataOutputStream dummyOS = new DataOutputStream(dummy);

            try {
                doOutput(boundary, twoHyphens, CRLF, dummyOS, url, srcMethod, params, FileUrl);
            } catch (IOException e) {
                throw e;
            }

            // The count includes every byte of the file, because the dummy pass reads it to the
            // end unless cancelled.
            int contentSize = dummy.getSize();
            dummyOS.close();
            // A cancel during the dummy pass stops the file loop early, so the count is short;
            // returning here keeps that short count from being used.
            if (isCancelState == true) {
                result = ResultBgStatus.CANCEL;
                return result;
            }

            // The real pass must write exactly this many bytes, so the file and params must not
            // change between the two passes.
            conn.setFixedLengthStreamingMode(contentSize);
            conn.connect();

            DataOutputStream os = new DataOutputStream(conn.getOutputStream());

            try {
                doOutput(boundary, twoHyphens, CRLF, os, url, srcMethod, params, FileUrl);
                os.flush();
            } catch (IOException e) {
                throw e;
            } catch (Error e) {
                result = null;
                return result;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A cancel during the real pass leaves the body incomplete, so the response is not
            // read.
            if (isCancelState == true) {
                result = ResultBgStatus.CANCEL;
                return result;
            }

            // Any status other than 200 leaves result null.
            int responceCode = conn.getResponseCode();

            if (responceCode == HttpURLConnection.HTTP_OK) {
                InputStream objStream = conn.getInputStream();
                InputStreamReader objReader = new InputStreamReader(objStream);
                BufferedReader objBuf = new BufferedReader(objReader);
                StringBuilder objXml = new StringBuilder();
                {
                    String sLine = "";
                    // readLine strips line breaks, so a multi-line response is joined into one
                    // line.
                    while ((sLine = objBuf.readLine()) != null) {
                        objXml.append(sLine);
                    }
                }
                result = objXml.toString();
                objStream.close();
            }

        } catch (UnknownHostException e) {
            // Caught before IOException, its superclass, so a failed host lookup gets its own
            // result; the URL and other I/O failures leave result null.
            result = ResultBgStatus.UNKNOWN_HOST;
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } finally {
            // Runs on the cancel returns too, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // The CALLBACK_PROCESSING bit is set only while the callbacks below run.
        CommonUtilsAppState.setAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING);

        // The cancel check comes first, so a cancel reported after a finished upload still wins
        // over the response.
        if (isCancelState == true || ResultBgStatus.CANCEL.equals(result)) {
            mParent.cancelHttpCallback();
            isCancelState = false;
        } else if (result == null || result.equals("")) {
            // A null or empty result, including a 200 with an empty body, becomes error 9902, and
            // an unknown host becomes 9906.
            mParent.errorProc(9902);
        } else if (result.equals(ResultBgStatus.UNKNOWN_HOST)) {
            mParent.errorProc(9906);
        } else {
            mParent.succeedProc(result);
        }
        CommonUtilsAppState.clearAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    public void changeStateToCancel() {
        isCancelState = true;
    }

    /**
     * Writes the parts in this order: "method", then one text part per params entry in HashMap
     * iteration order, then the file as "movie", then the closing boundary. The body starts with a
     * CRLF before the first boundary.
     */
    private void doOutput(String boundary, String twoHyphens, String CRLF, DataOutputStream out, String url, String srcMethod, HashMap<String, Object> params, String FileUrl) throws IOException {

        try {
            out.writeBytes(CRLF + twoHyphens + boundary + CRLF);
            out.writeBytes("Content-Disposition: form-data; " + "name=\"method\"" + "\r\n");
            out.writeBytes("Content-Type: text/plain;" + "charset=utf8" + "\r\n" + "\r\n");
            out.writeBytes(srcMethod);

            if (params != null) {
                Set<String> keySet_ = params.keySet();
                Iterator<String> keyIte_ = keySet_.iterator();
                while (keyIte_.hasNext()) {
                    String key = keyIte_.next();
                    Object value = params.get(key);

                    out.writeBytes(CRLF + twoHyphens + boundary + CRLF);
                    out.writeBytes("Content-Disposition: form-data; " + "name=\"" + key + "\"" + "\r\n");
                    out.writeBytes("Content-Type: text/plain;" + "charset=utf8" + "\r\n" + "\r\n");

                    if (value == null) {
                        // A null value is sent as an empty part.
                        value = "";
                    }
                    // These three fields are encoded as UTF-8 bytes. Other values go through
                    // writeBytes, which keeps only the low byte of each char, which suits ASCII
                    // text.
                    if (key.equals("title") || key.equals("description") || key.equals("keyword")) {
                        byte[] src = value.toString().getBytes("UTF-8");
                        out.write(src);
                    } else {
                        out.writeBytes(value.toString());
                    }
                }
            }
            out.writeBytes(CRLF + twoHyphens + boundary + CRLF);
            // Only the last path component is sent as the filename.
            File sendFile = new File(FileUrl);

            out.writeBytes("Content-Disposition: form-data; " + "name=\"movie\"; " + "filename=\"" + sendFile.getName() + "\"" + "\r\n");
            out.writeBytes("Content-Type: application/octet-stream" + "\r\n" + "\r\n");
            InputStream in = new FileInputStream(FileUrl);

            // The file is copied in 20 KB chunks; a 50 KB file reads 20480, 20480 and 10240 bytes,
            // and then -1.
            byte[] bytes = new byte[20 * 1024];
            while (true) {
                // Breaking out here skips the closing boundary, so a cancelled body is left
                // unfinished.
                if (isCancelState == true) {
                    break;
                }
                int ret = in.read(bytes);
                // End of file is the only path that writes the closing "--boundary--" line and
                // completes the body.
                if (ret < 0) {
                    in.close();
                    out.writeBytes(CRLF + twoHyphens + boundary + twoHyphens + CRLF);
                    return;
                }
                out.write(bytes, 0, ret);
                out.flush();
            }
            in.close();
        } catch (IOException e) {
            throw e;
        }
    }


    /**
     * ダミー送信用outputStream
     */
    private class DummyOutput extends OutputStream {
        /**
         * Only the byte count is kept; each write overload adds the number of bytes it was given
         * and drops the data.
         */
        private int size = 0;
        String filename = String.valueOf(Calendar.getInstance().getTimeInMillis()) + "_sendInfo.log";

        @Override
        public void write(int b) throws IOException {
            size++;
        }

        @Override
        public void write(byte[] bytes) throws IOException {
            size += bytes.length;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            size += len;
        }

        public int getSize() {
            return size;
        }

    }

}
