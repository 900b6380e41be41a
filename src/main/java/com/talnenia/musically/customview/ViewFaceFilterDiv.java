/*
 * Shows face filters in a horizontal list and keeps it updated from filter changes posted on the
 * app event bus. The constructors chain to the three-argument one, which inflates and binds the
 * layout. setFilters builds the list, forwards item events with their position and bean to the
 * listener, and subscribes to FaceFilterBean events so that each one updates the adapter. release
 * ends that subscription and releases the adapter.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musresources.bean.FaceFilterBean;
import com.talnenia.musically.musuikit.layoutmanager.WrapContentLinearLayoutManager;

import java.util.List;

import app.media.EventBus;
import app.media.FaceFilterAdapter;
import app.media.ItemListeners;
import app.media.ScreenUtils;
import app.media.SimpleSubscriber;

import rx.Subscription;

public class ViewFaceFilterDiv extends RelativeLayout
{

    @BindView(R.id.recycleview_choose)
    RecyclerView recycleviewChoose;

    private FaceFilterAdapter adapter;
    /**
     * Position of the last item event, kept whether or not a listener is set.
     */
    private int selectedIndex = 0;
    private FaceFilterSelectedListener typeChooseListener;
    private Subscription subscription;

    public ViewFaceFilterDiv(Context context)
    {
        this(context, null);
    }

    public ViewFaceFilterDiv(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ViewFaceFilterDiv(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.div_new_preview_choose, this);
        ButterKnife.bind(this);
    }

    /**
     * Each step is skipped while its object is still null, that is, before setFilters has run.
     */
    public void release()
    {
        if (subscription != null)
        {
            subscription.unsubscribe();
        }
        if (adapter != null)
        {
            adapter.release();
        }
    }

    /**
     * Needs the bound list from construction. The decoration captures the filters list, so its
     * size at layout time decides which item gets the extra right offset.
     */
    public void setFilters(final List<FaceFilterBean> filters)
    {
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleviewChoose.setLayoutManager(wrapContentLinearLayoutManager);
        recycleviewChoose.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                // Only the item for which parent.getChildAdapterPosition(view) equals filters.size() gets a 15dp right
                // offset.
                if (parent.getChildAdapterPosition(view) == filters.size())
                {
                    outRect.right = ScreenUtils.dpToPxInContext(ViewFaceFilterDiv.this.getContext(), 15f);
                }
            }
        });

        adapter = new FaceFilterAdapter(getContext(), filters);
        recycleviewChoose.setAdapter(adapter);
        recycleviewChoose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        // Item events carry the bean as an Object, which is cast to FaceFilterBean, so the adapter
        // must pass one.
        adapter.setActionListener(new ItemListeners.OnItemEventListener()
        {
            @Override
            public void onItemEvent(View item, int position, Object bean, String event)
            {
                selectedIndex = position;
                if (typeChooseListener != null)
                {
                    typeChooseListener.onFaceFilterSelected(selectedIndex, (FaceFilterBean) bean);
                }

            }
        });
        // Every FaceFilterBean posted on the default bus after this call goes to
        // adapter.updateFilter. The adapter field is read when each event arrives.
        subscription = EventBus.getDefault().toObservable(FaceFilterBean.class).subscribe(new SimpleSubscriber()
        {
            @Override
            public void onNext(Object o)
            {
                // onNext casts the event to FaceFilterBean and hands it to onBeanReceived, which
                // runs the base handling before it updates the adapter.
                onBeanReceived(((FaceFilterBean) o));
            }

            public void onBeanReceived(FaceFilterBean bean)
            {
                super.onNext(bean);
                adapter.updateFilter((bean));
            }
        });
        // The subscription is handed to the activity only when the context is a
        // BaseFragmentActivity. release() also unsubscribes it.
        if (getContext() instanceof BaseFragmentActivity)
        {
            ((BaseFragmentActivity) getContext()).addSubscription(subscription);
        }
    }

    /**
     * The listener is read on each item event, so it can be set before or after setFilters.
     */
    public void setOnTypeChooseListener(FaceFilterSelectedListener listener)
    {
        this.typeChooseListener = listener;
    }

    public interface FaceFilterSelectedListener
    {
        void onFaceFilterSelected(int selectedIndex, FaceFilterBean bean);
    }
}
