/*
 * A SAX handler that appends the name attribute of every Genre element, at any depth, to a list
 * the caller passes in; a Genre without a name adds null.
 */
package com.ellavik.android.engine.helper.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Lists the names of {@code <Genre name/>} in their order.
 */
final class MovieGenreHandler extends DefaultHandler {
    final AptvParser parser;
    private final ArrayList genres;

    MovieGenreHandler(AptvParser parser, ArrayList genres) {
        this.parser = parser;
        this.genres = genres;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("Genre"))
            genres.add(attributes.getValue("name"));
    }
}
