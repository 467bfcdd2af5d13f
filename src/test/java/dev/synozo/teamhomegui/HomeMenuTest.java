/*
 * Plays the plugin as players through the console host, sending lines such as "Alice /home",
 * "Alice click 20", "Alice move x y z", "wait 1" and "Alice status", and checks the printed output
 * with substring matches. Expected texts include raw '&' colour codes, menu slot numbers with item
 * types, and host lines like "teleported to world x y z". Each test starts from a fresh server
 * where Alice, Bob and Carol have joined. Tests that need other settings rewrite home-config.yml
 * through homeConfig. Its from-text must be present, so the tests also pin the shipped defaults of
 * 2 homes, a 3 second cooldown, no warmup and no disabled worlds.
 */
package dev.synozo.teamhomegui;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Team home, the home menu, /home /sethome /delhome and home teleports, run as players. */
class HomeMenuTest extends HostTest {
    /**
     * The host's line for opening the home menu, whose title is written with its colour codes.
     */
    static final String MENU = "opens \"&0Home &8- &0Menu\"";
    /**
     * The host's line for the error sound played on a refused click, so counting it counts the
     * refusals.
     */
    static final String ERROR = "[Alice] sound BLOCK_NOTE_BLOCK_BASS";

    /** Edits home-config.yml (the server restarts) and brings Alice back. */
    void homeConfig(String from, String to) throws IOException {
        // The restart drops every player and only Alice rejoins, so tests that edit the config act
        // as Alice alone.
        host.config("home-config.yml", from, to);
        host.run("join Alice");
    }

    static void has(String out, String... parts) {
        // The failure message is built lazily and shows the whole output, so a failed check prints
        // what the server actually said.
        for (String part : parts) assertTrue(out.contains(part), () -> "no '" + part + "' in:\n" + out);
    }

    static void lacks(String out, String... parts) {
        for (String part : parts) assertFalse(out.contains(part), () -> "'" + part + "' in:\n" + out);
    }

    static int count(String out, String part) {
        int n = 0;
        // Restarting the search one character after each hit counts overlapping matches, so
        // count("aaa", "aa") is 2.
        for (int i = out.indexOf(part); i >= 0; i = out.indexOf(part, i + 1)) n++;
        return n;
    }

    @Test
    void teamHomeTeleportsMembersToWhereTheOwnerSetIt() {
        // Bob must accept the invite to become a member, and Alice moves before sethome so the
        // home's position is distinguishable from spawn.
        host.run("Alice /team create Reds", "Alice /team invite Bob", "Bob /team invite accept", "Alice move 4 64 4");
        has(host.text("Alice /team sethome"), "[Alice] &aTeam home set to your location.");
        has(host.text("Bob /team home"), "[Bob] teleported to world 4 64 4", "[Bob] &aTeleported to the team home.");
    }

    @Test
    void teamSetHomeNeedsOwnerOrAdminAndTeamHomeNeedsATeamWithAHome() {
        // A player without a team gets the same refusal from both commands.
        has(host.text("Carol /team sethome", "Carol /team home"), "[Carol] &cYou are not in a team.");
        host.run("Alice /team create Reds", "Alice /team invite Bob", "Bob /team invite accept");
        has(host.text("Alice /team home"), "[Alice] &cYour team has no home yet.");
        has(host.text("Bob /team sethome"), "[Bob] &cOnly the owner or a team admin can set the team home.");
        // Promoting Bob to team admin is enough for sethome; he does not need to be the owner.
        host.run("Alice /team settings promote Bob", "Bob move 6 64 6");
        has(host.text("Bob /team sethome"), "[Bob] &aTeam home set");
        has(host.text("Alice /team home"), "[Alice] teleported to world 6 64 6");
    }

    @Test
    void teamMenuOpensTheHomeMenuWithTheTeamBanner() {
        // Without a team, the banner in slot 4 has a red title and explains why; once a home is
        // set, the title turns aqua and the status reads Set.
        has(host.text("Alice /team menu"), "[Alice] " + MENU, "4 BLACK_BANNER \"&c&lTeam Home\" | &7You are not in a team.");
        host.run("Alice /team create Reds", "Alice /team sethome");
        has(host.text("Alice /team menu"), "4 BLACK_BANNER \"&b&lTeam Home\" | &7Status: &aSet");
    }

    @Test
    void homeAndSethomeOpenTheMenuOnceWithAnyCaseOrArguments() {
        for (String command : new String[] {"/home", "/sethome", "/HOME base", "/SetHome x y"}) {
            String out = host.text("Alice " + command);
            // Exactly one "opens " line per command proves the menu opens once, whatever the case
            // of the command or the extra arguments.
            assertEquals(1, count(out, "opens "), out);
            has(out, "[Alice] " + MENU, "11 GRAY_BED \"&7&lHome 1\"");
        }
        // Only the registered names are matched, so a near name like /homes is unknown to the
        // server.
        has(host.text("Alice /homes"), "[Alice] Unknown command");
    }

    @Test
    void delhomeDeletesAHome() {
        // The lime dye in slot 20 saves home 1, giving delhome something to delete.
        host.run("Alice /home", "Alice click 20");
        has(host.text("Alice /delhome home1"), "[Alice] &aDeleted home &fhome1&a.");
        has(host.text("Alice /home"), "11 GRAY_BED \"&7&lHome 1\" | &7Status: &cNot Set");
    }

    @Test
    void delhomeRefusesMissingInvalidOrUnknownNamesAndIgnoresCase() {
        host.run("Alice /home", "Alice click 20");
        has(host.text("Alice /delhome"), "[Alice] &cUsage: /delhome <name>");
        String invalid = host.text("Alice /delhome a-b", "Alice /delhome Cooldown");
        // Both a name with a dash and "Cooldown" are refused with the home-name rule message.
        assertEquals(2, count(invalid, "&cHome name can only contain"), invalid);
        has(host.text("Alice /delhome home2"), "[Alice] &cHome &fhome2 &cnot found.");
        // Extra arguments are ignored, the name matches case-insensitively, and the reply echoes
        // it as typed; the next line proves home1 is really gone.
        has(host.text("Alice /delhome HOME1 extra"), "[Alice] &aDeleted home &fHOME1&a.");
        has(host.text("Alice /delhome home1"), "[Alice] &cHome &fhome1 &cnot found.");
    }

    @Test
    void limeDyeSetsHomeWhereThePlayerStandsAndBedTeleportsThere() {
        host.run("Alice move 5 64 5", "Alice /home");
        // After saving, the menu reopens with bed slot 11 turned cyan and slot 20 changed from set
        // to delete.
        has(host.text("Alice click 20"), "[Alice] &aSaved home &fhome1&a.", MENU, "11 CYAN_BED \"&b&lHome 1\"",
                "20 RED_DYE \"&cDelete Home 1\"");
        host.run("Alice move 9 64 9", "Alice /home");
        has(host.text("Alice click 11"), "[Alice] teleported to world 5 64 5", "[Alice] closes inventory");
    }

    @Test
    void homeLimitFollowsDefaultMaxHomesAndTheHighestHomesPermission() throws IOException {
        // With the default of 2 homes, home 3's set slot 22 shows No Permission and its bed in
        // slot 13 is black.
        has(host.text("Alice /home"), "22 LIME_DYE \"&cSet Home 3\" | &cNo Permission", "13 BLACK_BED \"&c&lHome 3\"");
        // Three refused clicks: the locked set slot, the locked bed, and home 2's bed, which is
        // allowed but still unset; each plays the error sound once and nothing is saved or
        // teleported.
        String refused = host.text("Alice click 22", "Alice click 13", "Alice click 12");
        has(refused, "[Alice] &cYou do not have permission to do that.", ERROR);
        assertEquals(3, count(refused, ERROR), refused);
        lacks(refused, "Saved home", "teleported");
        // teamplugin.homes.3 raises the limit to 3, unlocking slot 22 while home 4's slot 23 stays
        // locked.
        host.run("Alice perm teamplugin.homes.3");
        has(host.text("Alice /home"), "22 LIME_DYE \"&aSet Home 3\"", "23 LIME_DYE \"&cSet Home 4\"");
        has(host.text("Alice click 22"), "[Alice] &aSaved home &fhome3&a.");
        lacks(host.text("Alice click 23"), "Saved home");
        // Permissions granted by the host do not carry over a restart, so home 3 is saved but out
        // of reach again.
        host.restart();
        host.run("join Alice", "Alice /home");
        has(host.text("Alice click 13"), ERROR);

        // The limit is the higher of the default and the permission number: with a default of 4
        // and homes.3, home 4 works and home 5 does not; homes.5 then unlocks home 5.
        homeConfig("default-max-homes: 2", "default-max-homes: 4");
        host.run("Alice perm teamplugin.homes.3", "Alice /home");
        has(host.text("Alice click 23"), "[Alice] &aSaved home &fhome4&a.");
        has(host.text("Alice click 24"), "[Alice] &cYou do not have permission to do that.");
        host.run("Alice perm teamplugin.homes.5", "Alice /home");
        has(host.text("Alice click 24"), "[Alice] &aSaved home &fhome5&a.");
    }

    @Test
    void redDyeAsksFirstThenSlot11KeepsAndSlot15Deletes() {
        host.run("Alice /home", "Alice click 20");
        // The red dye does not delete at once; it opens a confirmation with a lime pane in slot
        // 15.
        has(host.text("Alice click 20"), "[Alice] opens \"&4&lDelete Home &8— &chome1?\"", "15 LIME_STAINED_GLASS_PANE");
        // Slot 11 closes the dialog without deleting, as the cyan bed afterwards shows.
        has(host.text("Alice click 11"), "[Alice] closes inventory");
        has(host.text("Alice /home"), "11 CYAN_BED");
        host.run("Alice click 20");
        // Any other slot, such as 13, neither deletes nor confirms.
        lacks(host.text("Alice click 13"), "Deleted");
        has(host.text("Alice click 15"), "[Alice] &aDeleted home &fhome1&a.", MENU, "11 GRAY_BED");
    }

    @Test
    void bannerTeleportsToTheTeamHomeOnlyWhenThereIsOne() {
        // The banner refuses both without a team and with a team that has no home yet.
        has(host.text("Alice /home", "Alice click 4"), ERROR);
        host.run("Alice /team create Reds");
        has(host.text("Alice /home", "Alice click 4"), ERROR);
        host.run("Alice move 3 64 3", "Alice /team sethome", "Alice move 8 64 8", "Alice /home");
        has(host.text("Alice click 4"), "[Alice] closes inventory", "[Alice] teleported to world 3 64 3",
                "[Alice] &aTeleported to the team home.");
    }

    @Test
    void cooldownBlocksEveryHomeTeleportUntilItEndsUnlessBypassed() throws IOException {
        // The cooldown is cut to 1 second so the test can wait it out quickly.
        homeConfig("  cooldown: 3", "  cooldown: 1");
        host.run("Alice /team create Reds", "Alice /team sethome", "Alice /home", "Alice click 20");
        has(host.text("Alice click 11"), "[Alice] teleported to world 0 64 0");
        // Of these five lines, three are teleport attempts (a home bed, the team home and the
        // banner) and all three are blocked, so personal and team homes share one cooldown.
        String blocked = host.text("Alice /home", "Alice click 11", "Alice /team home", "Alice /home", "Alice click 4");
        assertEquals(3, count(blocked, "&cPlease wait"), blocked);
        lacks(blocked, "teleported");
        // 1.1 seconds passes the 1 second cooldown with some margin.
        host.run("wait 1.1");
        has(host.text("Alice /team home"), "[Alice] teleported to world 0 64 0");
        host.run("Alice perm teamplugin.home.nocooldown");
        String bypass = host.text("Alice /home", "Alice click 11", "Alice /team home");
        // With the bypass permission, two teleports in a row both go through.
        assertEquals(2, count(bypass, "teleported to"), bypass);
        lacks(bypass, "Please wait");
    }

    @Test
    void disabledWorldsBlockTeleportsToHomesThere() throws IOException {
        homeConfig("disabled-worlds: []", "disabled-worlds: [nether]");
        // Home 1 and the team home are set in the nether, home 2 in the overworld, and Alice ends
        // up standing in the nether.
        host.run("Alice perm teamplugin.home.nocooldown", "Alice move 3 70 3 nether", "Alice /home", "Alice click 20",
                "Alice /team create Reds", "Alice /team sethome", "Alice move 0 64 0 world", "Alice /home",
                "Alice click 21", "Alice move 5 70 5 nether", "Alice /home");
        String out = host.text("Alice click 11", "Alice /team home");
        // Both nether destinations are refused, each with its own message.
        has(out, "[Alice] &cHomes are disabled in that world.", "[Alice] &cYou cannot teleport to homes in this world.");
        lacks(out, "teleported");
        // Home 2 in the overworld still works while Alice stands in the nether, so only the
        // destination's world is checked.
        has(host.text("Alice /home", "Alice click 12"), "[Alice] teleported to world 0 64 0");
    }

    @Test
    void warmupCountsDownOnTheExpBarWhileFrozenThenTeleportsAndRestores() throws IOException {
        // A 2 second warmup makes the countdown visible across two status checks.
        homeConfig("warmup: 0", "warmup: 2");
        host.run("Alice /team create Reds", "Alice move 4 64 4", "Alice /team sethome", "Alice move 0 64 0");
        String out = host.text("Alice /team home", "Alice status", "wait 1", "Alice status");
        // The exp level shows the seconds left and the bar the fraction left, 2 with 1.0 and then
        // 1 with 0.5, while walk and fly speed are 0 as the player is frozen.
        has(out, "[Alice] &aTeleporting in &e2 &aseconds... Don't move!",
                "level 2 exp 1.0 walk 0.0 fly 0.0", "level 1 exp 0.5 walk 0.0 fly 0.0");
        lacks(out, "teleported");
        // After the teleport the bar is cleared and the speeds go back to 0.2 and 0.1.
        has(host.text("wait 1", "Alice status"), "[Alice] teleported to world 4 64 4", "Teleported to the team home.",
                "status: world world 4 64 4 level 0 exp 0.0 walk 0.2 fly 0.1");
    }

    @Test
    void warmupIsCancelledByMovingTeleportingDyingOrQuitting() throws IOException {
        homeConfig("warmup: 0", "warmup: 2");
        // Home 1 is saved at spawn, then Alice walks to 5 64 5 and starts a warmup towards it.
        host.run("Alice perm teamplugin.home.nocooldown", "Alice /home", "Alice click 20", "Alice move 5 64 5",
                "Alice /home", "Alice click 11");
        // Staying inside block 5,5 does not cancel, while moving to 6,5 does, although that is the
        // shorter move, so the block position is what counts.
        lacks(host.text("Alice move 5.5 64 5.9"), "cancelled");
        has(host.text("Alice move 6 64 5", "Alice status"), "[Alice] &cTeleport cancelled because you moved.",
                "level 0 exp 0.0 walk 0.2 fly 0.1");
        // Dying also cancels the warmup and restores the exp bar and the speeds.
        has(host.text("Alice /home", "Alice click 11", "Alice die", "Alice status"), "level 0 exp 0.0 walk 0.2 fly 0.1");
        // No line teleports a player outside a warmup, so another plugin's teleport is made here.
        host.run("Alice /home", "Alice click 11");
        Bukkit.getPlayer("Alice").teleport(new Location(Bukkit.getWorld("world"), 1, 64, 1));
        has(host.text("Alice status"), "world 1 64 1 level 0 exp 0.0 walk 0.2 fly 0.1");
        // Quitting cancels too: after rejoining, moving prints no cancel message and waiting past
        // the warmup does not teleport.
        host.run("Alice /home", "Alice click 11", "Alice quit", "join Alice");
        lacks(host.text("Alice move 7 64 7"), "cancelled");
        lacks(host.text("wait 2.1"), "teleported");
    }

    @Test
    void aSecondWarmupReplacesThePendingOneWithoutLeavingThePlayerFrozen() throws IOException {
        homeConfig("warmup: 0", "warmup: 2");
        // Home 1 is at spawn and home 2 at 5 64 5; a warmup towards home 1 starts at 9 64 9 and
        // runs for one second.
        host.run("Alice perm teamplugin.home.nocooldown", "Alice /home", "Alice click 20", "Alice move 5 64 5",
                "Alice /home", "Alice click 21", "Alice move 9 64 9", "Alice /home", "Alice click 11", "wait 1");
        // A second warmup towards home 2 replaces the first: one second later the first would have
        // finished, yet nothing has teleported and the bar shows the new countdown at 1 with 0.5.
        String pending = host.text("Alice /home", "Alice click 12", "wait 1", "Alice status");
        lacks(pending, "teleported");
        has(pending, "level 1 exp 0.5 walk 0.0 fly 0.0");
        String done = host.text("wait 1", "Alice status");
        // Exactly one teleport happens, to home 2, and the player ends up unfrozen.
        assertEquals(1, count(done, "teleported to world 5 64 5"), done);
        has(done, "status: world world 5 64 5 level 0 exp 0.0 walk 0.2 fly 0.1");
    }

    @Test
    void warmupCanLeaveThePlayerUnfrozenAndFreeToMove() throws IOException {
        // The three lines are replaced as one block, so they must stay adjacent and in this order
        // in home-config.yml.
        homeConfig("  warmup: 0\n  freeze-on-warmup: true\n  cancel-on-move: true",
                "  warmup: 1\n  freeze-on-warmup: false\n  cancel-on-move: false");
        host.run("Alice /team create Reds", "Alice /team sethome");
        // Without freezing, the countdown runs while the walk and fly speeds stay normal.
        has(host.text("Alice /team home", "Alice status"), "level 1 exp 1.0 walk 0.2 fly 0.1");
        String out = host.text("Alice move 3 64 3", "wait 1", "Alice status");
        // With cancel-on-move off, walking away does not stop the teleport to the team home at
        // spawn.
        lacks(out, "cancelled");
        has(out, "[Alice] teleported to world 0 64 0", "level 0 exp 0.0 walk 0.2 fly 0.1");
    }
}
