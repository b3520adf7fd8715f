// Stand-in for Answers' custom event (not served by any registry).
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String name) {
        super(name);
    }
}
