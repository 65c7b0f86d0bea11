package com.aldatia.toollist_three.tool;

import android.app.Fragment;

/**
 * 信件檢查頁 (NPToolListActivity keeps a field of this type and creates none; the mail page is
 * NPMailPage, hosted by the Account tab NPMemberFragment).
 */
public class NPMailCheckFragment extends Fragment {
}
