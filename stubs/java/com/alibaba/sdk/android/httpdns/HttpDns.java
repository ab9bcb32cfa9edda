// Stand-in for Alibaba Cloud HttpDNS com.alibaba.sdk.android.httpdns.HttpDns (not served): its service
// resolves nothing over HTTP, so it knows no address and the system lookup answers.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {
    private static final HttpDnsService SERVICE = new HttpDnsService() {
        public void setPreResolveAfterNetworkChanged(boolean enable) {
            // nothing is resolved ahead, so a network change has nothing to refresh
        }

        public String getIpByHostAsync(String host) {
            return null;
        }
    };

    public static HttpDnsService getService(Context context, String accountId) {
        return SERVICE;
    }
}
