/*
 * Declares the one step a welcome adapter performs: showing the splash for the given properties.
 */
package cn.alletia.nga.plugin.welcome;

import cn.alletia.nga.properties.NGAWelcomeProperties;

/**
 * A platform's welcome (splash) adapter.
 */
public abstract class WelcomeAdapterBase {

    public abstract void showWelcome(NGAWelcomeProperties properties);
}
