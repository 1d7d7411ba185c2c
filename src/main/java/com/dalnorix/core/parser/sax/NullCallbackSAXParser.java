/*
 * Reads nothing: yields Integer -1 for a null stream and 0 otherwise, cast to Result.
 */
package com.dalnorix.core.parser.sax;

import com.dalnorix.core.interfaces.IXmlParser;

import java.io.InputStream;

public class NullCallbackSAXParser<Result> implements IXmlParser<Result> {

	@Override
	public Result parser(InputStream in) {
		return (Result) (Integer)(in==null?-1:0);
	}

}
