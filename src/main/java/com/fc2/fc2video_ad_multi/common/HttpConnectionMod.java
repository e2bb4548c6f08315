/*
 * Sends one multipart/form-data POST in the background and hands the response body to a callback
 * on the UI thread. The caller builds it with a callback, calls setSendParams, then executes it.
 * doInBackground picks the HTTPS path (up to two attempts) or the plain path from the URL prefix.
 * Either path returns the body text, null on failure, or a status marker. onPostExecute maps these
 * to the callback's cancel, error or success method. A cancel flag shared by both threads is
 * checked while writing and reading, and again when the result is delivered.
 */
package com.fc2.fc2video_ad_multi.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.fc2.fc2video_ad_multi.AppDefinitions;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class HttpConnectionMod extends AsyncTask<Void, Void, String> {

    /**
     * Marker strings that the background path returns in place of a body, so onPostExecute can
     * tell a cancel or an unknown host apart from plain failure (null).
     */
    private class ResultBgStatus {
        static final String CANCEL = "Cancel";
        static final String UNKNOWN_HOST = "UnknownHost";
    }

    private HttpConnectionCallback  mParent;
    private String                  mPostUrl;
    private String                  mCallMethod;
    private HashMap<String, Object> mParams;
    /**
     * Set by changeStateToCancel and read by both background paths and onPostExecute;
     * onPostExecute resets it after reporting a cancel.
     */
    private boolean                 isCancelState = false;
    /**
     * Holds the raw set-cookie header, captured only when the method part is "content".
     */
    private String                  phpssesid = null;

    public HttpConnectionMod(HttpConnectionCallback mObj) {
        mParent = mObj;
    }

    /**
     * Must be called before execute, because doInBackground reads mPostUrl straight away.
     */
    public void setSendParams(String url,
                              String srcMethod,
                              HashMap<String, Object> params) {

        mPostUrl   =   url;
        mCallMethod =   srcMethod;
        mParams    =   params;
    }

    @Override
    protected String doInBackground(Void... params) {
        return mPostUrl.startsWith("https://") ? sendPostMessage_SSL(mPostUrl, mCallMethod, mParams)
                : sendPostMessage(mPostUrl, mCallMethod, mParams);
    }

    private String sendPostMessage(String urlString,
                                   String srcMethod,
                                   HashMap<String, Object> params) {
        HttpURLConnection conn = null;
        String resultSPM = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000); // 10秒
            conn.setReadTimeout(20000); // 20s
            
            // Each part starts with CRLF + "--textboudary" + CRLF, and the body ends with CRLF +
            // "--textboudary--" + CRLF; the header's boundary value must match this string.
            final String boundary = "textboudary";
            final String twoHyphens = "--";
            final String CRLF = "\r\n";

            // POSTヘッダ設定
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());

            // A cancel seen after the output stream is opened returns null with nothing written;
            // onPostExecute still reports it as a cancel because the flag stays set.
            if(isCancelState){
                return null;
            }

            {
                // メソッドデータ送信
                if (!TextUtils.isEmpty(srcMethod)) {
                    os.writeBytes(CRLF + twoHyphens + boundary + CRLF);
                    os.writeBytes("Content-Disposition: form-data; name=\"method\"\r\n");
                    os.writeBytes("Content-Type: text/plain;charset=utf8\r\n\r\n");
                    os.writeBytes(srcMethod);
                }
            }

            if (params != null) {
                // パラメータ送信
                Iterator<String> keyIte = params.keySet().iterator();
                while (keyIte.hasNext()) {
                    Object key = keyIte.next();
                    Object value = params.get(key);
                    os.writeBytes(CRLF + twoHyphens + boundary + CRLF);

                    String writeFieldStr = "Content-Disposition: form-data; name=\""
                                                + key.toString() + "\"\r\n";
                    os.writeBytes(writeFieldStr);
                    os.writeBytes("Content-Type: text/plain;charset=utf8\r\n\r\n");

                    // A null value is sent as an empty part, not skipped, so the key still reaches
                    // the server.
                    if (value == null) {
                        value = "";
                    }
                    // Values are encoded as UTF-8 bytes, whereas writeBytes above keeps only the
                    // low byte of each char, so header text and srcMethod are only right for
                    // ASCII.
                    byte[] src = value.toString().getBytes("UTF-8");
                    os.write(src);
                }
            }

            os.writeBytes(CRLF + twoHyphens + boundary + twoHyphens + CRLF);
            os.flush();
            os.close();

            // This header is read before the status code is checked, so the cookie is stored even
            // when the response is not 200.
            if ("content".equals(srcMethod)) {
                phpssesid = conn.getHeaderField("set-cookie");
                if (phpssesid != null) {
                    CommonUtils.setCookieForFLVPlay(phpssesid);
                }
            }

            int responceCode = conn.getResponseCode();

            // Any status other than 200 ends here with null, which onPostExecute reports as error
            // 9902.
            if (responceCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
           
            InputStream  objStream = conn.getInputStream();
            InputStreamReader objReader = new InputStreamReader(objStream);
            BufferedReader objBuf = new BufferedReader(objReader);
            StringBuilder objXml = new StringBuilder();
            
            // readLine strips line endings and nothing is added back, so a body of "a\nb" comes
            // out as "ab".
            while (true) {
                String sLine = objBuf.readLine();
                if (sLine == null) {
                    break;
                }
                // The cancel flag is checked once per line, so a cancel stops the read at the next
                // line boundary.
                if (isCancelState) {
                    objBuf.close();
                    objStream.close();
                    return ResultBgStatus.CANCEL;
                }
                objXml.append(sLine);
            }
            
            resultSPM = objXml.toString();
            objStream.close();
        } catch (UnknownHostException e) {
            resultSPM = ResultBgStatus.UNKNOWN_HOST;
        } catch (MalformedURLException e) {
            resultSPM = null;
        } catch (IOException e) {
            resultSPM = null;
        } catch (RuntimeException e) {
            resultSPM = null;
        } catch (OutOfMemoryError e){
            resultSPM = null;
            System.gc();
        }
        finally {
            // disconnect runs on every exit, including the early returns, and any exception it
            // throws is ignored.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
        }
        return resultSPM;
    }

    /**
     * HttpsPOST通信処理
     * @param urlString 送信先URL
     * @param params 送信データ
     * @return 通信結果
     */
    private String sendPostMessage_SSL(String urlString,
                                       String srcMethod,
                                       HashMap<String, Object> params) {
        HttpsURLConnection connSsl = null;

        try {
            URL url = new URL(urlString);
            int iRetry = 0;
            // iRetry++<2 tests 0 and then 1, so the request is sent at most twice; a third check
            // sees 2 and leaves the loop.
            while (iRetry++<2) {
            
                // A new connection and a fully rebuilt body are used for each attempt, because a
                // sent output stream cannot be reused.
                connSsl = (HttpsURLConnection) url.openConnection();
                
                connSsl.setDoOutput(true);
                connSsl.setDoInput(true);
                connSsl.setUseCaches(false);
                connSsl.setRequestMethod("POST");
                connSsl.setConnectTimeout(10000); // 10秒
                connSsl.setReadTimeout(20000); // 20s
                
                final String boundary = "textboudary";
                final String twoHyphens = "--";
                final String CRLF = "\r\n";

                // POSTヘッダ設定
                connSsl.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                DataOutputStream os = new DataOutputStream(connSsl.getOutputStream());
                // As on the plain path, a cancel here returns null before any part is written.
                if(isCancelState){
                    return null;
                }

                if((srcMethod !=null)&& (!srcMethod.equals(""))){
                    // メソッドデータ送信
                    os.writeBytes(CRLF + twoHyphens + boundary + CRLF);
                    os.writeBytes("Content-Disposition: form-data; name=\"method\"\r\n");
                    os.writeBytes("Content-Type: text/plain;charset=utf8\r\n\r\n");
                    os.writeBytes(srcMethod);
                }

                if (params != null) {
                    // パラメータ送信
                    Iterator<String> keyIte = params.keySet().iterator();
                    while (keyIte.hasNext()) {
                        Object key = keyIte.next();
                        Object value = params.get(key);
                        os.writeBytes(CRLF + twoHyphens + boundary + CRLF);

                        String writeFieldStr = "Content-Disposition: form-data; name=\""
                                                + key.toString() + "\"\r\n";
                        os.writeBytes(writeFieldStr);
                        os.writeBytes("Content-Type: text/plain;charset=utf8\r\n\r\n");

                        if (value == null) {
                            value = "";
                        }
                        byte[] src = value.toString().getBytes("UTF-8");
                        os.write(src);
                    }
                }

                os.writeBytes(CRLF + twoHyphens + boundary + twoHyphens + CRLF);
                os.flush();
                os.close();

                int responceCode = connSsl.getResponseCode();

                // A non-200 status starts the next attempt instead of failing; the connection just
                // used is not disconnected here, and finally disconnects only the last one.
                if (responceCode != HttpsURLConnection.HTTP_OK) {
                    continue;
                }
                
                InputStream  objStream = connSsl.getInputStream();
                InputStreamReader objReader = new InputStreamReader(objStream);
                BufferedReader objBuf = new BufferedReader(objReader);
                StringBuilder objXml = new StringBuilder();
                
                while (true) {
                    String sLine = objBuf.readLine();
                    if (sLine == null) {
                        break;
                    }
                    if (isCancelState) {
                        objBuf.close();
                        objStream.close();
                        return ResultBgStatus.CANCEL;
                    }
                    objXml.append(sLine);
                }
                
                String resultSPM_SSL = objXml.toString();
                objStream.close();
                
                // The first 200 response is returned at once. Unlike the plain path, no set-cookie
                // header is captured here.
                return resultSPM_SSL;
                
            }
        } catch (UnknownHostException e) {
            return ResultBgStatus.UNKNOWN_HOST;
        } catch (MalformedURLException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
        finally {
            if (connSsl != null) {
                try {
                    connSsl.disconnect();
                } catch (Exception e) {
                }
            }
        }

        // Reached only when both attempts got a status other than 200.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {

        boolean isSucceed = false;

        // The processing bit is set around the whole callback dispatch and cleared at the end.
        CommonUtilsAppState.setAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING);

        // A cancel wins over any result, so a null or partial result after a cancel still goes to
        // cancelHttpCallback.
        if(isCancelState
                || ResultBgStatus.CANCEL.equals(result)) {
            mParent.cancelHttpCallback();
            isCancelState = false;
        } else if(result == null || result.equals("")) {
            mParent.errorProc(9902);
        } else if(result.equals(ResultBgStatus.UNKNOWN_HOST)) {
            mParent.errorProc(9906);
        } else  if (result.startsWith("<!DOCTYPE html PUBLIC")) {
            Pattern  pa = Pattern.compile("<a href=\"(.*?)\">点击此处访问FC2视频最新域名</a>");
            Matcher  m = pa.matcher(result);
            if (m.find()) {
                // ドメインが変更になった、アクセス制限される場合のメッセージか
                mParent.errorProc(9906);
            } else {
                isSucceed = true;
            }
        } else {
            isSucceed = true;
        }

        if (isSucceed) {
            mParent.succeedProc(result);
        }

        // The bit is cleared only if no callback throws, since there is no finally here.
        CommonUtilsAppState.clearAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING);
    }

    /**
     * Can be called from any thread. It only sets the flag; the running request stops at the next
     * check point.
     */
    public void changeStateToCancel(){
        isCancelState = true;
    }
}
