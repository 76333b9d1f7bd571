package com.zennora.boost.speedtest.model.app;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the booster's app list. Each boosted row fades out as it is removed and the
 * rows below it move up into its place; BoosterActivity sets how long a removal takes.
 */
public class BoostItemAnimator extends DefaultItemAnimator {
}
