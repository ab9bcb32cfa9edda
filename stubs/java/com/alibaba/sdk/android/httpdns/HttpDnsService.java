// Stand-in for Alibaba Cloud HttpDNS's com.alibaba.sdk.android.httpdns.HttpDnsService (not served).
package com.alibaba.sdk.android.httpdns;

public interface HttpDnsService {
    void setPreResolveAfterNetworkChanged(boolean enable);

    /** The cached address of host, or null when none is known (the caller then asks the system). */
    String getIpByHostAsync(String host);
}
