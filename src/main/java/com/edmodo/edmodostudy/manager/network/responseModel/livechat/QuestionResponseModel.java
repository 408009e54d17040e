/*
 * One question with its status, subject, uploaded file name, timestamps and the ids of the
 * creator, bot and tutor.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.livechat;

public class QuestionResponseModel {
    public String id;
    public String status;
    /**
     * Status and status_code are both strings and are kept side by side.
     */
    public String status_code;
    public String s3_filename;
    public String subject;
    public String created_at;
    public String updated_at ;
    public String claimed_at ;
    public String unclaimed_at ;
    public String creator_id ;
    public String bot_id ;
    public String tutor_id ;
    /**
     * Marks whether the question is historical rather than current.
     */
    public boolean historical ;
    /**
     * The nested conversation and tutor models can be read from the question directly, without
     * separate lookups.
     */
    public ConversationResponseModel conversation;
    public TutorResponseModel tutor;
}
