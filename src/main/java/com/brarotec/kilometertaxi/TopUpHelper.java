/*
 * Turns a receipt screenshot into a pending SelfTopUp using on-device text recognition, then sorts
 * each recognized line into a field. verifyKbzPay loads the image and starts recognition, which
 * runs asynchronously. On success it walks the lines once and hands each one to a small static
 * parser for the receiver name and phone, the amount, the date or the transaction number. Most
 * fields are only filled while still empty, so the first matching line wins. The finished record,
 * or an error message, goes back through OnVerify.
 */
package com.brarotec.kilometertaxi;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.brarotec.kilometertaxi.remote.dao.SelfTopUp;
import com.brarotec.kilometertaxi.remote.enums.PaymentSource;
import com.brarotec.kilometertaxi.remote.enums.SelfTopUpStatus;

import java.io.IOException;
import java.util.Date;

public class TopUpHelper {

    // Reads a KBZPay receipt image with text recognition and fills a pending SelfTopUp from its lines.
    public static void verifyKbzPay(Context context, Uri uri, OnVerify onVerify) {
        // If the image cannot be read, the IOException is reported right away on the caller's
        // thread, and recognition never starts.
        try {
            InputImage image = InputImage.fromFilePath(context, uri);
            // A new recognizer is made on each call and closed at the complete listener, which
            // runs after either success or failure.
            TextRecognizer recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
            recognizer.process(image)
                            .addOnSuccessListener(new OnSuccessListener<Text>() {
                                @Override
                                public void onSuccess(Text visionText) {
                                    String text = visionText.getText();
                                    // An empty recognized text still splits into one empty string,
                                    // so the note lookup at the end always has an element to read.
                                    String[] sList = text.split("\n");
                                    SelfTopUp selfTopUp = new SelfTopUp();
                                    for (String s : sList) {
                                        // The branches form an else-if chain, so each line fills
                                        // at most one field. For example, the line "ABC (09 1234
                                        // 5678)" gives the name "ABC" and the phone "0912345678".
                                        // A line containing "ks" in any case is left for the
                                        // amount branch instead.
                                        if (s.contains("(") && !s.toLowerCase().contains("ks") && CommonHelper.isNullOrEmpty(selfTopUp.getReceiveName())) {
                                            // If nothing comes before the parenthesis, the name is
                                            // taken from the line above it. When that line is the
                                            // first one, the name stays unset and a later line may
                                            // still fill it.
                                            if (CommonHelper.isNullOrEmpty(getReceiveNameKbzPay(s))) {
                                                int index = CommonHelper.indexOf(sList, s);
                                                if (index > 0) {
                                                    selfTopUp.setReceiveName(getReceiveNameKbzPay(sList[index - 1]));
                                                }
                                            } else {
                                                selfTopUp.setReceiveName(getReceiveNameKbzPay(s));
                                            }
                                            // The phone number always comes from the parenthesised
                                            // line itself, even when the name came from the line
                                            // before.
                                            selfTopUp.setReceiveNo(getReceivePhoneNoKbzPay(s));
                                        } else if (s.toLowerCase().contains("ks") && selfTopUp.getAmount() < 1) {
                                            selfTopUp.setAmount(getAmountKbzPay(s));
                                        } else if (selfTopUp.getTransactionTime() == null && (s.contains(String.valueOf(CommonHelper.getYear(new Date()))) || s.contains(String.valueOf((CommonHelper.getYear(new Date()) - 1))))) {
                                            selfTopUp.setTransactionTime(getTransactionDate(s));
                                        } else if (CommonHelper.isNullOrEmpty(selfTopUp.getTransactionNo())) {
                                            selfTopUp.setTransactionNo(getTransactionNoKbzPay(s));
                                        }
                                    }
                                    selfTopUp.setPaymentSourceId(PaymentSource.KbzPay.getValue());
                                    selfTopUp.setStatusId(SelfTopUpStatus.Pending.getValue());
                                    // The last recognized line is stored as the note.
                                    selfTopUp.setNote(sList[sList.length - 1]);
                                    onVerify.onVerifyComplete(selfTopUp);
                                }
                            })
                            .addOnFailureListener(
                                    new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            // Exception.getMessage may return null, so the
                                            // callback can receive a null error.
                                            onVerify.onVerifyFail(e.getMessage());
                                        }
                                    })
                            .addOnCompleteListener(task -> recognizer.close());
        } catch (IOException e) {
            onVerify.onVerifyFail(e.getMessage());
        }
    }

    static String getReceiveNameKbzPay(String text) {
        // Takes the text before the first "("; a line with no "(" returns the whole line, trimmed.
        return text.split("\\(")[0].trim();
    }

    static String getReceivePhoneNoKbzPay(String text) {
        String result = "";
        // Only the digits between the first and second "(" are kept, and every non-digit is
        // dropped.
        String[] parts = text.split("\\(");
        if (parts.length < 2) {
            return "";
        }
        for (char c : parts[1].toCharArray()) {
            if (Character.isDigit(c)) {
                result += c;
            }
        }
        return result.trim();
    }

    static double getAmountKbzPay(String text) {
        String result = "";
        // Collects digits from every part except the last, so the part after the final "." is
        // dropped. For example, "12,500.00 Ks" splits into "12,500" and "00 Ks", giving 12500.0. A
        // line with no "." has a single part and so yields 0.
        String[] parts = text.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            for (char c : parts[i].toCharArray()) {
                if (Character.isDigit(c)) {
                    result += c;
                }
            }
        }
        // Returning 0 here avoids calling parseDouble on an empty string.
        if (CommonHelper.isNullOrEmpty(result)) {
            return 0;
        }
        return Double.parseDouble(result);
    }

    static String getTransactionNoKbzPay(String text) {
        String result = "";
        // The whole line must be digits: the first non-digit clears the result and stops the loop.
        for (char c : text.toCharArray()) {
            if (!Character.isDigit(c)) {
                result = "";
                break;
            } else {
                result += c;
            }
        }
        // Results shorter than 20 digits are rejected. A line with spaces or any other separator
        // therefore returns "".
        if (result.length() < 20) {
            return "";
        }
        return result;
    }

    static Date getTransactionDate(String text) {
        return CommonHelper.getDateTimeFromString(text, "dd/MM/yyyy HH:mm:ss");
    }

    /**
     * Receives either the filled record from the success path or an error message from the
     * IOException or recognition failure paths.
     */
    public interface OnVerify {
        void onVerifyComplete(SelfTopUp topUp);

        void onVerifyFail(String error);
    }

}
