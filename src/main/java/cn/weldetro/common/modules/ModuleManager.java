/*
 * Lazily created singleton that keeps a static table of modules keyed by class. init registers
 * four built-in modules and then gives each one the Context; getModule looks a module up by its
 * class. The modules are registered before any of them receives the Context.
 */
package cn.weldetro.common.modules;

import android.content.Context;

import cn.weldetro.common.modules.imageloader.ImageLoaderModule;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.common.modules.mediaplayer.MediaPlayerManager;
import cn.weldetro.common.modules.preference.PreferenceHelper;

import java.util.Hashtable;

/**
 * 模块管理器
 */
public class ModuleManager {
    private static ModuleManager instance;

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    /**
     * Static and keyed by the module class, so registering the same class again replaces the
     * earlier module.
     */
    private static Hashtable<Class, Module> modules = new Hashtable<Class, Module>();

    public static interface InitObserver {
    }

    public void init(Context context, InitObserver observer) {
        // For ImageLoaderModule, getInstance looks itself up in this table, which is still empty
        // at this point, so the call creates a new object that is then stored.
        registerModule(MediaPlayerManager.class, MediaPlayerManager.getInstance());
        registerModule(ImageLoaderModule.class, ImageLoaderModule.getInstance());
        registerModule(Logger.class, Logger.getInstance());
        registerModule(PreferenceHelper.class, PreferenceHelper.getInstance());
        // Runs only after every module is registered; Hashtable iteration order is unspecified, so
        // modules should not depend on each other's attach order.
        attachModules(context);
    }

    private void attachModules(Context context) {
        for (Module module : modules.values()) {
            module.attachContext(context);
        }
    }

    public static void registerModule(Class<? extends ContextModule> clazz, ContextModule module) {
        // A null module is skipped, so getModule will return null for that class.
        if (module != null)
            modules.put(clazz, module);
    }

    public Module getModule(Class<? extends Module> moduleCls) {
        // Returns null for any class that was never registered.
        return modules.get(moduleCls);
    }
}
