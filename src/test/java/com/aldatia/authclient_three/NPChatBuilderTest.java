/*
 * Robolectric test of NPChatBuilder.getChatBundle. It checks that the constructor arguments land
 * under fixed keys and that each channel set becomes a serializable NPChatChannelData under its
 * own key, while a channel never set has no key.
 */
package com.aldatia.authclient_three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPChatBuilderTest {

    @Test
    public void bundleHoldsTheSettingsAndTheChannelsGiven() {
        // Constructor argument order, as the assertions show: server id, role name, bar title,
        // show-info flag, message count.
        Bundle bundle = new NPChatBuilder("s1", "Hero", "World chat", true, 20)
                .setFirstChannel("world.png", "world_press.png", "World").setFirstChannelBranch("Guild", "7")
                .setThirdChannel("team.png", "team_press.png", "Team")
                .getChatBundle();
        assertEquals("s1", bundle.getString("ServerID"));
        assertEquals("Hero", bundle.getString("RoleName"));
        assertEquals("World chat", bundle.getString("ChatBarTitle"));
        assertTrue(bundle.getBoolean("ShowChatBarInfo"));
        assertEquals(20, bundle.getInt("DisplayMessageCount"));
        NPChatChannelData first = (NPChatChannelData) bundle.getSerializable("FirstChannelData");
        assertEquals("World", first.getChannelName());
        assertEquals("world_press.png", first.getIconPressFileName());
        assertEquals("7", first.getBranchTag());
        // The second channel is never set, so its key must be absent, not merely null.
        assertFalse(bundle.containsKey("SecondChannelData"));
        assertEquals("Team", ((NPChatChannelData) bundle.getSerializable("ThirdChannelData")).getChannelName());
    }
}
