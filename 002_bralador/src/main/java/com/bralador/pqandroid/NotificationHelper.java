package com.bralador.pqandroid;

/**
 * Keeps the count of notifications posted since the app started: one more is the next notification's number and id.
 */
public class NotificationHelper {

	private static int s_nPendingNotificationsCount = 0;

	public static int getPendingNotificationsCount() {
		return s_nPendingNotificationsCount;
	}

	public static void setPendingNotificationCount(int nCount) {
		s_nPendingNotificationsCount = nCount;
	}
}
