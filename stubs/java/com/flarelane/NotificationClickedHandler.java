// Stand-in for the FlareLane SDK (com.flarelane), which no registry serves: notification click callback.
package com.flarelane;

public interface NotificationClickedHandler {
    void onClicked(Notification notification);
}
