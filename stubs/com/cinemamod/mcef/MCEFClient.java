// Stand-in for the MCEF mod's MCEFClient: the display handlers that hear a page's title changes.
package com.cinemamod.mcef;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cef.browser.CefBrowser;
import org.cef.handler.CefDisplayHandler;

public final class MCEFClient {
    private final List<CefDisplayHandler> displayHandlers = new CopyOnWriteArrayList<>();

    public void addDisplayHandler(CefDisplayHandler handler) { displayHandlers.add(handler); }

    void titleChanged(CefBrowser browser, String title) {
        displayHandlers.forEach(handler -> handler.onTitleChange(browser, title));
    }
}
