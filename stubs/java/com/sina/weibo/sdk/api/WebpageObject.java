package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's WebpageObject: a shared web page with its title, description and
 * thumbnail.
 */
public class WebpageObject {

    public String actionUrl;
    public String title;
    public String description;
    public byte[] thumbData;
}
