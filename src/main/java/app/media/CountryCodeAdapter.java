/*
 * Feeds a pinned-section list with country entries. Each entry is either a section header or a
 * country row. A header is view type 0 and stays pinned while scrolling. A country row is view
 * type 1 and shows a flag bitmap, a name and a dialing code. The view type comes straight from
 * each bean's section value. getView then inflates or reuses the layout for that type and fills it
 * from the bean.
 */
package app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.musically.digits.R;
import com.talnenia.musically.digits.domain.CountryCodeBean;
import com.talnenia.musically.musuikit.PinnedSectionListView;

import java.util.List;

public class CountryCodeAdapter extends BaseAdapter
        implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;
    /**
     * Backing list, kept as the reference passed in; every position indexes straight into it, so
     * an out-of-range position throws from List.get.
     */
    private List<CountryCodeBean> countries;

    public CountryCodeAdapter(Context context, List<CountryCodeBean> countries) {
        super();
        this.context = context;
        this.countries = countries;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only headers (type 0) stay pinned at the top while the list scrolls.
        return viewType == 0;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    public CountryCodeBean getCountry(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2; //range is [0,1]
    }

    @Override
    public int getItemViewType(int position) {
        CountryCodeBean country = getCountry(position);
        // The bean's section value is used as the view type, so it must be 0 or 1 to stay inside
        // the two types declared above.
        return country.getSection();
    }

    @Override
    public Object getItem(int position) {
        return getCountry(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryCodeBean country = getCountry(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                // The list hands back only a recycled view of the same type, so a non-null
                // convertView here already has the header layout.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_section, null);
                }

                TextView txtSection = (TextView) convertView.findViewById(R.id.section);
                if (txtSection != null) {
                    txtSection.setText(country.getCountryName());
                }
                break;
            case 1:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_country_code, null);
                }

                ImageView countryImg = (ImageView) convertView.findViewById(R.id.country_img);
                TextView countryName = (TextView) convertView.findViewById(R.id.country_name);
                TextView countryCode = (TextView) convertView.findViewById(R.id.country_code);
                if (countryImg != null && country.getBitmap() != null) {
                    countryImg.setImageBitmap(country.getBitmap());
                }
                if (countryName != null) {
                    countryName.setText(country.getCountryName());
                }
                if (countryCode != null) {
                    countryCode.setText(country.getCountryCode());
                }
                break;
        }
        return convertView;
    }

}
