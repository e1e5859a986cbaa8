/*
 * Stand-in for RongCloud call's io.rong.calllib.IRongReceivedCallListener: told of an incoming call.
 */
package io.rong.calllib;

public interface IRongReceivedCallListener {

    void onReceivedCall(RongCallSession callSession);

    void onCheckPermission(RongCallSession callSession);
}
