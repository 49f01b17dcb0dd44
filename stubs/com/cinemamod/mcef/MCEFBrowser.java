// Stand-in for the MCEF mod's MCEFBrowser: keeps its URL, size and scripts; setTitle plays the page's title reports.
package com.cinemamod.mcef;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cef.browser.CefBrowser;

public interface MCEFBrowser extends CefBrowser {
    void resize(int width, int height);

    MCEFRenderer getRenderer();

    void close();

    boolean isClosed();

    int[] size();

    List<String> scripts();

    void setTitle(String title);

    /** The browser's state; answers the calls above, and getURL and executeJavaScript of CefBrowser. */
    final class Page implements InvocationHandler {
        private final MCEFClient client;
        private final String url;
        private final MCEFRenderer renderer = new MCEFRenderer();
        private final List<String> scripts = new ArrayList<>();
        private int[] size;
        private boolean closed;

        Page(MCEFClient client, String url, int width, int height) {
            this.client = client;
            this.url = url;
            this.size = new int[]{width, height};
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                // The page never navigates, so this is always the URL given at creation, whereas
                // MCEF's browser reports its current page.
                case "getURL": return url;
                case "executeJavaScript": scripts.add((String) args[0]); return null;
                case "resize": size = new int[]{(int) args[0], (int) args[1]}; return null;
                case "getRenderer": return renderer;
                case "close": closed = true; return null;
                case "isClosed": return closed;
                case "size": return size;
                case "scripts": return scripts;
                case "setTitle": client.titleChanged((CefBrowser) proxy, (String) args[0]); return null;
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return "MCEFBrowser[" + url + "]";
                // Any other CefBrowser call throws here, unlike MCEF's browser, which implements
                // them.
                default: throw new UnsupportedOperationException(method.getName());
            }
        }
    }
}
