/*
 * Launches MultiImageSelectorActivity in single or multi mode and passes the chosen paths back to
 * a listener. Each launch goes through ImageSelect with request code REQUEST_IMAGE. The launch
 * uses the fragment when one was given, otherwise the activity. The host must forward its own
 * onActivityResult to this class's onActivityResult, which matches the code and calls selectResult
 * or selectFail.
 */
package com.pelrivex.zhuanli.chuangke.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import me.nereo.multiimageselector.library.MultiImageSelectorActivity;

public class ImageSelectManager {
    private Activity activity;
    private Fragment fragment;

    private ImageSelectListening imageSelectListening;//回调监听
    /**
     * The one request code for every launch and the only one onActivityResult accepts; a host
     * request reusing 4132 would be taken here.
     */
    public static final int REQUEST_IMAGE=4132;

    public ImageSelectManager(Activity activity) {
        this.activity=activity;
    }

    public ImageSelectManager(Activity activity, Fragment fragment) {
        this.activity=activity;
        this.fragment=fragment;
    }

    public void setImageSelectListening(ImageSelectListening imageSelectListening) {
        this.imageSelectListening = imageSelectListening;
    }


    /**
     * 发起多选
     *
     */
    public void ImageMultiSelect(boolean hasCamera,int maxSelectCount){
        // Mode 1 (multi) with no preselected paths.
        ImageSelect(hasCamera,maxSelectCount,1,null);

    }

    /**
     * 第二次进行图片没选,(带有默认值)
     * @param hasCamera
     * @param maxSelectCount
     * @param selectPaths
     */
    public void ImageMultiSelect(boolean hasCamera,int maxSelectCount,ArrayList<String> selectPaths){
        ImageSelect(hasCamera,maxSelectCount,1,selectPaths);

    }

    /**
     * 发起单选
     */

    public void ImageSingleSelect(boolean hasCamera){
        // Mode 0 (single); the max count passed is 0.
        ImageSelect(hasCamera, 0 ,0,null);

    }

    /**
     * 封装的单选,多选封装
     * @param hasCamera     是否拍照
     * @param maxSelectCount  最大数
     * @param mode        选中模式   单选/多选
     */
    public void ImageSelect(boolean hasCamera, int maxSelectCount,int mode,ArrayList<String> selectPaths){

        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera",hasCamera);
        // 最大可选择图片数量
        intent.putExtra("max_select_count",maxSelectCount);
        // 选择模式
        intent.putExtra("select_count_mode",mode);
        // A null or empty list adds no default_list extra, so the picker opens with nothing
        // preselected.
        if(selectPaths!=null && selectPaths.size()>0){
            // 默认选择
            intent.putExtra("default_list",selectPaths);
        }
        // Launching from the fragment sends the result to the fragment's onActivityResult rather
        // than the activity's.
        if(fragment==null){
            activity.startActivityForResult(intent, REQUEST_IMAGE);
        }else if(fragment!=null){
            fragment.startActivityForResult(intent, REQUEST_IMAGE);
        }

    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only when the code is REQUEST_IMAGE and a listener is set. With no listener
        // even a 4132 result returns false.
        if (requestCode == REQUEST_IMAGE && imageSelectListening!=null){
            if (resultCode == Activity.RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                imageSelectListening.selectResult(mSelectPath);
            }else{
                // Any non-OK result code, including a user cancel, is reported as selectFail.
                imageSelectListening.selectFail();
            }
            return true;
        }
        return false;
    }


    //回调接口
    public interface ImageSelectListening{
        public void selectResult(ArrayList<String> mSelectPath);

        public void selectFail();

    }

}
