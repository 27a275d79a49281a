/*
 * Turns server XML into model objects and unpacks gzip-compressed fragment bundles. Single
 * responses and individual fragment bodies are read in one of two ways: an XmlPullParser loop that
 * stops at the element's closing tag, or a SAX XMLReader driving a separate handler class. The
 * bundle path first decompresses the whole stream into a file named "dump" in the app's files
 * directory. It then reads a header and an offset table, slices out each fragment, and dispatches
 * it on its one-byte type to the matching parse method. Results collect in the shared fragments
 * list, which each synchronous bundle parse clears and returns; some fragment types write into the
 * AppConfig singleton instead.
 */
package com.ellavik.android.engine.helper.parser;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.AccessFragment;
import com.ellavik.android.engine.data.fragment.AccessItem;
import com.ellavik.android.engine.data.fragment.AccessType;
import com.ellavik.android.engine.data.fragment.AdCapability;
import com.ellavik.android.engine.data.fragment.AkamaiCapability;
import com.ellavik.android.engine.data.fragment.ConfigFragment;
import com.ellavik.android.engine.data.fragment.ContentFragment;
import com.ellavik.android.engine.data.fragment.DeviceCapabilities;
import com.ellavik.android.engine.data.fragment.MovieGenreData;
import com.ellavik.android.engine.core.model.NotificationEntry;
import com.ellavik.android.engine.data.fragment.OrderCapability;
import com.ellavik.android.engine.data.model.PreviewDataFragment;
import com.ellavik.android.engine.data.fragment.PurchaseDataFragment;
import com.ellavik.android.engine.data.fragment.PurchaseItemFragment;
import com.ellavik.android.engine.data.fragment.ScheduleFragment;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.data.fragment.SnapCapability;
import com.ellavik.android.engine.data.responses.AccountPurchaseItem;
import com.ellavik.android.engine.data.responses.AccountResponse;
import com.ellavik.android.engine.model.response.PurchaseResponse;
import com.ellavik.android.engine.data.responses.RecommendationData;
import com.ellavik.android.engine.listener.EllavikListener;
import com.ellavik.android.engine.listener.EllavikNotificationListener;
import com.ellavik.android.engine.utils.EngineUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses the data sent by the servers: subscription and account responses,
 * notifications and gzip-packed fragment streams.
 */
public final class AptvParser {

    /**
     * Polled before each fragment in both bundle loops. When it reads false, the collected
     * fragments are cleared, the dump stream is closed, busy is lowered and null is returned. The
     * synchronous bundle parses and parseNotificationsAsync set it to true on entry, so a false
     * value left from an earlier cancel does not abort a new run.
     */
    boolean parsing = false;
    /**
     * Raised at the start of every bundle parse, including the asynchronous one, where it is set
     * before its thread starts. Within this class it is lowered only on a cancel or on a file or
     * I/O failure in the synchronous parses.
     */
    public boolean busy = false;

    /**
     * Starts true and is only ever switched off, by checkAndroidVersion, which each synchronous
     * bundle parse calls before decompressing.
     */
    boolean streamingSupported = true;

    int imageSize = 4;
    int maxImageSize = 128;
    int thumbnailSize = 144;
    int fragmentVersion = 1;

    /**
     * Needed for getFilesDir(): the bundle parses write and read the dump file there, and the
     * preview parser deletes cached picture files there. The bundle and async notification entry
     * points return early when it is null.
     */
    Context context = null;
    /**
     * Raw list reused across calls. parseGzipSync and parseGzipFragmentsSync clear it on entry and
     * return this same object, so a list a caller kept from one parse is emptied and refilled by
     * the next.
     */
    List fragments = new ArrayList();

    /**
     * The context is stored without checks and may be null; the public entry points that need the
     * files directory test it before doing any work.
     */
    public AptvParser(Context context) {
        this.context = context;
    }

    /**
     * Builds a big-endian value from n bytes by shifting the total left one byte and adding each
     * read() result. Example with n = 3 and bytes 0x00 0x01 0x02: ((0 << 8) + 1) << 8 is 256, and
     * adding 2 gives 258. At end of stream read() returns -1, which is added like a byte, so a
     * short stream yields a shifted value instead of an exception. An n above 4 pushes the first
     * bytes out of the 32-bit int.
     */
    private static int readInt(int n, InputStream inputStream) throws IOException {
        int k = 0;
        for (int i = 0; i < n; i++) {
            k = k << 8;
            k = k + inputStream.read();
        }
        return (k);
    }

    /**
     * Reads the attribute with no namespace and trims surrounding whitespace; an absent attribute
     * gives null, not an empty string. Several fragment parsers call hashCode() on the id this
     * returns. A fragment whose root lacks an id therefore throws NullPointerException, which the
     * bundle dispatch loop catches, logging and dropping that fragment.
     */
    private static String getAttribute(XmlPullParser parser, String attributeName) {
        String attribute = parser.getAttributeValue(null, attributeName);
        if (attribute != null)
            return attribute.trim();
        else
            return null;
    }

    /**
     * Turns off resolving of external entities where the SAX parser supports it.
     */
    private static void disableExternalEntities(XMLReader reader) {
        // SAXNotRecognizedException and SAXNotSupportedException both extend SAXException, so a
        // reader lacking either feature falls into the catch and parses with its defaults. If the
        // first call fails, the second is not tried. Callers invoke this before reader.parse so
        // the settings apply to that parse.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // the parser does not know these features
        }
    }

    /**
     * Decides by the string prefix of Build.VERSION.RELEASE. "4.4.2" starts with "4" and clears
     * streamingSupported, while "14" starts with "1" and leaves it alone. Nothing in the class
     * sets the flag back to true, so once cleared it stays cleared for this instance.
     */
    final void checkAndroidVersion() {
        try {
            String versionRelease = Build.VERSION.RELEASE;
            if (versionRelease.startsWith("4")) {
                streamingSupported = false;
            }
        } catch (Exception e) {
            // A null RELEASE would make startsWith throw NullPointerException; the catch logs when
            // debugEnabled is set and prints the trace, leaving the flag unchanged.
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "Exception while finding the version");
            }
            e.printStackTrace();
        }
    }

    /**
     * Same lookup-and-trim as getAttribute, returning null for a missing attribute; the capability
     * and alarm readers use this variant.
     */
    private static String getTrimmedAttribute(XmlPullParser parser, String attributeName) {
        String attribute = parser.getAttributeValue(null, attributeName);
        if (attribute != null)
            return attribute.trim();
        else
            return null;
    }

    /**
     * Returns -1 both for a missing attribute and for text Integer.parseInt rejects, so an
     * explicit "-1" cannot be told apart from absence. The text is not trimmed: "12" gives 12,
     * while " 12", "12.5" and "" all give -1 after a printed stack trace. The ad capability reader
     * treats a negative result as "not given".
     */
    private static int getIntAttribute(XmlPullParser parser, String attributeName) {
        String intString = parser.getAttributeValue(null, attributeName);
        int intAttribute = -1;
        if (intString != null) {
            try {
                intAttribute = Integer.parseInt(intString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intAttribute;
    }

    /**
     * Reads a purchase response with a pull parser into one PurchaseResponse. It copies
     * globalStatusCode from ServiceResponse, globalIDRef from PurchaseItem, id from PurchaseData,
     * and the two window bounds from SubscriptionWindow. Tags match case-insensitively and a
     * repeated element overwrites earlier values, so only the last PurchaseItem's ref survives.
     * The loop ends at </ServiceResponse> or end of document, leaving anything after the closing
     * tag unread.
     */
    public static PurchaseResponse parseSubscription(InputStream inputStrem) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "SubscriptionParser started");
        }
        // A null stream returns null before any parser is made. A non-null stream yields null only
        // if the parser cannot be created or given the input.
        if (inputStrem == null) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("AptvParserImpl", "SubscriptionParser ended inputstream  is not valid");
            }
            return null;
        }
        XmlPullParser parser;
        boolean stop = false;
        PurchaseResponse serviceResponse = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStrem, null);
            // Created only after setInput succeeds. Any later exception, including malformed XML,
            // is caught below and the partly filled response is returned rather than null.
            serviceResponse = new PurchaseResponse();
            while (stop == false) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    stop = true;
                } else if (event == XmlPullParser.START_TAG && "ServiceResponse".equalsIgnoreCase(parser.getName())) {
                    // -1 when globalStatusCode is missing or not an integer.
                    serviceResponse.statusCode = getIntAttributeSafe(parser, "globalStatusCode");
                } else if (event == XmlPullParser.START_TAG && "PurchaseItem".equalsIgnoreCase(parser.getName())) {
                    serviceResponse.globalIdRef = getAttribute(parser, "globalIDRef");
                } else if (event == XmlPullParser.START_TAG && "PurchaseData".equalsIgnoreCase(parser.getName())) {
                    serviceResponse.purchaseDataId = getAttribute(parser, "id");
                } else if (event == XmlPullParser.START_TAG && "SubscriptionWindow".equalsIgnoreCase(parser.getName())) {
                    // Both bounds are parsed as long and default to -1 individually, so a window
                    // with only startTime leaves endTime at -1.
                    serviceResponse.startTime = getLongAttribute(parser, "startTime");
                    serviceResponse.endTime = getLongAttribute(parser, "endTime");
                } else if (event == XmlPullParser.END_TAG && "ServiceResponse".equalsIgnoreCase(parser.getName())) {
                    stop = true;
                }
            }
        } catch (Exception xppe) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "SubscriptionParser Exception " + xppe.getMessage());
            }
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "SubscriptionParser ended");
        }
        return (serviceResponse);
    }

    /**
     * Same behaviour as getIntAttribute: untrimmed Integer.parseInt, with -1 for absent or
     * unparsable text. For example, version="3" gives 3 and version="v3" gives -1. The fragment
     * and response readers use this one.
     */
    private static int getIntAttributeSafe(XmlPullParser parser, String attributeName) {
        String intString = parser.getAttributeValue(null, attributeName);
        int intAttribute = -1;
        if (intString != null) {
            try {
                intAttribute = Integer.parseInt(intString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intAttribute;
    }

    /**
     * Like the int readers but with Long.parseLong, so values past the int range parse:
     * "9999999999" gives 9999999999 where Integer.parseInt would fail. Absent or invalid text
     * gives -1.
     */
    private static long getLongAttribute(XmlPullParser parser, String attributeName) {
        String intString = parser.getAttributeValue(null, attributeName);
        long longAttribute = -1;
        if (intString != null) {
            try {
                longAttribute = Long.parseLong(intString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return longAttribute;
    }

    /**
     * Reads a capabilities document with nested do-while loops, each consuming events until its
     * own closing tag. Simple elements under capabilities write into the AppConfig singleton
     * during parsing, so those settings change even if a later element throws. Each element inside
     * a sertype builds a capability object, stored in the returned DeviceCapabilities under that
     * sertype's id. Parser exceptions are not caught here and reach the bundle dispatcher.
     */
    private static DeviceCapabilities parseDeviceCapabilities(InputStream inStream) throws IOException, XmlPullParserException {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parseDeviceCapabilites started");
        }
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();

        boolean stop = false;
        parser.setInput(inStream, null);

        // Id of the sertype currently being read. It is set on each <sertype> start and used as
        // the key for every capability element inside it.
        String sertypeid = null;
        OrderCapability orderCapability;
        SnapCapability snapCapability;
        AdCapability adCapability;
        AkamaiCapability akamaiCapability;

        // Returned as created if the document has no capabilities element, since the outer loop
        // then just runs to end of document.
        DeviceCapabilities caps = DeviceCapabilities.create();
        while (stop == false) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("AptvParserImpl", "parseDeviceCapabilites ended");
                }
                stop = true;
            } else if (event == XmlPullParser.START_TAG && "capabilities".equalsIgnoreCase(parser.getName())) {
                // capabilities
                do {
                    // This loop takes over the event stream until </capabilities>, so the outer
                    // loop never sees the children; every check below tests the event just read
                    // here.
                    event = parser.next();
                    if (event == XmlPullParser.START_TAG && "bannerad".equalsIgnoreCase(parser.getName())) {
                        String flag = parser.getAttributeValue(null, "isenabled");
                        // bannerAdEnabled becomes true only when isenabled equals "true" ignoring
                        // case. A missing attribute or any other text, such as "1", sets it false.
                        AppConfig.getInstance().bannerAdEnabled = ((flag != null) && flag.equalsIgnoreCase("true"));
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("AptvParserImpl", "bannerad isenabled:" + AppConfig.getInstance().bannerAdEnabled);
                        }
                    } else if (event == XmlPullParser.START_TAG && "alarm".equalsIgnoreCase(parser.getName())) {
                        // All four alarm values are copied as trimmed strings with no date or time
                        // parsing; a missing attribute stores null, replacing any earlier value.
                        AppConfig.getInstance().alarmDate = getTrimmedAttribute(parser, "date");
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("AptvParserImpl", "alarm date" + AppConfig.getInstance().alarmDate);
                        }
                        AppConfig.getInstance().alarmTime = getTrimmedAttribute(parser, "time");
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("AptvParserImpl", "alarm time" + AppConfig.getInstance().alarmTime);
                        }

                        AppConfig.getInstance().notifyUserAlarmDate = getTrimmedAttribute(parser, "ndate");
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("AptvParserImpl", "notifyuseralarmdate " + AppConfig.getInstance().notifyUserAlarmDate);
                        }
                        AppConfig.getInstance().notifyUserAlarmTime = getTrimmedAttribute(parser, "ntime");
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("AptvParserImpl", "notifyuseralarmtime :" + AppConfig.getInstance().notifyUserAlarmTime);
                        }

                    } else if (event == XmlPullParser.START_TAG && "mobileradio".equalsIgnoreCase(parser.getName())) {

                        // Stored as the trimmed phno text, or null when absent.
                        AppConfig.getInstance().dialNumber = getTrimmedAttribute(parser, "phno");
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("AptvParserImpl", "audiocall :" + AppConfig.getInstance().dialNumber);
                        }
                    } else if (event == XmlPullParser.START_TAG && "video".equalsIgnoreCase(parser.getName())) {

                        // minsize, cscount and vcount are kept as strings; no numeric conversion
                        // happens here, so any text passes through to AppConfig.
                        AppConfig.getInstance().videoMinSizeMb = getTrimmedAttribute(parser, "minsize");
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("AptvParserImpl", "videominsize :" + AppConfig.getInstance().videoMinSizeMb);
                        }

                        AppConfig.getInstance().comingSoonVideoLimit = getTrimmedAttribute(parser, "cscount");
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("AptvParserImpl", "cscount :" + AppConfig.getInstance().comingSoonVideoLimit);
                        }

                        AppConfig.getInstance().videoCountLimit = getTrimmedAttribute(parser, "vcount");
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("AptvParserImpl", "vcount :" + AppConfig.getInstance().videoCountLimit);
                        }
                    }

                    //sertypes
                    if (event == XmlPullParser.START_TAG && "sertypes".equalsIgnoreCase(parser.getName())) {
                        // Reached through a separate if that follows the element chain above,
                        // checking the same event. The names differ, so it fires only on
                        // <sertypes> and then consumes events up to </sertypes>; events between
                        // sertype elements are ignored.
                        do {
                            event = parser.next();
                            if (event == XmlPullParser.START_TAG && "sertype".equalsIgnoreCase(parser.getName())) {
                                sertypeid = getTrimmedAttribute(parser, "id");

                                // Consumes the sertype's children until </sertype>. Each
                                // recognised child creates a fresh capability object, so two order
                                // elements in one sertype produce two puts under the same key.
                                do {
                                    event = parser.next();
                                    // order
                                    if (event == XmlPullParser.START_TAG && "order".equalsIgnoreCase(parser.getName())) {
                                        // Each capability is constructed around a newly created
                                        // DeviceCapabilities, not around caps; requireNonNull on a
                                        // just-created object cannot fail. The object is then
                                        // stored in caps under the current sertype id.
                                        orderCapability = new OrderCapability(Objects.requireNonNull(new DeviceCapabilities()));
                                        orderCapability.live = getTrimmedAttribute(parser, "live");
                                        orderCapability.vod = getTrimmedAttribute(parser, "vod");
                                        caps.put(sertypeid, orderCapability);
                                    }
                                    // snap
                                    else if (event == XmlPullParser.START_TAG && "snap".equalsIgnoreCase(parser.getName())) {
                                        snapCapability = new SnapCapability(Objects.requireNonNull(new DeviceCapabilities()));
                                        snapCapability.isEnabled = getTrimmedAttribute(parser, "isenabled");
                                        snapCapability.low = getTrimmedAttribute(parser, "low");
                                        snapCapability.high = getTrimmedAttribute(parser, "high");
                                        snapCapability.wifi = getTrimmedAttribute(parser, "wifi");
                                        caps.put(sertypeid, snapCapability);
                                    }
                                    // ad
                                    else if (event == XmlPullParser.START_TAG && "ad".equalsIgnoreCase(parser.getName())) {
                                        adCapability = new AdCapability(Objects.requireNonNull(new DeviceCapabilities()));
                                        adCapability.isEnabled = getTrimmedAttribute(parser, "isenabled");
                                        adCapability.padDuration = getIntAttribute(parser, "padDuration");
                                        int pad;
                                        // The network pad slots are low at 0, high at 1 and wifi
                                        // at 2. Each is written only when its attribute parses to
                                        // zero or more, and the attribute is read a second time to
                                        // store it. Example: low="5", no high and wifi="0" write 5
                                        // to slot 0 and 0 to slot 2, leaving slot 1 as
                                        // AdCapability set it.
                                        pad = getIntAttribute(parser, "low");
                                        if (pad >= 0) {
                                            adCapability.networkPadDuration[0] = getIntAttribute(parser, "low");
                                            if (AppConfig.getInstance().debugEnabled) {
                                                Log.d("AptvParserImpl", "adObj.networkPadDuration[0] :" + adCapability.networkPadDuration[0]);
                                            }
                                        }
                                        pad = getIntAttribute(parser, "high");
                                        if (pad >= 0) {
                                            adCapability.networkPadDuration[1] = getIntAttribute(parser, "high");
                                            if (AppConfig.getInstance().debugEnabled) {
                                                Log.d("AptvParserImpl", "adObj.networkPadDuration[1] :" + adCapability.networkPadDuration[1]);
                                            }
                                        }
                                        pad = getIntAttribute(parser, "wifi");
                                        if (pad >= 0) {
                                            adCapability.networkPadDuration[2] = getIntAttribute(parser, "wifi");
                                            if (AppConfig.getInstance().debugEnabled) {
                                                Log.d("AptvParserImpl", "adObj.networkPadDuration[2] :" + adCapability.networkPadDuration[2]);
                                            }
                                        }
                                        caps.put(sertypeid, adCapability);
                                    }
                                    //akmai
                                    else if (event == XmlPullParser.START_TAG && "akmai".equalsIgnoreCase(parser.getName())) {
                                        // Matches elements named akmai; their five attributes are
                                        // stored as trimmed strings without interpretation.
                                        akamaiCapability = new AkamaiCapability(Objects.requireNonNull(new DeviceCapabilities()));
                                        akamaiCapability.key = getTrimmedAttribute(parser, "key");
                                        akamaiCapability.acl = getTrimmedAttribute(parser, "acl");
                                        akamaiCapability.param = getTrimmedAttribute(parser, "param");
                                        akamaiCapability.window = getTrimmedAttribute(parser, "window");
                                        akamaiCapability.delim = getTrimmedAttribute(parser, "delim");
                                        caps.put(sertypeid, akamaiCapability);
                                    }

                                } while (!(event == XmlPullParser.END_TAG && "sertype".equalsIgnoreCase(parser.getName())));
                            }
                        } while ((!(event == XmlPullParser.END_TAG && "sertypes".equalsIgnoreCase(parser.getName()))));
                    }


                } while (!(event == XmlPullParser.END_TAG && "capabilities".equalsIgnoreCase(parser.getName())));

            }
        }
        return caps;
    }

    /**
     * Pre-fills a fragment with typeName SERVICES and "0" in status, level, count, limit, mode and
     * flags. It then runs a SAX parse in which ServiceHandler receives this parser and the
     * fragment. The three checked parse failures are logged and printed, and the fragment is
     * returned anyway, holding the defaults plus whatever was filled before the error.
     */
    private ServiceFragment parseServiceFragment(InputStream inputStream) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parseServiceFragment started");
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        ServiceFragment serviceFragment = new ServiceFragment();
        serviceFragment.typeName = "SERVICES";
        serviceFragment.status = "0";
        serviceFragment.level = "0";
        serviceFragment.count = "0";
        serviceFragment.limit = "0";
        serviceFragment.mode = "0";
        serviceFragment.flags = "0";

        try {
            XMLReader reader = factory.newSAXParser().getXMLReader();
            // Entity features are switched off on the reader before the handler is attached and
            // parsing begins, so they govern this parse.
            disableExternalEntities(reader);
            ServiceHandler handler = new ServiceHandler(this, serviceFragment);
            reader.setContentHandler(handler);
            InputSource is = new InputSource(inputStream);
            reader.parse(is);
        } catch (ParserConfigurationException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "parseServiceFragment ended ParserConfigurationException " + e.getMessage());
            }
            e.printStackTrace();
        } catch (SAXException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "parseServiceFragment ended SAXException " + e.getMessage());
            }
            e.printStackTrace();
        } catch (IOException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "parseServiceFragment ended IOException " + e.getMessage());
            }
            e.printStackTrace();
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parseServiceFragment ended");
        }
        return serviceFragment;
    }

    /**
     * Pull-parses one Content element. Its attributes give identity, version and validity, and its
     * child elements give text fields and references. Element names compare case-insensitively and
     * a repeated child overwrites the earlier value. Parsing stops at </Content>, and parser
     * exceptions are left for the bundle dispatcher to catch.
     */
    private static ContentFragment parseContentFragment(InputStream inStream) throws IOException,
            XmlPullParserException {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parseContentFragment started");
        }
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = xmlPullParserFactory.newPullParser();
        boolean stop = false;
        parser.setInput(inStream, null);
        ContentFragment contentFragment = new ContentFragment();
        contentFragment.typeName = "CONTENT";
        while (stop == false) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                stop = true;
            } else if (event == XmlPullParser.START_TAG && "Content".equalsIgnoreCase(parser.getName())) {
                String contentId = getAttribute(parser, "id");
                // contentHash is the absolute value of the id's String.hashCode(); a hash of -42
                // becomes 42. Integer.MIN_VALUE stays negative because its negation overflows back
                // to itself. Unlike the other fragment readers, this one checks for a null id and
                // leaves contentHash at the model default instead of throwing.
                if (contentId != null) {
                    contentFragment.contentHash = contentId.hashCode();
                    if (contentFragment.contentHash < 0) {
                        contentFragment.contentHash = contentFragment.contentHash * -1;
                    }
                }
                contentFragment.id = getAttribute(parser, "id");
                contentFragment.version = getIntAttributeSafe(parser, "version");
                contentFragment.validFrom = getLongAttribute(parser, "validFrom");
                contentFragment.validTo = getLongAttribute(parser, "validTo");
                contentFragment.emergency = getAttribute(parser, "emergency");
                contentFragment.globalContentId = getAttribute(parser, "globalContentID");
                try {
                    // Only "no" in any letter case clears cachable; any other text or a missing
                    // attribute leaves the model's default. The surrounding catch swallows
                    // anything thrown here.
                    String isCachable = getAttribute(parser, "isCachable");
                    if (isCachable != null && isCachable.equalsIgnoreCase("no")) {
                        contentFragment.cachable = false;
                    }
                } catch (Exception e) {
                }
            } else if ((event == XmlPullParser.START_TAG) && "ServiceReference".equalsIgnoreCase(parser.getName())) {
                contentFragment.serviceRef = getAttribute(parser, "idRef");
                contentFragment.weight = getIntAttributeSafe(parser, "weight");
            } else if ((event == XmlPullParser.START_TAG) && "Name".equalsIgnoreCase(parser.getName())) {
                // nextText returns the element's text and leaves the parser on its end tag. An
                // element holding child elements makes it throw XmlPullParserException, which ends
                // this fragment.
                contentFragment.name = parser.nextText();
            } else if ((event == XmlPullParser.START_TAG) && "AudioLanguage".equalsIgnoreCase(parser.getName())) {
                contentFragment.audioLanguage = parser.nextText();
            } else if ((event == XmlPullParser.START_TAG) && "StartTime".equalsIgnoreCase(parser.getName())) {
                contentFragment.startTime = parser.nextText();
            } else if ((event == XmlPullParser.START_TAG) && "EndTime".equalsIgnoreCase(parser.getName())) {
                contentFragment.endTime = parser.nextText();
            } else if ((event == XmlPullParser.START_TAG) && "Length".equalsIgnoreCase(parser.getName())) {
                contentFragment.length = parser.nextText();
            } else if ((event == XmlPullParser.START_TAG) && "Description".equalsIgnoreCase(parser.getName())) {
                contentFragment.description = parser.nextText();
            } else if ((event == XmlPullParser.START_TAG) && "ParentalRating".equalsIgnoreCase(parser.getName())) {
                // Only the ratingValueName attribute is kept; any text inside ParentalRating is
                // passed over by the main loop.
                contentFragment.parentalRating = getAttribute(parser, "ratingValueName");
            } else if ((event == XmlPullParser.START_TAG) && "Recordable".equalsIgnoreCase(parser.getName())) {
                contentFragment.recordable = getAttribute(parser, "flag");
            } else if ((event == XmlPullParser.START_TAG) && "PreviewDataReference".equalsIgnoreCase(parser.getName())) {
                // usage defaults to -1 when missing or not an integer.
                contentFragment.previewDataRef = getAttribute(parser, "idRef");
                contentFragment.usage = getIntAttributeSafe(parser, "usage");
            } else if (event == XmlPullParser.END_TAG && "Content".equalsIgnoreCase(parser.getName())) {
                stop = true;
                continue;
            }
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parseContentFragment ended");
        }
        return contentFragment;
    }

    /**
     * Pull-parses one Schedule element: identity and flags from its attributes, and the service
     * and content it links through ServiceReference and ContentReference. Parsing stops at
     * </Schedule>.
     */
    private static ScheduleFragment parseScheduleFragment(InputStream inStream) throws IOException, XmlPullParserException {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parseScheduleFragment started");
        }
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = xmlPullParserFactory.newPullParser();
        boolean stop = false;
        parser.setInput(inStream, null);
        ScheduleFragment scheduleFragment = new ScheduleFragment();
        scheduleFragment.typeName = "SCHEDULE";
        while (stop == false) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                stop = true;
            } else if (event == XmlPullParser.START_TAG && "Schedule".equalsIgnoreCase(parser.getName())) {
                // The id is required here: without it hashCode() throws NullPointerException,
                // which the bundle dispatcher catches, dropping the schedule. Otherwise the hash
                // is made non-negative as in parseContentFragment.
                scheduleFragment.contentHash = getAttribute(parser, "id").hashCode();
                if (scheduleFragment.contentHash < 0) {
                    scheduleFragment.contentHash = scheduleFragment.contentHash * -1;
                }
                scheduleFragment.id = getAttribute(parser, "id");
                scheduleFragment.version = getIntAttributeSafe(parser, "version");
                scheduleFragment.defaultSchedule = getAttribute(parser, "defaultSchedule");
                scheduleFragment.onDemand = getAttribute(parser, "onDemand");
                scheduleFragment.validFrom = getLongAttribute(parser, "validFrom");
                scheduleFragment.validTo = getLongAttribute(parser, "validTo");
                try {
                    String isCachable = getAttribute(parser, "isCachable");
                    if (isCachable != null && isCachable.equalsIgnoreCase("no")) {
                        scheduleFragment.cachable = false;
                    }
                } catch (Exception e) {
                }
            } else if (event == XmlPullParser.START_TAG && "ServiceReference".equalsIgnoreCase(parser.getName())) {
                scheduleFragment.serviceRef = getAttribute(parser, "idRef");
            } else if (event == XmlPullParser.START_TAG && "ContentReference".equalsIgnoreCase(parser.getName())) {
                // Only the last ContentReference is kept, since each one overwrites contentRef and
                // repeatPlayback.
                scheduleFragment.contentRef = getAttribute(parser, "idRef");
                scheduleFragment.repeatPlayback = getAttribute(parser, "repeatPlayback");
            } else if (event == XmlPullParser.END_TAG && "Schedule".equalsIgnoreCase(parser.getName())) {
                stop = true;
            }
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parseScheduleFragment ended");
        }
        return scheduleFragment;
    }

    /**
     * Reads the access-types list into one list on the fragment. Access elements inside a Live
     * block are tagged "live" and those inside a vod block "vod". Names match case-insensitively,
     * so <LIVE> and <VOD> also work, while Access elements outside those blocks are ignored. The
     * fragment is returned at end of document.
     */
    private static ConfigFragment parseConfigFragment(InputStream inStream) throws IOException, XmlPullParserException {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parseConfigFragment started");
        }
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = xmlPullParserFactory.newPullParser();
        boolean stop = false;
        parser.setInput(inStream, null);
        ConfigFragment configFragment = new ConfigFragment();
        configFragment.typeName = "ACCESSTYPES";
        while (stop == false) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                stop = true;
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("AptvParserImpl", "parseConfigFragment ended");
                }
            } else if (event == XmlPullParser.START_TAG && "Acc".equalsIgnoreCase(parser.getName())) {
                // container tag, nothing to read
            } else if (event == XmlPullParser.START_TAG && "Live".equalsIgnoreCase(parser.getName())) {
                // Created lazily, so accessItems stays null when neither block appears; the
                // dispatcher tests for null before grouping.
                if (null == configFragment.accessItems) {
                    configFragment.accessItems = new ArrayList();
                }
                do {
                    event = parser.next();
                    if (event == XmlPullParser.START_TAG && "Access".equalsIgnoreCase(parser.getName())) {
                        // Each item is built around a newly created ConfigFragment rather than
                        // configFragment. Its category is a string literal that the dispatcher
                        // later compares by reference.
                        AccessItem accessObj = new AccessItem(Objects.requireNonNull(new ConfigFragment()));
                        accessObj.category = "live";
                        accessObj.type = getAttribute(parser, "type");
                        configFragment.accessItems.add(accessObj);
                    }
                }
                while (!(event == XmlPullParser.END_TAG && "Live".equalsIgnoreCase(parser.getName())));

            } else if (event == XmlPullParser.START_TAG && "vod".equalsIgnoreCase(parser.getName())) {
                if (null == configFragment.accessItems) {
                    configFragment.accessItems = new ArrayList();
                }
                do {
                    event = parser.next();
                    if (event == XmlPullParser.START_TAG && "Access".equalsIgnoreCase(parser.getName())) {
                        AccessItem accessObj = new AccessItem(Objects.requireNonNull(new ConfigFragment()));
                        accessObj.category = "vod";
                        accessObj.type = getAttribute(parser, "type");
                        configFragment.accessItems.add(accessObj);
                    }
                }
                while (!(event == XmlPullParser.END_TAG && "vod".equalsIgnoreCase(parser.getName())));
            }
        }
        return configFragment;

    }

    /**
     * Pull-parses one Access element into an AccessFragment: identity and validity from its
     * attributes, delivery entries from AccessType blocks, plus references, bandwidth and a list
     * of circle ids. After the loop, circleIds gets "0" when no Circle was read, and deliveryScope
     * is set to "ALL" regardless of what was seen. Parse and number errors propagate to the bundle
     * dispatcher.
     */
    private static AccessFragment parseAccessFragment(InputStream inStream) throws IOException, XmlPullParserException {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parseAccessFragment started");
        }
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = xmlPullParserFactory.newPullParser();
        boolean stop = false;
        parser.setInput(inStream, null);
        AccessFragment accessFragment = new AccessFragment();
        accessFragment.typeName = "ACCESS";
        AccessType accessType = null;
        // Comma-wrapped list of Circle ids built in document order: ids 7 then 12 give ",7,12,". A
        // missing id attribute appends the text "null".
        String circleIds = null;
        while (stop == false) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                stop = true;
            } else if (event == XmlPullParser.START_TAG && "Access".equalsIgnoreCase(parser.getName())) {
                // A missing id throws NullPointerException from hashCode(), dropping the fragment
                // in the dispatcher; otherwise the hash is made non-negative.
                accessFragment.contentHash = (getAttribute(parser, "id")).hashCode();
                if (accessFragment.contentHash < 0) {
                    accessFragment.contentHash = accessFragment.contentHash * -1;
                }
                accessFragment.id = getAttribute(parser, "id");
                accessFragment.version = getIntAttributeSafe(parser, "version");
                accessFragment.validFrom = getLongAttribute(parser, "validFrom");
                accessFragment.validTo = getLongAttribute(parser, "validTo");
                try {
                    String isCachable = getAttribute(parser, "isCachable");
                    if (isCachable != null && isCachable.equalsIgnoreCase("no")) {
                        accessFragment.cachable = false;
                    }
                } catch (Exception e) {
                }
            } else if (event == XmlPullParser.START_TAG && "AccessType".equalsIgnoreCase(parser.getName())) {
                if (accessFragment.accessTypes == null) {
                    accessFragment.accessTypes = new ArrayList();
                }
                // Consumes events until </AccessType>. A UnicastServiceDelivery starts a new
                // AccessType holding its type, and the following AccessServerURL fills in the url
                // and appends the entry. Entries are therefore added only when a URL is read; a
                // delivery element without one adds nothing.
                do {
                    event = parser.next();
                    if (event == XmlPullParser.START_TAG && "UnicastServiceDelivery".equalsIgnoreCase(parser.getName())) {
                        accessType = new AccessType(Objects.requireNonNull(new AccessFragment()));
                        // deliveryMethod becomes "unicast" as soon as any unicast delivery
                        // appears, even if no URL follows.
                        accessFragment.deliveryMethod = "unicast";
                        accessType.type = getIntAttributeSafe(parser, "type");
                    } else if (event == XmlPullParser.START_TAG && "AccessServerURL".equalsIgnoreCase(parser.getName())) {
                        String accessUrl = parser.nextText();
                        accessType.url = EngineUtils.encodeString(accessUrl);
                        // After nextText the parser sits on </AccessServerURL>, and this next()
                        // advances one more event, which the loop condition still checks. A
                        // directly following </AccessType> therefore ends the block, but a start
                        // tag landing here is not matched by the checks above.
                        event = parser.next();
                        accessFragment.accessTypes.add(accessType);
                    }
                }
                while (!(event == XmlPullParser.END_TAG && "AccessType".equalsIgnoreCase(parser.getName())));
            } else if ((event == XmlPullParser.START_TAG) && "ServiceReference".equalsIgnoreCase(parser.getName())) {
                accessFragment.serviceRef = getAttribute(parser, "idRef");
            } else if ((event == XmlPullParser.START_TAG) && "ScheduleReference".equalsIgnoreCase(parser.getName())) {
                accessFragment.scheduleRef = getAttribute(parser, "idRef");
            } else if ((event == XmlPullParser.START_TAG) && "BandwidthRequirement".equalsIgnoreCase(parser.getName())) {
                // nextText returns "" for an empty element. Integer.parseInt throws
                // NumberFormatException on empty or non-numeric text, which leaves this method and
                // makes the dispatcher drop the fragment.
                String bandWidth = parser.nextText();
                if (bandWidth != null) {
                    accessFragment.bandwidth = Integer.parseInt(bandWidth);
                }
            } else if ((event == XmlPullParser.START_TAG) && "Circle".equalsIgnoreCase(parser.getName())) {
                if (circleIds == null) {
                    circleIds = ("," + getAttribute(parser, "id") + ",");
                } else {
                    circleIds = circleIds + getAttribute(parser, "id") + ",";
                }
                // The extra next() moves past one event after the Circle start tag, typically its
                // end tag or whitespace, before the main loop reads on.
                event = parser.next();
            } else if (event == XmlPullParser.END_TAG && "PrivateExt".equalsIgnoreCase(parser.getName())) {
                // Circle ids reach the fragment only when </PrivateExt> is seen. deliveryScope is
                // cleared here and then set to "ALL" after the loop.
                accessFragment.circleIds = circleIds;
                accessFragment.deliveryScope = null;
            } else if (event == XmlPullParser.END_TAG && "Access".equalsIgnoreCase(parser.getName())) {
                stop = true;
                continue;
            }
        }
        // Tests the local accumulator. With no Circle elements the field becomes "0"; otherwise it
        // keeps what was copied at </PrivateExt>, or the model default if that tag never closed.
        if (circleIds == null || (circleIds != null && circleIds.length() == 0)) {
            accessFragment.circleIds = "0";
        }
        accessFragment.deliveryScope = "ALL";
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parseAccessFragment ended");
        }
        return accessFragment;
    }

    /**
     * Instance method because it needs context for the picture files. It reads identity from
     * PreviewData, then the URI and MIME type from inside Picture. When a URI is read, any file in
     * the files directory named by its absolute hash is deleted, and PictureData content is not
     * read. The loop stops at a </PictureData> seen by the outer loop or at end of document.
     */
    private PreviewDataFragment parsePreviewDataFragment(InputStream inStream) throws IOException,
            XmlPullParserException {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parsePreviewDataFragment started");
        }
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = xmlPullParserFactory.newPullParser();
        boolean stop = false;
        parser.setInput(inStream, null);
        PreviewDataFragment previewDataFragment = new PreviewDataFragment();
        previewDataFragment.typeName = "PREVIEW_DATA";
        while (stop == false) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                stop = true;
            } else if (event == XmlPullParser.START_TAG && "PreviewData".equalsIgnoreCase(parser.getName())) {
                previewDataFragment.contentHash = getAttribute(parser, "id").hashCode();
                if (previewDataFragment.contentHash < 0) {
                    previewDataFragment.contentHash = previewDataFragment.contentHash * -1;
                }
                previewDataFragment.id = getAttribute(parser, "id");
                previewDataFragment.version = getAttribute(parser, "version");
                previewDataFragment.validFrom = getLongAttribute(parser, "validFrom");
                previewDataFragment.validTo = getLongAttribute(parser, "validTo");
                try {
                    String isCachable = getAttribute(parser, "isCachable");
                    if (isCachable != null && isCachable.equalsIgnoreCase("no")) {
                        previewDataFragment.cachable = false;
                    }
                } catch (Exception e) {
                }
            } else if (event == XmlPullParser.START_TAG && "Picture".equalsIgnoreCase(parser.getName())) {
                // Consumes events until </Picture>, checking getName() on every event. On text
                // events getName() returns null and equalsIgnoreCase(null) is false, so whitespace
                // between children is passed over.
                while (!(event == XmlPullParser.END_TAG && "Picture".equalsIgnoreCase(parser.getName()))) {
                    event = parser.next();
                    if ("PictureURI".equalsIgnoreCase(parser.getName())) {
                        previewDataFragment.pictureUri = parser.nextText();
                        if (previewDataFragment.pictureUri != null) {
                            // The file name is the absolute hash of the URI: a hash of -1234
                            // deletes filesDir/1234. A hash of Integer.MIN_VALUE stays negative,
                            // giving a name with a leading minus.
                            int hashCode = previewDataFragment.pictureUri.hashCode();
                            if (hashCode < 0) {
                                hashCode = hashCode * -1;
                            }
                            File pictureFile = new File(context.getFilesDir() + "/" + hashCode);
                            if (pictureFile.exists()) {
                                pictureFile.delete();
                            }
                        }
                    } else if ("PictureData".equalsIgnoreCase(parser.getName())) {
                        // picture data is not read
                    } else if ("MIMEType".equalsIgnoreCase(parser.getName())) {
                        previewDataFragment.mimeType = parser.nextText();
                    }
                }
            } else if (event == XmlPullParser.END_TAG
                    && "PictureData".equalsIgnoreCase(parser.getName())) {
                // The Picture loop consumes every event up to </Picture>. This branch therefore
                // fires only for a </PictureData> outside a Picture element; otherwise the loop
                // runs to end of document.
                stop = true;
            }
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parsePreviewDataFragment ended");
        }
        return previewDataFragment;
    }

    /**
     * Pull-parses one PurchaseItem: its attributes, a list of service references, service types
     * and names joined into comma-separated strings, name, description and network number. Parsing
     * stops at </PurchaseItem>. A missing id or a non-numeric Network throws, and the dispatcher
     * drops the fragment.
     */
    private static PurchaseItemFragment parsePurchaseItemFragment(InputStream inStream) throws IOException, XmlPullParserException {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parsePurchaseItemFragment started");
        }
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = xmlPullParserFactory.newPullParser();
        boolean stop = false;
        parser.setInput(inStream, null);
        PurchaseItemFragment purchaseItemFragment = new PurchaseItemFragment();
        purchaseItemFragment.typeName = "PURCHASE_ITEM";
        // Both accumulators start empty, so a separator is added only before the second and later
        // values. Example: ServiceType type="1" name="A" then type="3" name="B" give "1,3" and
        // "A,B". A missing attribute appends the text "null".
        String serviceTypeUnique = new String();
        String serviceTypeNameUnique = new String();
        while (stop == false) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                stop = true;
            } else if (event == XmlPullParser.START_TAG && "PurchaseItem".equalsIgnoreCase(parser.getName())) {
                purchaseItemFragment.contentHash = getAttribute(parser, "id").hashCode();
                if (purchaseItemFragment.contentHash < 0) {
                    purchaseItemFragment.contentHash = purchaseItemFragment.contentHash * -1;
                }
                purchaseItemFragment.id = getAttribute(parser, "id");
                purchaseItemFragment.version = getAttribute(parser, "version");
                purchaseItemFragment.globalPurchaseItemId = getAttribute(parser, "globalPurchaseItemID");
                purchaseItemFragment.validFrom = getLongAttribute(parser, "validFrom");
                purchaseItemFragment.validTo = getLongAttribute(parser, "validTo");
                purchaseItemFragment.weight = getIntAttributeSafe(parser, "weight");
                purchaseItemFragment.isCombo = getAttribute(parser, "isCombo");
                purchaseItemFragment.previewUrl = getAttribute(parser, "previewURL");
                try {
                    String isCachable = getAttribute(parser, "isCachable");
                    if (isCachable != null && isCachable.equalsIgnoreCase("no")) {
                        purchaseItemFragment.cachable = false;
                    }
                } catch (Exception e) {
                }
                // By default isClosed is false, if it is specified,
                // then its value will be used
                String isClosed = getAttribute(parser, "closed");
                if (isClosed == null) {
                    isClosed = "false";
                }
                purchaseItemFragment.closed = isClosed;
            } else if (event == XmlPullParser.START_TAG && "ServiceReference".equalsIgnoreCase(parser.getName())) {
                // Repeats while the current event is a ServiceReference start tag. The next()
                // after each one usually lands on its end tag, so the inner loop normally handles
                // one reference and the outer loop finds the next. Either way, every
                // ServiceReference is added in document order to a lazily created list.
                while (event == XmlPullParser.START_TAG && "ServiceReference".equalsIgnoreCase(parser.getName())) {
                    if (purchaseItemFragment.serviceRefs == null) {
                        purchaseItemFragment.serviceRefs = new ArrayList();
                    }
                    purchaseItemFragment.serviceRefs.add(getAttribute(parser, "idRef"));
                    event = parser.next();
                }
            } else if (event == XmlPullParser.START_TAG && "ServiceType".equalsIgnoreCase(parser.getName())) {
                // Same pattern as the reference loop: each ServiceType appends to both
                // accumulators. These reach the fragment only at </ServiceTypes>, so without that
                // closing tag serviceTypes and serviceTypeNames keep the model defaults.
                while (event == XmlPullParser.START_TAG && "ServiceType".equalsIgnoreCase(parser.getName())) {
                    if (serviceTypeUnique != null && serviceTypeUnique.length() > 0) {
                        serviceTypeUnique = serviceTypeUnique + ",";
                    }
                    serviceTypeUnique = serviceTypeUnique + getAttribute(parser, "type");
                    if (serviceTypeNameUnique != null && serviceTypeNameUnique.length() > 0) {
                        serviceTypeNameUnique = serviceTypeNameUnique + ",";
                    }
                    serviceTypeNameUnique = serviceTypeNameUnique + getAttribute(parser, "name");
                    event = parser.next();
                }
            } else if (event == XmlPullParser.END_TAG && "ServiceTypes".equalsIgnoreCase(parser.getName())) {
                purchaseItemFragment.serviceTypes = serviceTypeUnique;
                purchaseItemFragment.serviceTypeNames = serviceTypeNameUnique;
            } else if (event == XmlPullParser.START_TAG && "Name".equalsIgnoreCase(parser.getName())) {
                purchaseItemFragment.name = parser.nextText();
            } else if (event == XmlPullParser.START_TAG && "Description".equalsIgnoreCase(parser.getName())) {
                purchaseItemFragment.description = parser.nextText();
            } else if (event == XmlPullParser.START_TAG && "Network".equalsIgnoreCase(parser.getName())) {
                // Integer.parseInt on the text; empty or non-numeric content throws
                // NumberFormatException.
                purchaseItemFragment.network = Integer.parseInt(parser.nextText());
            } else if (event == XmlPullParser.END_TAG && "PurchaseItem".equalsIgnoreCase(parser.getName())) {
                stop = true;
            }
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parsePurchaseItemFragment ended");
        }
        return purchaseItemFragment;
    }

    /**
     * Marks the result non-cachable with typeName Recommendation and fills it through
     * RecommendationHandler, which is given this parser and the object. Checked parse failures are
     * logged, and the object is returned regardless.
     */
    private RecommendationData parseRecommendationFragment(InputStream inputStream) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parseRecommendationFragment started");
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        RecommendationData recommendationDataObj = new RecommendationData();
        recommendationDataObj.typeName = "Recommendation";
        recommendationDataObj.cachable = false;
        try {
            XMLReader reader = factory.newSAXParser().getXMLReader();
            disableExternalEntities(reader);
            RecommendationHandler handler = new RecommendationHandler(this, recommendationDataObj);
            reader.setContentHandler(handler);
            InputSource is = new InputSource(inputStream);
            reader.parse(is);
        } catch (ParserConfigurationException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "parseRecommendationFragment ended ParserConfigurationException " +
                        e.getMessage());
            }
            e.printStackTrace();
        } catch (SAXException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "parseRecommendationFragment ended SAXException " + e.getMessage());
            }
            e.printStackTrace();
        } catch (IOException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "parseRecommendationFragment ended IOException " + e.getMessage());
            }
            e.printStackTrace();
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.e("AptvParserImpl", "parseRecommendationFragment ended");
        }
        return recommendationDataObj;
    }

    /**
     * Pull-parses one PurchaseData element: identity from attributes, price details from the
     * PriceInfo block, references, terms of use, country and language. Parsing stops at
     * </PurchaseData>. A missing id, or price or country text that does not parse, throws, and the
     * dispatcher drops the fragment.
     */
    private static PurchaseDataFragment parsePurchaseDataFragment(InputStream inStream) throws IOException,
            XmlPullParserException {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parsePurchaseDataFragment started");
        }
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = xmlPullParserFactory.newPullParser();
        boolean stop = false;
        parser.setInput(inStream, null);
        PurchaseDataFragment purchaseDataFragment = new PurchaseDataFragment();
        purchaseDataFragment.typeName = "PURCHASE_DATA";
        while (stop == false) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                stop = true;
            } else if (event == XmlPullParser.START_TAG && "PurchaseData".equalsIgnoreCase(parser.getName())) {
                purchaseDataFragment.contentHash = getAttribute(parser, "id").hashCode();
                if (purchaseDataFragment.contentHash < 0) {
                    purchaseDataFragment.contentHash = purchaseDataFragment.contentHash * -1;
                }
                purchaseDataFragment.id = getAttribute(parser, "id");
                purchaseDataFragment.version = getAttribute(parser, "version");
                purchaseDataFragment.validFrom = getLongAttribute(parser, "validFrom");
                purchaseDataFragment.validTo = getLongAttribute(parser, "validTo");
            } else if (event == XmlPullParser.START_TAG && "Description".equalsIgnoreCase(parser.getName())) {
                purchaseDataFragment.description = parser.nextText();
            } else if (event == XmlPullParser.START_TAG && "PriceInfo".equalsIgnoreCase(parser.getName())) {
                // Read from PriceInfo's own attribute before its children are consumed up to
                // </PriceInfo>.
                purchaseDataFragment.subscriptionType = getIntAttributeSafe(parser, "subscriptionType");
                do {
                    event = parser.next();
                    if (event == XmlPullParser.START_TAG
                            && "MonetaryPrice".equalsIgnoreCase(parser.getName())) {
                        purchaseDataFragment.currency = getAttribute(parser, "currency");
                        // The currency comes from the attribute and the amount from the text:
                        // <MonetaryPrice currency="EUR">4.99</MonetaryPrice> gives currency "EUR"
                        // and price 4.99f. Float.parseFloat trims whitespace but throws on empty
                        // text.
                        purchaseDataFragment.price = Float.parseFloat(parser.nextText());
                    } else if (event == XmlPullParser.START_TAG
                            && "SubscriptionPeriod".equalsIgnoreCase(parser.getName())) {
                        purchaseDataFragment.subscriptionPeriod = parser.nextText();
                    }
                }
                while (!(event == XmlPullParser.END_TAG && "PriceInfo".equalsIgnoreCase(parser.getName())));

            } else if (event == XmlPullParser.START_TAG
                    && "PurchaseItemReference".equalsIgnoreCase(parser.getName())) {
                purchaseDataFragment.purchaseItemRef = getAttribute(parser, "idRef");
            } else if (event == XmlPullParser.START_TAG
                    && "TermsOfUse".equalsIgnoreCase(parser.getName())) {
                // Both terms numbers default to -1 when missing or not integers.
                purchaseDataFragment.termsType = getIntAttributeSafe(parser, "type");
                purchaseDataFragment.termsId = getIntAttributeSafe(parser, "id");
                purchaseDataFragment.userConsentRequired = getAttribute(parser, "userConsentRequired");
            } else if (event == XmlPullParser.START_TAG && "Country".equalsIgnoreCase(parser.getName())) {
                // Country is parsed as an int, while Language below stays text.
                purchaseDataFragment.country = Integer.parseInt(parser.nextText());
            } else if (event == XmlPullParser.START_TAG && "Language".equalsIgnoreCase(parser.getName())) {
                purchaseDataFragment.language = parser.nextText();
            } else if (event == XmlPullParser.START_TAG
                    && "TermsOfUseText".equalsIgnoreCase(parser.getName())) {
                purchaseDataFragment.termsText = parser.nextText();
            } else if (event == XmlPullParser.END_TAG
                    && "PurchaseData".equalsIgnoreCase(parser.getName())) {
                stop = true;
            }
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "parsePurchaseDataFragment ended");
        }
        return purchaseDataFragment;
    }

    /**
     * Parses a content-count document through ContentCountHandler, which receives this parser and
     * a new local map. The method returns nothing, and checked parse failures are only logged.
     */
    private void parseContentCount(InputStream inputStream) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            XMLReader reader = factory.newSAXParser().getXMLReader();
            disableExternalEntities(reader);
            HashMap contentCount = new HashMap();
            ContentCountHandler handler = new ContentCountHandler(this, contentCount);
            reader.setContentHandler(handler);
            InputSource is = new InputSource(inputStream);
            reader.parse(is);
        } catch (ParserConfigurationException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "ParseContentCount ended ParserConfigurationException " + e.getMessage());
            }
            e.printStackTrace();
        } catch (SAXException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "ParseContentCount ended SAXException " + e.getMessage());
            }
            e.printStackTrace();
        } catch (IOException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "ParseContentCount ended IOException " + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null stream. Otherwise it returns the list handed to MovieGenreHandler,
     * even after a logged parse failure, so the list may be partial or empty.
     */
    private List parseMovieGenres(InputStream inputStream) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "StartMovieGenreParsing started");
        }
        if (inputStream == null) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("AptvParserImpl", "StartMovieGenreParsing ended inputstream  is not valid");
            }
            return null;
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        ArrayList genreList = new ArrayList();
        try {
            XMLReader reader = factory.newSAXParser().getXMLReader();
            disableExternalEntities(reader);
            MovieGenreHandler handler = new MovieGenreHandler(this, genreList);
            reader.setContentHandler(handler);
            InputSource is = new InputSource(inputStream);
            reader.parse(is);
        } catch (ParserConfigurationException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "StartMovieGenreParsing ended ParserConfigurationException " + e.getMessage());
            }
            e.printStackTrace();
        } catch (SAXException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "StartMovieGenreParsing ended SAXException " + e.getMessage());
            }
            e.printStackTrace();
        } catch (IOException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "StartMovieGenreParsing ended IOException " + e.getMessage());
            }
            e.printStackTrace();
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "StartMovieGenreParsing ended");
        }
        return genreList;
    }

    /**
     * Pull-parses an account response into an AccountResponse with typeName SUBSCRIPTION_DETAILS:
     * status code, user id, 3G flag, and one AccountPurchaseItem per PurchaseItem element. A null
     * stream or a parser that cannot be created gives null. Any later exception ends parsing and
     * returns what was filled so far.
     */
    private static AccountResponse parseAccountEnquiry(InputStream inputStream) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "AccountEnquiryParser started");
        }
        if (inputStream == null) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("AptvParserImpl", "AccountEnquiryParser ended inputstream  is not valid");
            }
            return null;
        }
        XmlPullParser parser;
        boolean stop = false;
        AccountResponse accountResponse = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, null);
            accountResponse = new AccountResponse();
            accountResponse.typeName = "SUBSCRIPTION_DETAILS";
            while (stop == false) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    stop = true;
                } else if (event == XmlPullParser.START_TAG && "AccountResponse".equalsIgnoreCase(parser.getName())) {
                    accountResponse.statusCode = getIntAttributeSafe(parser, "globalStatusCode");
                } else if (event == XmlPullParser.START_TAG && "UserID".equalsIgnoreCase(parser.getName())) {
                    accountResponse.userId = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "PurchaseItem".equalsIgnoreCase(parser.getName())) {
                    String glIdref = getAttribute(parser, "globalIDRef");
                    // Each item is built around a newly created AccountResponse, not
                    // accountResponse, and is added to the response's list once its closing tag is
                    // reached.
                    AccountPurchaseItem tPurchaseItem = new AccountPurchaseItem(Objects.requireNonNull(new AccountResponse()));
                    // Only the break at </PurchaseItem> leaves this loop. SubscriptionWindow and
                    // PurchaseData children fill the item; other children are skipped.
                    do {
                        event = parser.next();
                        if (event == XmlPullParser.END_TAG
                                && "PurchaseItem".equalsIgnoreCase(parser.getName())) {
                            break;
                        }
                        // Set on each child event, so an empty element ends the loop before this
                        // runs: <PurchaseItem globalIDRef="x"/> adds an item whose globalIdRef
                        // keeps the model default.
                        tPurchaseItem.globalIdRef = glIdref;
                        if (event == XmlPullParser.START_TAG
                                && "SubscriptionWindow".equalsIgnoreCase(parser.getName())) {
                            tPurchaseItem.startTime = getLongAttribute(parser, "startTime");
                            tPurchaseItem.endTime = getLongAttribute(parser, "endTime");
                        }
                        if (event == XmlPullParser.START_TAG
                                && "PurchaseData".equalsIgnoreCase(parser.getName())) {
                            tPurchaseItem.purchaseDataRef = getAttribute(parser, "idRef");
                        }
                    }
                    while (true);
                    // Created lazily, so purchaseItems stays null when the response has no
                    // PurchaseItem.
                    if (accountResponse.purchaseItems == null) {
                        accountResponse.purchaseItems = new ArrayList();
                    }
                    accountResponse.purchaseItems.add(tPurchaseItem);
                } else if (event == XmlPullParser.START_TAG && "is3GUser".equalsIgnoreCase(parser.getName())) {
                    // A non-numeric is3GUser throws NumberFormatException into the catch below,
                    // which stops parsing and returns the response filled up to that point.
                    accountResponse.is3G = Integer.parseInt(parser.nextText());
                } else if (event == XmlPullParser.END_TAG
                        && "AccountResponse".equalsIgnoreCase(parser.getName())) {
                    stop = true;
                }
            }
        } catch (Exception xppe) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "AccountEnquiryParser Exception " + xppe.getMessage());
            }
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "AccountEnquiryParser ended");
        }
        return accountResponse;
    }

    /**
     * Runs GenreOrderHandler over two new local lists, one for live and one for movie genres, and
     * hands it this parser as well. Nothing is returned, and checked failures are only logged. A
     * null stream returns before any parser is created.
     */
    private void parseGenreOrder(InputStream inputStream) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "GenreOrderParser started");
        }
        if (inputStream == null) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("AptvParserImpl", "GenreOrderParser ended inputstream  is not valid");
            }
            return;
        }
        ArrayList liveGenreList = new ArrayList();
        ArrayList movieGenreList = new ArrayList();
        SAXParserFactory factory = SAXParserFactory.newInstance();

        try {
            XMLReader reader = factory.newSAXParser().getXMLReader();
            disableExternalEntities(reader);
            GenreOrderHandler handler = new GenreOrderHandler(this, liveGenreList, movieGenreList);
            reader.setContentHandler(handler);
            InputSource is = new InputSource(inputStream);
            reader.parse(is);
        } catch (ParserConfigurationException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "GenreOrderParser ended ParserConfigurationException "
                        + e.getMessage());
            }
            e.printStackTrace();
        } catch (SAXException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "GenreOrderParser ended SAXException " + e.getMessage());
            }
            e.printStackTrace();
        } catch (IOException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "GenreOrderParser ended IOException " + e.getMessage());
            }
            e.printStackTrace();
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "GenreOrderParser ended");
        }


    }

    /**
     * Parses a Gzip data sent as a InputStream. Parsing starts in the same
     * thread and is considered Synchronous.
     * <p/>
     *
     * @param inputStream
     * @return List - returns list of parsed fragments on success, null otherwise
     */
    public final List parseGzipSync(InputStream inputStream) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "StartGZParsing  with out listener started");
        }
        // Both a context, for the files directory, and a stream are required; otherwise null is
        // returned before any state changes.
        if (context == null || inputStream == null) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("AptvParserImpl", "StartGZParsing with out listener ended context  or inputstream are not valid");
            }
            return null;
        }
        // State is reset before any I/O: busy is raised, the shared list is emptied (the same
        // object earlier calls returned), and parsing is set true so an old cancel does not stop
        // this run.
        busy = true;
        fragments.clear();
        parsing = true;
        checkAndroidVersion();

        try {
            // Decompresses the whole stream into the dump file before parsing anything. The inner
            // loop keeps reading until the 20 KB buffer is full or the stream ends, then writes
            // what it has. Example: 45,000 decompressed bytes are written as 20,480, 20,480 and
            // 4,040; an empty stream writes one zero-length chunk.
            byte[] buf = new byte[20 * 1024];
            int nread;
            boolean eoss = false;
            File dumpFile = new File(context.getFilesDir() + "/dump");
            if (dumpFile.exists()) {
                dumpFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(dumpFile);
            GZIPInputStream in = new GZIPInputStream(inputStream, 20 * 1024);
            while (!eoss) {
                nread = 0;
                do {
                    int readlen = in.read(buf, nread, buf.length - nread);
                    if (readlen == -1) {
                        eoss = true;
                        break;
                    }
                    nread += readlen;
                } while (nread < buf.length);
                fos.write(buf, 0, nread);
            }
            // Closing both streams before the file is reopened below flushes every written byte. A
            // corrupt gzip stream throws IOException during the reads above, which is caught at
            // the bottom and returns null.
            in.close();
            fos.close();
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("AptvParserImpl", "StartGZParsing with out listener file path= " + context.getFilesDir() + "/dump");
            }
            //parsing Starts here
            dumpFile = new File(context.getFilesDir() + "/dump");
            FileInputStream fileInputStream = new FileInputStream(dumpFile);
            // The header is read as a 4-byte version, 2 further bytes and a 3-byte fragment count,
            // 9 bytes in all. Example: count bytes 00 00 05 give 5 fragments.
            int currentfragmentVersion = readInt(4, fileInputStream);
            readInt(2, fileInputStream);
            int fragmentCount = readInt(3, fileInputStream);
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("AptvParserImpl", "StartGZParsing with out listener  total number of fragments= " + fragmentCount);
            }
            long length = dumpFile.length();
            // The 9-byte header plus a 12-byte table entry per fragment must fit in the file,
            // computed in long arithmetic. Example: 5 fragments need 9 + 60 = 69 bytes, so a
            // 50-byte dump is rejected. The IOException thrown here is caught below, which clears
            // busy and returns null.
            if (fragmentCount < 0 || 9 + 12L * fragmentCount > length) {
                fileInputStream.close();
                throw new IOException("Invalid fragment count " + fragmentCount);
            }
            long[] fragmentStartOffset = new long[fragmentCount];
            int[] fragmentType = new int[fragmentCount];

            // Each table entry is three 4-byte values, and only the third, the fragment's absolute
            // offset in the dump, is kept. The other two are read to advance the stream.
            for (int i = 0; i < fragmentCount; i++) {
                int sequence = readInt(4, fileInputStream);
                int objectOffset = readInt(4, fileInputStream);
                int realOffset = readInt(4, fileInputStream);
                fragmentStartOffset[i] = realOffset;
            }
            // Fragments are then read one after another from the current position, so the first is
            // taken to begin right after the table; offsets are used only to compute lengths.
            // Example: offsets 69 and 169 in a 300-byte dump give bodies of 169 - 69 - 2 = 98 and
            // 300 - 169 - 2 = 129 bytes.
            for (int i = 0; i < fragmentCount; i++) {
                if (parsing == false) {
                    fragments.clear();
                    fileInputStream.close();
                    busy = false;
                    return null;
                }
                // Each fragment starts with a flags byte and a type byte; these two bytes are why
                // 2 is subtracted from each offset difference below.
                int fragmentFlags = readInt(1, fileInputStream);
                int fragmentTypeLocal = readInt(1, fileInputStream);
                fragmentType[i] = fragmentTypeLocal;
                long fragmentLength;
                if (i != fragmentCount - 1) {
                    fragmentLength = fragmentStartOffset[i + 1] - fragmentStartOffset[i] - 2;
                } else {
                    fragmentLength = length - fragmentStartOffset[i] - 2;
                }
                // A negative length, such as one from offsets out of order, or a length larger
                // than the file aborts the whole parse with IOException rather than skipping just
                // this fragment.
                if (fragmentLength < 0 || fragmentLength > length) {
                    fileInputStream.close();
                    throw new IOException("Invalid fragment length " + fragmentLength);
                }
                byte[] fragment = new byte[(int) fragmentLength];
                fileInputStream.read(fragment);
                InputStream fragmentInstream = new ByteArrayInputStream(fragment);
                // Each fragment is parsed inside its own try, so an exception from one fragment is
                // logged and the loop continues with the next. That fragment is then simply absent
                // from the result.
                try {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.d("AptvParserImpl", "StartGZParsing with out listener fragmentType =" + fragmentType[i] + "fragment= " + new String(fragment));
                    }
                    // Dispatch on the type byte; a type with no case, such as 7, is consumed and
                    // skipped. Types 21 and 24 are parsed but add nothing to the list, and types
                    // 25 and 26 update AppConfig instead.
                    switch (fragmentType[i]) {
                        case 1:
                            // SERVICES
                            fragments.add(parseServiceFragment(fragmentInstream));
                            break;

                        case 2:
                            // CONTENT
                            fragments.add(parseContentFragment(fragmentInstream));
                            break;

                        case 3:
                            // SCHEDULE
                            fragments.add(parseScheduleFragment(fragmentInstream));
                            break;

                        case 4:
                            // ACCESS
                            AccessFragment accessFragment = parseAccessFragment(fragmentInstream);
                            // An access fragment is listed only when it has at least one
                            // AccessType. Each entry's type and url go into accessTypeMap in list
                            // order, and currentType and currentUrl end up holding the last
                            // entry's values.
                            if (accessFragment.accessTypes != null) {
                                for (int j = 0; j < accessFragment.accessTypes.size(); j++) {
                                    accessFragment.currentType = ((AccessType) accessFragment.accessTypes
                                            .get(j)).type;
                                    accessFragment.currentUrl = ((AccessType) accessFragment.accessTypes
                                            .get(j)).url;
                                    accessFragment.accessTypeMap.put(
                                            ((AccessType) accessFragment.accessTypes.get(j)).type,
                                            ((AccessType) accessFragment.accessTypes.get(j)).url);
                                }
                                fragments.add(accessFragment);
                            }
                            break;

                        case 5:
                            // PURCHASE_ITEM
                            fragments.add(parsePurchaseItemFragment(fragmentInstream));
                            break;

                        case 6:
                            // PURCHASE_DATA
                            fragments.add(parsePurchaseDataFragment(fragmentInstream));
                            break;

                        case 8:
                            // PREVIEW_DATA
                            fragments.add(parsePreviewDataFragment(fragmentInstream));
                            break;

                        case 20:
                            // RECOMMENDATION_FRAG
                            fragments.add(parseRecommendationFragment(fragmentInstream));
                            break;

                        case 21:
                            // GENRE_ORDER
                            parseGenreOrder(fragmentInstream);
                            break;

                        case 22:
                            // MOVIE_GENRE_ORDER
                            MovieGenreData genreData = new MovieGenreData();
                            genreData.typeName = "MovieGenreData";
                            // parseMovieGenres returns null only for a null stream, which cannot
                            // occur with this byte-array stream, so the size() call below has a
                            // list to read.
                            genreData.genres = parseMovieGenres(fragmentInstream);
                            genreData.cachable = false;
                            fragments.add(genreData);
                            if (AppConfig.getInstance().debugEnabled) {
                                Log.e("AptvParserImpl", "AptvMovieGenreOrderData " + genreData.genres.size());
                            }
                            break;

                        case 23:
                            // SUBSCRIPTION_DETAILS
                            fragments.add(parseAccountEnquiry(fragmentInstream));
                            break;

                        case 24:
                            // CONTENT_COUNT
                            parseContentCount(fragmentInstream);
                            break;

                        case 25:
                            // DEVICE_CAPABILITY
                            DeviceCapabilities deviceCapabilities = parseDeviceCapabilities(fragmentInstream);
                            AppConfig.getInstance().adCapability = deviceCapabilities.getAd();
                            AppConfig.getInstance().akamaiCapability = deviceCapabilities.getAkamai();
                            AppConfig.getInstance().snapCapability = deviceCapabilities.getSnap();
                            AppConfig.getInstance().orderCapability = deviceCapabilities.getOrder();
                            break;
                        case 26:
                            // ACCESS TYPES
                            ConfigFragment configFragment = parseConfigFragment(fragmentInstream);
                            // Groups access item types by category into AppConfig.accessItemMap,
                            // but only for categories not already mapped, so the first ACCESS
                            // TYPES fragment seen for a category decides it for the life of that
                            // map. Example: items live/a, vod/b and live/c on an empty map give
                            // live → [a, c] and vod → [b].
                            if (null != configFragment.accessItems) {
                                for (AccessItem accessObj : (List<AccessItem>) configFragment.accessItems) {
                                    if (AppConfig.getInstance().accessItemMap.get(accessObj.category) == null) {
                                        List<String> list = new ArrayList<>();
                                        for (AccessItem accessItemObj : (List<AccessItem>) configFragment.accessItems) {
                                            // Comparing categories with == works because both
                                            // values come from the same string literals in
                                            // parseConfigFragment, and string literals are
                                            // interned.
                                            if (accessObj.category == accessItemObj.category) {
                                                list.add(accessItemObj.type);
                                            }
                                        }
                                        AppConfig.getInstance().accessItemMap.put(accessObj.category, list);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (XmlPullParserException e) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.e("AptvParserImpl", "StartGZParsing with out listener parsing XmlPullParserException exception " +
                                e.getMessage());
                    }
                    e.printStackTrace();
                } catch (IOException e) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.e("AptvParserImpl", "StartGZParsing with out listener parsing IOException exception " +
                                e.getMessage());
                    }
                    e.printStackTrace();
                } catch (Exception e) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.e("AptvParserImpl", "StartGZParsing with out listener Exception exception " + e.getMessage());
                    }
                    e.printStackTrace();
                }
                // The byte-array stream is closed for each fragment whether or not parsing threw.
                fragmentInstream.close();
            }
            fileInputStream.close();
        } catch (FileNotFoundException e) {
            busy = false;
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "StartGZParsing with out listener  FileNotFoundException exception " +
                        e.getMessage());
            }
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            busy = false;
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "StartGZParsing with out listener IOException exception " + e.getMessage());
            }
            e.printStackTrace();
            return null;
        }
        // Returns the shared fragments field itself, so the next synchronous bundle parse on this
        // instance clears the list the caller holds.
        return fragments;
    }

    /**
     * Parses a Gzip data sent as a InputStream. Parsing starts in a new thread
     * and is considered Asynchronous. The result is delivered to the listener.
     * <p/>
     *
     * @param inputStream
     * @param listener
     */
    public final void parseGzipAsync(InputStream inputStream, EllavikListener listener) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "StartGZParsing started");
        }
        // All three arguments must be present; otherwise nothing is started and no callback
        // happens.
        if (context == null || listener == null || inputStream == null) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("AptvParserImpl", "StartGZParsing ended context or listener or inputstream are not valid");
            }
            return;
        }
        // busy is raised on the caller's thread before the worker starts. The work then runs on a
        // new GzipParseThread given this parser, the stream and the listener, so this method
        // returns at once.
        busy = true;

        new GzipParseThread(this, inputStream, listener).start();

    }

    public final void parseNotificationsAsync(InputStream responseData, EllavikNotificationListener persistListener) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "startNotificationParsing with callback started");
        }
        if (context == null || persistListener == null || responseData == null) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("AptvParserImpl", "startNotificationParsing ended context or listener or inputstream are not valid");
            }
            return;
        }
        // parsing is raised before the NotificationParseThread starts, which also re-arms the flag
        // that the bundle loops poll.
        parsing = true;
        new NotificationParseThread(this, responseData, persistListener).start();
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "startNotificationParsing with callback ended");
        }
    }

    /**
     * Parses a Gzip data sent as a InputStream. Parsing starts in the same
     * thread and is considered Synchronous.
     * <p/>
     * the inputStream should have the complete stream data
     * <p/>
     *
     * @param inputStream
     * @return List - returns list of parsed fragments on success, null otherwise
     */
    public final List parseGzipFragmentsSync(InputStream inputStream) {
        // Follows the same steps as parseGzipSync: decompress to the dump file, read the header
        // and offset table, then dispatch each fragment. One difference is an extra debug log of
        // each fragment's computed length. The other is that type 23 has no case, so
        // account-detail fragments are read and skipped here instead of parsed.
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "StartGZParsing  with out listener started");
        }
        if (context == null || inputStream == null) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("AptvParserImpl", "StartGZParsing with out listener ended context  or inputstream are not valid");
            }
            return null;
        }
        // Same state reset as in parseGzipSync; a result list returned earlier by either method is
        // emptied here.
        busy = true;
        fragments.clear();
        parsing = true;
        checkAndroidVersion();
        try {
            byte[] buf = new byte[20 * 1024];
            int nread;
            boolean eoss = false;
            File dumpFile = new File(context.getFilesDir() + "/dump");
            if (dumpFile.exists()) {
                dumpFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(dumpFile);
            GZIPInputStream in = new GZIPInputStream(inputStream, 20 * 1024);
            while (!eoss) {
                nread = 0;
                do {
                    int readlen = in.read(buf, nread, buf.length - nread);
                    if (readlen == -1) {
                        eoss = true;
                        break;
                    }
                    nread += readlen;
                } while (nread < buf.length);
                // Only the filled part of the buffer is written, so the last, shorter chunk
                // carries no leftover bytes from the previous round.
                fos.write(buf, 0, nread);
            }
            in.close();
            fos.close();
            if (AppConfig.getInstance().debugEnabled) {
                Log
                        .d("AptvParserImpl", "StartGZParsing with out listener file path= " + context.getFilesDir()
                                + "/dump");
            }
            //parsing Starts here
            dumpFile = new File(context.getFilesDir() + "/dump");
            FileInputStream fileInputStream = new FileInputStream(dumpFile);
            int currentfragmentVersion = readInt(4, fileInputStream);
            readInt(2, fileInputStream);
            int fragmentCount = readInt(3, fileInputStream);
            if (AppConfig.getInstance().debugEnabled) {
                Log
                        .d("AptvParserImpl", "StartGZParsing with out listener  total number of fragments= "
                                + fragmentCount);
            }
            // The length comes from the dump file, so the final fragment's size is the remainder
            // of the file after its offset.
            long length = dumpFile.length();
            if (fragmentCount < 0 || 9 + 12L * fragmentCount > length) {
                fileInputStream.close();
                throw new IOException("Invalid fragment count " + fragmentCount);
            }
            long[] fragmentStartOffset = new long[fragmentCount];
            int[] fragmentType = new int[fragmentCount];

            // Table entries are read in order, and offsets must increase for the lengths computed
            // below to be non-negative.
            for (int i = 0; i < fragmentCount; i++) {
                int sequence = readInt(4, fileInputStream);
                int objectOffset = readInt(4, fileInputStream);
                int realOffset = readInt(4, fileInputStream);
                fragmentStartOffset[i] = realOffset;
            }
            for (int i = 0; i < fragmentCount; i++) {
                // cancel parsing mechanism
                if (parsing == false) {
                    fragments.clear();
                    fileInputStream.close();
                    busy = false;
                    return null;
                }
                int fragmentFlags = readInt(1, fileInputStream);
                int fragmentTypeLocal = readInt(1, fileInputStream);
                fragmentType[i] = fragmentTypeLocal;
                long fragmentLength;
                if (i != fragmentCount - 1) {
                    fragmentLength = fragmentStartOffset[i + 1] - fragmentStartOffset[i] - 2;
                } else {
                    fragmentLength = length - fragmentStartOffset[i] - 2;
                }
                // Logs the type, index and computed length for each fragment before the bounds
                // check, so rejected lengths still appear in the debug log.
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d(
                            "AptvParserImpl",
                            "StartGZParsing with out"
                                    + " listener" + " " + "fragmentType ="
                                    + fragmentType[i] + "" +
                                    "fragment" + " no:" + i +
                                    "   value= " + fragmentLength
                    );
                }
                if (fragmentLength < 0 || fragmentLength > length) {
                    fileInputStream.close();
                    throw new IOException("Invalid fragment length " + fragmentLength);
                }
                byte[] fragment = new byte[(int) fragmentLength];
                fileInputStream.read(fragment);
                InputStream fragmentInstream = new ByteArrayInputStream(fragment);
                try {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log
                                .d("AptvParserImpl", "StartGZParsing with out listener fragmentType =" + fragmentType[i] + "fragment= " + new String(fragment));
                    }
                    // The case list matches parseGzipSync except that type 23 falls to default.
                    switch (fragmentType[i]) {
                        case 1:
                            // SERVICES
                            fragments.add(parseServiceFragment(fragmentInstream));
                            break;

                        case 2:
                            // CONTENT
                            fragments.add(parseContentFragment(fragmentInstream));
                            break;

                        case 3:
                            // SCHEDULE
                            fragments.add(parseScheduleFragment(fragmentInstream));
                            break;

                        case 4:
                            // ACCESS
                            AccessFragment accessFragment = parseAccessFragment(fragmentInstream);
                            if (accessFragment.accessTypes != null) {
                                for (int j = 0; j < accessFragment.accessTypes.size(); j++) {
                                    accessFragment.currentType = ((AccessType) accessFragment.accessTypes
                                            .get(j)).type;
                                    accessFragment.currentUrl = ((AccessType) accessFragment.accessTypes
                                            .get(j)).url;
                                    accessFragment.accessTypeMap.put(
                                            ((AccessType) accessFragment.accessTypes.get(j)).type,
                                            ((AccessType) accessFragment.accessTypes.get(j)).url);
                                }
                                fragments.add(accessFragment);
                            }
                            break;

                        case 5:
                            // PURCHASE_ITEM
                            fragments.add(parsePurchaseItemFragment(fragmentInstream));
                            break;

                        case 6:
                            // PURCHASE_DATA
                            fragments.add(parsePurchaseDataFragment(fragmentInstream));
                            break;

                        case 8:
                            // PREVIEW_DATA
                            fragments.add(parsePreviewDataFragment(fragmentInstream));
                            break;

                        case 20:
                            // RECOMMENDATION_FRAG
                            fragments.add(parseRecommendationFragment(fragmentInstream));
                            break;

                        case 21:
                            // GENRE_ORDER
                            parseGenreOrder(fragmentInstream);
                            break;

                        case 22:
                            // MOVIE_GENRE_ORDER
                            MovieGenreData genreData = new MovieGenreData();
                            genreData.typeName = "MovieGenreData";
                            genreData.genres = parseMovieGenres(fragmentInstream);
                            genreData.cachable = false;
                            fragments.add(genreData);
                            break;

                        case 24:
                            // CONTENT_COUNT
                            parseContentCount(fragmentInstream);
                            break;

                        case 25:
                            // DEVICE_CAPABILITY
                            DeviceCapabilities deviceCapabilities = parseDeviceCapabilities(fragmentInstream);
                            AppConfig.getInstance().adCapability = deviceCapabilities.getAd();
                            AppConfig.getInstance().akamaiCapability = deviceCapabilities.getAkamai();
                            AppConfig.getInstance().snapCapability = deviceCapabilities.getSnap();
                            AppConfig.getInstance().orderCapability = deviceCapabilities.getOrder();
                            break;
                        case 26:
                            // ACCESS TYPES
                            ConfigFragment configFragment = parseConfigFragment(fragmentInstream);
                            // Same first-wins grouping into AppConfig.accessItemMap as in
                            // parseGzipSync, so running either method after the other does not
                            // overwrite categories already mapped.
                            if (null != configFragment.accessItems) {
                                for (AccessItem accessObj : (List<AccessItem>) configFragment.accessItems) {
                                    if (AppConfig.getInstance().accessItemMap.get(accessObj.category) == null) {
                                        List<String> list = new ArrayList<>();
                                        for (AccessItem accessItemObj : (List<AccessItem>) configFragment.accessItems) {
                                            if (accessObj.category == accessItemObj.category) {
                                                list.add(accessItemObj.type);
                                            }
                                        }
                                        AppConfig.getInstance().accessItemMap.put(accessObj.category, list);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (XmlPullParserException e) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.e("AptvParserImpl", "StartGZParsing with out listener parsing XmlPullParserException exception "
                                + e.getMessage());
                    }
                    e.printStackTrace();
                } catch (IOException e) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.e("AptvParserImpl", "StartGZParsing with out listener parsing IOException exception " +
                                e.getMessage());
                    }
                    e.printStackTrace();
                } catch (Exception e) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.e("AptvParserImpl", "StartGZParsing with out listener Exception exception " + e.getMessage());
                    }
                    e.printStackTrace();
                }
                fragmentInstream.close();
            }
            fileInputStream.close();
        } catch (FileNotFoundException e) {
            busy = false;
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "StartGZParsing with out listener  FileNotFoundException exception "
                        + e.getMessage());
            }
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            busy = false;
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "StartGZParsing with out listener IOException exception " + e.getMessage());
            }
            e.printStackTrace();
            return null;
        }
        // Returns the shared list, which the next synchronous bundle parse on this instance
        // clears.
        return fragments;
    }

    /**
     * Parses a Notifications data sent as a InputStream. Parsing starts in the
     * same thread and is considered Synchronous.
     * <p/>
     *
     * @param inputStream
     * @return NotificationEntry - returns Notification Entry, null if the stream is null
     */
    public final NotificationEntry parseNotifications(InputStream inputStream) {
        // Runs on the calling thread and, unlike the bundle parses, needs no context and leaves
        // busy, parsing and the fragments list untouched.
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "StartNotificationParsing started");
        }
        if (inputStream == null) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("AptvParserImpl", "StartNotificationParsing ended inputstream  is not valid");
            }
            return null;
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();

        // The entry is created before parsing, so checked parse failures are logged and the partly
        // filled entry is returned; only a null stream yields null.
        NotificationEntry notificationEntry = new NotificationEntry();
        try {
            XMLReader reader = factory.newSAXParser().getXMLReader();
            disableExternalEntities(reader);
            // NotificationHandler receives this parser and the entry to fill, after entity
            // resolution has been switched off on the reader.
            NotificationHandler handler = new NotificationHandler(this, notificationEntry);

            reader.setContentHandler(handler);
            InputSource is = new InputSource(inputStream);
            reader.parse(is);
        } catch (ParserConfigurationException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "StartNotificationParsing ended ParserConfigurationException " +
                        e.getMessage());
            }
            e.printStackTrace();
        } catch (SAXException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "StartNotificationParsing ended SAXException " + e.getMessage());
            }
            e.printStackTrace();
        } catch (IOException e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvParserImpl", "StartNotificationParsing ended IOException " + e.getMessage());
            }
            e.printStackTrace();
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("AptvParserImpl", "StartNotificationParsing ended");
        }
        return notificationEntry;
    }

}
