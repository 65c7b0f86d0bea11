/*
 * Mutable bean for one support case. The summary fields are set one at a time, and replies are
 * appended with addNpSuggestCaseReplyDataList and kept in the order they are added. status is the
 * numeric code and statusName is its display text; they are two separate fields that this class
 * never checks against each other.
 */
package com.aldatia.toollist_three.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服案件：案件編號、預覽、問題類型、處理狀態 (代碼與名稱)、建立日期，與其回覆 (依時間順序)。
 */
public class NPSuggestCaseData {

    private String number;
    private String preview;
    private String type;
    private String statusName;
    private String time;
    private int status;
    /**
     * Final and created empty. The getter returns this list itself, so anything a caller adds or
     * removes changes the case's own replies.
     */
    private final List<NPSuggestCaseReplyData> npSuggestCaseReplyDataList = new ArrayList<>();

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** never null: a case without replies has an empty list */
    public List<NPSuggestCaseReplyData> getNpSuggestCaseReplyDataList() {
        return npSuggestCaseReplyDataList;
    }

    public void addNpSuggestCaseReplyDataList(NPSuggestCaseReplyData replyData) {
        npSuggestCaseReplyDataList.add(replyData);
    }
}
