/*
 * Stand-in for NeoForge's mod loader: reads META-INF/neoforge.mods.toml, starts the real Mixin
 * library with the mod's mixin configs, loads the game and the mod through a class loader that
 * passes every class through the Mixin transformer, constructs the @Mod class with the mod bus and
 * a ModContainer, then starts the stand-in server.
 */
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.bus.api.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.*;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launcher extends ClassLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private final IMixinTransformer transformer;

    private Launcher(ClassLoader parent, IMixinTransformer transformer) {
        super(parent);
        this.transformer = transformer;
    }

    public static void main(String[] args) throws Exception {
        ClassLoader parent = Launcher.class.getClassLoader();
        URL modsToml = parent.getResource(MODS_TOML);
        Config mods;
        try (InputStreamReader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            mods = new TomlParser().parse(reader);
        }
        MixinBootstrap.init();
        for (Config mixin : mods.<List<Config>>get("mixins")) {
            Mixins.addConfiguration(mixin.get("config"));
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        Launcher loader = new Launcher(parent, ((ServerMixinService) MixinService.getService()).createTransformer());
        ServerMixinService.loader = loader;
        Thread.currentThread().setContextClassLoader(loader);

        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        for (Config mod : mods.<List<Config>>get("mods")) {
            String modId = mod.get("modId");
            // The mod class is defined by this loader, so its constructor takes this loader's
            // ModContainer, not the parent's copy.
            Class<?> container = loader.loadClass("net.neoforged.fml.ModContainer");
            loader.loadClass(findMod(root, modId)).getConstructor(IEventBus.class, container)
                    .newInstance(BusBuilder.builder().build(), container.getConstructor(String.class).newInstance(modId));
        }
        loader.loadClass("net.minecraft.server.MinecraftServer").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    private static String findMod(Path root, String modId) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;") && annotation.values.contains(modId)) {
                        return node.name.replace('/', '.');
                    }
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        // Only classes read from a directory and outside this package pass through Mixin; classes
        // from jars and the launcher's own come from the parent unchanged.
        if (url == null || !url.getProtocol().equals("file") || name.startsWith(Launcher.class.getPackageName())) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            try (InputStream in = url.openStream()) {
                byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
