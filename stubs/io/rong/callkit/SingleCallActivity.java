/*
 * Stand-in for RongCloud call kit's one-to-one call screen (intent action io.rong.intent.action.voip.SINGLEAUDIO,
 * extras conversationType, targetId, callAction). For ACTION_OUTGOING_CALL it starts an audio call through the
 * RongCallClient stand-in; it shows the call's state and has a hang-up button. No audio.
 */
package io.rong.callkit;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.Locale;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.model.Conversation;

public class SingleCallActivity extends Activity implements IRongCallListener {

    private TextView mStateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_stand_single_call);

        String targetId = getIntent().getStringExtra("targetId");
        String conversationType = getIntent().getStringExtra("conversationType");
        String callAction = getIntent().getStringExtra("callAction");

        ((TextView) findViewById(R.id.rc_stand_call_target_text)).setText(targetId);
        mStateText = (TextView) findViewById(R.id.rc_stand_call_state_text);
        findViewById(R.id.rc_stand_call_hang_up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongCallSession session = RongCallClient.getInstance().getCallSession();
                if (session != null) {
                    RongCallClient.getInstance().hangUpCall(session.getCallId());
                }
                finish();
            }
        });

        RongCallProxy.getInstance().setCallListener(this);
        if (RongCallAction.ACTION_OUTGOING_CALL.getName().equals(callAction)) {
            RongCallClient.getInstance().startCall(
                    Conversation.ConversationType.valueOf(conversationType.toUpperCase(Locale.US)),
                    targetId, Collections.singletonList(targetId), RongCallCommon.CallMediaType.AUDIO, null);
        } else {
            // For a call this side did not start, this stub only shows the state and offers no
            // answer button, whereas RongCloud's call screen lets the user accept or decline an
            // incoming call.
            RongCallSession session = RongCallClient.getInstance().getCallSession();
            if (session == null) {
                mStateText.setText(R.string.rc_stand_call_ended);
            } else {
                mStateText.setText(session.getActiveTime() > 0
                        ? R.string.rc_stand_call_connected : R.string.rc_stand_call_incoming);
            }
        }
    }

    @Override
    public void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo) {
        mStateText.setText(R.string.rc_stand_call_calling);
    }

    @Override
    public void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {
        mStateText.setText(R.string.rc_stand_call_connected);
    }

    @Override
    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
        mStateText.setText(R.string.rc_stand_call_ended);
        finish();
    }

    @Override
    public void onRemoteUserRinging(String userId) {
    }

    @Override
    public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView remoteVideo) {
    }

    @Override
    public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {
    }

    @Override
    public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {
    }

    @Override
    public void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView video) {
    }

    @Override
    public void onError(RongCallCommon.CallErrorCode errorCode) {
        mStateText.setText(R.string.rc_stand_call_failed);
    }

    @Override
    public void onRemoteCameraDisabled(String userId, boolean disabled) {
    }
}
