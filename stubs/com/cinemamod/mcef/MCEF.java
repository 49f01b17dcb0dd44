// Stand-in for the MCEF mod's MCEF: set up by the launcher; makes browsers that run no page.
package com.cinemamod.mcef;

import java.lang.reflect.Proxy;

public final class MCEF {
    private static MCEFClient client;

    private MCEF() {}

    public static void initialize() { client = new MCEFClient(); }

    public static boolean isInitialized() { return client != null; }

    public static MCEFClient getClient() { return client; }

    public static MCEFBrowser createBrowser(String url, boolean transparent, int width, int height) {
        if (client == null) throw new IllegalStateException("MCEF is not initialized");
        MCEFBrowser.Page page = new MCEFBrowser.Page(client, url, width, height);
        return (MCEFBrowser) Proxy.newProxyInstance(MCEF.class.getClassLoader(), new Class<?>[]{MCEFBrowser.class}, page);
    }
}
