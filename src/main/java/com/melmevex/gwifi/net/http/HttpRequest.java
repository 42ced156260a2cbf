/*
 * Describes what a request hands the service: its target, a body stream and headers, with getKey
 * from Keyed to identify it.
 */
package com.melmevex.gwifi.net.http;

import com.melmevex.gwifi.task.Keyed;

import org.apache.http.NameValuePair;

import java.io.InputStream;
import java.util.List;

/** A request of the Apache HttpClient service: URL, body and headers; the URL is its key. */
public interface HttpRequest extends Keyed {

	String getUrl();

	InputStream getBody();

	List<NameValuePair> getHeaders();
}
