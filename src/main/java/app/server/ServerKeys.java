/*
 * Static holder for the crypt key appended to data before hashing, the sign key used for
 * decryption, and the time from the last verified reply.
 */
package app.server;

public class ServerKeys {
	private static String signKey;
	private static String cryptKey;
	private static long serverTime;

	public static String getCryptKey() {
		return cryptKey;
	}

	public static void setServerTime(long time) {
		serverTime = time;
	}

	public static void setCryptKey(String key) {
		cryptKey = key;
	}

	public static String getSignKey() {
		return signKey;
	}

	public static void setSignKey(String key) {
		signKey = key;
	}

	public static long getServerTime() {
		return serverTime;
	}
}
