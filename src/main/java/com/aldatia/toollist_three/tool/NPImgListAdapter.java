/*
 * Supplies rows of banners to an AbsListView, each row being the ImageView stored in its
 * NPBannerData rather than an inflated view. getView gives that view AbsListView layout params and
 * binds a click that sets the static imglistclick flag and reports the banner. It starts a
 * download through NPBitmapUtils only while the view has no drawable. convertView is ignored, so
 * each banner keeps a single view for as long as the list holds it.
 */
package com.aldatia.toollist_three.tool;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldatia.toollist_three.data.NPBannerData;

import java.util.List;

/**
 * Banner 圖片列表：one row per banner, its ImageView (sized by the banner page) showing its
 * picture. A tap on a row raises imglistclick and hands the row's LinkType, PreAppID and Url to
 * the OnPreEventListListener.
 */
public class NPImgListAdapter extends BaseAdapter {

    /**
     * Static and shared by every instance: any row tap sets it to true, and nothing in this class
     * sets it back.
     */
    public static boolean imglistclick = false;

    private final List<NPBannerData> npBannerDataList;
    private final NPBitmapUtils npBitmapUtils;
    private OnPreEventListListener onPreEventListListener;

    public interface OnPreEventListListener {
        void onProcessListDoneEvent(int status, String action, int linktype, String preAppID, String linkUrl, long msec);
    }

    public NPImgListAdapter(Activity act, List<NPBannerData> npBannerDataList) {
        this.npBannerDataList = npBannerDataList;
        this.npBitmapUtils = new NPBitmapUtils(act);
    }

    public void setPreEventListListener(OnPreEventListListener listener) {
        onPreEventListListener = listener;
    }

    @Override
    public int getCount() {
        return npBannerDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return npBannerDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position must lie within the list, which is read directly each time.
        final NPBannerData npBannerData = npBannerDataList.get(position);
        ImageView imageView = npBannerData.getImageView();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The list expects its own params type. Other params keep their size: a 600x200 params
        // becomes AbsListView params of 600x200. A view without params gets full width and wrapped
        // height.
        if (!(params instanceof AbsListView.LayoutParams)) {
            imageView.setLayoutParams(params == null
                    ? new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
                    : new AbsListView.LayoutParams(params.width, params.height));
        }
        // FIT_XY stretches the picture to the row's size and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before the listener runs, so the listener can already see it
                // set.
                imglistclick = true;
                if (onPreEventListListener != null) {
                    // Status 1 and action "click" are fixed values; msec is the time of the tap.
                    onPreEventListListener.onProcessListDoneEvent(1, "click", npBannerData.getLinkType(),
                            npBannerData.getPreAppID(), npBannerData.getWebViewUrl(), System.currentTimeMillis());
                }
            }
        });
        // A view already showing its picture is not downloaded again when the row is laid out
        // anew.
        if (imageView.getDrawable() == null) {
            npBitmapUtils.disPlay(imageView, npBannerData.getBannerUrl());
        }
        return imageView;
    }
}
