/*
 * Live chat conversation for a question, with timing values and an optional rating.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.livechat;

public class ConversationResponseModel {
    public String id  ;
    public String conv_id  ;
    /**
     * Durations are ints while start, end and update times stay strings, so callers parse the
     * times before doing any arithmetic.
     */
    public int suggested_duration ;
    public int duration ;
    public String question_id  ;
    public String started_at  ;
    public String ends_by  ;
    public String created_at ;
    public String updated_at  ;
    public RatingDetailResponseModel rating;
}
