package com.ellavik.android.engine.helper.parser;

import com.ellavik.android.engine.core.model.NotificationEntry;
import com.ellavik.android.engine.utils.EngineUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.lang.reflect.Field;

/**
 * Fills a NotificationEntry from a push message, {@code <Notification>} whose child elements are named after the
 * entry's fields, such as {@code <id>}, {@code <startDay>}, {@code <primaryDesc>} or {@code <repeatDays>}.
 */
final class NotificationHandler extends DefaultHandler {
    final AptvParser parser;
    private final NotificationEntry entry;
    private final StringBuilder text = new StringBuilder();

    NotificationHandler(AptvParser parser, NotificationEntry entry) {
        this.parser = parser;
        this.entry = entry;
        entry.typeName = "NOTIFICATION_MAINTABLE";
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        try {
            Field field = NotificationEntry.class.getField(qName);
            if (field.getType() == String.class)
                field.set(entry, value);
            else if (field.getType() == int.class)
                field.setInt(entry, EngineUtils.parseToInt(value));
            else if (field.getType() == long.class)
                field.setLong(entry, EngineUtils.parseToLong(value));
        } catch (NoSuchFieldException e) {
            // not a field of the entry: the root element, or one this app does not use
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        text.setLength(0);
    }
}
