/*
 * Gives constant names to the string resource ids used by the PDF form filler and its preferences,
 * all as static fields.
 */
package com.service.pdf;

/**
 * String ids used by the PDF form filler and its preferences.
 */
public abstract class PdfStrings {
    /**
     * Each field only copies an R.string id, so the text itself lives in the resources and is
     * changed there.
     */
    public static final int bodyText = R.string.pdf_body_text;
    public static final int emailSubject = R.string.pdf_email_subject;
    public static final int fileNotFound = R.string.fileNotFound;
    public static final int formMessage = R.string.pdf_form_message;
    public static final int protectedError = R.string.pdf_protected_error;
    public static final int recommendedFormFooter = R.string.pdf_recommended_form_footer;
    public static final int recommendedFormLine1 = R.string.pdf_recommended_form_line1;
    public static final int recommendedFormLine2 = R.string.pdf_recommended_form_line2;
    public static final int recommendedFormLine3 = R.string.pdf_recommended_form_line3;
    public static final int recommendedFormLine4 = R.string.pdf_recommended_form_line4;
    public static final int recommendedFormPrefix = R.string.pdf_recommended_form_prefix;
    public static final int recommendedFormSuffix = R.string.pdf_recommended_form_suffix;
    public static final int sizeDefaultSummary = R.string.pdf_size_default_summary;
    public static final int sizeInputMessage = R.string.pdf_size_input_message;
    public static final int successTitle = R.string.pdf_success_title;
    public static final int summaryPdfOffFormat = R.string.pdf_summary_off_format;
    public static final int summaryPdfOffNote = R.string.pdf_summary_off_note;
}
