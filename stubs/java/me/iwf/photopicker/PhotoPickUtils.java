package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for PhotoPickUtils (me.iwf.photopicker): reads the picker's result and hands the chosen
 * paths to a PickHandler.
 */
public final class PhotoPickUtils {

    public interface PickHandler {
        void onSuccess(ArrayList<String> photos);

        void onFail(String error);

        void onCancle();
    }

    private PhotoPickUtils() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, PickHandler handler) {
        if (requestCode != PhotoPicker.REQUEST_CODE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onCancle();
            return;
        }
        ArrayList<String> photos = data == null ? null : data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        if (photos == null || photos.isEmpty()) {
            handler.onFail("没有选择图片");
        } else {
            handler.onSuccess(photos);
        }
    }
}
