package com.pelneno.billpayment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	// Sends a POST (mode 2) or GET (mode 1) request and returns the response body, or null on failure

	public String sendRequest(String url, int mode, List<NameValuePair> params) {

		String responseBody = null;
		try {

			// Creating HTTP client
			DefaultHttpClient httpClient = new DefaultHttpClient();

			// Creating HTTP Request
			HttpResponse httpResponse = null;
			HttpUriRequest httpRequest = null;

			// Any mode other than 1 or 2 leaves the response null, and reading its entity below
			// throws a NullPointerException that none of the catch blocks handle.
			if (mode == 2) {
				httpRequest = new HttpPost(url);

				// Adding parameters to HttpRequest
				if (params != null)
					((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(
							params));

				// Making HTTP Request
				httpResponse = httpClient.execute(httpRequest);
			}

			else if (mode == 1) {

				// For GET, parameters are appended as a UTF-8 query string. The url must not
				// already contain a query.
				if (params != null)
					url = url + "?" + URLEncodedUtils.format(params, "utf-8");

				httpRequest = new HttpGet(url);

				// Making HTTP Request
				httpResponse = httpClient.execute(httpRequest);
			}

			HttpEntity httpEntity = httpResponse.getEntity();
			// This reads the whole body into memory.
			responseBody = EntityUtils.toString(httpEntity);
			httpClient.getConnectionManager().shutdown();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return responseBody;
	}
}
