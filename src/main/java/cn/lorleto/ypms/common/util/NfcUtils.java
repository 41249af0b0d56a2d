package cn.lorleto.ypms.common.util;

import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class NfcUtils {

    /**
     * Returns the first non-empty result from parseNdefRecord across the message's records.
     * Returns "" when there is no message, no record matches, or reading fails.
     */
    public static String readNdefTag(Tag nfcTag) {
        Log.e("debug", "readNdefTag start");
        Ndef ndef = Ndef.get(nfcTag);
        String returnString = "";
        // A tag without NDEF (a MIFARE Classic card, say) has nothing to read here.
        if (ndef == null) return returnString;
        try {
            ndef.connect();
            NdefMessage ndefMessage = ndef.getNdefMessage();
            if (ndefMessage != null) {
                NdefRecord[] records = ndefMessage.getRecords();
                for (NdefRecord record : records) {
                    returnString = parseNdefRecord(record);
                    if (!returnString.isEmpty()) break;
                }
            } else {
                Log.e("debug", "readNdefTag ndefMessage is null");
            }
        } catch (IOException | FormatException e) {
            Log.e("debug", "读取失败: " + e.getMessage());
        } finally {
            try {
                ndef.close();
            } catch (IOException e) {
                Log.e("debug", "关闭失败: " + e.getMessage());
            }
        }
        return returnString;
    }

    private static String parseNdefRecord(NdefRecord record) {
        String tnf = String.valueOf(record.getTnf());
        String type = new String(record.getType());

        String payload = new String(record.getPayload());
        Log.d("debug",
            "TNF: " + tnf + ", Type: " + type + ", TNF_WELL_KNOW: " + NdefRecord.TNF_WELL_KNOWN + ", RED_TEXT: " + Arrays.toString(NdefRecord.RTD_TEXT) + ", record payload is: " + payload);

        // A text record holds its text after the status byte and language code; any other record
        // (a URI record, whose first payload byte abbreviates a prefix such as "https://") is read
        // through toUri.
        String content;
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            content = parseTextRecord(record);
            Log.d("debug", "文本内容: " + content);
        } else {
            Uri uri = record.toUri();
            content = uri == null ? "" : uri.toString();
        }

        // Only content containing "https:" is returned.
        if (content.contains("https:")) {
            return content;
        }
        return "";
    }

    private static String parseTextRecord(NdefRecord record) {
        byte[] payload = record.getPayload();
        if (payload == null || payload.length == 0) {
            return "";
        }
        // Status byte: bit 7 selects the encoding, bits 0-5 hold the language code length
        String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
        // For example, status byte 0x02 means UTF-8 with a 2-byte language code, so the text
        // starts at index 3.
        int languageCodeLength = payload[0] & 63;
        // Without this check, a language length that runs past the payload would give an invalid
        // offset.
        if (languageCodeLength + 1 > payload.length) {
            return "";
        }
        try {
            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 and UTF-16 are charsets every Java runtime must support.
            throw new RuntimeException(e);
        }
    }

}
