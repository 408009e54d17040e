/*
 * One homepage banner: id, image URL, title, subtitle and video URL, all as strings.
 */
package com.edmodo.edmodostudy.manager.network.responseModel.homepage;

public class BannerResponseModel {
    public String id  ;
    public String image_url;
    public String title;
    public String subtitle;
    public String video_url;
}
