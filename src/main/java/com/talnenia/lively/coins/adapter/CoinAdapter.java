/*
 * Backs a RecyclerView list of purchasable coin products, each row showing a SkuDetails title and
 * price. Rows are inflated with the adapter itself as click listener; binding stores the
 * SkuDetails in the row's tag, and onClick reads that tag back to hand the product to
 * OnCoinClickListener. A single clickEnabled flag both disables the price text on rebinding and
 * suppresses click callbacks.
 */
package com.talnenia.lively.coins.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.lively.R;
import com.talnenia.lively.common.util.CollectionUtils;
import com.talnenia.lively.livepay.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class CoinAdapter extends RecyclerView.Adapter<CoinAdapter.CoinViewHolder>
		implements View.OnClickListener {

	/**
	 * The adapter's own list: setCoins replaces its contents rather than the reference.
	 */
	private List<SkuDetails> coins = new ArrayList<>();

	private OnCoinClickListener listener;

	private boolean clickEnabled = true;

	@Override
	public int getItemCount() {
		return coins.size();
	}

	@Override
	public CoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createCoinViewHolder(parent, viewType);
	}

	public CoinViewHolder createCoinViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_coin_info, parent,
				false);
		view.setOnClickListener(this);
		CoinViewHolder coinViewHolder = new CoinViewHolder(view);
		return coinViewHolder;
	}

	@Override
	public void onBindViewHolder(CoinViewHolder holder, int position) {
		bindCoinViewHolder(holder, position);
	}

	public void setOnCoinClickListener(OnCoinClickListener listener) {
		this.listener = listener;
	}

	public void bindCoinViewHolder(CoinViewHolder holder, int position) {
		SkuDetails coin = getCoin(position);
		// Out-of-range positions give null, and the row is left unbound.
		if (coin == null) {
			return;
		}

		holder.coinNumberView.setText(coin.getTitle());
		holder.priceView.setText(coin.getPrice());
		holder.itemView.setTag(coin);
		holder.priceView.setEnabled(clickEnabled);
	}

	public SkuDetails getCoin(int index) {
		// Bounds check: with three coins, indexes 0 to 2 return items while -1 or 3 return null.
		return index < coins.size() && index >= 0 ? coins.get(index) : null;
	}

	public void setCoins(List<SkuDetails> coins) {
		this.coins.clear();
		// A null or empty argument leaves the list cleared, so no rows show.
		if (CollectionUtils.isNotEmpty(coins)) {
			this.coins.addAll(coins);
		}
		notifyDataSetChanged();
	}

	public void setClickEnabled(boolean enable) {
		clickEnabled = enable;
		// A full rebind is needed so every visible price view picks up the new enabled state.
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (clickEnabled && listener != null) {
			listener.onCoinClick(v, (SkuDetails) v.getTag());
		}
	}

	public class CoinViewHolder extends RecyclerView.ViewHolder {

		private TextView coinNumberView;

		private TextView priceView;

		public CoinViewHolder(View itemView) {
			super(itemView);

			coinNumberView = (TextView) itemView.findViewById(R.id.tv_coin_number);
			priceView = (TextView) itemView.findViewById(R.id.tv_coin_price);
		}
	}

	public interface OnCoinClickListener {
		void onCoinClick(View v, SkuDetails skuDetails);
	}
}
