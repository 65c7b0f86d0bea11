package com.w.one.ts.resources;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int app_icon = 2131230810;

    public static final int com_neatplug_twitter_closebutton = 2131230873;

    public static final int com_neatplug_twitter_icon = 2131230874;

    public static final int rating = 2131231027;

    public static final int small_notification_icon = 2131231066;

    private drawable() {}
  }

  public static final class string {
    public static final int app_id = 2131755044;

    public static final int app_name = 2131755045;

    public static final int default_web_client_id = 2131755131;

    public static final int facebook_app_id = 2131755136;

    public static final int firebase_database_url = 2131755144;

    public static final int gcm_defaultSenderId = 2131755152;

    public static final int google_api_key = 2131755161;

    public static final int google_app_id = 2131755162;

    public static final int google_crash_reporting_api_key = 2131755163;

    public static final int google_storage_bucket = 2131755165;

    public static final int loading = 2131755181;

    public static final int loadingchecknetwork = 2131755182;

    public static final int aldatia_app_id = 2131755233;

    public static final int aldatia_app_name = 2131755234;

    public static final int package_name = 2131755336;

    public static final int payingprogressmsg = 2131755337;

    public static final int project_id = 2131755356;

    private string() {}
  }
}
