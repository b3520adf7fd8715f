// Stand-in for Answers' content view event (not served by any registry).
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {

    public ContentViewEvent() {
        super("ContentView");
    }

    public ContentViewEvent putContentName(String name) {
        return putCustomAttribute("contentName", name);
    }

    public ContentViewEvent putContentType(String type) {
        return putCustomAttribute("contentType", type);
    }
}
