/*
 * One confidence score option with label, icon, score value and a flag for question creation.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.livechat;

public class ConfidenceScoreResponseModel {
    public String label ;
    public String icon ;
    public String confidence_score ;
    public boolean for_question_create ;
}
