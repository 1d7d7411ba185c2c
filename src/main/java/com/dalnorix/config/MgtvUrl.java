package com.dalnorix.config;

import com.dalnorix.core.domain.AppInfo;

/**
 * The N1 address InitMainURLParams() asks when given none.
 */
public class MgtvUrl {
    public static String urlN1A = AppInfo.URL_n1_a;
}
