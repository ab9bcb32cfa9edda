/*
 * Static wrappers over the xUtils HTTP client. Each builds RequestParams from a URL and an
 * optional map, then starts an asynchronous request that reports to the caller's callback and
 * returns a Cancelable handle. Get sends the map as query parameters and Post as body parameters,
 * turning empty and "null" strings into null. UpLoadFile sends a multipart form, and DownLoadFile
 * saves to a path with resume enabled.
 */
package com.mitatix.utils.net;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XUtil {

    /**
     *  网络get方法
     *
     * @param url
     * @param map
     * @param callback
     * @return
     */
    public static <T> Callback.Cancelable Get(String url, Map<String,String> map,Callback.CommonCallback<String> callback){

        RequestParams params = new RequestParams(url);
        // 150000 ms, that is 150 seconds, for connecting; only Get and Post set a timeout.
        params.setConnectTimeout(1000 * 150);
        // A null map sends the bare URL.
        if(map != null){
            for(Map.Entry<String,String> entry : map.entrySet()){
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().request(HttpMethod.GET , params, callback);
    }


    /**
     * 网络post方法, 空字符串和"null"按null传递
     *
     * @param url
     * @param map
     * @param callback
     * @return
     */
    public static <T> Callback.Cancelable Post(String url,Map<String,String> map,Callback.CommonCallback<T> callback){

        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(1000 * 150);
        if(map != null){
            for(Map.Entry<String,String> entry : map.entrySet()){
                // Values are Strings already, so toString returns the value itself. "" and "null"
                // both become null, while " " is sent unchanged.
                String value = entry.getValue() == null ? null : entry.getValue().toString();
                if(value != null && ("".equals(entry.getValue().toString()) || "null".equals(entry.getValue().toString()))){
                    value = null;
                }
                params.addParameter(entry.getKey(), value);
            }
        }
        return x.http().request(HttpMethod.POST , params, callback);
    }

    /**
     * 文件上传, 使用multipart表单
     * @param url
     * @param map
     * @param callback
     * @param <T>
     * @return
     */
    public static <T> Callback.Cancelable UpLoadFile(String url, Map<String,Object> map, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);

        if(map != null){
            for(Map.Entry<String,Object> entry : map.entrySet()){
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        // The map values, such as files, are sent as parts of one multipart form.
        params.setMultipart(true); // 有上传文件时使用multipart表单
        return x.http().request(HttpMethod.POST, params, callback);
    }

    /**
     * 文件下载, 支持断点续传
     * @param url
     * @param savePath
     * @param callback
     * @param <T>
     * @return
     */
    public static <T> Callback.Cancelable DownLoadFile(String url,String savePath,Callback.CommonCallback<T> callback){

        RequestParams params = new RequestParams(url);
        // 使用断点
        params.setAutoResume(true);
        // 文件目录
        params.setSaveFilePath(savePath);

        // Unlike Get, sets no query parameters and no connect timeout, so the download keeps the
        // library default.
        return x.http().get(params, callback);
    }

}
