/*
 * Reads an XML file and collects its DS_recommend_select elements, in document order, as
 * KeyValuePair entries. Each entry takes its key from the name attribute and its value from the
 * keyword attribute. The pull parser moves from tag to tag with nextTag. parse keeps its list and
 * its current entry in instance fields, so two parses running at once on one instance would share
 * them.
 */
package com.yx.corelib.xmlio;

import com.yx.corelib.xml.model.KeyValuePair;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RecommendSelectParser {
    /**
     * Set to a new list at START_DOCUMENT and null before that, so parse returns null when the
     * file cannot be opened.
     */
    List<KeyValuePair> recommendSelects = null;
    KeyValuePair currentSelect = null;

    public List<KeyValuePair> parse(String filePath) {
        // Cleared first, so a failed call does not hand back the list from an earlier call.
        recommendSelects = null;
        FileInputStream inputStream = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();

            inputStream = new FileInputStream(filePath);
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    String tag = xmlPullParser.getName();
                    switch (eventType)
                    {
                    case XmlPullParser.START_DOCUMENT:
                        recommendSelects = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if("DS_recommend_select".equals(tag))
                        {
                            currentSelect = new KeyValuePair();
                            currentSelect.setKey(xmlPullParser.getAttributeValue(null, "name"));
                            currentSelect.setValue(xmlPullParser.getAttributeValue(null, "keyword"));

                            // Moves to this element's closing tag, so the nextTag below goes on to
                            // the following element. If the element holds text, nextTag throws
                            // XmlPullParserException, which is caught outside the loop and ends
                            // parsing with the entries read so far.
                            xmlPullParser.nextTag();
                            recommendSelects.add(currentSelect);
                            currentSelect = null;
                        }
                        break;
                    }
                    // nextTag skips whitespace and returns only start or end tags, so text between
                    // elements never reaches the switch.
                    eventType = xmlPullParser.nextTag();
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    break;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    break;
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // After an I/O or parser error partway through the file, the entries read before it are
        // returned.
        return recommendSelects;
    }

}
