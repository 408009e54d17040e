/*
 * Turns a question's status string into one of three session-status codes and resolves a subject
 * key to its display label, for the homepage adapter and view holder that draw session rows.
 */
package com.edmodo.edmodostudy.section.homepage;

import com.edmodo.edmodostudy.manager.network.responseModel.livechat.SubjectResponseModel;
import com.edmodo.edmodostudy.section.question.liveChat.QuestionInChatActivity.QuestionStatus;

import java.util.List;

public class HomepageUtil {

    public static final int SESSION_STATUS_COMPLETE = 0;
    public static final int SESSION_STATUS_IN_PROGRESS = 1;
    public static final int SESSION_STATUS_EXTENDED = -1;

    /**
     * Claimed, posted and selected map to in progress, extended maps to extended, and anything
     * else, null included, maps to complete.
     */
    public static int getSessionStatus(String questionStatus) {
        int sessionStatus;
        if (QuestionStatus.CLAIMED.value.equals(questionStatus)
                || QuestionStatus.POSTED.value.equals(questionStatus)
                || QuestionStatus.SELECTED.value.equals(questionStatus)) {
            sessionStatus = SESSION_STATUS_IN_PROGRESS;
        } else if (QuestionStatus.EXTENDED.value.equals(questionStatus)) {
            sessionStatus = SESSION_STATUS_EXTENDED;
        } else {
            sessionStatus = SESSION_STATUS_COMPLETE;
        }
        return sessionStatus;
    }

    /**
     * Matches case-insensitively, so "math" finds a model whose subject is "MATH"; with a null
     * list or no match the raw subject comes back.
     */
    public static String getSubjectLabel(List<SubjectResponseModel> subjectResponseModels, String subject) {

        if (subjectResponseModels == null) return subject;

        for (SubjectResponseModel subjectResponseModel : subjectResponseModels) {
            if (subjectResponseModel.subject.equalsIgnoreCase(subject)) {
                return subjectResponseModel.label;
            }
        }

        return subject;


    }
}
