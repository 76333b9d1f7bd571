/*
 * Click handler for the floating window. A click on an expanded window collapses it and opens
 * MainActivity. A click on a collapsed window expands it toward the side it sits on, first
 * rebuilding the view if the inflated left or right layout does not match that side.
 */
package com.zennora.boost.speedtest.floatwindow;

import android.content.res.Configuration;
import android.view.View;

import com.zennora.boost.speedtest.utils.DisplayUtil;

class FloatClickListener implements View.OnClickListener {
    final FloatWindow owner;

    FloatClickListener(FloatWindow floatWindow) {
        owner = floatWindow;
    }

    @Override
    public void onClick(View v) {
        // Pending dim and translateBack messages are dropped before either branch.
        owner.handler.removeMessages(4097);
        owner.handler.removeMessages(4098);
        if (owner.isExpanded) {
            owner.collapse(2);
            owner.openMainActivity();
        } else {
            int orientation = owner.context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Side is chosen by x against half the screen width in portrait, or half the
                // screen height in landscape. rebuildView reinflates from the saved position.
                if (owner.layoutParams.x < (DisplayUtil.screenWidth / 2)) {
                    if (owner.side == 1) {
                        owner.rebuildView();
                    }
                    owner.animateExpand(orientation, 0);
                } else {
                    if (owner.side == 0) {
                        owner.rebuildView();
                    }
                    owner.animateExpand(orientation, 1);
                }
            } else if (owner.layoutParams.x < (DisplayUtil.screenHeight / 2)) {
                if (owner.side == 1) {
                    owner.rebuildView();
                }
                owner.animateExpand(orientation, 0);
            } else {
                if (owner.side == 0) {
                    owner.rebuildView();
                }
                owner.animateExpand(orientation, 1);
            }
            // Clears the dim message again after the expansion has started.
            if (owner.handler != null) {
                owner.handler.removeMessages(4097);
            }
        }
    }
}
