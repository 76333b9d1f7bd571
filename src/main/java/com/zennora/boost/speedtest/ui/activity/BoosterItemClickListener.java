/*
 * Keeps a running count of selected apps in the boost list and updates the boost button background
 * and the count label each time a row is tapped. A tap becomes a click on that row's checkbox, and
 * the checkbox state after the click decides whether the count goes down or up.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.View;

import com.zennora.boost.speedtest.adapter.AppListAdapter;
import com.wifimaster.R;

class BoosterItemClickListener implements AppListAdapter.AppListItemClickListener {
  final BoosterActivity activity;

  BoosterItemClickListener(BoosterActivity activity) {
    this.activity = activity;
  }

  @Override public void onItemClick(View view, int pos) {
    // Positions at or past the adapter's item count are ignored, so taps outside the data set
    // change neither the count nor the views.
    if (pos < activity.appAdapter.getItemCount()) {
      AppListAdapter.AppViewHolder vh =
          (AppListAdapter.AppViewHolder) activity.appRecyclerView.getChildViewHolder(view);

      // Clicking the checkbox toggles it first, so isChecked below reads the new state: unchecked
      // means the app was just deselected and the count drops.
      vh.getCheckBox().performClick();
      if (!vh.getCheckBox().isChecked()) {
        activity.appCount--;
        // The label uses the singular string for 0 and 1 and the plural string otherwise; for
        // example, a count of 2 dropping to 1 shows the singular label and keeps the enabled
        // button background.
        if (activity.appCount == 0) {
          activity.boostButton.setBackgroundResource(R.drawable.booster_button_unavailiable);
          activity.appNumText.setText(activity.appCount + " " + activity.getString(R.string.boost_list_app));
          activity.appNumText.setVisibility(View.INVISIBLE);
        } else if (activity.appCount == 1) {
          activity.boostButton.setBackgroundResource(R.drawable.booster_btn_selector);
          activity.appNumText.setVisibility(View.VISIBLE);
          activity.appNumText.setText(activity.appCount + " " + activity.getString(R.string.boost_list_app));
        } else {
          activity.boostButton.setBackgroundResource(R.drawable.booster_btn_selector);
          activity.appNumText.setVisibility(View.VISIBLE);
          activity.appNumText.setText(activity.appCount + " " + activity.getString(R.string.boost_list_apps));
        }
        // postInvalidate asks for the label to be redrawn after its text and visibility change.
        activity.appNumText.postInvalidate();
      } else {
        activity.appCount++;
        if (activity.appCount == 0) {
          activity.boostButton.setBackgroundResource(R.drawable.booster_button_unavailiable);
          activity.appNumText.setVisibility(View.INVISIBLE);
          activity.appNumText.setText(activity.appCount + " " + activity.getString(R.string.boost_list_app));
        } else if (activity.appCount == 1) {
          activity.boostButton.setBackgroundResource(R.drawable.booster_btn_selector);
          activity.appNumText.setVisibility(View.VISIBLE);
          activity.appNumText.setText(activity.appCount + " " + activity.getString(R.string.boost_list_app));
        } else {
          activity.boostButton.setBackgroundResource(R.drawable.booster_btn_selector);
          activity.appNumText.setVisibility(View.VISIBLE);
          activity.appNumText.setText(activity.appCount + " " + activity.getString(R.string.boost_list_apps));
        }
        activity.appNumText.postInvalidate();
      }
    }
  }
}
