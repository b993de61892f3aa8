/*
 * Stand-in for the marshmallowpermissionhelper library: a fragment base class that can tell
 * whether a runtime permission is granted.
 */
package permission.auron.com.marshmallowpermissionhelper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Fragment with a permission check.
 */
public class FragmentManagePermission extends Fragment {

    public boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
