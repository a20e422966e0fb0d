/*
 * Form variants LanguageStrings can detect; notRecognized marks an unmatched form.
 */
package app.text;

public enum Language {
	
	normal,

	russian,
	spain,
	normal27,
	portuguese_custom,
	
	notRecognized
	
}
