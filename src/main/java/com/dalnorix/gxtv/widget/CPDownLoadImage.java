/*
 * Declares an empty class with no fields or methods.
 */
package com.dalnorix.gxtv.widget;

public class CPDownLoadImage {
}
