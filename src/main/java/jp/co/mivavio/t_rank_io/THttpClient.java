/*
 * Sends one request per call on a new Apache DefaultHttpClient and returns the response body;
 * getString is getBinary decoded as UTF-8. The body is read in full before the client is shut down
 * in finally, so no connection outlives the call.
 */
package jp.co.mivavio.t_rank_io;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HTTP通信.
 * The params go as a form for POST and as a query for GET. A failed request or an answer that is
 * not 2xx throws IOException.
 */
public class THttpClient {
	public enum Method {
		GET, POST
	}

	private Context mCtx;

	public THttpClient(Context ctx) {
		mCtx = ctx;
	}

	public String getString(Method method, String url, Map<String, String> params) throws IOException {
		return new String(getBinary(method, url, params), HTTP.UTF_8);
	}

	public byte[] getBinary(Method method, String url, Map<String, String> params) throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A null map sends no parameters: an empty form for POST and the bare URL for GET.
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
		}
		HttpUriRequest request;
		if (method == Method.POST) {
			HttpPost post = new HttpPost(url);
			// The form is encoded as UTF-8, so a value such as 点 is percent-encoded in the body.
			post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			request = post;
		} else if (pairs.isEmpty()) {
			request = new HttpGet(url);
		} else {
			request = new HttpGet(url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, HTTP.UTF_8));
		}
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			// The body is read before the status check, so the entity is consumed on the error
			// path as well.
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			int status = response.getStatusLine().getStatusCode();
			// Any status outside 200 to 299, such as 302 or 404, becomes an IOException that names
			// the URL.
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + ": " + url);
			}
			return body;
		} finally {
			// Runs whether execute succeeds or throws, and also after the status exception.
			client.getConnectionManager().shutdown();
		}
	}
}
