/*
 * Lets a subclass pick one photo after a permission check, optionally cropped, and receive its
 * path in showImage. pickPhoto and pickHead request the photo permission, onRequestResult opens
 * the picker, and onActivityResult unpacks the picker's result.
 */
package com.misavio.txmls.ui.activity.common;

import android.content.Intent;

import com.misavio.txmls.ui.activity.RequestPermissionActivity;
import com.misavio.txmls.ui.base.PermissionCode;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickUtils;
import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.entity.CropExtra;

public abstract class PickPhotoActivity extends RequestPermissionActivity {
    protected boolean isCrop;

    @Override
    public void onRequestResult(PermissionCode code) {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setCrop(isCrop)
                .setCropExtra(new CropExtra(1, 1, 240, 240))
                .start(this);
        // Reset after each launch so a later pickPhoto is not cropped; only pickHead sets it, and
        // the crop uses a 1:1 ratio at 240 by 240.
        isCrop = false;
    }

    public void pickHead() {
        isCrop = true;
        pickPhoto();
    }

    public void pickPhoto() {
        checkPermission(PermissionCode.REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PhotoPicker.REQUEST_CODE && resultCode == RESULT_OK){
            PhotoPickUtils.onActivityResult(requestCode,resultCode,data,new PhotoPickUtils.PickHandler(){
                @Override
                public void onSuccess(ArrayList<String> photos) {
                    // Only the first path is used, since the picker was limited to one photo;
                    // failure and cancel are ignored.
                    if(photos.size()>0){
                        String header = photos.get(0);
                        showImage(header);

                    }
                }

                @Override
                public void onFail(String msg) {

                }

                @Override
                public void onCancle() {

                }
            });
        }
    }

    public void showImage(String photo) {
    }
}
