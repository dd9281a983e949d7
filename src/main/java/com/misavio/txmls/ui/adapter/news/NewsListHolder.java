/*
 * Binds a news item to a row that shows a title, a publish date, a top label and one of three
 * image layouts: a video thumbnail with a play icon, a row of up to three images, or one large
 * image. The layout is picked from getF_ctype() and the size of getAttachlist(). Every branch sets
 * the visibility of all six image views, so a recycled row keeps nothing from its previous item.
 * The views are found once as fields, and NewsColListHolder reuses them.
 */
package com.misavio.txmls.ui.adapter.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.constant.UrlConst;
import com.misavio.txmls.entity.news.NewsBean;
import com.misavio.txmls.ui.view.NewsImageView;
import com.misavio.txmls.ui.view.VideoImageView;
import com.misavio.txmls.util.ImageLoaderUtil;
import com.neusoft.app.ui.recycler.BaseViewHolder;

public class NewsListHolder extends BaseViewHolder<NewsBean> {

    TextView txtTitle = (TextView) findViewById(R.id.txt_news_title);
    TextView txtTime = (TextView) findViewById(R.id.txt_time);
    TextView txtTop = (TextView) findViewById(R.id.txt_top);
    NewsImageView img1 = (NewsImageView) findViewById(R.id.img_1_one);
    NewsImageView img2 = (NewsImageView) findViewById(R.id.img_1_two);
    NewsImageView img3 = (NewsImageView) findViewById(R.id.img_1_three);
    NewsImageView imgFirst = (NewsImageView) findViewById(R.id.img_one);
    VideoImageView vImage = (VideoImageView) findViewById(R.id.img_video);
    ImageView imgPlay = (ImageView) findViewById(R.id.img_play);

    public NewsListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(NewsBean data) {
        txtTitle.setText(data.getF_title());
        // Only the text before the first space is shown, so a value holding a date and a time
        // separated by a space keeps just the date.
        String[] time = data.getF_ctime().split(" ");
        txtTime.setText(String.format("发布时间：%s", time[0]));
        txtTop.setVisibility(data.getF_flag() == 1 ? View.VISIBLE : View.GONE);
        if (data.getAttachlist() != null) {
            if (data.getF_ctype() == 0) {
                // 无视频
                vImage.setVisibility(View.GONE);
                imgPlay.setVisibility(View.GONE);
                // Three or more attachments fill img1 to img3 from the first three, and any extra
                // attachments are not shown.
                if (data.getAttachlist().size() >= 3) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    imgFirst.setVisibility(View.GONE);
                    ImageLoaderUtil.displayImage(UrlConst.getImagePath(data.getAttachlist().get(0).getF_imgpath()), img1, R.drawable.icon_img_news);
                    ImageLoaderUtil.displayImage(UrlConst.getImagePath(data.getAttachlist().get(1).getF_imgpath()), img2, R.drawable.icon_img_news);
                    ImageLoaderUtil.displayImage(UrlConst.getImagePath(data.getAttachlist().get(2).getF_imgpath()), img3, R.drawable.icon_img_news);
                } else if (data.getAttachlist().size() == 2) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                    imgFirst.setVisibility(View.GONE);
                    ImageLoaderUtil.displayImage(UrlConst.getImagePath(data.getAttachlist().get(0).getF_imgpath()), img1, R.drawable.icon_img_news);
                    ImageLoaderUtil.displayImage(UrlConst.getImagePath(data.getAttachlist().get(1).getF_imgpath()), img2, R.drawable.icon_img_news);
                } else if (data.getAttachlist().size() > 0) {
                    img1.setVisibility(View.GONE);
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    imgFirst.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImage(UrlConst.getImagePath(data.getAttachlist().get(0).getF_imgpath()), imgFirst, R.drawable.icon_img_news);
                } else {
                    img1.setVisibility(View.GONE);
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    imgFirst.setVisibility(View.GONE);
                }
            } else {
                // 有视频
                if (data.getAttachlist().size() > 0) {
                    vImage.setVisibility(View.VISIBLE);
                    imgPlay.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImage(UrlConst.getImagePath(data.getAttachlist().get(0).getF_imgpath()), vImage, R.drawable.icon_img_news);
                } else {
                    vImage.setVisibility(View.GONE);
                    imgPlay.setVisibility(View.GONE);
                }
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                imgFirst.setVisibility(View.GONE);
            }
        } else {
            // A null attachment list hides every image view, the video thumbnail and play icon
            // included.
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            imgFirst.setVisibility(View.GONE);
            vImage.setVisibility(View.GONE);
            imgPlay.setVisibility(View.GONE);
        }
    }
}
