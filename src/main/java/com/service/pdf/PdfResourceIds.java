/*
 * Holds the view ids of the PDF size checkbox and input field.
 */
package com.service.pdf;

public abstract class PdfResourceIds {

    public static final int firstResId = R.id.pdf_size_default_check;
    public static final int secondResId = R.id.pdf_size_input;

}
