/*
 * Lets the user pick a video quality: auto, low, normal or high. The adapter starts from the
 * stored CDN speed type and keeps the selected quality code, not a row position. Each tap compares
 * that code with the value seen when the screen opened. An unchanged choice shows the left
 * title-bar action and a changed one shows the right. The right action stores the code through
 * NetworkQuality, sends a click event tagged with the quality name, and closes the screen.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.customview.LocalItemView;

import app.media.AppPrefs;
import app.media.NetworkQuality;

public class VideoQualityActivity extends BaseTitlebarFragmentActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener {
  @BindView(R.id.list_languages)
  ListView mListView;

  QualityAdapter adapter;
  /**
   * Quality code at the time the screen opened, used to tell whether the choice changed.
   */
  int currentQuality;

  @Override protected int getLayoutId() {
    return R.layout.activity_switch_language;
  }

  @Override protected void initComponents() {
    setTitleBarButtons(R.string.setting_quality, R.string.setting_save);
  }

  @Override protected void initState() {
    super.initState();
    adapter = new QualityAdapter();
    currentQuality = adapter.getSelectedQuality();
    mListView.setAdapter(adapter);
    showLeftAction();
  }

  @Override protected void afterCreate() {
    super.afterCreate();
    mListView.setOnItemClickListener(this);
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    adapter.select(position);
    adapter.notifyDataSetChanged();
    // Going back to the original choice hides the save action again.
    if (currentQuality == adapter.getSelectedQuality()) {
      showLeftAction();
    } else {
      showRightAction();
    }
  }

  @Override public void onRightClicked() {
    saveSelectedQuality();
    finish();
  }

  private void saveSelectedQuality() {
    int quality = adapter.getSelectedQuality();
    NetworkQuality.setStoredQuality(quality);
    createUserEvent("USER_CLICK", getQualityTag(quality)).send();
  }

  /**
   * Codes 1, 2 and 3 map to high, normal and low; any other code, including 0, is reported as
   * auto.
   */
  private Object getQualityTag(int quality) {
    String tag;
    switch (quality) {
      case 1:
        tag = "QUALITY_HIGH";
        break;
      case 2:
        tag = "QUALITY_NORMAL";
        break;
      case 3:
        tag = "QUALITY_LOW";
        break;
      default:
        tag = "QUALITY_AUTO";
        break;
    }
    return tag;
  }

  @Override public void onClick(View v) {

  }

  class QualityAdapter extends BaseAdapter {
    /**
     * Holds a quality code, not a list position.
     */
    private int selectedQuality = 0;
    // quality codes in list order: auto, low, normal, high
    private int[] qualityValues = { 0, 3, 2, 1 };
    /**
     * Index-aligned with qualityValues, so row 1 shows the low label and stands for code 3.
     */
    private String[] qualityLabels = {
        getString(R.string.setting_auto),
        getString(R.string.setting_low),
        getString(R.string.setting_normal),
        getString(R.string.setting_high)
    };

    public QualityAdapter() {
      // A stored value outside the four codes leaves no row marked as selected.
      selectedQuality = AppPrefs.getInstance().getCdnSpeedType();
    }

    public void select(int position) {
      // Converts a row to its code, so position 3 selects code 1, which is high.
      selectedQuality = qualityValues[position];
    }

    public int getSelectedQuality() {
      return selectedQuality;
    }

    @Override public int getCount() {
      return qualityValues.length;
    }

    @Override public Object getItem(int position) {
      return null;
    }

    @Override public long getItemId(int position) {
      return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      final LocalItemView localItemView;
      // Reuses the recycled row when there is one, and creates a LocalItemView otherwise.
      if (convertView == null) {
        localItemView = new LocalItemView(parent.getContext());
        convertView = localItemView;
      } else {
        localItemView = (LocalItemView) convertView;
      }
      localItemView.setCountryName(qualityLabels[position], isSelected(position));
      return convertView;
    }

    private boolean isSelected(int position) {
      return selectedQuality == qualityValues[position];
    }
  }
}
