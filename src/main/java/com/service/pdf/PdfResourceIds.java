package com.service.pdf;

/**
 * Holds int constants only; abstract, so it cannot be instantiated directly.
 */
public abstract class PdfResourceIds {

    public static final int firstResId = 2131296377;
    public static final int secondResId = 2131296621;

}
