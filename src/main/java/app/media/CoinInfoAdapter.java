/*
 * Shows purchasable coin products in a RecyclerView and forwards taps to an OnItemClickListener.
 * Each bound row stores its SkuDetails in the row view's tag, and onClick reads it back from
 * there. The enabled flag both greys out the price text and blocks clicks.
 */
package app.media;

import com.talnenia.lively.livepay.util.SkuDetails;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.lively.R;

import java.util.ArrayList;
import java.util.List;

public class CoinInfoAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Owned list: setItems clears it and copies the caller's entries, so later changes to the
     * caller's list are not seen here.
     */
    private List<SkuDetails> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private boolean enabled = true;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCoinViewHolder((CoinViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setItems(List<SkuDetails> items) {
        this.items.clear();
        // A null or empty list leaves the adapter empty.
        if (CollectionUtils.isNotEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public CoinViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_coin_info, parent, false);
        // The adapter itself is the click listener for every row, so the row's data must come from
        // its tag.
        view.setOnClickListener(this);
        return new CoinViewHolder(view);
    }

    public void bindCoinViewHolder(CoinViewHolder holder, int position) {
        SkuDetails product = getItem(position);
        // An out-of-range position gives null and leaves the row's previous text and tag in place.
        if (product != null) {
            holder.coinText.setText(product.getTitle());
            holder.priceText.setText(product.getPrice());

            holder.itemView.setTag(product);
            holder.priceText.setEnabled(enabled);
        }
    }

    public SkuDetails getItem(int position) {
        return position < items.size() && position >= 0 ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // While disabled, taps are dropped even though the rows stay clickable.
        if (enabled && itemClickListener != null) {
            itemClickListener.onItemClick(v, (SkuDetails) v.getTag());
        }
    }

    public void setEnabled(boolean enabled) {
        // Every row is rebound so the price text picks up the new enabled state.
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SkuDetails product);
    }

    public class CoinViewHolder extends RecyclerView.ViewHolder {
        private TextView coinText;
        private TextView priceText;

        public CoinViewHolder(View itemView) {
            super(itemView);
            coinText = (TextView) itemView.findViewById(R.id.tv_coin_number);
            priceText = (TextView) itemView.findViewById(R.id.tv_coin_price);
        }
    }
}
