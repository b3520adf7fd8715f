// Stand-in for Answers' event base (not served by any registry): a name and its attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent> {

    private final String mName;
    private final Map<String, Object> mAttributes = new LinkedHashMap<>();

    AnswersEvent(String name) {
        mName = name;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        mAttributes.put(key, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return mName + " " + mAttributes;
    }
}
