/*
 * Shows a confirm button that checks three runtime permissions when tapped. If all are granted it
 * forwards to StartActivity at once; otherwise it asks the system for the missing ones and handles
 * the answer in onRequestPermissionsResult under request code 1000. The touch listener only swaps
 * the button image, while the click listener runs the check. Every exit finishes this activity,
 * and each forward copies the launching intent's extras so values such as BKMODELVARIABLE reach
 * StartActivity.
 */
package com.bralador.modelexecutor80.SmartTranslator_1920140521;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class PermissionActivity extends Activity {

    /**
     * Static handle to the most recently created instance, set in onCreate and cleared in
     * onDestroy.
     */
    static PermissionActivity sActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        sActivity = this;

        permissionBtn = (ImageView) findViewById(R.id.permissionBtn);

        permissionBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        permissionBtn.setImageResource(R.drawable.confirm_on_background);
                        break;

                    case MotionEvent.ACTION_UP : // 땐 상태
                        permissionBtn.setImageResource(R.drawable.confirm_off_background);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after ACTION_UP.
                return false;
            }
        });

        permissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True only when every permission is already granted; otherwise a system request
                // is now pending and its outcome arrives in onRequestPermissionsResult.
                if (checkPermission()) {
                    // 설정에서 이미 모든 권한을 승인한 경우
                    startActivity(new Intent(PermissionActivity.this, StartActivity.class).putExtras(getIntent()));
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    ImageView permissionBtn;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still refers to this instance, so destroying an older instance
        // does not wipe the reference set by a newer one.
        if (sActivity == this) sActivity = null;
    }

    /**
     * Below API 23 it returns false without requesting anything, so a tap does nothing there. From
     * API 23 with, say, both storage permissions denied, it requests just those two and returns
     * false.
     */
    private boolean checkPermission(){
        boolean bResult = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // 동적 권한을 요청
            ArrayList<String> permissionArray = new ArrayList<String>();
            String[] initArray = {
                    "android.permission.READ_PHONE_STATE"
                    , "android.permission.READ_EXTERNAL_STORAGE"
                    , "android.permission.WRITE_EXTERNAL_STORAGE"
            };

            for(String permission : initArray){
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                    // 권한이 부여되지 않은 경우
                    permissionArray.add(permission);
                }
            }

            if (permissionArray.size() > 0){
                // 권한 요청
                bResult = false;
                String[] array = permissionArray.toArray(new String[0]);
                // Request code 1000 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, array, 1000);
            }
        }else{
            bResult = false;
        }

        return bResult;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1000){

            // Starts true only for a non-empty result, and any single denial turns it false:
            // {GRANTED, DENIED} finishes without forwarding.
            boolean isPermissionGranted = grantResults.length > 0; // 요청이 취소되면 빈 배열이 온다
            for(int result : grantResults){
                if (result != PackageManager.PERMISSION_GRANTED){
                    isPermissionGranted = false;
                }
            }

            if (isPermissionGranted){
                // 모든 권한을 승인한 경우
                Intent intent = new Intent(this, StartActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            }else{
                // 권한을 거부한 경우
                finish();
            }

        }

    }

}
