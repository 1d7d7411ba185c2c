package com.dalnorix.core.interfaces;

import java.io.InputStream;

/**
 * Turns a reply body into its domain object; null when the body is missing or does not parse.
 */
public interface IXmlParser<Result> {
    Result parser(InputStream in);
}
