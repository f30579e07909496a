/*
 * Saves recent search queries as suggestions. The authority string passed here must match the
 * authority declared for this provider.
 */
package demo.test.activityGroup;

import android.content.SearchRecentSuggestionsProvider;

public class SearchProvider extends SearchRecentSuggestionsProvider{

	public SearchProvider() {
		setupSuggestions("demo.test.activityGroup.SearchProvider", DATABASE_MODE_QUERIES);
	}

}
