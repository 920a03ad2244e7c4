// Stands in for the EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.config;

/** A request description: its path under the server URL; its own fields are the request body. */
public interface IRequestApi {
    String getApi();
}
