package me.iwf.photopicker.entity;

import java.io.Serializable;

/**
 * Stand-in for CropExtra (me.iwf.photopicker.entity, of a PhotoPicker fork with cropping): the
 * aspect ratio of the crop and the size in pixels of the cropped picture.
 */
public class CropExtra implements Serializable {

    public final int aspectX;
    public final int aspectY;
    public final int outputX;
    public final int outputY;

    public CropExtra(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }
}
