/*
 * Returns the registered root view's measured height. It falls back to the screen height, read
 * once at class load, when no view is set or the view still measures 0.
 */
package unnamed;

import android.view.View;

public class RootViewHolder {

    private static int fallbackHeight;
    static {
        ScreenUtils.init();
        fallbackHeight = ScreenUtils.getScreenHeight();
    }
    
    private static View rootView;

    public static void setRootView(View view) {
        rootView = view;
    }

    public static int getRootViewHeight() {
        if (rootView != null && rootView.getMeasuredHeight() > 0) {        
            return rootView.getMeasuredHeight();
        }
        return fallbackHeight;
    }

}
