/*
 * Lets the user pick a country from CountryHelper's list and save it as their region. The list
 * adapter holds the selected code, starting from AppGlobals' current code; tapping a row moves
 * that selection and shows the save action only when it differs from the code in effect. Saving
 * sends the code through UserDiscoverRepository, and on success stores it, reloads discover
 * navigation and opens the main screen with the activity stack cleared.
 */
package com.talnenia.musically.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.customview.itemview.LocalItemView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;

import java.util.LinkedList;
import java.util.List;

import app.media.AppGlobals;
import app.media.AppPrefs;
import app.media.Country;
import app.media.CountryHelper;
import app.media.DiscoverNavigator;
import app.media.StringUtils2;
import app.media.UserDiscoverRepository;

public class RegionActivity extends BaseTitlebarFragmentActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RegionListAdapter adapter;
	public List<Country> regions = new LinkedList<Country>();
	/**
	 * Code in effect when the screen opened or when save was last pressed; taps are compared
	 * against it to choose which title bar action to show.
	 */
	private String selectedRegion;
	@BindView(R.id.listview) ListView mListview;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_region;
	}

	@Override
	protected void initComponents() {
		setTitleBarButtons(R.string.setting_region, R.string.setting_save);
		showLeftAction();
	}

	@Override
	protected void initState() {
		super.initState();
		regions.addAll(CountryHelper.getCountries());
	}

	@Override
	protected void readArguments(Bundle savedInstanceState) {
		super.readArguments(savedInstanceState);
		// getView reads rows straight from regions, so this list must stay in step with the
		// adapter's items.
		adapter = new RegionListAdapter(this);
		adapter.setItems(regions);
		mListview.setAdapter(adapter);
		// Starts from the adapter's initial code, the one taken from AppGlobals.
		selectedRegion = adapter.getSelectedRegion();
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		mListview.setOnItemClickListener(this);
	}

	@Override
	public void onRightClicked() {
		// A blank selection leaves everything as it is and sends nothing.
		if (adapter != null && !StringUtils2.isBlank(adapter.getSelectedRegion())) {
			// The save action is hidden while the request runs; onError shows it again for a
			// retry.
			showLeftAction();
			selectedRegion = adapter.getSelectedRegion();
			saveRegion(selectedRegion);
		}
	}

	private void usesCustomTitleBar() {
		// Navigation is refreshed and the stack cleared before the main screen starts, so back
		// can't return to the old screens.
		DiscoverNavigator.refreshNavigate();
		MusicallyApplication.getInstance().clearActivityStack();
		startActivity(new Intent(this, MainShowActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Country nr = adapter.getItem(position);
		adapter.setSelectedRegion(nr.getCode());
		adapter.notifyDataSetChanged();
		// Tapping the row already in effect hides the save action again.
		if (nr.getCode().equals(selectedRegion)) {
			showLeftAction();
		} else {
			showRightAction();
		}
	}

	@Override
	public void onClick(View view) {
	}

	class RegionListAdapter extends MusListAdapter<Country> {

		private String selectedRegion;

		public RegionListAdapter(Context context) {
			super(context);
			selectedRegion = AppGlobals.getCountryCode();
		}

		public String getSelectedRegion() {
			return selectedRegion;
		}

		public void setSelectedRegion(String selectedRegion) {
			this.selectedRegion = selectedRegion;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LocalItemView itemView;
			if (convertView == null) {
				itemView = new LocalItemView(parent.getContext());
				convertView = itemView;
			} else {
				itemView = (LocalItemView) convertView;
			}
			Country lr = regions.get(position);
			// The check mark is recomputed on every bind, so a recycled row never keeps the
			// previous row's state.
			lr.setSelected(lr.getCode().equals(selectedRegion));
			itemView.setItem(lr);
			return convertView;
		}

	}

	private void saveRegion(final String region) {
		showLoading();
		// onRightClicked already rejects blank codes before reaching here.
		if (!TextUtils.isEmpty(region)) {
			UserDiscoverRepository.changeCountry(region).subscribe(new MusCommonSubscriber(this) {
				@Override
				public void onNext(Object o) {
					handleUserResponse((User) o);
				}

				public void handleUserResponse(User user) {

					super.onNext(user);
					// Work is skipped when the activity is closing.
					if (!isFinishing()) {
						hideFullScreenLoading();
						// The code is stored before discover navigation is reloaded and the main
						// screen opened.
						AppPrefs.getInstance().setCountryCode(region);
						DiscoverNavigator.loadNavigate("monitor_key_for_you");
						usesCustomTitleBar();
					}
				}

				@Override
				public void onError(Throwable ex) {

					// The save action comes back only while the activity is still open, letting
					// the user retry.
					if (!isFinishing()) {
						super.onError(ex);
						hideFullScreenLoading();
						showRightAction();
					}
				}
			});
		}
	}
}
