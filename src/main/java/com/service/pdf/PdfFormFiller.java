/*
 * Fills PDF forms through iText by pairing a PdfReader with a PdfStamper whose output is either an
 * in-memory buffer (openInMemory) or a stream into a destination folder (openForOutput). Opening
 * checks access, makes sure the form has a field list (rebuilding it from page annotations when it
 * is empty), and enables appearance generation. Callers then set text values, flags and images,
 * which all act on the shared acroFields and stamper. The results are flushed by closeStamper or
 * release, copied out by writeBufferTo, or concatenated by mergeDocuments. One instance holds one
 * open document at a time in its reader, stamper, buffer and outputStream fields.
 */
package com.service.pdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfFormField;
import com.itextpdf.text.pdf.PdfIndirectReference;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSmartCopy;
import com.itextpdf.text.pdf.PdfStamper;

import app.util.Messages;

import app.util.Strings;

import com.service.common.AppUtils;

import files.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

 public  class PdfFormFiller
 {

	// region Properties
	private PdfReader reader = null;
	/**
	 * Non-null from openDocument until closeStamper; closing it is what writes the filled PDF into
	 * the stream it was opened on.
	 */
	private PdfStamper stamper = null;
	private AcroFields acroFields;
	/**
	 * Set by acceptSource; showShareDialog uses its display name to name the fallback output file.
	 */
	private FileUtils.DocumentResult source;
	/**
	 * Set by openForOutput or writeBufferTo; release notifies it when it closes outputStream.
	 */
	private FileUtils.DocumentResult destination;
	/**
	 * Output stream for direct-to-destination mode; it stays open after stamping so that release
	 * can close it and send the change notification.
	 */
	private OutputStream outputStream = null;
	/**
	 * In-memory output of the stamper for openInMemory; read by mergeDocuments and writeBufferTo.
	 */
	private ByteArrayOutputStream buffer = null;
    /**
     * Reset on every ensureFormFields call and set only when the Fields array was rebuilt from
     * page annotations.
     */
    boolean fieldsFromAnnots;
    // endregion

    // region Construction
    public Context context;
	/**
	 * The activity serves as the context for dialogs and messages; openWithContext may later
	 * replace it.
	 */
	public PdfFormFiller(Activity activity) {
		context = activity;
	}

	// endregion

	public static boolean checkAccess(Context context, FileUtils.DocumentResult document) {
		if (document.isProtected()) {
			Messages.showErrorRes(context, PdfStrings.protectedError);
			return false;
		}
		return document.prepare(context, true);
	}

	private boolean acceptSource(FileUtils.DocumentResult document) {
		if (checkAccess(context, document)) {
			source = document;
			return true;
		}
		return false;
	}

    /**
     * Replaces whatever extension stripExtension removes with ".pdf", so output files always carry
     * the PDF extension.
     */
    private static String toPdfFileName(String name) {
        return FileUtils.stripExtension(name).concat(".pdf");
    }

    /**
     * scaleToFit keeps the aspect ratio. The image is centred horizontally and aligned to the
     * field's top edge. Example: a 400x100 image in a 200x100 field at left 50, top 700 scales to
     * 200x50 and is placed at x = 50 + (200 - 200) / 2 = 50, y = 700 - 50 = 650. This needs an
     * open stamper; failures are reported and give false.
     */
    private boolean drawImageInField(AcroFields.FieldPosition fieldPosition, Image
            image) {
        try {
            Rectangle rectangle = fieldPosition.position;
            image.scaleToFit(rectangle.getWidth(), rectangle.getHeight());
            image.setBorder(Rectangle.BOTTOM);
            image.setAbsolutePosition(fieldPosition.position.getLeft() +
                            (fieldPosition.position.getWidth() - image.getScaledWidth
                                    ()) / 2,
                    fieldPosition.position.getTop() - image.getScaledHeight());
            // The over-content layer draws on top of the page's existing content, so the image is
            // not hidden by the field background.
            PdfContentByte overContent = stamper.getOverContent(fieldPosition.page);
            overContent.addImage(image);
            return true;
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, context);
            return false;
        }
    }

    /**
     * Returns true when the form already has parsed fields, or when at least one page annotation
     * was added to its Fields array. A document with no AcroForm dictionary, or one with no
     * annotations, shows the error dialog and returns false.
     */
    private boolean ensureFormFields(FileUtils.DocumentResult documentResult) {
        boolean isValid = false;
        fieldsFromAnnots = false;
        PdfDictionary acroForm = reader.getCatalog().getAsDict(PdfName.ACROFORM);
        if (acroForm != null) {
            // Only an empty parsed field map triggers the rebuild; forms that already have fields
            // are left untouched.
            if(reader.getAcroFields().getFields().isEmpty()) {
                // Rebuild the form's field list from the page annotations
                PdfArray fields = acroForm.getAsArray(PdfName.FIELDS);
                // Creates and attaches the Fields array when it is absent, so the annotation
                // references have somewhere to go.
                if (fields == null) {
                    fields = new PdfArray();
                    acroForm.put(PdfName.FIELDS, fields);
                }
                int pages = reader.getNumberOfPages();
                // iText numbers pages from 1, so the loop runs through pages inclusive.
                for (int i = 1; i <= pages; i++) {
                    PdfDictionary pageDict = reader.getPageN(i);
                    if (pageDict != null) {
                        PdfArray annots = pageDict.getAsArray(PdfName.ANNOTS);
                        if (annots != null) {
                            for (int j = 0; j < annots.size(); j++) {
                                // Every annotation reference on the page is appended without
                                // filtering by type, and any single one makes the form count as
                                // valid.
                                PdfIndirectReference annotRef = annots.getAsIndirectObject(j);
                                fields.add(annotRef);
                                isValid = true;
                            }
                        }
                    }
                }
                fieldsFromAnnots = true;
            } else {
                isValid = true;
            }
        }
        if (isValid) {
            return true;
        } else {
            showError(documentResult);
            return false;
        }
    }

    /**
     * Closing flushes the stamped PDF to its stream. Nulling the field makes a second call do
     * nothing, and exceptions are reported instead of thrown.
     */
    private void closeStamper() {
        try {
            if(stamper != null) {
                stamper.close();
                stamper = null;
            }
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, context);
        }
    }

    /**
     * IDENTITY_H encoding with embedding lets generated field appearances show glyphs that the
     * standard fonts lack; the font is loaded from the app's bundled assets.
     */
    private BaseFont createSubstitutionFont() throws DocumentException, IOException {
        return BaseFont.createFont("assets/Kelvinch-Roman.otf", BaseFont.IDENTITY_H,
                BaseFont.EMBEDDED);
    }

    private ByteArrayOutputStream getBuffer() {
        return buffer;
    }

    /**
     * When a field has several widgets, only the first widget's page and rectangle are used.
     */
    private AcroFields.FieldPosition findFieldPosition(String fieldName) {
        List<AcroFields.FieldPosition> fieldPositions = acroFields.getFieldPositions(fieldName);
        if (fieldPositions != null && fieldPositions.size() > 0)
            return fieldPositions.get(0);
        else return null;
    }

    /**
     * Items are processed in list order and must have been opened with openInMemory, since their
     * buffers are read back. Each one has its fields suffixed with its 1-based position, so that
     * field "name" in the second item becomes "name_2" and the merged form has no name clashes.
     * Its stamper is then closed to complete the buffer, the buffer is re-read, and the result is
     * appended through PdfSmartCopy, which reuses identical resources across pages. The finally
     * block releases every item even after a failure, which is harmless for items already
     * released.
     */
    public static boolean mergeDocuments(Context context, FileUtils.DocumentResult documentResult, String outputName, ArrayList<PdfFormFiller> items) {
        Document document = null;
        OutputStream outputStream = null;
        try {
            document = new Document();
            outputStream = documentResult.createOutputStream(context, toPdfFileName(outputName));
            PdfCopy copy = new PdfSmartCopy(document, outputStream);
            document.open();

            int index = 1;
            for (PdfFormFiller holder : items) {
                // Renaming has to happen before closeStamper, because it changes the stamper's
                // form, which is written out only on close.
                holder.renameFields(index);
                holder.closeStamper();
                ByteArrayOutputStream buffer = holder.getBuffer();
                PdfReader reader = new PdfReader(buffer.toByteArray());
                try {
                    copy.addDocument(reader);
                } finally {
                    reader.close();
                }
                holder.release();
                index++;
            }

            // The copy is closed before the document so the merged PDF is finished before
            // notifyChanged announces the file.
            copy.close();
            document.close();
            documentResult.notifyChanged(context);

            return true;
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
            return false;
        } finally {
            for (PdfFormFiller holder : items) {
                holder.release();
            }
            // The document can still be open here only if an exception interrupted the loop after
            // document.open().
            if (document != null && document.isOpen()) {
                try {
                    document.close();
                } catch (Exception ignored) {
                }
            }
            FileUtils.closeQuietly(outputStream);
        }
    }

    /**
     * The stamper writes to whichever stream the caller supplies. Appearance generation makes the
     * values set later visible in viewers, and the substitution font is added only when embedFont
     * is true. Any failure is reported and returns false; a missing file gets a toast instead.
     */
    private boolean openDocument(FileUtils.DocumentResult documentResult, boolean embedFont, OutputStream outputStream) {
        try {
            reader = new PdfReader(documentResult.getInputPath(context));
            if (ensureFormFields(documentResult)) {
                stamper = new PdfStamper(reader, outputStream);
                acroFields = stamper.getAcroFields();
                // This checks the stamper's own field view, which may be empty even when
                // ensureFormFields passed because of annotations.
                if (hasFields()) {
                    acroFields.setGenerateAppearances(true);
                    if(embedFont)
                        acroFields.addSubstitutionFont(createSubstitutionFont());
                    return true;
                }
                else showError(documentResult);
            }
        } catch (FileNotFoundException e) {
            Messages.showToastRes(context, PdfStrings.fileNotFound);
        }
        catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }
        return false;
    }

    // region Methods
    public boolean saveToFile(FileUtils.DocumentResult documentResult) {
        OutputStream outputStream = null;
        ByteArrayOutputStream buffer = null;
        boolean result = false;
        try {
            if(!documentResult.canWrite() || !AppUtils.hasStoragePermission(context))
                return false;
            buffer = new ByteArrayOutputStream();
            stamper = new PdfStamper(reader, buffer);
            closeStamper();
            outputStream = new FileOutputStream(documentResult.getFile());
            buffer.writeTo(outputStream);
            result = true;
        } catch (Error e) {
            Messages.showError(e, context);
        }
        catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }
        finally {
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(buffer);
        }
        return result;
    }

    /**
     * A null or empty name or value is ignored, so the field keeps its current content. The text
     * size is applied before the value so that the generated appearance uses it.
     */
    public void setFieldValue(String name, String value, Float fontSize)
            throws DocumentException, IOException {
        if(!Strings.isNullOrEmpty(value) && !Strings.isNullOrEmpty(name)) {
            if (fontSize != null)
                acroFields.setFieldProperty(name, "textsize", fontSize, null);
            acroFields.setField(name, value);
        }
    }

    /**
     * With "setflags", iText ORs the read-only bit into the field's existing flags instead of
     * replacing them.
     */
    public void makeFieldReadOnly(String fieldName) {
        acroFields.setFieldProperty(fieldName, "setflags", PdfFormField.FF_READ_ONLY, null);
    }

    /**
     * The keys are copied to an array first, because renameField changes the field map and
     * iterating the live key set would fail.
     */
    public void renameFields(int prefixIndex) {
        Set<String> fields = acroFields.getFields().keySet();
        for(String key: fields.toArray(new String[0])) {
            acroFields.renameField(key, key + "_" + prefixIndex);
        }
    }

    /**
     * The dialog is posted to the UI thread because this can run on a worker thread; nothing
     * appears when no activity can be found.
     */
    void showError(final FileUtils.DocumentResult documentResult) {
        Activity activity = Messages.findActivity(context, false);
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context)
                            .setTitle(documentResult.getDisplayName(context))
                            .setIcon(AppUtils.getWarningIcon(context))
                            .setMessage(PdfStrings.formMessage)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            });
        }
    }

    /**
     * Does nothing when no stamper is open. In in-memory mode (no destination yet), the buffer is
     * first written to the default folder under a prefixed copy of the source name. release then
     * closes and flushes the output before the user is offered a share of its URI. printFieldTypes
     * runs first, so text fields are filled with their own names in that output.
     */
    public void showShareDialog(final String eventText) {
        if(stamper == null)
            return;
        printFieldTypes();
        if(destination == null) {
            writeBufferTo(FileUtils.getDefaultDocument(context),
                    "NotRecognized_".concat(source.getDisplayName(context)));
        }
        release();
        final Activity activity = Messages.findActivity(context, false);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context)
                            .setTitle(PdfStrings.successTitle)
                            .setMessage(Strings.joinLinesRes(context, PdfStrings.emailSubject,
                                    PdfStrings.bodyText))
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        Messages.shareFileTitled(context, PdfStrings.successTitle,
                                                Strings.joinWithSpace(context.getString(PdfStrings.successTitle),
                                                        " (".concat(Messages.getAppVersionName(context)).concat(")")),
                                                context.getString(PdfStrings.emailSubject) + " (" + eventText + ")",
                                                getOutputUri(), "feedback@mail.example");
                                    } catch (Exception ex) {
                                        Messages.handleExceptionSafely(ex, context);
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .show();
                }
            });
        }
    }

/**
 * PNG is lossless, so the quality value of 100 has no effect. The bitmap is recycled once
 * compressed, so the caller must not use it afterwards. The result is false for a null image, an
 * unknown field, or any failure.
 */
public boolean setFieldBitmap(String fieldName, Bitmap image) {
    if (image != null) {
        ByteArrayOutputStream stream = null;
        try {
            AcroFields.FieldPosition fieldPosition = findFieldPosition(fieldName);
            if (fieldPosition != null) {
                stream = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image.recycle();
                return drawImageInField(fieldPosition, Image.getInstance(stream.toByteArray()));
            }
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        } finally {
            FileUtils.closeQuietly(stream);
        }
    }
    return false;
}

    /**
     * Image.getInstance loads and decodes the image from the path; a missing field or an empty
     * path returns false without drawing.
     */
    public boolean setFieldImageFile(String fieldName, String imagePath) {
        try {
            AcroFields.FieldPosition fieldPosition = findFieldPosition(fieldName);
            if (fieldPosition != null && !Strings.isNullOrEmpty(imagePath))
                return drawImageInField(fieldPosition, Image.getInstance(imagePath));
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }
        return false;
    }

    /**
     * The stamper closes first so the output is complete before the reader and the streams are
     * closed. The destination is notified only in direct-output mode. Each field is nulled, so
     * later calls skip the steps already done.
     */
    public void release() {
        try {
            closeStamper();

            if (reader != null) {
                reader.close();
                reader = null;
            }

            if (outputStream != null) {
                FileUtils.closeQuietly(outputStream);
                outputStream = null;
                destination.notifyChanged(context);
            }

            if (buffer != null) {
                FileUtils.closeQuietly(buffer);
                buffer = null;
            }
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }
    }

    /**
     * Takes Object because it is passed straight to Map.containsKey on the field map.
     */
    public boolean hasField(Object fieldName) {
        return acroFields.getFields().containsKey(fieldName);
    }

    public Uri getOutputUri() {
        return destination.getSharedUri(context);
    }

    /**
     * Checks for an actual field item, not just a name in the field map.
     */
    public boolean hasFieldItem(String fieldName) {
        return acroFields.getFieldItem(fieldName) != null;
    }

    public boolean hasFields() {
        return !acroFields.getFields().isEmpty();
    }

    /**
     * Output goes to buffer, to be written later by writeBufferTo or merged by mergeDocuments.
     */
    public boolean openInMemory(FileUtils.DocumentResult documentResult, boolean onOpen) {
        if(acceptSource(documentResult)) {
            buffer = new ByteArrayOutputStream();
            return openDocument(documentResult, onOpen, buffer);
        }
        return false;
    }

    /**
     * The destination stream is created before stamping starts. A null stream returns false, and
     * the source stays accepted.
     */
    public boolean openForOutput(FileUtils.DocumentResult sourceResult, boolean onOpen,
                                 FileUtils.DocumentResult destinationDir, String fileName) {
        try {
            if(acceptSource(sourceResult)) {
                destination = destinationDir;
                outputStream = destinationDir.createOutputStream(context, toPdfFileName(fileName));
                if (outputStream != null) {
                    return openDocument(sourceResult, onOpen, outputStream);
                }
            }
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }
        return false;
    }

    /**
     * Opens for reading only: acroFields comes from the reader and no stamper is created. Content
     * URIs are read through a file descriptor, which is closed once PdfReader has parsed the
     * stream; plain files go to openFile.
     */
    public boolean openFromUri(FileUtils.DocumentResult documentResult) {
        FileInputStream stream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            if (documentResult.isUri()) {
                parcelFileDescriptor = context.getContentResolver()
                        .openFileDescriptor(documentResult.getUri(), "r");
                if(parcelFileDescriptor != null) {
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    stream = new FileInputStream(fileDescriptor);
                    reader = new PdfReader(stream);
                    if (ensureFormFields(documentResult)) {
                        acroFields = reader.getAcroFields();
                        return true;
                    }
                }
            } else {
                return openFile(documentResult.getFile());
            }
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        } finally {
            FileUtils.closeQuietly(stream);
            FileUtils.closeQuietly(parcelFileDescriptor);
        }
        return false;
    }

    public boolean openFile(File sourceFile) {
        return openPath(sourceFile.getAbsolutePath());
    }

    /**
     * The path is wrapped in a DocumentResult only so that ensureFormFields can title its error
     * dialog.
     */
    public boolean openPath(String filePath) {
        try {
            reader = new PdfReader(filePath);
            if (ensureFormFields(new FileUtils.DocumentResult(filePath))) {
                acroFields = reader.getAcroFields();
                return true;
            }
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }
        return false;
    }

    /**
     * When an activity is found, its application context replaces the stored context before the
     * document is opened in memory without the substitution font.
     */
    public boolean openWithContext(Context context, FileUtils.DocumentResult documentResult) {
        Activity activity = Messages.findActivity(context, false);
        if(activity != null)
            this.context = activity.getApplicationContext();
        else this.context = context;
        return openInMemory(documentResult, false);
    }

    /**
     * Prints each field name to standard output. Under iText's type codes, text fields (4) are
     * filled with their own names, while the values of checkboxes (2) and combo boxes (6) are read
     * and discarded; other types are skipped.
     */
    public void printFieldTypes() {
        try {
            int type = -1;
            for(String key : acroFields.getFields().keySet()){
                System.out.println(key);
                type = acroFields.getFieldType(key);
                switch (type) {
                    case 0:
                        continue;
                    case 1:
                        continue;
                    case 2:
                        acroFields.getField(key);
                        continue;
                    case 3:
                        continue;
                    case 4:
                        acroFields.setField(key, key);
                        continue;
                    case 5:
                        continue;
                    case 6:
                        acroFields.getField(key);
                        continue;
                    default:
                        continue;
                }
            }
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }
    }

    /**
     * Closing the stamper first completes the PDF in buffer. The buffer is closed and nulled in
     * finally whatever the outcome, so it can be written only once. outputStream stays open for
     * release to close and notify.
     */
    public boolean writeBufferTo(FileUtils.DocumentResult destinationDir, String outputName) {
        try {
            closeStamper();
            destination = destinationDir;
            outputStream = destinationDir.createOutputStream(context, toPdfFileName(outputName));
            if (outputStream == null)
                return false;
            buffer.writeTo(outputStream);
        } catch (FileNotFoundException e) {
            Messages.handleExceptionSafely(e, context);
            return false;
        } catch (IOException e) {
            Messages.handleExceptionSafely(e, context);
            return false;
        } finally {
            FileUtils.closeQuietly(buffer);
            buffer = null;
        }
        return true;
    }

    // endregion

}
