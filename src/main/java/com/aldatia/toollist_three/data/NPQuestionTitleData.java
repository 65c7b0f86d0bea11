/*
 * Immutable description of one report-form field: an int id, the label text and the placeholder
 * hint, all set once in the constructor and read through getters.
 */
package com.aldatia.toollist_three.data;

/**
 * 回報表單的一個輸入欄：題目 ID、題目名稱與輸入提示。
 */
public class NPQuestionTitleData {

    private final int titleId;
    private final String titleName;
    private final String placeHolder;

    public NPQuestionTitleData(int titleId, String titleName, String placeHolder) {
        this.titleId = titleId;
        this.titleName = titleName;
        this.placeHolder = placeHolder;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }
}
