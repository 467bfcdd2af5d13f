// Stand-in for the Bukkit API, written for the console host (stubs/): only the sounds the plugin uses.
package org.bukkit;

public enum Sound { BLOCK_NOTE_BLOCK_BASS, ENTITY_EXPERIENCE_ORB_PICKUP, UI_BUTTON_CLICK }
