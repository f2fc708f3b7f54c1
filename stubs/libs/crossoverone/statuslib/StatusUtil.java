// Stand-in for StatusLib's StatusUtil: sets the status bar colour and its light or dark icons.
package crossoverone.statuslib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusUtil {

    public static void setUseStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Paints color over surfaceColor: a colour of alpha 0 lets the surface colour show alone. */
    public static void setUseStatusBarColor(Activity activity, int color, int surfaceColor) {
        float a = Color.alpha(color) / 255f;
        float s = Color.alpha(surfaceColor) / 255f * (1 - a);
        float out = a + s;
        if (out == 0) {
            setUseStatusBarColor(activity, Color.TRANSPARENT);
            return;
        }
        int r = Math.round((Color.red(color) * a + Color.red(surfaceColor) * s) / out);
        int g = Math.round((Color.green(color) * a + Color.green(surfaceColor) * s) / out);
        int b = Math.round((Color.blue(color) * a + Color.blue(surfaceColor) * s) / out);
        int alpha = Math.round(255 * out);
        setUseStatusBarColor(activity, Color.argb(alpha, r, g, b));
    }

    /** drawUnder lays the content out beneath the status bar; darkIcons gives dark text and icons. */
    public static void setSystemStatus(Activity activity, boolean drawUnder, boolean darkIcons) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (drawUnder) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
