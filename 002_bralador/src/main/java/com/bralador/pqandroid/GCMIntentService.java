/*
 * Turns a pushed message into a tapped-to-open notification for another app. Work enqueued through
 * enqueWork reaches onHandleWork on a background thread and goes to onHandleIntent, which reads
 * the intent's string extras and passes them to generateNotification. That method vibrates, points
 * a launch intent at a class inside the package named by the extras, and posts a notification. A
 * counter kept in NotificationHelper is read and raised on each call and supplies the request
 * code, notification id and badge number. A vibrator cached in a static field is shared by every
 * call.
 */
package com.bralador.pqandroid;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bralador.modelexecutor80.SmartTranslator_1920140521.R;

public class GCMIntentService extends JobIntentService {


	/**
	 * Cached system vibrator, created lazily by getVibratorInstnace or set directly through
	 * initVibrator.
	 */
	private static Vibrator s_Vibrator;

	public GCMIntentService(){
		super();
	}

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		// Runs on the job's worker thread, so the notification work below does not block the main
		// thread.
		Log.d("GCMIntentService","GCMIntentService.onHandWork success");
		onHandleIntent(intent);
	}

	///////////////////////////////////////////////////////////////////////////////
	// 설명 : JobIntentService 에서 실행할 수 생성
	//
	// 입력 : context - enqueue 할 인텐트 전달 위한 context
	//		  work    - 인텐트 작업
	//
	///////////////////////////////////////////////////////////////////////////////
	public static void enqueWork(Context context, Intent work){
		// JobIntentService needs every enqueue for this class to use one job id, so this constant
		// must stay the same across calls.
		enqueueWork(context, GCMIntentService.class, 1252, work);
	}

	///////////////////////////////////////////////////////////////////////////////
	// 설명 : enqueue 된 작업 실행
	//
	// 입력 : intent - enqueue 된 인텐트 작업
	//
	///////////////////////////////////////////////////////////////////////////////
	private void onHandleIntent(Intent intent){
		Log.d("GCMIntentService","GCMIntentService.onHandleIntent success");
		
		Context objContext      = getApplicationContext();
		String strTitle         = intent.getStringExtra("title");
		String strProjectName   = intent.getStringExtra("projectname");
		String strMessage       = intent.getStringExtra("message");
		String strType          = intent.getStringExtra("type");
		String strPackageName   = intent.getStringExtra("packagename");
		String strParameterName = intent.getStringExtra("parameter");
		
		// Missing extras become empty strings, so the log line and the component names built later
		// never contain the text "null".
		if (strProjectName == null) strProjectName = "";
		if (strMessage == null)     strMessage     = "";
		if (strTitle == null)       strTitle       = "";
		if (strPackageName == null) strPackageName = "";
		if (strParameterName == null) strParameterName = "";

		Log.d("GCMIntentService", "title : " + strTitle + " pn : " + strProjectName + " message : " + strMessage
		+ " packagename : " + strPackageName + " parameter : " + strParameterName);

		// Any exception thrown while building or posting is printed and swallowed, so the job
		// still ends normally and no notification appears.
		try{
			generateNotification(objContext, strTitle, strMessage, strProjectName, strPackageName, strParameterName);
		} catch(Exception ex){
			ex.printStackTrace();
		}

	}

	///////////////////////////////////////////////////////////////////////////////
	// 설명 : Notification Manager 를 이용하여  Notification 을 생성
	//
	// 입력 : objContext  - 전달하기 위한 context
	//         strTitle   - 상단 표시관련 정보
	//         strMessage - 모델 실행 관련 설명
	//         strProjectName - 모델 이름 (모댈 이름으로 사용 ) 
	//         strParameter  - 모델 일력 변수 
	///////////////////////////////////////////////////////////////////////////////
	private static void generateNotification(Context objContext ,String strTitle, String strMessage, String strProjectName, String strPackagename , String strParameter) {
		
		Log.d("getnerateNoti", "strProjectName : " + strProjectName + " strPackagename : " + strPackagename);
		
		int icon               = R.drawable.icon;
		long when              = System.currentTimeMillis();
		
		NotificationManager objNM = (NotificationManager) objContext.getSystemService(Context.NOTIFICATION_SERVICE);

	    // Vibration happens before the intent and notification are built, so it still occurs even
	    // if a later step throws.
	    vibrate(objContext);

		Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
		
		// With packagename "abc", this targets package com.bralador.modelexecutor80.abc and
		// its class com.bralador.modelexecutor80.abc.PermissionStartActivity.
		ComponentName objCp = new ComponentName("com.bralador.modelexecutor80." + strPackagename , "com.bralador.modelexecutor80." + strPackagename + ".PermissionStartActivity");
		
		notificationIntent.setComponent(objCp);
		
		Bundle objBundle= new Bundle();
		
		objBundle.putBoolean("BKOPENEXECUTOR", true);
		objBundle.putString("BKPROJECTNAME", strProjectName);
		objBundle.putString("BKMODELVARIABLE", strParameter);
		
		notificationIntent.putExtras(objBundle);
		
		// If the target activity is already on top, it is reused and gets the intent through
		// onNewIntent; activities above it are cleared.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// The request code is this notification's number (the new count below), so each notification
		// keeps its own PendingIntent and opens its own project and parameter.
		PendingIntent intent = PendingIntent.getActivity(objContext, NotificationHelper.getPendingNotificationsCount() + 1, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		// The icon resource must be a bitmap drawable for this cast; otherwise the exception is
		// caught in onHandleIntent.
		BitmapDrawable bd = (BitmapDrawable)objContext.getResources().getDrawable(icon);
		
		// With a stored count of 3, the PendingIntent gets request code 4, newCount is 4, the
		// stored count becomes 4, and the notification is posted with id 4 and number 4.
		int newCount = NotificationHelper.getPendingNotificationsCount() + 1;

		NotificationHelper.setPendingNotificationCount(newCount);

		Log.d("getnerateNoti", "currentCount : " + NotificationHelper.getPendingNotificationsCount() + " newCount : " +newCount);
		
		// The two branches differ only in setChannelId, which is set just on Android O and later.
		Notification not;
		// From Android O, a notification is only shown if its channel id, here the package name,
		// names a registered channel: ContextApplication registers it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			not = new NotificationCompat.Builder(objContext)
		            .setContentTitle(strProjectName)
		            .setContentText(strMessage)
		            .setTicker(strTitle)
		            .setWhen(System.currentTimeMillis())
		            .setContentIntent(intent)
		            .setDefaults(Notification.DEFAULT_SOUND)
		            .setAutoCancel(true)
		            .setSmallIcon(icon)
		            .setLargeIcon(bd.getBitmap())
					.setChannelId(objContext.getPackageName())
					.setNumber(newCount)
		            .build();
		else
			not = new NotificationCompat.Builder(objContext)
					.setContentTitle(strProjectName)
					.setContentText(strMessage)
					.setTicker(strTitle)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(intent)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setAutoCancel(true)
					.setSmallIcon(icon)
					.setLargeIcon(bd.getBitmap())
					.setNumber(newCount)
					.build();
		
		// The id is newCount, so notifications stack instead of replacing one another; posting
		// with an id already on screen would replace that notification.
		objNM.notify(newCount, not);
	
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Vibrator관련 구현부
	//////////////////////////////////////////////////////////////////////////////////
	public static void initVibrator(Context objContext) {
		// Overwrites any cached instance, so callers can set the vibrator up ahead of the first
		// notification.
		s_Vibrator = (Vibrator) objContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	private static Vibrator getVibratorInstnace(Context objContext) {
		// Lazy setup lets vibrate work without a prior initVibrator call.
		if (s_Vibrator == null)
			initVibrator(objContext);

		return s_Vibrator;
	}

	public static void vibrate(Context objContext) {
		Vibrator objVib = getVibratorInstnace(objContext);

		long milliseconds = 300;

		// A fixed 300 ms pulse.
		objVib.vibrate(milliseconds);

	}



}
