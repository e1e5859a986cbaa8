/*
 * Part of the RongCloud IM stand-in: one JSON message for the push server, framed as the push protocol wants
 * (4-byte big-endian body length + UTF-8 body).
 */
package io.rong.imlib;

import com.xuhao.android.libsocket.sdk.bean.ISendable;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

class PushFrame implements ISendable {

    private String mBody;

    PushFrame(String body) {
        mBody = body;
    }

    @Override
    public byte[] parse() {
        byte[] body = mBody.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
    }
}
