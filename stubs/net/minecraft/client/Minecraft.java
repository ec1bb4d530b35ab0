// Plain stand-in for Minecraft.
package net.minecraft.client;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.util.GeckoLibUtil;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The client half of the integrated game: a player and level mirroring the server's, the open screen, key
 * mappings, renderers. The host drives it: registerClient, connect, tick, and the input calls at the end.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** Animations run for GeckoLib entities within this many blocks of the player. */
    private static final double ANIMATION_RANGE = 128.0;

    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;

    private final List<KeyMapping> keyMappings = new ArrayList<>(List.of(options.keyJump));
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new LinkedHashMap<>();
    private ServerPlayer serverPlayer;
    /**
     * The GUI size equals the window size here, with no GUI scale applied as in the game, where
     * the GUI width and height are the scaled window size.
     */
    private int guiWidth = 854, guiHeight = 480;
    private double mouseX, mouseY;
    private List<GuiGraphicsExtractor.Draw> lastFrame = List.of();

    public static Minecraft getInstance() { return INSTANCE; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public EntityModelSet getEntityModels() { return entityModels; }
    public int getGuiWidth() { return guiWidth; }
    public int getGuiHeight() { return guiHeight; }
    public List<KeyMapping> keyMappings() { return List.copyOf(keyMappings); }
    public ServerPlayer serverPlayer() { return serverPlayer; }

    /** The file behind an asset id (assets/ns/path on the classpath), or null. */
    public static URL findAsset(Identifier id) {
        // Assets come straight from the classpath here, while the game reads them through its
        // resource manager, so resource packs cannot replace them.
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL url = cl == null ? null : cl.getResource(path);
        return url != null ? url : Minecraft.class.getClassLoader().getResource(path);
    }

    public static URL requireAsset(Identifier id) {
        URL url = findAsset(id);
        if (url == null) throw new IllegalStateException("Missing resource assets/" + id.getNamespace() + "/" + id.getPath());
        return url;
    }

    // ---- host: start-up ----

    /** Posts the client registration events on the mod bus: key mappings, menu screens, layer definitions, renderers. */
    public void registerClient(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent(keyMappings));
        modBus.post(new RegisterMenuScreensEvent());
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        layers.forEach((location, definition) -> entityModels.add(location, definition.get()));
        Map<EntityType<?>, EntityRendererProvider<?>> entities = new LinkedHashMap<>();
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> blockEntities = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(entities, blockEntities));
        entityRenderDispatcher.createRenderers(entities, new EntityRendererProvider.Context(entityModels));
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(entityModels);
        blockEntityRenderers.clear();
        blockEntities.forEach((type, provider) -> blockEntityRenderers.put(type, provider.create(context)));
    }

    /** The client joins as the given server player. */
    public void connect(ServerPlayer player) {
        serverPlayer = player;
        level = new ClientLevel(player.level());
        this.player = new LocalPlayer(level, player);
        gameMode = new MultiPlayerGameMode(this, player);
        ClientPacketDistributor.serverPlayer = () -> serverPlayer;
    }

    public void disconnect() {
        if (player == null) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        gui.setScreen(null);
        keyMappings.forEach(KeyMapping::release);
        player = null;
        level = null;
        gameMode = null;
        serverPlayer = null;
        ClientPacketDistributor.serverPlayer = () -> null;
    }

    // ---- host: one client tick ----

    /**
     * The player and level catch up with the server, queued packets are handled, ClientTickEvent.Pre, the jump key,
     * the open menu's screen, animation controllers, the screen's tick, ClientTickEvent.Post, then a frame.
     */
    public void tick() {
        if (player != null) {
            if (serverPlayer.level() != level.serverLevel()) {
                level = new ClientLevel(serverPlayer.level());
                player = new LocalPlayer(level, serverPlayer);
            }
            player.syncFrom(serverPlayer);
            PacketDistributor.handleClientPackets(player);
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null) {
            // The jump key makes the server player jump directly, whereas the game turns key input
            // into movement of the local player that it then sends to the server.
            if (options.keyJump.isDown() && serverPlayer.onGround() && gui.screen() == null) serverPlayer.jumpFromGround();
            // The menu screen follows the server's open menu by polling every tick, where the game
            // opens it when an open-screen packet arrives.
            syncMenuScreen();
            // Animation controllers advance once per tick for every GeckoLib entity or block
            // entity within 128 blocks, whether or not it is on screen, whereas GeckoLib advances
            // them as models are rendered.
            tickAnimations();
        }
        if (gui.screen() != null) gui.screen().tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        render();
    }

    /** The server's open menu gets its registered screen; a menu screen whose menu the server closed goes away. */
    private void syncMenuScreen() {
        AbstractContainerMenu open = serverPlayer.containerMenu;
        Screen screen = gui.screen();
        if (screen instanceof AbstractContainerScreen<?> shown && shown.getMenu() != open) {
            gui.setScreen(null);
            screen = null;
        }
        if (open != null && !(screen instanceof AbstractContainerScreen<?> shown && shown.getMenu() == open)) {
            Component title = serverPlayer.containerTitle();
            Screen next = MenuScreens.create(open, serverPlayer.getInventory(), title != null ? title : Component.empty());
            if (next != null) gui.setScreen(next);
        }
    }

    /** GeckoLib entities and block entities near the player run their animation controllers. */
    private void tickAnimations() {
        AABB area = serverPlayer.getBoundingBox().inflate(ANIMATION_RANGE);
        for (Entity entity : serverPlayer.level().getEntitiesOfClass(Entity.class, area, e -> e instanceof GeoAnimatable)) {
            GeoAnimatable animatable = (GeoAnimatable) entity;
            AnimatableManager<GeoAnimatable> manager = animatable.getAnimatableInstanceCache().getManagerForId(entity.getId());
            manager.tick(animatable, entity.getX(), entity.getZ());
        }
        for (BlockEntity blockEntity : serverPlayer.level().blockEntities()) {
            if (!(blockEntity instanceof GeoAnimatable animatable) || !area.contains(blockEntity.getBlockPos().getCenter())) continue;
            AnimatableManager<GeoAnimatable> manager = animatable.getAnimatableInstanceCache().getManagerForId(blockEntity.getBlockPos().hashCode());
            manager.tick(animatable, blockEntity.getBlockPos().getX(), blockEntity.getBlockPos().getZ());
        }
    }

    // ---- host: rendering ----

    /** Draws the open screen at the current mouse position; returns (and keeps) what it drew. */
    public List<GuiGraphicsExtractor.Draw> render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(guiWidth, guiHeight);
        Screen screen = gui.screen();
        // The partial tick is always 1.0 here, where the game passes the fraction of the current
        // tick that has elapsed.
        if (screen != null) screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 1.0F);
        lastFrame = List.copyOf(graphics.draws());
        return lastFrame;
    }

    public List<GuiGraphicsExtractor.Draw> lastFrame() { return lastFrame; }

    /** The entity's renderer builds its state (GeckoLib: render data, model, texture, animation). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public EntityRenderState renderEntity(Entity entity) {
        EntityRenderer renderer = entityRenderDispatcher.getRenderer(entity);
        return renderer.createRenderState(entity, 1.0F);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockEntityRenderState renderBlockEntity(BlockEntity blockEntity) {
        BlockEntityRenderer renderer = blockEntityRenderers.get(blockEntity.getType());
        // A block entity with no registered renderer throws here, whereas the game simply draws
        // nothing for it.
        if (renderer == null) throw new IllegalStateException("No block entity renderer registered for " + blockEntity.getType());
        return (BlockEntityRenderState) renderer.createRenderState(blockEntity, 1.0F);
    }

    /** A worn armour piece through the item's GeckoLib armour renderer. */
    public HumanoidRenderState renderArmor(ItemStack stack, EquipmentSlot slot, LivingEntity wearer) {
        GeoArmorRenderer<?, ?> renderer = GeckoLibUtil.getRenderProvider(stack.getItem()).getGeoArmorRenderer(stack, slot);
        if (renderer == null) throw new IllegalStateException(stack.getItem() + " has no GeckoLib armour renderer");
        return renderer.createRenderState(stack, slot, wearer);
    }

    /** A held or gui item through the item's GeckoLib item renderer. */
    public RenderPassInfo<GeoRenderState> renderItem(ItemStack stack) {
        GeoItemRenderer<?> renderer = GeckoLibUtil.getRenderProvider(stack.getItem()).getGeoItemRenderer();
        if (renderer == null) throw new IllegalStateException(stack.getItem() + " has no GeckoLib item renderer");
        return renderer.render(stack);
    }

    // ---- host: input ----

    /** Resizes the window; an open screen is rebuilt for the new size. */
    public void setWindowSize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (gui.screen() != null) gui.screen().init(this, width, height);
    }

    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    /** Moves the mouse there and presses the button on the open screen; the frame is redrawn. */
    public boolean click(double x, double y, int button) {
        moveMouse(x, y);
        Screen screen = gui.screen();
        // Every click is reported as a single click because the double-click flag is always false,
        // unlike the game, which sets it for a quick second click.
        boolean handled = screen != null && screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
        render();
        return handled;
    }

    public boolean scroll(double x, double y, double amount) {
        moveMouse(x, y);
        Screen screen = gui.screen();
        // Scrolling is only vertical here, because the horizontal amount is always 0.
        boolean handled = screen != null && screen.mouseScrolled(x, y, 0, amount);
        render();
        return handled;
    }

    /** Escape: closes the open screen if it allows it. */
    public boolean pressEscape() {
        Screen screen = gui.screen();
        if (screen == null || !screen.shouldCloseOnEsc()) return false;
        screen.onClose();
        render();
        return true;
    }

    public KeyMapping keyMapping(String name) {
        return keyMappings.stream().filter(k -> k.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No key mapping " + name));
    }

    public void pressKey(String name) { keyMapping(name).press(); }

    public void releaseKey(String name) { keyMapping(name).release(); }
}
