/*
 * Gives OkHttp host resolution through Alibaba HttpDns and falls back to the system resolver when
 * HttpDns has no address. One instance is built lazily from the first Context passed to
 * getInstance, and later contexts are ignored.
 */
package com.mitatix.utils.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * @Title: OkHttpDns
 * @Description: 使用HttpDns解析hostname
 */
public class OkHttpDns implements Dns{
    private static final Dns SYSTEM = Dns.SYSTEM;

    private static OkHttpDns instance;

    HttpDnsService httpdns;
    /**
     * 外部无法通过new的方式创建OkHttpDns实例。

     */
    private OkHttpDns(Context context) {
        httpdns = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID");
        // Asks HttpDns to resolve hosts again after the network changes.
        httpdns.setPreResolveAfterNetworkChanged(true);
    }

    /**
     * 返回OkHttpDns单例，只能通过此方法获取OkHttpDns实例。
     *
     * @return OkHttpDns单例。
     */
    public static OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context);
        }

        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
    	// When HttpDns returns an address string, getAllByName turns it into InetAddress values. A
    	// null result sends the lookup to Dns.SYSTEM instead.
    	String hostString = httpdns.getIpByHostAsync(hostname);
    	if(hostString != null){
    		List<InetAddress> inetAddresses =Arrays.asList(InetAddress.getAllByName(hostString));
    		Log.d("OkHttpDns", "inetAddresses:"+inetAddresses);
    		return inetAddresses;
    	}else{
    		return SYSTEM.lookup(hostname);
    	}
    }
}
