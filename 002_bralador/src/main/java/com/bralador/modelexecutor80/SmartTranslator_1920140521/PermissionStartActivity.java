/*
 * Routes straight to StartActivity when the four listed permissions are already granted, or on any
 * device below API 23. Otherwise it hands off to PermissionActivity to request them. It finishes
 * itself on every path, so it never stays on the back stack.
 */
package com.bralador.modelexecutor80.SmartTranslator_1920140521;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

public class PermissionStartActivity extends Activity {
    private static Activity permissionStartActivity;
    ImageView permissionBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_start);

        startIntent();
    }

    public void startIntent(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (isPermissionGranted()){
                Intent intent = new Intent(this, StartActivity.class);
                Bundle objBundle = getIntent().getExtras();
                if (objBundle != null){
                    intent.putExtras(objBundle);
                }
                startActivity(intent);
                // Zero animations make the hop to StartActivity look like a single screen.
                overridePendingTransition(0, 0);
                finish();
            }else{
                // Passes the launching intent's extras, which PermissionActivity later copies on
                // to StartActivity.
                Intent intent = new Intent(this, PermissionActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            }
        } else {
            // Pre-Marshmallow
            Intent intent = new Intent(this, StartActivity.class);
            Bundle objBundle = getIntent().getExtras();
            if (objBundle != null){
                intent.putExtras(objBundle);
            }
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Uses Context.checkSelfPermission, which exists only from API 23, so this must run only at
     * that level or higher, as startIntent ensures. It checks every entry without stopping early.
     * WAKE_LOCK is in this list but not among the permissions PermissionActivity requests.
     */
    public boolean isPermissionGranted(){
        boolean bResult = true;

        String[] initArray = {
                "android.permission.READ_PHONE_STATE"
                , "android.permission.WAKE_LOCK"
                , "android.permission.READ_EXTERNAL_STORAGE"
                , "android.permission.WRITE_EXTERNAL_STORAGE"
        };

        for(String permission : initArray){
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                // 권한이 부여되지 않은 경우
                bResult = false;
            }
        }

        return bResult;
    }
}
