/*
 * Immutable answer option whose five values are fixed by the constructor. titleID links the option
 * to its question as an int, while the question stores its own titleID as a string.
 */
package com.aldatia.toollist_three.data;

/**
 * 問卷題目的一個選項：選項 ID、所屬題目 ID、文字、狀態與分數。
 */
public class NPCustomerQuestionOptionData {

    private final int optionID;
    private final int titleID;
    private final String text;
    private final int status;
    private final int score;

    public NPCustomerQuestionOptionData(int optionID, int titleID, String text, int status, int score) {
        this.optionID = optionID;
        this.titleID = titleID;
        this.text = text;
        this.status = status;
        this.score = score;
    }
}
