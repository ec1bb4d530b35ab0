/*
 * Marks items that belong to one boss set.
 */
package com.example.dungeonmod.item;

public interface BossEquipmentItem { BossSet bossSet(); }
