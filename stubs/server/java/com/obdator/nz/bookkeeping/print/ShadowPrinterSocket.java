package com.obdator.nz.bookkeeping.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Bluetooth receipt printer (a device) on the host: a Bluetooth socket whose output the test
 * or the start command reads back, instead of the host's pipe that blocks once 1 KB is unread.
 * Use with @Config(shadows = ShadowPrinterSocket.class); pair() pairs printers with the host.
 */
@Implements(BluetoothSocket.class)
public class ShadowPrinterSocket extends ShadowBluetoothSocket {

    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();

    /** Bytes the printer still takes before the connection drops; -1 while it holds. */
    private static int dropAfter = -1;
    /** The connection has dropped: writes to it fail until the app connects again. */
    private static boolean dropped;

    /** Robolectric hands every device the same socket, so a closed one has to take a new connection. */
    private boolean connected;

    @Implementation
    @Override
    protected void connect() {
        connected = true;
        dropped = false;
    }

    @Implementation
    @Override
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    @Override
    protected void close() {
        connected = false;
    }

    @Implementation
    @Override
    protected OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                synchronized (ShadowPrinterSocket.class) {
                    if (dropAfter == 0) {
                        dropAfter = -1;
                        dropped = true;
                    }
                    if (dropped) {
                        throw new IOException("Broken pipe");
                    }
                    if (dropAfter > 0) {
                        dropAfter--;
                    }
                    PRINTED.write(b);
                }
            }
        };
    }

    /**
     * The connection drops now (the printer switched off and on, or the phone's Bluetooth): every
     * write to it fails until the app connects again.
     */
    public static synchronized void dropConnection() {
        dropped = true;
    }

    /** The connection drops once the printer has taken bytes more (it is switched off mid-ticket). */
    public static synchronized void connectionDropsAfter(int bytes) {
        dropAfter = bytes;
    }

    /** Turns the host's Bluetooth on with these printers paired (name, address pairs). */
    public static void pair(String... nameAndAddress) {
        Set<BluetoothDevice> devices = new LinkedHashSet<>();
        for (int i = 0; i + 1 < nameAndAddress.length; i += 2) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(nameAndAddress[i + 1]);
            shadowOf(device).setName(nameAndAddress[i]);
            devices.add(device);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(devices);
    }

    /** What the app has sent the printers so far, as text (the tickets are GBK). */
    public static synchronized String printed() {
        return new String(PRINTED.toByteArray(), Charset.forName("GBK"));
    }

    @Resetter
    public static synchronized void reset() {
        PRINTED.reset();
        dropAfter = -1;
        dropped = false;
    }
}
