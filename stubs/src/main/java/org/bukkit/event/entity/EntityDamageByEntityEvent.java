/* Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls, written from its calls. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** An entity, here a player, hits another one. */
public class EntityDamageByEntityEvent {

    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager) {
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
