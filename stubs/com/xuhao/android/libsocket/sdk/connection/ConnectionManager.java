/*
 * Replacement for OkSocket's connection manager (com.xuhao.android.libsocket.sdk.connection): a TCP client.
 * A read thread reads length-framed messages (4-byte big-endian body length + body), a write thread writes what
 * send() queues, and every action is reported through the app's ActionDispatcher, whose listeners hear it on the
 * main thread.
 */
package com.xuhao.android.libsocket.sdk.connection;

import android.content.Context;

import com.xuhao.android.libsocket.impl.ActionDispatcher;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.interfacies.ISocketActionListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class ConnectionManager {

    private static final int CONNECT_TIMEOUT = 10 * 1000;

    private ConnectionInfo mConnectionInfo;
    private ActionDispatcher mActionDispatcher;
    /**
     * What send() hands over; the write thread of the current connection takes it out.
     */
    private LinkedBlockingQueue<ISendable> mSendQueue = new LinkedBlockingQueue<>();
    private volatile Socket mSocket;
    private volatile boolean mConnecting;
    private Thread mWriteThread;

    public ConnectionManager(Context context, ConnectionInfo info) {
        mConnectionInfo = info;
        mActionDispatcher = new ActionDispatcher(context, info);
    }

    public void registerReceiver(ISocketActionListener listener) {
        mActionDispatcher.registerReceiver(listener);
    }

    public void unRegisterReceiver(ISocketActionListener listener) {
        mActionDispatcher.unRegisterReceiver(listener);
    }

    public boolean isConnect() {
        Socket socket = mSocket;
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /**
     * Connects on its own thread, which then reads. Does nothing while connecting or connected.
     */
    public synchronized void connect() {
        if (mConnecting || isConnect()) {
            return;
        }
        mConnecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "OkSocket-read " + mConnectionInfo).start();
    }

    /**
     * Closes the connection; listeners get onSocketDisconnection without a cause.
     */
    public synchronized void disconnect() {
        Socket socket = mSocket;
        if (socket == null) {
            return;
        }
        mSocket = null;
        mSendQueue.clear();
        mWriteThread.interrupt();
        closeQuietly(socket);
        mActionDispatcher.sendBroadcast("action_disconnection");
    }

    /**
     * Queues the sendable; its parse() bytes are written as they are once connected.
     */
    public void send(ISendable sendable) {
        mSendQueue.offer(sendable);
    }

    private void read() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(mConnectionInfo.getIp(), mConnectionInfo.getPort()), CONNECT_TIMEOUT);
        } catch (IOException e) {
            closeQuietly(socket);
            mConnecting = false;
            mActionDispatcher.sendBroadcast("action_connection_failed", e);
            return;
        }
        synchronized (this) {
            mSocket = socket;
            mConnecting = false;
            mActionDispatcher.sendBroadcast("action_connection_success");
            startWriteThread(socket);
        }

        mActionDispatcher.sendBroadcast("action_read_thread_start");
        Exception cause = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                byte[] body = new byte[ByteBuffer.wrap(head).getInt()];
                in.readFully(body);
                OriginalData data = new OriginalData();
                data.setHeadBytes(head);
                data.setBodyBytes(body);
                mActionDispatcher.sendBroadcast("action_read_complete", data);
            }
        } catch (IOException e) {
            cause = e;
        }
        mActionDispatcher.sendBroadcast("action_read_thread_shutdown", cause);
        closeQuietly(socket);
        synchronized (this) {
            mWriteThread.interrupt();
            // A disconnect() of this socket has already reported the disconnection.
            if (mSocket == socket) {
                mSocket = null;
                mActionDispatcher.sendBroadcast("action_disconnection", cause);
            }
        }
    }

    private synchronized void startWriteThread(final Socket socket) {
        mWriteThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mActionDispatcher.sendBroadcast("action_write_thread_start");
                Exception cause = null;
                try {
                    OutputStream out = socket.getOutputStream();
                    while (true) {
                        ISendable sendable = mSendQueue.take();
                        out.write(sendable.parse());
                        out.flush();
                        mActionDispatcher.sendBroadcast("action_write_complete", sendable);
                    }
                } catch (InterruptedException e) {
                    // the read thread has ended
                } catch (IOException e) {
                    cause = e;
                    // ends the read thread too, which reports the disconnection
                    closeQuietly(socket);
                }
                mActionDispatcher.sendBroadcast("action_write_thread_shutdown", cause);
            }
        }, "OkSocket-write " + mConnectionInfo);
        mWriteThread.start();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
