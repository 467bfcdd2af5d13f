/*
 * Drives the plugin end to end through the console host: each test feeds text lines such as "Alice
 * /team chat enable" or "Alice click 20" to host.run or host.text and checks the printed lines.
 * Those lines carry the receiver in brackets ("[Bob]", "[console]") and show colour codes with
 * '&'. Tests that need a team start from reds(), and Alice, Bob and Carol are used there without a
 * join line. Tests that edit a file with host.config, or that call host.restart, join the players
 * they need again afterwards. Fees are read back from the balance on the status line, and
 * placeholders through papi lines.
 */
package dev.synozo.teamhomegui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Team chat, /team msg, fees, placeholders, persistence and the default config, run as players. */
class IntegrationTest extends HostTest {
    /** Every key of TeamExpansion, in one line. */
    static final String KEYS = "%team_name%|%team_colored_name%|%team_color%|%team_role%|%team_count%|%team_has_team%"
            + "|%team_is_owner%|%team_is_admin%|%team_owner%|%team_has_home%|%team_home_world%|%team_home_x%"
            + "|%team_home_y%|%team_home_z%|%team_homes_count%|%team_homes_max%|%team_homes_list%|%team_has_homes%";


    /** Alice owns Reds, Bob is a member, Carol has no team. */
    void reds() {
        // Bob ends as a plain Member, so tests that need an admin promote him themselves.
        host.run("Alice /team create Reds", "Alice /team invite Bob", "Bob /team invite accept");
    }

    // --- 10 chat mode ---

    @Test
    void chatModeSendsWhatThePlayerSaysToTheTeamOnly() {
        reds();
        // Asked with no argument, the command only reports the mode, and right after reds() it is
        // off.
        assertTrue(host.text("Alice /team chat").contains("[Alice] &7Team chat is &cdisabled&7."));
        assertTrue(host.text("Alice /team chat enable").contains("[Alice] &aTeam chat enabled"));
        assertTrue(host.text("Alice /team chat").contains("[Alice] &7Team chat is &aenabled&7."));
        // The host prints "<Alice> ..." to the online players only when the chat event is not
        // cancelled, so the missing "<Alice>" line checked below shows that team chat took the
        // message over.
        String said = host.text("Alice say hello team");
        // The default chat-format fills {team} with the coloured team name (&fReds here), {player}
        // with Alice and {message} with the text.
        assertTrue(said.contains("[Bob] &8[TC]&r [&fReds&r] &7Alice&r: hello team"), said);
        assertTrue(said.contains("[Alice] &8[TC]&r"), said);
        assertFalse(said.contains("[Carol]"), said);
        assertFalse(said.contains("<Alice>"), said);
    }

    @Test
    void chatIsNormalWhenModeIsOffWithoutTeamOrAfterLeaving() {
        reds();
        // Carol has no team, so enabling is refused and her chat goes out as a plain "<Carol> hi"
        // that Alice also sees.
        assertTrue(host.text("Carol /team chat enable").contains("[Carol] &cYou are not in a team."));
        assertTrue(host.text("Carol say hi").contains("[Alice] <Carol> hi"));

        host.run("Alice /team chat enable");
        // An unknown argument only prints the usage line and leaves the mode on, as the next check
        // shows.
        assertTrue(host.text("Alice /team chat maybe").contains("[Alice] &cUsage: /team chat <enable|disable>"));
        assertTrue(host.text("Alice /team chat").contains("&aenabled"));
        assertTrue(host.text("Alice /team chat disable").contains("[Alice] &cTeam chat disabled."));
        assertTrue(host.text("Alice say back").contains("[Carol] <Alice> back"));

        // Bob leaves with the mode still on, and his next chat must be ordinary chat without the
        // [TC] tag.
        host.run("Bob /team chat enable", "Bob /team leave");
        String free = host.text("Bob say free");
        assertTrue(free.contains("[Carol] <Bob> free"), free);
        assertFalse(free.contains("[TC]"), free);
    }

    @Test
    void chatModeAndMsgUseTheConfiguredChatFormat() throws IOException {
        reds();
        // After the edit the players are joined again, and Alice still owns Reds, so the team
        // carried over.
        host.config("config.yml", "chat-format: '&8[TC]&r [{team}&r] &7{player}&r: {message}'",
                "chat-format: '{team}&r | {player} >> {message}'");
        host.run("join Alice", "join Bob", "Alice /team chat enable");
        String said = host.text("Alice say by chat");
        // Worked through the new format '{team}&r | {player} >> {message}', this gives "&fReds&r |
        // Alice >> by chat".
        assertTrue(said.contains("[Bob] &fReds&r | Alice >> by chat"), said);
        assertFalse(said.contains("<Alice>"), said);
        // /team msg uses the same configured format; the console copy is checked here.
        assertTrue(host.text("Bob /team msg by msg").contains("[console] &fReds&r | Bob >> by msg"));
    }

    // --- 11 /team msg ---

    @Test
    void msgReachesOnlineTeamAndConsoleButNotOutsiders() {
        reds();
        String out = host.text("Bob /team msg meet at base");
        // Every online member, the sender included, and the console get this exact line.
        String line = "&8[TC]&r [&fReds&r] &7Bob&r: meet at base";
        assertTrue(out.contains("[Alice] " + line), out);
        assertTrue(out.contains("[Bob] " + line), out);
        assertTrue(out.contains("[console] " + line), out);
        assertFalse(out.contains("[Carol]"), out);
    }

    @Test
    void msgRefusesWithoutTeamOrTextAndSkipsOfflineMembers() {
        reds();
        // An outsider is refused before anything is sent, so the console sees nothing.
        String outsider = host.text("Carol /team msg hello");
        assertTrue(outsider.contains("[Carol] &cYou are not in a team."), outsider);
        assertFalse(outsider.contains("[console]"), outsider);
        assertTrue(host.text("Alice /team msg").contains("[Alice] &cUsage: /team msg <message>"));
        // With Bob gone, only Alice and the console receive the next message.
        host.run("Bob quit");
        String out = host.text("Alice /team msg anyone");
        assertTrue(out.contains("[Alice] &8[TC]") && out.contains("[console] &8[TC]"), out);
        assertFalse(out.contains("[Bob]"), out);
    }

    // --- 21 economy ---

    @Test
    void createFeeIsChargedThroughVault() throws IOException {
        // Switches the economy section on with a create cost of 50.0, so 70 − 50 leaves the
        // balance of 20.0 that is checked below.
        host.config("config.yml", "enabled: false\n  create-cost: 0.0", "enabled: true\n  create-cost: 50.0");
        host.run("join Bob", "Bob money 70");
        // The status line is read after the create, so the balance it prints already reflects the
        // charge.
        String out = host.text("Bob /team create Blues", "Bob status");
        assertTrue(out.contains("[Bob] &aCharged &e$50.00 &afor creating team."), out);
        assertTrue(out.contains("[Bob] &aTeam &fBlues &acreated!"), out);
        assertTrue(out.contains("balance 20.0"), out);
    }

    @Test
    void createFeeIsFreeWhileDisabledAndRefusedWhenShort() throws IOException {
        // Only the cost is raised while the economy stays disabled, so Alice's team is made
        // without a charge.
        host.config("config.yml", "create-cost: 0.0", "create-cost: 50.0");
        host.run("join Alice", "join Bob");
        String free = host.text("Alice /team create Reds");
        assertTrue(free.contains("Team &fReds &acreated!"), free);
        assertFalse(free.contains("Charged"), free);

        // Enabling the economy with the cost already at 50.0 makes Bob's 20 too little; the
        // placeholder then shows he got no team, and his balance is untouched.
        host.config("config.yml", "enabled: false\n  create-cost", "enabled: true\n  create-cost");
        host.run("join Bob", "Bob money 20");
        String out = host.text("Bob /team create Blues", "Bob papi %team_has_team%", "Bob status");
        assertTrue(out.contains("[Bob] &cYou need &e$50.00 &cto do that."), out);
        assertFalse(out.contains("created"), out);
        assertTrue(out.contains("[Bob] no"), out);
        assertTrue(out.contains("balance 20.0"), out);
    }

    /** Fees of 5 for setting a home and 7 for a teleport, from home-config.yml. */
    void homeFees() throws IOException {
        // Switches the home fees on: 5.0 for each saved home and 7.0 for each teleport.
        host.config("home-config.yml", "enabled: false\n  sethome-cost: 0.0\n  teleport-cost: 0.0",
                "enabled: true\n  sethome-cost: 5.0\n  teleport-cost: 7.0");
        host.run("join Alice");
    }

    @Test
    void setHomeAndTeleportFeesAreCharged() throws IOException {
        homeFees();
        // Balance trace: 20 − 5 for home1 − 7 for the /home teleport − 7 for /team home = 1.0, so
        // /team sethome charges nothing.
        host.run("Alice money 20");
        // Slot 20 of the /home menu saves a home and slot 11 teleports to it, as the messages
        // checked here and below show.
        String set = host.text("Alice /home", "Alice click 20");
        assertTrue(set.contains("[Alice] &aCharged &e$5.00 &afor setting home."), set);
        assertTrue(set.contains("[Alice] &aSaved home &fhome1&a."), set);

        String home = host.text("Alice move 3 64 3", "Alice /home", "Alice click 11");
        assertTrue(home.contains("[Alice] &aCharged &e$7.00 &afor teleporting."), home);
        assertTrue(home.contains("[Alice] teleported to world 0 64 0"), home);

        String team = host.text("Alice /team create Reds", "Alice move 5 64 5", "Alice /team sethome",
                "Alice perm teamplugin.home.nocooldown", "Alice move 0 64 0", "Alice /team home", "Alice status");
        assertTrue(team.contains("[Alice] &aCharged &e$7.00 &afor teleporting."), team);
        assertTrue(team.contains("[Alice] teleported to world 5 64 5"), team);
        assertTrue(team.contains("balance 1.0"), team);
    }

    @Test
    void homeFeesRefuseWhenShortAndChargeNothing() throws IOException {
        homeFees();
        // Money 5 covers exactly home1 (leaving 0), so the second save at slot 21 is refused and
        // the list still holds only home1.
        host.run("Alice money 5", "Alice /home", "Alice click 20");
        String set = host.text("Alice click 21", "Alice papi %team_homes_list%");
        assertTrue(set.contains("[Alice] &cYou need &e$5.00 &cto do that."), set);
        assertTrue(set.contains("[Alice] home1"), set);

        // With 0 left, the 7.0 teleport is refused and the player stays where he was.
        String home = host.text("Alice move 3 64 3", "Alice /home", "Alice click 11");
        assertTrue(home.contains("[Alice] &cYou need &e$7.00 &cto do that."), home);
        assertFalse(home.contains("teleported"), home);

        String team = host.text("Alice /team create Reds", "Alice move 5 64 5", "Alice /team sethome",
                "Alice move 0 64 0", "Alice /team home", "Alice status");
        assertTrue(team.contains("[Alice] &cYou need &e$7.00 &cto do that."), team);
        assertFalse(team.contains("teleported"), team);
        // Alice is still at 0 64 0 with 0.0, so the refused team home neither moved her nor
        // charged her.
        assertTrue(team.contains("world 0 64 0") && team.contains("balance 0.0"), team);
    }

    // --- 22 placeholders ---

    @Test
    void placeholdersDescribeTheTeamItsRolesAndHomes() {
        reds();
        host.run("Alice /team invite Carol", "Carol /team invite accept", "Alice /team settings promote Bob",
                "Alice /team color red", "Alice move 10 70 -5", "Alice /team sethome", "Alice /home", "Alice click 20");
        // In KEYS order: the owner is not counted as admin (is_admin no), the count is 3 once
        // Carol has joined, the team home is world 10 70 -5, and homes_count 1, homes_max 2 and
        // home1 come from Alice's own /home save.
        assertEquals("[Alice] Reds|&cReds|&c|Owner|3|yes|yes|no|Alice|yes|world|10|70|-5|1|2|home1|yes",
                host.text("Alice papi " + KEYS));
        // Bob has no home of his own, so homes_count is 0 and has_homes is no, while has_home is
        // yes from the team home.
        assertEquals("[Bob] Admin|no|yes|Alice|yes|0|no",
                host.text("Bob papi %team_role%|%team_is_owner%|%team_is_admin%|%team_owner%|%team_has_home%|%team_homes_count%|%team_has_homes%"));
        // The key is matched case-insensitively: %team_ROLE% still gives Member.
        assertEquals("[Carol] Member|no|no", host.text("Carol papi %team_ROLE%|%team_is_owner%|%team_is_admin%"));
        // The teamplugin.homes.4 permission raises homes_max from the default 2 to 4.
        assertEquals("[Alice] 4", host.text("Alice perm teamplugin.homes.4", "Alice papi %team_homes_max%"));
    }

    @Test
    void placeholdersWithoutTeamAreEmptyButPersonalHomesCount() {
        host.run("Carol /home", "Carol click 20");
        // Without a team, the text keys are empty, the count and coordinates are 0 and the flags
        // are no, but the personal home keys still give 1, 2, home1 and yes.
        assertEquals("[Carol] ||||0|no|no|no||no||0|0|0|1|2|home1|yes", host.text("Carol papi " + KEYS));
        // An unknown key is left in the text unchanged.
        assertEquals("[Carol] %team_unknown%", host.text("Carol papi %team_unknown%"));
    }

    // --- 23 persistence ---

    @Test
    void teamsRolesSettingsBansAndHomesSurviveARestart() {
        reds();
        // Alice's team home and her personal home1 are both set at nether 5 65 -7, and both are
        // checked after the restart.
        host.run("Alice /team settings promote Bob", "Alice /team color gold", "Alice /team settings members-can-invite on",
                "Alice /team settings name Crimson", "Alice move 5 65 -7 nether", "Alice /team sethome",
                "Alice /home", "Alice click 20", "Alice perm teamplugin.admin", "Alice /team admin ban Carol");
        // The restart is followed by fresh joins for all three before any check reads the stored
        // state.
        host.restart();
        host.run("join Alice", "join Bob", "join Carol");

        String info = host.text("Alice /team info");
        // The renamed team shows in its gold colour (&6Crimson), and Members is 2 because Carol
        // never joined.
        assertTrue(info.contains("[Alice] &6Team &6Crimson"), info);
        assertTrue(info.contains("[Alice] &7Color: &6gold"), info);
        assertTrue(info.contains("[Alice] &7Members can invite: &f&aYes"), info);
        assertTrue(info.contains("[Alice] &7Members: &f2"), info);
        assertEquals("[Alice] Owner|nether|5|65|-7",
                host.text("Alice papi %team_role%|%team_home_world%|%team_home_x%|%team_home_y%|%team_home_z%"));
        assertEquals("[Bob] Admin|Crimson", host.text("Bob papi %team_role%|%team_name%"));
        assertTrue(host.text("Alice /home", "Alice click 11").contains("[Alice] teleported to nether 5 65 -7"));
        // The admin permission is given again after the restart, before the stored ban is tested.
        assertTrue(host.text("Alice perm teamplugin.admin", "Alice /team admin add Carol")
                .contains("[Alice] &fCarol &cis banned from the admin team."));
    }

    @Test
    void removalsSurviveARestartToo() {
        reds();
        // State before the first restart: Carol owns Blues, Bob is an admin of Reds, Alice has
        // home1 and Carol is banned from the admin team.
        host.run("Carol /team create Blues", "Alice /team settings promote Bob", "Alice /home", "Alice click 20",
                "Bob perm teamplugin.admin", "Bob /team admin ban Carol");
        host.restart();
        // Each removal is made after one restart and checked after a second: Carol's second leave
        // disbands Blues, Bob is kicked, home1 is deleted and Carol is unbanned.
        host.run("join Alice", "join Bob", "join Carol", "Carol /team leave", "Carol /team leave", "Alice /team kick Bob",
                "Alice /delhome home1", "Bob perm teamplugin.admin", "Bob /team admin unban Carol");
        host.restart();
        host.run("join Alice", "join Bob", "join Carol");

        assertTrue(host.text("Alice /team info Blues").contains("[Alice] &cTeam not found."));
        assertEquals("[Bob] no", host.text("Bob papi %team_has_team%"));
        // Reds keeps only Alice (count 1), and she has 0 personal homes after the delhome.
        assertEquals("[Alice] 1|0", host.text("Alice papi %team_count%|%team_homes_count%"));
        // Adding Carol succeeds only because the unban was stored.
        assertTrue(host.text("Bob perm teamplugin.admin", "Bob /team admin add Carol").contains("[Bob] &aAdded &fCarol"));
    }

    // --- 24 default config files ---

    @Test
    void firstStartWritesBothConfigsWithATextForEveryMessageKey() throws IOException {
        // Nothing runs before these reads, so both files are the ones written at the plugin's
        // first start.
        assertTrue(Files.readString(host.file("home-config.yml").toPath()).contains("default-max-homes:"));
        // config.yml is parsed as YAML so that the messages section can be looked up key by key.
        Map<String, Object> config = new Yaml().load(Files.readString(host.file("config.yml").toPath()));
        Map<?, ?> messages = (Map<?, ?>) config.get("messages");

        // every string literal inside .msg(...), one level of nested calls allowed (ternaries)
        Pattern call = Pattern.compile("\\.msg\\(((?:[^()]|\\([^()]*\\))*)\\)");
        // Every double-quoted literal inside a matched call counts as a key, so .msg(p, ok ? "a" :
        // "b") adds both a and b; a call nested two parentheses deep does not match at all, so its
        // literals go unchecked.
        Pattern literal = Pattern.compile("\"([^\"]+)\"");
        Set<String> keys = new TreeSet<>();
        // The path is relative, so the test must run with the project root as working directory;
        // the TreeSet keeps each key once, even when several files use it.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                Matcher m = call.matcher(Files.readString(file));
                while (m.find()) {
                    Matcher l = literal.matcher(m.group(1));
                    while (l.find()) keys.add(l.group(1));
                }
            }
        }
        // The scan must find at least these four keys, so a scan that finds none fails here
        // instead of passing the check below with an empty list.
        assertTrue(keys.containsAll(List.of("not-in-team", "status-no", "admin-settings-name-usage", "usage-settings-name")), keys::toString);
        // A key counts as missing when config.yml has no value for it, when the value is not a
        // string (a map or a number) or when it is only whitespace.
        List<String> missing = keys.stream()
                .filter(k -> !(messages.get(k) instanceof String text) || text.isBlank()).toList();
        assertEquals(List.of(), missing);
    }

    @Test
    void editedConfigsAreKeptAndReadAfterRestarts() throws IOException {
        // Each edit replaces a default text, and Carol's output must then show the edited texts
        // rather than the defaults.
        host.config("config.yml", "not-in-team: '&cYou are not in a team.'", "not-in-team: '&cNo team here.'");
        host.config("home-config.yml", "title: '&0Home &8- &0Menu'", "title: 'My Homes'");
        host.run("join Carol");
        assertTrue(host.text("Carol /team chat").contains("[Carol] &cNo team here."));
        assertTrue(host.text("Carol /home").contains("[Carol] opens \"My Homes\""));
    }
}
