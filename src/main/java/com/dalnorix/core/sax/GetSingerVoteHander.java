/*
 * Parses a singer vote list XML with SAX into one SingerVoteStruct. startDocument creates the
 * struct and its empty list. startElement copies the list-level times from vote_list and builds a
 * SingerVote from each item's attributes. endElement appends that vote when the item closes. Tag
 * names match ignoring case, and attributes absent from a tag come back as null. Read the result
 * with getSingerVoteStruct after parsing.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.SingerVote;
import com.dalnorix.core.domain.SingerVoteStruct;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetSingerVoteHander extends DefaultHandler {
    private SingerVoteStruct singerVoteStruct;
    /**
     * Vote under construction between an item's start and end tags; endElement adds this same
     * object to the list.
     */
    private SingerVote singerVote;

    public void startDocument() throws SAXException {
        singerVoteStruct = new SingerVoteStruct();
        singerVoteStruct.singerVotes = new ArrayList<SingerVote>();
        super.startDocument();
    }

    public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
        if (localName.equalsIgnoreCase("vote_list")) {
            singerVoteStruct.gap_time = attr.getValue("gap_time");
            singerVoteStruct.end_time = attr.getValue("end_time");
            singerVoteStruct.star_time = attr.getValue("star_time");
        } else if (localName.equalsIgnoreCase("item")) {
            singerVote = new SingerVote();
            singerVote.vote_id = attr.getValue("vote_id");
            singerVote.vote_name = attr.getValue("vote_name");
            singerVote.vote_num = attr.getValue("vote_num");
            singerVote.vote_spic = attr.getValue("vote_spic");
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("item")) {
            singerVoteStruct.singerVotes.add(singerVote);
        }

    }

    public SingerVoteStruct getSingerVoteStruct() {
        return singerVoteStruct;
    }
}
