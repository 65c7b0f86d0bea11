package com.aldatia.toollist_three.tool;

/**
 * ToolList API 指令。Each command is posted to the tool list API under its own name; its int
 * value comes back to the listener as the commandType of the answer.
 */
public enum ToolListCommandType {
    GetToollistBanner(1),
    FastLogin(2),
    GetAnnouncementListMainPage(3),
    GetAnnouncementListSecondPage(4),
    PhoneMemberDetailInfo(5),
    EmailVerifyCode(6),
    MemberInfo(7),
    CheckSurvey(8),
    GetMail(9),
    MailBox(10),
    MailDelete(11);

    private final int intValue;

    ToolListCommandType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
}
