/*
 * Welcome-ad controller handed to the caller when the ad is ready; its show and close methods do
 * nothing.
 */
package cn.alletia.nga.plugin.afp.welcome;

import cn.alletia.nga.properties.NGAWelcomeController;

final class WelcomeController implements NGAWelcomeController {
    WelcomeController(WelcomeListener welcomeListener) {
    }

    @Override
    public final void showAd() {
    }

    @Override
    public final void closeAd() {
    }
}
