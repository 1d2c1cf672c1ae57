/*
 * Provides the app's HTTP helpers: it builds request URLs from a base-URL string resource, checks
 * connectivity through ConnectivityManager, maps response-code strings to toast messages, and
 * sends GET, DELETE, POST and PUT requests over HttpURLConnection. Each request method chooses its
 * TLS socket factory from KeyPinStore or KeyUnPinStore according to AndroidUtility.isPinBuild,
 * adds the caller's HttpHeader list, and reads the body line by line, joining the lines with a
 * carriage return. The request methods do blocking network I/O on the calling thread, so Android
 * requires them to run off the main thread. They report failure through return values (null, an
 * empty string or a code string) instead of throwing.
 */
package com.elvefen.counsel.utility;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.HttpHeader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class Connection {
    public static final String COOKIES_HEADER = "Set-Cookie";
    public static final String COOKIE = "Cookie";
    public static String response_volly="";

    /**
     * Codes are kept as strings so callers can compare them with equals against code strings, such
     * as element 0 of excutePut's result. Several names share a value: ERROR, NODATA and
     * INVALIDMPIN are all "201", and INVALIDSESSION and SESSIONTOKENMISSING are both "498". A
     * caller therefore cannot tell these cases apart by value alone.
     */
    public static String
            RESPONSECODE_ACTION_ON_BATCH_SUCCESS = "1",
            RESPONSECODE_SUCCESS = "200",
            RESPONSECODE_ERROR = "201",
            RESPONSECODE_NODATA = "201",
            RESPONSECODE_INVALIDMPIN = "201",
            RESPONSECODE_INVALIDCREDENTIAL = "202",
            RESPONSECODE_INVALIDSESSION = "498",
            RESPONSECODE_SESSIONTOKENMISSING = "498",
            RESPONSECODE_REQUESTSUCCESS = "900",
            RESPONSECODE_CONNECTIONTIMEOUT = "9001",
            RESPONSECODE_SOCKETTIMEOUT = "903",
            RESPONSECODE_UNABLE_TO_CONNECT = "1001",
            STATUS_CODE_200 = "200",
            STATUS_CODE_400 = "400",
            STATUS_CODE_401 = "401",
            STATUS_CODE_402 = "402",
            STATUS_CODE_403 = "403",
            STATUS_CODE_404 = "404",
            STATUS_CODE_405 = "405",
            STATUS_CODE_408 = "408",
            STATUS_CODE_500 = "500",
            STATUS_CODE_502 = "502",
            STATUS_CODE_503 = "503",
            STATUS_CODE_504 = "504",
            RESPONSE_CODE_SUCCESS = "200",
            RESPONSE_CODE_SPECIFIC_ERROR = "203";

    private static int socket_timeout = 1000 * 220; // milliseconds
    private static int connection_timeout = 1000 * 240; // milliseconds

    /**
     * Get base URL from the string resources.
     */
    public static String getBaseURL(Context mContext) {

        // Throws Resources.NotFoundException if the base_url string resource is absent.
        return mContext.getResources().getString(R.string.base_url);

    }

    /**
     * Joins the strings with no separator. A base ending in "/api/" and a type of "login" give
     * ".../api/login", so one of the two parts must supply the slash.
     */
    public static String getFinalURL(Context mContext, String type) {
        return (getBaseURL(mContext) + type);
    }



    /**
     * Returns the value for the key, or an empty string if it is missing, empty or "null".
     */
    public static String getJSONKeyvalue(JSONObject jsObj, String key) {
        String value = "";
        try {
            if (jsObj.has(key)) {
                // In org.json, getString turns a JSON null into the text "null". The
                // equalsIgnoreCase check therefore maps JSON null, as well as "NULL", to the empty
                // default. A non-string value such as 5 is returned as its text "5".
                if (jsObj.getString(key) != null
                        && jsObj.getString(key).length() > 0
                        && !jsObj.getString(key).equalsIgnoreCase("null")) {
                    value=jsObj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * This method is used to check whether any network is connected.
     *
     * @param context used to get the connectivity service.
     * @return boolean value as output.
     */
    public static boolean isNetworkAvailable(Context context) {

        boolean outcome = false;

        // A null context skips the scan and returns false instead of throwing.
        if (context != null) {

            ConnectivityManager cm = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));

            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();

            // Returns true as soon as any network, active or not, reports it is connected. If no
            // network is connected, including when the array is empty, the result stays false.
            for (NetworkInfo networkInfo : networkInfos) {

                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        outcome = true;
                        break;
                    }
                }
            }

        }

        return outcome;
    }

    /**
     * Only the active network is checked, unlike isNetworkAvailable. Any exception, including one
     * from a null context, is caught and leaves the result false.
     */
    public static boolean isOnline(Context context) {
        boolean isOnline = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            isOnline = activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOnline;
    }

    /**
     * Shows a toast message matching the server response code.
     */
    public static void serverErrorMessage(Context context, String responsecode) {
        // A null context shows nothing. responsecode must be non-null: only missing string
        // resources are caught here, so a null code would throw out of the method.
        if (context != null) {
            try {
                if (responsecode.equalsIgnoreCase(Connection.RESPONSECODE_INVALIDCREDENTIAL)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.msg_invalid_credential));
                } else if (responsecode.equalsIgnoreCase(RESPONSECODE_INVALIDSESSION)) {
                    // Code "498" reaches this branch and shows no toast. Only the boolean from
                    // checkConnection is produced here, and it is discarded.
                    checkConnection(context);
                } else if (responsecode.equalsIgnoreCase(RESPONSECODE_SESSIONTOKENMISSING)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.session_token_missing));
                }else if (responsecode.equals(Connection.STATUS_CODE_400)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.http_400));
                }else if (responsecode.equals(Connection.STATUS_CODE_401)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.http_401));
                }else if (responsecode.equals(Connection.STATUS_CODE_402)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.http_402));
                }else if (responsecode.equals(Connection.STATUS_CODE_403)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.http_403));
                }else if (responsecode.equals(Connection.STATUS_CODE_404)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.http_404));
                }else if (responsecode.equals(Connection.STATUS_CODE_405)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.http_405));
                }else if (responsecode.equals(Connection.STATUS_CODE_408)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.http_408));
                }else if (responsecode.equals(Connection.STATUS_CODE_500)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.http_500));
                }else if (responsecode.equals(Connection.STATUS_CODE_502)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.http_502));
                }else if (responsecode.equals(Connection.STATUS_CODE_503)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.http_503));
                }else if (responsecode.equals(Connection.STATUS_CODE_504)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.http_504));
                }else if (responsecode.equals(Connection.RESPONSECODE_UNABLE_TO_CONNECT)) {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.http_connect_exception));
                } else {
                    AndroidUtility.showToast(context, context.getResources().getString(R.string.http_others));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike isOnline, this requires the active network to be both connected and available. There
     * is no null check, so a null context throws.
     */
    public static boolean checkConnection(Context context) {


        ConnectivityManager conMgr = null;
        boolean outcome = false;
        conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()
                && activeNetwork.isAvailable()) {
            outcome = true;

        } else {
            outcome = false;

        }
        return outcome;
    }

    public static String executeGet(Context mContext, String urlString, ArrayList<HttpHeader> headervalue) {

        // Only spaces are encoded. For example, "a b" becomes "a%20b", while other reserved
        // characters are passed through unchanged.
        urlString = urlString.replaceAll(" ", "%20");
        Log.d("url---", urlString + ">>");
        URL url;
        InputStream is = null;
        HttpsURLConnection conn = null;
        try {
            url = new URL(urlString);
            conn = (HttpsURLConnection)  url.openConnection();
            // The build flag decides which store's SSLContext supplies the socket factory, so a
            // pinned build uses KeyPinStore's trust setup for this request.
            if(AndroidUtility.isPinBuild) {
                KeyPinStore keyPinStore = KeyPinStore.getInstance(mContext);
                SSLContext sslContext = keyPinStore.getContext();
                SSLSocketFactory sf = sslContext.getSocketFactory();
                SSLSocket mSSLSocket = (SSLSocket) sf.createSocket();
                mSSLSocket.setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2" });
                // Sets a read timeout of 360000 ms (six minutes). No connect timeout is set, so
                // the platform default applies.
                conn.setReadTimeout(360000);
                conn.setSSLSocketFactory(sf);
            }else{
                KeyUnPinStore keyUnPinStore = KeyUnPinStore.getInstance(mContext);
                SSLContext sslContext = keyUnPinStore.getContext();
                SSLSocketFactory sf = sslContext.getSocketFactory();
                SSLSocket mSSLSocket = (SSLSocket) sf.createSocket();
                mSSLSocket.setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2" });
                conn.setReadTimeout(360000);
                conn.setSSLSocketFactory(sf);
            }
            conn.setAllowUserInteraction(false);
            // Redirects are followed. HttpURLConnection does not follow a redirect that switches
            // between http and https.
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("GET");

            // headervalue must be non-null here. A null list throws, and the catch below turns
            // that into a null return.
            for (HttpHeader header : headervalue) {
                conn.addRequestProperty(header.getKey(), header.getValue());
            }
            conn.connect();
            int response = conn.getResponseCode();
            // The input stream is opened only for a 200 response.
            if (response == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer lines = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Lines are joined with '\r', not '\n'. A body of "a" and "b" on two lines comes
                // back as "a\rb\r", and callers must expect that trailing carriage return.
                lines.append(line).append('\r');
            }
            reader.close();
            return lines.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only when an exception was caught, so null means the request or the read failed.
        return null;
    }

    /**
     * Follows the same steps as executeGet but sends DELETE and accepts a null header list.
     */
    public static String executeDelete(Context mContext, String urlString, ArrayList<HttpHeader> headervalue) {

        urlString = urlString.replaceAll(" ", "%20");
        Log.d("url---", urlString + ">>");
        URL url;
        InputStream is = null;
        HttpsURLConnection conn = null;
        try {
            url = new URL(urlString);
            conn = (HttpsURLConnection)  url.openConnection();
            if(AndroidUtility.isPinBuild) {
                KeyPinStore keyPinStore = KeyPinStore.getInstance(mContext);
                SSLContext sslContext = keyPinStore.getContext();
                SSLSocketFactory sf = sslContext.getSocketFactory();
                SSLSocket mSSLSocket = (SSLSocket) sf.createSocket();
                mSSLSocket.setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2" });
                conn.setReadTimeout(360000);
                conn.setSSLSocketFactory(sf);
            }else{
                KeyUnPinStore keyUnPinStore = KeyUnPinStore.getInstance(mContext);
                SSLContext sslContext = keyUnPinStore.getContext();
                SSLSocketFactory sf = sslContext.getSocketFactory();
                SSLSocket mSSLSocket = (SSLSocket) sf.createSocket();
                mSSLSocket.setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2" });
                conn.setReadTimeout(360000);
                conn.setSSLSocketFactory(sf);
            }

            conn.setAllowUserInteraction(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("DELETE");

            // Unlike executeGet, a null header list is allowed here and simply adds no headers.
            if (headervalue != null) {
                for (HttpHeader header : headervalue) {
                    conn.addRequestProperty(header.getKey(), header.getValue());
                }
            }
            conn.connect();
            int response = conn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer lines = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                lines.append(line).append('\r');
            }
            reader.close();
            return lines.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Posts the data to the given url.
     *
     * @param targetURL     used to send the request url.
     * @param urlParameters used to send the data with request url.
     * @return String: Result string.
     */
    public static String excutePost(Context mContext, String targetURL,
                                    String urlParameters, ArrayList<HttpHeader> headervalue) {

        // Sends urlParameters as a JSON body. It returns the response text with lines joined by
        // '\r', a fixed message string when the server answers 406, or an empty string on any
        // exception.
        Log.d("url---", targetURL + ">>");
        HttpsURLConnection connection = null;
        try {
            // Create connection
            URL url = new URL(targetURL);
            connection = (HttpsURLConnection) url.openConnection();
            if(AndroidUtility.isPinBuild) {
                KeyPinStore keyPinStore = KeyPinStore.getInstance(mContext);
                SSLContext sslContext = keyPinStore.getContext();
                SSLSocketFactory sf = sslContext.getSocketFactory();
                SSLSocket mSSLSocket = (SSLSocket) sf.createSocket();
                mSSLSocket.setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2" });
                connection.setReadTimeout(360000);
                connection.setSSLSocketFactory(sf);
            }else{
                KeyUnPinStore keyUnPinStore = KeyUnPinStore.getInstance(mContext);
                SSLContext sslContext = keyUnPinStore.getContext();
                SSLSocketFactory sf = sslContext.getSocketFactory();
                SSLSocket mSSLSocket = (SSLSocket) sf.createSocket();
                mSSLSocket.setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2" });
                connection.setReadTimeout(360000);
                connection.setSSLSocketFactory(sf);
            }
            connection.setRequestMethod("POST");

            // Waits at most 20000 ms to connect. The read timeout set above still allows six
            // minutes for the response.
            connection.setConnectTimeout(20000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            // HONEYCOMB_MR2 is API 13, so the close header is sent on API 14 and above.
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
                connection.setRequestProperty("Connection", "close");

            for (HttpHeader header : headervalue) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // The declared length counts bytes in the platform default charset, which is also the
            // charset PrintWriter uses. If either side changes its encoding, the byte count no
            // longer matches the body and the send fails.
            connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);

            // Send request
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(urlParameters);
            out.close();

            int status = connection.getResponseCode();

            // A 406 status is treated as a lost session. It triggers the BROADCAST_SESSION
            // broadcast, and the fixed text is returned instead of a body.
            if (status == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                //invalid session
                Intent intent = new Intent();
                intent.setAction(AppConstant.BROADCAST_SESSION);
                mContext.sendBroadcast(intent);
                return "User is not logged in.";
            }
            // For a status of 400 or above other than 406, getInputStream throws an IOException,
            // which the catch turns into an empty string.
            InputStream in = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(in));
            StringBuffer response = new StringBuffer();
            String line = "";
            while ((line = rd.readLine()) != null) {
                response.append(line).append('\r');
            }
            rd.close();
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    /**
     * Returns a two-element array: element 0 is the status code as text, and element 1 is the
     * body. The body is filled only for a 200 response with non-empty content.
     */
    public static String[] excutePut(Context context, String targetURL,
                                     String urlParameters, ArrayList<HttpHeader> httpHeaders) {
        // Both elements start as "" so that a caller always receives two non-null strings.
        String[] result = new String[]{"", ""};

        Log.d("url---", targetURL + ">>");
        try {
            URL url = new URL(targetURL);
            // An https URL uses the platform default TLS setup, which is what the unpinned store
            // trusts. A pinned build sets the pinned socket factory, as the other request methods do.
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            // The cast to HttpsURLConnection holds only for https URLs. If it fails, the exception
            // is caught below and reported as code "9001".
            if (AndroidUtility.isPinBuild)
                ((HttpsURLConnection) connection).setSSLSocketFactory(KeyPinStore.getInstance(context).getContext().getSocketFactory());
            connection.setRequestMethod("PUT");

            // Allows only 3000 ms to connect. No read timeout is set here.
            connection.setConnectTimeout(3000);

            connection.setRequestProperty("Content-Type", "application/json");
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
                connection.setRequestProperty("Connection", "close");

            for (HttpHeader header : httpHeaders) {
                connection.addRequestProperty(header.getKey(), header.getValue());
                Log.d("Header value",header.getKey());
            }

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);

            // Send request
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(urlParameters);
            out.close();

            connection.connect();

            int responseCode = connection.getResponseCode();

            // The code is recorded before the body is read, so a non-200 status such as 404
            // returns {"404", ""}.
            result[0] = responseCode + "";
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(in));

                StringBuffer responseReader = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    responseReader.append(line).append('\r');
                }
                rd.close();
                connection.getHeaderFields();
                // An empty body leaves element 1 as "", so a 200 with no content returns {"200",
                // ""}.
                if (!TextUtils.isEmpty(responseReader)) {
                    result[1] = responseReader.toString();

                    Log.d("TAG_RESPONSE : ", result[1].replace("\r", ""));
                }

                return result;
            }
        } catch (UnsupportedEncodingException e) {
            // Every caught failure sets element 0 to RESPONSECODE_CONNECTIONTIMEOUT ("9001"),
            // whatever its cause, and element 1 stays "".
            result[0] = RESPONSECODE_CONNECTIONTIMEOUT;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            result[0] = RESPONSECODE_CONNECTIONTIMEOUT;
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            result[0] = RESPONSECODE_CONNECTIONTIMEOUT;
            e.printStackTrace();
        } catch (IOException e) {
            result[0] = RESPONSECODE_CONNECTIONTIMEOUT;
            e.printStackTrace();
        } catch (Exception e) {
            result[0] = RESPONSECODE_CONNECTIONTIMEOUT;
            e.printStackTrace();
        }
        // Reached after a non-200 status or a caught exception, returning the array as filled so
        // far.
        return result;
    }

}
