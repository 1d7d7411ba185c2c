/*
 * Parses a song vote list XML with SAX into one SongVoteStruct, built the same way as the singer
 * votes but reading vote_singer for each item. startDocument creates the struct and its empty
 * list. Each item start tag fills a new SongVote from its attributes, and the matching end tag
 * appends it. Attributes missing from a tag leave the matching fields null.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.SongVote;
import com.dalnorix.core.domain.SongVoteStruct;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetSongVoteHander extends DefaultHandler {
    private SongVoteStruct songVoteStruct;
    private SongVote songVote;

    public void startDocument() throws SAXException {
        // A fresh struct is made for each document, so reusing the handler for another parse drops
        // the previous result.
        songVoteStruct = new SongVoteStruct();
        songVoteStruct.songVotes = new ArrayList<SongVote>();
        super.startDocument();
    }

    public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
        if (localName.equalsIgnoreCase("vote_list")) {
            songVoteStruct.gap_time = attr.getValue("gap_time");
            songVoteStruct.end_time = attr.getValue("end_time");
            songVoteStruct.star_time = attr.getValue("star_time");
        } else if (localName.equalsIgnoreCase("item")) {
            songVote = new SongVote();
            songVote.vote_id = attr.getValue("vote_id");
            songVote.vote_name = attr.getValue("vote_name");
            songVote.vote_num = attr.getValue("vote_num");
            songVote.vote_singer = attr.getValue("vote_singer");
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("item")) {
            songVoteStruct.songVotes.add(songVote);
        }

    }

    public SongVoteStruct getSongVoteStruct() {
        return songVoteStruct;
    }
}
