/*
 * Parses a vote result: startDocument creates a new VoteState, and startElement fills its state
 * from the first element that carries a state attribute.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.VoteState;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 投票结果: the state attribute of the first element that has one.
 */
public class GetVoteStateHander extends DefaultHandler {
	private VoteState voteState;

	@Override
	public void startDocument() throws SAXException {
		voteState = new VoteState();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		// Elements without the attribute leave state null, so the search goes on to the next
		// element.
		if (voteState.state == null) {
			voteState.state = attr.getValue("state");
		}
	}

	public VoteState getVoteState() {
		return voteState;
	}
}
