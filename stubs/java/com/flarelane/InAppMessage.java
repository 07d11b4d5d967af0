// Stand-in for the FlareLane SDK (com.flarelane), which no registry serves: an in-app message.
package com.flarelane;

public class InAppMessage {
    public String id;
}
