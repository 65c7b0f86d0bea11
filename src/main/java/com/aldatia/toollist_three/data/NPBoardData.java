/*
 * Mutable bean for one entry of the announcement list, filled through setters. boardType is a
 * string such as "Browser", "Webview" or "Nextpage", and boardNewPost is an int flag where 1 marks
 * a new post. Unset ints stay 0 and unset strings stay null.
 */
package com.aldatia.toollist_three.data;

/**
 * 公告列表的一筆：Index、標題、類型 ("Browser", "Webview", "Nextpage")、新文章 (1)、網址、排序。
 */
public class NPBoardData {

    private int boardIndex;
    private String boardTitle;
    private String boardType;
    private int boardNewPost;
    private String boardUrl;
    /**
     * A sort key kept separate from boardIndex, so the display order does not have to follow the
     * index.
     */
    private int boardSort;

    public int getBoardIndex() {
        return boardIndex;
    }

    public void setBoardIndex(int boardIndex) {
        this.boardIndex = boardIndex;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    public String getBoardType() {
        return boardType;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public int getBoardNewPost() {
        return boardNewPost;
    }

    public void setBoardNewPost(int boardNewPost) {
        this.boardNewPost = boardNewPost;
    }

    public String getBoardUrl() {
        return boardUrl;
    }

    public void setBoardUrl(String boardUrl) {
        this.boardUrl = boardUrl;
    }

    public int getBoardSort() {
        return boardSort;
    }

    public void setBoardSort(int boardSort) {
        this.boardSort = boardSort;
    }
}
