/*
 * Builds one satisfaction-survey question through setters and collects its answer options in a
 * list. The class has only setters and an add method, so values go in but cannot be read back
 * through it. All IDs and the select type are kept as strings.
 */
package com.aldatia.toollist_three.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 滿意度問卷的一題：問卷與問卷類型 ID、題目 ID 與文字、選擇方式、提示文字，與其選項。
 */
public class NPCustomerQuestionData {

    private String questionnaireID;
    private String questionnaireTypeID;
    private String titleID;
    private String titleText;
    private String selectType;
    private String promptText;
    /**
     * Final and created along with the object, so adding an option never meets a null list.
     * Options keep the order in which they were added.
     */
    private final List<NPCustomerQuestionOptionData> npQuestionOptionDataList = new ArrayList<>();

    public void setQuestionnaireID(String questionnaireID) {
        this.questionnaireID = questionnaireID;
    }

    public void setQuestionnaireTypeID(String questionnaireTypeID) {
        this.questionnaireTypeID = questionnaireTypeID;
    }

    public void setTitleID(String titleID) {
        this.titleID = titleID;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }

    public void addNpQuestionOptionDataList(NPCustomerQuestionOptionData optionData) {
        npQuestionOptionDataList.add(optionData);
    }
}
