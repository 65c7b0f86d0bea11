/*
 * Holds the data for one menu entry and is filled through its setters. Only the name, icon URL and
 * action URL have getters, and NPToolImageButton reads exactly these three.
 */
package com.aldatia.niceplaytoollist;

/**
 * 行動看板選單的一個項目 (GetWidgetData 的 Menu)：名稱、圖示、動作網址，以及服務交給它的遊戲與使用者資料。
 */
public class NPButtonAction {

    private int Id;
    /**
     * The string fields start as "", so their getters return "" rather than null unless a setter
     * is given null.
     */
    private String Name = "";
    private String Iconurl = "";
    private int ActionType;
    private String ActionUrl = "";
    private String AppId = "";
    private String Useraccount = "";
    private String Userpwd = "";
    private String Apikey = "";

    public void setId(int id) { Id = id; }

    public String getName() { return Name; }
    public void setName(String name) { Name = name; }

    public String getIconurl() { return Iconurl; }
    public void setIconurl(String iconurl) { Iconurl = iconurl; }

    public void setActionType(int actionType) { ActionType = actionType; }

    public String getActionUrl() { return ActionUrl; }
    public void setActionUrl(String actionUrl) { ActionUrl = actionUrl; }

    public void setAppId(String appId) { AppId = appId; }

    public void setUseraccount(String useraccount) { Useraccount = useraccount; }

    public void setUserpwd(String userpwd) { Userpwd = userpwd; }

    public void setApikey(String apikey) { Apikey = apikey; }
}
