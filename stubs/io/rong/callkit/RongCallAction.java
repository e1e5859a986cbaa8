/*
 * Stand-in for RongCloud call kit's io.rong.callkit.RongCallAction: what the call screen is opened for
 * (intent extra "callAction").
 */
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL("ACTION_OUTGOING_CALL"),
    ACTION_INCOMING_CALL("ACTION_INCOMING_CALL");

    private String mName;

    RongCallAction(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
