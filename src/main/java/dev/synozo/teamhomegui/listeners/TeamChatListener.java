package dev.synozo.teamhomegui.listeners;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.handlers.ChatHandler;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * While a player in a team has team chat mode on, their chat is cancelled for the server and sent
 * to the team in settings.chat-format instead.
 */
public class TeamChatListener implements Listener {

    private final TeamPlugin plugin;
    private final ChatHandler chatHandler;

    public TeamChatListener(TeamPlugin plugin) {
        this.plugin = plugin;
        this.chatHandler = new ChatHandler(plugin);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        // A player who left their team chats normally again, even with the mode still on.
        if (!chatHandler.isTeamChatEnabled(id) || plugin.getTeamManager().getPlayerTeam(id) == null) return;
        event.setCancelled(true);
        // handleTeamMessage reads the text from args[1] onward, as for /team msg.
        chatHandler.handleTeamMessage(event.getPlayer(), new String[]{"msg", event.getMessage()});
    }
}
