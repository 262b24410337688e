/*
 * Keeps one ElementFilter per thread: registerElementFilter sets it for the calling thread, and
 * getElementFilter returns it there, or null if unset.
 */
package br.com.meldaria.nfe.util;

import br.com.meldaria.nfe.command.dpec.ElementFilter;

public class XmlReturnFilter {

    private static ThreadLocal<ElementFilter> threadLocalFilter = new ThreadLocal<>();

    public static ElementFilter getElementFilter() {
        return threadLocalFilter.get();
    }

    public static void registerElementFilter(ElementFilter filter) {
        threadLocalFilter.set(filter);
    }
}
