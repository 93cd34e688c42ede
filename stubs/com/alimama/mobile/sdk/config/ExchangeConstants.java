// Stand-in for the Alimama (阿里妈妈 MMU) ad SDK, not served by any registry: global switches.
package com.alimama.mobile.sdk.config;

public class ExchangeConstants {
    public static boolean full_screen = false;
    public static boolean WELCOME_COUNTDOWN = false;
}
