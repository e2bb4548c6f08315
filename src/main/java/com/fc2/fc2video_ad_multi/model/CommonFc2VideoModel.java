/*
 * Empty model class with no fields or methods.
 */
package com.fc2.fc2video_ad_multi.model;

public class CommonFc2VideoModel {
}
