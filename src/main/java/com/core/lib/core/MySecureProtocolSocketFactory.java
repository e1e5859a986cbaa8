/*
 * Adapts the platform's default SSLSocketFactory to the commons-httpclient
 * SecureProtocolSocketFactory interface. Each overload fetches the default factory and delegates
 * to it. The only added logic is connect-timeout handling in the params overload.
 */
package com.core.lib.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * https的socket工厂, 使用系统默认的SSL设置
 */
public class MySecureProtocolSocketFactory implements SecureProtocolSocketFactory {

	private SSLSocketFactory getFactory() {
		return (SSLSocketFactory) SSLSocketFactory.getDefault();
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
			throws IOException, UnknownHostException {
		return getFactory().createSocket(host, port, localAddress, localPort);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
		// With no params or a timeout of 0, the socket is created and connected in one call with
		// no timeout. Otherwise it is created unconnected, bound to the local address, and then
		// connected with the timeout in milliseconds, e.g. 5000 gives up after five seconds.
		int timeout = params == null ? 0 : params.getConnectionTimeout();
		if (timeout == 0) {
			return createSocket(host, port, localAddress, localPort);
		}
		Socket socket = getFactory().createSocket();
		socket.bind(new InetSocketAddress(localAddress, localPort));
		socket.connect(new InetSocketAddress(host, port), timeout);
		return socket;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return getFactory().createSocket(host, port);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		return getFactory().createSocket(socket, host, port, autoClose);
	}
}
