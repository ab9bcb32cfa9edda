// Stand-in for xUtils3's org.xutils.http.HttpMethod (the library is not served).
package org.xutils.http;

public enum HttpMethod {
    GET, POST
}
