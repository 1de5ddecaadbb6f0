/*
 * Opens a plain GET connection and returns its body stream after a status check.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.HttpStatusException;

public final class HttpUtils {
	/** GETs url and returns the body; a non-2xx status throws HttpStatusException. */
	public static InputStream openStream(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Reading the code sends the request. On success the connection stays open, and the caller
		// must close the returned stream.
		int code = connection.getResponseCode();
		if (code < 200 || code > 299) {
			connection.disconnect();
			throw new HttpStatusException(code);
		}
		return connection.getInputStream();
	}
}
