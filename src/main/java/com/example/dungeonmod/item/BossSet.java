/*
 * Lists the five boss sets, each with a display name, an unlock key in persistent data and a chat
 * color.
 */
package com.example.dungeonmod.item;

public enum BossSet {
    TWINBONE("Twinbone","DungeonSoulforgeTwinbone",net.minecraft.ChatFormatting.GRAY),
    GAOLER("Gaoler","DungeonSoulforgeGaoler",net.minecraft.ChatFormatting.DARK_GRAY),
    ROTHEART("Rotheart","DungeonSoulforgeRotheart",net.minecraft.ChatFormatting.DARK_GREEN),
    COLOSSUS("Colossus","DungeonSoulforgeColossus",net.minecraft.ChatFormatting.DARK_GRAY),
    ASHEN("Ashen","DungeonSoulforgeAshen",net.minecraft.ChatFormatting.RED);
    /**
     * BossEquipmentEvents.clone copies each unlockKey flag over to the respawned player.
     */
    public final String display,unlockKey; public final net.minecraft.ChatFormatting color;
    BossSet(String display,String unlockKey,net.minecraft.ChatFormatting color){this.display=display;this.unlockKey=unlockKey;this.color=color;}
}
