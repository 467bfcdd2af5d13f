/*
 * Shows a paged, alphabetical list of all teams in chat. handleTeamList takes a sorted snapshot of
 * the teams and reads the page from the second argument. displayTeamList then clamps that page and
 * sends a header, one entry per team on the page and, when there are several pages, a footer. The
 * admin listing runs through the same path.
 */
package dev.synozo.teamhomegui.handlers;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.managers.TeamManager;
import dev.synozo.teamhomegui.models.Team;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.entity.Player;

public class ListHandler {
    private final TeamPlugin plugin;
    private final TeamManager teamManager;

    public ListHandler(TeamPlugin plugin) {
        this.plugin = plugin;
        this.teamManager = plugin.getTeamManager();
    }

    public void handleTeamList(Player player, String[] args) {
        // Copies the manager's teams into a new list, so sorting never reorders the manager's own
        // collection. The sort key is the lower-cased display name, so the order ignores case.
        List<Team> teams = new ArrayList<>(teamManager.getAllTeams());
        teams.sort(Comparator.comparing(t -> t.getDisplayName().toLowerCase()));

        if (teams.isEmpty()) {
            player.sendMessage(plugin.msg("team-list-empty"));
            return;
        }

        int page = 1;
        if (args.length >= 2) {
            try {
                // A non-numeric argument leaves the page at 1. Out-of-range numbers such as 0 or
                // 99 are clamped later in displayTeamList.
                page = Integer.parseInt(args[1]);
            } catch (NumberFormatException ignored) {
            }
        }

        displayTeamList(player, teams, page);
    }

    private void displayTeamList(Player player, List<Team> teams, int page) {
        int perPage = 8;
        // Rounds up: 17 teams at 8 per page gives 3 pages. The list is non-empty here, so maxPages
        // is at least 1 and the clamp below yields a page from 1 to maxPages.
        int maxPages = (int) Math.ceil((double) teams.size() / perPage);
        page = Math.max(1, Math.min(page, maxPages));

        player.sendMessage(plugin.msg("menu-line-double"));
        player.sendMessage(plugin.msg("list-header")
                .replace("{page}", String.valueOf(page))
                .replace("{max}", String.valueOf(maxPages)));

        // Zero-based slice of the sorted list. Page 3 of 17 teams starts at index 16 and stops at
        // 17, because end is capped at the list size.
        int start = (page - 1) * perPage;
        int end = Math.min(start + perPage, teams.size());

        for (int i = start; i < end; i++) {
            Team team = teams.get(i);
            String memberCount = String.valueOf(team.getMembers().size());
            String status = TeamPlugin.color(team.isInviteOnly() ? "&cInvite Only" : "&aOpen");

            // The member count fills both {count} and {members}, so the entry message may use
            // either placeholder.
            player.sendMessage(plugin.msg("list-entry")
                    .replace("{team}", team.getColoredName())
                    .replace("{color}", team.getColor())
                    .replace("{count}", memberCount)
                    .replace("{members}", memberCount)
                    .replace("{status}", status));
        }

        // The footer is sent only when there is more than one page. On the last page {next} stays
        // at maxPages rather than pointing past it.
        if (maxPages > 1) {
            player.sendMessage(plugin.msg("list-footer")
                    .replace("{page}", String.valueOf(page))
                    .replace("{max}", String.valueOf(maxPages))
                    .replace("{next}", String.valueOf(Math.min(page + 1, maxPages))));
        }

        player.sendMessage(plugin.msg("menu-line-double"));
    }

    public void handleAdminTeamList(Player player, String[] args) {
        // Delegates unchanged, so the admin list also reads its page number from args[1].
        handleTeamList(player, args);
    }
}
