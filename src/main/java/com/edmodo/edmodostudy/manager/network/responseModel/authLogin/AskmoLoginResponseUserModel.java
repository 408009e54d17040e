/*
 * User data from a login response, with credit totals, an optional active question and
 * identifiers.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.authLogin;

import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;

public class AskmoLoginResponseUserModel {
    public String id ;
    public String uid ;
    public String identifier_type ;
    public String identifier ;
    /**
     * Total and balance are separate ints; the balance is what remains to spend.
     */
    public int credit_total ;
    public int credit_balance ;
    /**
     * Reuses the question response model, so an in-progress question arrives with its conversation
     * and tutor attached.
     */
    public QuestionResponseModel active_question;
    public String created_at  ;
    public String ndim_user_id;
}
