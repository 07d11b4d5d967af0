// Stand-in for the FlareLane SDK (com.flarelane), which no registry serves: a received notification.
package com.flarelane;

public class Notification {
    public String id;
    public String title;
    public String body;
    public String url;
    public String imageUrl;
    public String data;
}
