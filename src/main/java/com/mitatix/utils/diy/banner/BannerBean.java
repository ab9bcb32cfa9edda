package com.mitatix.utils.diy.banner;

/**
 * One banner entry: its description (the web page title) and the page it links to.
 */
public class BannerBean {
    private String banner_desc;
    private String url;

    public String getBanner_desc() {
        return banner_desc;
    }

    public String getUrl() {
        return url;
    }
}
