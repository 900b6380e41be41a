/*
 * Feeds a RecyclerView with face filters. A "none" entry is added at the top only when the
 * constructor gets a non-empty list. updateFilter copies new resources into the filter with the
 * same package name and then refreshes the list on the main thread. release empties the list.
 */
package app.media;

import android.content.Context;
import android.view.ViewGroup;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.adapter.holder.FaceFiltersRecycleViewHolder;
import com.talnenia.musically.musresources.bean.FaceFilterBean;
import com.talnenia.musically.musuikit.adapter.MusRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class FaceFilterAdapter extends MusRecyclerViewAdapter{

    /**
     * Raw ArrayList assigned to a typed field; it is never null, though getItemCount still checks
     * for null.
     */
    private List<FaceFilterBean> filters = new ArrayList();

    /**
     * Shared static entry whose label is read from resources when the class loads, so the
     * application instance must already exist.
     */
    public final static FaceFilterBean NONE_FILTER =  new FaceFilterBean(MusicallyApplication.getInstance().getString(com.talnenia.lively.R.string.none));

    public FaceFilterAdapter(Context context, List<FaceFilterBean> filters)
    {
        super(context);
        // A null or empty input leaves the list fully empty, without even the NONE entry.
        if (filters != null && filters.size()>0){
            this.filters.add(0,NONE_FILTER);
            this.filters.addAll(filters);
        }
    }

    public void updateFilter(final FaceFilterBean filter){
        if (filter!=null && filters!=null)
        {
            // With no subscribeOn, the map step runs on the caller's thread. Only the notify step
            // is moved to the main thread.
            Observable.just(filters)
                    .map(new Func1<List<FaceFilterBean>, Object>() {
                        @Override
                        public Object call(List<FaceFilterBean> faceFilterBeen) {
                            int size = filters.size();
                            for (int i=0;i<size;i++)
                            {
                                // The first entry with an equal package name gets the new
                                // resources bean, and the search stops. If nothing matches, the
                                // list is unchanged but is still refreshed.
                                if (filter.getPackageName().equals(filters.get(i).getPackageName())){
                                    filters.get(i).setFaceFilterResourcesBean(filter.getFaceFilterResourcesBean());
                                    break;
                                }
                            }
                            // RxJava 1 lets map emit null, and onNext then fires once to trigger
                            // the refresh.
                            return null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            FaceFilterAdapter.this.notifyDataSetChanged();
                        }
                    });
        }
    }


    /**
     * Drops every filter, NONE included, so the list shows nothing until a new adapter is made.
     */
    public void release()
    {
        filters.clear();
        notifyDataSetChanged();
    }

    @Override
    public FaceFiltersRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new FaceFiltersRecycleViewHolder(getContext());
    }

    public int getItemCount() {
        return this.filters == null ? 0 : this.filters.size();
    }

    public FaceFilterBean getFilter(int position)
    {
        // position must be in range, or List.get throws.
        return this.filters.get(position);
    }

    @Override
    public Object getItemAt(int position) {
        return getFilter(position);
    }
}
