// Stand-in for the FlareLane SDK (com.flarelane), which no registry serves: in-app message action callback.
package com.flarelane;

public interface InAppMessageActionHandler {
    void onExecute(InAppMessage iam, String actionId);
}
