/*
 * Builds a one-page invoice for a trip and hands it to the Android print framework. printInvoice
 * turns the trip into label and value rows, then gives them to an InvoiceDocumentAdapter that the
 * print manager drives. onLayout creates a PDF document for the chosen page attributes and reports
 * one page; onWrite draws the rows, writes the PDF to the given descriptor and closes the
 * document. Trip fields that are blank fall back to the current driver's saved name, id and plate.
 */
package com.brarotec.kilometertaxi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;

import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.Trip;
import com.brarotec.kilometertaxi.remote.TripChargesDetail;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PrintService {
    private final App app;
    /**
     * The activity serves as context for the print manager, the app name and the PDF page.
     */
    private final Activity activity;

    public PrintService(App app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }

    public void printInvoice(Trip trip) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        // The same name plus ".pdf" becomes the document name; for trip id 42 it ends in " Invoice
        // 42".
        String jobName = CommonHelper.getAppName(activity) + " Invoice " + trip.getId();
        printManager.print(jobName, new InvoiceDocumentAdapter(jobName, getInvoiceRows(trip)), null);
    }

    private List<String[]> getInvoiceRows(Trip trip) {
        // The first row is the heading, drawn large and bold, and the last is the total, drawn
        // bold; empty pairs act as spacers.
        List<String[]> rows = new ArrayList<>();
        Driver driver = app.getCurrentDriver();
        String driverName = orElse(trip.getDriverName(), driver.getName());
        String driverId = orElse(trip.getDriverId(), driver.getDriverId());

        rows.add(new String[]{CommonHelper.getAppName(activity), ""});
        rows.add(new String[]{"Trip", String.valueOf(trip.getId())});
        // The id is added in parentheses only when present, as "Name (D12)".
        rows.add(new String[]{"Driver", driverName + (CommonHelper.isNullOrEmpty(driverId) ? "" : " (" + driverId + ")")});
        rows.add(new String[]{"Plate No", orElse(trip.getPlateNo(), driver.getPlateNo())});
        rows.add(new String[]{"Start", CommonHelper.getStringDateTime(trip.getTripStartTime())});
        rows.add(new String[]{"End", CommonHelper.getStringDateTime(trip.getTripEndTime())});
        // Two decimals: 12.3 km prints as "12.30 km".
        rows.add(new String[]{"Distance", CommonHelper.getCurrencyFormatString(trip.getTotalKm()) + " km"});
        rows.add(new String[]{"Waiting", trip.getWaitingMinute() + " min"});
        rows.add(new String[]{"", ""});
        // Sorting a copy leaves the trip's own list in its order; the order comes from the charge
        // detail's natural ordering.
        List<TripChargesDetail> charges = new ArrayList<>(trip.getTripChargesDetails());
        Collections.sort(charges);

        for (TripChargesDetail charge : charges) {
            if (charge.getAmount() <= 0)
                continue;

            // A quantity above one is shown after the name, as "Toll x3".
            String name = charge.getQuantity() > 1 ? charge.getName() + " x" + charge.getQuantity() : charge.getName();
            rows.add(new String[]{name, CommonHelper.getNumberFormatString(charge.getAmount())});
        }

        rows.add(new String[]{"", ""});
        // The total is the trip's stored amount rounded to a whole number, not a sum of the rows
        // above; charges of zero or less were left off.
        rows.add(new String[]{"Total", CommonHelper.getNumberFormatString(trip.getTotalAmount())});
        return rows;
    }

    private static String orElse(String text, String fallback) {
        // Blank text counts as missing, and a null fallback prints as an empty string.
        return !CommonHelper.isNullOrEmpty(text) ? text : Objects.toString(fallback, "");
    }

    private class InvoiceDocumentAdapter extends PrintDocumentAdapter {
        private final String jobName;
        private final List<String[]> rows;
        /**
         * Created by each onLayout and closed and cleared by onWrite, so every write needs a
         * layout before it.
         */
        private PrintedPdfDocument pdfDocument;

        InvoiceDocumentAdapter(String jobName, List<String[]> rows) {
            this.jobName = jobName;
            this.rows = rows;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle extras) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            // A new document per layout makes the page size follow the latest attributes.
            pdfDocument = new PrintedPdfDocument(activity, newAttributes);
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName + ".pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(1)
                    .build();
            // True tells the framework the layout changed and a new write is needed; identical
            // attributes let it keep earlier output.
            callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            // Only page 0 is ever made; the requested ranges are ignored and all pages are
            // reported written.
            PdfDocument.Page page = pdfDocument.startPage(0);

            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
                closeDocument();
                return;
            }

            drawRows(page.getCanvas());
            pdfDocument.finishPage(page);

            try (FileOutputStream outputStream = new FileOutputStream(destination.getFileDescriptor())) {
                pdfDocument.writeTo(outputStream);
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (IOException e) {
                callback.onWriteFailed(e.toString());
            } finally {
                closeDocument();
            }
        }

        private void closeDocument() {
            pdfDocument.close();
            pdfDocument = null;
        }

        private void drawRows(Canvas canvas) {
            // PDF canvas units are points, 72 per inch, so the margin is half an inch.
            float margin = 36;
            float right = canvas.getWidth() - margin;
            float y = margin + 16;

            Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setTextSize(11);
            // A copy of the label paint, aligned right so values end at the right margin.
            Paint valuePaint = new Paint(labelPaint);
            valuePaint.setTextAlign(Paint.Align.RIGHT);

            for (int i = 0; i < rows.size(); i++) {
                boolean isHeading = i == 0;
                Typeface typeface = isHeading || i == rows.size() - 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
                labelPaint.setTypeface(typeface);
                valuePaint.setTypeface(typeface);
                labelPaint.setTextSize(isHeading ? 16 : 11);

                canvas.drawText(rows.get(i)[0], margin, y, labelPaint);
                canvas.drawText(rows.get(i)[1], right, y, valuePaint);
                // Each row moves the baseline down by 16 points, 24 after the heading; every row
                // goes on the one page.
                y += isHeading ? 24 : 16;
            }
        }
    }
}
