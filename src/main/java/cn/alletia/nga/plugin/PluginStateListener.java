/*
 * Callback pair marking the ad plugin's start and stop.
 */
package cn.alletia.nga.plugin;

/**
 * 广告插件生命周期回调。
 */
public interface PluginStateListener {

    void onStart();

    void onStop();

}
