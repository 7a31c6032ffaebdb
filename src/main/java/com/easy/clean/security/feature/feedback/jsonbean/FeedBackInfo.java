package com.easy.clean.security.feature.feedback.jsonbean;

/**
 * JSON body of the feedback report: {"feedback": {"email": ..., "content": ...}}.
 */
public class FeedBackInfo {

    public static class Feedback {
        public FeedbackContent feedback;
    }

    public static class FeedbackContent {
        public String email;
        public String content;
    }
}
