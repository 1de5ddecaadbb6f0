/*
 * Pull-parser helpers for XML resources. createParser returns a parser without namespace
 * processing, already on the root start tag. The two forEach methods walk the children of a named
 * element, pass each start tag that has no "platform" attribute or one equal to platformName to a
 * callback, and skip the rest with skipTag. The callback must consume its tag through the matching
 * end tag, because the loop resumes with next() and ends at the first END_TAG it meets. readText,
 * readTextTag and readBoolean read the text content of an element.
 */
package app.ui;

import android.util.Xml;

import com.welvinia.channelapp.ChannelApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import video.gideo.charliemoore.R;

public class XmlUtils {
    /** Value of the "platform" attribute that tags apply to on this build. */
    public static final String platformName = (ChannelApplication.getAppContext().getResources().getBoolean(R.bool.isAmazon) ? "amazon" : "google");

    public interface ParsedTagHandler {
        void handleTag(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException;
    }

    public interface TagAction {
        void run() throws IOException, XmlPullParserException;
    }

    public static XmlPullParser createParser(InputStream inputStream) throws IOException, XmlPullParserException {
        XmlPullParser newPullParser = Xml.newPullParser();
        newPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
        // A null encoding leaves the parser to detect the encoding from the stream.
        newPullParser.setInput(inputStream, null);
        // nextTag skips whitespace up to the root start tag and throws if other content comes
        // first.
        newPullParser.nextTag();
        return newPullParser;
    }

    /** Runs the action for each child tag of {@code tagName}, skipping tags meant for another platform. */
    public static void forEachPlatformTag(XmlPullParser xmlPullParser, String tagName, TagAction tagAction) throws IOException, XmlPullParserException {
        // The parser must sit on a start tag named tagName, or XmlPullParserException is thrown.
        xmlPullParser.require(XmlPullParser.START_TAG, null, tagName);
        while (true) {
            String platform = null;
            // Text and other non-tag events between children are passed over; the first END_TAG
            // ends the walk.
            if (xmlPullParser.next() != XmlPullParser.END_TAG) {
                if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                    String attributeValue = xmlPullParser.getAttributeValue(null, "platform");
                    // An empty platform attribute counts as absent, so the tag applies to every
                    // platform.
                    if (attributeValue != null && !attributeValue.isEmpty()) {
                        platform = attributeValue;
                    }
                    if (platform == null || platform.equals(platformName)) {
                        tagAction.run();
                    } else {
                        skipTag(xmlPullParser);
                    }
                }
            } else {
                return;
            }
        }
    }

    /** Passes each child tag of {@code tagName} to the handler, skipping tags meant for another platform. */
    public static void forEachPlatformTagParsed(XmlPullParser xmlPullParser, String tagName, ParsedTagHandler parsedTagHandler) throws IOException, XmlPullParserException {
        // The same rules as forEachPlatformTag, but the handler receives the parser positioned on
        // the child's start tag.
        xmlPullParser.require(XmlPullParser.START_TAG, null, tagName);
        while (true) {
            String platform = null;
            if (xmlPullParser.next() != XmlPullParser.END_TAG) {
                if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                    String attributeValue = xmlPullParser.getAttributeValue(null, "platform");
                    if (attributeValue != null && !attributeValue.isEmpty()) {
                        platform = attributeValue;
                    }
                    if (platform == null || platform.equals(platformName)) {
                        parsedTagHandler.handleTag(xmlPullParser);
                    } else {
                        skipTag(xmlPullParser);
                    }
                }
            } else {
                return;
            }
        }
    }

    public static boolean readBoolean(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // The text is lowercased but not trimmed: "TRUE" and "Yes" are true, while " true" and an
        // empty element are false; the parser must be on the start tag.
        String text = readText(xmlPullParser).toLowerCase();
        Objects.requireNonNull(text);
        // c keeps its initial value when no accepted word matches, which leads to false below.
        char c = 65535;
        int hashCode = text.hashCode();
        if (hashCode != 49) {
            if (hashCode != 116) {
                if (hashCode != 121) {
                    switch (hashCode) {
                        case 3569038:
                            if (text.equals("true")) {
                                c = 3;
                                break;
                            }
                            break;
                        case 119527:
                            if (text.equals("yes")) {
                                c = 4;
                                break;
                            }
                            break;
                    }
                } else if (text.equals("y")) {
                    c = 2;
                }
            } else if (text.equals("t")) {
                c = 1;
            }
        } else if (text.equals("1")) {
            c = 0;
        }
        // The accepted values are exactly "1", "t", "y", "true" and "yes".
        if (c == 0 || c == 1 || c == 2 || c == 3 || c == 4) {
            return true;
        }
        return false;
    }

    public static String readText(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        // Joins consecutive TEXT events and stops on the first other event, which is consumed.
        // Example: on the start tag of <a>x</a> it returns "x" with the parser on </a>; for <a/>
        // it returns "".
        while (xmlPullParser.next() == XmlPullParser.TEXT) {
            sb.append(xmlPullParser.getText());
        }
        return sb.toString();
    }

    public static String readTextTag(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        String name = xmlPullParser.getName();
        // Because the name comes from the parser itself, this only checks that the parser is on a
        // start tag.
        xmlPullParser.require(XmlPullParser.START_TAG, null, name);
        String text = readText(xmlPullParser);
        // Throws if the element contains a child element, since readText then stops on that
        // child's start tag.
        xmlPullParser.require(XmlPullParser.END_TAG, null, name);
        return text;
    }

    /** Skips the current start tag together with everything nested in it. */
    public static void skipTag(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Example: for <a><b/></a> starting on <a>, depth goes 1 to 2 at <b>, back to 1 at </b>,
        // and to 0 at </a>, where the parser stops.
        if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
            int depth = 1;
            while (depth != 0) {
                int next = xmlPullParser.next();
                if (next == XmlPullParser.START_TAG) {
                    depth++;
                } else if (next == XmlPullParser.END_TAG) {
                    depth--;
                }
            }
            return;
        }
        // Calling skipTag when the parser is not on a start tag throws IllegalStateException.
        throw new IllegalStateException();
    }
}
