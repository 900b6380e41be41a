/*
 * Follows the same flow as CategoryLeaderBoardSubscriber, but builds Category records and stores
 * them through the shader DAO. onNext casts the incoming object and saves it before handing the
 * response to the superclass. The class is abstract, so it is used through a subclass.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class CategorySubscriber extends SimpleSubscriber {
    @Override
    public void onNext(Object o) {
        saveCategories((MusResponse<DiscoverPageBean<CategoryTagBean>>) o);
    }

    public void saveCategories(MusResponse<DiscoverPageBean<CategoryTagBean>> response) {
        if (response.isSuccess()) {
            DiscoverPageBean<CategoryTagBean> result = response.getResult();
            List<CategoryTagBean> categoryTagClouds = result.getList();
            List<Category> categories = new ArrayList<>();

            for (CategoryTagBean categoryTagBean : categoryTagClouds) {
                Category category = Category.fromTagBean(categoryTagBean);
                categories.add(category);
            }

            // Categories are built on every successful response; the stored ones are replaced
            // only when deleting the old rows succeeds.
            if (DaoFactory.getShaderDao().deleteAll()) {
                DaoFactory.getShaderDao().saveAll(categories);
            }
        }
        // Reached whether or not the response succeeded.
        super.onNext(response);
    }

}
