/*
 * Holds the layout resource id of the PDF size input dialog.
 */
package com.service.pdf;

public abstract class PdfLayoutResourceIds {

    public static final int resId = R.layout.pdf_size_input_dialog;

}
