/*
 * Keeps the status code as a field for callers and in the message, e.g. "HTTP status 404".
 */
package net;

import java.io.IOException;

/** An HTTP request answered with an error status. */
public class HttpStatusException extends IOException {
	public final int responseCode;

	public HttpStatusException(int responseCode) {
		super("HTTP status " + responseCode);
		this.responseCode = responseCode;
	}
}
