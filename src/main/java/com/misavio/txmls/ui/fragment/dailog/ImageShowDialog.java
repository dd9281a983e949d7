/*
 * Shows one image full-screen in a zoomable photo view, with a progress bar while the image loads.
 * onCreateView reads the URL from the arguments and hands it to ImageLoaderUtil. The listener it
 * passes shows the bar when loading starts and hides it on completion, failure or cancellation.
 * onStart sizes the window to the display's full pixel width and height.
 */
package com.misavio.txmls.ui.fragment.dailog;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.misavio.txmls.R;
import com.misavio.txmls.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.neusoft.app.photo.PhotoView;

/**
 * The URL travels in the arguments, so the system can re-create the dialog through the empty
 * constructor; the lint suppression permits the constructor taking the URL.
 */
@SuppressLint({"ValidFragment"})
public class ImageShowDialog extends DialogFragment {
    // Public, so callers can reach the photo view after onCreateView has run.
    public PhotoView imgPhoto;
    private String imageUrl;
    private ProgressBar prbLoading;

    public ImageShowDialog() {
    }

    public ImageShowDialog(String imageUrl) {
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        setArguments(args);
    }

    // The dialog can be closed with the back key or by tapping outside it.
    public void showDialog(FragmentManager fm) {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        show(fm, "ImageShowDialog");
        setCancelable(true);
    }

    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // The size comes from the default display's metrics, so the window covers the whole
            // screen in both dimensions.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            p.width = dm.widthPixels;
            p.height = dm.heightPixels;
            getDialog().getWindow().setAttributes(p);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_show, container, false);
        this.imgPhoto = (PhotoView) view.findViewById(R.id.img_show);
        this.prbLoading = (ProgressBar) view.findViewById(R.id.prb_loading);
        // Only the URL constructor sets arguments, so an instance built with the empty constructor
        // needs arguments set before its view is created.
        this.imageUrl = getArguments().getString("imageUrl");
        ImageLoaderUtil.displayImageListener(this.imageUrl, this.imgPhoto, new ImageLoadingListener() {
            public void onLoadingStarted(String imageUri, View view) {
                prbLoading.setVisibility(View.VISIBLE);
            }

            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                prbLoading.setVisibility(View.GONE);
            }

            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                prbLoading.setVisibility(View.GONE);
            }

            public void onLoadingCancelled(String imageUri, View view) {
                prbLoading.setVisibility(View.GONE);
            }
        });
        return view;
    }
}
