/*
 * Collects text into an HTML string: the constructor writes the document head, each add method
 * appends a fragment to the shared buffer, and toString appends the closing tags and returns the
 * result. Headings are counted so that each heading after the first starts on a new line, while
 * bullets and paragraphs HTML-encode their text and turn newlines into breaks. The share methods
 * pass the finished string, with optional Uri attachments, to Messages, and toSpanned and
 * toPlainText render it through Html.fromHtml.
 */
package com.service.common;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.Messages;
import app.util.Strings;

import app.list.StringRes;

import files.FileUtils;

import java.util.ArrayList;

/*
* build html code from text fields
* and share the formatted text
* */
public class HtmlBuilder {

    private StringBuilder html;

    private Context context;

    /**
     * Number of headings added so far; each heading after the first gets a line break in front.
     */
    private int sectionCount;

    private static final String HEADER =
            "<!DOCTYPE html>" +
            "<html>" +
            "<body>";

    public HtmlBuilder(Context context) {
        html = new StringBuilder();
        this.context = context;
        html.append(HEADER);
    }

    /**
     * With no files the text is shared alone. One file, or ShareAction.Share with several,
     * attaches only the first one, cast to Uri; otherwise all files go to Messages.shareUris, with
     * Send versus any other action passed on as a flag.
     */
    public void shareList(FileUtils.ShareAction share, String title, final ArrayList mediaFiles, String... versionName) {
        if ((null == mediaFiles) || mediaFiles.isEmpty()) {
            shareText(share, title, versionName);
        } else {
            if ((mediaFiles.size() == 1) || (FileUtils.ShareAction.Share == share)) {
                shareWithAttachment(share, title, (Uri) mediaFiles.get(0), versionName);
            } else {
                Messages.shareUris(context, share == FileUtils.ShareAction.Send, title, toString(), mediaFiles, versionName);
            }
        }
    }

    public void shareText(FileUtils.ShareAction share, String title, String... versionName) {
        shareWithAttachment(share, title, null, versionName);
    }

    public void shareWithAttachment(FileUtils.ShareAction share, String title, Uri media, String... versionName) {
        Messages.shareUri(
                context, share == FileUtils.ShareAction.Send, title, toString(), media, versionName);
    }

    private String escapeNewlines(String text) {
        return text.replace("\n", "<br></br>");
    }

    /**
     * Counts only fields that are visible and hold non-empty text.
     */
    private boolean isVisible(TextView text) {
        return (text.getVisibility() == View.VISIBLE) && (!Strings.isNullOrEmpty(text.getText().toString()));
    }

    private boolean anyVisible(TextView... textFields) {
        for (TextView text : textFields) {
            if (isVisible(text)) {
                return true;
            }
        }
        return false;
    }

    public void addTitle(int title) {
        addTitleWithBreak(title, true);
    }

    public void addTitleWithBreak(int title, boolean breakLine) {
        addHeading(context.getResources().getString(title), breakLine);
    }

    /**
     * The heading is skipped as well when no field is visible, so no empty section is written.
     */
    public void addTitledFields(int title, TextView... textFields) {
        if (anyVisible(textFields)) {
            addTitle(title);

            for (TextView text : textFields) {
                if (isVisible(text)) {
                    addBullet(text.getText().toString());
                }
            }
        }
    }

    public void addTitledBullets(int title, String... textFields) {
        if (anyNotEmpty(textFields)) {
            addTitle(title);

            for (String text : textFields) {
                if (!Strings.isNullOrEmpty(text)) {
                    addBullet(text);
                }
            }
        }
    }

    /**
     * The title is followed by the colon string resource, and both are in bold.
     */
    public void addHeading(String title, boolean breakLine) {
        if (sectionCount > 0) {
            newLine();
        }
        html.append("<b>").append(title).append(context.getResources().getString(StringRes.colon)).append("</b>");
        if (breakLine) {
            newLine();
        }
        sectionCount++;
    }

    public void addDefaultBullets(String fetchHealthDataList) {
        addTitledBullets(StringRes.notes, fetchHealthDataList);
    }

    public void addFormattedBullet(int format, String text) {
        if (!Strings.isNullOrEmpty(text)) {
            String formattedText = Strings.joinWithSuffixResText(context, format, text);
            addBullet(formattedText);
        }
    }

    /**
     * Returns whether anything was written, which addParagraphs relies on.
     */
    public boolean addBullet(String text) {
        boolean result = false;

        if (!Strings.isNullOrEmpty(text)) {
            result = true;
            html.append("<small>").append("\u2022").append(" ").append(escapeNewlines(TextUtils.htmlEncode(text))).append("</small><br></br>");
        }

        return result;
    }

    /**
     * The first non-empty text becomes a bullet and every text after it an indented small
     * paragraph, so empty, A, B gives bullet A and then paragraph B.
     */
    public void addParagraphs(String... textFields) {
        boolean first = true;

        for (String text : textFields) {
            if (!first) {
                addSmallParagraph(text);
            } else {
                first = !addBullet(text);
            }
        }
    }

    public void addLink(String url) {
        if (!Strings.isNullOrEmpty(url)) {
            html.append("<a href=\"").append(url).append("\">").append(url).append("</a><br></br>");
        }
    }

    public HtmlBuilder append2(String text) {
        html.append(escapeNewlines(text));
        return this;
    }

    public HtmlBuilder addBoldLine(String text) {
        if (!Strings.isNullOrEmpty(text)) {
            html.append("<b>").append(escapeNewlines(text)).append("</b>").append(" ").append("<br></br>");
        }
        return this;
    }

    public HtmlBuilder newLine() {
        html.append("<br></br>");
        return this;
    }

    public HtmlBuilder addSpacer() {
        // non breaking space, so that repeated spaces are not collapsed
        html.append("<small>").append("&nbsp").append("</small>");
        return this;
    }

    /**
     * Three spacers indent the paragraph.
     */
    public HtmlBuilder addSmallParagraph(String text) {
        if (!Strings.isNullOrEmpty(text)) {
            addSpacer().addSpacer().addSpacer();
            html.append("<small>").append(escapeNewlines(TextUtils.htmlEncode(text))).append("</small><br></br>");
        }
        return this;
    }

    public String toString() {
        html.append("</body>").append("</html>");
        return html.toString();
    }

    public boolean anyNotEmpty(String... textFields) {
        for (String text : textFields) {
            if (!Strings.isNullOrEmpty(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only while nothing but the header has been written.
     */
    public boolean isEmpty() {
        return html.length() == HEADER.length();
    }

    @SuppressWarnings("deprecation")
    public Spanned toSpanned() {
        return Html.fromHtml(toString());
    }

    /**
     * The markup is stripped by first rendering the HTML to a Spanned.
     */
    public String toPlainText() {
        return toSpanned().toString();
    }

}
