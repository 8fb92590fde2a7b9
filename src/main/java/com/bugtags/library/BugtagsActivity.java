/*
 * Hosts a fragment stack and closes itself once the stack empties. On a fresh creation the "type"
 * intent extra picks the first fragment. Every onCreate then tries to ask for runtime permissions,
 * gated by j.K(). Grant results are matched back by request code and trigger g.d().h() for
 * location or j.B() for phone state.
 */
package com.bugtags.library;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bugtags.library.obfuscated.a;
import com.bugtags.library.obfuscated.e;
import com.bugtags.library.obfuscated.g;
import com.bugtags.library.obfuscated.j;
import com.bugtags.library.obfuscated.x;
import com.bugtags.library.obfuscated.y;

import java.util.ArrayList;
import java.util.List;

public class BugtagsActivity extends a {
    private static final boolean DEBUG = true;

    /**
     * Passed to requestPermissions and checked in onRequestPermissionsResult, so results from
     * other requests are ignored.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btg_activity);
        // Pushing only when there is no saved state stops a recreated activity from stacking a
        // second start fragment. A missing "type" defaults to 100, showing y with all extras.
        // Values other than 100 and 300 push nothing.
        if (savedInstanceState == null && getIntent() != null) {
            int type = getIntent().getIntExtra("type", 100);
            if (type == 100) {
                pushFragmentToPushStack(y.class, getIntent().getExtras(), false, 0);
            } else if (type == 300) {
                pushFragmentToPushStack(x.class, null, false, 0);
            }
        }
        askPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void askPermission() {
        // Runtime permission calls exist only from API 23 (M). j.d(true) is called before the
        // request is built, whatever the user later answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !j.K()) {
            j.d(true);
            List<String> permissions = new ArrayList<>();
            if (j.isTrackingLocation()) {
                addPermission(permissions, Manifest.permission.ACCESS_COARSE_LOCATION);
                addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
            }
            addPermission(permissions, Manifest.permission.READ_PHONE_STATE);
            addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE);
            addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // When everything is already granted the list is empty and no dialog appears.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }
    }

    /**
     * Adds the permission only if it is not yet granted, so the dialog lists just the missing
     * ones.
     */
    private void addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // permissions and grantResults are parallel arrays indexed together. An interrupted
            // request can deliver them empty, and the loop then does nothing.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                // Runs once per granted location permission, so granting both coarse and fine
                // calls g.d().h() twice.
                if (j.isTrackingLocation() && ((permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) && result == PackageManager.PERMISSION_GRANTED) || (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && result == PackageManager.PERMISSION_GRANTED))) {
                    g.d().h();
                }
                if (permission.equals(Manifest.permission.READ_PHONE_STATE) && result == PackageManager.PERMISSION_GRANTED) {
                    j.B();
                }
            }
        }
    }

    @Override
    public void onStackEmpty(e entry) {
        super.onStackEmpty(entry);
        // Closing the activity when the last fragment is popped keeps an empty host from staying
        // on screen.
        finish();
    }
}
