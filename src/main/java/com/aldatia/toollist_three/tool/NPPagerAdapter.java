/*
 * Supplies ViewPager pages from the banner list, each page being the ImageView held by its
 * NPBannerData. instantiateItem adds that view to the pager and binds a click that reports the
 * banner through OnPreEventListener. It also starts a download when the view has no drawable.
 * destroyItem removes the view again, so the same view returns on the next instantiateItem. The
 * view itself is the page's key object.
 */
package com.aldatia.toollist_three.tool;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.aldatia.toollist_three.data.NPBannerData;

import java.util.List;

/**
 * Banner 輪播頁：one page per banner, its ImageView showing its picture. A tap on a page hands
 * its LinkType, PreAppID and Url to the OnPreEventListener.
 */
public class NPPagerAdapter extends PagerAdapter {

    private final List<NPBannerData> npBannerDataList;
    private final NPBitmapUtils npBitmapUtils;
    private OnPreEventListener onPreEventListener;

    public interface OnPreEventListener {
        void onProcessDoneEvent(int status, String action, int linktype, String preAppID, String linkUrl, long msec);
    }

    public NPPagerAdapter(Activity act, List<NPBannerData> npBannerDataList) {
        this.npBannerDataList = npBannerDataList;
        this.npBitmapUtils = new NPBitmapUtils(act);
    }

    public void setPreEventListener(OnPreEventListener listener) {
        onPreEventListener = listener;
    }

    @Override
    public int getCount() {
        return npBannerDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the ImageView itself, so the view and the key must be the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final NPBannerData npBannerData = npBannerDataList.get(position);
        // The view must have no parent here; addView fails on a view still attached, so
        // destroyItem must have removed it first.
        ImageView imageView = npBannerData.getImageView();
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPreEventListener != null) {
                    onPreEventListener.onProcessDoneEvent(1, "click", npBannerData.getLinkType(),
                            npBannerData.getPreAppID(), npBannerData.getWebViewUrl(), System.currentTimeMillis());
                }
            }
        });
        // The drawable survives destroyItem, so swiping back to a page does not download its
        // picture again.
        if (imageView.getDrawable() == null) {
            npBitmapUtils.disPlay(imageView, npBannerData.getBannerUrl());
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page's ImageView so it can be added again when the page is recreated.
        container.removeView((View) object);
    }
}
