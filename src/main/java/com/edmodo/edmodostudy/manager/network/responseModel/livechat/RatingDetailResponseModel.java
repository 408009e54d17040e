/*
 * Rating left on a conversation: an int star count, reason text and details, the confidence score
 * string and timestamps.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.livechat;

public class RatingDetailResponseModel {
    public String id  ;
    public String conversation_id  ;
    public int stars;
    public String reason  ;
    public String reason_details  ;
    public String confidence_score  ;
    public String created_at  ;
    public String updated_at ;

}
