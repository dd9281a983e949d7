package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import me.iwf.photopicker.entity.CropExtra;

/**
 * Stand-in for PhotoPicker (me.iwf.photopicker, a fork with cropping): builds the request and
 * starts {@link PhotoPickerActivity} for a result with {@link #REQUEST_CODE}. The chosen paths come
 * back as the string list extra {@link #KEY_SELECTED_PHOTOS}.
 */
public final class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_CROP = "CROP";
    static final String EXTRA_CROP_EXTRA = "CROP_EXTRA";

    private PhotoPicker() {
    }

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        private final Bundle extras = new Bundle();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            extras.putInt(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public PhotoPickerBuilder setCrop(boolean crop) {
            extras.putBoolean(EXTRA_CROP, crop);
            return this;
        }

        public PhotoPickerBuilder setCropExtra(CropExtra cropExtra) {
            extras.putSerializable(EXTRA_CROP_EXTRA, cropExtra);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtras(extras);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
