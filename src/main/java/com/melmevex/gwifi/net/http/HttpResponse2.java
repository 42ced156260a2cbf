/*
 * Adds a body and an error message to the task package's Response.
 */
package com.melmevex.gwifi.net.http;

import com.melmevex.gwifi.task.Response;

/** The answer of the Apache HttpClient service; a non-null error message means it failed. */
public interface HttpResponse2 extends Response {

	Object getBody();

	String getErrorMessage();
}
