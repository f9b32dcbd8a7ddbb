// Stand-in for a Bugtags SDK internal (screen point / floating-button lookup, not served), named as the app's copied
// Bugtags files name it.
package com.fenvilin.pt.delivery;

import android.graphics.Point;
import android.view.View;

public class ViewLocator {

    public interface PointProvider {
        Point getScreenPoint(Point point);

        boolean isFabView(View view);
    }

    private static PointProvider provider;

    public static void setProvider(PointProvider provider) {
        ViewLocator.provider = provider;
    }

    public static PointProvider getProvider() {
        return provider;
    }
}
