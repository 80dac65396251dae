/*
 * Provides static helpers that pull an error code out of a diagnostic string and sort MediaDrm
 * error codes into categories; both depend only on their argument.
 */
package playbackutil;

import android.media.MediaDrm;

public final class PlatformUtil {
    /** The number at the end of a diagnostic string such as "..._neg_2147483648"; 0 when there is none. */
    public static int errorCodeFromDiagnostics(String diagnosticInfo) {
        if (diagnosticInfo == null) {
            return 0;
        }
        // String.split drops trailing empty parts, so "x_5_" splits to {"x","5"} and still yields
        // 5.
        String[] parts = diagnosticInfo.split("_");
        int length = parts.length;
        // A string with no underscore, such as "abc", has one part and gives 0.
        if (length < 2) {
            return 0;
        }
        try {
            // Traced: "x_neg_5" splits to {"x","neg","5"}, and 5 is parsed and negated because the
            // part before it is "neg", giving -5; a non-numeric last part, as in "a_b", gives 0.
            int code = Integer.parseInt(parts[length - 1]);
            return "neg".equals(parts[length - 2]) ? -code : code;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The category of a MediaDrm error code: 6002 provisioning, 6003 content, 6004 license, 6005 disallowed, 6006 other. */
    public static int drmErrorCategory(int mediaDrmErrorCode) {
        // Codes not listed fall to 6006.
        switch (mediaDrmErrorCode) {
            case MediaDrm.ErrorCodes.ERROR_PROVISIONING_CONFIG:
            case MediaDrm.ErrorCodes.ERROR_PROVISIONING_PARSE:
            case MediaDrm.ErrorCodes.ERROR_PROVISIONING_REQUEST_REJECTED:
            case MediaDrm.ErrorCodes.ERROR_PROVISIONING_CERTIFICATE:
            case MediaDrm.ErrorCodes.ERROR_PROVISIONING_RETRY:
                return 6002;
            case MediaDrm.ErrorCodes.ERROR_LICENSE_PARSE:
            case MediaDrm.ErrorCodes.ERROR_LICENSE_RELEASE:
            case MediaDrm.ErrorCodes.ERROR_LICENSE_REQUEST_REJECTED:
            case MediaDrm.ErrorCodes.ERROR_LICENSE_RESTORE:
            case MediaDrm.ErrorCodes.ERROR_LICENSE_STATE:
            case MediaDrm.ErrorCodes.ERROR_CERTIFICATE_MALFORMED:
                return 6004;
            case MediaDrm.ErrorCodes.ERROR_LICENSE_POLICY:
            case MediaDrm.ErrorCodes.ERROR_INSUFFICIENT_OUTPUT_PROTECTION:
            case MediaDrm.ErrorCodes.ERROR_INSUFFICIENT_SECURITY:
            case MediaDrm.ErrorCodes.ERROR_KEY_EXPIRED:
            case MediaDrm.ErrorCodes.ERROR_KEY_NOT_LOADED:
                return 6005;
            case MediaDrm.ErrorCodes.ERROR_INIT_DATA:
            case MediaDrm.ErrorCodes.ERROR_FRAME_TOO_LARGE:
                return 6003;
            default:
                return 6006;
        }
    }
}
