/*
 * Gates entry to the app on four runtime permissions: writing external storage, phone calls,
 * camera and fine location. onCreate checks them, and when any one is missing it asks for all four
 * in a single request through PermissionUtil. The system's answer comes back through
 * onRequestPermissionsResult into the request object, which passes it to the callback in
 * askPermissions. The user session's login check runs and the screen finishes once everything is
 * granted, or at once on API 21 and below, where no check is made. The request object is the only
 * state the callbacks share.
 */
package com.brireren.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.UserSession;
import com.brireren.R;
import com.github.kayvannj.permission_utils.Func2;
import com.github.kayvannj.permission_utils.PermissionUtil;

public class AllowPermission extends AppCompatActivity
{

    Intent intent;

    /**
     * Request code handed to ask for the single combined request of all four permissions.
     */
    private static final int REQUEST_CODE_BOTH = 103;
    /** call permission object**/
    private PermissionUtil.PermissionRequestObject mBothPermissionRequest;

    private ConnectionDetector detector;
    private UserSession userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissions);

        detector = new ConnectionDetector(this);
        userSession = new UserSession(this);
        // Only API levels above 21 are checked. The four branches below all do the same thing, so
        // this amounts to asking whenever any one permission is missing.
        if (Build.VERSION.SDK_INT > 21)
        {

            if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {

                askPermissions();
            }
            else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                askPermissions();

            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                askPermissions();

            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                askPermissions();

            }else
            {

                userSession.checkLogin();
                finish();
            }

            }
        else
        {
            userSession.checkLogin();
            finish();
        }
    }

    private void askPermissions()
    {
        // Each denial asks again through this same method, so the screen keeps asking until all
        // four are granted; a permission refused for good can't be asked for, so its denial opens
        // the app's settings instead.
        mBothPermissionRequest = PermissionUtil.with(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,  Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION).onResult(new Func2() {
            @Override
            protected void call(int requestCode, String[] permissions, int[] grantResults)
            {

                // Starts false, so an empty result array never counts as granted. Each granted
                // entry sets it true, and the first denied entry sets it false and breaks. For
                // results GRANTED, DENIED the loop ends false at index 1 and the screen stays
                // open.
                boolean allGranted=false;
                for (int i=0;i<permissions.length;i++)
                {
                    if(grantResults[i]!=PackageManager.PERMISSION_GRANTED)
                    {
                        allGranted=false;
                        if (ActivityCompat.shouldShowRequestPermissionRationale(AllowPermission.this, permissions[i]))
                        {
                            askPermissions();
                        }
                        else
                        {
                            CommonUtilFunctions.goto_app_setting(AllowPermission.this, "BrireRen needs these permissions. Please enable them from settings.");
                        }
                        // Only the first denial is acted on, so one result opens at most one new
                        // request or one settings screen.
                        break;
                    }
                    else
                    {
                        allGranted=true;
                    }
                }

                if(allGranted)
                {
                    userSession.checkLogin();
                    finish();
                }
            }
        }).ask(REQUEST_CODE_BOTH);

    }

    /**
     * Back from the app's settings, the permissions are checked again.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        askPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // This is null until askPermissions has run once. The forward is what carries the system's
        // result to the onResult callback.
        if (mBothPermissionRequest != null)
        {
            mBothPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
