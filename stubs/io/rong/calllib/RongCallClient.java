/*
 * Stand-in for RongCloud call's io.rong.calllib.RongCallClient (service not available here; no audio). Calls are
 * only signalled, through the push server over the RongIMClient stand-in's connection:
 * {"action":"call","event":"invite"|"accept"|"hangup","from":..,"to":..,"callId":..,"media":"audio"}.
 * Call-state callbacks go to RongCallProxy, an incoming invite to the received-call listener.
 */
package io.rong.calllib;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import io.rong.callkit.RongCallProxy;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongCallClient {

    private static RongCallClient sInstance;
    private static IRongReceivedCallListener sReceivedCallListener;

    private RongCallSession mCallSession;
    private boolean mSpeakerphoneEnabled;

    public static synchronized RongCallClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongCallClient();
        }
        return sInstance;
    }

    public static void setReceivedCallListener(IRongReceivedCallListener listener) {
        sReceivedCallListener = listener;
    }

    /**
     * @return the current call, or null when there is none
     */
    public RongCallSession getCallSession() {
        return mCallSession;
    }

    /**
     * Invites the target and reports onCallOutgoing; onError when the IM stand-in is not logged in.
     */
    public void startCall(Conversation.ConversationType conversationType, String targetId, List<String> userIds,
                          RongCallCommon.CallMediaType mediaType, String extra) {
        RongIMClient client = RongIMClient.getInstance();
        RongCallSession session = new RongCallSession(UUID.randomUUID().toString(), mediaType,
                client.getCurrentUserId(), targetId);
        if (!send("invite", session)) {
            RongCallProxy.getInstance().onError(RongCallCommon.CallErrorCode.NETWORK_UNAVAILABLE);
            return;
        }
        mCallSession = session;
        RongCallProxy.getInstance().onCallOutgoing(session, null);
    }

    /**
     * Accepts the current incoming call: the caller is told, and both sides get onCallConnected.
     */
    public void acceptCall(String callId) {
        RongCallSession session = mCallSession;
        if (session == null || !session.getCallId().equals(callId)) {
            return;
        }
        send("accept", session);
        session.setActiveTime(System.currentTimeMillis());
        RongCallProxy.getInstance().onCallConnected(session, null);
    }

    /**
     * Ends the current call: the other side is told, and both sides get onCallDisconnected.
     */
    public void hangUpCall(String callId) {
        RongCallSession session = mCallSession;
        if (session == null || !session.getCallId().equals(callId)) {
            return;
        }
        mCallSession = null;
        send("hangup", session);
        RongCallProxy.getInstance().onCallDisconnected(session, RongCallCommon.CallDisconnectedReason.HANGUP);
    }

    public void setEnableSpeakerphone(boolean enabled) {
        mSpeakerphoneEnabled = enabled;
    }

    /**
     * Stand-in glue: the RongIMClient stand-in hands on each "call" frame from the push server (main thread).
     */
    public void onCallFrame(JSONObject frame) {
        String event = frame.optString("event");
        String callId = frame.optString("callId");
        if ("invite".equals(event)) {
            String from = frame.optString("from");
            RongCallCommon.CallMediaType mediaType = "video".equals(frame.optString("media"))
                    ? RongCallCommon.CallMediaType.VIDEO : RongCallCommon.CallMediaType.AUDIO;
            RongCallSession session = new RongCallSession(callId, mediaType, from, from);
            mCallSession = session;
            if (sReceivedCallListener != null) {
                sReceivedCallListener.onReceivedCall(session);
            }
            return;
        }
        RongCallSession session = mCallSession;
        if (session == null || !session.getCallId().equals(callId)) {
            return;
        }
        if ("accept".equals(event)) {
            session.setActiveTime(System.currentTimeMillis());
            RongCallProxy.getInstance().onCallConnected(session, null);
        } else if ("hangup".equals(event)) {
            mCallSession = null;
            RongCallProxy.getInstance().onCallDisconnected(session, RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP);
        }
    }

    private boolean send(String event, RongCallSession session) {
        try {
            JSONObject frame = new JSONObject();
            frame.put("action", "call");
            frame.put("event", event);
            frame.put("from", RongIMClient.getInstance().getCurrentUserId());
            frame.put("to", session.getTargetId());
            frame.put("callId", session.getCallId());
            frame.put("media", session.getMediaType().name().toLowerCase(Locale.US));
            return RongIMClient.getInstance().sendFrame(frame);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
