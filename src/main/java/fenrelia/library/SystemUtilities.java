/*
 * Loads an activity's icon as a drawable and shrinks icon bitmaps so their opaque shape covers a
 * consistent share of the square. getDefaultIcon first asks for a density-specific icon, through
 * LauncherApps and resolveUserHandle for another profile's user id and through PackageManager
 * otherwise. It then falls back to decoding the icon resource at full and at half resolution, and
 * throws Resources.NotFoundException when every attempt fails. normalize passes a bitmap to a new
 * Normalizer, which measures edge margins in getMargin, classifies the shape in detectFormat and
 * draws a centered smaller copy when the content is too large for that shape.
 */
package fenrelia.library;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import java.util.List;

/**
 * SystemUtilities contains functions to get system data,
 * like app icons.
 */
public class SystemUtilities {
    final static String TAG = "SystemUtilities";

    /**
     * @param context
     * @param packagename A packagename
     * @param activityname An activity name
     * @param userid user Id, -1 for the current user
     * @param scale desired icon scale
     * @return a drawable with the icon of the requested activity
     * @throws Resources.NotFoundException
     */
    public static Drawable getDefaultIcon(Context context, String packagename, String activityname, int userid, int scale) throws Resources.NotFoundException {
        Intent intent = new Intent();
        intent.setClassName(packagename, activityname);
        Drawable drawable = null;
        // Only when tool.atLeast accepts ICE_CREAM_SANDWICH_MR1 is the density lookup tried;
        // otherwise the decode fallback below does all the work.
        if (tool.atLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
            try {
                PackageManager pm = context.getPackageManager();
                // Requests tool.getDpi(context) multiplied by scale, so a scale of 2 asks for
                // resources of twice that density.
                int density = tool.getDpi(context) * scale;
                // The LauncherApps route needs a real user id other than the caller's and Lollipop
                // or later; -1 or the caller's own id goes through this app's PackageManager.
                if (userid != -1 && userid != getUserHandleId() && tool.atLeast(Build.VERSION_CODES.LOLLIPOP)) {
                    drawable = findIconForUser(context, packagename, activityname, userid, density);
                } else {
                    ActivityInfo info = pm.getActivityInfo(new ComponentName(packagename, activityname), 0);
                    Resources res = context.getPackageManager().getResourcesForApplication(info.packageName);
                    // getIconResource yields the activity's own icon or, when it declares none,
                    // the application's icon.
                    drawable = res.getDrawableForDensity(info.getIconResource(), density);
                }
                if (drawable != null) {
                    Log.d(TAG, "bounds " + drawable.getIntrinsicWidth());
                }
            } catch (Exception | OutOfMemoryError e) {
                Log.e(TAG, "getDrawableForDensitityError", e.fillInStackTrace());
            }
        }

        // Fallback: decode the icon resource as a bitmap
        if (drawable == null) {
            try {
                ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(packagename, activityname), 0);
                int id = info.getIconResource();
                Resources res = context.getPackageManager().getResourcesForApplication(info.packageName);
                // One Options instance serves both decode attempts, so the retry reuses it with
                // inSampleSize added.
                BitmapFactory.Options opt = new BitmapFactory.Options();
                try {
                    // A null result from decodeResource and a swallowed OutOfMemoryError both
                    // leave drawable null, which triggers the retry.
                    Bitmap bitmap = BitmapFactory.decodeResource(res, id, opt);
                    drawable = bitmap == null ? null : new BitmapDrawable(bitmap);
                } catch (OutOfMemoryError e) {

                }
                if (drawable == null) {
                    try {
                        // A sample size of 2 halves each dimension, so a 192x192 resource decodes
                        // to 96x96 with a quarter of the memory.
                        opt.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeResource(res, id, opt);
                        drawable = bitmap == null ? null : new BitmapDrawable(bitmap);
                    } catch (OutOfMemoryError e) {

                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getActivityIcon", e.fillInStackTrace());
            }
        }
        // No null is returned: a missing icon always surfaces as Resources.NotFoundException.
        if (drawable == null) {
            throw new Resources.NotFoundException();
        } else {
            return drawable;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable findIconForUser(Context context, String packagename, String activityname, int userid, int density) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserHandle userHandle = resolveUserHandle(context, userid);
        LauncherActivityInfo launcherActivityInfo = launcherApps.resolveActivity(new Intent().setClassName(packagename, activityname), userHandle);
        return launcherActivityInfo.getIcon(density);
    }

    /**
     * Matches the id against each profile's hashCode, which for UserHandle is its numeric user id.
     * With no match, -1 gives the calling process's handle and any other id gives null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static UserHandle resolveUserHandle(Context context, int userid) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        List<UserHandle> userHandles = userManager.getUserProfiles();
        for (UserHandle userHandle : userHandles) {
            if (userHandle.hashCode() == userid) {
                return userHandle;
            }
        }
        return userid == -1 ? android.os.Process.myUserHandle() : null;
    }

    /**
     * Return the id of the current user
     *
     * @return the id of the current user, or -1 before API 17
     */
    public static int getUserHandleId() {
        // Built with the same hashCode convention as resolveUserHandle, so it can be compared with
        // the userid passed to getDefaultIcon.
        int id = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            id = android.os.Process.myUserHandle().hashCode();
        return id;
    }

    public static Bitmap normalize(Bitmap bitmap) {
        return new Normalizer().normalize(bitmap);
    }

    /**
     * Normalizer, scales icons so that their visible shapes get a consistent size
     */
    static class Normalizer {
        /**
         * With upscaling off, an icon whose content is below the target is returned unchanged
         * rather than enlarged.
         */
        static final boolean ALLOW_UPSCALING = false;
        static final boolean SHOW_GUIDELINES = false;
        static final float CONST_CIRCLE_TOLLERANCE = 1.05f;
        String TAG = "Normalizer";

        /**
         * Shape codes produced by detectFormat; NOT_DETECTED and CIRCLE fall to the default
         * targets in getExpectedXscale and getExpectedYscale.
         */
        private final int NOT_DETECTED = -1;
        private final int SQUARE = 0;
        private final int CIRCLE = 1;
        private final int LETTERBOXH = 2;
        private final int LETTERBOXV = 3;

        Normalizer() {

        }

        /**
         * The side length comes from the width alone, so the icon is treated as square. Margins 0
         * and 4 are left and right, 2 and 6 top and bottom; each detected scale is the share of
         * the side between them, so margins 2 and 2 on 96 give 92/96 = 0.958.
         */
        public Bitmap normalize(Bitmap originalIcon) {
            // taking vars ready
            int size = originalIcon.getWidth();
            int margin[] = getMargin(originalIcon);
            int format = detectFormat(originalIcon.getWidth(), originalIcon.getHeight(), margin);
            float expectedXscale = getExpectedXscale(format);
            float detectedXscale = (float) (originalIcon.getWidth() - margin[0] - margin[4]) / (float) originalIcon.getWidth();
            float expectedYscale = getExpectedYscale(format);
            float detectedYscale = (float) (originalIcon.getHeight() - margin[2] - margin[6]) / (float) originalIcon.getHeight();

            // calculating RequiredScale
            float newScale;
            // The axis the content fills more decides the factor: SQUARE's target 0.8333 over a
            // detected 0.958 gives 0.8696.
            if (detectedXscale > detectedYscale)
                newScale = expectedXscale / detectedXscale;
            else
                newScale = expectedYscale / detectedYscale;


            // Making base vars
            Bitmap normalizedIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(normalizedIcon);

            // Factors in (0.95, 1], and factors above 1 while upscaling is off, return the same
            // bitmap object that was passed in; only factors of 0.95 or less produce a new bitmap.
            if (Math.abs(newScale - 1) < 0.05f && !(newScale > 1)) {
                return originalIcon;
            } else if (newScale > 1 && !ALLOW_UPSCALING) {
                // No scaling for us
                return originalIcon;
            } else {
                // Scaling
                int drawsize = (int) (size * newScale);
                Paint bitmapPaint = new Paint();
                bitmapPaint.setFilterBitmap(true);
                canvas.drawBitmap(originalIcon, new Rect(0, 0, originalIcon.getWidth(), originalIcon.getHeight()),
                        new Rect((size - drawsize) / 2, (size - drawsize) / 2, (drawsize + size) / 2, (drawsize + size) / 2), bitmapPaint);
                canvas.save();
                return normalizedIcon;
            }
        }


        /**
         * Target share of the width for the content: 11/12 by default and for horizontal
         * letterboxes, 10/12 for squares, 8/12 for vertical letterboxes. getExpectedYscale mirrors
         * this with the two letterbox cases swapped.
         */
        float getExpectedXscale(int format) {
            float expectedScale;
            switch (format) {
                case LETTERBOXH:
                    expectedScale = 0.9166667f;
                    break;
                case SQUARE:
                    expectedScale = 0.8333333f;
                    break;
                case LETTERBOXV:
                    expectedScale = 0.6666667f;
                    break;
                default:
                    expectedScale = 0.9166667f;
                    break;
            }
            return expectedScale;
        }

        float getExpectedYscale(int format) {
            float expectedScale;
            switch (format) {
                case LETTERBOXV:
                    expectedScale = 0.9166667f;
                    break;
                case SQUARE:
                    expectedScale = 0.8333333f;
                    break;
                case LETTERBOXH:
                    expectedScale = 0.6666667f;
                    break;
                default:
                    expectedScale = 0.9166667f;
                    break;
            }
            return expectedScale;
        }

        int[] getMargin(Bitmap bitmap) {
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();

            /*
            margines are:
            0   left
            1   top-left
            2   top
            3   top-right
            4   right
            5   bottom-right
            6   bottom
            7   bottom-left
             */
            int margin[] = {-1, -1, -1, -1, -1, -1, -1, -1};

            // Steps p from 0 to w/2 - 1 along eight rays at once: row h/2 from both sides, column
            // w/2 from top and bottom, and the diagonals from each corner. Each ray keeps the
            // first step where isPixelValid holds, and the loop ends once no entry is -1.
            for (int p = 0; p < w / 2; p++) {
                if (margin[0] == -1 && isPixelValid(bitmap, p, h / 2)) {
                    margin[0] = p;
                }
                if (margin[1] == -1 && isPixelValid(bitmap, p, p)) {
                    margin[1] = p;
                }
                if (margin[2] == -1 && isPixelValid(bitmap, w / 2, p)) {
                    margin[2] = p;
                }
                if (margin[3] == -1 && isPixelValid(bitmap, w - 1 - p, p)) {
                    margin[3] = p;
                }
                if (margin[4] == -1 && isPixelValid(bitmap, w - 1 - p, h / 2)) {
                    margin[4] = p;
                }
                if (margin[5] == -1 && isPixelValid(bitmap, w - 1 - p, h - 1 - p)) {
                    margin[5] = p;
                }
                if (margin[6] == -1 && isPixelValid(bitmap, w / 2, h - 1 - p)) {
                    margin[6] = p;
                }
                if (margin[7] == -1 && isPixelValid(bitmap, p, h - 1 - p)) {
                    margin[7] = p;
                }
                if (!arrayHasItem(margin, -1))  // No more need for other margins, we can leave the cycle
                    break;
            }
            // Margins not found are the average of the two neighbours
            for (int i = 0; i < margin.length; i++) {
                if (margin[i] == -1) {
                    // A ray that never hit takes the mean of its two neighbours, with indices
                    // wrapping so left and bottom-left are neighbours. Neighbours 8 and 12 give
                    // 10. Entries are filled in place, so earlier fills feed later ones; a fully
                    // transparent icon keeps all eight at -1.
                    margin[i] = (margin[(margin.length + i + 1) % margin.length] + margin[(margin.length + i - 1) % margin.length]) / 2;

                }
            }

            return margin;
        }

        /**
         * @return true if the array contains at least one time the int item
         */
        boolean arrayHasItem(int[] array, int item) {
            boolean b = false;
            for (int i : array) {
                if (i == item) {
                    b = true;
                    break;
                }
            }
            return b;
        }

        /**
         * Tell if a pixel is opaque enough to be considered part of the icon.
         */
        boolean isPixelValid(Bitmap bitmap, int x, int y) {
            int color = bitmap.getPixel(x, y);
            // Only alpha of at least 240 out of 255 counts, whatever the color, so
            // semi-transparent edge pixels are treated as empty.
            return Color.alpha(color) >= 240;
        }

        public int detectFormat(int width, int height, int[] margin) {
            int format = NOT_DETECTED;
            // Margins are bucketed in twelfths of the width by integer division: at width 96 the
            // step is 8, so margins 8 and 15 both fall in bucket 1. A width under 12 makes the
            // step 0 and these divisions throw ArithmeticException.
            int approssimation = width / 12;
            int wishLeft, wishTop, wishRight, wishBottom;
            wishLeft = margin[0] / approssimation;
            wishTop = margin[2] / approssimation;
            wishRight = margin[4] / approssimation;
            wishBottom = margin[6] / approssimation;
            int diagTopLeft, diagTopRight, diagBottomRight, diagBottomLeft;
            diagTopLeft = margin[1] / approssimation;
            diagTopRight = margin[3] / approssimation;
            diagBottomRight = margin[5] / approssimation;
            diagBottomLeft = margin[7] / approssimation;


            float aspectRatio = (float) (width - margin[0] - margin[4]) / ((float) height - margin[2] - margin[6]);

            Log.i(TAG, "aspectRatio: " + Math.abs(aspectRatio - 1));
            // Equal left/right and top/bottom buckets with a content aspect ratio within 0.21 of 1
            // mean a centered, roughly square area, then judged by its corners.
            if (wishLeft == wishRight && wishTop == wishBottom
                    && Math.abs(aspectRatio - 1) < 0.21) { // we are searching for squares or circles
                format = areAnglesCompatibleWithCircle(width, margin) ? CIRCLE : SQUARE;
            } else { // well.. letterboxed or ignored?
                // Otherwise a ratio more than 0.1 from 1 is a letterbox, oriented by the axis with
                // more margin. At width 96 with side margins 24 and top and bottom margins 4,
                // buckets are 3,3,0,0 and the ratio is 48/88 = 0.545, giving LETTERBOXV; normalize
                // then finds a detected Y of 88/96, equal to its 0.9167 target, and leaves the
                // icon unchanged.
                if (Math.abs(aspectRatio - 1) > 0.1) {
                    // letterboxed is a correct hypotesis here
                    if (wishLeft + wishRight > wishTop + wishBottom) {
                        // Vertical letterbox
                        Log.i(TAG, "letterbox vertical");

                        format = LETTERBOXV;
                    } else {
                        Log.i(TAG, "letterbox horizontal");
                        format = LETTERBOXH;
                    }
                } else {
                    // Reached only with unequal buckets and a ratio within 0.1 of 1, which keeps
                    // the default targets.
                    Log.i(TAG, "ignored at the moment");
                    format = NOT_DETECTED;
                }
            }

            return format;
        }

        /**
         * Detect circle-like format
         * @param width - the with of the image
         * @param margins - Array that contains margins of the image, starting from the left margin in clockwise order.
         *                Odd indexes hold the diagonal margins.
         * @return true if more than 2 diagonal margins are within the expected circle radius
         */
        boolean areAnglesCompatibleWithCircle(int width, int[] margins) {
            boolean circle = false;
            // Expected radius is the distance from the center to the nearer of the left and top
            // edges, widened by the tolerance and truncated. A diagonal margin d puts its corner
            // pixel at center - d on both axes, so its distance is that offset times the square
            // root of 2. At width 96 with margins 8 the limit is 42: corners at d = 20 lie 39 away
            // and count, square corners at d = 8 lie 56 away and do not.
            int center = width / 2;
            int radiusExpected = (int) ((center - Math.min(margins[0], margins[2])) * CONST_CIRCLE_TOLLERANCE);
            int diagProj;
            int roundAngles = 0;
            for (int i = 0; i < 4; i++) {
                int radiusDetected;
                diagProj = (center - margins[i * 2 + 1]);
                radiusDetected = (int) (Math.sqrt(diagProj * diagProj + diagProj * diagProj));
                if (radiusDetected <= radiusExpected)
                    roundAngles++;
            }
            // Three or four of the four corners must fall inside the radius.
            if (roundAngles > 2) {
                circle = true;
                Log.i(TAG, "Circle like");
            } else {
                Log.i(TAG, "Square like");
            }
            return circle;
        }

    }
}
