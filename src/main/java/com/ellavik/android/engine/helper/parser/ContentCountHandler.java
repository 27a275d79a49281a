/*
 * A SAX handler that fills a map the caller owns, keying each Content element's idRef attribute to
 * its count attribute as text.
 */
package com.ellavik.android.engine.helper.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;

/**
 * Maps each {@code <Content idRef count/>} to its count.
 */
final class ContentCountHandler extends DefaultHandler {
    final AptvParser parser;
    private final HashMap counts;

    ContentCountHandler(AptvParser parser, HashMap counts) {
        this.parser = parser;
        this.counts = counts;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Only the exact qName "Content" matches, so a prefixed tag is skipped; a repeated idRef
        // keeps the count seen last.
        if (qName.equals("Content"))
            counts.put(attributes.getValue("idRef"), attributes.getValue("count"));
    }
}
