// Stand-in for the feedback SDK's feedback list entry (held by FeedbackActivity, never filled).
package com.lenovo.feedback.model;

public class FeedbackItem {
}
