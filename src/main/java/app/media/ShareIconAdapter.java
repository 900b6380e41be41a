/*
 * A RecyclerView adapter shows one ShareIcon per share type for a single Musical. The list of
 * types is chosen once, in the constructor, by getShareTypes, which checks
 * ShareConfig.isPlatformEnabled before isFeedEnabled and otherwise falls back to the default set.
 * Each holder passes the adapter's musical together with its own type to its ShareIcon.
 */
package app.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.share.view.ShareIcon;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ShareIconAdapter  extends RecyclerView.Adapter {

    /**
     * Each of the three menu orderings has nine entries. Positions follow array order, so
     * reordering an array reorders the menu.
     */
    private static final ShareType[] defaultShareTypes = new ShareType[]{
            ShareType.SHARE_TYPE_INSTAGRAM,
            ShareType.SHARE_TYPE_FACEBOOK,
            ShareType.SHARE_TYPE_WHATSAPP,
            ShareType.SHARE_TYPE_FACEBOOK_MESSENGER,
            ShareType.SHARE_TYPE_SMS,
            ShareType.SHARE_TYPE_EMAIL,
            ShareType.SHARE_TYPE_TWITTER,
            ShareType.SHARE_TYPE_COPYLINK,
            ShareType.SHARE_TYPE_MAX};

    private static final ShareType[] weiboShareTypes = new ShareType[]{
            ShareType.SHARE_TYPE_SINAWEIBO,
            ShareType.SHARE_TYPE_WECHAT_SESSION,
            ShareType.SHARE_TYPE_WECHAT_CIRCLE,
            ShareType.SHARE_TYPE_QQ,
            ShareType.SHARE_TYPE_QZONE,
            ShareType.SHARE_TYPE_INSTAGRAM,
            ShareType.SHARE_TYPE_EMAIL,
            ShareType.SHARE_TYPE_SMS,
            ShareType.SHARE_TYPE_MAX};

    private static final ShareType[] vkShareTypes = new ShareType[]{
            ShareType.SHARE_TYPE_VK,
            ShareType.SHARE_TYPE_INSTAGRAM,
            ShareType.SHARE_TYPE_FACEBOOK,
            ShareType.SHARE_TYPE_WHATSAPP,
            ShareType.SHARE_TYPE_FACEBOOK_MESSENGER,
            ShareType.SHARE_TYPE_SMS,
            ShareType.SHARE_TYPE_TWITTER,
            ShareType.SHARE_TYPE_EMAIL,
            ShareType.SHARE_TYPE_MAX};

    private Musical musical;
    /**
     * Filled by copying the chosen array, so the static arrays are never changed through this
     * list. Indexes here are adapter positions.
     */
    private List<ShareType> shareTypes = new LinkedList<>();
    private Context context;

    public ShareIconAdapter(Context context, Musical musical){
        this.context = context;
        this.musical=musical;
        shareTypes.addAll(Arrays.asList(getShareTypes()));
    }

    class ShareIconHolder extends BaseViewHolder<ShareType> {

        public ShareIconHolder(ShareIcon view) {
            super(view);
        }

        @Override
        public void onDataBound() {
            ((ShareIcon)itemView).setShareData(musical, data);
        }
    }

    /**
     * Every item uses the same view, so viewType is ignored and a new ShareIcon is built with a
     * null attribute set.
     */
    public BaseViewHolder createIconHolder(ViewGroup parent, int viewType) {
        ShareIcon shareIconHolder = new ShareIcon(context, null);
        BaseViewHolder baseViewHolder = new ShareIconHolder(shareIconHolder);
        return baseViewHolder;
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(shareTypes.get(position));
    }

    @Override
    public int getItemCount() {
        return shareTypes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createIconHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((BaseViewHolder)holder, i);
    }

    /**
     * The platform flag wins when both flags are on, so at most one non-default set is ever used.
     */
    public static ShareType[] getShareTypes(){
        if(ShareConfig.isPlatformEnabled()){
            return weiboShareTypes;
        }else if(ShareConfig.isFeedEnabled()){
            return vkShareTypes;
        }else{
            return defaultShareTypes;
        }
    }
}
