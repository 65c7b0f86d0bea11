/*
 * Shows the VIP page as a tab of the tool list. onCreateView builds an NPVIPPage with a binding
 * listener that forwards each event to the listener registered on NPPlayGameSDK. It uses the
 * page's view as the fragment's view and sets the title from the "VIP" argument when there is one.
 * vipPage is kept so refreshPage can reload it later.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.vip_three.NPVIPDialog;
import com.aldatia.vip_three.NPVIPPage;

/**
 * ToolList 的 VIP 分頁 (書籤 "VIP")：NPVIPPage，標題為書籤名稱；事件交給
 * NPPlayGameSDK.setToollistVIPListener 設定的 listener。
 */
public class NPVIPFragment extends Fragment {

    private Activity mAct;
    private NPVIPPage vipPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAct = getActivity();
        // The SDK listener is looked up at each event, not once here, so a listener set later
        // still receives events; while it is null, events are dropped.
        vipPage = new NPVIPPage(mAct, new NPVIPDialog.OnVIPBindingListener() {
            @Override
            public void onEvent(int code, String info) {
                OnToollistVIPListener listener = NPPlayGameSDK.getInstance().getToollistVIPListener();
                if (listener != null) {
                    listener.onEvent(code, info);
                }
            }
        });
        View view = vipPage.createVIPView();
        // Without arguments or a "VIP" string, the title keeps the layout's own text.
        if (getArguments() != null && getArguments().getString("VIP") != null) {
            ((TextView) view.findViewById(R.id.np_vip_title)).setText(getArguments().getString("VIP"));
        }
        return view;
    }

    /** ToolList 再次點選分頁：重新讀取 */
    public void refreshPage() {
        // vipPage is null until onCreateView has run, so a refresh before then does nothing.
        if (vipPage != null) {
            vipPage.refresh();
        }
    }
}
