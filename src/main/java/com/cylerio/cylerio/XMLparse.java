/*
 * Reads the localised strings from the internal file langs/<locale>.xml. Each STRING element's KEY
 * attribute becomes a map key and its TEXT attribute the value; a repeated KEY keeps the later
 * TEXT, and a missing attribute throws.
 */
package com.cylerio.cylerio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;

public class XMLparse {

    /**
     * Reads langs/{locale}.xml, whose STRING elements hold a KEY and its TEXT.
     */
    public HashMap<String, String> XMLparseLangs(String locale) {
        HashMap<String, String> langStr = new HashMap<String, String>();
        XmlReader.Element root = new XmlReader().parse(Gdx.files.internal("langs/" + locale + ".xml"));
        for (XmlReader.Element string_element : root.getChildrenByName("STRING")) {
            langStr.put(string_element.getAttribute("KEY"), string_element.getAttribute("TEXT"));
        }
        return langStr;
    }
}
