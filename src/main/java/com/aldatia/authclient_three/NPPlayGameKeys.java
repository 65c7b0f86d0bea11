package com.aldatia.authclient_three;

/**
 * Bundle keys (toString) of the NPPlayGameSDK events: ICONIMAGEURL and DISPLAYNAME (profile),
 * NPGameUid, TOKEN (String) and IsGooglePlayBinding (boolean) for a signed-in player.
 */
public enum NPPlayGameKeys {
    ICONIMAGEURL,
    DISPLAYNAME,
    NPGameUid,
    TOKEN,
    IsGooglePlayBinding
}
