/*
 * Draws an in-game handbook as a book-styled screen, one chapter from fixed text tables at a time,
 * with a contents list, back and forward history, and a warden index that opens per-boss dossiers.
 * Each frame, extractRenderState recomputes the centred panel, draws the body in a clipped
 * scrollable area, measures content height into maxScroll and notes the hovered item icon for a
 * recipe tooltip. mouseClicked recomputes the same geometry and replays the body layout arithmetic
 * to map clicks onto buttons and rows, so both must keep identical offsets. Dossiers show a
 * rotating boss model, built lazily as a client-side entity and cached per page.
 */
package com.example.dungeonmod.client;

import com.example.dungeonmod.entity.DungeonEntities;
import com.example.dungeonmod.item.BossArmorItem;
import com.example.dungeonmod.item.BossSet;
import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.menu.SoulforgeMenu;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Reached only through open(), since the constructor is private, so each opening gets a new
 * instance with empty history and the contents page showing.
 */
public final class UnderholdJournalScreen extends Screen {
    /**
     * Title and subtitle fill the header plaque; each paragraph is wrapped to the page width and
     * followed by extra spacing when drawn.
     */
    private record Chapter(String title, String subtitle, List<String> paragraphs) {}

    /** A captioned group of item icons shown below a chapter's prose. */
    private record IconGroup(String label, List<ItemStack> items) {}

    /** Static boss dossier content used by the dedicated boss pages. */
    private record BossEntry(String name, String epithet, int floor, int maxHealth,
                             String overview, List<String> abilities, List<String> lore) {}

    /** Chapter index of the boss dossiers. */
    private static final int BOSSES_CHAPTER = 5;

    /**
     * Order matters: a boss's position here is its bossPage value, and renderBossRewards and
     * getBossPreview pick fragments, keys, souls and entity types by that same index, so
     * reordering entries needs matching changes there. The floor field feeds floorRoman, which
     * distinguishes only 1 to 4 and turns anything else into V.
     */
    private static final List<BossEntry> BOSSES = List.of(
            new BossEntry("Twinbone Sentinel", "The Twin-Headed Warden", 1, 90,
                    "An aggressive skeletal duelist that pressures nearby targets with chained melee attacks, leaps, and a long spinning assault.",
                    List.of(
                            "Twin Cleave — A wide close-range sweep that punishes players staying beside the Sentinel.",
                            "Bone Sweep — A shield bash that briefly locks down movement and weakens the target.",
                            "Leaping Strike — Locks a direction, then launches forward for a heavy hit and knockback.",
                            "Double Slash — Two timed blade strikes delivered in quick succession.",
                            "Whirlwind — Spins through several full rotations, dealing repeated sweeping hits around itself."),
                    List.of(
                            "The first gate is watched by a warden assembled from two soldiers who refused to abandon their post. Their names are gone, but the oath survived them.",
                            "Delvers claim the two skulls never agree on which intruder to strike first. The body settles the argument by attacking everything within reach.")),
            new BossEntry("Iron Gaoler", "Keeper of the Prison", 2, 125,
                    "A slow but relentless executioner that controls spacing with its chain and punishes bad positioning with heavy hammer attacks.",
                    List.of(
                            "Hammer Slam — A heavy impact that threatens the area around the Gaoler.",
                            "Chain Pull — Hooks a distant target and drags it back into hammer range.",
                            "Overhead Crush — A committed overhead strike with a long, readable wind-up.",
                            "Iron Stomp — A close-range shock attack used to punish circling.",
                            "Gaoler Charge — Commits to a straight-line rush that can be sidestepped if read early.",
                            "Heavy Swing — Powerful melee follow-ups that can chain into short hammer combos."),
                    List.of(
                            "The prison records name no single gaoler. The title passed from keeper to keeper until the Underhold learned to wear the office itself.",
                            "Its chains are less a weapon than a sentence: once they catch a prisoner, the hammer delivers the verdict.")),
            new BossEntry("The Rotbound", "Heart of the Overgrowth", 3, 150,
                    "A poisonous controller that fills the arena with hazards, restrains movement, and fights alongside coordinated Rot Mites.",
                    List.of(
                            "Root Snare — Damages, poisons, and heavily slows a target caught by the roots.",
                            "Spore Burst — A poisonous close-range burst that knocks nearby players away.",
                            "Rot Rush — Surges forward to close distance after creating space.",
                            "Rot Mites — Maintains a pack of mites that surround and pressure the player.",
                            "Mite Swarm — Orders the pack into a coordinated attack cycle before they regroup.",
                            "Poison Glob — Launches poison that leaves hazardous ground where it lands.",
                            "Regrowth — Once wounded below half health, the Rotbound can stop and rapidly restore health."),
                    List.of(
                            "The gardens were once meant to keep the lower prison alive. When the roots reached the crypts above, they found richer soil than any gardener had intended.",
                            "The Rotbound is the knot at the center of that growth. Cut away one limb and the dungeon simply feeds it another.")),
            new BossEntry("Deepstone Colossus", "The Living Siege Engine", 4, 200,
                    "A massive stone guardian built around arena-wide pressure, committed charges, and seismic attacks that become more dangerous after its shell breaks.",
                    List.of(
                            "Stone Slam — Smashes the ground in a large radius and launches nearby players back.",
                            "Boulder Cast — Hurls a visible deepslate projectile toward the target.",
                            "Colossus Charge — Locks its direction and barrels forward with massive impact damage.",
                            "Quake — Sends expanding impact waves through the arena.",
                            "Seismic Rupture — Drives a straight line of damaging cracks across the floor.",
                            "Pickaxe Weak Point — A falling critical strike with a pickaxe stuns it for 3 seconds; damage during the stun is increased."),
                    List.of(
                            "Quarry marks suggest the Colossus was carved before the deepest halls were finished. It may have been a tool first and a guardian only later.",
                            "Its shell is nearly impossible to stop head-on. The old miners left one useful lesson behind: even living stone remembers the pickaxe.")),
            new BossEntry("The Ashen King", "Sovereign of the Burned Throne", 5, 260,
                    "The final guardian combines sword pressure with persistent fire hazards. At lower health he accelerates, gains damage, and expands his ranged fire arsenal.",
                    List.of(
                            "Flame Wave — Sends a broad wave of fire through the arena.",
                            "Burning Dash — Locks into a fast fiery rush toward the player.",
                            "Sword Slam — Advances during the wind-up before bringing the blade down.",
                            "Fireball Volley — Launches a spread of fireballs once Phase II begins.",
                            "Fire Pools — Throws burning projectiles that leave persistent damaging pools on impact.",
                            "Fire Breath — Sweeps sustained fire across the battlefield during the later phase.",
                            "Phase II / Enraged — At 50% and 20% health the King becomes faster and hits harder."),
                    List.of(
                            "At the bottom of the Underhold, every corridor points toward a throne that should have burned with the palace around it. The king remained when everything else became ash.",
                            "His Soul Core still carries enough heat to reshape an anvil into the Soulforge. Whether that power belonged to the king or to the dungeon is less certain.")));

    /** The long-form handbook; index 0 is the contents page. */
    private static final List<Chapter> CHAPTERS = List.of(
            new Chapter("Contents", "The Underhold Delver's Journal", List.of(
                    "Choose a chapter below. This journal records what surviving delvers have learned about the Cursed Underhold.",
                    "The ink shifts whenever the dungeon reveals another secret.")),

            new Chapter("The Cursed Underhold", "An introduction for the untested", List.of(
                    "Beneath forgotten roads lies a fortress that should have remained sealed. Prison, crypt, garden, quarry, and burned palace have collapsed into a single descending ruin: the Cursed Underhold.",
                    "Natural entrances form far from world spawn on dry, stable ground. Seek signs of ruined stonework, old watchtowers, bones, and blood-red trails at the surface.",
                    "The Underhold has five floors. Each floor ends in a guardian. Defeating that guardian opens the route below. Prepare food, blocks, ranged options, and spare equipment before descending.")),

            new Chapter("Floors & Rooms", "What waits below", List.of(
                    "Floor I — Bone crypts and ruined barracks. Expect skeletal defenders, old camps, alcoves, rubble, and military remains.",
                    "Floor II — Prison, forge, chains, and execution chambers. Tight passages and heavy defenses punish careless movement.",
                    "Floor III — Overgrown cells, fungal rot, corrupted gardens, poison hazards, and swarming mites.",
                    "Floor IV — Ancient quarry halls, unstable stone, seismic cracks, and crushing enemies.",
                    "Floor V — A burned palace and blackstone cathedral drowned in ash and fire. The Ashen King's throne waits at its heart.",
                    "Rooms include combat chambers, crypts, cells, armories, libraries, workshops, ritual rooms, storage chambers, loot rooms, safe rooms, and miniboss arenas. Rare wall clues may reveal secrets.")),

            new Chapter("Safe Rooms & Travel", "A path back through the dark", List.of(
                    "Every floor contains a safe room with a bed and an indestructible teleporter. Set your spawn there before pressing deeper.",
                    "After defeating the Ashen King, the waypoint network unlocks. Stand on a teleporter and press Shift to open the destination menu.",
                    "You can travel between unlocked safe rooms and the final arena to collect loot left during the run. Teleporter blocks cannot be mined or carried away.",
                    "Special loot rooms and safe rooms display entrance notices. Dungeon and boss UI only appears for the floor you currently occupy.")),

            new Chapter("Mobs", "Know the dungeon's servants", List.of(
                    "Enemies match their surroundings: skeletons haunt crypts, armored guards hold barracks and prisons, corrupted creatures infest the gardens, and stronger stone and fire enemies defend the deep floors.",
                    "Rot Mites are fast swarmers. They circle and surround targets instead of charging in one straight line. Keep moving and prevent them from boxing you against a wall.",
                    "Special spawners can introduce creepers, endermen, blazes, and floor-themed threats. Destroying or controlling a room's spawner can be safer than chasing every enemy.",
                    "Environmental hazards—tripwires, dispensers, arrow slits, poison ground, fire, and arena attacks—are often as dangerous as the mobs themselves.")),

            new Chapter("Bosses", "The five wardens", List.of(
                    "Five guardians seal the descent through the Cursed Underhold. Select a warden below to open its field dossier.",
                    "These records were compiled by earlier dwellers and surviving delvers. Each dossier preserves the warden's known abilities, rewards, and lore.")),

            new Chapter("Rewards & Progression", "What the dead leave behind", List.of(
                    "Bosses physically drop fragments belonging to their set. Boss Souls are awarded separately and are displayed in the Soul Artifact shop.",
                    "The Ashen King also drops the Ashen Soul Core. Use that core on a normal anvil to transform it into a Soulforge Anvil.",
                    "After defeating the Ashen King, an artifact selection appears. Choose permanent artifacts for that dungeon run. The same artifact cannot be selected twice during one run.",
                    "Progression gates between floors open after their guardian is defeated.")),

            new Chapter("Soul Artifacts", "Borrowed power, finite lives", List.of(
                    "Press H to open the Boss Soul shop. Boss Souls earned from the dungeon are its currency.",
                    "The shop contains many weaker Soul Artifacts. Hover an item to read its ability and cost.",
                    "Soul Artifacts have limited uses. They are not permanent Curios and they do not last forever. Their effects are intentionally useful for full battles, but each relic eventually breaks or runs dry.",
                    "Examples include defense charms, healing supplies, movement relics, offensive runes, summons, and the Wayfarer's Riftstone—a long-range teleport relic with multiple uses.")),

            new Chapter("Permanent Artifacts", "Awakened relics", List.of(
                    "Permanent boss artifacts fit the Curios artifact slots. They provide lasting passive powers and signature cooldown abilities.",
                    "They are not miniboss drops. Complete the dungeon and defeat the Ashen King to choose two. Repeating the dungeon allows further choices over time.",
                    "An artifact can also permanently awaken its matching equipment collection in the Soulforge. Ashen equipment requires both Ashen artifact awakenings before the full collection unlocks.")),

            new Chapter("The Soulforge", "Forge memory into steel", List.of(
                    "Create the Soulforge by right-clicking a normal anvil with the Ashen Soul Core.",
                    "Awaken tab — place a permanent boss artifact in the single slot and press Awaken. Its matching armor, weapons, and tools become permanently available for that player.",
                    "Forge tab — manually place the correct base equipment and boss fragments. The output appears only when the collection is awakened and the required Boss Soul cost is available.",
                    "Repair tab — place damaged boss equipment and matching fragments. One fragment repairs lighter damage; two can restore heavily damaged equipment.",
                    "Boss equipment accepts its appropriate enchantments. Two armor pieces unlock a smaller set bonus; four pieces unlock the full set ability.")),

            new Chapter("Boss Equipment", "Armor, weapons, and tools", List.of(
                    "Each awakened collection contains equipment shaped by its guardian. Hover any icon below to inspect its abilities and exact Soulforge recipe: base item, matching fragments, and Boss Soul cost.",
                    "Twinbone and Gaoler equipment begins the ascent. Rotheart channels poison and decay, Colossus equipment brings crushing strength and mining power, and Ashen equipment commands fire and speed.")),

            new Chapter("Greater Underholds", "Fortresses built over deeper scars", List.of(
                    "Some entrances were fortified into true keeps long before the surviving delvers arrived. These Greater Underholds are rare, but their towers and curtain walls make them impossible to mistake for an ordinary descent.",
                    "The dungeon below is no ordinary Underhold. Its chambers bear signs of deliberate fortification: crypts turned into treasuries, prison halls reinforced for execution, shrines swallowed by rot, reliquaries sealed in deepstone, and ashen vaults built for rites best left forgotten. Those who searched them spoke of richer spoils, but few returned with enough breath to enjoy them.",
                    "The five wardens are more fearsome within a Greater Underhold. Delvers wrote of blows that seemed to barely slow them, wounds that should have felled lesser creatures, and battles that dragged on long after strength had begun to fail. Yet the wardens of these keeps were also said to guard greater spoils for those capable of bringing them down.")));

    /**
     * Chapter indices used as stacks through push and pop: back holds pages to return to, forward
     * holds pages left by pressing Back.
     */
    private final Deque<Integer> back = new ArrayDeque<>();
    private final Deque<Integer> forward = new ArrayDeque<>();
    /**
     * Index into CHAPTERS of the page on display; 0 is the contents page and the starting page of
     * every new screen.
     */
    private int chapter;
    /** Selected boss page.  Negative means the boss-selection index. */
    private int bossPage = -1;
    /**
     * Pixel offset of the body content, kept between 0 and maxScroll by mouseScrolled and reset to
     * 0 on each page change.
     */
    private int scroll;
    /**
     * Recomputed at the end of each frame from the measured content height, so before the first
     * frame it is 0 and scrolling does nothing.
     */
    private int maxScroll;
    /**
     * Reset to EMPTY at the start of each frame and set by whichever icon the cursor is over; if
     * several match, the last one drawn wins.
     */
    private ItemStack hoveredStack = ItemStack.EMPTY;
    /**
     * Cached dossier model; bossPreviewPage records which bossPage it was built for, so a page
     * change forces a rebuild.
     */
    private LivingEntity bossPreview;
    private int bossPreviewPage = -1;
    /**
     * This frame's cursor position, kept for drawing helpers that take no mouse parameters, such
     * as the reward cards and the artifact grid.
     */
    private int currentMouseX;
    private int currentMouseY;

    private UnderholdJournalScreen() {
        // This literal is the screen title handed to Screen; the visible header is drawn
        // separately from the chapter data.
        super(Component.literal("The Underhold Delver's Journal"));
    }

    public static void open() {
        // Replaces whatever screen is open with a new journal, so history, scroll and boss
        // selection always start empty at the contents page.
        Minecraft.getInstance().gui.setScreen(new UnderholdJournalScreen());
    }

    /**
     * Ignores targets outside CHAPTERS and the current chapter, so repeated clicks on the same
     * page add no history. With remember set, the old chapter goes onto back and forward is
     * cleared, as in a browser: once a new page is visited, the pages left by Back cannot be
     * reached with Forward. Boss selection, the cached preview and scroll are reset so the new
     * page starts at its top.
     */
    private void navigate(int target, boolean remember) {
        if (target < 0 || target >= CHAPTERS.size() || target == chapter) return;
        if (remember) {
            back.push(chapter);
            forward.clear();
        }
        chapter = target;
        bossPage = -1;
        bossPreview = null;
        bossPreviewPage = -1;
        scroll = 0;
    }

    private boolean isBossDetail() {
        // True only when the bosses chapter is open and bossPage is a valid index into BOSSES; -1
        // means the warden index is shown instead.
        return chapter == BOSSES_CHAPTER && bossPage >= 0 && bossPage < BOSSES.size();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the standard translucent dimming behind the book.
        extractTransparentBackground(graphics);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Cleared first so a tooltip appears only for an icon hovered during this frame's drawing.
        hoveredStack = ItemStack.EMPTY;
        currentMouseX = mouseX;
        currentMouseY = mouseY;
        // The superclass pass runs before the book is drawn, so the book panel is painted over
        // anything it renders.
        super.extractRenderState(g, mouseX, mouseY, partialTick);

        // The panel is at most 520 by 340 and shrinks to keep a 12 pixel margin on each side; for
        // a 400 pixel wide window w is 376 and x is 12. mouseClicked repeats this exact
        // computation.
        int w = Math.min(520, width - 24);
        int h = Math.min(340, height - 24);
        int x = (width - w) / 2;
        int y = (height - h) / 2;

        // Book cover, parchment page, spine and the rule under the title.
        g.fill(x, y, x + w, y + h, 0xF0181418);
        g.fill(x + 3, y + 3, x + w - 3, y + h - 3, 0xFF46362B);
        g.fill(x + 10, y + 9, x + w - 10, y + h - 10, 0xFFF0D9A4);
        g.fill(x + 15, y + 14, x + w - 15, y + h - 15, 0xFFE7CC91);
        g.fill(x + 10, y + 9, x + 16, y + h - 10, 0xFF7C1717);
        g.fill(x + 18, y + 45, x + w - 18, y + 47, 0xFF9D6C35);

        // The header below uses this chapter entry except on a dossier, where the boss name and
        // epithet take the place of the chapter title and subtitle.
        Chapter entry = CHAPTERS.get(chapter);
        // Diegetic page title with a framed parchment plaque.
        g.fill(width / 2 - 158, y + 12, width / 2 + 158, y + 43, 0xFF2B1715);
        g.fill(width / 2 - 156, y + 14, width / 2 + 156, y + 41, 0xFF4B211D);
        // The contents page shows its subtitle, the journal name, enlarged by 1.35; the pose push
        // and pop keep the scale from affecting later drawing.
        if (chapter == 0) {
            String journalTitle = entry.subtitle();
            float scale = 1.35F;
            g.pose().pushMatrix();
            // Translating before scaling makes the text scale about the plaque centre, so drawing
            // at 0,0 lands at the centre instead of being pushed right and down by the scale.
            g.pose().translate(width / 2.0F, y + 21.0F);
            g.pose().scale(scale, scale);
            g.centeredText(font, journalTitle, 0, 0, 0xFFFFE7B0);
            g.pose().popMatrix();
        } else if (isBossDetail()) {
            BossEntry boss = BOSSES.get(bossPage);
            g.centeredText(font, boss.name(), width / 2, y + 18, 0xFFFFE7B0);
            // For the Iron Gaoler, floor 2, this reads "Floor II  •  Keeper of the Prison".
            g.centeredText(font, "Floor " + floorRoman(boss.floor()) + "  •  " + boss.epithet(), width / 2, y + 31, 0xFFFFD486);
        } else {
            g.centeredText(font, entry.title(), width / 2, y + 18, 0xFFFFE7B0);
            g.centeredText(font, entry.subtitle(), width / 2, y + 31, 0xFFFFD486);
        }
        // The body runs from 55 pixels below the panel top to 43 above its bottom, leaving room
        // for the button row at h - 34; inBody in mouseClicked uses the same bounds.
        int bodyTop = y + 55;
        int bodyBottom = y + h - 43;
        // Everything drawn until disableScissor is clipped to the body, so scrolled-off text and
        // icons are hidden but still laid out.
        g.enableScissor(x + 22, bodyTop, x + w - 22, bodyBottom);

        // Content is laid out from bodyTop shifted up by scroll; drawY keeps advancing past the
        // visible area so the full height can be measured afterwards.
        int drawY = bodyTop - scroll;
        if (chapter == 0) {
            for (String paragraph : entry.paragraphs()) {
                // Wrapping width is w - 62 here but w - 64 on other pages; the contents click test
                // in mouseClicked splits with the same w - 62, so changing one without the other
                // misaligns the chapter buttons.
                for (FormattedCharSequence line : font.split(Component.literal(paragraph), w - 62)) {
                    g.text(font, line, x + 31, drawY, 0xFF25100A, false);
                    drawY += 11;
                }
                // 11 pixels per wrapped line plus 6 after each paragraph; the click handler adds
                // the same amounts.
                drawY += 6;
            }
            drawY += 3;
            // Starts at 1 to list every chapter except the contents page itself, each button 18
            // pixels tall on a 22 pixel stride.
            for (int i = 1; i < CHAPTERS.size(); i++) {
                int by = drawY;
                // Hover is judged against the whole button rectangle, without the body clip test
                // used for icons.
                boolean hover = mouseX >= x + 38 && mouseX < x + w - 38
                        && mouseY >= by && mouseY < by + 18;
                g.fill(x + 38, by, x + w - 38, by + 18, hover ? 0xFFB46A36 : 0xFF2B1715);
                g.fill(x + 40, by + 2, x + w - 40, by + 16, hover ? 0xFF7A3024 : 0xFF4B211D);
                g.centeredText(font, CHAPTERS.get(i).title(), width / 2, by + 5, 0xFFFFE7B0);
                drawY += 22;
            }
        } else if (chapter == BOSSES_CHAPTER) {
            // Both helpers take the running y and return the y below what they drew, which feeds
            // the maxScroll measurement.
            drawY = isBossDetail()
                    ? renderBossDetail(g, x, w, drawY)
                    : renderBossIndex(g, x, w, drawY, mouseX, mouseY);
        } else {
            for (String paragraph : entry.paragraphs()) {
                for (FormattedCharSequence line : font.split(Component.literal(paragraph), w - 64)) {
                    g.text(font, line, x + 32, drawY, 0xFF25100A, false);
                    drawY += 11;
                }
                drawY += 8;
            }
            // Chapters with item galleries draw titled icon groups below the prose.
            for (IconGroup group : chapterIconGroups(chapter)) {
                drawY += 4;
                // The heading plaque is at least 92 pixels wide and otherwise the label width plus
                // 18: a 40 pixel label gives 92, a 100 pixel label 118.
                int headingWidth = Math.max(92, font.width(group.label()) + 18);
                g.fill(x + 29, drawY - 3, x + 29 + headingWidth, drawY + 11, 0xFF321916);
                g.fill(x + 31, drawY - 1, x + 27 + headingWidth, drawY + 9, 0xFF54251E);
                g.text(font, group.label(), x + 37, drawY, 0xFFFFE7B0, true);
                drawY += 13;
                // Index 8 is the Permanent Artifacts page, whose six artifacts fill one row of
                // six; the equipment page packs ten per row.
                int columns = chapter == 8 ? 6 : 10;
                int cell = 35;
                int iconSize = 30;
                // Width uses the smaller of column count and item count so short groups stay
                // centred: the single bow gives 35 pixels, the 20 armor pieces 350.
                int gridWidth = Math.min(columns, group.items().size()) * cell;
                int gridX = width / 2 - gridWidth / 2;
                for (int i = 0; i < group.items().size(); i++) {
                    int ix = gridX + (i % columns) * cell;
                    // Items fill row by row; with 10 columns, item 13 sits in column 3 of row 1.
                    int iy = drawY + (i / columns) * cell;
                    g.fill(ix, iy, ix + iconSize, iy + iconSize, 0xFF4A1B14);
                    g.fill(ix + 2, iy + 2, ix + iconSize - 2, iy + iconSize - 2, 0xFFD6B16E);
                    ItemStack stack = group.items().get(i);
                    // A 16 pixel item icon offset by 7 sits centred in the 30 pixel frame.
                    g.item(stack, ix + 7, iy + 7);
                    // The extra body test keeps icons scrolled out of the clipped area from
                    // producing tooltips.
                    if (mouseX >= ix && mouseX < ix + iconSize && mouseY >= iy && mouseY < iy + iconSize
                            && mouseY >= bodyTop && mouseY < bodyBottom) {
                        hoveredStack = stack;
                    }
                }
                // Rounds the row count up: 20 armor pieces over 10 columns take 2 rows or 70
                // pixels, 7 weapons take 1 row.
                drawY += ((group.items().size() + columns - 1) / columns) * cell;
            }
        }
        g.disableScissor();
        // drawY + scroll is where the content would end unscrolled; the overshoot past bodyBottom
        // plus 5 pixels of padding is how far the page can scroll, so content ending 100 pixels
        // below bodyBottom gives 105, and short pages give 0.
        maxScroll = Math.max(0, drawY + scroll - bodyBottom + 5);

        // Footer buttons keep the same positions in both modes, so the hit tests in mouseClicked
        // check the same rectangles for either set of labels.
        if (isBossDetail()) {
            drawButton(g, x + 24, y + h - 34, 64, "Previous", bossPage > 0, mouseX, mouseY);
            // Previous is greyed on the first dossier and Next on the last, the same bounds
            // mouseClicked checks before acting.
            drawButton(g, x + 94, y + h - 34, 64, "Next", bossPage < BOSSES.size() - 1, mouseX, mouseY);
            drawButton(g, width / 2 - 34, y + h - 34, 68, "Bosses", true, mouseX, mouseY);
        } else {
            // Back and Forward are enabled only when their stack has an entry; Contents is greyed
            // on the contents page itself.
            drawButton(g, x + 24, y + h - 34, 64, "Back", !back.isEmpty(), mouseX, mouseY);
            drawButton(g, x + 94, y + h - 34, 64, "Forward", !forward.isEmpty(), mouseX, mouseY);
            drawButton(g, width / 2 - 34, y + h - 34, 68, "Contents", chapter != 0, mouseX, mouseY);
        }
        // Close sits 88 pixels in from the right edge in both modes.
        drawButton(g, x + w - 88, y + h - 34, 64, "Close", true, mouseX, mouseY);
        if (maxScroll > 0) {
            // Shown only when the page overflows the body.
            g.text(font, "Scroll", x + w - 55, y + 50, 0xFF7D3A20, false);
        }
        if (!hoveredStack.isEmpty()) {
            // Queued after all drawing so the tooltip is painted over the book, with lines from
            // equipmentTooltip.
            g.setComponentTooltipForNextFrame(font, equipmentTooltip(hoveredStack), mouseX, mouseY);
        }
    }

    /**
     * Draws the bosses chapter prose, a heading and one row per warden, and returns the y below
     * the last row. mouseClicked replays this layout exactly: 11 per wrapped line plus 7 per
     * paragraph at width w - 64, 18 for the heading, then 28 pixel rows on a 34 pixel stride.
     */
    private int renderBossIndex(GuiGraphicsExtractor g, int x, int w, int drawY, int mouseX, int mouseY) {
        Chapter entry = CHAPTERS.get(BOSSES_CHAPTER);
        for (String paragraph : entry.paragraphs()) {
            for (FormattedCharSequence line : font.split(Component.literal(paragraph), w - 64)) {
                g.text(font, line, x + 32, drawY, 0xFF25100A, false);
                drawY += 11;
            }
            drawY += 7;
        }
        drawSectionHeading(g, x + 31, drawY, "WARDEN DOSSIERS");
        drawY += 18;
        for (int i = 0; i < BOSSES.size(); i++) {
            BossEntry boss = BOSSES.get(i);
            int by = drawY;
            boolean hover = mouseX >= x + 42 && mouseX < x + w - 42
                    && mouseY >= by && mouseY < by + 28;
            g.fill(x + 42, by, x + w - 42, by + 28, hover ? 0xFFB46A36 : 0xFF2B1715);
            g.fill(x + 44, by + 2, x + w - 44, by + 26, hover ? 0xFF7A3024 : 0xFF4B211D);
            // Each row holds two text lines: the floor numeral on top and the boss name beneath.
            g.text(font, "FLOOR " + floorRoman(boss.floor()), x + 53, by + 5, 0xFFFFD486, true);
            g.text(font, boss.name(), x + 53, by + 15, 0xFFFFE7B0, false);
            String open = "OPEN  >";
            // Right-aligned by subtracting the text width from the right inset.
            g.text(font, open, x + w - 53 - font.width(open), by + 10,
                    hover ? 0xFFFFFFFF : 0xFFE7CC91, false);
            drawY += 34;
        }
        return drawY;
    }

    /**
     * Draws the dossier for BOSSES at bossPage: a stat strip, the model frame with the combat
     * profile beside it, abilities, reward cards and lore, and returns the y below the lore plus 4
     * pixels.
     */
    private int renderBossDetail(GuiGraphicsExtractor g, int x, int w, int drawY) {
        BossEntry boss = BOSSES.get(bossPage);
        g.fill(x + 31, drawY, x + w - 31, drawY + 24, 0x55321916);
        g.text(font, "FLOOR " + floorRoman(boss.floor()), x + 40, drawY + 5, 0xFF7D3A20, true);
        String health = boss.maxHealth() + " HP";
        // Health is right-aligned against the strip's right inset.
        g.text(font, health, x + w - 40 - font.width(health), drawY + 5, 0xFF7D3A20, true);
        drawY += 31;

        int modelX = x + 31;
        int modelY = drawY;
        int modelW = 176;
        int modelH = 128;
        // The notes column starts 14 pixels right of the 176 pixel model frame and runs to the
        // strip's right inset, giving w - 252 pixels, 268 on a full-size 520 pixel panel.
        int notesX = modelX + modelW + 14;
        int notesRight = x + w - 31;
        int notesWidth = notesRight - notesX;

        // Four nested fills form the frame; the innermost is translucent so the parchment tone
        // shows behind the model.
        g.fill(modelX, modelY, modelX + modelW, modelY + modelH, 0xFF321916);
        g.fill(modelX + 2, modelY + 2, modelX + modelW - 2, modelY + modelH - 2, 0xFFD6B16E);
        g.fill(modelX + 5, modelY + 5, modelX + modelW - 5, modelY + modelH - 5, 0xFFB98F55);
        g.fill(modelX + 8, modelY + 8, modelX + modelW - 8, modelY + modelH - 8, 0x55321916);
        // The preview is confined to the area inside the frame's borders.
        renderBossPreview(g, modelX + 8, modelY + 8, modelX + modelW - 8, modelY + modelH - 8);
        String specimen = "ROTATING SPECIMEN";
        // The caption strip is drawn after the model so it stays on top of it.
        g.fill(modelX + 9, modelY + modelH - 18, modelX + modelW - 9, modelY + modelH - 8, 0xAA2B1715);
        g.centeredText(font, specimen, modelX + modelW / 2, modelY + modelH - 17, 0xFFFFD486);

        drawSectionHeading(g, notesX, modelY + 3, "COMBAT PROFILE");
        // The notes keep their own y, so the right column does not move drawY, which continues
        // down the left side.
        int notesY = modelY + 21;
        for (FormattedCharSequence line : font.split(Component.literal(boss.overview()), notesWidth - 8)) {
            g.text(font, line, notesX + 4, notesY, 0xFF25100A, false);
            notesY += 11;
        }
        notesY += 9;
        g.text(font, "Documented Warden", notesX + 4, notesY, 0xFF7D3A20, true);
        notesY += 12;
        g.text(font, "Floor " + floorRoman(boss.floor()) + " guardian", notesX + 4, notesY, 0xFF25100A, false);
        notesY += 11;
        g.text(font, boss.maxHealth() + " recorded health", notesX + 4, notesY, 0xFF25100A, false);

        // Later sections resume 13 pixels below the model frame, however far the notes column ran.
        drawY += modelH + 13;
        drawSectionHeading(g, x + 31, drawY, "ABILITIES");
        drawY += 18;
        for (String ability : boss.abilities()) {
            // The bullet is added before wrapping, so it is part of the first wrapped line.
            for (FormattedCharSequence line : font.split(Component.literal("• " + ability), w - 82)) {
                g.text(font, line, x + 40, drawY, 0xFF25100A, false);
                drawY += 11;
            }
            drawY += 5;
        }
        drawY += 2;
        // renderBossRewards returns the y after its cards and closing line, continuing the flow.
        drawY = renderBossRewards(g, x, w, drawY);
        drawY += 6;
        drawSectionHeading(g, x + 31, drawY, "LORE");
        drawY += 18;
        for (String paragraph : boss.lore()) {
            for (FormattedCharSequence line : font.split(Component.literal(paragraph), w - 82)) {
                g.text(font, line, x + 40, drawY, 0xFF25100A, false);
                drawY += 11;
            }
            drawY += 7;
        }
        return drawY + 4;
    }

    /** Renders the fixed drop and reward cards for the selected boss. */
    private int renderBossRewards(GuiGraphicsExtractor g, int x, int w, int drawY) {
        // All reward choices below key off bossPage, the index into BOSSES.
        drawSectionHeading(g, x + 31, drawY, "DROPS & REWARDS");
        drawY += 19;
        // Pages 0 to 3 pick their own boss fragment; page 4, the Ashen King, falls to the default,
        // as would any other value.
        ItemStack fragment = new ItemStack(switch (bossPage) {
            case 0 -> DungeonItems.TWINBONE_FRAGMENT.get();
            case 1 -> DungeonItems.GAOLER_FRAGMENT.get();
            case 2 -> DungeonItems.ROTHEART_FRAGMENT.get();
            case 3 -> DungeonItems.COLOSSUS_FRAGMENT.get();
            default -> DungeonItems.ASHEN_FRAGMENT.get();
        });
        String fragmentCount = switch (bossPage) {
            // These ranges are display text only; nothing here rolls them.
            case 0, 1 -> "4–6 fragments";
            case 2, 3 -> "5–7 fragments";
            default -> "7–10 fragments";
        };
        int soulReward = switch (bossPage) {
            case 0 -> 3;
            case 1 -> 5;
            case 2 -> 7;
            case 3 -> 10;
            default -> 15;
        };
        // Cards are 134 wide and step 142 to the right, leaving an 8 pixel gap; three cards span
        // 418 pixels from x + 38.
        int cardX = x + 38;
        drawRewardItemCard(g, cardX, drawY, fragment, fragment.getHoverName().getString(),
                fragmentCount);
        cardX += 142;

        if (bossPage < 4) {
            ItemStack key = new ItemStack(switch (bossPage) {
                case 0 -> DungeonItems.LEVEL_2_KEY.get();
                case 1 -> DungeonItems.LEVEL_3_KEY.get();
                case 2 -> DungeonItems.LEVEL_4_KEY.get();
                default -> DungeonItems.LEVEL_5_KEY.get();
            });
            drawRewardItemCard(g, cardX, drawY, key, key.getHoverName().getString(),
                    "Guaranteed • Next floor");
            cardX += 142;
        } else {
            ItemStack core = new ItemStack(DungeonItems.ASHEN_SOUL_CORE.get());
            drawRewardItemCard(g, cardX, drawY, core, core.getHoverName().getString(),
                    "Transforms an anvil");
            cardX += 142;
        }
        drawSoulRewardCard(g, cardX, drawY, soulReward);
        // Advances past the 46 pixel cards plus 8 pixels of spacing.
        drawY += 54;

        // Only the final warden gets the artifact grid and teleporter note; the others get one
        // line naming the floor their gate opens.
        if (bossPage == 4) {
            g.text(font, "Artifact reward — choose distinct artifacts", x + 40, drawY,
                    0xFF7D3A20, true);
            drawY += 14;
            List<ItemStack> artifacts = List.of(
                    new ItemStack(DungeonItems.TWINBONE_EMBLEM.get()),
                    new ItemStack(DungeonItems.GAOLERS_BROKEN_SHACKLE.get()),
                    new ItemStack(DungeonItems.ROTHEART_SEED.get()),
                    new ItemStack(DungeonItems.COLOSSUS_CORE.get()),
                    new ItemStack(DungeonItems.ASHEN_CROWN_FRAGMENT.get()),
                    new ItemStack(DungeonItems.EMBERSTEP_SEAL.get()));
            // Six artifacts at 34 pixels each make a 204 pixel row centred on the screen; the
            // frames are 30 pixels, leaving 4 pixel gaps.
            int cell = 34;
            int gridW = artifacts.size() * cell;
            int gridX = width / 2 - gridW / 2;
            for (int index = 0; index < artifacts.size(); index++) {
                int ix = gridX + index * cell;
                g.fill(ix, drawY, ix + 30, drawY + 30, 0xFF4A1B14);
                g.fill(ix + 2, drawY + 2, ix + 28, drawY + 28, 0xFFD6B16E);
                ItemStack stack = artifacts.get(index);
                g.item(stack, ix + 7, drawY + 7);
                // Uses the stored cursor because this helper receives no mouse arguments.
                if (currentMouseX >= ix && currentMouseX < ix + 30
                        && currentMouseY >= drawY && currentMouseY < drawY + 30) {
                    hoveredStack = stack;
                }
            }
            drawY += 37;
            for (FormattedCharSequence line : font.split(Component.literal(
                    "The Ashen King's defeat also unlocks the dungeon teleporter network after the artifact selection begins."), w - 82)) {
                g.text(font, line, x + 40, drawY, 0xFF25100A, false);
                drawY += 11;
            }
        } else {
            String gate = "Progression reward — opens the route to Floor "
                    + floorRoman(bossPage + 2) + ".";
            g.text(font, gate, x + 40, drawY, 0xFF7D3A20, false);
            drawY += 13;
        }
        return drawY;
    }

    /**
     * Draws a 134 by 46 card with a framed item icon at left, the item's display name as title and
     * one subtitle line; only the icon frame triggers the tooltip.
     */
    private void drawRewardItemCard(GuiGraphicsExtractor g, int x, int y, ItemStack stack,
                                    String title, String subtitle) {
        int cardW = 134;
        g.fill(x, y, x + cardW, y + 46, 0x55321916);
        g.fill(x + 4, y + 6, x + 38, y + 40, 0xFF4A1B14);
        g.fill(x + 6, y + 8, x + 36, y + 38, 0xFFD6B16E);
        g.item(stack, x + 13, y + 15);
        g.text(font, title, x + 44, y + 10, 0xFF7D3A20, true);
        // Only the first wrapped line of the subtitle fits on the card.
        for (FormattedCharSequence line : font.split(Component.literal(subtitle), cardW - 50)) {
            g.text(font, line, x + 44, y + 24, 0xFF25100A, false);
            // The break leaves after the first line, so a longer subtitle is cut at cardW - 50, 84
            // pixels.
            break;
        }
        // The hover area is the 34 pixel icon frame, not the whole card.
        if (currentMouseX >= x + 4 && currentMouseX < x + 38
                && currentMouseY >= y + 6 && currentMouseY < y + 40) {
            hoveredStack = stack;
        }
    }

    /**
     * Same card shape as drawRewardItemCard, but a glyph takes the place of an item, so it never
     * sets hoveredStack and shows no tooltip.
     */
    private void drawSoulRewardCard(GuiGraphicsExtractor g, int x, int y, int souls) {
        int cardW = 134;
        g.fill(x, y, x + cardW, y + 46, 0x55321916);
        g.fill(x + 5, y + 7, x + 36, y + 39, 0xFF163A42);
        g.fill(x + 8, y + 10, x + 33, y + 36, 0xFF245A65);
        g.centeredText(font, "◆", x + 21, y + 18, 0xFF7FE7F5);
        g.text(font, "+" + souls + " Boss Souls", x + 44, y + 10, 0xFF176675, true);
        g.text(font, "Account reward", x + 44, y + 24, 0xFF25100A, false);
    }

    /** Draws a slowly rotating boss model; the entity's rotations are restored afterwards. */
    private void renderBossPreview(GuiGraphicsExtractor g, int left, int top, int right, int bottom) {
        // Draws nothing when there is no preview or no client level.
        LivingEntity preview = getBossPreview();
        if (preview == null || minecraft == null || minecraft.level == null) return;
        // Ties the entity's tick counter to game time so tick-driven animation advances; the mask
        // clears the sign bit so the long-to-int cast never yields a negative value.
        preview.tickCount = (int) (minecraft.level.getGameTime() & 0x7FFFFFFF);
        // Milliseconds modulo 12 000 times 0.03 sweeps 0 to 360 degrees, one full turn every 12
        // seconds; 3 000 ms in, the model has turned 90 degrees.
        float rotationDegrees = (System.currentTimeMillis() % 12_000L) * 0.03F;
        // The 180 degree offset means each 12 second cycle begins at yaw 180.
        float yaw = 180.0F + rotationDegrees;
        // Scale aims at a 96 pixel tall model and clamps to 18 to 32: a 2 block tall boss gives
        // 48, clamped to 32; a 4 block one 24; a 6 block one 16, raised to 18. Dividing by at
        // least 1 guards against tiny or zero heights.
        int scale = Math.max(18, Math.min(32, Math.round(96.0F / Math.max(1.0F, preview.getBbHeight()))));
        // The entity's rotations are saved here and put back after drawing.
        float oldBodyRot = preview.yBodyRot;
        float oldBodyRotO = preview.yBodyRotO;
        float oldYRot = preview.getYRot();
        float oldYRotO = preview.yRotO;
        float oldHeadRot = preview.yHeadRot;
        float oldHeadRotO = preview.yHeadRotO;
        // Current and previous values get the same yaw so any interpolation between them yields
        // exactly this angle.
        preview.yBodyRot = yaw;
        preview.yBodyRotO = yaw;
        preview.setYRot(yaw);
        preview.yRotO = yaw;
        preview.yHeadRot = yaw;
        preview.yHeadRotO = yaw;
        Vector3f translation = new Vector3f(0.0F,
                preview.getBbHeight() / 2.0F + 0.0625F, 0.0F);
        // A half turn about Z stands the model upright in screen space, where y grows downward.
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        g.enableScissor(left, top, right, bottom);
        EntityRenderer renderer = minecraft.getEntityRenderDispatcher().getRenderer(preview);
        // A fresh render state is taken from the entity each frame at partial tick 1.0, picking up
        // the rotations just set.
        EntityRenderState renderState = renderer.createRenderState(preview, 1.0F);
        // Both the bounds passed here and the surrounding scissor keep the model inside the inner
        // frame.
        g.entity(renderState, scale, translation, pose, null, left, top, right, bottom);
        g.disableScissor();
        // Restores every rotation saved above, so the cached entity leaves each frame with the
        // values it had before it.
        preview.yBodyRot = oldBodyRot;
        preview.yBodyRotO = oldBodyRotO;
        preview.setYRot(oldYRot);
        preview.yRotO = oldYRotO;
        preview.yHeadRot = oldHeadRot;
        preview.yHeadRotO = oldHeadRotO;
    }

    /** Lazily creates one client-only model per selected page; it is never added to the level. */
    private LivingEntity getBossPreview() {
        // Returns null whenever no dossier is open or there is no client level, which
        // renderBossPreview treats as nothing to draw.
        if (!isBossDetail() || minecraft == null || minecraft.level == null) return null;
        // Reuses the cached entity only if it was built for this page and still belongs to the
        // current level; a change of either builds a new one.
        if (bossPreview != null && bossPreviewPage == bossPage
                && bossPreview.level() == minecraft.level) {
            return bossPreview;
        }
        // Created with the LOAD spawn reason and never added to the level; a page outside 0 to 4
        // yields null.
        bossPreview = switch (bossPage) {
            case 0 -> DungeonEntities.TWO_HEADED_SKELETON_BOSS.get()
                    .create(minecraft.level, EntitySpawnReason.LOAD);
            case 1 -> DungeonEntities.IRON_GAOLER.get()
                    .create(minecraft.level, EntitySpawnReason.LOAD);
            case 2 -> DungeonEntities.ROTBOUND.get()
                    .create(minecraft.level, EntitySpawnReason.LOAD);
            case 3 -> DungeonEntities.DEEPSTONE_COLOSSUS.get()
                    .create(minecraft.level, EntitySpawnReason.LOAD);
            case 4 -> DungeonEntities.ASHEN_KING.get()
                    .create(minecraft.level, EntitySpawnReason.LOAD);
            default -> null;
        };
        // Recorded even when creation returned null.
        bossPreviewPage = bossPage;
        if (bossPreview != null) {
            // Each page gets its own negative id, from -1000 for page 0 down to -1004 for page 4.
            bossPreview.setId(-1000 - bossPage);
            bossPreview.setCustomNameVisible(false);
            bossPreview.setYRot(0.0F);
            bossPreview.setXRot(0.0F);
            if (minecraft.player != null) {
                // Places the model 1024 blocks from the player along X and Z at the player's
                // height; with no player the position is left as created.
                bossPreview.setPos(minecraft.player.getX() + 1024.0,
                        minecraft.player.getY(), minecraft.player.getZ() + 1024.0);
            }
        }
        return bossPreview;
    }

    /**
     * Same plaque style as the gallery headings: at least 92 pixels wide or the label width plus
     * 18, with the label inset 8 pixels.
     */
    private void drawSectionHeading(GuiGraphicsExtractor g, int x, int y, String label) {
        int headingWidth = Math.max(92, font.width(label) + 18);
        g.fill(x, y - 3, x + headingWidth, y + 11, 0xFF321916);
        g.fill(x + 2, y - 1, x + headingWidth - 2, y + 9, 0xFF54251E);
        g.text(font, label, x + 8, y, 0xFFFFE7B0, true);
    }

    /**
     * Maps 1 to 4 to numerals; every other value, including 5, 0 and negatives, becomes V.
     */
    private static String floorRoman(int floor) {
        return switch (floor) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            default -> "V";
        };
    }

    /** Appends the Soulforge recipe (base item, fragments and soul cost) to boss equipment tooltips. */
    private List<Component> equipmentTooltip(ItemStack stack) {
        // Starts from the item's normal tooltip for the current level and player, so the recipe
        // lines are appended after it.
        List<Component> lines = new ArrayList<>(
                stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player,
                        TooltipFlag.Default.NORMAL));
        // Items for which SoulforgeMenu.equipmentSet gives null keep their plain tooltip with no
        // recipe lines.
        BossSet set = SoulforgeMenu.equipmentSet(stack.getItem());
        if (set == null) return lines;

        Item item = stack.getItem();
        Item base = forgeBase(item);
        int fragments;
        int souls;
        if (item instanceof BossArmorItem) {
            // Each array is {fragments, souls}: a chestplate costs 8 fragments and 7 souls, boots
            // 4 and 3; any slot outside the four listed uses chestplate pricing.
            int[] price = switch (SoulforgeMenu.armorSlot(item)) {
                case HEAD -> new int[]{5, 4};
                case CHEST, BODY -> new int[]{8, 7};
                case LEGS -> new int[]{7, 6};
                case FEET -> new int[]{4, 3};
                default -> new int[]{8, 7};
            };
            fragments = price[0];
            souls = price[1];
        } else if (item == DungeonItems.COLOSSUS_PICKAXE.get() || item == DungeonItems.ASHEN_PICKAXE.get()) {
            fragments = 5;
            souls = 5;
        } else if (item == DungeonItems.COLOSSUS_MAUL.get() || item == DungeonItems.ASHEN_GREATSWORD.get()) {
            fragments = 10;
            souls = 10;
        } else {
            fragments = 7;
            souls = 7;
        }

        // The switch has no default, so it must name every BossSet constant; adding a constant
        // stops compilation until a fragment is chosen for it.
        Item fragment = switch (set) {
            case TWINBONE -> DungeonItems.TWINBONE_FRAGMENT.get();
            case GAOLER -> DungeonItems.GAOLER_FRAGMENT.get();
            case ROTHEART -> DungeonItems.ROTHEART_FRAGMENT.get();
            case COLOSSUS -> DungeonItems.COLOSSUS_FRAGMENT.get();
            case ASHEN -> DungeonItems.ASHEN_FRAGMENT.get();
        };

        // A blank line separates the recipe from the item's own tooltip lines.
        lines.add(Component.empty());
        lines.add(Component.literal("Soulforge Recipe").withStyle(ChatFormatting.GOLD));
        lines.add(Component.literal("Base: ").withStyle(ChatFormatting.GRAY)
                .append(new ItemStack(base).getHoverName()));
        // Reads, for example, "Fragments: 8 × " followed by the fragment's display name.
        lines.add(Component.literal("Fragments: " + fragments + " × ").withStyle(ChatFormatting.GRAY)
                .append(new ItemStack(fragment).getHoverName()));
        lines.add(Component.literal("Cost: " + souls + " Boss Souls").withStyle(ChatFormatting.AQUA));
        return lines;
    }

    /** Returns the base item the Soulforge recipe for this boss item is built on. */
    private static Item forgeBase(Item item) {
        // Armor maps by slot to the netherite piece of that slot, with any other slot using the
        // chestplate, matching the pricing fallback in equipmentTooltip.
        if (item instanceof BossArmorItem) {
            return switch (SoulforgeMenu.armorSlot(item)) {
                case HEAD -> Items.NETHERITE_HELMET;
                case CHEST, BODY -> Items.NETHERITE_CHESTPLATE;
                case LEGS -> Items.NETHERITE_LEGGINGS;
                case FEET -> Items.NETHERITE_BOOTS;
                default -> Items.NETHERITE_CHESTPLATE;
            };
        }
        // The three heavy melee items are built on a netherite axe, the pickaxes on a netherite
        // pickaxe, the bow on a plain bow, and anything else on a netherite sword.
        if (item == DungeonItems.BONE_REAVER.get() || item == DungeonItems.PRISON_HAMMER.get()
                || item == DungeonItems.COLOSSUS_MAUL.get()) {
            return Items.NETHERITE_AXE;
        }
        if (item == DungeonItems.COLOSSUS_PICKAXE.get() || item == DungeonItems.ASHEN_PICKAXE.get()) {
            return Items.NETHERITE_PICKAXE;
        }
        if (item == DungeonItems.EMBER_BOW.get()) return Items.BOW;
        return Items.NETHERITE_SWORD;
    }

    /** Returns icon groups for the artifact and equipment chapters; other chapters
     *  are prose-only. */
    private static List<IconGroup> chapterIconGroups(int chapter) {
        // Index 8 is Permanent Artifacts in CHAPTERS; the same six artifacts appear in the final
        // warden's reward grid.
        if (chapter == 8) {
            return List.of(new IconGroup("The Six Awakened Artifacts", List.of(
                    new ItemStack(DungeonItems.TWINBONE_EMBLEM.get()),
                    new ItemStack(DungeonItems.GAOLERS_BROKEN_SHACKLE.get()),
                    new ItemStack(DungeonItems.ROTHEART_SEED.get()),
                    new ItemStack(DungeonItems.COLOSSUS_CORE.get()),
                    new ItemStack(DungeonItems.ASHEN_CROWN_FRAGMENT.get()),
                    new ItemStack(DungeonItems.EMBERSTEP_SEAL.get()))));
        }
        // Index 10 is Boss Equipment; every other chapter gets an empty list and no gallery. These
        // are positions in CHAPTERS, so inserting a chapter shifts them.
        if (chapter != 10) return List.of();
        return List.of(
                new IconGroup("Armor", List.of(
                        new ItemStack(DungeonItems.TWINBONE_HELMET.get()),
                        new ItemStack(DungeonItems.TWINBONE_CHESTPLATE.get()),
                        new ItemStack(DungeonItems.TWINBONE_LEGGINGS.get()),
                        new ItemStack(DungeonItems.TWINBONE_BOOTS.get()),
                        new ItemStack(DungeonItems.GAOLER_HELMET.get()),
                        new ItemStack(DungeonItems.GAOLER_CHESTPLATE.get()),
                        new ItemStack(DungeonItems.GAOLER_LEGGINGS.get()),
                        new ItemStack(DungeonItems.GAOLER_BOOTS.get()),
                        new ItemStack(DungeonItems.ROTHEART_HELMET.get()),
                        new ItemStack(DungeonItems.ROTHEART_CHESTPLATE.get()),
                        new ItemStack(DungeonItems.ROTHEART_LEGGINGS.get()),
                        new ItemStack(DungeonItems.ROTHEART_BOOTS.get()),
                        new ItemStack(DungeonItems.COLOSSUS_HELMET.get()),
                        new ItemStack(DungeonItems.COLOSSUS_CHESTPLATE.get()),
                        new ItemStack(DungeonItems.COLOSSUS_LEGGINGS.get()),
                        new ItemStack(DungeonItems.COLOSSUS_BOOTS.get()),
                        new ItemStack(DungeonItems.ASHEN_HELMET.get()),
                        new ItemStack(DungeonItems.ASHEN_CHESTPLATE.get()),
                        new ItemStack(DungeonItems.ASHEN_LEGGINGS.get()),
                        new ItemStack(DungeonItems.ASHEN_BOOTS.get()))),
                new IconGroup("Swords & Weapons", List.of(
                        new ItemStack(DungeonItems.TWINBONE_BLADES.get()),
                        new ItemStack(DungeonItems.BONE_REAVER.get()),
                        new ItemStack(DungeonItems.GAOLER_CHAIN.get()),
                        new ItemStack(DungeonItems.PRISON_HAMMER.get()),
                        new ItemStack(DungeonItems.ROTHEART_STAFF.get()),
                        new ItemStack(DungeonItems.COLOSSUS_MAUL.get()),
                        new ItemStack(DungeonItems.ASHEN_GREATSWORD.get()))),
                new IconGroup("Pickaxes", List.of(
                        new ItemStack(DungeonItems.COLOSSUS_PICKAXE.get()),
                        new ItemStack(DungeonItems.ASHEN_PICKAXE.get()))),
                new IconGroup("Bow", List.of(new ItemStack(DungeonItems.EMBER_BOW.get()))));
    }

    /**
     * Buttons are a fixed 20 pixels tall, the height used by every footer hit test in
     * mouseClicked; disabled buttons draw grey and never highlight.
     */
    private void drawButton(GuiGraphicsExtractor g, int x, int y, int w, String label,
                            boolean enabled, int mx, int my) {
        boolean hover = enabled && mx >= x && mx < x + w && my >= y && my < y + 20;
        g.fill(x, y, x + w, y + 20, enabled ? (hover ? 0xFFB46A36 : 0xFF2B1715) : 0xFF493E38);
        g.fill(x + 2, y + 2, x + w - 2, y + 18, enabled ? (hover ? 0xFF7A3024 : 0xFF4B211D) : 0xFF62554C);
        g.centeredText(font, label, x + w / 2, y + 6, enabled ? 0xFFFFE7B0 : 0xFFC5B998);
    }

    @Override
    public void removed() {
        // Releases the cached preview and its page marker when the screen is removed.
        bossPreview = null;
        bossPreviewPage = -1;
        super.removed();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        // Only the left button is handled here; other buttons go straight to the superclass.
        if (event.button() != 0) return super.mouseClicked(event, doubleClick);
        // Same panel geometry as extractRenderState, so the hit boxes line up with what was drawn.
        int w = Math.min(520, width - 24);
        int h = Math.min(340, height - 24);
        int x = (width - w) / 2;
        int y = (height - h) / 2;
        // In a dossier the footer buttons act on bossPage only; chapter history is left alone.
        if (isBossDetail()) {
            // Each test also checks the condition that enables its button, so a click on a greyed
            // button falls through to the later tests.
            if (hit(mx, my, x + 24, y + h - 34, 64, 20) && bossPage > 0) {
                bossPage--;
                bossPreview = null;
                bossPreviewPage = -1;
                scroll = 0;
                return true;
            }
            if (hit(mx, my, x + 94, y + h - 34, 64, 20) && bossPage < BOSSES.size() - 1) {
                bossPage++;
                bossPreview = null;
                bossPreviewPage = -1;
                scroll = 0;
                return true;
            }
            if (hit(mx, my, width / 2 - 34, y + h - 34, 68, 20)) {
                // Returns to the warden index within the bosses chapter.
                bossPage = -1;
                bossPreview = null;
                bossPreviewPage = -1;
                scroll = 0;
                return true;
            }
        } else {
            // Back pushes the current chapter onto forward and pops the previous one from back;
            // Forward mirrors it. Neither goes through navigate, so the other stack is not
            // cleared.
            if (hit(mx, my, x + 24, y + h - 34, 64, 20) && !back.isEmpty()) {
                forward.push(chapter);
                chapter = back.pop();
                bossPage = -1;
                scroll = 0;
                return true;
            }
            if (hit(mx, my, x + 94, y + h - 34, 64, 20) && !forward.isEmpty()) {
                back.push(chapter);
                chapter = forward.pop();
                bossPage = -1;
                scroll = 0;
                return true;
            }
            // Contents goes through navigate with history recorded, which clears forward.
            if (hit(mx, my, width / 2 - 34, y + h - 34, 68, 20) && chapter != 0) {
                navigate(0, true);
                return true;
            }
        }
        // Close is checked in both modes.
        if (hit(mx, my, x + w - 88, y + h - 34, 64, 20)) {
            onClose();
            return true;
        }
        // Rows count only inside the page body, the area the drawing code clips to.
        boolean inBody = hit(mx, my, x + 22, y + 55, w - 44, h - 98);
        // Replays renderBossIndex's layout to find the row tops; any change to its spacing must be
        // copied here.
        if (chapter == BOSSES_CHAPTER && bossPage < 0 && inBody) {
            int drawY = y + 55 - scroll;
            for (String paragraph : CHAPTERS.get(BOSSES_CHAPTER).paragraphs()) {
                // Each paragraph adds 11 per wrapped line plus 7; three wrapped lines add 40.
                drawY += font.split(Component.literal(paragraph), w - 64).size() * 11 + 7;
            }
            // Skips the 18 pixel section heading.
            drawY += 18;
            for (int i = 0; i < BOSSES.size(); i++) {
                // Rows are w - 84 wide from x + 42, matching the drawn row rectangles.
                if (hit(mx, my, x + 42, drawY, w - 84, 28)) {
                    bossPage = i;
                    bossPreview = null;
                    bossPreviewPage = -1;
                    scroll = 0;
                    return true;
                }
                drawY += 34;
            }
        }
        // Same replay for the contents page: w - 62 wrapping, 11 per line plus 6 per paragraph, 3
        // extra, then 18 pixel buttons every 22 pixels.
        if (chapter == 0 && inBody) {
            int drawY = y + 55 - scroll;
            for (String paragraph : CHAPTERS.get(0).paragraphs()) {
                drawY += font.split(Component.literal(paragraph), w - 62).size() * 11 + 6;
            }
            drawY += 3;
            for (int i = 1; i < CHAPTERS.size(); i++) {
                if (hit(mx, my, x + 38, drawY, w - 76, 18)) {
                    // The button in slot i was drawn for CHAPTERS index i, so it opens that
                    // chapter.
                    navigate(i, true);
                    return true;
                }
                drawY += 22;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel event moves 22 pixels whatever its magnitude, and a positive scrollY lowers
        // scroll. From 30, one step up gives 8 and one down 52, then the result is clamped to 0
        // and maxScroll.
        scroll = Math.max(0, Math.min(maxScroll, scroll - (int) Math.signum(scrollY) * 22));
        return true;
    }

    /**
     * Half-open: the left and top edges count, the right and bottom do not.
     */
    private static boolean hit(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the journal is open.
        return false;
    }
}
