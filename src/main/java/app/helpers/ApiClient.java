/*
 * Sends one HTTP request per call through a new Apache HttpClient and returns the response body as
 * a string. request builds a GET or POST with a Basic Authorization header, runs it, reads the
 * whole entity, shuts the client down and copies the body into the static lastResponse. All
 * instances share lastResponse. IO and protocol errors are printed and swallowed, so callers see
 * only the returned string.
 */
package app.helpers;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ApiClient {
    /**
     * Milliseconds, applied both to opening the connection and to waiting for socket data.
     */
    int timeoutMs = 30 * 1000;
    String authUser = "mobile@payments.example";
    String authPass = "YOUR_API_PASSWORD";
    /**
     * Set only after a body has been read, so a failed request leaves the earlier value in place.
     */
    static String lastResponse;

    public ApiClient() {}

    /**
     * method 2 sends a POST with params as a form body, and method 1 sends a GET with params
     * appended as a query string.
     */
    public String request(String url, int method, List<NameValuePair> params) {
        String responseStr = "";
        try {
            HttpResponse response = null;

            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMs);
            HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);

            HttpClient httpClient = new DefaultHttpClient(httpParams);

            if (method == 2) {
                HttpPost httpPost = new HttpPost(url);
                // Joins the credentials as user:password and encodes them with NO_WRAP, so no line
                // break ends up inside the header value.
                httpPost.addHeader("Authorization", "Basic " + Base64.encodeToString((authUser + ":" + authPass).getBytes(), Base64.NO_WRAP));
                if (params != null) {
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                }

                response = httpClient.execute(httpPost);
            } else if (method == 1) {
                if (params != null) {
                    // Example: params a=1 and b=x y give a=1&b=x+y, added after a question mark.
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    url += "?" + paramString;
                }

                HttpGet httpGet = new HttpGet(url);
                httpGet.addHeader("Authorization", "Basic " + Base64.encodeToString((authUser + ":" + authPass).getBytes(), Base64.NO_WRAP));

                response = httpClient.execute(httpGet);
            }

            // The entity is read completely before the connection manager is shut down.
            responseStr = EntityUtils.toString(response.getEntity());
            httpClient.getConnectionManager().shutdown();
            lastResponse = responseStr;
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();
        } catch (ClientProtocolException clientprotocolexception) {
            clientprotocolexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        // this request's own body, "" when it failed
        return responseStr;
    }
}
