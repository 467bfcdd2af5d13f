// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface HumanEntity extends CommandSender {}
