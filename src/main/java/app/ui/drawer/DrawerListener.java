package app.ui.drawer;

import com.velravio.common.custom.SwipeBackLayout;

/**
 * What a {@link SwipeBackLayout} tells its owner: a drag or settle started, it ended (closing or
 * not), and the layer was fully opened or closed.
 */
public interface DrawerListener {
    void onScrollStarted(SwipeBackLayout drawerView);

    void onScrollEnded(SwipeBackLayout drawerView, boolean closing);

    void onDrawerOpened(SwipeBackLayout drawerView);

    void onDrawerClosed(SwipeBackLayout drawerView);
}
