/*
 * Tutor profile with identifiers, a token, display alias, avatar, email and timestamps.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.livechat;

public class TutorResponseModel {
    public String id  ;
    public String ndim_user_id  ;
    public String ndim_token  ;
    public String alias  ;
    public String avatar  ;
    public String created_at  ;
    public String updated_at  ;
    public String email  ;
}
