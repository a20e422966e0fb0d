/*
 * Decodes PDF stream data by filter name through a fixed, read-only table that maps each filter
 * name (and the short inline-image names Fl, AHX and A85) to a handler. A caller looks up a
 * handler and calls decode with the raw bytes, the filter's decode parameters and the stream
 * dictionary; each handler returns a new byte array or the input. Flate and LZW inflate first and
 * then apply the predictor from the decode parameters. CCITT fax reads the image size from the
 * stream dictionary, and run-length decoding is done inline here. The handler classes hold no
 * fields, so one instance of each serves every caller.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.error_messages.MessageLocalization;
import com.itextpdf.text.exceptions.UnsupportedPdfException;
import com.itextpdf.text.pdf.codec.TIFFFaxDecoder;
import com.itextpdf.text.pdf.codec.TIFFFaxDecompressor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for getting a {@link com.itextpdf.text.pdf.FilterHandlers.FilterHandler} for a given named filter
 */
public final class FilterHandlers {
    
    /**
     * Built once in the static block and wrapped unmodifiable, so no caller can add or replace a
     * handler in the shared table.
     */
    private static final Map<PdfName, FilterHandler> defaults;

    static {
        Map<PdfName, FilterHandler> map = new HashMap<PdfName, FilterHandler>();
        
        map.put(PdfName.FLATEDECODE, new Filter_FLATEDECODE());
        map.put(PdfName.FL, new Filter_FLATEDECODE());
        map.put(PdfName.ASCIIHEXDECODE, new Filter_ASCIIHEXDECODE());
        map.put(PdfName.AHX, new Filter_ASCIIHEXDECODE());
        map.put(PdfName.ASCII85DECODE, new Filter_ASCII85DECODE());
        map.put(PdfName.A85, new Filter_ASCII85DECODE());
        map.put(PdfName.LZWDECODE, new Filter_LZWDECODE());
        map.put(PdfName.CCITTFAXDECODE, new Filter_CCITTFAXDECODE());
        // Crypt maps to a pass-through handler, so bytes under this filter come back unchanged.
        map.put(PdfName.CRYPT, new Filter_DoNothing());
        map.put(PdfName.RUNLENGTHDECODE, new Filter_RUNLENGTHDECODE());
        
        defaults = Collections.unmodifiableMap(map);
    }
    
    /**
     * Returns the same shared map on every call; calling put on it throws
     * UnsupportedOperationException.
     */
    public static Map<PdfName, FilterHandler> getDefaultFilterHandlers(){
        return defaults;
    }

    public interface FilterHandler {
        public byte[] decode(byte[] b, PdfName filterName, PdfObject decodeParams, PdfDictionary streamDictionary) throws IOException;
    }

    private static class Filter_FLATEDECODE implements FilterHandler {
        @Override
        public byte[] decode(byte[] b, PdfName filterName, PdfObject decodeParams, PdfDictionary streamDictionary) {
            // The predictor step must come after inflation because it works on the inflated rows,
            // not on the compressed bytes.
            byte[] b1 = PdfReader.FlateDecode(b);
            b1 = PdfReader.decodePredictor(b1, decodeParams);
            return b1;
        }
    }

    private static class Filter_ASCIIHEXDECODE implements FilterHandler {
        @Override
        public byte[] decode(byte[] b, PdfName filterName, PdfObject decodeParams, PdfDictionary streamDictionary) {
            return PdfReader.ASCIIHexDecode(b);
        }
    }
    
    private static class Filter_ASCII85DECODE implements FilterHandler {
        @Override
        public byte[] decode(byte[] b, PdfName filterName, PdfObject decodeParams, PdfDictionary streamDictionary) {
            return PdfReader.ASCII85Decode(b);
        }
    }

    private static class Filter_LZWDECODE implements FilterHandler {
        @Override
        public byte[] decode(byte[] b, PdfName filterName, PdfObject decodeParams, PdfDictionary streamDictionary) {
            byte[] b1 = PdfReader.LZWDecode(b);
            b1 = PdfReader.decodePredictor(b1, decodeParams);
            return b1;
        }
    }

    private static class Filter_DoNothing implements FilterHandler {
        @Override
        public byte[] decode(byte[] b, PdfName filterName, PdfObject decodeParams, PdfDictionary streamDictionary) {
            return b;
        }
    }
    
    private static class Filter_CCITTFAXDECODE implements FilterHandler {
        @Override
        public byte[] decode(byte[] b, PdfName filterName, PdfObject decodeParams, PdfDictionary streamDictionary) throws IOException {

            // The image size comes from the stream dictionary, not from the decode parameters, so
            // a CCITT stream with no Width or Height entry is rejected as not an image.
            PdfNumber wn = (PdfNumber)PdfReader.getPdfObjectRelease(streamDictionary.get(PdfName.WIDTH));
            PdfNumber hn = (PdfNumber)PdfReader.getPdfObjectRelease(streamDictionary.get(PdfName.HEIGHT));
            if (wn == null || hn == null)
                throw new UnsupportedPdfException(MessageLocalization.getComposedMessage("filter.ccittfaxdecode.is.only.supported.for.images"));
            int width = wn.intValue();
            int height = hn.intValue();
            // The output needs one bit per pixel with each row rounded up to whole bytes; the size
            // is computed in long so that a huge width times height cannot wrap to a small int.
            // For example, width 10 and height 3 give (10 + 7) / 8 = 2 bytes per row, so 6 bytes.
            if (width <= 0 || height <= 0 || ((long) width + 7) / 8 * height > Integer.MAX_VALUE)
                throw new UnsupportedPdfException(MessageLocalization.getComposedMessage("filter.ccittfaxdecode.is.only.supported.for.images"));
            
            // When the parameters are missing or not a dictionary, K 0, BlackIs1 false and
            // EncodedByteAlign false are used.
            PdfDictionary param = decodeParams instanceof PdfDictionary ? (PdfDictionary) decodeParams : null;
            int k = 0;
            boolean blackIs1 = false;
            boolean byteAlign = false;
            if (param != null) {
                PdfNumber kn = param.getAsNumber(PdfName.K);
                if (kn != null)
                    k = kn.intValue();
                PdfBoolean bo = param.getAsBoolean(PdfName.BLACKIS1);
                if (bo != null)
                    blackIs1 = bo.booleanValue();
                bo = param.getAsBoolean(PdfName.ENCODEDBYTEALIGN);
                if (bo != null)
                    byteAlign = bo.booleanValue();
            }
            byte[] g4 = new byte[(width + 7) / 8 * height];
            
            TIFFFaxDecompressor decoder = new TIFFFaxDecompressor();
            // K of zero or above selects the T.4 decompressor path; a negative K selects the pure
            // two-dimensional T.6 decoder below.
            if (k == 0 || k > 0) {
                // T4 options: 1 = 2D encoding, 4 = fill bits
                int tiffT4Options = k > 0 ? 1 : 0;
                tiffT4Options |= byteAlign ? 4 : 0;
                // Compression 3 = CCITT T.4; on failures retry with 2 = CCITT RLE
                decoder.SetOptions(1, 3, tiffT4Options, 0);
                decoder.decodeRaw(g4, b, width, height);
                int fails = decoder.fails;
                if (fails > 0) {
                    byte[] g4f = new byte[g4.length];
                    decoder.SetOptions(1, 2, tiffT4Options, 0);
                    decoder.decodeRaw(g4f, b, width, height);
                    // The second buffer is kept only when it strictly lowers the failure count; on
                    // a tie the first result stays.
                    if (decoder.fails < fails)
                        g4 = g4f;
                }
            }
            else {
                TIFFFaxDecoder deca = new TIFFFaxDecoder(1, width, height);
                deca.decodeT6(g4, b, 0, height, 0);
            }
            
            // With BlackIs1 false (the default), each byte is XORed with 0xff, which flips every
            // pixel bit.
            if (!blackIs1) {
                for (int j = 0; j < g4.length; ++j)
                    g4[j] ^= 0xff;
            }
            return g4;
        }
    }

    private static class Filter_RUNLENGTHDECODE implements FilterHandler {
        @Override
        public byte[] decode(byte[] b, PdfName filterName, PdfObject decodeParams, PdfDictionary streamDictionary) {
            // Each control byte decides the next run: -128 ends the data, 0 to 127 copies the next
            // length + 1 bytes as they are, and any other negative value repeats the next byte 1 -
            // length times. For example, -3 writes the following byte 4 times.
            ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
            int i = 0;
            while (i < b.length) {
                int length = b[i];
                if (length == -128) {
                    break;
                }
                else if (length >= 0 && length <= 127) {
                    int count = length + 1;
                    // Here i ends on the last literal byte; the shared i++ below then moves past
                    // it to the next control byte.
                    outBuf.write(b, i + 1, count);
                    i += count;
                }
                else {
                    int dupes = 1 - length;
                    // Steps onto the single byte to repeat; the shared i++ below then skips it.
                    i++;
                    for(int j = 0; j < dupes; ++j) {
                        outBuf.write(b[i]);
                    }
                }
                i++;
            }
            return outBuf.toByteArray();
        }
    }
}
