package com.zennora.boost.speedtest.ui.activity;

import android.view.View;

import com.zennora.boost.speedtest.adapter.AppListAdapter;
import com.wifimaster.R;

/**
 * Keeps the activity's selected-app count, boost button background and count label in step with
 * the checkbox of the tapped row.
 */
class BoosterItemClickListener implements AppListAdapter.AppListItemClickListener {
  final BoosterActivity activity;

  BoosterItemClickListener(BoosterActivity activity) {
    this.activity = activity;
  }

  @Override public void onItemClick(View view, int pos) {
    // Positions at or past the adapter's item count are ignored, so nothing is toggled or counted.
    if (pos < activity.appListAdapter.getItemCount()) {
      AppListAdapter.AppViewHolder vh =
          (AppListAdapter.AppViewHolder) activity.appListView.b(view);

      // The click toggles the checkbox first. The state read right after it decides whether the
      // count goes down or up.
      vh.getCheckBox().performClick();
      if (!vh.getCheckBox().isChecked()) {
        activity.selectedCount--;
        // Zero selected gets the unavailable button and a hidden label, one uses the singular
        // string, and more use the plural. For example, a count of 2 shows "2 " plus
        // boost_list_apps.
        if (activity.selectedCount == 0) {
          activity.boostButton.setBackgroundResource(R.drawable.booster_button_unavailiable);
          activity.selectedCountText.setText(activity.selectedCount + " " + activity.getString(R.string.boost_list_app));
          activity.selectedCountText.setVisibility(View.INVISIBLE);
        } else if (activity.selectedCount == 1) {
          activity.boostButton.setBackgroundResource(R.drawable.booster_btn_selector);
          activity.selectedCountText.setVisibility(View.VISIBLE);
          activity.selectedCountText.setText(activity.selectedCount + " " + activity.getString(R.string.boost_list_app));
        } else {
          activity.boostButton.setBackgroundResource(R.drawable.booster_btn_selector);
          activity.selectedCountText.setVisibility(View.VISIBLE);
          activity.selectedCountText.setText(activity.selectedCount + " " + activity.getString(R.string.boost_list_apps));
        }
        activity.selectedCountText.postInvalidate();
      } else {
        activity.selectedCount++;
        if (activity.selectedCount == 0) {
          activity.boostButton.setBackgroundResource(R.drawable.booster_button_unavailiable);
          activity.selectedCountText.setVisibility(View.INVISIBLE);
          activity.selectedCountText.setText(activity.selectedCount + " " + activity.getString(R.string.boost_list_app));
        } else if (activity.selectedCount == 1) {
          activity.boostButton.setBackgroundResource(R.drawable.booster_btn_selector);
          activity.selectedCountText.setVisibility(View.VISIBLE);
          activity.selectedCountText.setText(activity.selectedCount + " " + activity.getString(R.string.boost_list_app));
        } else {
          activity.boostButton.setBackgroundResource(R.drawable.booster_btn_selector);
          activity.selectedCountText.setVisibility(View.VISIBLE);
          activity.selectedCountText.setText(activity.selectedCount + " " + activity.getString(R.string.boost_list_apps));
        }
        activity.selectedCountText.postInvalidate();
      }
    }
  }
}
