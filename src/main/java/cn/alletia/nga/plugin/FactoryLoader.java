/*
 * Turns a class name into an AdFactory by reflection: the named class is loaded through this
 * class's own class loader, its static no-argument getInstance method is called, and the result is
 * cast to the interface. Every failure along the way, including an empty name, surfaces as a
 * PluginException.
 */
package cn.alletia.nga.plugin;

import android.text.TextUtils;

import cn.ninegame.library.logging.core.Logger;

import java.lang.reflect.Method;

import lombok.SneakyThrows;

/**
 * Loads ad factory implementations by class name.
 */
public class FactoryLoader {

    private static final Logger LOG = Logger.getLogger(FactoryLoader.class.getName());

    /**
     * Candidate class names for getAdFactory; being public, static and non-final, they can be
     * reassigned before a factory is loaded.
     */
    public static String afpFactoryClassName = "cn.alletia.nga.plugin.afp.AFPFactoryImpl";

    public static String titFactoryClassName = "cn.alletia.nga.plugin.tit.TITFactoryImpl";

    private ClassLoader classLoader = getClass().getClassLoader();

    public final AdFactory getAdFactory(String className) {
        return getFactoryInstanceForInterface(AdFactory.class, className);
    }

    @SneakyThrows
    private <T> T getFactoryInstanceForInterface(Class<T> clz, String realImpl) {
        LOG.log("getFactoryInstanceForInterface:" + clz);
        // A class loaded by the bootstrap loader reports a null class loader; this check sits
        // outside the try, so its exception is not wrapped a second time.
        if (classLoader == null) {
            throw new PluginException("Fail to init ADPlugin,PluginClassLoader == null;" + "while loading factory impl for:" + clz);

        }
        try {
            if (TextUtils.isEmpty(realImpl)) {
                // Caught by the catch below and rewrapped, so callers only ever see
                // PluginException.
                throw new Exception("factory implementation name is not specified for interface:" + clz.getName());
            }
            final Class<?> factoryImpl = classLoader.loadClass(realImpl);
            Method getInstanceMethod = factoryImpl.getDeclaredMethod("getInstance");
            // Method.invoke ignores the receiver for a static method, so the class object here
            // serves only as a placeholder.
            Object instance = getInstanceMethod.invoke(factoryImpl);
            // An instance that does not implement the interface raises ClassCastException, which
            // the catch also wraps.
            return clz.cast(instance);
        } catch (Throwable e) {
            throw new PluginException("Fail to get factory implement instance for interface:" + clz.getName(), e);
        }
    }

}
