/*
 * Stand-in for RongCloud call's io.rong.calllib.RongCallCommon (service not available here): the call enums.
 */
package io.rong.calllib;

public class RongCallCommon {

    public enum CallMediaType {
        AUDIO, VIDEO
    }

    public enum CallDisconnectedReason {
        /** this side hung up */
        HANGUP,
        /** the other side hung up */
        REMOTE_HANGUP
    }

    public enum CallErrorCode {
        /** the IM stand-in is not logged in, so no call can be signalled */
        NETWORK_UNAVAILABLE
    }
}
