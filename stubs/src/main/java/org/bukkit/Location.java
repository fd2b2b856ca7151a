/* Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls, written from its calls. */
package org.bukkit;

/** Where an entity stands. The stand-in has no world, so a location carries nothing. */
public class Location {
}
