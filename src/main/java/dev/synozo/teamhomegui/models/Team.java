package dev.synozo.teamhomegui.models;

import dev.synozo.teamhomegui.TeamPlugin;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * A team: its id is the lower-case name given at creation and never changes, while the display
 * name follows renames. Members keep the order in which they joined, the owner first. The sets are
 * copy-on-write, so an async save can read them while the main thread changes them.
 */
public class Team {
    private final String id;
    private final String password;
    private final Set<UUID> members = new CopyOnWriteArraySet<>();
    private final Set<UUID> admins = new CopyOnWriteArraySet<>();
    private String displayName;
    private UUID owner;
    private String color = "&f";
    private Location home;
    private boolean membersCanInvite;

    public Team(String name, UUID owner, String password) {
        this.id = name.toLowerCase();
        this.displayName = name;
        this.owner = owner;
        this.password = password;
        members.add(owner);
    }

    public String getId()                     { return id; }
    public String getPassword()               { return password; }
    public String getDisplayName()            { return displayName; }
    public void setDisplayName(String name)   { this.displayName = name; }
    public String getColoredName()            { return TeamPlugin.color(color + displayName); }
    public String getColor()                  { return color; }
    public void setColor(String color)        { this.color = color; }
    public UUID getOwner()                    { return owner; }
    public void setOwner(UUID owner)          { this.owner = owner; }
    public boolean isOwner(UUID uuid)         { return owner.equals(uuid); }
    public Set<UUID> getMembers()             { return members; }
    public int size()                         { return members.size(); }
    public Set<UUID> getAdmins()              { return admins; }
    public void addAdmin(UUID uuid)           { admins.add(uuid); }
    public void removeAdmin(UUID uuid)        { admins.remove(uuid); }
    public boolean isAdmin(UUID uuid)         { return admins.contains(uuid); }
    public Location getHome()                 { return home; }
    public void setHome(Location home)        { this.home = home; }
    public boolean isMembersCanInvite()       { return membersCanInvite; }
    public void setMembersCanInvite(boolean v) { this.membersCanInvite = v; }

    /** A team is invite-only unless its members may invite. */
    public boolean isInviteOnly()             { return !membersCanInvite; }

    /** The owner's name, or the first group of the UUID when the server never saw the owner. */
    public String getOwnerName() {
        String name = Bukkit.getOfflinePlayer(owner).getName();
        return name != null ? name : owner.toString().substring(0, 8);
    }
}
