/*
 * Immutable question detail. isAnswer decides between showing a ready answer (true) and the report
 * form (false). The name has no getter here.
 */
package com.aldatia.toollist_three.data;

/**
 * 問題細項：ID、名稱，與是否有現成解答 (有則顯示解答，沒有則顯示回報表單)。
 */
public class NPQuestionDetailData {

    private final String detailID;
    private final String name;
    private final boolean isAnswer;

    public NPQuestionDetailData(String detailID, String name, boolean isAnswer) {
        this.detailID = detailID;
        this.name = name;
        this.isAnswer = isAnswer;
    }

    public String getDetailID() {
        return detailID;
    }

    public boolean isAnswer() {
        return isAnswer;
    }
}
