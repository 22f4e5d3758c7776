package cn.alletia.nga.plugin.tit.video;

import android.content.Context;
import android.os.Environment;

import cn.ninegame.library.util.log.ClassLogger;

import com.UCMobile.Apollo.Global;

import java.io.File;

public class ApolloLibLoader {

    static {
        ClassLogger.register(ApolloLibLoader.class.getName());
    }

    private static ApolloLibLoader instance = null;
    private String libPath = null;

    public ApolloLibLoader() {
        // Archive path on external storage; built but not kept
        new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/apollo.lib.7z");
    }

    public static ApolloLibLoader getInstance() {
        if (instance == null) {
            instance = new ApolloLibLoader();
        }
        return instance;
    }

    // Points Apollo at the app's native library folder and reports whether libffmpeg.so is there
    public final synchronized boolean prepareLibrary(Context context) {
        libPath = context.getApplicationInfo().dataDir + "/ngalib";
        // Only the armeabi subfolder is used, whatever the device ABI.
        String soDir = libPath + "/armeabi";
        // The Apollo path is assigned before the check, so it stays set even when this returns
        // false.
        Global.gApolloSoPath = soDir;
        return new File(soDir + "/libffmpeg.so").exists();
    }
}
