/*
 * Every field is a string filled through setters. isRead holds "0" for unread and "1" for read, so
 * test it with equals. sendDate is kept as text and is not parsed into a date.
 */
package com.aldatia.toollist_three.data;

/**
 * 信箱列表的一封信：ID、標題、已讀 ("0" unread, "1" read)、寄送日期。
 */
public class NPMailData {

    private String mailBoxID;
    private String mailTitle;
    private String isRead;
    private String sendDate;

    public String getMailBoxID() {
        return mailBoxID;
    }

    public void setMailBoxID(String mailBoxID) {
        this.mailBoxID = mailBoxID;
    }

    public String getMailTitle() {
        return mailTitle;
    }

    public void setMailTitle(String mailTitle) {
        this.mailTitle = mailTitle;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }
}
