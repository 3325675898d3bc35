/*
 * Builds XML request text by string concatenation. getRequestHeader writes the XML declaration,
 * opens the root element and adds a header block, leaving the root open for later content. Each
 * element helper returns a fresh StringBuffer indented by one tab per level, and insertItemInfo
 * and insertFoodInfo append a wrapper element whose children sit one level deeper.
 */
package com.dorrara.xml;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;

public class XmlWriter {

    /**
     * Flag values for writeEleName that choose between an opening and a closing tag.
     */
    public static final int OPEN_TAG = 2;
    public static final int CLOSE_TAG = 3;

    protected String getRequestHeader(int opCode, String lang) {
        StringBuffer header = new StringBuffer();
        String carrier;
        // Carrier code 4 sends GOOGLE in the header. Any other value sends DORRARA.
        if(Cappuccino.CARRIER == 4) {
            carrier = "GOOGLE";
        }else {
            carrier = "DORRARA";
        }
        // The root element is opened here but not closed, so any body and the closing root tag
        // come after this string.
        header.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        header.append("<seafood>\n");
        header.append("	<header>\n");
        header.append("		<opCode>"+opCode+"</opCode>\n");
        header.append("		<lang>"+lang+"</lang>\n");
        header.append("		<appVersion>"+Cappuccino.VersionCode+"</appVersion>\n");
        header.append("		<carrier>"+carrier+"</carrier>\n");
        header.append("	</header>\n");
        return header.toString();
    }

    /**
     * A null obj writes nothing, not even indentation, so optional fields drop out; otherwise obj
     * is rendered through string concatenation, e.g. name "id", obj 7 and level 2 give two tabs
     * then <id>7</id> and a newline.
     */
    protected StringBuffer writeEleComplete(String name, Object obj, int level) {
        StringBuffer str = new StringBuffer();
        if(obj != null) {
            str.append(insertTab(level));
            str.append("<"+name+">"+obj+"</"+name+">\n");
        }
        return str;
    }

    /**
     * Same null rule as writeEleComplete, but the value is wrapped in a CDATA section.
     */
    protected StringBuffer writeEleCdata(String name, Object obj, int level) {
        StringBuffer str = new StringBuffer();
        if(obj != null) {
            str.append(insertTab(level));
            str.append("<"+name+"><![CDATA["+obj+"]]></"+name+">\n");
        }
        return str;
    }

    protected StringBuffer writeEleName(String name, int level, int flag) {
        StringBuffer str = new StringBuffer();
        str.append(insertTab(level));

        // Any flag other than OPEN_TAG or CLOSE_TAG returns only the tabs, with no tag and no
        // newline.
        switch(flag) {
            case OPEN_TAG :
                str.append("<"+name+">\n");
                break;
            case CLOSE_TAG :
                str.append("</"+name+">\n");
                break;
        }
        return str;
    }

    protected StringBuffer writeEleCompleteWithAttributes(String name, int level, String[] attributes, String[] values) {
        StringBuffer str = new StringBuffer();
        str.append(insertTab(level));
        str.append("<"+name+" ");
        // values needs at least attributes.length entries; each pair is written as name="value"
        // plus a space, e.g. name "x", attributes {"a"}, values {"1"} give <x a="1" />.
        for(int i=0; i<attributes.length; i++) {
            str.append(attributes[i]+"=");
            str.append("\""+values[i]+"\" ");
        }
        str.append("/>\n");
        return str;
    }

    protected StringBuffer writeEleNameWithAttributes(String name, int level, String[] attributes, String[] values) {
        StringBuffer str = new StringBuffer();
        str.append(insertTab(level));
        str.append("<"+name+" ");
        for(int i=0; i<attributes.length; i++) {
            str.append(attributes[i]+"=");
            str.append("\""+values[i]+"\" ");
        }
        // Ends with > instead of />, so child elements can follow and a CLOSE_TAG call must end
        // the element.
        str.append(">\n");
        return str;
    }

    /**
     * A level of zero or less yields an empty buffer.
     */
    protected StringBuffer insertTab(int level) {
        StringBuffer str = new StringBuffer();
        for(int i=0; i<level; i++) {
            str.append("\t");
        }
        return str;
    }

    /**
     * Children are written at level+1 between the open and close tags; a field whose value is null
     * is left out.
     */
    protected void insertItemInfo(ItemInfo item, String name, int level, StringBuffer xmlStr) {
        xmlStr.append(writeEleName(name, level, OPEN_TAG));
        xmlStr.append(writeEleComplete("id", item.id, level+1));
        xmlStr.append(writeEleComplete("type", item.type, level+1));
        xmlStr.append(writeEleComplete("posH", item.posH, level+1));
        xmlStr.append(writeEleComplete("posV", item.posV, level+1));
        xmlStr.append(writeEleComplete("direction", item.direction, level+1));
        xmlStr.append(writeEleName(name, level, CLOSE_TAG));
    }

    protected void insertFoodInfo(FoodInfo food, String name, int level, StringBuffer xmlStr) {
        xmlStr.append(writeEleName(name, level, OPEN_TAG));
        xmlStr.append(writeEleComplete("category", food.category, level+1));
        xmlStr.append(writeEleComplete("id", food.id, level+1));
        xmlStr.append(writeEleCdata("name", food.name, level+1));
        // Quantity is read through its getter, while the other fields are read directly.
        xmlStr.append(writeEleComplete("quantity", food.getQuantity(), level+1));
        xmlStr.append(writeEleComplete("endTime", food.endTime, level+1));
        xmlStr.append(writeEleComplete("expiryTime", food.expiryTime, level+1));
        xmlStr.append(writeEleName(name, level, CLOSE_TAG));
    }
}
