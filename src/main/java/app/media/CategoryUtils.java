/*
 * Tests whether a category is the "comedy" or the "others" category by exact, case-sensitive name,
 * looking it up by id when given one, and maps a category name to a drawable resource id.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Category;

public class CategoryUtils {

	public static boolean isComedyId(int categoryId) {
		// An unknown id gives a null category and so false.
		Category category = DaoFactory.getShaderDao().findById(categoryId);
		return category != null && ("comedy").equals(category.getCategoryName());
	}

	public static boolean isOthersId(int categoryId) {
		Category category = DaoFactory.getShaderDao().findById(categoryId);
		return category != null && ("others").equals(category.getCategoryName());
	}

	public static boolean isOthers(Category category) {
		return category != null && ("others").equals(category.getCategoryName());
	}

	public static boolean isComedy(Category category) {
		return category != null && ("comedy").equals(category.getCategoryName());
	}

	public static boolean isComedyOrOthers(Category category) {
		return isOthers(category) || isComedy(category);
	}

	/**
	 * The drawable named after the category, or 0 when the name is blank or has no drawable.
	 */
	public static int getCategoryIcon(String categoryName) {
		if (categoryName == null || categoryName.length() == 0) {
			return 0;
		}
		// The name is lowercased before lookup, so "Comedy" resolves to the drawable named
		// "comedy"; getIdentifier returns 0 when none exists.
		android.content.Context context = AppGlobals.getContext();
		return context.getResources().getIdentifier(categoryName.toLowerCase(), "drawable",
				context.getPackageName());
	}
}
