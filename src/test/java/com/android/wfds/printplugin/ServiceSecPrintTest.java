package com.android.wfds.printplugin;

import static com.android.wfds.printplugin.PrintFramework.call;
import static com.android.wfds.printplugin.PrintFramework.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sec.android.app.mobileprint.service.Capabilities;
import com.sec.android.app.mobileprint.service.PrintSettings;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;

/** The plug-in's jobs through IPrintService, with WPrintService and the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSecPrintTest
{
    private static PrintFramework.Printer printer;
    private PrintFramework framework;

    @BeforeClass
    public static void startPrinter() throws Exception
    {
        printer = new PrintFramework.Printer();
    }

    @AfterClass
    public static void stopPrinter() throws Exception
    {
        printer.stop();
    }

    @Before
    public void bind()
    {
        framework = new PrintFramework();
    }

    @After
    public void unbind()
    {
        framework.destroy();
    }

    private int createPrinter() throws Exception
    {
        return call(() -> framework.service.createPrinterInstance(1, printer.address(), "Printer"));
    }

    private static String document(String name) throws Exception
    {
        File file = File.createTempFile("doc", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("%PDF-1.4\n% " + name + "\n%%EOF\n").getBytes());
        }
        return file.getPath();
    }

    private PrintFramework.PrintCallback print(int handle, PrintSettings settings) throws Exception
    {
        PrintFramework.PrintCallback callback = new PrintFramework.PrintCallback();
        int jobId = call(() -> framework.service.print(handle, settings, callback));
        assertTrue(jobId > 0);
        waitFor(callback::isDone, 60000);
        return callback;
    }

    @Test
    public void identity() throws Exception
    {
        assertEquals("WFDS", framework.service.getVendorName());
        assertEquals(1, framework.service.getAPILevel());
        assertFalse(framework.service.isUsbPrintingSupport());
        assertTrue(call(() -> framework.service.isSupportedPrinter(1, printer.address(), "Printer")));
        assertFalse(call(() -> framework.service.isSupportedPrinter(2, printer.address(), "Printer")));
    }

    @Test
    public void capabilities() throws Exception
    {
        int handle = createPrinter();
        PrintFramework.CapabilitiesCallback callback = new PrintFramework.CapabilitiesCallback();
        call(() -> { framework.service.getCapabilities(handle, callback); return null; });
        Capabilities capabilities = callback.capabilities;
        assertEquals(1, capabilities.getColorType());
        assertEquals(3, capabilities.getDuplexType());
        assertEquals(Arrays.asList(0, 1, 2, 5, 6), capabilities.getAvailablePaperSizes());
        assertEquals(Arrays.asList(0, 1), capabilities.getAvailablePaperTypes());
        assertTrue(capabilities.isPdfSupported());
    }

    @Test
    public void printTwoFiles() throws Exception
    {
        int handle = createPrinter();
        PrintSettings settings = new PrintSettings();
        settings.addContent(document("a.pdf"));
        settings.addContent(document("b.pdf"));
        PrintFramework.PrintCallback callback = print(handle, settings);
        System.out.println(callback.calls);
        System.out.println(Arrays.toString(printer.spool()));
    }
}
