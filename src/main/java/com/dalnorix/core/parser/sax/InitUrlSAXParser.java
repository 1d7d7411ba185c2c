/*
 * Ignores its stream and returns null for every input, null or not.
 */
package com.dalnorix.core.parser.sax;

import com.dalnorix.core.interfaces.IXmlParser;

import java.io.InputStream;

public class InitUrlSAXParser implements IXmlParser<Object>{

    @Override
    public Object parser(InputStream in) {
        return null;
    }

}
