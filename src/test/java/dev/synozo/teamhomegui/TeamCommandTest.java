/*
 * Checks each /team subcommand as players, one command line at a time. expect runs a line through
 * host.text, asserts that each given fragment appears and returns the whole output for further
 * checks. Most tests first build a state (redsWithBob, extra teams, a promote or a permission
 * line), then walk through the refusals before the command that succeeds. Alice, Bob and Carol are
 * used without join lines, while Dave and P1 to P9 are joined first; Zed is never joined, so any
 * lookup of him fails.
 */
package dev.synozo.teamhomegui;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The /team jobs, run as players through the console server. */
class TeamCommandTest extends HostTest {
    /** Runs a line and asserts that its output contains each part. */
    private String expect(String line, String... parts) {
        String out = host.text(line);
        // The failure message is built lazily and names the line, the missing part and the full
        // output.
        for (String part : parts) assertTrue(out.contains(part), () -> line + " lacks '" + part + "' in:\n" + out);
        return out;
    }

    /** Alice owns Reds, Bob is a member. */
    private void redsWithBob() {
        // Bob ends as a plain Member; tests that need an admin promote him.
        host.run("Alice /team create Reds", "Alice /team invite Bob", "Bob /team invite accept");
    }

    @Test
    void helpListsTheCommandsForNoWordAndAnUnknownWord() {
        String help = host.text("Alice /team");
        assertTrue(help.contains("[Alice] &e/team create <name>"), help);
        assertTrue(help.contains("/team home "), help);
        // An unknown word prints exactly the same help as no word at all.
        assertEquals(help, host.text("Alice /team fly"));
    }

    @Test
    void createMakesTheCreatorOwner() {
        expect("Alice /team create Reds", "[Alice] &aTeam &fReds &acreated!");
        expect("Alice /team members", "&6[Owner] &fAlice");
    }

    @Test
    void createRefusesBadNamesAndPlayersInATeam() {
        expect("Alice /team create", "Usage: /team create");
        // Length limits: "Ab" (2) is too short and 17 letters are too long, while "R_1" (3) and 16
        // letters pass below, so names run from 3 to 16 characters.
        expect("Alice /team create Ab", "name is too short");
        expect("Alice /team create Abcdefghijklmnopq", "name is too long");
        // Hyphens, leading or trailing underscores, doubled underscores and the last name in the
        // list all get the same naming-rule message.
        for (String bad : List.of("Re-ds", "_Reds", "Reds_", "Re__ds", "BigDickEnergy"))
            expect("Alice /team create " + bad, "single underscores between them");
        expect("Alice /team create Staff", "name is reserved");
        host.run("Bob /team create Reds");
        // Existing names are matched case-insensitively, so "reds" clashes with Bob's Reds.
        expect("Alice /team create reds", "already exists");
        expect("Bob /team create Blues", "already in a team");
        expect("Alice /team create R_1", "Team &fR_1 &acreated");
        expect("Carol /team create Abcdefghijklmnop", "Team &fAbcdefghijklmnop &acreated");
    }

    @Test
    void inviteReachesThePlayer() {
        host.run("Alice /team create Reds");
        expect("Alice /team invite Bob", "[Alice] &aInvite sent to &fBob", "[Bob] &eAlice &ainvited you to team &fReds");
    }

    @Test
    void inviteRights() {
        expect("Alice /team invite Bob", "not in a team");
        redsWithBob();
        // Dave owns Blues, so inviting him hits the already-in-a-team refusal.
        host.run("join Dave", "Dave /team create Blues");
        // A plain member may not invite while members-can-invite is off.
        expect("Bob /team invite Carol", "not allowed to invite");
        expect("Alice /team invite", "Usage: /team invite");
        expect("Alice /team invite Zed", "not found or not online");
        expect("Alice /team invite Alice", "cannot invite yourself");
        expect("Alice /team invite Dave", "already in a team");
        host.run("Dave /team invite Carol");
        // Dave's pending invite to Carol blocks a second one from Reds; Carol denies each invite
        // so that the next one can be sent.
        expect("Alice /team invite Carol", "already has a pending invite");
        host.run("Carol /team invite deny", "Alice /team settings members-can-invite on");
        expect("Bob /team invite Carol", "[Bob] &aInvite sent to &fCarol");
        // With the setting off again, an admin can still invite.
        host.run("Carol /team invite deny", "Alice /team settings members-can-invite off", "Alice /team settings promote Bob");
        expect("Bob /team invite Carol", "[Bob] &aInvite sent to &fCarol");
    }

    @Test
    void aFullTeamRefusesInvitesAndAccepts() throws IOException {
        // With max-members 2, Carol's invite is sent at 1/2, but Bob's accept makes the team 2/2;
        // the size is checked again on accept, so Carol's accept and Dave's invite both fail.
        host.config("config.yml", "max-members: 20", "max-members: 2");
        host.run("join Alice", "join Bob", "join Carol", "join Dave", "Alice /team create Reds",
                "Alice /team invite Bob", "Alice /team invite Carol", "Bob /team invite accept");
        expect("Carol /team invite accept", "[Carol] &cYour team is full (&e2&c/&e2&c)");
        expect("Alice /team invite Dave", "team is full");
        expect("Carol /team info", "not in a team");
    }

    @Test
    void acceptingAnInviteJoinsTheTeam() {
        host.run("Alice /team create Reds", "Alice /team invite Bob");
        expect("Bob /team invite accept", "[Bob] &aYou joined team &fReds", "[Alice] &fBob &ajoined the team.");
        expect("Bob /team members", "&7[Member] &fBob");
    }

    @Test
    void denyMissingAndStaleInvites() {
        // Accepting with no invite at all, after a deny and after the inviting team is disbanded
        // all give the same no-pending-invite reply.
        expect("Bob /team invite accept", "no pending invite");
        host.run("Alice /team create Reds", "Alice /team invite Bob");
        expect("Bob /team invite deny", "denied the invite to &fReds");
        expect("Bob /team invite accept", "no pending invite");
        // The owner's second leave disbands Reds, which drops Bob's pending invite.
        host.run("Alice /team invite Bob", "Alice /team leave", "Alice /team leave");
        expect("Bob /team invite accept", "no pending invite");
        // Bob makes his own team while Carol's invite is pending, so accepting is refused and
        // Blues stays at 1 member.
        host.run("Carol /team create Blues", "Carol /team invite Bob", "Bob /team create Greens");
        expect("Bob /team invite accept", "already in a team");
        expect("Carol /team info", "Members: &f1");
    }

    @Test
    void leaveRemovesAMemberAndTheOwnerDisbandsOnTheSecondTry() {
        expect("Carol /team leave", "not in a team");
        redsWithBob();
        expect("Bob /team leave", "[Bob] &aYou left your team.", "[Alice] &fBob &7left the team.");
        expect("Bob /team info", "not in a team");
        // The owner's first leave only warns and keeps the team, as the next info line shows; the
        // second leave disbands it.
        expect("Alice /team leave", "leaving disbands it", "again to disband");
        expect("Alice /team info", "&6Team &fReds");
        expect("Alice /team leave", "Team &fReds &chas been disbanded");
        expect("Alice /team info Reds", "Team not found");
    }

    @Test
    void kickRemovesAMember() {
        redsWithBob();
        expect("Alice /team kick Bob", "[Alice] &aYou kicked &fBob", "[Bob] &cYou were kicked from team &fReds");
        expect("Bob /team info", "not in a team");
    }

    @Test
    void kickRefusals() {
        expect("Alice /team kick Bob", "not in a team");
        redsWithBob();
        // Dave joins Reds as a second member to be kicked, and Carol owns Blues, so she is outside
        // Reds.
        host.run("join Dave", "Alice /team invite Dave", "Dave /team invite accept", "Carol /team create Blues");
        // A member cannot kick; after the promote below, an admin can kick a member but not the
        // owner.
        expect("Bob /team kick Dave", "owner or a team admin can kick");
        expect("Alice /team kick", "Usage: /team kick");
        expect("Alice /team kick Zed", "not found");
        expect("Alice /team kick Carol", "not in your team");
        expect("Alice /team kick Alice", "cannot kick yourself");
        host.run("Alice /team settings promote Bob");
        expect("Bob /team kick Alice", "cannot kick the team owner");
        expect("Bob /team kick Dave", "[Bob] &aYou kicked &fDave", "[Alice] &fDave &7was kicked by &fBob");
    }

    @Test
    void infoAndMembersShowTheOwnTeam() {
        redsWithBob();
        expect("Bob /team info", "&6Team &fReds", "Owner: &fAlice", "Members: &f2");
        // &a● marks an online member; the Owner tag is &6 and the Member tag &7.
        expect("Bob /team members", "&a● &6[Owner] &fAlice", "&a● &7[Member] &fBob");
    }

    @Test
    void infoAndMembersOfAnotherTeamWithRolesAndErrors() {
        expect("Alice /team info", "not in a team");
        expect("Alice /team members", "not in a team");
        expect("Alice /team info Reds", "Team not found");
        expect("Alice /team members Reds", "Team not found");
        redsWithBob();
        // Bob quits, so his entry shows as offline (&8●) with the Admin tag in &b.
        host.run("Alice /team settings promote Bob", "Alice /team settings members-can-invite on", "Bob quit");
        // Another team is found by its name in any case, REDS or reds.
        expect("Carol /team info REDS", "&6Team &fReds", "invite: &f&aYes");
        expect("Carol /team members reds", "&8● &b[Admin] &fBob");
    }

    @Test
    void settingsChangeTheTeam() {
        redsWithBob();
        // A rename is announced to the other members under the name of the player who made it.
        expect("Alice /team settings name Blues", "[Alice] &aTeam renamed to &fBlues", "[Bob] &fAlice &7renamed the team to &fBlues");
        expect("Alice /team settings members-can-invite on", "Members-can-invite set to &fon");
        expect("Bob /team info", "&6Team &fBlues", "invite: &f&aYes");
    }

    @Test
    void settingsRefusals() {
        expect("Alice /team settings name Blues", "not in a team");
        redsWithBob();
        host.run("Carol /team create Greens");
        expect("Bob /team settings name Blues", "owner or a team admin can change");
        // With no argument, the settings menu is printed, and it includes the transfer line.
        expect("Alice /team settings", "&6&lTeam Settings", "/team settings transfer <player>");
        expect("Alice /team settings fly", "Unknown setting");
        expect("Alice /team settings name", "Usage: /team settings name");
        // A name taken in another case and a reserved name both get the same invalid-or-taken
        // reply.
        expect("Alice /team settings name greens", "invalid or already taken");
        expect("Alice /team settings name Staff", "invalid or already taken");
        expect("Alice /team settings members-can-invite", "Usage: /team settings members-can-invite");
    }

    @Test
    void promoteDemoteAndTransfer() {
        redsWithBob();
        host.run("Carol /team create Greens");
        expect("Alice /team settings promote", "Usage: /team settings promote");
        expect("Alice /team settings promote Zed", "not found");
        expect("Alice /team settings promote Alice", "cannot promote yourself");
        expect("Alice /team settings promote Carol", "not in your team");
        // Demoting needs the target to be an admin first.
        expect("Alice /team settings demote Bob", "not a team admin");
        expect("Alice /team settings promote Bob", "[Alice] &aPromoted &fBob", "[Bob] &aYou are now an admin of &fReds");
        expect("Alice /team settings promote Bob", "already a team admin");
        expect("Bob /team settings transfer Alice", "owner or a team admin can change");
        expect("Alice /team settings transfer Alice", "already own the team");
        expect("Alice /team settings transfer Carol", "not in your team");
        // After the transfer Alice is neither owner nor admin, so her rename below is refused, and
        // Bob as owner cannot demote himself.
        expect("Alice /team settings transfer Bob", "[Alice] &aYou handed &fReds &ato &fBob", "[Bob] &aYou now own &fReds");
        expect("Alice /team settings name Blues", "Only the owner or a team admin");
        expect("Bob /team settings demote Bob", "owner cannot be demoted");
        // Bob makes Alice an admin so that the demote can succeed and return her to Member.
        host.run("Bob /team settings promote Alice");
        expect("Bob /team settings demote Alice", "[Bob] &aDemoted &fAlice", "[Alice] &cYou are no longer an admin of &fReds");
        expect("Alice /team members", "&6[Owner] &fBob", "&7[Member] &fAlice");
    }

    @Test
    void colorChangesTheTeamColour() {
        redsWithBob();
        // dark_blue maps to &1 and colours the team name in info, as red maps to &c in
        // colorRefusals.
        expect("Alice /team color dark_blue", "[Alice] &aTeam colour changed to &fdark_blue",
                "[Bob] &fAlice &7changed the team colour");
        expect("Bob /team info", "&6Team &1Reds", "Color: &1dark_blue");
    }

    @Test
    void colorRefusals() {
        expect("Alice /team color red", "not in a team");
        redsWithBob();
        host.run("Alice /team settings promote Bob");
        // Colour is owner-only, unlike the other settings, so even an admin is refused.
        expect("Bob /team color red", "Only the team owner can change the colour");
        expect("Alice /team color", "Usage: /team settings color");
        expect("Alice /team color pink", "Unknown colour");
        // Colour names are matched case-insensitively, and RED is stored as red.
        host.run("Alice /team color RED");
        expect("Alice /team info", "Color: &cred");
    }

    @Test
    void listShowsTeamsWithMemberCounts() {
        expect("Alice /team list", "no teams yet");
        redsWithBob();
        // Each entry shows its member count; one team fits on page 1 of 1.
        expect("Carol /team list", "&6Teams &7(page 1/1)", "&7- &fReds &8(2 members)");
    }

    @Test
    void listPagesNineTeamsEightAPage() {
        // Nine players each create one team, and at eight to a page this makes two pages: Team1 to
        // Team8 on the first and only Team9 on the second.
        for (int i = 1; i <= 9; i++) host.run("join P" + i, "P" + i + " /team create Team" + i);
        String first = expect("Alice /team list", "(page 1/2)", "&fTeam1 ", "&fTeam8 ");
        assertFalse(first.contains("Team9"), first);
        String second = expect("Alice /team list 2", "(page 2/2)", "&fTeam9 ");
        assertEquals(1, second.lines().filter(l -> l.startsWith("[Alice] &7- ")).count(), second);
        // Page 0 and a non-number both fall back to page 1, and 99 is clamped to the last page, 2.
        assertEquals(first, host.text("Alice /team list 0"));
        assertEquals(first, host.text("Alice /team list x"));
        assertEquals(second, host.text("Alice /team list 99"));
        // Tab after "list " offers the page numbers.
        expect("Alice tab /team list ", "tab: [1, 2]");
    }

    @Test
    void adminNeedsThePermissionAndCreatesTheAdminTeam() {
        // Without teamplugin.admin the command is refused before the password is looked at.
        expect("Alice /team admin create admin123", "[Alice] &cYou do not have permission");
        host.run("Alice perm teamplugin.admin");
        expect("Alice /team admin create admin123", "[Alice] &aAdmin team &fAdmin &acreated.");
        expect("Alice /team members", "Members of &fAdmin", "&6[Owner] &fAlice");
    }

    @Test
    void adminSubcommands() {
        host.run("Alice perm teamplugin.admin", "join Dave", "Bob /team create Reds", "Bob /team invite Dave", "Dave /team invite accept");
        expect("Alice /team admin", "Team Admin Commands", "/team admin list");
        // The password is matched exactly: the same word with a capital first letter is refused.
        expect("Alice /team admin create Admin123", "Wrong password");
        expect("Alice /team admin ban Carol", "Banned &fCarol", "[Carol] &cYou were banned from the admin team");
        expect("Alice /team admin ban Carol", "already banned");
        // A banned player cannot be added until unbanned.
        expect("Alice /team admin add Carol", "&fCarol &cis banned");
        // manage finds no Admin team yet; the add below creates it on first use and then adds
        // Carol.
        expect("Alice /team admin manage Admin", "Team not found");
        expect("Alice /team admin unban Carol", "[Alice] &aUnbanned &fCarol");
        expect("Alice /team admin unban Carol", "is not banned");
        expect("Alice /team admin add Carol", "Admin team &fAdmin &acreated", "Added &fCarol &ato &fAdmin");
        expect("Alice /team admin add Carol", "already in the admin team");
        expect("Alice /team admin create admin123", "admin team already exists");
        // Adding Dave takes him out of Reds, which drops to 1 member.
        expect("Alice /team admin add Dave", "[Dave] &aYou were added to the admin team &fAdmin");
        expect("Bob /team info", "Members: &f1");
        // Banning a member of the admin team also removes that player from it.
        expect("Alice /team admin ban Carol", "[Carol] &cYou were removed from the admin team");
        expect("Carol /team info", "not in a team");
        // The admin team cannot be removed, while Reds can, and its owner is told.
        expect("Alice /team admin remove Admin", "cannot be removed");
        expect("Alice /team admin manage reds", "&7Name: &fReds", "&7Owner: &fBob");
        // The list numbers every team, two here: Admin and Reds.
        expect("Alice /team admin list", "All Teams &7(2 total)", "1. &fAdmin", "2. &fReds");
        expect("Alice /team admin remove Reds", "[Bob] &cYour team was disbanded by an admin", "Team &fReds &aremoved");
        expect("Bob /team info", "not in a team");
    }

    @Test
    void adminSettingsChangeAnyTeam() {
        redsWithBob();
        host.run("Carol perm teamplugin.admin");
        // Admin settings take the team name first, and an unknown team is refused before the
        // setting is read.
        expect("Carol /team admin settings", "Usage: /team admin settings <team>");
        expect("Carol /team admin settings Nope color red", "Team not found");
        expect("Carol /team admin settings Reds", "Admin Team Settings");
        expect("Carol /team admin settings Reds color", "Usage: /team admin settings <team> color");
        // The members see the change as made by "Admin", not by Carol.
        expect("Carol /team admin settings Reds color red", "[Carol] &aTeam colour changed to &fred",
                "[Alice] &fAdmin &7changed", "[Bob] &fAdmin &7changed");
        // Later messages show the team name in its new colour (&cReds).
        expect("Carol /team admin settings Reds promote Bob", "[Bob] &aYou are now an admin of &cReds");
        expect("Carol /team admin settings Reds transfer Bob", "[Bob] &aYou now own &cReds");
        expect("Alice /team info", "Owner: &fBob");
    }

    @Test
    void tabCompletesTeamAndHomeCommands() {
        // Without a team, "s" already offers settings and sethome, in that order.
        expect("Alice tab /team s", "tab: [settings, sethome]");
        redsWithBob();
        host.run("Alice /team invite Carol");
        // Invite offers accept and deny before the online player names, and leaves out Carol, who
        // is typing.
        expect("Carol tab /team invite ", "tab: [accept, deny, Alice, Bob]");
        // Kick offers only the other members of the own team.
        expect("Alice tab /team kick ", "tab: [Bob]");
        // Team names are offered in lower case.
        expect("Alice tab /team info r", "tab: [reds]");
        expect("Alice tab /team settings color dark_b", "tab: [dark_blue]");
        expect("Alice tab /team settings promote ", "tab: [Bob]");
        // Admin subcommands are hidden without the permission.
        expect("Alice tab /team admin ", "tab: []");
        host.run("Alice perm teamplugin.admin");
        expect("Alice tab /team admin ", "tab: [create, add, ban, unban, manage, remove, settings]");
        // Promote under admin settings offers both Reds members, the owner included.
        expect("Alice tab /team admin settings reds promote ", "tab: [Alice, Bob]");
        host.run("Alice /home", "Alice click 20");
        // home, sethome and delhome all complete the player's own home names, and Bob, who has
        // none, gets an empty list.
        for (String command : List.of("home", "sethome", "delhome")) expect("Alice tab /" + command + " h", "tab: [home1]");
        expect("Bob tab /delhome ", "tab: []");
    }
}
