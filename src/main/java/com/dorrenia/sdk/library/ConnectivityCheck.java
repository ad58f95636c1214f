/*
 * The device counts as online when the SDK host name resolves; any lookup exception counts as
 * offline.
 */
package com.dorrenia.sdk.library;

import java.net.InetAddress;

public class ConnectivityCheck {
	// Online when the SDK host name can be resolved
	public static  boolean isOnline() {
	   boolean ok;
		try {
		   InetAddress ipAddr = InetAddress.getByName("sdk-portal.example");
		   ok =  !ipAddr.equals("");
		   
		} catch (Exception e) {
		   ok = false;
		}
		return ok;
	}
}
