package com.aldatia.niceplayfivestarrate;

import android.app.Activity;
import android.app.Dialog;

import com.aldatia.authclient_three.LocalData;

/**
 * Builds the five-star rating dialog for the game: new NPRateBuilder(act, orientation, appid,
 * serverId, roleId).setFiveStarDialogListener(l).create().show().
 * orientation 0 sizes it for landscape, 1 for portrait.
 */
public class NPRateBuilder {

    private Activity mAct;
    private int orientation;
    private String appid;
    private String serverId;
    private String roleId;

    private OnFiveStarDialogListener mlistener = null;

    public interface OnFiveStarDialogListener {
        /**
         * @param code   the dialog's code: -1 close on the first page, 1 submit on the first page,
         *               -100 close or submit on a later page, -9999 content refused
         * @param vote   the chosen option
         * @param feedback "Close", "Submit" or "error"
         */
        void onEvent(int code, int vote, String feedback);
    }

    public NPRateBuilder(Activity act, int orientation, String appid, String serverId, String roleId) {
        mAct = act;
        this.orientation = orientation;
        this.appid = appid;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public NPRateBuilder setFiveStarDialogListener(OnFiveStarDialogListener listener) {
        mlistener = listener;
        return this;
    }

    /** the dialog, whose content is being fetched; the player's uid comes from LocalData */
    public Dialog create() {
        NPFiveStarHttpClient.AppID = appid;
        NPFiveStarRateDialog dialog = new NPFiveStarRateDialog(mAct, false, serverId, roleId,
                LocalData.getNPGameUid(mAct, true), orientation,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setNPFiveStarCustomDialogListener(new NPFiveStarRateDialog.OnNPFiveStarCustomDialogListener() {
            @Override
            public void onEvent(int code, int np_select_item, String msg) {
                if (mlistener != null) {
                    mlistener.onEvent(code, np_select_item, msg);
                }
            }
        });
        dialog.setDialogContentView();
        return dialog;
    }
}
