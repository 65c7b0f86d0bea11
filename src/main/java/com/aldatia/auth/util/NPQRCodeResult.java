package com.aldatia.auth.util;

/**
 * QR code 掃描結果：the scanner's result extras as NPToolListActivity reads them (contents, format,
 * raw bytes, orientation, error correction level, image path); all null when the scan was
 * cancelled.
 */
public class NPQRCodeResult {

    private final String contents;
    private final String formatName;
    private final byte[] rawBytes;
    private final Integer orientation;
    private final String errorCorrectionLevel;
    private final String barcodeImagePath;

    public NPQRCodeResult() {
        this(null, null, null, null, null, null);
    }

    public NPQRCodeResult(String contents, String formatName, byte[] rawBytes, Integer orientation,
                          String errorCorrectionLevel, String barcodeImagePath) {
        this.contents = contents;
        this.formatName = formatName;
        this.rawBytes = rawBytes;
        this.orientation = orientation;
        this.errorCorrectionLevel = errorCorrectionLevel;
        this.barcodeImagePath = barcodeImagePath;
    }

    /** the scanned text, null when nothing was scanned */
    public String getContents() {
        return contents;
    }
}
