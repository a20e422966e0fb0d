package app.text;

import com.elsania.territorios.R;

import android.app.Activity;
import android.content.Context;

import com.service.pdf.PdfFormFiller;

public class LanguageStrings {

	private int counter = 0;
	private Language language;
	private Context context;

	public LanguageStrings(Activity activity, PdfFormFiller puller) {
		this.context = activity;
		// The form counts as recognized only when it has the field named by the secondary label.
		// Otherwise the share dialog opens from within the constructor.
		if (puller.hasField(activity.getString(R.string.s12_field_map))) {
			language = Language.normal;
		} else {
			language = Language.notRecognized;
			puller.showShareDialog("S12x1");
		}
	}

	public String getPrimaryLabel() {
		return context.getString(R.string.s12_field_city);
	}

	public String getSecondaryLabel() {
		return context.getString(R.string.s12_field_map);
	}

	public String getTertiaryLabel() {
		return context.getString(R.string.s12_field_map_preferred);
	}

	public String getQuaternaryLabel() {
		return context.getString(R.string.s12_field_number);
	}

	/**
	 * Field names of one of the cards on a sheet of several: card 1 uses the plain names, so the
	 * marker test of the constructor holds, and card n > 1 adds n. The "_n" suffix stays free for
	 * the page number PdfFormFiller.renameFields adds when pages are merged.
	 */
	private String forPart(String label, int part) {
		return part <= 1 ? label : label + part;
	}

	public String getPrimaryLabel(int part) {
		return forPart(getPrimaryLabel(), part);
	}

	public String getSecondaryLabel(int part) {
		return forPart(getSecondaryLabel(), part);
	}

	public String getTertiaryLabel(int part) {
		return forPart(getTertiaryLabel(), part);
	}

	public String getQuaternaryLabel(int part) {
		return forPart(getQuaternaryLabel(), part);
	}

	public boolean isNotRecognized() {
		return language == Language.notRecognized;
	}
}
