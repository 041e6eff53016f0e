package com.bralador.modelexecutor80.SmartTranslator_1920140521;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;

import com.bralador.modelexecutor80.SmartTranslator_1920140521.xlib.DexLoader;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Decides from manifest metadata whether to show a start layout, waits briefly, then opens a menu
 * activity resolved by class name and finishes. onCreate reads the activity's 'name' metadata and
 * the application's is_start_layout flag. It also asks WonderfulApplication whether execution is
 * possible and picks up BKMODELVARIABLE from the incoming extras. modelExecute schedules init and
 * doExecution on the main thread, and doExecution either calls openLauncherActivity or just
 * finishes. The fields set in onCreate and init are read by openLauncherActivity to fill the
 * extras it sends.
 */
public class StartActivity extends android.support.v4.app.FragmentActivity {

    /**
     * 메뉴 Activity를 동적(Dynamic) Loading을 해서 보여줄 작업을 수행
     */

    private String m_strProjectName;
    private String m_strModelVariable;

    private boolean m_bIsStartlayout = true;
    private boolean m_bPossibleExecute = false;

    /**
     * Sent as BKAPKEXECUTORVERSION in the launch extras.
     */
    public static final int nSrcVer = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WonderfulApplication wonderfulApplication = new WonderfulApplication(this);
        wonderfulApplication.init();

        String metaData = getActivityMetaData();

        // Application 메타데이터의 is_start_layout 값으로 시작 레이아웃 표시 여부를 정한다

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    "com.bralador.modelexecutor80.SmartTranslator_1920140521", PackageManager.GET_META_DATA);
            // parseBoolean gives false for a missing key (null) or any text other than 'true'
            // ignoring case. If metaData itself is null, the exception is swallowed and the
            // default true stays.
            m_bIsStartlayout = Boolean.parseBoolean(appInfo.metaData.getString("is_start_layout"));
        } catch (Exception e) {

        }

        if (m_bIsStartlayout) {
            // A non-null activity 'name' value selects the launcher layout; the same value is
            // later sent as _BKSTARTINGACTIVITY.
            if (metaData != null)
                setContentView(R.layout.launcher_start_layout);
            else
                setContentView(R.layout.app_start_layout);

        } else {
            overridePendingTransition(0, 0); //애니메이션 효과 죽이기
        }

        m_bPossibleExecute = wonderfulApplication.isPossbleToExecute();

        Bundle objBundle = getIntent().getExtras();
        if (objBundle != null) {
            m_strModelVariable = objBundle.getString("BKMODELVARIABLE");
        }

        Log.d("startActivity", "m_strModelVariable : " + m_strModelVariable);

        modelExecute();
    }

    /**
     * 디버깅용
     */
    private void getHashKey() {
        // Logs the Base64 SHA-1 digest of each signing certificate of this package.
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo("com.bralador.modelexecutor80.SmartTranslator_1920140521", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null)
            Log.e("KeyHash", "KeyHash:null");
        for (Signature signature : info.signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            } catch (NoSuchAlgorithmException e) {
                Log.e("KeyHash", "Unable to get MessageDigest. signature=" + signature, e);
            }
        }

    }

    /**
     * 모델을 실행한다
     */
    private void modelExecute() {

        if (!m_bIsStartlayout) {
            // The worker thread only posts to the main looper, so init and doExecution run on the
            // UI thread. The delay is 100 ms here, or 2000 ms when the start layout is shown.
            new Thread(new Runnable() {
                public void run() {
                    Handler handler = new Handler(Looper.getMainLooper());

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            init();
                            doExecution();
                        }
                    }, 100);
                }
            }).start();

        } else {
            new Thread(new Runnable() {
                public void run() {
                    Handler handler = new Handler(Looper.getMainLooper());

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            init();
                            doExecution();
                        }
                    }, 2000);
                }
            }).start();
        }
    }

    private void init() {

        m_strProjectName = getString(R.string.project_name);

        try {
            // Encodes with the platform default charset and decodes as UTF-8; where the default is
            // UTF-8, the string comes back unchanged.
            m_strProjectName = new String(m_strProjectName.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {

            Log.i("ExecuteActivity", "UnsupportedEncoding!!!!!");
            e1.printStackTrace();
        }

    }

    /**
     * loader로 초기 설정값을 넘겨준다
     */
    private void doExecution() {

        // m_bPossibleExecute was fixed in onCreate; when false the activity finishes without
        // opening anything.
        if (m_bPossibleExecute) // 실행 가능한 조건
        {
            openLauncherActivity(this);
        } else
            finish();

    }

    /**
     * 런처 Activity를 실행한다.
     *
     * @param ctx
     */
    private void openLauncherActivity(StartActivity ctx) {

        // The constructor only reads the launcher version from metadata; the instance is not kept.
        new DexLoader(ctx);

        Class<?> cls;

        try {

            // Resolved through this app's own class loader, so the class must already be reachable
            // there; a ClassNotFoundException lands in the catch and the activity finishes.
            cls = Class.forName("com.bralador.pqandroid.menu.MenuFileActivity");

            Intent intent = new Intent(this, cls);
            Bundle objBundle = new Bundle();

            String metaData = ctx.getActivityMetaData();

            // With activity metadata, only _BKSTARTINGACTIVITY is sent; without it, the executor
            // flag, project name and model variable go instead. Version and start-layout flag are
            // sent either way.
            if (metaData != null)
                objBundle.putString("_BKSTARTINGACTIVITY", metaData);
            else {
                objBundle.putBoolean("BKOPENEXECUTOR", true);
                objBundle.putString("BKPROJECTNAME", ctx.m_strProjectName);
                objBundle.putString("BKMODELVARIABLE", m_strModelVariable);
            }

            objBundle.putInt("BKAPKEXECUTORVERSION", nSrcVer);
            objBundle.putBoolean("BKISSTARTLAYOUT", m_bIsStartlayout);

            intent.putExtras(objBundle);

            startActivity(intent);
            ctx.finish();


        } catch (Exception ee) {
            Log.d("GetClassException", ee.getMessage(), ee);
            ctx.finish();
        }
    }

    private String getActivityMetaData() {

        String strResult = null;

        try {
            // getComponentName refers to this activity, so 'name' comes from its own manifest
            // entry; the result is null when there is no metadata bundle or no such key.
            ActivityInfo ai = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            if (bundle != null)
                strResult = bundle.getString("name");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return strResult;
    }

    private void openBosActivity() {

        // Targets the same menu class but as an explicit component in another package, sending
        // only the executor flag and project name.
        ComponentName componentName = new ComponentName("com.bralador.pqandroid", "com.bralador.pqandroid.menu.MenuFileActivity");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(componentName);
        Bundle objBundle = new Bundle();
        objBundle.putBoolean("BKOPENEXECUTOR", true);
        objBundle.putString("BKPROJECTNAME", m_strProjectName);
        intent.putExtras(objBundle);
        this.startActivity(intent);

        onDestroy();
    }

    public static final class aadummy {}

}
