/*
 * A SAX handler that sorts genre names into two lists the caller owns. Each Genre goes to the list
 * chosen by the Live or Vod start tag seen most recently.
 */
package com.ellavik.android.engine.helper.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Lists the genres of {@code <Live><Genre name/></Live>} and of {@code <Vod><Genre name/></Vod>} in their order.
 */
final class GenreOrderHandler extends DefaultHandler {
    final AptvParser parser;
    private final ArrayList liveGenres, movieGenres;
    /**
     * Stays null until the first Live or Vod start tag, so genres before either are dropped.
     * Nothing clears it at end tags, so a Genre after the closing Live tag still goes to the live
     * list.
     */
    private ArrayList current;

    GenreOrderHandler(AptvParser parser, ArrayList liveGenres, ArrayList movieGenres) {
        this.parser = parser;
        this.liveGenres = liveGenres;
        this.movieGenres = movieGenres;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("Live"))
            current = liveGenres;
        else if (qName.equals("Vod"))
            current = movieGenres;
        else if (qName.equals("Genre") && current != null)
            current.add(attributes.getValue("name"));
    }
}
