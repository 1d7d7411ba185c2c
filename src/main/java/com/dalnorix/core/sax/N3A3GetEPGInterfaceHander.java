/*
 * Adds no callbacks, so parsing with it keeps nothing from the document.
 */
package com.dalnorix.core.sax;

import org.xml.sax.helpers.DefaultHandler;

public class N3A3GetEPGInterfaceHander extends DefaultHandler {
}
