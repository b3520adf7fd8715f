// Stand-in for Answers' search event (not served by any registry).
package com.crashlytics.android.answers;

public class SearchEvent extends AnswersEvent<SearchEvent> {

    public SearchEvent() {
        super("Search");
    }

    public SearchEvent putQuery(String query) {
        return putCustomAttribute("query", query);
    }
}
