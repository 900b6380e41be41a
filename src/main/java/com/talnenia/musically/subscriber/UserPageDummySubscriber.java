/*
 * Turns a page of UserVo into a page of User. It copies the current, next and previous cursors
 * into a new page, maps each entry and drops those that map to null. The users are saved through
 * the resource DAO before onPageLoaded receives the page. A failed response goes to onFailure with
 * nothing saved.
 */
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

public class UserPageDummySubscriber extends MusCommonSubscriber
{
  public UserPageDummySubscriber() {}

  public UserPageDummySubscriber(Context context)
  {
    super(context);
  }

  public void handleResponse(MusResponse<DiscoverPageBean<UserVo>> response)
  {
    super.onNext(response);
    if (response.isSuccess())
    {
      // A new page is built, so the response's own page keeps its UserVo list.
      DiscoverPageBean page = new DiscoverPageBean();
      page.setCurrent(((DiscoverPageBean)response.getResult()).getCurrent());
      page.setNext(((DiscoverPageBean)response.getResult()).getNext());
      page.setPrevious(((DiscoverPageBean)response.getResult()).getPrevious());
      LinkedList users = new LinkedList();
      // The result's list must be non-null, or iteration throws.
      Iterator iterator = ((DiscoverPageBean)response.getResult()).getList().iterator();
      while (iterator.hasNext())
      {
        User user = UserMapper.toUser((UserVo)iterator.next());
        // Unmappable entries are skipped, so the page can be shorter than the response. For
        // example, three entries with one unmappable give two users.
        if (user != null) {
          users.add(user);
        }
      }
      // Saving happens before onPageLoaded, so the hook sees stored users.
      DaoFactory.getResourceDao().saveAll((Collection)users);
      page.setList(users);
      onPageLoaded(page);
    }
    else
    {
      onFailure(response);
    }
  }

  public void onFailure(MusResponse response) {}

  public void onPageLoaded(DiscoverPageBean<User> page) {}

  @Override
  public void onNext(Object object)
  {
    handleResponse((MusResponse)object);
  }
}
