package fenrelia.icongenerator.makers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;

import fenrelia.library.tool;

/**
 * Static helpers that add the per-user work profile badge to icons.
 */
public abstract class IconMakerAbs {

    //region UTIL

    /**
     * Apply a workspace badge to the given icon
     * @param context   A valid context
     * @param icon      An icon has been already made and decorated with filters
     * @param userId    The user ID as stored in database
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @CheckResult
    @Nullable
    public static Bitmap applyWorkspaceBadge(Context context, Bitmap icon, int userId) {
        // Users are supported only on Lollipop +
        // So we ensure it, otherwise the 'userId' is simply ignored
        if (userId == -1 || !tool.atLeast(Build.VERSION_CODES.LOLLIPOP)) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        UserHandle userHandle = resolveUserHandle(context, userId);
        if (userHandle != null) {
            Drawable drawable = new BitmapDrawable(context.getResources(), icon);
            // Assumes the badged drawable is a BitmapDrawable. Any other type throws
            // ClassCastException.
            return ((BitmapDrawable) packageManager.getUserBadgedIcon(drawable, userHandle)).getBitmap();
        }
        return null;
    }


    /**
     * Resolve user id to its ``UserHandle`` representation
     * @param context A valid context
     * @param userid The user id to resolve
     * @return A resolved instance of ``UserHandle``, otherwise null
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static UserHandle resolveUserHandle(Context context, int userid) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        for(UserHandle handle : um.getUserProfiles()) {
            // Stored user ids are UserHandle.hashCode() values, so they are compared against that.
            if (handle.hashCode() == userid) {
                return handle;
            }
        }
        // In case userId is personal
        if (userid == -1) {
            return Process.myUserHandle();
        }
        return null;
    }
    //endregion UTIL
}
