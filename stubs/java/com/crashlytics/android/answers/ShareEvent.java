// Stand-in for Answers' share event (not served by any registry).
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {

    public ShareEvent() {
        super("Share");
    }
}
