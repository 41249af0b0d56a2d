package cn.lorleto.ypms.common.util;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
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
            ndef.close();
        } catch (IOException | FormatException e) {
            Log.e("debug", "读取失败: " + e.getMessage());
        }
        return returnString;
    }

    private static String parseNdefRecord(NdefRecord record) {
        String tnf = String.valueOf(record.getTnf());
        String type = new String(record.getType());

        String payload = new String(record.getPayload());
        Log.d("debug",
            "TNF: " + tnf + ", Type: " + type + ", TNF_WELL_KNOW: " + NdefRecord.TNF_WELL_KNOWN + ", RED_TEXT: " + Arrays.toString(NdefRecord.RTD_TEXT) + ", record payload is: " + payload);

        // Well-known text records are only logged here and never returned.
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            Log.d("debug", "文本内容: " + parseTextRecord(record));
        }

        // Only a payload containing "https:" is returned. The first byte is read as a
        // one-character language code and the remaining bytes as UTF-8 text.
        if (payload.contains("https:")) {
            String languageCode = new String(record.getPayload(), 0, 1, StandardCharsets.US_ASCII);
            String languageContent = new String(record.getPayload(), 1, record.getPayload().length - 1, StandardCharsets.UTF_8);
            Log.d("debug", "language Code is: " + languageCode + ", text content is: " + languageContent);
            return languageContent;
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
