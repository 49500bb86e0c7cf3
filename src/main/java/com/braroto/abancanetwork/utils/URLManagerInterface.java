/*
 * Supplies the network layer's endpoint URLs, including upload, front, error-report, FAQ,
 * provisioning and PIN-reset URLs. Some are built from a given prefix or hashed value. updateURL
 * accepts a replacement URL.
 */
package com.braroto.abancanetwork.utils;

public interface URLManagerInterface {

    String getUploadFileURL(String endPrefix);

    String getUploadMultipartURL(String endPrefix);

    String getFrontURL();

    String getErrorReportURL();

    String getAutoProvisionFrontURL(String hashedActiva);

    String getResetPinUrl(String hashedActiva);

    String getFaqPopularURL();

    String getFaqSearchURL();

    String getFaqTitleSearchURL();

    String getFaqRatingURL();

    String getFaqClickURL();

    String getOnboardingEnvSelectionUrl();

    void updateURL(String newURL);

    String getMarcarLeidoURL();
}
