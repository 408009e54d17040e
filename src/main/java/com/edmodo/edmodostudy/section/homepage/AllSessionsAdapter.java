/*
 * Binds questions into session rows. Each row gets a subject name, looked up from a subject list
 * that is supplied separately, and row clicks go to the listener given at construction.
 */
package com.edmodo.edmodostudy.section.homepage;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.edmodo.edmodostudy.framework.widget.recyclerview.BaseRecyclerViewAdapter;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.SubjectResponseModel;

import java.util.List;

public class AllSessionsAdapter extends BaseRecyclerViewAdapter<QuestionResponseModel, SessionItemViewHolder> {

    /**
     * Stays null until setSubjectList is called, and is passed unchanged to
     * HomepageUtil.getSubjectLabel on every bind, along with the question's subject.
     */
    private List<SubjectResponseModel> mSubjectList;
    private final SessionItemViewHolder.OnClickItemListener mOnClickItemListener;

    public AllSessionsAdapter(SessionItemViewHolder.OnClickItemListener listener) {
        mOnClickItemListener = listener;
    }

    public void setSubjectList(List<SubjectResponseModel> subjectList) {
        mSubjectList = subjectList;
    }

    @NonNull
    @Override
    public SessionItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder shares the one listener; the holder reports the row position back to it.
        return SessionItemViewHolder.crete(parent, mOnClickItemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SessionItemViewHolder holder, int position) {
        QuestionResponseModel question = getItem(position);
        // A null item leaves the holder showing whatever it was last bound to.
        if (question == null) {
            return;
        }
        holder.setQuestionItem(position, question, HomepageUtil.getSubjectLabel(mSubjectList, question.subject));
    }
}
