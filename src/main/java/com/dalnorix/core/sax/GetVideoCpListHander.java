/*
 * Collects video sources from XML with SAX. Each video element becomes one VideoCpItem, added to
 * the list at its start tag, so no end-tag handling is needed. The list is created fresh in
 * startDocument and returned by getVideoCpItemList.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.VideoCpItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * 获取视频源列表
 */
public class GetVideoCpListHander extends DefaultHandler {

    private ArrayList<VideoCpItem> CpItemList;
    private VideoCpItem cpItem;

    public void startDocument() throws SAXException {
        CpItemList = new ArrayList<VideoCpItem>();
        super.startDocument();
    }

    public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
        if (localName.equalsIgnoreCase("video")) {
            cpItem = new VideoCpItem();
            cpItem.video_id = attr.getValue("video_id");
            // Integer.parseInt throws NumberFormatException on a missing (null) or non-numeric
            // video_type, so either case stores -1.
            try {
                cpItem.video_type = Integer.parseInt(attr.getValue("video_type"));
            } catch (NumberFormatException e) {
                cpItem.video_type = -1;
            }
            cpItem.cp_name = attr.getValue("cp_name");
            cpItem.cp_id = attr.getValue("cp_id");
            cpItem.cp_img_h = attr.getValue("cp_img_h");
            cpItem.cp_img_s = attr.getValue("cp_img_s");
            cpItem.cp_img_v = attr.getValue("cp_img_v");
            CpItemList.add(cpItem);
        }
    }

    /**
     * Returns null if called before any parse has started.
     */
    public ArrayList<VideoCpItem> getVideoCpItemList() {
        return CpItemList;
    }


}
