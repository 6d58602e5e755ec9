// Stand-in for the host's client: one instance with window, options, font, mouse, sounds, the player, the level, the current screen, a game directory, a tick clock and a frame painter.
// API for the start example and tests:
//   new Minecraft(File gameDir, int width, int height)  becomes the instance (m_91087_); create it before ModLoader.load(.., Dist.CLIENT)
//   mc.finishLoading()        after the mods load: posts RegisterGuiOverlaysEvent and EntityRenderersEvent.RegisterRenderers
//                             on the mod buses and shows the TitleScreen
//   mc.runTick()              one client tick (ClientTickEvent START/END, screen tick)
//   mc.renderFrame(partial)   paints world placeholder, HUD overlays and the screen into the main render target; returns the image
//   mc.saveScreen(File png)   renders a frame and writes it as PNG; mc.lastFrameTexts() lists the text it drew
//   mc.click/drag/release(x, y[, button]), key(glfwKey[, mods]), type(text), close()   input in GUI coordinates
//   mc.joinWorld(MinecraftServer, ServerPlayer)   the client joins: ClientLevel mirroring the player's level, LocalPlayer,
//                             ClientPacketListener hooks (mod channel, menus, syncing); the screen closes
//   mc.m_231466_().m_233133_(screen, name)   the world-open path: makes/loads <gameDir>/saves/<name> and joins it
//   mc.disconnect()           leaves the world (the caller halts the server), back to the title screen
//   mc.connection()           the ClientPacketListener while joined
//   mc.isRunning()            false after m_91395_ (stop)
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;

public class Minecraft {
    static { System.setProperty("java.awt.headless", "true"); }
    private static Minecraft instance;

    /** gameDirectory */
    public final File f_91069_;
    /** options */
    public final Options f_91066_;
    /** font */
    public final Font f_91062_ = new Font();
    /** mouseHandler */
    public final MouseHandler f_91067_ = new MouseHandler();
    /** screen */
    public Screen f_91080_;
    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    private final Window window;
    private final RenderTarget mainTarget;
    private final SoundManager soundManager = new SoundManager();
    private final ForgeGui gui;
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> berProviders = new LinkedHashMap<>();
    private MinecraftServer server;
    private ClientPacketListener connection;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> berCache = new java.util.HashMap<>();
    private int renderedBlockEntities;
    private List<String> lastTexts = List.of();
    private long ticks;
    private int modifiers;
    private boolean running = true;

    public Minecraft(File gameDir, int width, int height) {
        this.f_91069_ = gameDir;
        gameDir.mkdirs();
        this.f_91066_ = new Options(this);
        this.window = new Window(width, height);
        this.mainTarget = new RenderTarget(width, height);
        this.gui = new ForgeGui(this);
        instance = this;
        m_5741_();
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** stand-in: after the mods load, collects the client registrations and shows the title screen */
    public void finishLoading() {
        ModLoader loader = ModLoader.get();
        RegisterGuiOverlaysEvent ov = new RegisterGuiOverlaysEvent(overlays);
        EntityRenderersEvent.RegisterRenderers rr = new EntityRenderersEvent.RegisterRenderers(berProviders);
        if (loader != null) { loader.postModBus(ov); loader.postModBus(rr); }
        if (f_91080_ == null) m_91152_(new TitleScreen(true));
    }

    /** stand-in: overlay ids in drawing order */
    public List<String> overlayIds() { return new ArrayList<>(overlays.keySet()); }
    /** stand-in: the renderer factories registered for block entity types */
    public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers() { return berProviders; }

    /** getWindow */
    public Window m_91268_() { return window; }
    /** getMainRenderTarget */
    public RenderTarget m_91385_() { return mainTarget; }
    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }
    /** getSingleplayerServer */
    public MinecraftServer m_91092_() { return server; }
    /** hasSingleplayerServer */
    public boolean m_91091_() { return server != null; }
    /** createWorldOpenFlows */
    public WorldOpenFlows m_231466_() { return new WorldOpenFlows(this); }
    /** isPaused: a pausing screen is open in single player */
    public boolean m_91104_() { return server != null && f_91080_ != null && f_91080_.m_7043_(); }
    /** stop */
    public void m_91395_() { running = false; }
    public boolean isRunning() { return running; }

    /** stand-in: the client joins the world of the server player */
    public void joinWorld(MinecraftServer server, ServerPlayer player) {
        if (connection != null) disconnect();
        this.server = server;
        ClientLevel level = ClientLevel.mirror(player.m_284548_());
        f_91073_ = level;
        LocalPlayer lp = new LocalPlayer(this, level, player);
        f_91074_ = lp;
        level.m_7967_(lp);
        connection = ClientPacketListener.connect(this, player);
        m_91152_(null);
    }
    /** stand-in: leaves the world and shows the title screen */
    public void disconnect() {
        if (connection != null) connection.disconnect();
        connection = null;
        if (f_91073_ != null) f_91073_.disconnect();
        f_91074_ = null;
        f_91073_ = null;
        server = null;
        m_91152_(new TitleScreen());
    }
    public ClientPacketListener connection() { return connection; }
    /** stand-in: every piece of text the last frame drew, in drawing order */
    public List<String> lastFrameTexts() { return lastTexts; }
    /** stand-in: block entities the last frame drew */
    public int renderedBlockEntities() { return renderedBlockEntities; }

    /** stand-in: the steady clock (client ticks since start) */
    public long clientTicks() { return ticks; }
    /** stand-in: the modifier keys (GLFW_MOD_*) held during the current input */
    public int modifiers() { return modifiers; }

    /** resizeDisplay: GUI scale from the options, screen re-laid out */
    public void m_5741_() {
        int scale = window.m_85385_(f_91066_.m_231928_().m_231551_(), false);
        window.m_85378_(scale);
        mainTarget.m_83941_(window.m_85441_(), window.m_85442_(), false);
        if (f_91080_ != null) f_91080_.m_6574_(this, window.m_85445_(), window.m_85446_());
    }

    /** setScreen: the old screen is removed; null without a world shows the title screen */
    public void m_91152_(Screen s) {
        if (f_91080_ != null && f_91080_ != s) f_91080_.m_7861_();
        if (s == null && f_91073_ == null) s = new TitleScreen();
        f_91080_ = s;
        f_91067_.pressed = false;
        if (s != null) s.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** stand-in: one client tick */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) f_91074_.syncFromServer();
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ != null && !m_91104_()) f_91073_.tick();
        ticks++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** stand-in: paints one frame into the main render target */
    public BufferedImage renderFrame(float partial) {
        BufferedImage img = new BufferedImage(window.m_85441_(), window.m_85442_(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(img, window.m_85449_());
        int w = g.m_280182_(), h = g.m_280206_();
        int mx = (int) f_91067_.x, my = (int) f_91067_.y;
        if (f_91073_ != null) {
            g.m_280024_(0, 0, w, h, 0xFF78A7FF, 0xFFC0D8FF);
            g.m_280509_(0, h * 2 / 3, w, h, 0xFF5D8A3A);
            renderBlockEntities(partial);
            if (f_91074_ != null && !f_91066_.f_92062_ && f_91074_.m_21205_().m_41619_())
                MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderArmEvent(new PoseStack(), MultiBufferSource.NONE,
                        LevelRenderer.m_109541_(f_91073_, f_91074_.m_20183_()), f_91074_));
            if (!f_91066_.f_92062_)
                for (IGuiOverlay o : overlays.values()) o.render(gui, g, partial, w, h);
        } else {
            g.m_280509_(0, 0, w, h, 0xFF000000);
        }
        if (f_91080_ != null) {
            Screen s = f_91080_;
            s.m_88315_(g, mx, my, partial);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, g, mx, my, partial));
        }
        mainTarget.setImage(img);
        lastTexts = List.copyOf(g.texts);
        return img;
    }

    /** the block entity renderers run on every block entity in view (they draw nothing here) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderBlockEntities(float partial) {
        renderedBlockEntities = 0;
        PoseStack ms = new PoseStack();
        for (LevelChunk ch : f_91073_.loadedChunks().toArray(new LevelChunk[0]))
            for (BlockEntity be : ch.m_62954_().values().toArray(new BlockEntity[0])) {
                BlockEntityRendererProvider provider = berProviders.get(be.m_58903_());
                if (provider == null) continue;
                BlockEntityRenderer r = berCache.computeIfAbsent(be.m_58903_(), t -> provider.m_173570_(new BlockEntityRendererProvider.Context(f_91062_)));
                if (f_91074_ != null && !r.m_5932_(be)) {
                    double d = r.m_142163_();
                    if (f_91074_.m_20182_().m_82557_(net.minecraft.world.phys.Vec3.m_82512_(be.m_58899_())) > d * d) continue;
                }
                ms.m_85836_();
                ms.m_252880_(be.m_58899_().m_123341_(), be.m_58899_().m_123342_(), be.m_58899_().m_123343_());
                r.m_6922_(be, partial, ms, MultiBufferSource.NONE, LevelRenderer.m_109541_(f_91073_, be.m_58899_()), 10 << 16);
                ms.m_85849_();
                if (!ms.m_85851_()) throw new IllegalStateException("Pose stack not empty after rendering " + be);
                renderedBlockEntities++;
            }
    }

    /** stand-in: renders a frame and saves it as PNG */
    public File saveScreen(File png) throws IOException {
        BufferedImage img = renderFrame(0);
        File parent = png.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        javax.imageio.ImageIO.write(img, "png", png);
        return png;
    }

    // ---- input in GUI coordinates ----
    public boolean click(double x, double y, int button) {
        f_91067_.x = x; f_91067_.y = y;
        if (button == 0) f_91067_.pressed = true;
        return f_91080_ != null && f_91080_.m_6375_(x, y, button);
    }
    public boolean click(double x, double y) { return click(x, y, 0); }
    public boolean drag(double x, double y) {
        double dx = x - f_91067_.x, dy = y - f_91067_.y;
        f_91067_.x = x; f_91067_.y = y;
        return f_91080_ != null && f_91080_.m_7979_(x, y, 0, dx, dy);
    }
    public boolean release(double x, double y, int button) {
        f_91067_.x = x; f_91067_.y = y;
        if (button == 0) f_91067_.pressed = false;
        return f_91080_ != null && f_91080_.m_6348_(x, y, button);
    }
    public boolean release(double x, double y) { return release(x, y, 0); }
    public void moveMouse(double x, double y) {
        f_91067_.x = x; f_91067_.y = y;
        if (f_91080_ != null) f_91080_.m_94757_(x, y);
    }
    public boolean key(int key, int mods) {
        modifiers = mods;
        try {
            if (f_91080_ == null) {
                // without a screen the number keys pick the hotbar slot; the server is told, as the carried-item packet does
                if (key >= '1' && key <= '9' && f_91074_ != null && f_91074_.serverPlayer() != null) {
                    f_91074_.serverPlayer().m_150109_().f_35977_ = key - '1';
                    f_91074_.syncFromServer();
                    return true;
                }
                return false;
            }
            boolean r = f_91080_.m_7933_(key, 0, mods);
            if (f_91080_ != null) f_91080_.m_7920_(key, 0, mods);
            return r;
        } finally { modifiers = 0; }
    }
    public boolean key(int key) { return key(key, 0); }
    /** stand-in: the GLFW key code for a name ("escape", "enter", "backspace", "left", "a", "1", "f3"...); -1 if unknown */
    public static int keyCode(String name) {
        String n = name.trim().toLowerCase(java.util.Locale.ROOT);
        if (n.length() == 1 && Character.isLetterOrDigit(n.charAt(0))) return Character.toUpperCase(n.charAt(0));
        if (n.matches("f([1-9]|1[0-2])")) return org.lwjgl.glfw.GLFW.GLFW_KEY_F1 + Integer.parseInt(n.substring(1)) - 1;
        return switch (n) {
            case "escape", "esc" -> org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE;
            case "enter", "return" -> org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER;
            case "tab" -> org.lwjgl.glfw.GLFW.GLFW_KEY_TAB;
            case "backspace" -> org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE;
            case "delete" -> org.lwjgl.glfw.GLFW.GLFW_KEY_DELETE;
            case "space" -> org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE;
            case "left" -> org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT;
            case "right" -> org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT;
            case "up" -> org.lwjgl.glfw.GLFW.GLFW_KEY_UP;
            case "down" -> org.lwjgl.glfw.GLFW.GLFW_KEY_DOWN;
            case "home" -> org.lwjgl.glfw.GLFW.GLFW_KEY_HOME;
            case "end" -> org.lwjgl.glfw.GLFW.GLFW_KEY_END;
            case "page_up", "pageup" -> org.lwjgl.glfw.GLFW.GLFW_KEY_PAGE_UP;
            case "page_down", "pagedown" -> org.lwjgl.glfw.GLFW.GLFW_KEY_PAGE_DOWN;
            case "period", "." -> org.lwjgl.glfw.GLFW.GLFW_KEY_PERIOD;
            case "comma", "," -> org.lwjgl.glfw.GLFW.GLFW_KEY_COMMA;
            case "minus", "-" -> org.lwjgl.glfw.GLFW.GLFW_KEY_MINUS;
            default -> -1;
        };
    }
    public void type(String text) {
        for (char c : text.toCharArray()) if (f_91080_ != null) f_91080_.m_5534_(c, 0);
    }
    /** stand-in: closes the open screen as Escape would */
    public void close() { if (f_91080_ != null) f_91080_.m_7379_(); }

    /** stand-in for the client's slot-click packet: applied to the client menu, then to the server player's menu with the same id */
    public void slotClicked(AbstractContainerMenu menu, int slotId, int button, ClickType type) {
        if (f_91074_ == null) return;
        menu.m_150399_(slotId, button, type, f_91074_);
        ServerPlayer sp = f_91074_.serverPlayer();
        if (sp != null && sp.f_36096_.f_38840_ == menu.f_38840_) {
            sp.f_36096_.m_150399_(slotId, button, type, sp);
            sp.f_36096_.m_38946_();
        }
    }

    /** stand-in: tooltip lines of an item as the client shows them (ItemStack.getTooltipLines with the normal flag) */
    public static List<Component> tooltipLines(ItemStack stack, Player player) {
        return stack.m_41651_(player, TooltipFlag.f_256752_);
    }
}
