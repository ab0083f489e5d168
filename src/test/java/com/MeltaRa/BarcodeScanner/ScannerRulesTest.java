/*
 * Checks DecodeResponseParser on resolver answers in SDK and non-SDK mode, and the zxing fallback
 * of DecoderModule on a synthetic camera frame. The parser tests feed XML strings as streams and
 * read the DecodeResult; the decoder test draws a QR code into a preview frame and decodes it.
 */
package com.MeltaRa.BarcodeScanner;

import com.MeltaRa.BarcodeScanner.CodeActions.ActionData;
import com.MeltaRa.BarcodeScanner.CodeActions.TelActionData;
import com.MeltaRa.BarcodeScanner.CodeActions.WebActionData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScannerRulesTest {

    /**
     * Three actions: the first has an upper-case scheme and the webview handler, the second is a
     * phone action, and the third has no wpexecurl field.
     */
    private static final String ANSWER = "<response>"
            + "<system type=\"status\"><field name=\"statuscode\">0</field></system>"
            + "<system type=\"barcode\"><field name=\"barcode\">GARE-42</field><field name=\"type\">qr</field></system>"
            + "<codeset title=\"Gare\">"
            + "<action title=\"Signaler\" typeid=\"7\" handler=\"webview\">"
            + "<field name=\"url\">HTTP://localhost/signaler</field>"
            + "<field name=\"wpexecurl\">http://localhost/exec</field></action>"
            + "<action title=\"Appeler\" typeid=\"1\"><field name=\"number\">3658</field>"
            + "<field name=\"wpexecurl\">http://localhost/tel</field></action>"
            + "<action title=\"Sans page\" typeid=\"7\"><field name=\"url\">http://localhost/x</field></action>"
            + "</codeset></response>";

    /**
     * The XML is ASCII, so getBytes gives the same bytes in any ASCII-compatible platform charset.
     */
    private static InputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes());
    }

    @Test
    public void resolverAnswerGivesStatusBarcodeAndActionsWithAnExecutionUrl() {
        DecodeResult result = DecodeResponseParser.getInstance(true).parseDecodeResult(stream(ANSWER));
        assertEquals(0, result.getStatusCode());
        assertEquals("GARE-42", result.getBarcodeValue());
        assertEquals("qr", result.getBarcodeType());
        assertEquals("Gare", result.getCodeTitle());
        // The raw answer is kept alongside the parsed fields.
        assertTrue(result.getResponseXmlString().startsWith("<response>"));

        List<ActionData> actions = result.getActionData();
        // Only the two actions with a wpexecurl remain.
        assertEquals(2, actions.size());
        WebActionData web = (WebActionData) actions.get(0);
        // The scheme comes back in lower case.
        assertEquals("http://localhost/signaler", web.getURL());
        assertTrue(web.isWebview());
        assertTrue(actions.get(1) instanceof TelActionData);
    }

    @Test
    public void aSevenCharacterUrlKeepsItsAction() {
        DecodeResult result = DecodeResponseParser.getInstance(true).parseDecodeResult(stream("<response><codeset title=\"Gare\">"
                + "<action title=\"Site\" typeid=\"7\"><field name=\"url\">sncf.fr</field>"
                + "<field name=\"wpexecurl\">http://localhost/exec</field></action></codeset></response>"));
        // sncf.fr has no scheme and is returned unchanged.
        assertEquals("sncf.fr", ((WebActionData) result.getActionData().get(0)).getURL());
    }

    @Test
    public void answerStatusOutsideSdkModeComesFromActionsAndBadXmlGivesNine() {
        DecodeResponseParser parser = DecodeResponseParser.getInstance(false);
        // Outside SDK mode the full answer still gives 0; the truncated XML gives 9 and a null
        // stream gives 3.
        assertEquals(0, parser.parseDecodeResult(stream(ANSWER)).getStatusCode());
        assertEquals(9, parser.parseDecodeResult(stream("<response><codeset>")).getStatusCode());
        assertEquals(3, parser.parseDecodeResult(null).getStatusCode());
    }

    @Test
    public void zxingFallbackReadsAQrCodeInTheCentreOfThePreviewFrame() throws Exception {
        int width = 640;
        int height = 480;
        // Y plane of a white frame, followed by its UV plane
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // The 200 by 200 code is placed at x 220 and y 140, which centres it: (640 - 200) / 2 =
        // 220 and (480 - 200) / 2 = 140.
        BitMatrix qr = new QRCodeWriter().encode("http://localhost/gare/42", BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (qr.get(x, y)) {
                    // Only luminance bytes are darkened, at 640 bytes per row; the UV plane is
                    // left as it is.
                    frame[(140 + y) * width + 220 + x] = 0;
                }
            }
        }

        // the decoder is built as the scanner builds it, with zxing on (conf_zxing)
        new PreviewDecodeManager(RuntimeEnvironment.getApplication(), false, new PreviewDecodeManager.OnDecodeListener() {
            @Override
            public void onDecode(BarcodeObject barcode) {
            }
        });
        // Taken from getInstance only after the manager above has been constructed, the order the
        // test relies on.
        DecoderModule decoder = DecoderModule.getInstance(false);

        // width / 2 and height * 2 / 3 are 320 and 320 here, a pair that falls inside the code's
        // columns 220 to 419 and rows 140 to 339.
        BarcodeObject barcode = decoder.decode(frame, width, height, width / 2, height * 2 / 3, true);
        assertEquals("ZQR_CODE", barcode.barcodeTypeStr);
        assertEquals("http://localhost/gare/42", barcode.barcodeValue);

        Arrays.fill(frame, (byte) 255);
        // Once the frame is blank again, decode finds no barcode and returns null.
        assertNull(decoder.decode(frame, width, height, width / 2, height * 2 / 3, true));
    }
}
