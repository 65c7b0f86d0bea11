/*
 * Mutable, Serializable settings for one chat channel, with plain getters and setters. It holds
 * the channel name, the normal and pressed icon file names, and a branch name and tag, so the
 * object can travel inside a Bundle.
 */
package com.aldatia.authclient_three;

import java.io.Serializable;

/**
 * 聊天頻道設定，由 NPChatBuilder 放入 Bundle。
 */
public class NPChatChannelData implements Serializable {

    /**
     * Each field starts as "", so an unset value reads back as "" unless a setter stores null.
     */
    private String ChannelName = "";
    private String IconFileName = "";
    private String IconPressFileName = "";
    private String BranchName = "";
    private String BranchTag = "";

    public String getChannelName() { return ChannelName; }
    public void setChannelName(String channelName) { ChannelName = channelName; }

    public String getIconFileName() { return IconFileName; }
    public void setIconFileName(String iconFileName) { IconFileName = iconFileName; }

    public String getIconPressFileName() { return IconPressFileName; }
    public void setIconPressFileName(String iconPressFileName) { IconPressFileName = iconPressFileName; }

    public String getBranchName() { return BranchName; }
    public void setBranchName(String branchName) { BranchName = branchName; }

    public String getBranchTag() { return BranchTag; }
    public void setBranchTag(String branchTag) { BranchTag = branchTag; }
}
