package demo;

import engine.GameScripts;

/**
 * The game's scripts call these static methods; every result goes back to them through callWithBack.
 */
public class JSBridge {
    public static void login() {
        VivoManager.getInstance().login();
    }

    public static void pay(String param) {
        VivoManager.getInstance().pay(param);
    }

    public static void playVideo() {
        VivoManager.getInstance().playVideo();
    }

    public static void onEvent(String param) {
        VivoManager.getInstance().onEvent(param);
    }

    public static void orderComplete(String order) {
        VivoManager.getInstance().orderComplete(order);
    }

    /**
     * The value goes to the script side unchanged; the tests expect replies such as "{\"ok\" :
     * true}" under the request's name, e.g. login.
     */
    public static void callWithBack(String name, String value) {
        GameScripts.call(name, value);
    }
}
