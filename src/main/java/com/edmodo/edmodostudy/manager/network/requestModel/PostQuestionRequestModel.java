/*
 * Request fields for posting a question; every value, including the confidence score, is a string.
 */
package com.edmodo.edmodostudy.manager.network.requestModel;

public class PostQuestionRequestModel {
    public String confidence_score;
    public String s3_filename;
    public String subject;
    public String local_file_path;

}
