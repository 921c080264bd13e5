/*
 * Runs a scan from the home header's scan button through to the opened page. A QR code of a goods
 * URL is drawn into a frame of the camera's preview size and fed to CaptureActivity's preview
 * callback. That activity's result is then passed back to the home page, which must open the
 * scanned URL.
 */
package com.talnotec.pinduiwapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talnotec.pinduiwapp.zxing.CaptureActivity;

import host.AppHost;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Job 14: scan. */
public class ScanTest extends AppTest {

    @Test
    public void scannedQrCodeOpensAsPage() throws Exception {
        MainActivity home = home();
        click(home.findViewById(R.id.header_home), R.id.home_scan_image);
        Intent scan = AppHost.nextIntent();
        CaptureActivity capture = AppHost.start(scan);

        // the camera's part: one preview frame (NV21) showing a QR code
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        String url = config("goods") + "?id=9";
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size.width, size.height);
        // An NV21 frame is width×height luma bytes followed by half as many chroma bytes; only the
        // luma part is filled, 0 where the code is set and 255 elsewhere.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // Hands the capture result back to home as the answer to the scan intent.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals(url, AppHost.nextIntent().getStringExtra("url"));
    }
}
