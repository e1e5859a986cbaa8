/*
 * Stand-in for RongCloud call's io.rong.calllib.RongCallSession: one call between this user and a target.
 */
package io.rong.calllib;

public class RongCallSession {

    private String mCallId;
    private RongCallCommon.CallMediaType mMediaType;
    private String mCallerUserId;
    private String mTargetId;
    private long mActiveTime;

    RongCallSession(String callId, RongCallCommon.CallMediaType mediaType, String callerUserId, String targetId) {
        mCallId = callId;
        mMediaType = mediaType;
        mCallerUserId = callerUserId;
        mTargetId = targetId;
    }

    public String getCallId() {
        return mCallId;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mMediaType;
    }

    public String getCallerUserId() {
        return mCallerUserId;
    }

    /**
     * @return the other side of the call
     */
    public String getTargetId() {
        return mTargetId;
    }

    /**
     * @return when the call was connected (ms), 0 while not connected
     */
    public long getActiveTime() {
        return mActiveTime;
    }

    void setActiveTime(long activeTime) {
        mActiveTime = activeTime;
    }

    @Override
    public String toString() {
        return "RongCallSession{" + mCallId + ", " + mCallerUserId + " -> " + mTargetId + ", " + mMediaType
                + ", activeTime=" + mActiveTime + "}";
    }
}
