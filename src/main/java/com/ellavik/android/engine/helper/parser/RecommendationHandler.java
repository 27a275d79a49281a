/*
 * A SAX handler that builds promo groups as their start tags arrive. Each PromoGroup becomes a new
 * group appended to the data's list, and each PromoChannel is added, by its idRef, to the group
 * opened most recently.
 */
package com.ellavik.android.engine.helper.parser;

import com.ellavik.android.engine.data.responses.PromoChannel;
import com.ellavik.android.engine.data.responses.PromoGroup;
import com.ellavik.android.engine.data.responses.RecommendationData;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Fills RecommendationData from {@code <Recommendation><PromoGroup genre><PromoChannel idRef/></PromoGroup></Recommendation>}.
 */
final class RecommendationHandler extends DefaultHandler {
    final AptvParser parser;
    private final RecommendationData data;
    /**
     * The group that PromoChannel elements attach to; a channel seen before any PromoGroup is
     * skipped.
     */
    private PromoGroup group;

    RecommendationHandler(AptvParser parser, RecommendationData data) {
        this.parser = parser;
        this.data = data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("PromoGroup")) {
            group = new PromoGroup();
            group.genre = attributes.getValue("genre");
            group.channels = new ArrayList();
            // The list is created on the first group only, so a document with no PromoGroup leaves
            // promoGroups null.
            if (data.promoGroups == null)
                data.promoGroups = new ArrayList();
            data.promoGroups.add(group);
        } else if (qName.equals("PromoChannel") && group != null) {
            PromoChannel channel = new PromoChannel();
            channel.serviceId = attributes.getValue("idRef");
            group.channels.add(channel);
        }
    }
}
