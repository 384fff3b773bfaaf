package runtime.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the runtime-permission helper library (not served by any registry): checks each
 * permission with the platform.
 */
public class PermissionCheck {

    private PermissionCheck() {
    }

    /**
     * True only when every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
