package com.android.wfds.printservice;

import static com.android.wfds.printplugin.PrintFramework.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.android.wfds.printplugin.PrintFramework;
import com.hp.android.printplugin.support.PrintServiceStrings;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** WPrintService's answers to requests sent straight to it, against the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WPrintServiceTest
{
    private static PrintFramework.Printer printer;
    private ServiceController<WPrintService> controller;
    private Messenger service;
    /**
     * A copy-on-write list, so waitFor's streams iterate a snapshot while the handler appends.
     */
    private final List<Intent> answers = new CopyOnWriteArrayList<Intent>();
    private final Messenger receiver = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg)
        {
            answers.add((Intent) msg.obj);
        }
    });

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
        controller = Robolectric.buildService(WPrintService.class).create();
        // onBind yields the service's binder, which is wrapped in a Messenger the way a bound
        // client would wrap it.
        service = new Messenger(controller.get().onBind(new Intent()));
    }

    @After
    public void unbind()
    {
        controller.destroy();
    }

    private void send(Intent request) throws Exception
    {
        Message message = Message.obtain(null, 0, request);
        // Without replyTo no answer could reach answers.
        message.replyTo = receiver;
        service.send(message);
        PrintFramework.idle();
    }

    private Intent await(String action) throws Exception
    {
        waitFor(() -> answers.stream().anyMatch(answer -> answer.getAction().equals(action)), 30000);
        // Returns the earliest matching answer, not the latest.
        return answers.stream().filter(answer -> answer.getAction().equals(action)).findFirst().get();
    }

    private long count(String action)
    {
        return answers.stream().filter(answer -> answer.getAction().equals(action)).count();
    }

    @Test
    public void statusReceivers() throws Exception
    {
        // a register with no replyTo leaves later registers working
        service.send(Message.obtain(null, 0, new Intent(PrintServiceStrings.ACTION_PRINT_SERVICE_REGISTER_STATUS_RECEIVER)));
        send(new Intent(PrintServiceStrings.ACTION_PRINT_SERVICE_REGISTER_STATUS_RECEIVER));
        send(new Intent(PrintServiceStrings.ACTION_PRINT_SERVICE_REGISTER_STATUS_RECEIVER));
        Intent monitor = new Intent(PrintServiceStrings.ACTION_PRINT_SERVICE_START_MONITORING_PRINTER_STATUS);
        monitor.putExtra(PrintServiceStrings.PRINTER_ADDRESS_KEY, printer.address());
        send(monitor);
        Intent status = await(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_GET_PRINTER_STATUS);
        assertEquals(PrintServiceStrings.PRINTER_STATE_IDLE, status.getStringExtra(PrintServiceStrings.PRINTER_STATUS_KEY));
        assertEquals(0, status.getStringArrayExtra(PrintServiceStrings.PRINT_JOB_BLOCKED_STATUS_KEY).length);
        long end = System.currentTimeMillis() + 2500;
        // A 2.5-second pause in real time, to give any repeated status report the chance to
        // arrive.
        waitFor(() -> System.currentTimeMillis() > end, 5000);
        // once, though registered twice, and not again while nothing changes
        assertEquals(1, count(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_GET_PRINTER_STATUS));
        send(new Intent(PrintServiceStrings.ACTION_PRINT_SERVICE_UNREGISTER_STATUS_RECEIVER));
        // After the unregister, even a fresh monitor request brings no new report.
        send(monitor);
        long later = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > later, 5000);
        assertEquals(1, count(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_GET_PRINTER_STATUS));
    }

    @Test
    public void cancelOfAnUnknownJob() throws Exception
    {
        Intent cancel = new Intent(PrintServiceStrings.ACTION_PRINT_SERVICE_CANCEL_PRINT_JOB);
        cancel.putExtra(PrintServiceStrings.PRINT_JOB_HANDLE_KEY, "42");
        send(cancel);
        Intent error = await(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_ERROR);
        // The error names the request it answers and echoes the job handle, so the caller can
        // match it.
        assertEquals(PrintServiceStrings.ACTION_PRINT_SERVICE_CANCEL_PRINT_JOB,
            error.getStringExtra(PrintServiceStrings.PRINT_REQUEST_ACTION));
        assertEquals("42", error.getStringExtra(PrintServiceStrings.PRINT_JOB_HANDLE_KEY));
    }

    @Test
    public void jobTicketReachesThePrinter() throws Exception
    {
        File document = File.createTempFile("doc", ".pdf");
        Files.write(document.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        send(new Intent(PrintServiceStrings.ACTION_PRINT_SERVICE_REGISTER_STATUS_RECEIVER));
        Intent print = new Intent(PrintServiceStrings.ACTION_PRINT_SERVICE_PRINT);
        // The declared type differs from the PDF that is sent; the printer still records
        // application/pdf.
        print.setType("image/hpimage");
        print.putExtra(PrintServiceStrings.PRINTER_ADDRESS_KEY, printer.address());
        print.putExtra(PrintServiceStrings.PRINT_JOB_HANDLE_KEY, "1");
        print.putExtra(PrintServiceStrings.PRINT_FILE_LIST, new String[] {document.getPath()});
        print.putExtra(PrintServiceStrings.COPIES, 2);
        print.putExtra(PrintServiceStrings.SIDES, PrintServiceStrings.SIDES_DUPLEX_SHORT_EDGE);
        print.putExtra(PrintServiceStrings.PRINT_COLOR_MODE, PrintServiceStrings.COLOR_SPACE_MONOCHROME);
        print.putExtra(PrintServiceStrings.ORIENTATION_REQUESTED, PrintServiceStrings.ORIENTATION_LANDSCAPE);
        print.putExtra(PrintServiceStrings.MEDIA_SIZE_NAME, PrintServiceStrings.MEDIA_SIZE_PHOTO_4x6in);
        print.putExtra(PrintServiceStrings.MEDIA_TYPE, PrintServiceStrings.MEDIA_TYPE_PHOTO_GLOSSY);
        send(print);
        await(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_PRINTER_STARTED);
        // Waits for the OK done result, so the job is finished before its attributes are read.
        waitFor(() -> answers.stream().anyMatch(answer -> PrintServiceStrings.JOB_DONE_OK.equals(
            answer.getStringExtra(PrintServiceStrings.PRINT_JOB_DONE_RESULT))), 30000);

        IppClient.Response job = new IppClient(printer.address()).getJobAttributes(1);
        assertEquals("2", job.getString("copies"));
        assertEquals(PrintServiceStrings.SIDES_DUPLEX_SHORT_EDGE, job.getString("sides"));
        assertEquals(PrintServiceStrings.COLOR_SPACE_MONOCHROME, job.getString("print-color-mode"));
        // In IPP, orientation-requested 4 is landscape.
        assertEquals("4", job.getString("orientation-requested"));
        assertEquals("application/pdf", job.getString("document-format-supplied"));
        // The job is named after the document's file name.
        assertEquals(document.getName(), job.getString("job-name"));
    }
}
