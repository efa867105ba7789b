package backend;

/**
 * Test-only: the SMS code that the stand-in back end sent to a phone, as the user reads it.
 */
public final class Sms {
    public static String codeFor(String phone) {
        return BackEndServer.SMS_CODES.get(phone);
    }
}
