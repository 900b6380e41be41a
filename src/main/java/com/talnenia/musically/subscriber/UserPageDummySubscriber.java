package com.talnenia.musically.subscriber;

import android.content.Context;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import app.media.DaoFactory;
import app.media.UserMapper;

/**
 * Maps a page of UserVo to a page of User, saves the users and hands the new page to onPageLoaded.
 */
public class UserPageDummySubscriber extends MusCommonSubscriber
{
  public UserPageDummySubscriber() {}

  public UserPageDummySubscriber(Context paramContext)
  {
    super(paramContext);
  }

  public void handleResponse(MusResponse<DiscoverPageBean<UserVo>> paramMusResponse)
  {
    super.onNext(paramMusResponse);
    if (paramMusResponse.isSuccess())
    {
      // The new page copies only the paging cursors from the response; its list is replaced with
      // the mapped users.
      DiscoverPageBean localDiscoverPageBean = new DiscoverPageBean();
      localDiscoverPageBean.setCurrent(((DiscoverPageBean)paramMusResponse.getResult()).getCurrent());
      localDiscoverPageBean.setNext(((DiscoverPageBean)paramMusResponse.getResult()).getNext());
      localDiscoverPageBean.setPrevious(((DiscoverPageBean)paramMusResponse.getResult()).getPrevious());
      LinkedList localLinkedList = new LinkedList();
      Iterator localIterator = ((DiscoverPageBean)paramMusResponse.getResult()).getList().iterator();
      while (localIterator.hasNext())
      {
        User localUser = UserMapper.toUser((UserVo)localIterator.next());
        // Entries that map to null are dropped, so the list can be shorter than the server's while
        // the cursors stay unchanged.
        if (localUser != null) {
          localLinkedList.add(localUser);
        }
      }
      // Users are saved before onPageLoaded, so its handlers can already read them from the
      // resource DAO.
      DaoFactory.getResourceDao().saveAll((Collection)localLinkedList);
      localDiscoverPageBean.setList(localLinkedList);
      onPageLoaded(localDiscoverPageBean);
    }
    else
    {
      onFailure(paramMusResponse);
    }
  }

  public void onFailure(MusResponse paramMusResponse) {}

  public void onPageLoaded(DiscoverPageBean<User> paramDiscoverPageBean) {}

  @Override
  public void onNext(Object paramObject)
  {
    handleResponse((MusResponse)paramObject);
  }
}
