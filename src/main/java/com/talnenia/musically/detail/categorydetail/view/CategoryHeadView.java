/*
 * Header for a category detail screen: it inflates its layout, shows the category description, and
 * fills a horizontal strip with six circular image placeholders that bindTopUsers later loads
 * avatars into. Tapping the post button opens a shoot/import dialog, unless an upload is already
 * running. Shooting builds an original-sound musical tagged with the category id and opens
 * recording. Tapping the avatar strip opens the category's top-users screen. setCategory should
 * run before any tap, because categoryId keeps its default of 0 until then and the click handlers
 * check category for null.
 */
package com.talnenia.musically.detail.categorydetail.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.retrofitmodel.response.CategoryLeaderSwitchBean;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTopUserBean;
import com.talnenia.musically.postmusical.PostMusicalManager;

import java.util.List;

import app.media.MusicalDialogs;
import app.media.FrescoImageHelper;
import app.media.MusicalFactory;
import app.media.AppNavigator;
import app.media.RedGradientDrawable;
import app.media.ScreenUtils;
import app.media.ShootImportDialog;

public class CategoryHeadView extends LinearLayout
{

  @BindView(R.id.tv_category_detail) TextView mTvCategoryDetail;
  @BindView(R.id.llt_img_container) LinearLayout mLltImgContainer;
  @BindView(R.id.tv_post_video) TextView mTvPost;

  private Category category;
  private CategoryLeaderSwitchBean.CategorySwitchBean categorySwitch;
  private ShootImportDialog actionDialog;
  private Context context;
  /**
   * Copy of the category id read by the dialog actions and shootFirstVideo; it is 0 until
   * setCategory runs.
   */
  private int categoryId;

  public CategoryHeadView(Context context)
  {
    super(context);
    initView(context);
  }

  public CategoryHeadView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Both constructors run this. It creates exactly six children in the strip, so bindTopUsers can
   * fetch them by index without creating views.
   */
  private void initView(Context context)
  {
    this.context = context;
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    LayoutInflater.from(this.context).inflate(R.layout.layout_category_head, this);
    ButterKnife.bind(this);
    // Each avatar is w by w (32dp), and every avatar but the first gets an m (8dp) left margin, so
    // the strip is 6*32 + 5*8 = 232dp wide.
    int w = ScreenUtils.dpToPxInContext(getContext(), 32.0F);
    int m = ScreenUtils.dpToPxInContext(getContext(), 8.0F);
    for (int i = 0; i < 6; i++)
    {
      SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
      LinearLayout.LayoutParams layoutParams = new LayoutParams(w, w);
      if (i != 0)
      {
        layoutParams.leftMargin = m;
      }
      // Reuses the hierarchy's rounding params when present, otherwise makes new ones; either way
      // they are forced to a circle before the hierarchy is rebuilt with a flat placeholder color.
      RoundingParams roundingParams = simpleDraweeView.getHierarchy().getRoundingParams();
      if (roundingParams == null)
      {
        roundingParams = new RoundingParams();
      }
      roundingParams.setRoundAsCircle(true);
      simpleDraweeView.setHierarchy(
          new GenericDraweeHierarchyBuilder(getResources()).setPlaceholderImage(R.color.common_color_efefef)
              .setRoundingParams(roundingParams)
              .build());

      mLltImgContainer.addView(simpleDraweeView, layoutParams);
    }
    mTvPost.setBackground(RedGradientDrawable.create());
  }

  /**
   * A null category throws here when its id is read; the id is cached for the dialog and shoot
   * paths.
   */
  public void setCategory(Category category)
  {
    this.category = category;
    this.categoryId = this.category.getCategoryId();
    mTvCategoryDetail.setText(this.category.getDesc());
  }

  public void hideImageContainer()
  {
    mLltImgContainer.setVisibility(GONE);
  }

  @OnClick(R.id.tv_post_video)
  public void clickPostVideo()
  {
    // While an upload is in progress, only a notice is shown: no analytics event and no dialog.
    if (PostMusicalManager.isPosting())
    {
      MusicalDialogs.showUploadingInProcess(getContext());
      return;
    }
    if (category != null)
    {
      MusicallyApplication.getInstance()
          .getPageStackTracker()
          .newUserEvent("USER_CLICK", (Object) "CATEGORY_DETAIL_POST_VIDEO")
          .putData("category_id", category.getCategoryId())
          .send();
    }
    // The listener dismisses the dialog before acting on the id of the clicked part; any other id
    // just closes it.
    View.OnClickListener clickListener = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        actionDialog.dismiss();
        switch (v.getId())
        {
          case R.id.pop_shoot_part:
            shootFirstVideo();
            break;
          case R.id.pop_import_part:
            AppNavigator.openVideoImportCategory(context, categoryId);
            break;
        }
      }
    };
    // The cast requires this view to be inflated with an Activity context; any other context
    // throws ClassCastException.
    actionDialog = new ShootImportDialog((Activity) getContext(), false, clickListener);
    actionDialog.setShootText(getContext().getString(R.string.shootfirst));
    actionDialog.setPartsVisibility(1);
    actionDialog.show();
  }

  /**
   * A null list leaves the strip unchanged. At most six users are shown: with 9 users the first 6
   * are loaded, and with 2 users slots 2 to 5 keep their placeholder. Each call replaces the
   * strip's click listener.
   */
  public void bindTopUsers(CategoryLeaderSwitchBean.CategorySwitchBean categorySwitch, List<CategoryTopUserBean> topUsers)
  {
    if (topUsers == null)
    {
      return;
    }
    this.categorySwitch = categorySwitch;
    int userSize = topUsers.size() > 6 ? 6 : topUsers.size();
    for (int i = 0; i < userSize; i++)
    {
      SimpleDraweeView simpleDraweeView = (SimpleDraweeView) mLltImgContainer.getChildAt(i);
      FrescoImageHelper.loadCircleImageSized(
          topUsers.get(i).getUserVo().getIcon(), simpleDraweeView, simpleDraweeView.getLayoutParams());
    }
    // category is read at click time, so the tap does nothing until setCategory has been called.
    mLltImgContainer.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (category != null)
        {
          MusicallyApplication.getInstance()
              .getPageStackTracker()
              .newUserEvent("USER_CLICK", (Object) "CLICK_CATEGORY_LEADERBOARD")
              .putData("category_id", category.getCategoryId())
              .send();
          AppNavigator.openTopUsersByCategory(getContext(), category.getCategoryId(), categorySwitch);
        }
      }
    });
  }

  /**
   * Starts recording from an empty Track with an original-sound musical carrying categoryId, then
   * logs the click event.
   */
  public void shootFirstVideo()
  {
    Track track = new Track();
    Musical musical = MusicalFactory.createOriginalSoundMusical(track, context);
    musical.setCategoryId(categoryId);
    AppNavigator.openRecordPermitted(context, musical, track);
    MusicallyApplication.getInstance()
        .getPageStackTracker()
        .newUserEvent("USER_CLICK", (Object) "CATEGORY_DETAIL_POST_SHOOT_FIRST")
        .putData("category_id", categoryId)
        .send();
  }
}
