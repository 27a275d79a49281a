/*
 * A SAX handler that fills one ServiceFragment passed in by the caller. Start tags supply the
 * attributes of Service, PriceCategory, Flags and PreviewDataReference, and end tags supply the
 * trimmed text of Name, Description, Genre, SecondaryGenre and Language. Text is gathered in one
 * buffer that every start tag empties.
 */
package com.ellavik.android.engine.helper.parser;

import com.ellavik.android.engine.data.model.ServiceFragment;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills a ServiceFragment from a Service fragment:
 * {@code <Service id validFrom validTo weight serviceType emergency><Name/><Description/><Genre/><SecondaryGenre/>
 * <Language/><PriceCategory value/><Flags flag1 flag2 epgEnabled/><PreviewDataReference idRef/></Service>}.
 */
final class ServiceHandler extends DefaultHandler {
    final AptvParser parser;
    private final ServiceFragment service;
    private final StringBuilder text = new StringBuilder();

    ServiceHandler(AptvParser parser, ServiceFragment service) {
        this.parser = parser;
        this.service = service;
    }

    /**
     * A missing attribute reads as 0; a value that is not a whole number throws
     * NumberFormatException out of the parse.
     */
    private static long toLong(String value) {
        return value == null ? 0 : Long.parseLong(value.trim());
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing here means an end tag sees only the text after the most recent start tag, so
        // the Name end tag yields just the name, not text that came before it inside Service.
        text.setLength(0);
        if (qName.equals("Service")) {
            service.serviceId = attributes.getValue("id");
            service.validFrom = toLong(attributes.getValue("validFrom"));
            service.validTo = toLong(attributes.getValue("validTo"));
            // The long is narrowed to int, so a weight beyond int range wraps: 4294967297 becomes
            // 1.
            service.weight = (int) toLong(attributes.getValue("weight"));
            service.serviceTypeId = attributes.getValue("serviceType");
            service.emergency = attributes.getValue("emergency");
        } else if (qName.equals("PriceCategory")) {
            service.priceCategoryValue = attributes.getValue("value");
        } else if (qName.equals("Flags")) {
            service.flag1 = attributes.getValue("flag1");
            service.flag2 = attributes.getValue("flag2");
            service.epgEnabled = attributes.getValue("epgEnabled");
        } else if (qName.equals("PreviewDataReference")) {
            service.pdrId = attributes.getValue("idRef");
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Every end tag reads the buffer, but only the five named elements store it; the text of
        // any other element is dropped.
        String value = text.toString().trim();
        if (qName.equals("Name"))
            service.serviceName = value;
        else if (qName.equals("Description"))
            service.description = value;
        else if (qName.equals("Genre"))
            service.genre = value;
        else if (qName.equals("SecondaryGenre"))
            service.secGenre = value;
        else if (qName.equals("Language"))
            service.language = value;
    }
}
