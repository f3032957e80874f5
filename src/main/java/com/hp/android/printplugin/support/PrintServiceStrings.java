/*
 * Holds the string and int constants that a print plugin and the apps calling it must agree on
 * when they talk through intents: action names, extra keys, job-ticket keys with their allowed
 * values, job and printer states, blocked reasons, discovery property names and manifest metadata
 * keys. No code runs here; every member is a static final compile-time constant, so Java copies
 * each value into every class that uses it, and a changed value only takes effect once those
 * classes are recompiled. Many actions come in pairs, a request and a RETURN_ reply. Several
 * values repeat across groups, so a value means something only together with the key it was read
 * from.
 */
package com.hp.android.printplugin.support;

/**
 * Shared strings used by the HP Print Service Plugin
 */
public class PrintServiceStrings {
	// job ticket parameters
	public static final String COPIES = "copies";
	/**
	 * MEDIA_SIZE_NAME takes one of the MEDIA_SIZE_* values below. Their text packs region, name
	 * and size together: iso_a4_210x297mm is A4 at 210 by 297 mm, and na_letter_8.5x11in is Letter
	 * at 8.5 by 11 inches.
	 */
	public static final String MEDIA_SIZE_NAME = "media-size-name";
	/**
	 * PRINT_QUALITY takes PRINT_QUALITY_DRAFT, _NORMAL or _BEST. _BEST is sent as the text "high",
	 * so compare against the constant rather than anything derived from its name.
	 */
	public static final String PRINT_QUALITY = "print-quality";
	public static final String PRINT_RESOLUTION = "print-resolution";
	/**
	 * MEDIA_SOURCE pairs with the MEDIA_TRAY_* values and MEDIA_TYPE with the MEDIA_TYPE_* values.
	 * Both groups include the value "auto".
	 */
	public static final String MEDIA_SOURCE = "media-source";
	public static final String MEDIA_TYPE = "media-type";
	/**
	 * PRINT_COLOR_MODE takes COLOR_SPACE_COLOR or COLOR_SPACE_MONOCHROME.
	 */
	public static final String PRINT_COLOR_MODE = "print-color-mode";
	/**
	 * PRINT_DOCUMENT_CATEGORY takes the mixed-case values "Photo" or "Doc". Every other value here
	 * is lower case, and String.equals is case-sensitive, so these must be matched exactly.
	 */
	public static final String PRINT_DOCUMENT_CATEGORY = "print-document-category";
	public static final String PAGE_RANGE = "page-range";
	/**
	 * SIDES takes one of the three SIDES_* values: one-sided, two-sided-long-edge or
	 * two-sided-short-edge.
	 */
	public static final String SIDES = "sides";
	/**
	 * Margins travel as four independent keys, one per edge, rather than as one composite value,
	 * so a reader must look up each edge separately.
	 */
	public static final String PAGE_MARGIN_TOP = "page-margin-top";
	public static final String PAGE_MARGIN_LEFT = "page-margin-left";
	public static final String PAGE_MARGIN_RIGHT = "page-margin-right";
	public static final String PAGE_MARGIN_BOTTOM = "page-margin-bottom";
	/**
	 * ORIENTATION_REQUESTED takes ORIENTATION_AUTO, _PORTRAIT or _LANDSCAPE.
	 */
	public static final String ORIENTATION_REQUESTED = "orientation-requested";
	public static final String PAGE_HEIGHT = "page-height";
	public static final String PAGE_WIDTH = "page-width";
	public static final String PRINTABLE_PIXEL_HEIGHT = "printable-pixel-height";
	public static final String PRINTABLE_PIXEL_WIDTH = "printable-pixel-width";
	/**
	 * The constant is named PRINT_FILE_LIST but its text is "file-list". Both sides must use the
	 * constant so that their keys match.
	 */
	public static final String PRINT_FILE_LIST = "file-list";
	public static final String FILL_PAGE = "fill-page";
	public static final String FIT_TO_PAGE = "fit-to-page";
	/**
	 * FULL_BLEED is carried as the strings FULL_BLEED_ON ("on") and FULL_BLEED_OFF ("off"), not as
	 * a boolean extra. It is a different key from the capability FULL_BLEED_SUPPORTED.
	 */
	public static final String FULL_BLEED = "full-bleed";
	public static final String PRINT_TO_FILE = "print-to-file";

	// supported values for job ticket
	public static final String ORIENTATION_AUTO = "auto";
	public static final String ORIENTATION_PORTRAIT = "portrait";
	public static final String ORIENTATION_LANDSCAPE = "landscape";
	public static final String COLOR_SPACE_COLOR = "color";
	public static final String COLOR_SPACE_MONOCHROME = "monochrome";
	public static final String MEDIA_SIZE_LETTER = "na_letter_8.5x11in";
	public static final String MEDIA_SIZE_LEGAL = "na_legal_8.5x14in";
	public static final String MEDIA_SIZE_A4 = "iso_a4_210x297mm";
	public static final String MEDIA_SIZE_PHOTO_L = "oe_l_3.5x5in";
	public static final String MEDIA_SIZE_PHOTO_3_5x5 = "na_index-3x5_3x5in";
	public static final String MEDIA_SIZE_PHOTO_4x6in = "na_index-4x6_4x6in";
	public static final String MEDIA_SIZE_PHOTO_5x7 = "na_5x7_5x7in";
	public static final String MEDIA_SIZE_PHOTO_10x15cm = "om_small-photo_100x150mm";
	/**
	 * MEDIA_TYPE_AUTO, MEDIA_TRAY_AUTO and ORIENTATION_AUTO all equal "auto". A bare "auto"
	 * therefore cannot show which setting it came from; read it together with its key.
	 */
	public static final String MEDIA_TYPE_AUTO = "auto";
	public static final String MEDIA_TYPE_PHOTO_GLOSSY = "photographic-glossy";
	public static final String MEDIA_TRAY_AUTO = "auto";
	public static final String MEDIA_TRAY_PHOTO = "photo";
	public static final String PRINT_QUALITY_DRAFT = "draft";
	public static final String PRINT_QUALITY_NORMAL = "normal";
	public static final String PRINT_QUALITY_BEST = "high";
	public static final String SIDES_SIMPLEX = "one-sided";
	public static final String SIDES_DUPLEX_LONG_EDGE = "two-sided-long-edge";
	public static final String SIDES_DUPLEX_SHORT_EDGE = "two-sided-short-edge";
	public static final String PRINT_DOCUMENT_CATEGORY__PHOTO = "Photo";
	public static final String PRINT_DOCUMENT_CATEGORY__DOCUMENT = "Doc";
	public static final String FULL_BLEED_ON = "on";
	public static final String FULL_BLEED_OFF = "off";

	public static final String MIME_TYPE_FALLBACK = "image/hpimage";

	// intent extras for printer capabilities
	public static final String IS_SUPPORTED = "is-supported";
	/**
	 * MIME_TYPES, SUPPORTS_CANCEL and FULL_BLEED_SUPPORTED sit beside IS_SUPPORTED as capability
	 * keys, apart from the job-ticket keys above.
	 */
	public static final String MIME_TYPES = "mime-types";
	public static final String SUPPORTS_CANCEL = "supports-cancel";
	public static final String FULL_BLEED_SUPPORTED = "full-bleed-supported";

	/**
	 * Every intent action here starts with org.androidprinting.intent., and an intent filter or an
	 * equals test must match the whole string.
	 */
	public static final String ACTION_PRINT_SERVICE_GET_PRINT_SERVICE = "org.androidprinting.intent.ACTION_GET_PRINT_SERVICE";

	/**
	 * The capabilities request and its reply differ in wording (GET_PRINT_OPTIONS against
	 * RETURN_PRINT_CAPABILITIES). Neither can be built from the other by swapping a prefix, so
	 * always use both constants.
	 */
	public static final String ACTION_PRINT_SERVICE_GET_PRINTER_CAPABILTIES = "org.androidprinting.intent.ACTION_GET_PRINT_OPTIONS";
	public static final String ACTION_PRINT_SERVICE_RETURN_PRINTER_CAPABILITIES = "org.androidprinting.intent.ACTION_RETURN_PRINT_CAPABILITIES";

	/**
	 * The final-settings request is likewise answered by an action with different wording,
	 * RETURN_FINAL_PARAMS.
	 */
	public static final String ACTION_PRINT_SERVICE_GET_FINAL_PRINT_SETTINGS = "org.androidprinting.intent.ACTION_GET_FINAL_PRINT_SETTINGS";
	public static final String ACTION_PRINT_SERVICE_RETURN_FINAL_PARAMS = "org.androidprinting.intent.ACTION_RETURN_FINAL_PARAMS";

	public static final String ACTION_PRINT_SERVICE_GET_SUPPLIES_HANDLING_INTENT = "org.androidprinting.intent.ACTION_GET_SUPPLIES_HANDLING_INTENT";
	public static final String ACTION_PRINT_SERVICE_RETURN_GET_SUPPLIES_HANDLING_INTENT = "org.androidprinting.intent.ACTION_RETURN_GET_SUPPLIES_HANDLING_INTENT";

	/**
	 * ACTION_PRINT has three reply actions defined just below it: print started, print error and
	 * job status. A receiver waiting on a print has to handle all three.
	 */
	public static final String ACTION_PRINT_SERVICE_PRINT = "org.androidprinting.intent.ACTION_PRINT";
	public static final String ACTION_PRINT_SERVICE_RETURN_PRINTER_STARTED = "org.androidprinting.intent.ACTION_RETURN_PRINT_STARTED";
	public static final String ACTION_PRINT_SERVICE_RETURN_ERROR = "org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR";
	public static final String ACTION_PRINT_SERVICE_RETURN_PRINT_JOB_STATUS = "org.androidprinting.intent.ACTION_RETURN_PRINT_JOB_STATUS";

	/**
	 * After START_DISCOVERY, printers are reported one at a time through RETURN_DEVICE_RESOLVED
	 * and RETURN_DEVICE_REMOVED.
	 */
	public static final String ACTION_PRINT_SERVICE_START_DISCOVERY = "org.androidprinting.intent.ACTION_START_DEVICE_DISCOVERY";
	/**
	 * STOP_DISCOVERY stays defined but is marked deprecated, so any code that still uses it
	 * compiles with a warning.
	 */
	@Deprecated
	public static final String ACTION_PRINT_SERVICE_STOP_DISCOVERY = "org.androidprinting.intent.ACTION_STOP_DEVICE_DISCOVERY";
	public static final String ACTION_PRINT_SERVICE_RETURN_DEVICE_RESOLVED = "org.androidprinting.intent.ACTION_RETURN_DEVICE_RESOLVED";
	public static final String ACTION_PRINT_SERVICE_RETURN_DEVICE_REMOVED = "org.androidprinting.intent.ACTION_RETURN_DEVICE_REMOVED";

	// Cancel a single job and return result.
	public static final String ACTION_PRINT_SERVICE_CANCEL_PRINT_JOB = "org.androidprinting.intent.ACTION_CANCEL_PRINT_JOB";
	/**
	 * The single-job actions below follow the same request and RETURN_ pairing as the cancel
	 * actions.
	 */
	public static final String ACTION_PRINT_SERVICE_RETURN_CANCEL_JOB = "org.androidprinting.intent.ACTION_RETURN_CANCEL_JOB";
	// Cancel all running, stalled, and queued jobs and return result.
	public static final String ACTION_PRINT_SERVICE_CANCEL_ALL_PRINT_JOBS = "org.androidprinting.intent.ACTION_CANCEL_ALL_PRINT_JOBS";
	public static final String ACTION_PRINT_SERVICE_RETURN_CANCEL_ALL_JOBS = "org.androidprinting.intent.ACTION_RETURN_CANCEL_ALL_JOBS";
	// Get the status of the given job, if it is still in our job queue.
	public static final String ACTION_PRINT_SERVICE_GET_JOB_STATUS = "org.androidprinting.intent.ACTION_GET_JOB_STATUS";
	public static final String ACTION_PRINT_SERVICE_RETURN_GET_JOB_STATUS = "org.androidprinting.intent.ACTION_RETURN_GET_JOB_STATUS";
	// Get the status of all jobs currently in our job queue.
	public static final String ACTION_PRINT_SERVICE_GET_ALL_JOBS_STATUS = "org.androidprinting.intent.ACTION_GET_ALL_JOBS_STATUS";
	public static final String ACTION_PRINT_SERVICE_RETURN_GET_ALL_JOBS_STATUS = "org.androidprinting.intent.ACTION_RETURN_GET_ALL_JOBS_STATUS";
	// Resume a job paused with the "Blocked - Stalled" state.
	public static final String ACTION_PRINT_SERVICE_RESUME_PRINT_JOB = "org.androidprinting.intent.ACTION_RESUME_PRINT_JOB";
	public static final String ACTION_PRINT_SERVICE_RETURN_RESUME_JOB = "org.androidprinting.intent.ACTION_RETURN_RESUME_JOB";

	// Interface used by 3rd party applications to get the latest status of the printer.
	public static final String ACTION_PRINT_SERVICE_GET_PRINTER_STATUS = "org.androidprinting.intent.ACTION_GET_PRINTER_STATUS";
	public static final String ACTION_PRINT_SERVICE_RETURN_GET_PRINTER_STATUS = "org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_STATUS";
	// Interface used by 3rd party applications to start and stop printer status monitoring to the printer.
	public static final String ACTION_PRINT_SERVICE_START_MONITORING_PRINTER_STATUS = "org.androidprinting.intent.ACTION_START_MONITORING_PRINTER_STATUS";
	/**
	 * Start and stop monitoring have no RETURN_ action of their own in this class.
	 */
	public static final String ACTION_PRINT_SERVICE_STOP_MONITORING_PRINTER_STATUS = "org.androidprinting.intent.ACTION_STOP_MONITORING_PRINTER_STATUS";
	// Interface used by 3rd party applications to register a status change event receiver.
	public static final String ACTION_PRINT_SERVICE_REGISTER_STATUS_RECEIVER = "org.androidprinting.intent.ACTION_REGISTER_STATUS_RECEIVER";
	/**
	 * Register and unregister likewise have no RETURN_ counterpart here.
	 */
	public static final String ACTION_PRINT_SERVICE_UNREGISTER_STATUS_RECEIVER = "org.androidprinting.intent.ACTION_UNREGISTER_STATUS_RECEIVER";

	// Extras
	public static final String PRINTER_ADDRESS_KEY = "printer-address";
	/**
	 * Printer states use the text prefix print-state-, job states use print-job-, and job-done
	 * results use job-. This keeps the three groups' values distinct from one another.
	 */
	public static final String PRINTER_STATUS_KEY = "printer-status";
	public static final String PRINTER_STATE_IDLE = "print-state-idle";
	public static final String PRINTER_STATE_RUNNING = "print-state-running";
	public static final String PRINTER_STATE_BLOCKED = "print-state-blocked";
	public static final String PRINTER_STATE_UNKNOWN = "print-state-unknown";
	/**
	 * BLOCKED_REASON__UNKNOWN has the same text, "unknown", as VENDOR_NAME_UNKNOWN. They are told
	 * apart only by the key they are read under.
	 */
	public static final String BLOCKED_REASON__UNKNOWN = "unknown";
	public static final String PRINT_JOB_BLOCKED_STATUS_KEY = "print-job-blocked-info";
	/**
	 * Job states are read under the key STATUS_BUNDLE_JOB_STATE, whose text is
	 * status-printer-state. Match on the constant, not on the text.
	 */
	public static final String STATUS_BUNDLE_JOB_STATE = "status-printer-state";
	public static final String JOB_STATE_QUEUED = "print-job-queued";
	public static final String JOB_STATE_RUNNING = "print-job-running";
	public static final String JOB_STATE_BLOCKED = "print-job-blocked";
	public static final String JOB_STATE_DONE = "print-job-complete";
	public static final String JOB_STATE_OTHER = "print-job-unknown";
	public static final String STATUS_BUNDLE_PAGE_INFO = "status-page-info";
	public static final String PRINT_JOB_STATUS_KEY = "print-job-status";
	/**
	 * PRINT_JOB_DONE_RESULT carries one of the five JOB_DONE_* values: OK, ERROR, OTHER, CANCELLED
	 * or CORRUPT.
	 */
	public static final String PRINT_JOB_DONE_RESULT = "print-job-done-result";
	public static final String JOB_DONE_OK = "job-success";
	public static final String JOB_DONE_ERROR = "job-failed";
	public static final String JOB_DONE_OTHER = "job-result-unknown";
	/**
	 * JOB_DONE_CANCELLED ("job-cancelled") and BLOCKED_REASON__CANCELLED ("print-job-cancelled")
	 * are different strings for different keys, so one can never be compared against the other.
	 */
	public static final String JOB_DONE_CANCELLED = "job-cancelled";
	public static final String JOB_DONE_CORRUPT = "job-corrupt";
	public static final String PRINT_JOBS_STATUS = "print-jobs-status";
	public static final String PRINT_JOB_HANDLE_KEY = "print-job-handle";
	public static final String PRINT_REQUEST_ACTION = "request-action";
	public static final String PRINT_REQUEST_RESULT = "result";
	public static final String PRINTER_NAME = "printer-name";
	public static final String PRINTER_MAKE_MODEL = "printer-make-model";
	public static final String PRINT_APP_ID_KEY = "print-app-identifier";
	public static final String PRINT_ERROR_KEY = "print-error";
	public static final String COMMUNICATION_ERROR = "communication-error";
	public static final String DISCOVERY_ERROR_KEY = "discovery-error";
	public static final String MISSING_FILE_ERROR = "missing-file-error";
	/**
	 * SUPPLIES_INTENT_REPOST is an int, unlike the string keys around it, so it cannot be stored
	 * or compared as a string.
	 */
	public static final int SUPPLIES_INTENT_REPOST = 1;
	public static final String ALIGNMENT = "alignment";
	/**
	 * The flags under the ALIGNMENT key are bit masks. Horizontal 0x01 and vertical 0x10 share no
	 * bits, so they can be combined with | and tested with &.
	 */
	public static final int ALIGN_CENTER_HORIZONTAL = 0x01;
	public static final int ALIGN_CENTER_VERTICIAL = 0x10;
	/**
	 * ALIGN_CENTER works out to 0x01 | 0x10 = 0x11. A test such as (value &
	 * ALIGN_CENTER_HORIZONTAL) != 0 is therefore also true for ALIGN_CENTER.
	 */
	public static final int ALIGN_CENTER = ALIGN_CENTER_HORIZONTAL
			| ALIGN_CENTER_VERTICIAL;
	/**
	 * 0x07 is binary 0111. It sets bit 0x01, which it shares with ALIGN_CENTER_HORIZONTAL, but not
	 * 0x10. A bit test for horizontal centring thus matches it too, while one for vertical does
	 * not. Use == to tell it apart from plain horizontal centring.
	 */
	public static final int ALIGN_CENTER_HORIZONTAL_ON_ORIENTATION = 0x07;
	public static final String PACKAGE_NAME = "package-name";

	// Print Status Extras
	public static final String PRINT_STATUS_PAGE_NUMBER = "page-num";
	/**
	 * The page and copy numbers, the current page and the total page count are separate extras of
	 * a print status update.
	 */
	public static final String PRINT_STATUS_COPY_NUMBER = "copy-num";
	public static final String PRINT_STATUS_PAGE_START_INFO = "page-start-info";
	public static final String PRINT_STATUS_CURRENT_PAGE = "current-page";
	public static final String PRINT_STATUS_TOTAL_PAGE_COUNT = "total-pages";
	public static final String PRINT_STATUS_TOTAL_PAGE_UPDATE = "page-total-update";
	/**
	 * PRINT_STATUS_PAGE_CORRUPTED is a page-level status key, separate from the job-level
	 * JOB_DONE_CORRUPT result.
	 */
	public static final String PRINT_STATUS_PAGE_CORRUPTED = "page-corrupted";

	// Discovery data
	@Deprecated
	public static final String DISCOVERY_METHOD_NETWORK = "network";

	/* query values */
	public static final String DISCOVERY_PROPERTY_PREFIX = "device.discovery.";
	/**
	 * Each of these six keys is DISCOVERY_PROPERTY_PREFIX joined to a suffix at compile time. For
	 * example, DISCOVERY_DEVICE_ADDRESS is "device.discovery.device_address". Changing the prefix
	 * changes all six keys at once.
	 */
	public static final String DISCOVERY_DEVICE_ADDRESS = DISCOVERY_PROPERTY_PREFIX + "device_address";
	public static final String DISCOVERY_DEVICE_BONJOUR_DOMAIN_NAME = DISCOVERY_PROPERTY_PREFIX + "device_bonjour_domain_name";
	public static final String DISCOVERY_DEVICE_BONJOUR_NAME = DISCOVERY_PROPERTY_PREFIX + "device_bonjour_name";
	public static final String DISCOVERY_DEVICE_NAME = DISCOVERY_PROPERTY_PREFIX + "device_name";
	public static final String DISCOVERY_DEVICE_HOSTNAME = DISCOVERY_PROPERTY_PREFIX + "device_hostname";
	public static final String DISCOVERY_SERVICE_QUERY_NAME = DISCOVERY_PROPERTY_PREFIX + "service_name";
	/**
	 * DISCOVERY_SERVICES does not use DISCOVERY_PROPERTY_PREFIX, so it stays as is when the prefix
	 * changes.
	 */
	public static final String DISCOVERY_SERVICES = "discovery-services";

	/* discovery services including the print services that it found on the device */
	public static final String DISCOVERY_SERVICE_LOCAL = "discovery-service-local";
	/**
	 * Each discovery service value is a distinct string of the form discovery-service-<kind>.
	 */
	public static final String DISCOVERY_SERVICE_PPL = "discovery-service-ppl";
	public static final String DISCOVERY_SERVICE_EPRINT = "discovery-service-eprint";

	// Print States. Should be the same as defined in IPP Specification.
	public static final String BLOCKED_REASON__OFFLINE = "device-offline";
	/**
	 * Blocked-reason text often differs from the constant name. For example, OUT_OF_PAPER is
	 * input-media-supply-empty and DOOR_OPEN is cover-open, so logs and printer replies show the
	 * text, not the name.
	 */
	public static final String BLOCKED_REASON__BUSY = "device-busy";
	public static final String BLOCKED_REASON__OUT_OF_PAPER = "input-media-supply-empty";
	public static final String BLOCKED_REASON__OUT_OF_INK = "marker-ink-empty";
	public static final String BLOCKED_REASON__OUT_OF_TONER = "marker-toner-empty";
	public static final String BLOCKED_REASON__DOOR_OPEN = "cover-open";
	/**
	 * The low-supply reasons differ from the empty-supply reasons only by the word almost in their
	 * text. Exact equals is needed to keep them apart; a prefix test would not do.
	 */
	public static final String BLOCKED_REASON__LOW_ON_INK = "marker-ink-almost-empty";
	public static final String BLOCKED_REASON__LOW_ON_TONER = "marker-toner-almost-empty";
	public static final String BLOCKED_REASON__JAMMED = "jam";
	public static final String BLOCKED_REASON__REALLY_LOW_ON_INK = "marker-ink-almost-empty-probably-empty-but-not-really";
	public static final String BLOCKED_REASON__SERVICE_REQUEST = "service-request";
	public static final String BLOCKED_REASON__CANCELLED = "print-job-cancelled";

	// Scheme and other Printer URI information
	public static final String SCHEME_JOB_ID = "jobid"; // Job hooks using
														// "jobid:<id>" scheme
	public static final String SCHEME_DISCOVERY = "discovery"; // Discovered
																// printers
																// using
																// "discovery:<address>"
																// scheme

	// Metadata Keys from AndroidManifest.xml
	public static final String META_DATA__PLUGIN_VERSION = "com.hp.android.printplugin.api_version";
	/**
	 * Each metadata key must equal the android:name of the matching meta-data entry in
	 * AndroidManifest.xml character for character, or the lookup finds nothing. All five keys
	 * share one package-style prefix.
	 */
	public static final String META_DATA__PLUGIN_VENDOR = "com.hp.android.printplugin.vendor_name";
	public static final String META_DATA__PLUGIN_WIRELESS_DIRECT_ADDRESS = "com.hp.android.printplugin.wireless_direct_address";
	public static final String META_DATA__PLUGIN_WIRELESS_DIRECT_PREFIX = "com.hp.android.printplugin.wireless_direct_prefix";
	public static final String META_DATA__PLUGIN_DISCOVERY_METHODS = "com.hp.android.printplugin.discovery_methods";

	// String for Result when Plug-in cannot get a vendor name from
	// AndroidManifest.xml.
	public static final String VENDOR_NAME_UNKNOWN = "unknown";

	/**
	 * Intent to open an activity that will control the plug-in configuration.
	 */
	public static final String ACTION_PRINT_PLUGIN_SETTINGS = "com.hp.android.printplugin.PLUGIN_SETTINGS";

	/**
	 * Intent to open an activity to present information about the plug-in.
	 */
	public static final String ACTION_PRINT_PLUGIN_ABOUT = "com.hp.android.printplugin.ABOUT_PLUGIN";

}
