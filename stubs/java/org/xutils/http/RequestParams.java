// Stand-in for xUtils3's org.xutils.http.RequestParams (the library is not served): what one request sends.
package org.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    final String uri;
    int connectTimeout = 15000;
    final Map<String, Object> queryParams = new LinkedHashMap<String, Object>();
    final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();
    boolean multipart;
    boolean autoResume;
    String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /** Milliseconds, used for both connecting and reading. */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.put(name, value);
    }

    /** A body parameter (a query parameter on GET); a java.io.File value is sent as a file part. Null values are left out. */
    public void addParameter(String name, Object value) {
        bodyParams.put(name, value);
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /** With a save path: goes on from what the file already holds. */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /** The reply is written to this file, and the callback gets the File. */
    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    @Override
    public String toString() {
        return uri;
    }
}
