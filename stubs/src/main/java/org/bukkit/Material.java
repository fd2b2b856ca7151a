/* Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls, written from its calls. */
package org.bukkit;

/** The materials the plug-in names, common tools and weapons, and common payment items. */
public enum Material {
    AIR(0), BOOK(0), LIME_TERRACOTTA(0), RED_TERRACOTTA(0), STICK(0), COBBLESTONE(0), DIRT(0),
    COAL(0), IRON_INGOT(0), GOLD_INGOT(0), DIAMOND(0), EMERALD(0), NETHERITE_INGOT(0),
    WOODEN_SWORD(59), WOODEN_PICKAXE(59), WOODEN_AXE(59), WOODEN_SHOVEL(59), WOODEN_HOE(59),
    STONE_SWORD(131), STONE_PICKAXE(131), STONE_AXE(131), STONE_SHOVEL(131), STONE_HOE(131),
    IRON_SWORD(250), IRON_PICKAXE(250), IRON_AXE(250), IRON_SHOVEL(250), IRON_HOE(250),
    GOLDEN_SWORD(32), GOLDEN_PICKAXE(32), GOLDEN_AXE(32), GOLDEN_SHOVEL(32), GOLDEN_HOE(32),
    DIAMOND_SWORD(1561), DIAMOND_PICKAXE(1561), DIAMOND_AXE(1561), DIAMOND_SHOVEL(1561), DIAMOND_HOE(1561),
    NETHERITE_SWORD(2031), NETHERITE_PICKAXE(2031), NETHERITE_AXE(2031), NETHERITE_SHOVEL(2031), NETHERITE_HOE(2031),
    BOW(384), CROSSBOW(465), TRIDENT(250), SHEARS(238), FISHING_ROD(64), FLINT_AND_STEEL(64), SHIELD(336);

    private final short maxDurability;

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    /** The uses a new item of this material has, 0 for items that do not wear. */
    public short getMaxDurability() {
        return maxDurability;
    }
}
