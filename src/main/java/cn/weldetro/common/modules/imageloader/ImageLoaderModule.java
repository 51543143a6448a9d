package cn.weldetro.common.modules.imageloader;

import android.content.Context;
import android.widget.ImageView;

import cn.weldetro.common.modules.ContextModule;
import cn.weldetro.common.modules.ModuleManager;

import com.nostra13.universalimageloader.a.a.a.b;
import com.nostra13.universalimageloader.a.a.b.c;
import com.nostra13.universalimageloader.b.f;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.b.e;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e_2;

import java.io.File;

/**
 * 图片装载模块
 */
public class ImageLoaderModule extends ContextModule {

    private static ImageLoaderModule instance;

    private File cacheDir;
    private e_2 loaderConfig;

    private ImageLoaderModule() {

    }

    public static synchronized ImageLoaderModule getInstance() {
        // The instance comes from ModuleManager first, so the registered object stays the single
        // one once init has run.
        instance = (ImageLoaderModule) ModuleManager.getInstance().getModule(ImageLoaderModule.class);
        if (instance == null)
            instance = new ImageLoaderModule();

        return instance;
    }


    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        // The loader is configured only after the context is set, because the cache dir and config
        // need it.
        initLoader();
    }

    private void initLoader() {
        initDefaults();
        initConfig();
        // The global loader is given this config each time a context is attached.
        d_2.a().a(loaderConfig);
    }

    private void initDefaults() {

    }

    private void initConfig() {
        // Cache dir for the disk cache below, under the subpath "imageloader/Cache".
        cacheDir = f.b(getContext(), "imageloader/Cache");

        loaderConfig =
                new e_2.a_2(getContext()).a(480, 800)
                        .a(3)
                        .b(Thread.NORM_PRIORITY - 2)
                        .a()
                        .a(new com.nostra13.universalimageloader.a.b.a.c(2 * 1024 * 1024))
                        .c(2 * 1024 * 1024)
                        .d(50 * 1024 * 1024)
                        .a(new c())
                        .a(QueueProcessingType.LIFO)
                        .f(100)
                        .a(
                                new b(cacheDir))
                        .a(c_2.t())
                        .a(
                                new com.nostra13.universalimageloader.core.download.a_2(getContext(), 5 * 1000, 30 * 1000))
                        .b()
                        .c();
    }

    /**
     * 显示一般图片
     *
     * @param url
     * @param imageAware
     */
    public void displayImage(String url, ImageView imageAware) {
        displayImage(url, imageAware, true, null);
    }

    /**
     * 显示一般图片
     *
     * @param url
     * @param imageAware
     * @param isCacheInMemory 是否在内存缓存图片
     */
    public void displayImage(String url, ImageView imageAware, boolean isCacheInMemory) {
        displayImage(url, imageAware, isCacheInMemory, null);
    }

    /**
     * 显示一般图片
     *
     * @param url
     * @param imageAware
     * @param isCacheInMemory 是否在内存缓存图片
     * @param listener
     */
    public void displayImage(String url, ImageView imageAware, boolean isCacheInMemory,
            com.nostra13.universalimageloader.core.d.a_2 listener) {
        // One flag sets both memory caching options, so false turns off both together.
        c_2 simpleOption = new c_2.a_2()
                .c(isCacheInMemory)
                .a(new e())
                .b(isCacheInMemory)
                .a();
        d_2.a().a(url, imageAware, simpleOption, listener);
    }

    /**
     * 显示圆形图片
     *
     * @param url
     * @param imageAware
     */
    public void displayCircleImage(String url, ImageView imageAware) {
        displayCircleImage(url, imageAware, null);
    }

    /**
     * @param url
     * @param imageAware
     * @param listener
     */
    public void displayCircleImage(String url, ImageView imageAware,
            com.nostra13.universalimageloader.core.d.a_2 listener) {
        // Round images are always cached, whatever the caller wants.
        c_2 circleBitmapOption = new c_2.a_2()
                .b(true)
                .c(true)
                .a(new com.nostra13.universalimageloader.core.b.b())
                .a();
        d_2.a().a(url, imageAware, circleBitmapOption, listener);
    }

}
