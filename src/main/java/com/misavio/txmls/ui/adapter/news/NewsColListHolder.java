/*
 * Binds a news item from its single image path instead of an attachment list, reusing the views
 * NewsListHolder finds but replacing its setData, so the publish-time text is not set. Type 1
 * items load the image into vImage with the play icon, and any other type loads it into imgFirst.
 * An empty path hides every image view.
 */
package com.misavio.txmls.ui.adapter.news;

import android.text.TextUtils;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.constant.UrlConst;
import com.misavio.txmls.entity.news.NewsBean;
import com.misavio.txmls.util.ImageLoaderUtil;

public class NewsColListHolder extends NewsListHolder {

    public NewsColListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(NewsBean data) {
        txtTitle.setText(data.getF_title());
        // The top label shows only when getF_flag() is 1.
        txtTop.setVisibility(data.getF_flag() == 1 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(data.getF_imgpath())) {
            if (data.getF_ctype() == 1) {
                // 视频
                vImage.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.VISIBLE);
                imgFirst.setVisibility(View.GONE);
                // Both image branches show icon_img_news as the placeholder while the image loads
                // from the path resolved by UrlConst.getImagePath.
                ImageLoaderUtil.displayImage(UrlConst.getImagePath(data.getF_imgpath()), vImage, R.drawable.icon_img_news);
            } else {
                // 只有一张图片
                vImage.setVisibility(View.GONE);
                imgPlay.setVisibility(View.GONE);
                imgFirst.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(UrlConst.getImagePath(data.getF_imgpath()), imgFirst, R.drawable.icon_img_news);
            }
        } else {
            // 没有图片
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            imgPlay.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            imgFirst.setVisibility(View.GONE);
            vImage.setVisibility(View.GONE);
        }
    }
}
