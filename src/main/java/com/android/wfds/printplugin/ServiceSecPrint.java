/*
 * Connects a printing framework's IPrintService binder interface to a local print service reached
 * through a Messenger: each framework call becomes an Intent carried in a Message, and the print
 * service's replies come back as Intents to PrintServiceCallbackHandler on the main thread.
 * Printers are tracked by handle, which maps to an address and then to a PrinterInfo holding
 * capabilities, status and queued capability callbacks. Jobs are tracked by job id string in
 * PrintCallbackData, which carries the caller's IPrintCallback, page counters and cancel state.
 * Several binder methods block their calling thread by polling fields that only the handler or
 * cleanup changes, so those fields are the hand-off between binder threads and the main thread.
 * The service starts itself when bound and queues a delayed self-stop whenever it is unbound with
 * no jobs tracked or its last job entry is removed; most incoming calls cancel that pending stop.
 */
package com.android.wfds.printplugin;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.android.wfds.printservice.WPrintService;
import com.sec.android.app.mobileprint.service.Capabilities;
import com.sec.android.app.mobileprint.service.ICapabilitiesCallback;
import com.sec.android.app.mobileprint.service.IPrintCallback;
import com.sec.android.app.mobileprint.service.IPrintService;
import com.sec.android.app.mobileprint.service.PaperSizeList;
import com.sec.android.app.mobileprint.service.PaperTypeList;
import com.sec.android.app.mobileprint.service.PrintSettings;
import com.sec.android.wfds.printplugin.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** 
 * This class is for the interface between the WFD print plug-in and the Samsung 
 * mobile printing framework.
 */
public final class ServiceSecPrint extends Service
{
    private static final String TAG = "PrintService";
    private static final String VENDOR_NAME = "WFDS";
    /**
     * Matched case-insensitively against the end of a single submitted file name in print;
     * MIME_TYPE_PDF is both the entry looked for in the printer's mime-types list and the job type
     * set when that match succeeds.
     */
    private static final String PDF_EXTENSION = "pdf";
    private static final String MIME_TYPE_PDF = "application/pdf";
    /**
     * Action of the Intents this service posts to its own handler to drive simulated page
     * progress; it is only compared with equals inside handleMessage and is never sent to the
     * print service.
     */
    private static final String FAKE_PROGRESS = ServiceSecPrint.class.getPackage()+".FAKE_PROGRESS";

    /**
     * Delay in milliseconds between simulated progress steps, so each step of the sequence
     * described at updateFakeProgress arrives about 1.7 seconds after the previous one.
     */
    private static final int PROGRESS_DELAY = 1666;
    /**
     * Offset added to a job id to form the Message what of that job's progress messages, so
     * removeMessages(MESSAGE_ID_BASE + jobId) stops one job's simulated progress without touching
     * other jobs; for job 5 the what is 0x00010005.
     */
    private static final int MESSAGE_ID_BASE = 0x00010000;
    private static final int QUIT_DELAY = 20000; //20s before quitting
    /**
     * Milliseconds a job may stay reported as blocked before PrintCancelRunnable cancels it;
     * 180000 ms is three minutes.
     */
    private static final int JOB_BLOCKED_CANCEL_TIMEOUT = 180000;
    
    /**
     * Source of printer handles; incrementAndGet makes the first handle 1, so 0 and -1 stay free
     * for the error returns of createPrinterInstance.
     */
    private AtomicInteger atomicHandle = new AtomicInteger(0);
    /**
     * Source of job ids, also starting at 1.
     */
    private AtomicInteger atomicJobId = new AtomicInteger(0);
    /**
     * Handle-to-address map; together with mHashMapPrinterToInfo it resolves a framework handle to
     * its PrinterInfo in two lookups. Entries are added only by makeHandle and removed only by
     * cleanupPrinterInstance and cleanupPrinterInstances.
     */
    @SuppressLint("UseSparseArrays") //HashMap will work fine
    private HashMap<Integer, String> mHashMapHandleToAddress = 
        new HashMap<Integer, String>();
    /**
     * Address-to-PrinterInfo map; makeHandle consults it first so that a second
     * createPrinterInstance for the same address returns the existing handle instead of a new one.
     */
    private HashMap<String, PrinterInfo> mHashMapPrinterToInfo = 
        new HashMap<String, PrinterInfo>();
    /**
     * Job id string to PrintCallbackData; synchronized because binder threads add and read entries
     * while the main-thread handler reads and removes them. Its emptiness decides whether onUnbind
     * and removeJobEntry queue a self-stop.
     */
    private Map<String, PrintCallbackData> mHashMapJobIdToStatusCallback = 
        Collections.synchronizedMap(new HashMap<String, PrintCallbackData>());

    //Reference lists of paper types and paper sizes; the indices into these
    //lists are the paper size and paper type values used by the framework,
    //these lists should always contain valid entries and should not be empty
    private ArrayList<String> mReferencePaperSizeList = null;
    private ArrayList<String> mReferencePaperTypeList = null;

    /**
     * Messenger backed by mPrintServiceCallbackHandler; it is set as replyTo on every request so
     * the print service's answers arrive in handleMessage.
     */
    private Messenger mPrintServiceCallbackMessenger = null;
    /**
     * Messenger to the bound print service; null until onServiceConnected and again after a
     * disconnect or onDestroy, and checkService reports whether it is set.
     */
    private Messenger mPrintServiceMessenger = null;
    private PrintServiceCallbackHandler mPrintServiceCallbackHandler = null;
    /**
     * Start id of the most recent onStartCommand; a QuitRunnable captures it so that
     * stopSelfResult only stops the service if no later start request has arrived in between.
     */
    private int mStartID = 0;
    /**
     * The pending delayed stop, or null; at most one is queued, and both helpers below are
     * synchronized so that replacing and cancelling it cannot interleave.
     */
    private Runnable mQuitRunnable = null;

    /* Used when the caller passes no callback, so that
     * PrintCallbackData.mCallback never needs null-checks */
    private IPrintCallback mDummyPrintCallback = new IPrintCallback.Stub() {
        @Override public void responsePrint(int jobID, int type, int value)
            throws RemoteException
        {
        }};

    /**
     * Cancels a queued stop, if any; the lifecycle entry points and most framework calls begin
     * with it, so activity keeps the service alive.
     */
    private synchronized void removeQuitRequest()
    {
        if (mQuitRunnable != null) {
            mPrintServiceCallbackHandler.removeCallbacks(mQuitRunnable);
            mQuitRunnable = null;
        }
    }

    /**
     * Replaces any queued stop with a fresh one posted QUIT_DELAY ms ahead, so the countdown
     * restarts from the latest idle point rather than the first.
     */
    private synchronized void queueQuitRequest()
    {
        removeQuitRequest();
        Log.d(TAG, "queueing quit request");
        mQuitRunnable = new QuitRunnable(this, mStartID);
        mPrintServiceCallbackHandler.postDelayed(mQuitRunnable, QUIT_DELAY);
    }

    /**
     * Progress of a request to the print service, used for capability requests on PrinterInfo and
     * for cancel requests on PrintCallbackData: NONE means not sent, PENDING sent and unanswered,
     * and FAILED or OK the final answer that waiting callers act on.
     */
    private enum WPrintRequestStatus
    {
        REQUEST_STATE_NONE,
        REQUEST_STATE_PENDING,
        REQUEST_STATE_FAILED,
        REQUEST_STATE_OK
    }
    
    /**
     * Connection to the local print service; on connect the binder is wrapped in a Messenger, and
     * a failed registration send is ignored.
     */
    private ServiceConnection mPrintServiceConnection = new ServiceConnection() {
        @Override 
        public void onServiceConnected(ComponentName compName, IBinder service)
        {
            Log.d(TAG, "onServiceConnected mPrintServiceConnection");
            mPrintServiceMessenger = new Messenger(service);
            // Registering the callback messenger as status receiver through replyTo is what routes
            // all later replies and status reports to handleMessage.
            Intent statusReceiverIntent = new Intent("org.androidprinting.intent.ACTION_REGISTER_STATUS_RECEIVER");
            Message messageToSend = Message.obtain(null, 0, statusReceiverIntent);
            messageToSend.replyTo = mPrintServiceCallbackMessenger;
            try {
                mPrintServiceMessenger.send(messageToSend);
            } catch (RemoteException e) {}
        }
        
        @Override 
        public void onServiceDisconnected(ComponentName compName)
        {
            // Logs only when the messenger is already null at disconnect; either way the field is
            // cleared, so checkService then reports the service as unavailable.
            if (mPrintServiceMessenger == null)
                Log.e(TAG, "Service disconnected!! Did it die?");
            mPrintServiceMessenger = null;
        }
      };

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.d(TAG, "onCreate()");

        // Only non-empty entries are kept, so every index names a real size and the framework's
        // paper size values are these indices; if the resource array held an A4 name, an empty
        // string and a Letter name, A4 would be index 0 and Letter index 1.
        String[] paperSizeArray = getResources().getStringArray(R.array.supported_paper_sizes);
        mReferencePaperSizeList = new ArrayList<String>();

        for (String entry : paperSizeArray) {
            if (!TextUtils.isEmpty(entry))
                mReferencePaperSizeList.add(entry);
        }

        // Paper type indices are fixed here: 0 is auto and 1 is photographic-glossy, and
        // getReferencePaperTypeList must list the display names in the same order.
        mReferencePaperTypeList = new ArrayList<String>();
        mReferencePaperTypeList.add("auto");
        mReferencePaperTypeList.add("photographic-glossy");

        // Created on the main thread, so the handler, every reply from the print service, every
        // progress step and every stop or cancel timer run there, while framework calls arrive on
        // binder threads.
        mPrintServiceCallbackHandler = new PrintServiceCallbackHandler(this);
        mPrintServiceCallbackMessenger = new Messenger(mPrintServiceCallbackHandler);

        // Binds with BIND_AUTO_CREATE; the messenger becomes usable only later, in
        // onServiceConnected, which is why framework calls first go through checkService.
        Intent bindIntent = new Intent("org.androidprinting.intent.ACTION_GET_PRINT_SERVICE", null, this, WPrintService.class);
        bindService(bindIntent, mPrintServiceConnection, Context.BIND_AUTO_CREATE);
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d(TAG, "onBind()");
        removeQuitRequest();
        // Starting itself makes this a started service, so it outlives the last unbind until a
        // QuitRunnable calls stopSelfResult.
        startService(new Intent(this, ServiceSecPrint.class));
        return mBinder;
    }

    /**
     * Reached because onUnbind returns true; a returning client cancels the pending stop.
     */
    @Override
    public void onRebind(Intent intent) 
    {
        Log.d(TAG, "onRebind()");
        removeQuitRequest();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        removeQuitRequest();
        Log.d(TAG, "onStart(): "+startId);
        int result = super.onStartCommand(intent, flags, startId);
        // Each start, including the one triggered by onBind, moves the id that a later
        // stopSelfResult must match.
        mStartID = startId;
        return result;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Log.d(TAG, "onUnbind()");
        // A stop is only scheduled when no job is tracked; otherwise removeJobEntry schedules it
        // when the last job entry goes away.
        if (mHashMapJobIdToStatusCallback.isEmpty()) {
            queueQuitRequest();
        }
        // Returning true asks for onRebind instead of onBind on the next bind.
        return true;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        removeQuitRequest();
        // Unregisters the status receiver before printers are cleaned up and the connection
        // dropped; the send is skipped if the service already disconnected.
        Intent statusReceiverIntent = new Intent("org.androidprinting.intent.ACTION_UNREGISTER_STATUS_RECEIVER");
        Message messageToSend = Message.obtain(null, 0, statusReceiverIntent);
        messageToSend.replyTo= mPrintServiceCallbackMessenger;
        try {
            if (mPrintServiceMessenger != null) {
                mPrintServiceMessenger.send(messageToSend);
            }
        } catch (RemoteException e) {}
        // Printer cleanup runs while mPrintServiceMessenger can still carry the stop-monitoring
        // requests; the field is cleared only afterwards.
        cleanupPrinterInstances();
        mPrintServiceMessenger = null;
        unbindService(mPrintServiceConnection);
        Log.d(TAG, "onDestroy()");
    }

    /**
     * Forgets one printer and releases everyone waiting on it: status 0 lets getPrinterStatus
     * pollers leave their loop, and each queued capabilities callback gets null, so the
     * getCapabilities wait loop ends once the list is cleared; then the print service is told to
     * stop monitoring that address.
     */
    private void cleanupPrinterInstance(Integer handle)
    {
        final String address = mHashMapHandleToAddress.remove(handle);
        // An unknown handle has no address, so nothing further is removed or sent.
        if (!TextUtils.isEmpty(address)) {
            PrinterInfo pi = mHashMapPrinterToInfo.remove(address);
            if (pi != null) {
                synchronized (pi) {
                    pi.status = 0;
                    //Release any pending capabilities callbacks.
                    for (ICapabilitiesCallback callback : pi.capaCallbacks) {
                        try {
                            callback.responseCapabilities(handle, null);
                        } catch (RemoteException e) {}
                    }
                    pi.capaCallbacks.clear();
                }
            }
            Intent statusMonitorIntent = new Intent("org.androidprinting.intent.ACTION_STOP_MONITORING_PRINTER_STATUS");
            statusMonitorIntent.putExtra("printer-address", address);
            Message messageToSend = Message.obtain(null, 0, statusMonitorIntent);
            messageToSend.replyTo = mPrintServiceCallbackMessenger;
            try {
                if (mPrintServiceMessenger != null) {
                    mPrintServiceMessenger.send(messageToSend);
                }
            } catch (RemoteException e) {}
        }
    }

    private void cleanupPrinterInstances()
    {
        // The key set is copied because cleanupPrinterInstance removes entries from this same map
        // while the loop runs; iterating the live key set would throw
        // ConcurrentModificationException.
        ArrayList<Integer> list = new ArrayList<Integer>(mHashMapHandleToAddress.keySet());
        for (Integer entry : list) {
            cleanupPrinterInstance(entry);
        }
        // Clears whatever the per-handle cleanup left, such as entries for an empty address, which
        // cleanupPrinterInstance skips.
        mHashMapHandleToAddress.clear();
        mHashMapPrinterToInfo.clear();
    }

    /**
     * Drops a finished or failed job; when it was the last one tracked the idle countdown starts,
     * even while clients are still bound.
     */
    private void removeJobEntry(String jobID)
    {
        mHashMapJobIdToStatusCallback.remove(jobID);
        if (mHashMapJobIdToStatusCallback.isEmpty()) {
            queueQuitRequest();
        }
    }

    /**
     * Per-printer state shared between binder threads and the main-thread handler; the handler and
     * cleanup update it under synchronized(pi).
     */
    private static class PrinterInfo
    {
        public PrinterInfo(int handle, String address)
        {
            this.address = address;
            this.handle = handle;
            // -1 means no status known yet; getPrinterStatus blocks until a status report, a
            // monitoring error, a failed monitoring send in makeHandle or cleanup sets 0 or above.
            status = -1;
            capabilities = null;
            capaCallbacks = Collections.synchronizedList(new LinkedList<ICapabilitiesCallback>());
            isSupported = true;
            capsRequest = WPrintRequestStatus.REQUEST_STATE_NONE;
        }
        public final int handle;
        public final String address;
        /**
         * Volatile because getPrinterStatus reads it in a polling loop on a binder thread without
         * taking the lock.
         */
        public volatile int status;
        /**
         * Null until a capabilities reply arrives; print checks it to decide whether a PDF file
         * may be sent as PDF.
         */
        public Capabilities capabilities;
        /**
         * getCapabilities callers that arrived before the reply; emptied by the reply, a request
         * error or cleanup, and getCapabilities spins until it is empty.
         */
        public List<ICapabilitiesCallback> capaCallbacks;
        /**
         * Taken from the is-supported flag of the capabilities reply; it selects the value
         * reported when a print request fails.
         */
        public boolean isSupported;
        /**
         * Starts NONE, becomes PENDING when makeHandle sends the request, then OK or FAILED.
         */
        public WPrintRequestStatus capsRequest;
    }

    /**
     * Delayed self-stop; the weak reference keeps a queued runnable from holding the service
     * alive, and the captured start id makes stopSelfResult return false if the service was
     * started again after queueing.
     */
    private static class QuitRunnable
        implements Runnable
    {
        private final WeakReference<ServiceSecPrint> mContextRef;
        private final int mStartID;
        public QuitRunnable(ServiceSecPrint context, int startID)
        {
            mContextRef = new WeakReference<ServiceSecPrint>(context);
            mStartID = startID;
        }

        @Override
        public void run()
        {
            ServiceSecPrint context = mContextRef.get();
            Log.d(TAG, "requesting to stop service");
            // Printer monitoring is torn down only when the stop actually took effect.
            if (context.stopSelfResult(mStartID)) {
                Log.d(TAG, "stop tracking printer status");
                context.cleanupPrinterInstances();
            }
        }
    }

    /**
     * Fires JOB_BLOCKED_CANCEL_TIMEOUT after a job is first reported blocked and cancels it unless
     * a cancel is already under way; weak references let the service and job data be collected
     * meanwhile.
     */
    private static class PrintCancelRunnable
        implements Runnable
    {
        private final WeakReference<ServiceSecPrint> mServiceRef;
        private final String mJobID;
        private final WeakReference<PrintCallbackData> mPCDRef;

        public PrintCancelRunnable(ServiceSecPrint service, String jobID, PrintCallbackData pcd)
        {
            mServiceRef = new WeakReference<ServiceSecPrint>(service);
            mJobID = jobID;
            mPCDRef = new WeakReference<PrintCallbackData>(pcd);
        }

        @Override
        public void run()
        {
            Log.d(TAG, "job blocked timer expired");
            ServiceSecPrint service = mServiceRef.get();
            PrintCallbackData pcd = mPCDRef.get();
            
            if (service != null && pcd != null) {
                synchronized (pcd) {
                    // Cleared first so a later blocked report can arm a new timer.
                    pcd.mCancelRunnable = null;
                    // Only a job with no cancel sent yet is cancelled; if cancel() already ran,
                    // its state is left alone.
                    if (pcd.mCancelStatus == WPrintRequestStatus.REQUEST_STATE_NONE) {
                        Log.d(TAG, "job blocked timer expired, cancelling job");
                        // Marks the cancellation as timer-driven, so the later job-cancelled
                        // result is reported as type 7 with value 8 instead of type 6 with value
                        // 0.
                        pcd.mCancelledByBlockedTimer = true;
                        Intent jobCancelIntent = new Intent("org.androidprinting.intent.ACTION_CANCEL_PRINT_JOB");
                        jobCancelIntent.putExtra("print-job-handle", mJobID);
                        // PENDING is set before the send, under the same lock cancel() uses, so a
                        // concurrent cancel() sees a request in flight and only waits for its
                        // answer; a failed send turns it to FAILED.
                        pcd.mCancelStatus = WPrintRequestStatus.REQUEST_STATE_PENDING;
                        try {
                            Message messageToSend = Message.obtain(null, 0, jobCancelIntent);
                            messageToSend.replyTo = service.mPrintServiceCallbackMessenger;
                            service.mPrintServiceMessenger.send(messageToSend);
                        } catch (RemoteException e) {
                            pcd.mCancelStatus = WPrintRequestStatus.REQUEST_STATE_FAILED;
                        }
                    }
                    else {
                        Log.d(TAG, "job blocked timer expired, job already cancelled");
                    }
                }
            }
            else {
                Log.d(TAG, "job blocked timer expired, WTF");
            }
        }
    }

    /**
     * Per-job state keyed by job id string: the caller's callback, the printer the job went to,
     * page counters fed by job status reports, and the cancel bookkeeping shared by cancel() and
     * PrintCancelRunnable.
     */
    private static class PrintCallbackData
    {
        public PrintCallbackData(IPrintCallback callback, PrinterInfo info)
        {
            mCallback = callback;
            mInfo = info;
        }
        /**
         * Set once the start notifications (type 1 with the page total, type 2 with the current
         * page) have been sent; page reports before that only trigger the start.
         */
        public boolean mStartJobSent = false;
        /**
         * Last total-pages value reported; the start notifications wait while it is -1 unless a
         * report carries page-total-update.
         */
        public int mPageTotal = 0;
        public int mCurrentPage = 0;
        public final IPrintCallback mCallback;
        public final PrinterInfo mInfo;
        public boolean mCancelledByBlockedTimer = false;
        /**
         * The armed blocked-job timer, or null; at most one is pending per job because a new one
         * is only created when this is null.
         */
        public PrintCancelRunnable mCancelRunnable = null;
        /**
         * Volatile because cancel() polls it on a binder thread while the main thread moves it
         * from PENDING to OK or FAILED.
         */
        public volatile WPrintRequestStatus mCancelStatus = WPrintRequestStatus.REQUEST_STATE_NONE;
    }
    
    /**
     * Receives every reply of the print service and the self-posted progress messages on the main
     * thread, turning them into IPrintCallback and ICapabilitiesCallback calls and updates of
     * PrinterInfo and PrintCallbackData.
     */
    private static class PrintServiceCallbackHandler 
        extends Handler
    {
        private static final String TAG = "PrintServiceCallbackHandler";

        /**
         * Weak so queued messages do not keep the service alive.
         */
        private final WeakReference<ServiceSecPrint> mContextRef;

        public PrintServiceCallbackHandler(ServiceSecPrint context)
        {
            mContextRef = new WeakReference<ServiceSecPrint>(context);
        }

        /**
         * Removes the queued progress message for this job, which ends its chain of progress
         * steps.
         */
        public void stopFakeProgress(int jobID)
        {
            removeMessages(MESSAGE_ID_BASE+jobID);
        }
        
        /**
         * Starts a chain with arg1 = 1 and arg2 = 1; the first step is reported PROGRESS_DELAY ms
         * later.
         */
        public void startFakeProgress(int jobID)
        {
            Intent progressIntent = new Intent(ServiceSecPrint.FAKE_PROGRESS);
            progressIntent.putExtra("print-job-handle", String.valueOf(jobID));
            sendMessageDelayed(obtainMessage(MESSAGE_ID_BASE+jobID, 1, 1, progressIntent),
                PROGRESS_DELAY);
        }
        
        /**
         * Increments progress on a single page until 100%
         */
        public void updateFakeProgress(Message msg)
        {
            // Each step reports arg1 and then reposts with (arg2, arg1 + arg2), so the reported
            // values run 1, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89; at 89 the pair is (89, 144), no
            // further message is posted and progress rests there until a page-end report sends
            // 100.
            if (msg.arg2 < 100) {
                //Send a new delayed message
                Message newMessage = obtainMessage(msg.what);
                newMessage.arg1 = msg.arg2;
                newMessage.arg2 = msg.arg1+msg.arg2;
                newMessage.obj = msg.obj;
                sendMessageDelayed(newMessage, PROGRESS_DELAY);
            }
        }

        /**
         * Dispatches on the Intent's action after resolving the job id and printer address extras
         * to a PrintCallbackData and a PrinterInfo; branches whose lookup found nothing do no more
         * than log, so replies for forgotten jobs or printers are dropped.
         */
        @Override
        public void handleMessage(Message msg)
        {
            ServiceSecPrint context = mContextRef.get();
            PrintCallbackData pcd = null;
            Integer intJobId = null;
            PrinterInfo pi = null;
            
            Log.d(TAG, "PrintServiceCallbackHandler.handleMessage");
            if (msg.obj instanceof Intent) {
                Intent intent = (Intent)msg.obj;
                String action = intent.getAction();
                Bundle b = intent.getExtras();
                String requestAction = b.getString("request-action");
                Log.d(TAG, "Action = " + action);
                Log.d(TAG, "requestAction = " + requestAction);

                String jobId_s = b.getString("print-job-handle");
                // A job id that is not a number leaves pcd null, so no job branch acts on it;
                // intJobId is only read where pcd is non-null.
                try {
                    if (!TextUtils.isEmpty(jobId_s)) {
                        pcd = context.mHashMapJobIdToStatusCallback.get(jobId_s);
                        intJobId = Integer.valueOf(jobId_s);
                    }
                } catch (NumberFormatException e) {
                    pcd = null;
                }
                
                String address = b.getString("printer-address");
                if (!TextUtils.isEmpty(address))
                    pi = context.mHashMapPrinterToInfo.get(address);
                
                // Self-posted progress step: arg1 is reported as type 3 for a job still tracked,
                // and once the job entry is removed the chain ends because nothing reposts it.
                if (action.equals(FAKE_PROGRESS)) {
                    if (pcd != null) {
                        if (msg.arg1 >= 0 && msg.arg1 <= 100) {
                            try {
                                pcd.mCallback.responsePrint(intJobId.intValue(),
                                                            3,
                                                            msg.arg1);
                            } catch (RemoteException e) {}
                            updateFakeProgress(msg);
                        }
                    }
                }
                else if (action.equals("org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_STATUS")) {
                    // Maps the printer state and its reasons to the status stored for
                    // getPrinterStatus; the state alone gives blocked 4, running 2, idle 1 and
                    // unknown 0, and any non-empty reason then overrides that, as traced below.
                    if (pi != null) {
                        String printerStatus = b.getString("printer-status");
                        // Stays 0 for an empty or unrecognised state that has no usable reasons.
                        int status = 0;
                        
                        if (!TextUtils.isEmpty(printerStatus)) {
                            boolean unknown = false;
                            boolean blocked = false;
                            /* there really was a reason given for being blocked */
                            boolean haveReason = false;
                            String[] reasons = null;
                            if (b.containsKey("print-job-blocked-info"))
                                reasons = b.getStringArray("print-job-blocked-info");
                            
                            // An array holding only empty strings counts as no reasons at all.
                            if (reasons != null) {
                                for (int i = 0; i < reasons.length; i++) {
                                    haveReason |= !TextUtils.isEmpty(reasons[i]);
                                }
                                
                                if (!haveReason) {
                                    reasons = null;
                                }
                            }
                            
                            if (printerStatus.equals("print-state-blocked")) {
                                blocked = true;
                                status = 4;
                            }
                            else if (printerStatus.equals("print-state-running")) {
                                // Running with a real reason counts as blocked.
                                blocked = reasons != null;
                                status = 2;
                            }
                            else if (printerStatus.equals("print-state-idle")) {
                                blocked = false;
                                status = 1;
                            }
                            else if (printerStatus.equals("print-state-unknown")) {
                                unknown = true;
                                blocked = false;
                                status = 0;
                            }
                            
                            // Since reasons is only non-null here when haveReason is true, any
                            // non-empty reason reaches this block whatever the state: idle with
                            // ['marker-ink-almost-empty'] ends as 3, and running with ['jam'] ends
                            // as 4.
                            if ((blocked || unknown || haveReason) && reasons != null) {
                                boolean cause_cover = false;
                                boolean cause_jam = false;
                                boolean cause_media = false;
                                boolean cause_service = false;
                                boolean cause_ink_e = false;
                                boolean cause_toner_e = false;
                                boolean cause_ink_l = false;
                                boolean cause_toner_l = false;
                                int unknown_i = 0;
                                
                                for (int i = 0; i < reasons.length; i++) {
                                    if (!TextUtils.isEmpty(reasons[i])) {
                                        if (reasons[i].equals("cover-open")) {
                                            cause_cover = true;
                                        }
                                        else if (reasons[i].equals("jam")) {
                                            cause_jam = true;
                                        }
                                        else if (reasons[i].equals("marker-ink-almost-empty")) {
                                            cause_ink_l = true;
                                        }
                                        else if (reasons[i].equals("marker-toner-almost-empty")) {
                                            cause_toner_l = true;
                                        }
                                        else if (reasons[i].equals("marker-ink-empty")) {
                                            cause_ink_e = true;
                                        }
                                        else if (reasons[i].equals("marker-toner-empty")) {
                                            cause_toner_e = true;
                                        }
                                        else if (reasons[i].equals("marker-ink-almost-empty-probably-empty-but-not-really")) {
                                            cause_ink_l = true;
                                        }
                                        else if (reasons[i].equals("input-media-supply-empty")) {
                                            cause_media = true;
                                        }
                                        else if (reasons[i].equals("service-request")) {
                                            cause_service = true;
                                        }
                                        else {
                                            unknown_i++;
                                        }
                                    }
                                }
                                
                                // When every reason is a non-empty unrecognised string, such as
                                // ['paused'] with length 1 and unknown_i 1, the printer is treated
                                // as needing service.
                                if (unknown_i == reasons.length) {
                                    cause_service = true;
                                }
                                
                                // Checked in priority order: cover, jam, media and service give 4,
                                // ink or toner empty or low give 3, and any other mix also gives
                                // 4; ['marker-toner-empty', 'jam'] therefore gives 4 because jam
                                // is checked first.
                                if (cause_cover) {
                                    status = 4;
                                }
                                else if (cause_jam) {
                                    status = 4;
                                }
                                else if (cause_media) {
                                    status = 4;
                                }
                                else if (cause_service) {
                                    status = 4;
                                }
                                else if (cause_ink_e) {
                                    status = 3;
                                }
                                else if (cause_toner_e) {
                                    status = 3;
                                }
                                else if (cause_ink_l) {
                                    status = 3;
                                }
                                else if (cause_toner_l) {
                                    status = 3;
                                }
                                else {
                                    status = 4;
                                }
                            }
                        }

                        // Written under the printer's lock; the volatile field is what the polling
                        // getPrinterStatus reads.
                        synchronized(pi) {
                            pi.status = status;
                        }
                    }
                }
                else if (action.equals("org.androidprinting.intent.ACTION_RETURN_PRINT_JOB_STATUS")) {
                    if (pcd == null) {
                        Log.d(TAG, " did not find callback: " + jobId_s);
                    }
                    else {
                        // Missing keys read as false.
                        boolean page_start = b.getBoolean("page-start-info");
                        boolean page_total_update = b.getBoolean("page-total-update");
                        
                        // Page counters are refreshed only when the report has a page-start-info
                        // key, whatever its value.
                        if (b.containsKey("page-start-info")) {
                            if (b.containsKey("total-pages"))
                                pcd.mPageTotal = b.getInt("total-pages");
                            if (b.containsKey("current-page"))
                                pcd.mCurrentPage = b.getInt("current-page");
                        }
                        
                        try {
                            String result = b.getString("print-job-done-result");
                            String jobStatus = b.getString("print-job-status");
                            if (!TextUtils.isEmpty(jobStatus)) {
                                // The first blocked report arms the cancel timer and repeated
                                // blocked reports leave it running, so the three minutes count
                                // from the first one; any other non-empty status disarms it.
                                if ("print-job-blocked".equals(jobStatus)) {
                                    if (pcd.mCancelRunnable == null) {
                                        Log.d(TAG, "job blocked, starting timer");
                                        pcd.mCancelRunnable = new PrintCancelRunnable(
                                            context, jobId_s, pcd);
                                        postDelayed(pcd.mCancelRunnable, JOB_BLOCKED_CANCEL_TIMEOUT);
                                    }
                                }
                                else if (pcd.mCancelRunnable != null) {
                                    Log.d(TAG, "job unblocked, removing timer");
                                    removeCallbacks(pcd.mCancelRunnable);
                                    pcd.mCancelRunnable = null;
                                }
                            }
                            
                            // A done result ends the job: progress stops, one final callback is
                            // sent, and the job entry is removed, which may queue the self-stop;
                            // job-success reports type 5 with the page total.
                            if (!TextUtils.isEmpty(result)) {
                                stopFakeProgress(intJobId.intValue());
                                
                                Log.d(TAG, "sending job done result");
                                if (result.equals("job-success")) {
                                    pcd.mCallback.responsePrint(intJobId.intValue(), 5, pcd.mPageTotal);
                                }
                                else if (result.equals("job-cancelled")) {
                                    if (pcd.mCancelledByBlockedTimer) {
                                        // job was cancelled by the blocked-job timer
                                        pcd.mCallback.responsePrint(
                                            intJobId.intValue(),
                                            7,
                                            8);
                                    }
                                    else {
                                        pcd.mCallback.responsePrint(
                                            intJobId.intValue(),
                                            6,
                                            0);
                                    }
                                }
                                else if (result.equals("job-corrupt")) {
                                    // job-corrupt gives type 7 with value 3, and any other result
                                    // string gives type 7 with value 4.
                                    pcd.mCallback.responsePrint(intJobId.intValue(), 7, 3);
                                }
                                else {
                                    pcd.mCallback.responsePrint(intJobId.intValue(), 7, 4);
                                }
                                context.removeJobEntry(jobId_s);
                            }
                            else if (b.getBoolean("status-page-info")) {
                                // Page reports are only handled here when no done result is
                                // present.
                                if (pcd.mStartJobSent) {
                                    Log.d(TAG, String.format("page info, start: %s - %d of %d",
                                        String.valueOf(page_start), pcd.mCurrentPage, pcd.mPageTotal));
                                    if (!page_start) {
                                        //page end, send 100% progress just in case
                                        // missed a packet 
                                        pcd.mCallback.responsePrint(intJobId.intValue(),
                                            3, 100);
                                    }
                                    // A page start reports type 2 and a page end type 4, both with
                                    // the current page; progress restarts only on a page start, so
                                    // each page's simulated progress begins again from 1.
                                    pcd.mCallback.responsePrint(intJobId.intValue(), 
                                                                page_start?2:4,
                                                                pcd.mCurrentPage);
                                    stopFakeProgress(intJobId.intValue());
                                    removeMessages(MESSAGE_ID_BASE+intJobId.intValue());
                                    if (page_start) {
                                        startFakeProgress(intJobId.intValue());
                                    }
                                }
                                else if (!pcd.mStartJobSent) {
                                    // The start is sent on the first page report unless the last
                                    // total was -1 and no page-total-update flag came with it; the
                                    // default total of 0 does not hold it back.
                                    if (page_total_update || pcd.mPageTotal != -1) {
                                        Log.d(TAG, "sending job start");
                                        pcd.mCallback.responsePrint(intJobId.intValue(), 1, pcd.mPageTotal);
                                        pcd.mCallback.responsePrint(intJobId.intValue(), 2, pcd.mCurrentPage);
                                        // Setting the flag before progress starts means the next
                                        // page report takes the branch above.
                                        pcd.mStartJobSent = true;
                                        startFakeProgress(intJobId.intValue());
                                    }
                                }
                            }
                        } catch (RemoteException e) {
                            Log.e(TAG, "problem sending callback");
                        }
                    }
                }
                else if (action.equals("org.androidprinting.intent.ACTION_RETURN_PRINT_CAPABILITIES")) 
                {
                    // Builds Capabilities from the reply, stores it and answers every queued
                    // caller under the printer's lock, and marks the request OK so later
                    // getCapabilities calls are answered at once.
                    if (pi != null) {
                        ArrayList<String> mediaSizeNames = b.getStringArrayList("media-size-name");
                        ArrayList<String> mediaSource = b.getStringArrayList("media-source");
                        ArrayList<String> mediaTypes = b.getStringArrayList("media-type");
                        ArrayList<String> printQuality = b.getStringArrayList("print-quality");
                        ArrayList<String> sides = b.getStringArrayList("sides");
                        boolean fullBleedSupported = b.getBoolean("full-bleed-supported");
                        ArrayList<String> printColorMode = b.getStringArrayList("print-color-mode");
                        String printerName = b.getString("printer-name");
                        String printerMakeModel = b.getString("printer-make-model");
                        int printResolution = b.getInt("print-resolution");
                        int printWidth = b.getInt("printable-pixel-width");
                        int printHeight = b.getInt("printable-pixel-height");
                        ArrayList<String> mimeTypes = b.getStringArrayList("mime-types");
                        boolean isSupported = b.getBoolean("is-supported");
                        
                        Capabilities capa = new Capabilities();
                        
                        // Colour if any advertised mode contains the text color; monochrome does
                        // not, so a list holding only monochrome stays 0.
                        capa.setColorType(0);
                        for (String iter : printColorMode) {
                            if (iter.contains("color")) {
                                capa.setColorType(1);
                                break;
                            }
                        }
                        Log.d(TAG, "capa.setColorType() = " + capa.getColorType() + " // mono=0, color=1");

                        // Any two-sided mode sets 3; a list with only one-sided stays 0.
                        capa.setDuplexType(0);
                        for (String iter : sides) {
                            if (iter.startsWith("two-sided")) {
                                capa.setDuplexType(3);
                                break;
                            }
                        }
                        Log.d(TAG, "capa.setDuplexType() = " + capa.getDuplexType() + " // simplex=0, long_edge=1, short_edge=2, both_edge=3");
                                       
                        // Media names become indices into the reference list and names not in it
                        // are dropped, so a printer offering only sizes absent from
                        // supported_paper_sizes advertises none.
                        if (mediaSizeNames != null) {
                            for (String entry : mediaSizeNames) {
                                int index = context.mReferencePaperSizeList.indexOf(entry);
                                if (index != -1)
                                    capa.addAvaliablePaperSize(index);
                            }
                        }
                        
                        // Only auto and photographic-glossy can match, as indices 0 and 1.
                        if (mediaTypes != null) {
                            for (String entry : mediaTypes) {
                                int index = context.mReferencePaperTypeList.indexOf(entry);
                                if (index != -1)
                                    capa.addAvaliablePaperType(index);
                            }
                        }

                        //TODO handle language/document type support
                        capa.addAvaliableLanguage("PCL");
                        Log.d(TAG, "capa.addAvaliableLanguage = " + capa.getAvailableLanguages().toString());
                        
                        // PDF support is recorded only when application/pdf is listed exactly.
                        capa.setPdfSupported(false);
                        if (mimeTypes != null) {
                            for (String entry : mimeTypes) {
                                if (entry.equals(MIME_TYPE_PDF)) {
                                    capa.setPdfSupported(true);
                                    break;
                                }
                            }
                        }
                        Log.d(TAG, "capa.setPdfSupported() = " + capa.isPdfSupported());
                        
                        synchronized (pi) {
                            pi.capabilities = capa;
                            pi.capsRequest = WPrintRequestStatus.REQUEST_STATE_OK;
                            pi.isSupported = isSupported;
                            // Callers are answered while the lock is held, so a getCapabilities
                            // call cannot queue itself between these answers and the clear below.
                            for (ICapabilitiesCallback entry : pi.capaCallbacks) {
                                try {
                                    entry.responseCapabilities(pi.handle, pi.capabilities);
                                } catch (RemoteException e) {}
                            }
                            // Clearing the list releases the binder threads looping in
                            // getCapabilities.
                            pi.capaCallbacks.clear();
                        }
                        
                        Log.d(TAG, "PRINT_RESOLUTION = " + printResolution);
                        Log.d(TAG, "PRINTABLE_PIXEL_WIDTH = " + printWidth);
                        Log.d(TAG, "PRINTABLE_PIXEL_HEIGHT = " + printHeight);
                        Log.d(TAG, "PRINTER_ADDRESS_KEY = " + address);
                        Log.d(TAG, "MEDIA_SIZE_NAME = " + mediaSizeNames.toString());
                        Log.d(TAG, "MEDIA_SOURCE = " + mediaSource.toString());
                        Log.d(TAG, "MEDIA_TYPE = " + mediaTypes.toString());
                        Log.d(TAG, "PRINT_QUALITY = " + printQuality.toString());
                        Log.d(TAG, "SIDES = " + sides.toString());
                        Log.d(TAG, "FULL_BLEED_SUPPORTED = " + fullBleedSupported);
                        Log.d(TAG, "PRINT_COLOR_MODE = " + printColorMode.toString());
                        Log.d(TAG, "PRINTER_NAME = " + printerName);
                        Log.d(TAG, "PRINTER_MAKE_MODEL = " + printerMakeModel);
                    }
                }
                else if (action.equals("org.androidprinting.intent.ACTION_RETURN_PRINT_STARTED")) {
                    // The print service accepted the job: type 0 with value 0.
                    if (pcd != null) {
                        try {
                            pcd.mCallback.responsePrint(intJobId.intValue(),
                                0, 0);
                        } catch (RemoteException e) {}
                    }
                }
                else if (action.equals("org.androidprinting.intent.ACTION_RETURN_CANCEL_JOB")) {
                    // Confirms a pending cancel, so the waiting cancel() returns 1; a cancel
                    // already marked FAILED is not changed.
                    if (pcd != null) {
                        synchronized(pcd) {
                            if (pcd.mCancelStatus == WPrintRequestStatus.REQUEST_STATE_PENDING)
                                pcd.mCancelStatus = WPrintRequestStatus.REQUEST_STATE_OK;
                        }
                    }
                }
                else if (action.equals("org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR")) {
                    // Errors are matched to the request that caused them through the
                    // request-action extra.
                    if (requestAction.equals("org.androidprinting.intent.ACTION_GET_PRINT_OPTIONS")) {
                        if (pi != null) {
                            synchronized (pi) {
                                // FAILED makes later getCapabilities calls answer null at once,
                                // and the queued callers get null now.
                                pi.capsRequest = WPrintRequestStatus.REQUEST_STATE_FAILED;
                                for (ICapabilitiesCallback entry : pi.capaCallbacks) {
                                    try {
                                        entry.responseCapabilities(pi.handle, null);
                                    } catch (RemoteException e) {e.printStackTrace();}
                                }
                                pi.capaCallbacks.clear();
                            }
                        }
                    }
                    else if (requestAction.equals("org.androidprinting.intent.ACTION_START_MONITORING_PRINTER_STATUS")) {
                        if (pi != null) {
                            synchronized (pi) {
                                // Status 0 ends any getPrinterStatus wait for this printer.
                                pi.status = 0;
                            }
                        }
                    }
                    else if (requestAction.equals("org.androidprinting.intent.ACTION_PRINT")) {
                        // A failed print request reports type 7, with value 2 for a printer marked
                        // supported and 6 otherwise, and the job is forgotten.
                        if (pcd != null) {
                            try {
                                pcd.mCallback.responsePrint(intJobId.intValue(), 
                                    7,
                                    pcd.mInfo.isSupported ? 
                                        2 : 
                                        6);
                            } catch (RemoteException e) {}
                            context.removeJobEntry(jobId_s);
                        }
                    }
                    else if (requestAction.equals("org.androidprinting.intent.ACTION_CANCEL_PRINT_JOB")) {
                        if (pcd != null) {
                            synchronized(pcd) {
                                // FAILED ends the cancel() wait with a result of 0.
                                if (pcd.mCancelStatus == WPrintRequestStatus.REQUEST_STATE_PENDING)
                                    pcd.mCancelStatus = WPrintRequestStatus.REQUEST_STATE_FAILED;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized so two concurrent createPrinterInstance calls for one address cannot create two
     * PrinterInfo objects; a known address returns its handle at once without new requests, while
     * a new one gets the next handle, both map entries, a capabilities request and a status
     * monitor.
     */
    private synchronized int makeHandle(String printerAddress)
    {
        PrinterInfo pi = mHashMapPrinterToInfo.get(printerAddress);
        if (pi != null) {
            return pi.handle;
        }
        else {
            pi = new PrinterInfo(atomicHandle.incrementAndGet(), printerAddress);
            mHashMapHandleToAddress.put(pi.handle, pi.address);
            mHashMapPrinterToInfo.put(pi.address, pi);
        }

        // The print-to-file flag and filename are read with defaults and, when the flag is not
        // stored yet, written back so the settings exist from then on.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean preferenceExists = preferences.contains(getResources().getString(R.string.setting__print_to_file));

        boolean printToFile = preferences.getBoolean(getResources().getString(R.string.setting__print_to_file), false);
        String printToFile_filename = preferences.getString(getResources().getString(R.string.setting__print_to_file_filename), "" + Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.default_print_to_file_filename));
        if (!preferenceExists) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(getResources().getString(R.string.setting__print_to_file), printToFile);
            editor.putString(getResources().getString(R.string.setting__print_to_file_filename), printToFile_filename);
            editor.commit();
        }

        // The capabilities request carries the print-to-file flag; its answer arrives in
        // handleMessage as ACTION_RETURN_PRINT_CAPABILITIES or ACTION_RETURN_PRINT_ERROR.
        Intent i = new Intent("org.androidprinting.intent.ACTION_GET_PRINT_OPTIONS");
        i.putExtra("printer-address", pi.address);
        i.putExtra("print-to-file", printToFile);
        Message messageToSend = Message.obtain(null, 0, i);
        messageToSend.replyTo = mPrintServiceCallbackMessenger;
        try {
            // PENDING is set before the send, so a getCapabilities call arriving before the reply
            // queues its callback; a failed send makes it FAILED, which answers callers with null.
            pi.capsRequest = WPrintRequestStatus.REQUEST_STATE_PENDING;
            mPrintServiceMessenger.send(messageToSend);
        } catch (RemoteException e) {
            pi.capsRequest = WPrintRequestStatus.REQUEST_STATE_FAILED;
            e.printStackTrace();
        }
        
        //Now kick off a status monitor
        i = new Intent("org.androidprinting.intent.ACTION_START_MONITORING_PRINTER_STATUS");
        i.putExtra("printer-address", pi.address);
        messageToSend = Message.obtain(null, 0, i);
        messageToSend.replyTo = mPrintServiceCallbackMessenger;
        try {
            mPrintServiceMessenger.send(messageToSend);
        } catch (RemoteException e) {
            // 0 is stored so getPrinterStatus does not keep waiting on the initial -1.
            pi.status = 0;
            e.printStackTrace();
        }
        
        return pi.handle;
    }
    
    /**
     * Framework-facing binder whose methods run on binder threads; several of them block by
     * polling fields that handleMessage updates on the main thread.
     */
    private IBinder mBinder = new IPrintService.Stub()
    {
        // Set by the first checkService call, so only that call waits for the connection.
        private AtomicBoolean mServiceCheck = new AtomicBoolean(false);
        // Waits up to 1000 ms, in ten sleeps of 100 ms, for onServiceConnected on the first call
        // only; later calls just report whether the messenger is set, and being synchronized makes
        // concurrent callers queue behind the waiting one.
        private synchronized boolean checkService()
        {
            if (!mServiceCheck.getAndSet(true)) {
                //by default assume failure (instead of trying to block 
                //indefinitely)
                int to_wait = 1000;
                int to_wait_inc = 100;
                do {
                    try {
                        Thread.sleep(to_wait_inc);
                    } catch (InterruptedException e) {}
                    if (mPrintServiceMessenger != null) {
                        break;
                    }
                    to_wait -= to_wait_inc;
                } while (to_wait > 0);
            }
            return mPrintServiceMessenger != null;
        }

        @Override
        public boolean isUsbPrintingSupport() {return false;}

        // Returns -1 when the print service is unreachable, 0 when the handle or paper indices are
        // invalid or the request cannot be sent, and otherwise the new positive job id, whose
        // progress then arrives through callback.
        @Override
        public int print(int handle, PrintSettings settings, 
            IPrintCallback callback) throws RemoteException
        {
            int jobId = -1;
            
            if (!checkService()) {
                jobId = -1;
            }
            else {
                removeQuitRequest();
                Log.d(TAG, "print, handle = " + handle + ", address = " + mHashMapHandleToAddress.get(handle));
                Log.d(TAG, settings.toString());
                // The id is taken before validation, so a rejected request still consumes one and
                // the next job skips it.
                jobId = atomicJobId.incrementAndGet();
                String strJobId = String.valueOf(jobId);
                if (callback == null)
                    callback = mDummyPrintCallback;
                
                String printerAddress = mHashMapHandleToAddress.get(handle);
                PrinterInfo pi = mHashMapPrinterToInfo.get(printerAddress);
                int paperSize = settings.getPaperSize();
                int paperType = settings.getPaperType();
                
                // Paper size and type are indices into the reference lists; with two paper types,
                // a type of 2 or -1 is rejected.
                if (TextUtils.isEmpty(printerAddress) ||
                    pi == null ||
                    paperSize < 0 || paperSize >= mReferencePaperSizeList.size() ||
                    paperType < 0 || paperType >= mReferencePaperTypeList.size()) {
                    jobId = 0;
                }
                else {
                    // Registered before the send so replies arriving on the main thread find the
                    // job.
                    mHashMapJobIdToStatusCallback.put(strJobId, 
                        new PrintCallbackData(callback, pi));
                    ArrayList<String> al = settings.getContentList();
                    
                    String[] strPrintFiles = al.toArray(new String[al.size()]);
                    
                    Bundle printSettings = new Bundle();
                    
                    printSettings.putString("printer-address", printerAddress);
                    printSettings.putString("print-job-handle", strJobId);
                    printSettings.putStringArray("file-list", strPrintFiles);
                    // Colour types other than 0 and 1 leave print-color-mode unset.
                    switch (settings.getColorType())
                    {
                    case 0:
                        printSettings.putString("print-color-mode", "monochrome");
                        break;
                    case 1:
                        printSettings.putString("print-color-mode", "color");
                        break;
                    }
                    // Duplex 1 and 2 pick an edge; any other value, including 0 and 3, sends
                    // one-sided.
                    switch (settings.getDuplexType())
                    {
                    case 1:
                        printSettings.putString("sides", "two-sided-long-edge");
                        break;
                    case 2:
                        printSettings.putString("sides", "two-sided-short-edge");
                        break;
                    default:
                        printSettings.putString("sides", "one-sided");
                        break;
                    }
                    printSettings.putInt("copies", settings.getCopies());
                    // For example paper size 0 sends the first non-empty entry of
                    // supported_paper_sizes.
                    printSettings.putString("media-size-name", mReferencePaperSizeList.get(paperSize));
                    printSettings.putString("media-type", mReferencePaperTypeList.get(paperType));
                    printSettings.putBoolean("fit-to-page", true);
                    switch (settings.getOrientationType())
                    {
                    case 1:
                        printSettings.putString("orientation-requested", "portrait");
                        break;
                    case 2:
                        printSettings.putString("orientation-requested", "landscape");
                        break;
                    default:
                        printSettings.putString("orientation-requested", "auto");
                    }
                    printSettings.putInt("alignment", Gravity.CENTER);

                    Intent jobIntent = new Intent("org.androidprinting.intent.ACTION_PRINT");
                    jobIntent.setData(new Uri.Builder().scheme("jobid").path(strJobId).build());
                    // Default type for every job, replaced below only for a single PDF file on a
                    // printer that listed application/pdf.
                    jobIntent.setType("image/hpimage");
                    // a single PDF file is sent as PDF if the printer supports it
                    if (pi.capabilities != null
                        && pi.capabilities.isPdfSupported()
                        && strPrintFiles.length == 1
                        && !TextUtils.isEmpty(strPrintFiles[0])) {
                        int length = strPrintFiles[0].length();
                        int pdf_extension_length = PDF_EXTENSION.length();
                        // Case-insensitive match of the last three characters: report.PDF has
                        // length 10, so the comparison starts at offset 7 and matches, while a
                        // name shorter than three characters is stopped by the length check.
                        if (length >= pdf_extension_length && strPrintFiles[0].regionMatches(
                            true, length - pdf_extension_length,
                            PDF_EXTENSION, 0, pdf_extension_length)) {
                            jobIntent.setType(MIME_TYPE_PDF);
                        }
                    }
                    jobIntent.putExtras(printSettings);
                    Message messageToSend = Message.obtain(null, 0, jobIntent);
                    messageToSend.replyTo = mPrintServiceCallbackMessenger;
                    try {
                        mPrintServiceMessenger.send(messageToSend);
                    } catch (RemoteException e) {
                        // A failed send returns 0 and drops the job entry, which may queue the
                        // self-stop.
                        jobId = 0;
                        removeJobEntry(strJobId);
                    }
                }
            }
            return jobId;
        }
    
        @Override
        public boolean isSupportedPrinter(int connectType, String destination,
            String modelName) throws RemoteException
        {
            Log.d(TAG, "isSupportedPrinter");
            boolean result = false;
            
            if (!checkService()) {
                result = false;
            }
            else {
                removeQuitRequest();
                // Only connectType 1 is accepted, the same type for which createPrinterInstance
                // makes handles; destination and modelName are not consulted.
                result = connectType == 1;
            }
            
            return result;
        }
    
        @Override
        public String getVendorName() throws RemoteException
        {
            Log.d(TAG, "getVendorName");
            removeQuitRequest();
            return VENDOR_NAME;
        }
    
        @Override
        public PaperTypeList getReferencePaperTypeList() throws RemoteException
        {
            Log.d(TAG, "getReferencePaperTypeList");
            
            removeQuitRequest();

            PaperTypeList ptl = new PaperTypeList();
            
            // Walks the reference list so each display name lands at the index print expects for
            // that type.
            for (String entry : mReferencePaperTypeList) {
                if ("auto".equals(entry)) {
                    ptl.addPaper(getResources().getString(R.string.paper_type_auto));
                }
                else if ("photographic-glossy".equals(entry)) {
                    ptl.addPaper(getResources().getString(R.string.paper_type_photo));
                }
                else {
                    Log.e(TAG, "unmatched paper type entry");
                }
            }
            
            return ptl;
        }
    
        @Override
        public PaperSizeList getReferencePaperSizeList() throws RemoteException
        {
            Log.d(TAG, "getReferencePaperSizeList");
            
            removeQuitRequest();

            // Each matched case adds one entry in reference-list order, so position i of the
            // returned list corresponds to paper size value i in print.
            PaperSizeList psl = new PaperSizeList();

            //Every entry of the reference paper size list needs a
            //matching case here.
            
            for (String entry : mReferencePaperSizeList) {
                if ("iso_a4_210x297mm".equals(entry)) {
                    psl.addPaper(getResources().getString(R.string.paper_size_a4),
                        2490, 3510);
                }
                else if ("na_letter_8.5x11in".equals(entry)) {
                    psl.addPaper(getResources().getString(R.string.paper_size_letter),
                        2550, 3300);
                }
                else if ("om_small-photo_100x150mm".equals(entry)) {
                    psl.addPaper(getResources().getString(R.string.paper_size_10x15cm),
                        1200, 1800);
                }
                else if ("na_index-3x5_3x5in".equals(entry)) {
                    psl.addPaper(getResources().getString(R.string.paper_size_3_5x5),
                        1050, 1500);
                }
                else if ("na_index-4x6_4x6in".equals(entry)) {
                    psl.addPaper(getResources().getString(R.string.paper_size_4x6),
                        1200, 1800);
                }
                else if ("na_5x7_5x7in".equals(entry)) {
                    psl.addPaper(getResources().getString(R.string.paper_size_5x7),
                        1500, 2100);
                }
                else if ("oe_l_3.5x5in".equals(entry)) {
                    psl.addPaper(getResources().getString(R.string.paper_size_l),
                        1050, 1500);
                }
                else {
                    Log.e(TAG, "mismatch in paper size lists for value: "+entry);
                }
            }
            
            return psl;
        }
    
        @Override
        public int getPrinterStatus(int handle) throws RemoteException
        {
            Log.d(TAG, "getPrinterStatus");

            // 0 is returned when the service is unreachable or the handle is unknown.
            int result = 0;

            if (checkService()) {
                removeQuitRequest();
                    
                PrinterInfo pi = mHashMapPrinterToInfo.get(mHashMapHandleToAddress.get(handle));
                    
                if (pi != null) {
                    // Polls every 500 ms while the status is still the initial -1; a status
                    // report, a monitoring error or cleanup ends the wait.
                    while (pi.status < 0) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {}
                    }
                    result = pi.status;
                }
                else {
                    result = 0;
                }
            }
            
            return result;
        }
    
        // Answers through the callback rather than a return value: null when the service is
        // unreachable or the handle unknown, at once when the request already succeeded or failed,
        // and otherwise after the reply, with this call blocking until the queue drains.
        @Override
        public void getCapabilities(int handle, ICapabilitiesCallback callback)
            throws RemoteException
        {
            if (!checkService()) {
                if (callback != null) {
                    callback.responseCapabilities(handle, null);
                }
            }
            else {                
                Log.d(TAG, "getCapabilities handle = " + handle);
                
                removeQuitRequest();
                
                if (callback != null) {
                    PrinterInfo pi = mHashMapPrinterToInfo.get(mHashMapHandleToAddress.get(handle));
                    if (pi == null) {
                        //Unknown printer, answer the callback right away
                        callback.responseCapabilities(handle, null);
                    }
                    else {
                        synchronized (pi) {
                            // The switch runs under the printer's lock, the same lock the reply
                            // takes, so a callback is either queued before the reply answers the
                            // queue or sees the final state.
                            switch (pi.capsRequest) {
                                case REQUEST_STATE_NONE:
                                case REQUEST_STATE_PENDING:
                                    Log.d(TAG,
                                        "pi.capaCallbacks.add(callback);");
                                    pi.capaCallbacks.add(callback);
                                    break;
                                default:
                                    callback.responseCapabilities(
                                        handle,
                                        pi.capsRequest == WPrintRequestStatus.REQUEST_STATE_OK ? pi.capabilities : null);
                                    // Returning here skips the wait below, which only applies to
                                    // queued callbacks.
                                    return;
                            }
                        }
                        // wait for pending requests
                        while (!pi.capaCallbacks.isEmpty()) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    
        @Override
        public int getAPILevel() throws RemoteException
        {
            Log.d(TAG, "getAPILevel");
            
            removeQuitRequest();
            
            return 1;
        }
    
        // Returns -1 when the service is unreachable, 0 for any connectType other than 1, and
        // otherwise a handle of 1 or more that repeats for the same destination.
        @Override
        public int createPrinterInstance(int connectType, String destination,
                String modelName) throws RemoteException
        {
            int handle = -1;
            if (!checkService()) {
                handle = -1;
            }
            else {
                removeQuitRequest();
                    
                handle = 0;
                    
                if (connectType == 1)
                {
                    handle = makeHandle(destination);
                }

                Log.d(TAG, String.format("createPrinterInstance -\n"+
                    "\tconnectType: %d\n\tdestination: %s\n\tmodelName: %s\n\thandle: %d",
                    connectType, destination, modelName, handle));
            }
            
            return handle;
        }
    
        // Returns -1 when the service is unreachable, 0 for an unknown job or a cancel that
        // failed, and 1 once the print service confirms the cancel; the call blocks until one of
        // these is known.
        @Override
        public int cancel(int handle, int jobId)
        {
            Log.d(TAG, String.format("cancel handle: %d, job: %d", handle, jobId));
            
            int result = -1;
            
            if (!checkService()) {
                result = -1;
            }
            else {
                removeQuitRequest();
                
                PrintCallbackData pcd = mHashMapJobIdToStatusCallback.get(String.valueOf(jobId));
                result = 0;
                if (pcd != null) {
                    synchronized(pcd) {
                        // Only the first cancel sends a request; a repeat call, or one made after
                        // the blocked-job timer already sent a cancel, finds the earlier state and
                        // just waits for or reports it.
                        if (pcd.mCancelStatus == WPrintRequestStatus.REQUEST_STATE_NONE) {
                            Intent jobCancelIntent = new Intent("org.androidprinting.intent.ACTION_CANCEL_PRINT_JOB");
                            jobCancelIntent.putExtra("print-job-handle", String.valueOf(jobId));
                            pcd.mCancelStatus = WPrintRequestStatus.REQUEST_STATE_PENDING;
                            try {
                                Message messageToSend = Message.obtain(null, 0, jobCancelIntent);
                                messageToSend.replyTo = mPrintServiceCallbackMessenger;
                                mPrintServiceMessenger.send(messageToSend);
                            } catch (RemoteException e) {
                                pcd.mCancelStatus = WPrintRequestStatus.REQUEST_STATE_FAILED;
                            }
                        }
                    }
                    
                    // wait for pending requests
                    while (pcd.mCancelStatus == WPrintRequestStatus.REQUEST_STATE_PENDING) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {}
                    }
                    
                    result = pcd.mCancelStatus == WPrintRequestStatus.REQUEST_STATE_OK ? 1 : 0;
                }
            }
            
            return result;
        }
    };
}
