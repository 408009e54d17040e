/*
 * One subject option with label, icon, subject value and a flag for question creation.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.livechat;

public class SubjectResponseModel {
    public String label ;
    public String icon ;
    public String subject ;
    public boolean for_question_create ;

}
