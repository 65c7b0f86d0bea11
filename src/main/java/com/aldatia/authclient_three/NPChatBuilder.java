/*
 * Collects chat settings into a Bundle. The constructor stores role, server, bar title, info flag
 * and message count, and up to three channels can then be defined, each with icon file names, a
 * name and an optional branch. A branch setter only works after its channel setter; otherwise it
 * logs an error and changes nothing. getChatBundle adds each defined channel as a Serializable
 * entry to the same Bundle and returns it.
 */
package com.aldatia.authclient_three;

import android.os.Bundle;
import android.util.Log;

public class NPChatBuilder {
    private static final String TAG = "NPGameLog";
    /**
     * Created once in the constructor; getChatBundle adds to and returns this same instance on
     * every call rather than a new Bundle.
     */
    private Bundle bundle = null;
    /**
     * Each channel stays null until its setter runs, and a null channel is left out of the bundle.
     */
    private NPChatChannelData FirstData = null;
    private NPChatChannelData SecondData = null;
    private NPChatChannelData ThirdData = null;

    /**
     * Stored under the keys RoleName, ServerID, ChatBarTitle, ShowChatBarInfo and
     * DisplayMessageCount.
     */
    public NPChatBuilder(String serverid, String rolename, String ChatBarTitle, boolean ShowChatBarInfo, int DisplayMessageCount) {
        bundle = null;
        bundle = new Bundle();
        bundle.putString("RoleName", rolename);
        bundle.putString("ServerID", serverid);
        bundle.putString("ChatBarTitle", ChatBarTitle);
        bundle.putBoolean("ShowChatBarInfo", ShowChatBarInfo);
        //DisplayMessageCount表示顯示的訊息數量
        bundle.putInt("DisplayMessageCount", DisplayMessageCount);
    }

    /**
     * Each call replaces the channel with a new object, so any branch set earlier is lost; set the
     * branch again after this.
     */
    public NPChatBuilder setFirstChannel(String IconFileName, String IconPressFileName, String channelName) {
        FirstData = null;
        FirstData = new NPChatChannelData();
        FirstData.setChannelName(channelName);
        FirstData.setIconFileName(IconFileName);
        FirstData.setIconPressFileName(IconPressFileName);
        return this;
    }

    public NPChatBuilder setSecondChannel(String IconFileName, String IconPressFileName, String channelName) {
        SecondData = null;
        SecondData = new NPChatChannelData();
        SecondData.setChannelName(channelName);
        SecondData.setIconFileName(IconFileName);
        SecondData.setIconPressFileName(IconPressFileName);
        return this;
    }

    public NPChatBuilder setThirdChannel(String IconFileName, String IconPressFileName, String channelName) {
        ThirdData = null;
        ThirdData = new NPChatChannelData();
        ThirdData.setChannelName(channelName);
        ThirdData.setIconFileName(IconFileName);
        ThirdData.setIconPressFileName(IconPressFileName);
        return this;
    }


    /**
     * Requires setFirstChannel first; otherwise the call only logs and still returns this, so a
     * chain does not break.
     */
    public NPChatBuilder setFirstChannelBranch(String BranchName, String BranchID) {
        if (FirstData != null) {
            FirstData.setBranchName(BranchName);
            FirstData.setBranchTag(BranchID);
        } else {
            Log.e(TAG, "Not init FirstChannel");
        }
        return this;
    }

    public NPChatBuilder setSecondChannelBranch(String BranchName, String BranchID) {
        if (SecondData != null) {
            SecondData.setBranchName(BranchName);
            SecondData.setBranchTag(BranchID);
        } else {
            Log.e(TAG, "Not init SecondChannel");
        }
        return this;
    }

    public NPChatBuilder setThirdChannelBranch(String BranchName, String BranchID) {
        if (ThirdData != null) {
            ThirdData.setBranchName(BranchName);
            ThirdData.setBranchTag(BranchID);
        } else {
            Log.e(TAG, "Not init ThirdChannel");
        }
        return this;
    }

    /**
     * Example: with only the first and third channels set, the bundle gains FirstChannelData and
     * ThirdChannelData and no SecondChannelData key. NPChatChannelData must be Serializable for
     * putSerializable to accept it.
     */
    protected Bundle getChatBundle() {
        if (bundle != null) {
            if (FirstData != null) {
                bundle.putSerializable("FirstChannelData", FirstData);
            }
            if (SecondData != null) {
                bundle.putSerializable("SecondChannelData", SecondData);
            }
            if (ThirdData != null) {
                bundle.putSerializable("ThirdChannelData", ThirdData);
            }
        }
        return bundle;
    }

}
